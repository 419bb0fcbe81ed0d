/*
 * Checks one BioART rule at a time for combinations of conditions and actions that cannot
 * plausibly describe a real analysis result. For each rule found inconsistent it logs a block of
 * warnings, but it never blocks the rule. checkRuleValidity resets the instance fields, scans the
 * conditions and then the actions into boolean flags and a list of phenotype conditions, runs
 * every check against that state, and finally logs the warnings. Because this state lives in
 * fields, one instance can be reused for many rules in sequence but must not check two rules at
 * the same time.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.bioart.RuleCategoryEnum;
import com.melvetor.ren.common.value.config.VitekDrugInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAesConfidenceConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAllOtherAntibioticsFinalCondtionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAntibioticConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAntibioticInterpretationConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAntibioticMicConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTAutoPreliminaryActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTCodedCommentActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTOrganismConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTPhenotypeConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTQcNotPerformedConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTRuleInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTStopForReviewActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTSuppressFromAnalysisActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTSuppressFromReportingActionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTTestConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioARTUnresolvedOrganismConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioArtDiscrepantIsolateConditionInfo;
import com.melvetor.ren.common.value.config.bioart.BioArtDuplicateIsolateConditionInfo;
import com.melvetor.ren.common.value.organism.TaxonInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * <p>
 * Performs non-durable check of BioART rule contents, to see if rule
 * can somehow be correct and reflects some plausible analysis result.
 * </p>
 */
public class RuleConsistencyValidator {

    /**
     * Warning texts appended to validationWarnings by the checks below; each line of a rule's
     * logged warning block is one of these texts.
     */
    final static String NO_CONDITIONS_DEFINED = "no Defined Conditions"; //$NON-NLS-1$

    final static String NO_ACTIONS_DEFINED = "no DefinedActions"; //$NON-NLS-1$

    final static String ANALYSIS_RESULT_SUPPRESSION_CONFLICT = "antibiotic Result Analysis Suppress Conflict"; //$NON-NLS-1$

    final static String AES_RESULT_SUPPRESSION_CONFLICT = "aes Result Analysis Suppress Conflict"; //$NON-NLS-1$

    final static String PHENOTYPE_SUPPRESSION_CONFLICT = "phenotype Analysis Suppress Conflict"; //$NON-NLS-1$

    final static String PHENOTYPE_ORGANISM_CONFLICT = "phenotype Organism Conflict"; //$NON-NLS-1$

    final static String CONDITION_CONFLICT_ORG_PHENOTYPE = "condition Org And Phenotype"; //$NON-NLS-1$

    final static String CONDITION_CONFLICT_UNRESOLVED_ORG_PHENOTYPE = "condition Unresolved Org And Phenotype"; //$NON-NLS-1$

    final static String PRELIM_ACTION_WITHOUT_PROPER_CONDITION = "prelim Without Last Final Drug"; //$NON-NLS-1$

    final static String LAST_FINAL_CONDITION_WITH_IMPROPER_ACTIONS = "last Final Condition With Improper Action"; //$NON-NLS-1$

    final static String AUTO_PRELIM_ACTION_WITH_IMPROPER_CONDITIONS = "auto Prelim Action With Improper Condition"; //$NON-NLS-1$

    final static String DEDUCED_DRUG_SUPPRESS_ANALYSIS_CONFLICT = "deduced Drug With Suppress Analysis Conflict"; //$NON-NLS-1$

    /**
     * The duplicate and discrepant isolate checks each have one text for a conflicting condition
     * and another for conflicting actions, so one such rule can log both.
     */
    final static String DUPLICATE_ISOLATE_ACTIONS_CONFLICT = "duplicate Isolate With Actions Conflict"; //$NON-NLS-1$
    final static String DUPLICATE_ISOLATE_CONDITION_CONFLICT = "duplicate Isolate With Final Condition Conflict"; //$NON-NLS-1$

    final static String DISCREPANT_ISOLATE_ACTIONS_CONFLICT = "discrepant Isolate With Actions Conflict";
    final static String DISCREPANT_ISOLATE_CONDITION_CONFLICT = "discrepant Isolate With Final Condition Conflict";

    final static String QC_NOT_PERFORMED_ACTIONS_CONFLICT = "qc Not Performed With Actions Conflict";

    /**
     * Flags set to true by setFlagsForAction and setFlagsForCondition while scanning one rule,
     * read by the checks in doChecks, and reset by prepareValidation; false means no item of that
     * kind was seen in the current rule.
     */
    private boolean containsSuppressFromAnalysisAction;
    private boolean containsAutoPrelimAction;
    private boolean containsStopForReviewAction;
    private boolean containsSuppressFromReportingAction;
    private boolean containsCodedCommentAction;
    private boolean containsAntibioticInterpCondition;
    private boolean containsOrganismCondition;
    private boolean containsUnresolvedOrganismCondition;
    private boolean containsAesResultCondition;
    private boolean containsAllOtherAntibioticsFinalCondition;
    private boolean containsAntibioticMICCondition;
    /**
     * Set only by an antibiotic condition whose antibiotic type is non-null and deduced, not by
     * every antibiotic condition.
     */
    private boolean containsDeducedDrugs;
    private boolean containsDuplicateIsolateCondition;
    private boolean containsQcNotPerformedCondition;
    private boolean containsDiscrepantIsolateCondition;
    /**
     * Read only by hasAntibioticResultCondition; none of the checks in doChecks uses it.
     */
    private boolean containsTestResultsCondition;

    /**
     * Gathered during one pass and cleared at the start of the next; only the warnings list is
     * written to the log.
     */
    private List<String> validationNotes = new ArrayList<String>();
    private List<String> validationWarnings = new ArrayList<String>();

    /**
     * Phenotype conditions are kept as objects rather than as a flag because
     * validateOrganismConsistency needs each one's taxon mnemo; an empty list means the rule has
     * no phenotype condition.
     */
    private List<BioARTPhenotypeConditionInfo> phenotypeConditions = new ArrayList<BioARTPhenotypeConditionInfo>();

    private static final CommonLogger logger = new CommonLogger(RuleConsistencyValidator.class);

    /** Initialize checker for new validation pass */
    private void prepareValidation() {
        // Every field must be reset here because the instance is reused across rules, and a flag
        // left true from an earlier rule would raise false warnings for the next one; any new flag
        // needs a matching reset line.
        validationNotes.clear();
        validationWarnings.clear();
        phenotypeConditions.clear();
        containsSuppressFromAnalysisAction = false;
        containsAutoPrelimAction = false;
        containsStopForReviewAction = false;
        containsSuppressFromReportingAction = false;
        containsCodedCommentAction = false;
        containsAntibioticInterpCondition = false;
        containsOrganismCondition = false;
        containsUnresolvedOrganismCondition = false;
        containsAesResultCondition = false;
        containsAllOtherAntibioticsFinalCondition = false;
        containsAntibioticMICCondition = false;
        containsDeducedDrugs = false;
        containsDuplicateIsolateCondition = false;
        containsQcNotPerformedCondition = false;
        containsDiscrepantIsolateCondition = false;
        containsTestResultsCondition = false;
    }

    /**
     * Checks if rule is potentially proper. Produces note or warning into log if it normally must never happen,
     * but does not prevent update.
     */
    public void checkRuleValidity(BioARTRuleInfo rule) {
        // The reset must come first, and both marking passes must run before doChecks, because
        // every check reads only the flags and the phenotype list that these passes fill.
        prepareValidation();
        markContainedConditions(rule);
        markContainedActions(rule);
        doChecks(rule);
        // A rule with no warnings produces no log output at all.
        if (!validationWarnings.isEmpty()) {
            reportWarnings(rule);
        }
    }

    /** Report gathered warnings for specific rule to DOU log */
    private void reportWarnings(BioARTRuleInfo rule) {
        // The header gives the rule's number, id and name, so the warning lines that follow can be
        // traced back to it in the log.
        logger.warning("===== Rule " + rule.getRuleNumber() + "(" + rule.getRuleId() + ") " + rule.getName() + " =====");
        for (String msg : validationWarnings) {
            logger.warning(msg);
        }
    }

    public List<String> getValidationNotes() {
        // Returns the live internal list, not a copy, so its contents are cleared by the next
        // checkRuleValidity call.
        return validationNotes;
    }

    /** Perform logical checks on rule, collect potential problems to message lists */
    private void doChecks(BioARTRuleInfo rule) {
        // Every check runs whatever the earlier results were, so one rule can collect several
        // warnings. Each check appends at most one text, except the duplicate and discrepant
        // isolate checks, which can append two.
        checkAtLeastOneCondition(rule);
        // Rules in the ANALYSIS_MESSAGE category are exempt from the action requirement; every
        // other category must have at least one action.
        if (!rule.getCategory().equals(RuleCategoryEnum.ANALYSIS_MESSAGE)) {
            checkAtLeastOneAction(rule);
        }
        checkNoSuppressAnalysisActionWithAntibioticInterpCondition();
        checkNoSuppressAnalysisActionWithAesResultCondition();
        checkNoSuppressFromAnalysisActionWithPhenotypeConditions();
        checkAllPhenotypeConditionsApplyToSameOrganism();
        checkNoOrganismConditionWithPhenotypeCondition();
        checkNoUnresolvedOrganismConditionWithPhenotypeCondition();
        checkNoAutoPrelimActionWithoutAllOtherAntibioticsFinalCondition();
        checkNoSuppressActionsWithAllOtherAntibioticsFinalCondition();
        checkNoAutoPrelimActionWithAnalysisDependentConditions();
        checkNoSuppressFromkAnalysisActionWithConditionsContainingDeducedDrugs(rule);
        checkDuplicateIsolateConditionWithAllowedActions();
        checkQcNotPerformedConditionWithAllowedActions();
        checkDiscrepantIsolateCondition();
    }

    /** Every rule must contain at least one condition */
    private void checkAtLeastOneCondition(BioARTRuleInfo rule) {
        // An empty condition list still lets the other checks run; they then find every condition
        // flag false.
        if (rule.getConditions().size() == 0) {
            validationWarnings.add(NO_CONDITIONS_DEFINED);
        }
    }

    /** Every rule must contain at least one action */
    private void checkAtLeastOneAction(BioARTRuleInfo rule) {
        if (rule.getActions().size() == 0) {
            validationWarnings.add(NO_ACTIONS_DEFINED);
        }
    }

    private void checkNoSuppressAnalysisActionWithAntibioticInterpCondition() {
        if (containsAntibioticInterpCondition && containsSuppressFromAnalysisAction) {
            validationWarnings.add(ANALYSIS_RESULT_SUPPRESSION_CONFLICT);
        }
    }

    private void checkNoSuppressAnalysisActionWithAesResultCondition() {
        if (containsAesResultCondition && containsSuppressFromAnalysisAction) {
            validationWarnings.add(AES_RESULT_SUPPRESSION_CONFLICT);
        }
    }

    private void checkNoSuppressFromAnalysisActionWithPhenotypeConditions() {
        // Any phenotype condition counts here, whatever organism it names.
        if (phenotypeConditions.size() > 0 && containsSuppressFromAnalysisAction) {
            validationWarnings.add(PHENOTYPE_SUPPRESSION_CONFLICT);
        }
    }

    private void checkAllPhenotypeConditionsApplyToSameOrganism() {
        // validateOrganismConsistency returns true for zero or one phenotype condition, so this
        // only warns when two or more taxon mnemos differ.
        if (!validateOrganismConsistency()) {
            validationWarnings.add(PHENOTYPE_ORGANISM_CONFLICT);
        }
    }

    private void checkNoOrganismConditionWithPhenotypeCondition() {
        if (containsOrganismCondition && phenotypeConditions.size() > 0) {
            validationWarnings.add(CONDITION_CONFLICT_ORG_PHENOTYPE);
        }
    }

    private void checkNoUnresolvedOrganismConditionWithPhenotypeCondition() {
        if (containsUnresolvedOrganismCondition && phenotypeConditions.size() > 0) {
            validationWarnings.add(CONDITION_CONFLICT_UNRESOLVED_ORG_PHENOTYPE);
        }
    }

    private void checkNoAutoPrelimActionWithoutAllOtherAntibioticsFinalCondition() {
        // An auto preliminary action needs an all-other-antibiotics-final condition, but not the
        // reverse: that condition without an auto preliminary action passes.
        if (containsAutoPrelimAction && !containsAllOtherAntibioticsFinalCondition) {
            validationWarnings.add(PRELIM_ACTION_WITHOUT_PROPER_CONDITION);
        }
    }

    private void checkNoSuppressActionsWithAllOtherAntibioticsFinalCondition() {
        // Any one of the three actions is enough to warn; coded comment and auto preliminary
        // actions are allowed alongside this condition.
        if (containsAllOtherAntibioticsFinalCondition && (containsSuppressFromAnalysisAction
                || containsSuppressFromReportingAction || containsStopForReviewAction)) {
            validationWarnings.add(LAST_FINAL_CONDITION_WITH_IMPROPER_ACTIONS);
        }
    }

    private void checkNoAutoPrelimActionWithAnalysisDependentConditions() {
        // Phenotype conditions count as analysis-dependent here, just like AES, interpretation and
        // MIC conditions.
        if (containsAutoPrelimAction && (containsAesResultCondition || containsAntibioticInterpCondition
                || containsAntibioticMICCondition || phenotypeConditions.size() > 0)) {
            validationWarnings.add(AUTO_PRELIM_ACTION_WITH_IMPROPER_CONDITIONS);
        }
    }

    private void checkNoSuppressFromkAnalysisActionWithConditionsContainingDeducedDrugs(BioARTRuleInfo rule) {
        // The two flags only gate the comparison. The warning also needs at least one drug that
        // appears both in the rule's drugs suppressed from analysis and in its deduced drugs used
        // in conditions. For example, suppressed [X, Y] and deduced [Y] share Y and warn, while
        // deduced [Z] does not.
        if (containsSuppressFromAnalysisAction && containsDeducedDrugs) {
            List<VitekDrugInfo> drugsSuppressedFromAnalysis = rule.getDrugsSuppressedFromAnalysis();
            List<VitekDrugInfo> deducedDrugs = rule.getDeducedDrugsUsedInConditions();
            if (CollectionUtils.containsAny(drugsSuppressedFromAnalysis, deducedDrugs)) {
                validationWarnings.add(DEDUCED_DRUG_SUPPRESS_ANALYSIS_CONFLICT);
            }
        }
    }

    private void checkDuplicateIsolateConditionWithAllowedActions() {

        if (containsDuplicateIsolateCondition) {

            if (containsAllOtherAntibioticsFinalCondition) {
                validationWarnings.add(DUPLICATE_ISOLATE_CONDITION_CONFLICT);
            }

            // Duplicate isolate rules reject coded comment, auto preliminary and stop-for-review
            // actions; both suppress actions pass.
            if (containsCodedCommentAction || containsAutoPrelimAction || containsStopForReviewAction) {
                validationWarnings.add(DUPLICATE_ISOLATE_ACTIONS_CONFLICT);
            }

        }
    }

    private void checkDiscrepantIsolateCondition() {
        if (containsDiscrepantIsolateCondition) {

            if (containsAllOtherAntibioticsFinalCondition) {
                validationWarnings.add(DISCREPANT_ISOLATE_CONDITION_CONFLICT);
            }

            // Unlike the duplicate isolate check, stop-for-review is allowed here; only coded
            // comment and auto preliminary actions conflict.
            if (containsCodedCommentAction || containsAutoPrelimAction) {
                validationWarnings.add(DISCREPANT_ISOLATE_ACTIONS_CONFLICT);
            }

        }
    }

    private void checkQcNotPerformedConditionWithAllowedActions() {
        if (containsQcNotPerformedCondition) {
            // With a QC-not-performed condition, either suppress action or a coded comment warns;
            // stop-for-review and auto preliminary actions pass.
            if (containsSuppressFromAnalysisAction || containsSuppressFromReportingAction || containsCodedCommentAction) {
                validationWarnings.add(QC_NOT_PERFORMED_ACTIONS_CONFLICT);
            }
        }
    }

    /**
     * Recursively search taxon in current branch of taxonomy tree, and return reference to found taxon.
     *
     * @param group
     *      Taxon from which to start search (recursively)
     * @param taxon
     *      Taxon to find
     * @return
     *      taxon found or null if no mnemo matches in whole tree branch
     */
    protected TaxonInfo findTaxon(TaxonInfo group, TaxonInfo taxon) {
        // A null group returns the sought taxon itself rather than null, so a call with no tree to
        // search gives back the input unchanged.
        if (group == null) {
            return taxon;
        }
        // Matching is by mnemo only: first the group itself, then depth-first through its children
        // in order. The first match found wins, so a mnemo that repeats in the tree resolves to
        // its earliest occurrence in that order. The group's mnemo must be non-null for equals to
        // work.
        if (group.getMnemo().equals(taxon.getMnemo())) {
            return group;
        }
        else {
            for (TaxonInfo child : group.getChildren()) {
                TaxonInfo result = findTaxon(child, taxon);
                if (result != null) {
                    return result;
                }
            }
            // Reached only after the group and every descendant failed to match.
            return null;
        }
    }



    /** For given rule, check and mark what actions it contains */
    private void markContainedActions(BioARTRuleInfo rule) {
        // Actions of types not tested in setFlagsForAction set no flag and are otherwise ignored.
        for (BioARTActionInfo action : rule.getActions()) {
            setFlagsForAction(action);
        }
    }

    /** For given action info, set flags if action with given class is found. */
    private void setFlagsForAction(BioARTActionInfo action) {
        // Only the first matching branch sets a flag, so an action that is an instance of several
        // listed types counts as one kind only.
        if (action instanceof BioARTSuppressFromAnalysisActionInfo) {
            containsSuppressFromAnalysisAction = true;
        }
        else if (action instanceof BioARTAutoPreliminaryActionInfo) {
            containsAutoPrelimAction = true;
        }
        else if (action instanceof BioARTSuppressFromReportingActionInfo) {
            containsSuppressFromReportingAction = true;
        }
        else if (action instanceof BioARTStopForReviewActionInfo) {
            containsStopForReviewAction = true;
        }
        else if (action instanceof BioARTCodedCommentActionInfo) {
            containsCodedCommentAction = true;
        }
    }

    /**
     * For given rule, determine flags on what conditions rule contains.
     */
    private void markContainedConditions(BioARTRuleInfo rule) {
        for (BioARTConditionInfo condition : rule.getConditions()) {
            setFlagsForCondition(condition);
        }
    }

    /** For given condition, determine what it is and set appropriate flag */
    private void setFlagsForCondition(BioARTConditionInfo condition) {
        // The else-if order decides which flag is set for a condition that is an instance of more
        // than one listed type, because only the first match counts. Condition types not listed
        // set nothing.
        if (condition instanceof BioARTOrganismConditionInfo) {
            containsOrganismCondition = true;
        }
        else if (condition instanceof BioARTUnresolvedOrganismConditionInfo) {
            containsUnresolvedOrganismCondition = true;
        }
        else if (condition instanceof BioARTAntibioticInterpretationConditionInfo) {
            containsAntibioticInterpCondition = true;
        }
        else if (condition instanceof BioARTPhenotypeConditionInfo) {
            // Each phenotype condition is appended, so repeated ones are all kept and each is
            // compared in validateOrganismConsistency.
            phenotypeConditions.add((BioARTPhenotypeConditionInfo) condition);
        }
        else if (condition instanceof BioARTAesConfidenceConditionInfo) {
            containsAesResultCondition = true;
        }
        else if (condition instanceof BioARTAllOtherAntibioticsFinalCondtionInfo) {
            containsAllOtherAntibioticsFinalCondition = true;
        }
        else if (condition instanceof BioARTAntibioticMicConditionInfo) {
            containsAntibioticMICCondition = true;
        }
        else if (condition instanceof BioARTAntibioticConditionInfo) {
            // we found antibiotic condition, but is it actively applied to deduced drugs
            if (((BioARTAntibioticConditionInfo) condition).getAntibioticType() != null
                    && ((BioARTAntibioticConditionInfo) condition).getAntibioticType().isDeduced()) {
                // deduced drugs used in condition
                containsDeducedDrugs = true;
            }
        }
        else if (condition instanceof BioArtDuplicateIsolateConditionInfo) {
            containsDuplicateIsolateCondition = true;
        }
        else if (condition instanceof BioARTQcNotPerformedConditionInfo) {
            containsQcNotPerformedCondition = true;
        }
        else if (condition instanceof BioArtDiscrepantIsolateConditionInfo) {
            containsDiscrepantIsolateCondition = true;
        }
        else if (condition instanceof BioARTTestConditionInfo) {
            containsTestResultsCondition = true;
        }
    }

    /**
     * Checks if all phenotype conditions contained in rule relate to same organism. This is important because their
     * results are evaluated in same tree branch, otherwise phenotype condition requiring for example Streptococcus
     * and phenotype probably requiring S. aureus would be never true at the same time.
     *
     * @return true if consistent and everything may be OK, or false if there are conflicting organisms.
     */
    private boolean validateOrganismConsistency() {
        // The first phenotype condition's mnemo becomes the reference, and each later mnemo must
        // equal it; while the reference is still null, the next mnemo takes its place. Example:
        // mnemos A, A, B return false at the third; A, A returns true; an empty list returns true.
        String acceptableMnemo = null;
        for (int i = 0; i < phenotypeConditions.size(); i++) {
            String taxonMnemo = phenotypeConditions.get(i).getTaxonMnemo();
            if (acceptableMnemo == null) {
                // this is first mnemo, so it is always OK (and selects what is OK in tree)
                acceptableMnemo = taxonMnemo;
            }
            else {
                if (!taxonMnemo.equals(acceptableMnemo)) {
                    // this mnemo differs from the first one, so there is conflict
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * These three accessors report flags from the most recent checkRuleValidity pass, so they mean
     * something only after it. This one is true if the rule has either side of the pairing between
     * the all-other-final condition and the auto preliminary action.
     */
    protected boolean isConflictComponentsForAOL() {
        return containsAllOtherAntibioticsFinalCondition || containsAutoPrelimAction;
    }

    protected boolean hasOrganismCondition() {
        // Phenotype conditions count as organism conditions here, since each one names a taxon
        // mnemo.
        return containsOrganismCondition || containsUnresolvedOrganismCondition || !phenotypeConditions.isEmpty();
    }

    protected boolean hasAntibioticResultCondition() {
        // Test result and phenotype conditions count as antibiotic result conditions alongside MIC
        // and interpretation ones; AES conditions do not.
        return containsAntibioticMICCondition || containsAntibioticInterpCondition || containsTestResultsCondition
                || !phenotypeConditions.isEmpty();
    }
}
