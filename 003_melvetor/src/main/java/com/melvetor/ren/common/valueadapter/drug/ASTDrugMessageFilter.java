package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

public class ASTDrugMessageFilter extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public ASTDrugMessageFilter() {
    }

    public boolean hasDisplayableMessage(DrugStatusEnum status, ASTDrugAnalysisMessageEnum drugStatusInfo) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
