package com.melvetor.ren.common.valueadapter.drug;

import com.melvetor.common.value.AbstractValueObject;

public class DrugResultLayoutStrategy extends AbstractValueObject implements DrugResultLayoutStrategyIF {

    private static final long serialVersionUID = 1L;

    public DrugResultLayoutStrategy() {
    }

    public int getBreakPoint(InfectionSiteResultIF[] drugs, int tableCount) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
