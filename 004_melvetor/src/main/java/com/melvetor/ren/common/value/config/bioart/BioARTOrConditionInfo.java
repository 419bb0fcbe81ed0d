package com.melvetor.ren.common.value.config.bioart;

public class BioARTOrConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private BioARTConditionInfo[] conditions;

    public BioARTOrConditionInfo(long id) {
        this.id = id;
    }

    public BioARTConditionInfo[] getConditions() {
        return conditions;
    }

    public void setConditions(BioARTConditionInfo[] conditions) {
        this.conditions = conditions;
    }

    public void addCondition(BioARTConditionInfo conditionInfo) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
