/*
 * Maps an external test request code and name to a test kind and a default flag, and files itself
 * in the test-request list of an EncodingType. The default flag has only a setter, so it leaves
 * the class only through getStringValues.
 */
package com.melvetor.ren.domain.hls;

/**
 * How an encoding type codes a test request type: the external scheme code and name, the kind of
 * test it asks for (ID or AST) and whether it is the default type.
 */
public class TestRequestTypeEncoding extends EncodingValue {

	private static final long serialVersionUID = 1L;

	private String schemeCode;
	private String schemeName;
	private String testTypeClassification;
	private boolean defaultType;

	public String getSchemeCode() {
		return schemeCode;
	}

	public void setSchemeCode(String schemeCode) {
		this.schemeCode = schemeCode;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	/** @return the kind of test asked for: "ID" or "AST" */
	public String getTestTypeClassification() {
		return testTypeClassification;
	}

	public void setTestTypeClassification(String testTypeClassification) {
		this.testTypeClassification = testTypeClassification;
	}

	public void setDefaultType(boolean defaultType) {
		this.defaultType = defaultType;
	}

	@Override
	public String[] getStringValues() {
		// Unlike the drug and organism values, this row is name, code, classification, flag. The
		// flag is written as "true" or "false" and is never null, while the other three may be
		// null.
		return new String[] { schemeName, schemeCode, testTypeClassification, String.valueOf(defaultType) };
	}

	@Override
	public void addToType(EncodingType type) {
		// Appends to the type's live test-request list without a duplicate check.
		type.getTestRequestTypeEncodings().add(this);
	}
}
