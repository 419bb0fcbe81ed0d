package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class QCResult extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private IDQCResultInfo IDQCResults;
    private ASTQCResultInfo ASTQCResults;

    public QCResult(IDQCResultInfo IDQCResults, ASTQCResultInfo ASTQCResults) {
        this.IDQCResults = IDQCResults;
        this.ASTQCResults = ASTQCResults;
    }
}
