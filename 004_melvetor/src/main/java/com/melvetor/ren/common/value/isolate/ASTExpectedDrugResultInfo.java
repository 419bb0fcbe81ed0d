/*
 * Immutable; the values are fixed by the constructor, and ASTQCDrugResultInfo pairs this range
 * with the analysed result.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

/**
 * The result expected from one drug of an AST QC card: the drug and the MIC range (low and high
 * MIC) the QC organism must give.
 */
public class ASTExpectedDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private ASTDrugInfo qcDrug;
    /**
     * The bounds are Strings, while ASTDrugResultInfo keeps its MIC as a float. Comparing an
     * analysed MIC with this range therefore requires converting one form to the other.
     */
    private String expectedLowMIC;
    private String expectedHighMIC;

    public ASTExpectedDrugResultInfo(ASTDrugInfo qcDrug, String expectedLowMIC, String expectedHighMIC) {
        this.qcDrug = qcDrug;
        this.expectedLowMIC = expectedLowMIC;
        this.expectedHighMIC = expectedHighMIC;
    }

    public ASTDrugInfo getQcDrug() {
        return qcDrug;
    }

    public String getExpectedLowMIC() {
        return expectedLowMIC;
    }

    public String getExpectedHighMIC() {
        return expectedHighMIC;
    }
}
