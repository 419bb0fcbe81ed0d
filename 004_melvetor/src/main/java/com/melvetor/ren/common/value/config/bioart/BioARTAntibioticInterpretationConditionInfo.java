/*
 * Holds a BioART condition on the interpretations of one antibiotic, identified by its mnemonic
 * and full name, together with its antibiotic type. The constructor fixes all values, and
 * afterwards they are only read.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.enums.bioart.AntibioticTypeEnum;
import java.util.List;

public class BioARTAntibioticInterpretationConditionInfo extends BioARTSingleAntibioticConditionInfo {

    private static final long serialVersionUID = 1L;

    private BioARTInterpretationInfo[] interpretations;
    private String drugMnemo;
    private String drugFullName;
    private AntibioticTypeEnum antibioticType;

    public BioARTAntibioticInterpretationConditionInfo(long id, String drugMnemo, String drugFullName, BioARTInterpretationInfo[] interpretations, List<FormulationCardInfo> formulationCardInfos, AntibioticTypeEnum antibioticType) {
        this.id = id;
        this.drugMnemo = drugMnemo;
        this.drugFullName = drugFullName;
        this.interpretations = interpretations;
        // formulationCardInfos is a field of BioARTSingleAntibioticConditionInfo; it is assigned
        // here rather than passed to a super constructor.
        this.formulationCardInfos = formulationCardInfos;
        this.antibioticType = antibioticType;
    }

    public BioARTInterpretationInfo[] getInterpretations() {
        return interpretations;
    }

    public String getDrugMnemo() {
        return drugMnemo;
    }

    public String getDrugFullName() {
        return drugFullName;
    }

    public AntibioticTypeEnum getAntibioticType() {
        return antibioticType;
    }
}
