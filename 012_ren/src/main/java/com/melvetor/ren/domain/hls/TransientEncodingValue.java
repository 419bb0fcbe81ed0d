package com.melvetor.ren.domain.hls;

public class TransientEncodingValue extends EncodingValue {

	private static final long serialVersionUID = 1L;

	private String bmxCode;
	private String bmxName;
	private String drugCode;
	private String encodingSchemeCode;
	private String encodingSchemeName;
	private boolean markedForDeletion;

	public String getBmxCode() {
		return bmxCode;
	}

	public void setBmxName(String bmxName) {
		this.bmxName = bmxName;
	}

	public void setDrugCode(String drugCode) {
		this.drugCode = drugCode;
	}

	public void setEncodingSchemeCode(String encodingSchemeCode) {
		this.encodingSchemeCode = encodingSchemeCode;
	}

	public void setEncodingSchemeName(String encodingSchemeName) {
		this.encodingSchemeName = encodingSchemeName;
	}

	public void setMarkedForDeletion(boolean markedForDeletion) {
		this.markedForDeletion = markedForDeletion;
	}
}
