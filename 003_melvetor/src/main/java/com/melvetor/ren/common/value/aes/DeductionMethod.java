package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * Holds the two ways a deduction can be made, equivalence and phenotype, both fixed at
 * construction.
 */
public class DeductionMethod extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private PhenotypeDeduction phenotypeDeduction;
    private EquivalenceDeduction equivalenceDeduction;

    /**
     * The constructor takes equivalence first and phenotype second, the reverse of the field
     * order.
     */
    public DeductionMethod(EquivalenceDeduction equivalenceDeduction, PhenotypeDeduction phenotypeDeduction) {
        this.equivalenceDeduction = equivalenceDeduction;
        this.phenotypeDeduction = phenotypeDeduction;
    }

    public PhenotypeDeduction getPhenotypeDeduction() {
        return phenotypeDeduction;
    }

    public EquivalenceDeduction getEquivalenceDeduction() {
        return equivalenceDeduction;
    }
}
