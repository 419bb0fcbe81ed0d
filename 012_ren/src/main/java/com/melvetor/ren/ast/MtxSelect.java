/*
 * Read-only pair of low and high MIC bounds kept as text; nothing here checks that low is below
 * high.
 */
package com.melvetor.ren.ast;

import java.io.Serializable;

public class MtxSelect implements Serializable {

	private static final long serialVersionUID = 1L;

	private String micHigh;
	private String micLow;

	public String getMicHigh() {
		return micHigh;
	}

	public String getMicLow() {
		return micLow;
	}
}
