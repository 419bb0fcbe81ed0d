/*
 * Records one change of a drug's therapeutic interpretation, with its reason, the therapeutic and
 * MIC guideline names in force, any forcing rules and the recognized phenotypes blamed for it. The
 * first constructor builds it from an interpreted-drug result and its antibiotic family,
 * optionally validating guidelines and phenotypes; the second serves only the
 * test-for-detection-of-resistance-mechanism reason, which carries no drug result, rules or
 * phenotypes.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.aes.vo.expert.antibiogram.Breakpoint;
import com.melvetor.aes.vo.expert.antibiogram.ForcingRule;
import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.common.util.wo.WOException;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;
import com.melvetor.ren.aes.RenAesAnswer;
import com.melvetor.ren.aes.RenAesForcedResistanceRule;
import com.melvetor.ren.aes.RenAesInterpretationCorrection;
import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import com.melvetor.ren.aes.RenAesParameterSet;
import com.melvetor.ren.aes.RenAesPhenotype;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.RenAssert;

import java.util.Arrays;
import java.util.List;

public class RenAesInterpretationCorrectionImpl implements RenAesInterpretationCorrection {

    private RenAesTherapeuticInterpretation original;
    private RenAesTherapeuticInterpretation corrected;
    private AntibiogramInterpretedDrug result;

    private final AtbgGuidelineVO correctingTherapeuticGuideline;
    private final AtbgGuidelineVO micGuideline;
    private RenAesInterpretationCorrectionReason reason;
    /**
     * Stays null unless the reason is forced, and always null from the second constructor.
     */
    private RenAesForcedResistanceRule[] forcedResistanceRules = null;

    // Empty if no cause was identified
    private RenAesPhenotype[] causes = new RenAesPhenotype[0];

    /**
     * When isValidate is true, all breakpoints must share one guideline key and, without
     * causesOverride, the computed causes must pass validateCauses; failures come from RenAssert.
     */
    public RenAesInterpretationCorrectionImpl(boolean isValidate,
            RenAesAnswer answer,
            AntibiogramInterpretedDrug result,
            RenAesAntibioticFamilyImpl family,
            RenAesInterpretationCorrectionReason reason,
            RenAesTherapeuticInterpretation original,
            RenAesTherapeuticInterpretation corrected,
            RenAesPhenotype[] causesOverride)
            throws WOException {
        if (reason.equals(RenAesInterpretationCorrectionReason.TEST_FOR_DETECTION_OF_RESISTANCE_MECHANISM)) {
            throw new IllegalArgumentException(
                    "Use the other constructor for test-for-detection-of-resistance-mechanism corrections");
        }

        if (isValidate) {
            checkForBreakpointGuidelineErrors(result);
        }

        this.original = original;
        this.corrected = corrected;
        this.result = result;

        // Both guideline names come from the answer's parameter set, not from the drug result.
        correctingTherapeuticGuideline = answer.getParameters().getTherapeuticInterpretationGuideline();
        micGuideline = answer.getParameters().getMICInterpretationGuideline();

        this.reason = reason;

        // Rules are wrapped in list order, so array index i matches list index i; an empty list
        // gives an empty array.
        if (this.reason.isForced()) {
            List<ForcingRule> rules = result.getForceResistanceRules();
            forcedResistanceRules = new RenAesForcedResistanceRule[rules.size()];
            for (int i = 0; i < forcedResistanceRules.length; i++) {
                forcedResistanceRules[i] = new RenAesForcedResistanceRuleImpl(rules.get(i));
            }
        }

        // A non-null override is used as given and skips phenotype validation; otherwise causes
        // come from the result's correcting phenotypes passed through the family with the answer's
        // config.
        if (causesOverride == null) {
            List<Phenotype> correctingPhenotypes = this.result.getTherapeuticCorrectingPhenotypes();
            this.causes = family.getOnlyRecognizedPhenotypes(correctingPhenotypes, answer.getConfig());
            if (isValidate) {
                validateCauses(family);
            }
        } else {
            this.causes = causesOverride;
        }
    }

    /**
     * Fails if any cause is missing from either the consistent or the recognized list; an empty
     * causes array always passes.
     */
    private void validateCauses(final RenAesAntibioticFamilyImpl family) {
        List<RenAesPhenotype> consistentPhenotypes = Arrays.asList(family.getConsistentPhenotypes());
        List<RenAesPhenotype> recognizedPhenotypes = Arrays.asList(family.getRecognizedPhenotypes());
        RenAssert.assertTrue(
                "Correcting Phenotypes should be subset of Consistent",
                consistentPhenotypes.containsAll(Arrays.asList(causes)));
        RenAssert.assertTrue(
                "Correcting Phenotypes should be subset of Recognized",
                recognizedPhenotypes.containsAll(Arrays.asList(causes)));
    }

    /**
     * Only the guidelines come from parameters; result stays null and causes stays empty.
     */
    public RenAesInterpretationCorrectionImpl(RenAesTherapeuticInterpretation original,
            RenAesTherapeuticInterpretation corrected,
            RenAesParameterSet parameters)
            throws WOException {
        this.original = original;
        this.corrected = corrected;

        micGuideline = parameters.getMICInterpretationGuideline();
        correctingTherapeuticGuideline = parameters.getTherapeuticInterpretationGuideline();

        reason = RenAesInterpretationCorrectionReason.TEST_FOR_DETECTION_OF_RESISTANCE_MECHANISM;
    }

    @Override
    public RenAesTherapeuticInterpretation getOriginalValue() {
        return original;
    }

    @Override
    public RenAesTherapeuticInterpretation getCorrectedValue() {
        return corrected;
    }

    @Override
    public RenAesInterpretationCorrectionReason getReason() {
        return reason;
    }

    @Override
    public RenAesForcedResistanceRule[] getForcedResitanceRules() {
        return forcedResistanceRules;
    }

    @Override
    public RenAesPhenotype[] getCorrectingPhenotypes() {
        return causes;
    }

    @Override
    public String getCorrectingTherapeuticGuidelineName() {
        return correctingTherapeuticGuideline.getName();
    }

    @Override
    public String getMICGuidelineName() {
        return micGuideline.getName();
    }

    /**
     * Each breakpoint's guideline key is compared with the first; empty or single-element lists
     * pass. Example: keys 3, 3, 5 fail on the third.
     */
    private static void checkForBreakpointGuidelineErrors(AntibiogramInterpretedDrug interpreted) {
        List<Breakpoint> breakpointSets = interpreted.getBreakpoints();
        if (!breakpointSets.isEmpty()) {
            int guidelineKey = breakpointSets.get(0).getGuidelineKey();
            for (int i = 1; i < breakpointSets.size(); i++) {
                RenAssert.assertEquals(
                        "Breakpoint guidelines must all me the same",
                        guidelineKey,
                        breakpointSets.get(i).getGuidelineKey());
            }
        }
    }
}
