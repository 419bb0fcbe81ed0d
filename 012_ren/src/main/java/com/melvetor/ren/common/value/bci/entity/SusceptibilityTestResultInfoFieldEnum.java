/*
 * Two mapped-field constants for SusceptibilityTestResultInfo, the AES confidence text and the
 * drug results array; the confidence code and the drug families have none.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link SusceptibilityTestResultInfo} that are mapped to data-management (LIS) fields.
 */
public class SusceptibilityTestResultInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    public static final SusceptibilityTestResultInfoFieldEnum AES_CONFIDENCE_TEXT = new SusceptibilityTestResultInfoFieldEnum("AES_CONFIDENCE_TEXT", "aesConfidenceText");
    public static final SusceptibilityTestResultInfoFieldEnum DRUG_RESULTS = new SusceptibilityTestResultInfoFieldEnum("DRUG_RESULTS", "drugResults");

    /**
     * Private, so these two are the only instances.
     */
    private SusceptibilityTestResultInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
