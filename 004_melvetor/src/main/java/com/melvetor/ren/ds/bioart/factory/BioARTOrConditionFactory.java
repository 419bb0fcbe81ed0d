/*
 * Turns a BioARTOrConditionInfo into a BioARTOrCondition, either a new one or one the caller
 * supplies. Each nested condition info is converted through a new BioARTConditionFactory and added
 * in the order of the info's list. The id is copied last, after every condition is in place.
 */
package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.bioart.condition.BioARTCondition;
import com.melvetor.ren.bioart.condition.BioARTOrCondition;
import com.melvetor.ren.common.value.config.bioart.BioARTConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTOrConditionInfo;

/**
 * Transforms BioARTOrConditionInfo into BioARTOrCondition
 */
public class BioARTOrConditionFactory {

    public BioARTOrCondition convertToOrCondition(BioARTOrConditionInfo orConditionInfo) {
        BioARTOrCondition orCondition = new BioARTOrCondition();

        convertToOrCondition(orConditionInfo, orCondition);

        return orCondition;
    }

    public void convertToOrCondition(BioARTOrConditionInfo orConditionInfo, BioARTOrCondition orCondition) {
        for (BioARTConditionInfo conditionInfo : orConditionInfo.getConditions()) {
            BioARTCondition condition = new BioARTConditionFactory().convertConditionInfoToCondition(conditionInfo);
            orCondition.addCondition(condition);
        }

        orCondition.setId(orConditionInfo.getId());
    }
}
