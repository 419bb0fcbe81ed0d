package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesMICDiscrepancyDirection;

public class MICPatternDiscrepancy extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object drug;
    private Phenotype[] phenotypes;
    private RenAesMICDiscrepancyDirection dilutionDirection;
    private int numberOfDilutions;
    private DrugInfo drugInfo;

    public MICPatternDiscrepancy(DrugInfo drugInfo, int numberOfDilutions, RenAesMICDiscrepancyDirection dilutionDirection, Phenotype[] phenotypes) {
        this.drugInfo = drugInfo;
        this.numberOfDilutions = numberOfDilutions;
        this.dilutionDirection = dilutionDirection;
        this.phenotypes = phenotypes;
    }

    public Object getDrug() {
        return drug;
    }

    public void setDrug(Object drug) {
        this.drug = drug;
    }

    public Phenotype[] getPhenotypes() {
        return phenotypes;
    }

    public RenAesMICDiscrepancyDirection getDilutionDirection() {
        return dilutionDirection;
    }

    public int getNumberOfDilutions() {
        return numberOfDilutions;
    }
}
