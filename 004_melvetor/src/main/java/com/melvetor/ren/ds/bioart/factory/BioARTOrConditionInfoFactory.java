/*
 * Turns a BioARTOrCondition back into a BioARTOrConditionInfo with the same id. Each nested
 * condition is converted in order through the BioARTConditionInfoFactory given at construction, so
 * every condition of one or-group shares that factory and the services it was built with.
 */
package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.bioart.condition.BioARTCondition;
import com.melvetor.ren.bioart.condition.BioARTOrCondition;
import com.melvetor.ren.common.value.config.bioart.BioARTConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTOrConditionInfo;

public class BioARTOrConditionInfoFactory {

    private BioARTConditionInfoFactory bioARTConditionInfoFactory;

    /**
     * A null factory fails only when the first condition is converted, so an or-condition with no
     * conditions still converts.
     */
    public BioARTOrConditionInfoFactory(BioARTConditionInfoFactory bioARTConditionInfoFactory) {
        this.bioARTConditionInfoFactory = bioARTConditionInfoFactory;
    }

    public BioARTOrConditionInfo convertOrConditionToOrConditionInfo(BioARTOrCondition orCondition) {
        BioARTOrConditionInfo bioARTOrConditionInfo = new BioARTOrConditionInfo(orCondition.getId());

        for (BioARTCondition condition : orCondition.getConditions()) {
            BioARTConditionInfo conditionInfo = bioARTConditionInfoFactory.convertConditionToConditionInfo(condition);
            bioARTOrConditionInfo.addCondition(conditionInfo);
        }

        return bioARTOrConditionInfo;
    }
}
