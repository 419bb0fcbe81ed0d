/*
 * Pairs the ID and AST QC results of one QC isolate; both are set once in the constructor and have
 * no setters.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

/**
 * The QC results of a QC isolate: those of its ID card or those of its AST card (the other is
 * null).
 */
public class QCResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDQCResultInfo idQCResults;
    private ASTQCResultInfo astQCResults;

    /**
     * Does not check that one of the two arguments is null; both are stored as given.
     */
    public QCResult(IDQCResultInfo idQCResults, ASTQCResultInfo astQCResults) {
        this.idQCResults = idQCResults;
        this.astQCResults = astQCResults;
    }

    public IDQCResultInfo getIdQCResults() {
        return idQCResults;
    }

    public ASTQCResultInfo getAstQCResults() {
        return astQCResults;
    }
}
