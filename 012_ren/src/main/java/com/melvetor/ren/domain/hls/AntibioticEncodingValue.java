/*
 * Holds the four strings that map a BMX drug to its code and name in an external encoding scheme.
 * It supplies them as export columns and files itself in the antibiotic list of an EncodingType.
 */
package com.melvetor.ren.domain.hls;

/**
 * How an encoding type codes a drug: the BMX drug code and name and the external ones.
 */
public class AntibioticEncodingValue extends EncodingValue {

	private static final long serialVersionUID = 1L;

	private String bmxDrugCode;
	private String bmxDrugName;
	private String encodingSchemeDrugCode;
	private String encodingSchemeDrugName;

	public String getBmxDrugCode() {
		return bmxDrugCode;
	}

	public void setBmxDrugCode(String bmxDrugCode) {
		this.bmxDrugCode = bmxDrugCode;
	}

	public String getBmxDrugName() {
		return bmxDrugName;
	}

	public void setBmxDrugName(String bmxDrugName) {
		this.bmxDrugName = bmxDrugName;
	}

	public String getEncodingSchemeDrugCode() {
		return encodingSchemeDrugCode;
	}

	public void setEncodingSchemeDrugCode(String encodingSchemeDrugCode) {
		this.encodingSchemeDrugCode = encodingSchemeDrugCode;
	}

	public String getEncodingSchemeDrugName() {
		return encodingSchemeDrugName;
	}

	public void setEncodingSchemeDrugName(String encodingSchemeDrugName) {
		this.encodingSchemeDrugName = encodingSchemeDrugName;
	}

	@Override
	public String[] getStringValues() {
		// Names come first, then codes: BMX name, scheme name, BMX code, scheme code. The organism
		// and transient values use the same order, so exported rows line up. Null fields stay null
		// elements.
		return new String[] { bmxDrugName, encodingSchemeDrugName, bmxDrugCode, encodingSchemeDrugCode };
	}

	@Override
	public void addToType(EncodingType type) {
		// Appends to the type's live antibiotic list without a duplicate check; the value's own
		// encodingType reference is not touched here.
		type.getAntibioticEncodingValues().add(this);
	}
}
