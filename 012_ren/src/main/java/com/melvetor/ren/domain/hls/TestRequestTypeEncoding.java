package com.melvetor.ren.domain.hls;

import java.io.Serializable;

public class TestRequestTypeEncoding implements Serializable {

	private static final long serialVersionUID = 1L;

	private EncodingType encodingType;
	private boolean markedForDeletion;
	private String schemeCode;
	private String schemeName;
	private String testTypeClassification;

	public EncodingType getEncodingType() {
		return encodingType;
	}

	public void setMarkedForDeletion(boolean markedForDeletion) {
		this.markedForDeletion = markedForDeletion;
	}

	public String getSchemeCode() {
		return schemeCode;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public String getTestTypeClassification() {
		return testTypeClassification;
	}
}
