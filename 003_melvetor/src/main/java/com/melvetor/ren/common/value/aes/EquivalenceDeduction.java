/*
 * Holds the source drugs and rule numbers behind an equivalence deduction, stored as passed.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class EquivalenceDeduction extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo[] sources;
    private int[] deductionRuleNumbers;

    public EquivalenceDeduction(DrugInfo[] sources, int[] deductionRuleNumbers) {
        this.sources = sources;
        this.deductionRuleNumbers = deductionRuleNumbers;
    }

    public DrugInfo[] getSources() {
        return sources;
    }

    public int[] getDeductionRuleNumbers() {
        return deductionRuleNumbers;
    }
}
