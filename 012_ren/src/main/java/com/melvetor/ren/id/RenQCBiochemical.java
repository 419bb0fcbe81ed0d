package com.melvetor.ren.id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenQCBiochemical implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RenIDQCResult> expectedResults = new ArrayList<>();
	private RenBiochemical lnkIdentificationTest;

	public List<RenIDQCResult> getExpectedResults() {
		return expectedResults;
	}

	public RenBiochemical getLnkIdentificationTest() {
		return lnkIdentificationTest;
	}
}
