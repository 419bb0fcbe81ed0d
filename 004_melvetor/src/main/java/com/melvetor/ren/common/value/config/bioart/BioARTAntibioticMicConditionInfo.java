/*
 * Holds a BioART condition that compares one antibiotic's MIC with rule values; the drug is
 * identified by mnemonic and full name. The drug, relationship and formulation cards are fixed,
 * while both MIC values can be replaced through setters.
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.List;

public class BioARTAntibioticMicConditionInfo extends BioARTSingleAntibioticConditionInfo {

    private static final long serialVersionUID = 1L;

    private String relationship;
    private String drugMnemo;
    private String drugFullName;
    /**
     * Boxed Float, so null can stand for no value, and any caller that unboxes it must handle
     * null.
     */
    private Float ruleMic;
    private Float highRuleMic;

    /**
     * The MIC values come before the relationship in the parameter list. formulationCardInfos is
     * assigned to the field inherited from BioARTSingleAntibioticConditionInfo.
     */
    public BioARTAntibioticMicConditionInfo(long id, String drugMnemo, String drugFullName, Float ruleMic, Float highRuleMic, String relationship, List<FormulationCardInfo> formulationCardInfos) {
        this.id = id;
        this.drugMnemo = drugMnemo;
        this.drugFullName = drugFullName;
        this.relationship = relationship;
        this.formulationCardInfos = formulationCardInfos;
        this.ruleMic = ruleMic;
        this.highRuleMic = highRuleMic;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getDrugMnemo() {
        return drugMnemo;
    }

    public String getDrugFullName() {
        return drugFullName;
    }

    public Float getRuleMic() {
        return ruleMic;
    }

    public void setRuleMic(Float ruleMic) {
        this.ruleMic = ruleMic;
    }

    public Float getHighRuleMic() {
        return highRuleMic;
    }

    public void setHighRuleMic(Float highRuleMic) {
        this.highRuleMic = highRuleMic;
    }
}
