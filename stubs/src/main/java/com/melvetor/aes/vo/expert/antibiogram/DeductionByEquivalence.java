// Stand-in for the expert system API (com.melvetor.aes): the deduction of a drug result by equivalence rules.
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A deduction by equivalence: the interpretation deduced and the equivalence rules it came from.
 */
public class DeductionByEquivalence implements Serializable {

    private static final long serialVersionUID = 1L;

    private final InterpretativeCategoryRange interpreted;
    private final List<DeductionRule> deductionRules;

    public DeductionByEquivalence(InterpretativeCategoryRange interpreted, List<DeductionRule> deductionRules) {
        this.interpreted = interpreted;
        this.deductionRules = new ArrayList<DeductionRule>(deductionRules);
    }

    public InterpretativeCategoryRange getInterpreted() {
        return interpreted;
    }

    public List<DeductionRule> getDeductionRules() {
        return deductionRules;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DeductionByEquivalence
                && Objects.equals(interpreted, ((DeductionByEquivalence) other).interpreted)
                && deductionRules.equals(((DeductionByEquivalence) other).deductionRules);
    }

    @Override
    public int hashCode() {
        return Objects.hash(interpreted, deductionRules);
    }
}
