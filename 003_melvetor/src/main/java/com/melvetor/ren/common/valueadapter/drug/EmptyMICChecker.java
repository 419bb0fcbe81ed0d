package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;

public class EmptyMICChecker extends AbstractValueObject implements EmptyMICCheckerIF {

    private static final long serialVersionUID = 1L;

    public EmptyMICChecker() {
    }

    public boolean isEmptyMIC(DrugStatusEnum drugStatus, float mic) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
