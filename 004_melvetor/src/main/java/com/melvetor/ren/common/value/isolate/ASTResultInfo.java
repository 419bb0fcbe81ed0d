/*
 * Holds the per-drug results of one AST test. The getter returns the stored array itself, not a
 * copy, so changes a caller makes show in this object.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class ASTResultInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private ASTDrugResultInfo[] astDrugResults;

    public ASTResultInfo(ASTDrugResultInfo[] astDrugResults) {
        this.astDrugResults = astDrugResults;
    }

    public ASTDrugResultInfo[] getAstDrugResults() {
        return astDrugResults;
    }
}
