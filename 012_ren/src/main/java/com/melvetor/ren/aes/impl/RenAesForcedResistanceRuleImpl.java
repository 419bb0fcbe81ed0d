/*
 * Adapts an expert-system ForcingRule to RenAesForcedResistanceRule, passing the message through
 * and exposing the rule's display number as its rule number.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.ForcingRule;
import com.melvetor.ren.aes.RenAesForcedResistanceRule;

public class RenAesForcedResistanceRuleImpl implements RenAesForcedResistanceRule {

    public static final String __SCCVersion = "com.melvetor.ren.aes.impl.RenAesForcedResistanceRuleImpl $Revision: $";

    private ForcingRule rule;

    public RenAesForcedResistanceRuleImpl(ForcingRule r) {
        rule = r;
    }

    public String getMessage() {
        return rule.getMessage();
    }

    public int getRuleNumber() {
        return rule.getDisplayNumber();
    }
}
