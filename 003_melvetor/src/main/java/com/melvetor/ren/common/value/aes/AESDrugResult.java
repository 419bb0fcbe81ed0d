package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

public class AESDrugResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private RenAesTherapeuticInterpretation[] possibleInterpretations;
    private MICResult micResult;
    private AESCategoryCall aesCall;

    public AESDrugResult(MICResult micResult, AESCategoryCall aesCall) {
        this.micResult = micResult;
        this.aesCall = aesCall;
    }

    public void setPossibleInterpretations(RenAesTherapeuticInterpretation[] possibleInterpretations) {
        this.possibleInterpretations = possibleInterpretations;
    }

    public void setMicResult(MICResult micResult) {
        this.micResult = micResult;
    }
}
