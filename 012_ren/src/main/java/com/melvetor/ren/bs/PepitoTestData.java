/*
 * Serializable response that holds a message and an optional nested response, forming a chain of
 * service replies.
 */
package com.melvetor.ren.bs;

import java.io.Serializable;

public class PepitoTestData implements Serializable {
	private String responseString;
	private PepitoTestData nestedData;
	
	public PepitoTestData() {		
	}
	
	public PepitoTestData(PepitoTestData nestedData, String responseString) {
		super();
		this.nestedData = nestedData;
		this.responseString = responseString;
	}
	
	public PepitoTestData getNestedData() {
		return nestedData;
	}
	public String getResponseString() {
		return responseString;
	}
	
	@Override
	public String toString() {
		// Concatenation calls toString on the nested data in turn, so the whole chain prints and
		// ends with "null".
		return "TestData: " + responseString+"\nNested: " + nestedData;
	}
}
