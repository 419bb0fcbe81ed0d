/*
 * Bundles one unusual MIC finding as four values fixed by the constructor; reason and action come
 * from their own closed constant sets.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * A MIC of one drug that AES finds unusual: the drug, its result, why it is unusual and what to do.
 */
public class UnusualFinding extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drugInfo;
    /**
     * Exposed as getDrugResult; the field name differs from the getter's.
     */
    private AESDrugResult drugResultVO;
    private UnusualResultReasonEnum reason;
    private UnusualResultActionEnum action;

    /**
     * Takes all four values as given, without null checks.
     */
    public UnusualFinding(DrugInfo drugInfo, AESDrugResult drugResultVO, UnusualResultReasonEnum reason, UnusualResultActionEnum action) {
        this.drugInfo = drugInfo;
        this.drugResultVO = drugResultVO;
        this.reason = reason;
        this.action = action;
    }

    /**
     * Reads the drugInfo field; callers reach it under this shorter name.
     */
    public DrugInfo getDrug() {
        return drugInfo;
    }

    /** The drug's result at the "other" site, with its MIC. */
    public AESDrugResult getDrugResult() {
        return drugResultVO;
    }

    public UnusualResultReasonEnum getReason() {
        return reason;
    }

    public UnusualResultActionEnum getAction() {
        return action;
    }
}
