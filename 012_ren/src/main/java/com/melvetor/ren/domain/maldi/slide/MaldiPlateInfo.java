package com.melvetor.ren.domain.maldi.slide;

import java.io.Serializable;

public class MaldiPlateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isolateNumber;
	private Object labId;
	private Object slot;

	public String getIsolateNumber() {
		return isolateNumber;
	}

	public Object getLabId() {
		return labId;
	}

	public Object getSlot() {
		return slot;
	}
}
