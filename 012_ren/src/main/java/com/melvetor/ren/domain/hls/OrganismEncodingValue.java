/*
 * Maps a BMX organism to its code and name in an external scheme and files itself in the organism
 * list of an EncodingType. The two names have setters only, so they leave this class only through
 * getStringValues.
 */
package com.melvetor.ren.domain.hls;

/**
 * How an encoding type codes an organism: the BMX organism code and name and the external ones.
 */
public class OrganismEncodingValue extends EncodingValue {

	private static final long serialVersionUID = 1L;

	private String bmxOrganismCode;
	private String bmxOrganismName;
	private String encodingSchemeOrganismCode;
	private String encodingSchemeOrganismName;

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

	@Override
	public String[] getStringValues() {
		// Uses the same names-then-codes order as the antibiotic and transient values: BMX name,
		// scheme name, BMX code, scheme code. Null fields stay null elements.
		return new String[] { bmxOrganismName, encodingSchemeOrganismName, bmxOrganismCode, encodingSchemeOrganismCode };
	}

	@Override
	public void addToType(EncodingType type) {
		// Appends to the type's live organism list without checking for duplicates.
		type.getOrganismEncodingValues().add(this);
	}
}
