package com.melvetor.ren.domain.result;

import com.melvetor.ren.domain.Reading;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AssayResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Reading> readings = new ArrayList<>();

	public List<Reading> getReadings() {
		return readings;
	}
}
