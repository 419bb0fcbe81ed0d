/*
 * Turns a BioARTRuleInfo into a BioARTRule, either a new one or a caller-supplied one that is
 * overwritten. Scalar fields are copied first. Committees, or-conditions and actions are then
 * cleared and refilled from the info in its order, with each or-condition going through a new
 * BioARTOrConditionFactory and each action through a new BioARTActionFactory.
 */
package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.condition.BioARTOrCondition;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.common.value.config.bioart.BioARTActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTOrConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTRuleInfo;

import java.util.Iterator;

/**
 * Transforms BioARTRuleInfo into BioARTRule
 */
public class BioARTRuleFactory {

    public BioARTRule convertToRule(BioARTRuleInfo ruleInfo) {
        BioARTRule rule = new BioARTRule();

        convertToRule(ruleInfo, rule);

        return rule;
    }

    public void convertToRule(BioARTRuleInfo ruleInfo, BioARTRule rule) {
        rule.setId(ruleInfo.getRuleId());
        rule.setRuleNumber(ruleInfo.getRuleNumber());
        rule.setRuleName(ruleInfo.getName());
        rule.setStatus(ruleInfo.getStatus());
        rule.setRuleType(ruleInfo.getRuleType());
        // Clearing before addAll lets an existing rule be reused without keeping committees from
        // its earlier state.
        rule.getMicCommittees().clear();
        rule.getMicCommittees().addAll(ruleInfo.getCommittees());

        rule.setCategory(ruleInfo.getCategory());

        // Both lists are cleared here so that a reused rule ends up holding only what ruleInfo
        // lists.
        rule.getOrConditions().clear();
        rule.getActions().clear();

        for (BioARTOrConditionInfo conditionInfo : ruleInfo.getOrConditions()) {
            BioARTOrCondition condition = new BioARTOrConditionFactory().convertToOrCondition(conditionInfo);
            rule.addOrCondition(condition);
        }

        // Actions come from getAllActions in iterator order and are added one by one.
        for (Iterator<BioARTActionInfo> actionsIter = ruleInfo.getAllActions().iterator(); actionsIter.hasNext(); ) {
            BioARTAction action = new BioARTActionFactory().convertActionInfoToAction(actionsIter.next());
            rule.addAction(action);
        }

    }
}
