/*
 * Groups a susceptibility test's per-drug results and drug families with the AES confidence as a
 * code/text pair; all four fields start null and are plain get/set pairs, and accept passes only
 * this object to the visitor.
 */
package com.melvetor.ren.common.value.bci.entity;


public class SusceptibilityTestResultInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Both arrays are kept by reference, so the getters return the same arrays that were set, and
     * elements changed through them change this result.
     */
    private SusceptibilityDrugResultInfo[] drugResults;
    private DrugFamilyInfo[] drugFamilies;
    private String aesConfidenceCode;
    private String aesConfidenceText;

    public SusceptibilityTestResultInfo() {
    }

    public SusceptibilityDrugResultInfo[] getDrugResults() {
        return drugResults;
    }

    public void setDrugResults(SusceptibilityDrugResultInfo[] drugResults) {
        this.drugResults = drugResults;
    }

    public DrugFamilyInfo[] getDrugFamilies() {
        return drugFamilies;
    }

    public void setDrugFamilies(DrugFamilyInfo[] drugFamilies) {
        this.drugFamilies = drugFamilies;
    }

    public String getAesConfidenceCode() {
        return aesConfidenceCode;
    }

    public void setAesConfidenceCode(String aesConfidenceCode) {
        this.aesConfidenceCode = aesConfidenceCode;
    }

    public String getAesConfidenceText() {
        return aesConfidenceText;
    }

    public void setAesConfidenceText(String aesConfidenceText) {
        this.aesConfidenceText = aesConfidenceText;
    }

    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
