/*
 * Holds the per-drug results of a QC card. The getter returns the stored array itself, so sorting
 * it with ASTQCDrugResultInfoComparator reorders this object's results in place.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class ASTQCResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private ASTQCDrugResultInfo[] astQCResults;

    public ASTQCResultInfo(ASTQCDrugResultInfo[] astQCResults) {
        this.astQCResults = astQCResults;
    }

    public ASTQCDrugResultInfo[] getAstQCDrugResults() {
        return astQCResults;
    }
}
