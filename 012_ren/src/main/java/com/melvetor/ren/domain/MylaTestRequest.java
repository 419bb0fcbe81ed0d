/*
 * Test request kind for OPTION_MYLA that accepts every type encoding.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;

/**
 * A test request received from MYLA. MYLA names the test itself, so the request is valid whether
 * or not an HL7 type encoding matches it.
 */
public class MylaTestRequest extends TestRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * Accepts any encoding, even null or one marked for deletion, unlike the base check.
	 */
	@Override
	public boolean isEncodingValid(TestRequestTypeEncoding testRequestTypeEncoding) {
		return true;
	}
}
