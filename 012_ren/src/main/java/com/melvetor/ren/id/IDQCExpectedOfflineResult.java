/*
 * Pairs a biochemical test with the expected result text, both read-only and assigned nowhere in
 * this class.
 */
package com.melvetor.ren.id;

import java.io.Serializable;

public class IDQCExpectedOfflineResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private BiochTestKnow biochTestKnow;
	private String expectedResult;

	public BiochTestKnow getBiochTestKnow() {
		return biochTestKnow;
	}

	public String getExpectedResult() {
		return expectedResult;
	}
}
