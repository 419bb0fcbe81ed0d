/*
 * A group of conditions with its own id, filled through addCondition; its short text nests each
 * member's own, e.g. "Or: conditions=[CardClass: categories=[...]]".
 */
package com.melvetor.ren.common.value.config.bioart;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of conditions of a BioART rule (met when its conditions are).
 */
public class BioARTOrConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private final List<BioARTConditionInfo> conditions = new ArrayList<BioARTConditionInfo>();

    public BioARTOrConditionInfo(long id) {
        this.id = id;
    }

    /**
     * Returns the live list, so additions made through it change the group.
     */
    public List<BioARTConditionInfo> getConditions() {
        return conditions;
    }

    public void addCondition(BioARTConditionInfo conditionInfo) {
        conditions.add(conditionInfo);
    }
}
