/*
 * A BioART condition on one test, identified by drug code, with negative and positive result texts
 * set at construction and the drug name supplied later.
 */
package com.melvetor.ren.common.value.config.bioart;

public class BioARTTestConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private String drugName;
    private String drugCode;
    private String negResult;
    private String posResult;

    public BioARTTestConditionInfo(String drugCode, String negResult, String posResult, long id) {
        this.drugCode = drugCode;
        this.negResult = negResult;
        this.posResult = posResult;
        this.id = id;
    }

    /**
     * drugName has a setter but no getter, so it never appears in the short text, which lists
     * drugCode, negResult and posResult.
     */
    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getNegResult() {
        return negResult;
    }

    public String getPosResult() {
        return posResult;
    }
}
