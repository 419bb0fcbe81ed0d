package com.melvetor.ren.domain.isolate;

import java.io.Serializable;

public class McFarlandEdit implements Serializable {

	private static final long serialVersionUID = 1L;

	private Float mcFarland;
	private McFarlandRange mcFarlandRange;
	private Float mcFarlandValue;
	private boolean outOfRange;
	private boolean valid;

	public McFarlandEdit() {
	}

	public McFarlandEdit(Float mcFarlandValue, McFarlandRange mcFarlandRange) {
		this.mcFarlandValue = mcFarlandValue;
		this.mcFarlandRange = mcFarlandRange;
	}

	public Float getMcFarland() {
		return mcFarland;
	}

	public boolean isOutOfRange() {
		return outOfRange;
	}

	public boolean isValid() {
		return valid;
	}
}
