/*
 * Holds an observed drug's MIC result and per-site category call. The offered interpretations
 * start null and, like the MIC result, can be replaced after construction.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;

/**
 * The AES result of one observed drug: its MIC, its category call per infection site and the
 * interpretations the user may choose from.
 */
public class AESDrugResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private RenAesTherapeuticInterpretation[] possibleInterpretations;
    private MICResult micResult;
    private AESCategoryCall aesCall;

    /**
     * The category call is fixed here and has no setter, while the MIC result can still be swapped
     * through setMicResult.
     */
    public AESDrugResult(MICResult micResult, AESCategoryCall aesCall) {
        this.micResult = micResult;
        this.aesCall = aesCall;
    }

    public RenAesTherapeuticInterpretation[] getPossibleInterpretations() {
        return possibleInterpretations;
    }

    public void setPossibleInterpretations(RenAesTherapeuticInterpretation[] possibleInterpretations) {
        this.possibleInterpretations = possibleInterpretations;
    }

    public MICResult getMicResult() {
        return micResult;
    }

    public void setMicResult(MICResult micResult) {
        this.micResult = micResult;
    }

    public AESCategoryCall getCategoryCall() {
        return aesCall;
    }
}
