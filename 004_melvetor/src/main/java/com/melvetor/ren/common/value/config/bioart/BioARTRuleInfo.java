/*
 * A BioART rule as edited: a fixed number and name, a settable id, status, type and category, and
 * three owned lists for committees, condition groups and actions. Callers fill these lists through
 * the getters or the add methods. getConditions flattens the groups into a fresh list, and the two
 * drug methods scan actions or flattened conditions to collect drugs. The owned lists are handed
 * out live, never copied.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.bioart.AntibioticTypeEnum;
import com.melvetor.ren.common.enums.bioart.RuleCategoryEnum;
import com.melvetor.ren.common.enums.bioart.RuleMICCommitteeEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A BioART rule as the configuration screens edit it: number, id, name, status, type, category,
 * the MIC committees it applies to, its groups of conditions and its actions.
 */
public class BioARTRuleInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Number and name are fixed at construction, while ruleId stays 0 until setRuleId is called.
     */
    private final int ruleNumber;
    private final String name;
    private long ruleId;
    private RuleStatusEnum status;
    private RuleTypeEnum ruleType;
    private RuleCategoryEnum category;
    private final List<RuleMICCommitteeEnum> committees = new ArrayList<RuleMICCommitteeEnum>();
    private final List<BioARTOrConditionInfo> orConditions = new ArrayList<BioARTOrConditionInfo>();
    private final List<BioARTActionInfo> actions = new ArrayList<BioARTActionInfo>();

    public BioARTRuleInfo(int ruleNumber, String name) {
        this.ruleNumber = ruleNumber;
        this.name = name;
    }

    public int getRuleNumber() {
        return ruleNumber;
    }

    public String getName() {
        return name;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public RuleStatusEnum getStatus() {
        return status;
    }

    public void setStatus(RuleStatusEnum status) {
        this.status = status;
    }

    public RuleTypeEnum getRuleType() {
        return ruleType;
    }

    public void setRuleType(RuleTypeEnum ruleType) {
        this.ruleType = ruleType;
    }

    public RuleCategoryEnum getCategory() {
        return category;
    }

    public void setCategory(RuleCategoryEnum category) {
        this.category = category;
    }

    /** The MIC committees of the rule; the list is the rule's own (callers add to it). */
    public List<RuleMICCommitteeEnum> getCommittees() {
        return committees;
    }

    /**
     * Returns the live list of groups, so adding through it has the same effect as addOrCondition.
     */
    public List<BioARTOrConditionInfo> getOrConditions() {
        return orConditions;
    }

    public void addOrCondition(BioARTOrConditionInfo conditionInfo) {
        orConditions.add(conditionInfo);
    }

    /** The conditions of all the groups of the rule, group after group. */
    public List<BioARTConditionInfo> getConditions() {
        // Builds a new list on each call, so changes to it never reach the groups; groups [A, B]
        // and [C] give [A, B, C], and a rule with no groups gives an empty list.
        List<BioARTConditionInfo> conditions = new ArrayList<BioARTConditionInfo>();
        for (BioARTOrConditionInfo orCondition : orConditions) {
            conditions.addAll(orCondition.getConditions());
        }
        return conditions;
    }

    public List<BioARTActionInfo> getActions() {
        return actions;
    }

    /** All the actions of the rule, in order. */
    public List<BioARTActionInfo> getAllActions() {
        // Returns the same live list as getActions.
        return actions;
    }

    public void addAction(BioARTActionInfo actionInfo) {
        actions.add(actionInfo);
    }

    /** The drugs the rule's suppress-from-analysis actions suppress. */
    public List<VitekDrugInfo> getDrugsSuppressedFromAnalysis() {
        // Actions of other kinds are skipped, and drugs keep action order with duplicates kept, so
        // a drug suppressed by two actions appears twice.
        List<VitekDrugInfo> drugs = new ArrayList<VitekDrugInfo>();
        for (BioARTActionInfo action : actions) {
            if (action instanceof BioARTSuppressFromAnalysisActionInfo) {
                // getDrugs is never null here, because the action's constructor replaces a null
                // array with an empty one.
                drugs.addAll(Arrays.asList(((BioARTSuppressFromAnalysisActionInfo) action).getDrugs()));
            }
        }
        return drugs;
    }

    /** The drugs named by the rule's antibiotic conditions that apply to deduced drugs. */
    public List<VitekDrugInfo> getDeducedDrugsUsedInConditions() {
        List<VitekDrugInfo> drugs = new ArrayList<VitekDrugInfo>();
        // Scans the flattened conditions, so only conditions directly inside a group are examined,
        // one level deep.
        for (BioARTConditionInfo condition : getConditions()) {
            if (condition instanceof BioARTAntibioticConditionInfo) {
                BioARTAntibioticConditionInfo antibioticCondition = (BioARTAntibioticConditionInfo) condition;
                // A null type set or a null drug list makes a condition add nothing rather than
                // fail; a condition typed DEDUCED with drugs X and Y adds X and then Y.
                if (antibioticCondition.getAntibioticType() != null && antibioticCondition.getAntibioticType().contains(AntibioticTypeEnum.DEDUCED)
                        && antibioticCondition.getDrugFormulationCardInfos() != null) {
                    for (DrugFormulationCardInfo drug : antibioticCondition.getDrugFormulationCardInfos()) {
                        drugs.add(drug.getDrugInfo());
                    }
                }
            }
        }
        return drugs;
    }
}
