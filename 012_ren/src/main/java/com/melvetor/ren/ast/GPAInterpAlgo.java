package com.melvetor.ren.ast;

import java.io.Serializable;

public class GPAInterpAlgo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object micHigh;
	private Object micLow;

	public Object getMicHigh() {
		return micHigh;
	}

	public Object getMicLow() {
		return micLow;
	}
}
