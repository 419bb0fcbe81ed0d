package com.melvetor.ren.domain.hls;

public class OrganismEncodingValue extends EncodingValue {

	private static final long serialVersionUID = 1L;

	private String bmxOrganismCode;
	private String bmxOrganismName;
	private String encodingSchemeOrganismCode;
	private String encodingSchemeOrganismName;
	private boolean markedForDeletion;

	public String getBmxOrganismCode() {
		return bmxOrganismCode;
	}

	public void setBmxOrganismCode(String bmxOrganismCode) {
		this.bmxOrganismCode = bmxOrganismCode;
	}

	public void setBmxOrganismName(String bmxOrganismName) {
		this.bmxOrganismName = bmxOrganismName;
	}

	public String getEncodingSchemeOrganismCode() {
		return encodingSchemeOrganismCode;
	}

	public void setEncodingSchemeOrganismCode(String encodingSchemeOrganismCode) {
		this.encodingSchemeOrganismCode = encodingSchemeOrganismCode;
	}

	public void setEncodingSchemeOrganismName(String encodingSchemeOrganismName) {
		this.encodingSchemeOrganismName = encodingSchemeOrganismName;
	}

	public void setMarkedForDeletion(boolean markedForDeletion) {
		this.markedForDeletion = markedForDeletion;
	}
}
