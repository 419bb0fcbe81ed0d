/*
 * Turns a BioARTRule into a BioARTRuleInfo. The services, formulation list and parameter set given
 * at construction are handed to a BioARTConditionInfoFactory built fresh on each conversion. That
 * factory is wrapped by a BioARTOrConditionInfoFactory, which converts every or-condition. Actions
 * go through one BioARTActionInfoFactory kept for the object's lifetime, which the setter can
 * replace, and ASTAnalysisAction actions are left out of the result.
 */
package com.melvetor.ren.ds.bioart.factory;

import com.melvetor.ren.bioart.action.ASTAnalysisAction;
import com.melvetor.ren.bioart.action.BioARTAction;
import com.melvetor.ren.bioart.condition.BioARTOrCondition;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.bs.IAntibiotic;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.enums.bioart.RuleMICCommitteeEnum;
import com.melvetor.ren.common.value.config.bioart.BioARTActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTOrConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTRuleInfo;
import com.melvetor.ren.common.value.config.bioart.DrugFormulationCardInfo;
import com.melvetor.ren.domain.commonkb.KBAesParameterSetDA;

import java.util.List;

/**
 * Transforms BioARTRule into BioARTRuleInfo
 */
public class BioARTRuleInfoFactory {

    private IAntibiotic antibioticBS;

    private OrganismBS organismBS;

    /**
     * Kept by reference and passed on to every condition info factory this class builds.
     */
    private List<DrugFormulationCardInfo> drugFormulationCardInfos;

    private KBAesParameterSetDA aesParameterSetDA;

    private BioARTActionInfoFactory bioARTActionInfoFactory;

    /**
     * A default BioARTActionInfoFactory is created here, so conversions work without calling the
     * setter.
     */
    public BioARTRuleInfoFactory(IAntibiotic antibioticBS, OrganismBS organismBS, List<DrugFormulationCardInfo> drugFormulationCardInfos, KBAesParameterSetDA aesParameterSetDA) {
        bioARTActionInfoFactory = new BioARTActionInfoFactory();
        this.antibioticBS = antibioticBS;
        this.organismBS = organismBS;
        this.drugFormulationCardInfos = drugFormulationCardInfos;
        this.aesParameterSetDA = aesParameterSetDA;
    }

    /**
     * A null rule gives null instead of an exception.
     */
    public BioARTRuleInfo convertToInfo(BioARTRule rule) {
        if (null == rule) {
            return null;
        }

        BioARTRuleInfo info = new BioARTRuleInfo(rule.getRuleNumber(), rule.getRuleName());
        info.setRuleId(rule.getId());
        info.setStatus(rule.getStatus());
        info.setRuleType(rule.getRuleType());
        info.setCategory(rule.getCategory());

        List<RuleMICCommitteeEnum> committees = rule.getMicCommittees();
        // Committees are added one by one to the info's own list, in the rule's order.
        for (RuleMICCommitteeEnum committee : committees) {
            info.getCommittees().add(committee);
        }

        // Built anew on every call, so each conversion starts with its own condition info factory
        // over the constructor's values.
        BioARTConditionInfoFactory bioARTConditionInfoFactory = new BioARTConditionInfoFactory(antibioticBS, organismBS, drugFormulationCardInfos, aesParameterSetDA);
        BioARTOrConditionInfoFactory bioARTOrConditionInfoFactory = new BioARTOrConditionInfoFactory(bioARTConditionInfoFactory);

        for (BioARTOrCondition orCondition : rule.getOrConditions()) {
            BioARTOrConditionInfo conditionInfo = bioARTOrConditionInfoFactory.convertOrConditionToOrConditionInfo(orCondition);
            info.addOrCondition(conditionInfo);
        }

        // ASTAnalysisAction entries are skipped and never reach the info. Every other action is
        // converted and added in order.
        for (BioARTAction bioARTAction : rule.getActions()) {
            if (bioARTAction instanceof ASTAnalysisAction) {
                continue;
            }

            BioARTActionInfo actionInfo = bioARTActionInfoFactory.convertActionToActionInfo(bioARTAction);
            info.addAction(actionInfo);
        }

        return info;
    }

    /**
     * Replaces the default action factory from the constructor and affects only conversions run
     * after this call.
     */
    public void setBioARTActionInfoFactory(BioARTActionInfoFactory bioARTActionInfoFactory) {
        this.bioARTActionInfoFactory = bioARTActionInfoFactory;
    }
}
