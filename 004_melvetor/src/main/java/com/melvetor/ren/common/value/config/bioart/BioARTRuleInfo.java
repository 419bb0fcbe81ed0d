package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.RuleStatusEnum;
import com.melvetor.ren.common.enums.bioart.RuleCategoryEnum;
import com.melvetor.ren.common.enums.bioart.RuleTypeEnum;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import java.util.List;

public class BioARTRuleInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int ruleNumber;
    private long ruleId;
    private String name;
    private RuleCategoryEnum category;
    private BioARTConditionInfo[] conditions;
    private BioARTActionInfo[] actions;
    private List<VitekDrugInfo> drugsSuppressedFromAnalysis;
    private List<VitekDrugInfo> deducedDrugsUsedInConditions;
    private RuleStatusEnum status;
    private RuleTypeEnum ruleType;
    private Object committees;
    private BioARTOrConditionInfo[] orConditions;
    private Object allActions;

    public BioARTRuleInfo(int ruleNumber, String name) {
        this.ruleNumber = ruleNumber;
        this.name = name;
    }

    public int getRuleNumber() {
        return ruleNumber;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public String getName() {
        return name;
    }

    public RuleCategoryEnum getCategory() {
        return category;
    }

    public void setCategory(RuleCategoryEnum category) {
        this.category = category;
    }

    public BioARTConditionInfo[] getConditions() {
        return conditions;
    }

    public void setConditions(BioARTConditionInfo[] conditions) {
        this.conditions = conditions;
    }

    public BioARTActionInfo[] getActions() {
        return actions;
    }

    public void setActions(BioARTActionInfo[] actions) {
        this.actions = actions;
    }

    public List<VitekDrugInfo> getDrugsSuppressedFromAnalysis() {
        return drugsSuppressedFromAnalysis;
    }

    public void setDrugsSuppressedFromAnalysis(List<VitekDrugInfo> drugsSuppressedFromAnalysis) {
        this.drugsSuppressedFromAnalysis = drugsSuppressedFromAnalysis;
    }

    public List<VitekDrugInfo> getDeducedDrugsUsedInConditions() {
        return deducedDrugsUsedInConditions;
    }

    public void setDeducedDrugsUsedInConditions(List<VitekDrugInfo> deducedDrugsUsedInConditions) {
        this.deducedDrugsUsedInConditions = deducedDrugsUsedInConditions;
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

    public Object getCommittees() {
        return committees;
    }

    public void setCommittees(Object committees) {
        this.committees = committees;
    }

    public BioARTOrConditionInfo[] getOrConditions() {
        return orConditions;
    }

    public void setOrConditions(BioARTOrConditionInfo[] orConditions) {
        this.orConditions = orConditions;
    }

    public Object getAllActions() {
        return allActions;
    }

    public void setAllActions(Object allActions) {
        this.allActions = allActions;
    }

    public void addOrCondition(BioARTOrConditionInfo conditionInfo) {
        throw new UnsupportedOperationException(); // MANUAL
    }

    public void addAction(BioARTActionInfo actionInfo) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
