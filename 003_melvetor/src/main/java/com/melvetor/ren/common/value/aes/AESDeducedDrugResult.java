package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

public class AESDeducedDrugResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private RenAesTherapeuticInterpretation[] possibleInterpretations;
    private AESCategoryCall deducedCallVO;

    public AESDeducedDrugResult(AESCategoryCall deducedCallVO) {
        this.deducedCallVO = deducedCallVO;
    }

    public void setPossibleInterpretations(RenAesTherapeuticInterpretation[] possibleInterpretations) {
        this.possibleInterpretations = possibleInterpretations;
    }
}
