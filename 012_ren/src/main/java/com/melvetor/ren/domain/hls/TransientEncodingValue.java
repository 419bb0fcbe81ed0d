/*
 * Carries one BMX-to-scheme mapping, drug or organism, that is not stored. It adds itself to the
 * transient set of an EncodingType, and getEncodingValues uses that set only when the type stores
 * no values of its own.
 */
package com.melvetor.ren.domain.hls;

/**
 * An encoding value built on the fly (not stored) from the BCI translations, for exporting an
 * encoding type that stores no values of its own.
 */
public class TransientEncodingValue extends EncodingValue {

	private static final long serialVersionUID = 1L;

	private String bmxCode;
	private String bmxName;
	private String encodingSchemeCode;
	private String encodingSchemeName;

	public String getBmxCode() {
		return bmxCode;
	}

	/** Sets the BMX code of the drug or organism. */
	public void setDrugCode(String drugCode) {
		this.bmxCode = drugCode;
	}

	public void setBmxName(String bmxName) {
		this.bmxName = bmxName;
	}

	public void setEncodingSchemeCode(String encodingSchemeCode) {
		this.encodingSchemeCode = encodingSchemeCode;
	}

	public void setEncodingSchemeName(String encodingSchemeName) {
		this.encodingSchemeName = encodingSchemeName;
	}

	@Override
	public String[] getStringValues() {
		// Uses the same order as the stored drug and organism values, so exported rows have the
		// same shape whichever source they come from.
		return new String[] { bmxName, encodingSchemeName, bmxCode, encodingSchemeCode };
	}

	@Override
	public void addToType(EncodingType type) {
		// Goes through the package-private method, which creates the set on first use; adding the
		// same object twice keeps one copy.
		type.addTransientEncodingValue(this);
	}
}
