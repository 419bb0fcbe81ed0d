/*
 * Four mapped-field constants for SusceptibilityDrugResultInfo: the drug, the formatted MIC and
 * the preliminary and final results, each property string spelled like the field it names.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link SusceptibilityDrugResultInfo} that are mapped to data-management (LIS) fields.
 */
public class SusceptibilityDrugResultInfoEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    public static final SusceptibilityDrugResultInfoEnum DRUG = new SusceptibilityDrugResultInfoEnum("DRUG", "drug");
    /**
     * The property named is finalFormattedMIC, whose plain getter ignores micSuppressed, unlike
     * getFinalFormattedMICToSend.
     */
    public static final SusceptibilityDrugResultInfoEnum FINAL_FORMATTED_MIC = new SusceptibilityDrugResultInfoEnum("FINAL_FORMATTED_MIC", "finalFormattedMIC");
    public static final SusceptibilityDrugResultInfoEnum FINAL_RESULT = new SusceptibilityDrugResultInfoEnum("FINAL_RESULT", "finalResult");
    public static final SusceptibilityDrugResultInfoEnum PRELIMINARY_RESULT = new SusceptibilityDrugResultInfoEnum("PRELIMINARY_RESULT", "preliminaryResult");

    private SusceptibilityDrugResultInfoEnum(String code, String property) {
        super(code, property);
    }
}
