/*
 * Holds one drug's MIC departure from its expected pattern as four values set once by the
 * constructor and only read back, since there are no setters.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesMICDiscrepancyDirection;

/**
 * A MIC of one drug that AES found off the expected pattern: by how many dilutions, in which
 * direction, and the phenotypes involved.
 */
public class MICPatternDiscrepancy extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drug;
    /**
     * The size of the departure as a count of dilutions; which way it goes is kept apart in
     * dilutionDirection.
     */
    private int numberOfDilutions;
    private RenAesMICDiscrepancyDirection dilutionDirection;
    /**
     * Kept exactly as passed and returned as is by getPhenotypes, so the caller and this object
     * share one array.
     */
    private Phenotype[] phenotypes;

    public MICPatternDiscrepancy(DrugInfo drug, int numberOfDilutions, RenAesMICDiscrepancyDirection dilutionDirection, Phenotype[] phenotypes) {
        this.drug = drug;
        this.numberOfDilutions = numberOfDilutions;
        this.dilutionDirection = dilutionDirection;
        this.phenotypes = phenotypes;
    }

    public DrugInfo getDrug() {
        return drug;
    }

    public int getNumberOfDilutions() {
        return numberOfDilutions;
    }

    public RenAesMICDiscrepancyDirection getDilutionDirection() {
        return dilutionDirection;
    }

    public Phenotype[] getPhenotypes() {
        return phenotypes;
    }
}
