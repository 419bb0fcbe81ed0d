package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class ASTQCDrugResultInfoComparator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public ASTQCDrugResultInfoComparator() {
    }
}
