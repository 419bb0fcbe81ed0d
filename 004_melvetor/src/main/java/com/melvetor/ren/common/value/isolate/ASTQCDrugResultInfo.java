/*
 * Joins, for one drug of a QC card, the analysed result, the expected range and whether the result
 * met it. The verdict is passed in as a boolean rather than worked out here from the other two
 * values, so it stays whatever the caller computed. Sorting in card order uses the expected side,
 * through ASTQCDrugResultInfoComparator.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class ASTQCDrugResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private ASTExpectedDrugResultInfo expectedASTResult;
    private boolean aSTExpectedResultOK;
    private ASTDrugResultInfo analysisASTResult;

    public ASTQCDrugResultInfo(ASTDrugResultInfo analysisASTResult, ASTExpectedDrugResultInfo expectedASTResult, boolean aSTExpectedResultOK) {
        this.analysisASTResult = analysisASTResult;
        this.expectedASTResult = expectedASTResult;
        this.aSTExpectedResultOK = aSTExpectedResultOK;
    }

    public ASTExpectedDrugResultInfo getExpectedASTResult() {
        return expectedASTResult;
    }

    public boolean isASTExpectedResultOK() {
        return aSTExpectedResultOK;
    }

    public ASTDrugResultInfo getAnalysisASTResult() {
        return analysisASTResult;
    }
}
