package com.melvetor.ren.domain.maldi.slide;

import java.io.Serializable;

public class MaldiPlateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isolateNumber;
	private String labId;
	private String slot;

	public String getIsolateNumber() {
		return isolateNumber;
	}

	public String getLabId() {
		return labId;
	}

	public String getSlot() {
		return slot;
	}
}
