/*
 * Holds a deduced drug's per-site category call plus the interpretations offered to the user. The
 * offered interpretations start null until set.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

/**
 * The AES result of one deduced drug: a category call per infection site and the interpretations
 * the user may choose from (a deduced drug has no MIC).
 */
public class AESDeducedDrugResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private RenAesTherapeuticInterpretation[] possibleInterpretations;
    private AESCategoryCall deducedCallVO;

    public AESDeducedDrugResult(AESCategoryCall deducedCallVO) {
        // Only the category call is fixed at construction. The offered interpretations are filled
        // in later through the setter.
        this.deducedCallVO = deducedCallVO;
    }

    public RenAesTherapeuticInterpretation[] getPossibleInterpretations() {
        return possibleInterpretations;
    }

    public void setPossibleInterpretations(RenAesTherapeuticInterpretation[] possibleInterpretations) {
        this.possibleInterpretations = possibleInterpretations;
    }

    public AESCategoryCall getCategoryCall() {
        return deducedCallVO;
    }
}
