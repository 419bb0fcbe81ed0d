/*
 * Groups the slot, isolate number and lab id for one position as three independent strings; each
 * may be null and nothing checks them.
 */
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

	public void setIsolateNumber(String isolateNumber) {
		this.isolateNumber = isolateNumber;
	}

	public String getLabId() {
		return labId;
	}

	public void setLabId(String labId) {
		this.labId = labId;
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}
}
