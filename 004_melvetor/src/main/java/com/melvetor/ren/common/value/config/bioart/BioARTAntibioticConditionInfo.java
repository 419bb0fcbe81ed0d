/*
 * Holds a BioART condition that names drug formulation cards together with an antibiotic type. The
 * constructor fixes both values and keeps the array as passed, and the id goes into the field
 * inherited from BioARTConditionInfo.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.enums.bioart.AntibioticTypeEnum;

public class BioARTAntibioticConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private DrugFormulationCardInfo[] drugFormulationCardInfos;
    private AntibioticTypeEnum antibioticType;

    public BioARTAntibioticConditionInfo(long id, DrugFormulationCardInfo[] drugFormulationCardInfos, AntibioticTypeEnum antibioticType) {
        this.id = id;
        this.drugFormulationCardInfos = drugFormulationCardInfos;
        this.antibioticType = antibioticType;
    }

    public DrugFormulationCardInfo[] getDrugFormulationCardInfos() {
        return drugFormulationCardInfos;
    }

    public AntibioticTypeEnum getAntibioticType() {
        return antibioticType;
    }
}
