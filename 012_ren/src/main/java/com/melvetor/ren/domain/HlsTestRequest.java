/*
 * Test request kind built for options other than OPTION_MYLA; it records whether the request came
 * by HL7, and the no-argument constructor leaves that false.
 */
package com.melvetor.ren.domain;

/**
 * A test request received from the LIS over HL7 or a BCI link.
 */
public class HlsTestRequest extends TestRequest {

	private static final long serialVersionUID = 1L;

	private boolean sentByHL7;

	public HlsTestRequest() {
	}

	public HlsTestRequest(boolean sentByHL7) {
		this.sentByHL7 = sentByHL7;
	}

	public boolean isSentByHL7() {
		return sentByHL7;
	}
}
