// Stand-in for the expert system API (com.melvetor.aes): a tested drug of an antibiogram and its interpretation.
package com.melvetor.aes.vo.expert.antibiogram;

import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.common.exception.DSException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tested drug: its observed and validated results on the dilution scale, the categories read
 * from them (observed, validated, interpreted, each before and after forcing, and the one to
 * display), the main reason the interpretation changed (0 none, 1 forcing rule, 2 therapeutic
 * correction, 3 MIC correction, 4 none), the breakpoints and rules applied and the phenotypes that
 * corrected it.
 */
public class AntibiogramInterpretedDrug extends AntibiogramDrug {

    private static final long serialVersionUID = 1L;

    private final ResultInterval observedResult;
    private final ResultInterval validatedResult;
    private final InterpretativeCategoryRange observed;
    private final InterpretativeCategoryRange validated;
    private final InterpretativeCategoryRange forcedObserved;
    private final InterpretativeCategoryRange forcedValidated;
    private final InterpretativeCategoryRange forcedInterpreted;
    private final InterpretativeCategoryRange finalForcedInterpreted;
    private final InterpretativeCategoryRange displayableInterpreted;
    private final int mainReasonForChanges;
    private final List<Breakpoint> breakpoints;
    private final List<String> infectionSites;
    private final List<ForcingRule> forceResistanceRules;
    private final List<Phenotype> therapeuticCorrectingPhenotypes;
    private final List<Phenotype> micCorrectingPhenotypes;
    private final boolean micCorrectionFound;
    private final Integer nbOfDillutionAwayToClosestPhenotype;

    /**
     * @param infectionSites simple names of the infection sites the drug has breakpoints for; empty
     *            when it has breakpoints for every site
     * @param nbOfDillutionAwayToClosestPhenotype signed number of dilutions between the observed
     *            result and the closest phenotype, or null when no phenotype was matched
     */
    public AntibiogramInterpretedDrug(String mnemo, String drugMnemo, String name,
            ResultInterval observedResult, ResultInterval validatedResult,
            InterpretativeCategoryRange observed, InterpretativeCategoryRange validated,
            InterpretativeCategoryRange interpreted, InterpretativeCategoryRange forcedObserved,
            InterpretativeCategoryRange forcedValidated, InterpretativeCategoryRange forcedInterpreted,
            InterpretativeCategoryRange finalForcedInterpreted, InterpretativeCategoryRange displayableInterpreted,
            int mainReasonForChanges, List<Breakpoint> breakpoints, List<String> infectionSites,
            List<ForcingRule> forceResistanceRules, List<Phenotype> therapeuticCorrectingPhenotypes,
            List<Phenotype> micCorrectingPhenotypes, boolean micCorrectionFound,
            Integer nbOfDillutionAwayToClosestPhenotype) {
        super(mnemo, drugMnemo, name, interpreted);
        this.observedResult = observedResult;
        this.validatedResult = validatedResult;
        this.observed = observed;
        this.validated = validated;
        this.forcedObserved = forcedObserved;
        this.forcedValidated = forcedValidated;
        this.forcedInterpreted = forcedInterpreted;
        this.finalForcedInterpreted = finalForcedInterpreted;
        this.displayableInterpreted = displayableInterpreted;
        this.mainReasonForChanges = mainReasonForChanges;
        this.breakpoints = new ArrayList<Breakpoint>(breakpoints);
        this.infectionSites = new ArrayList<String>(infectionSites);
        this.forceResistanceRules = new ArrayList<ForcingRule>(forceResistanceRules);
        this.therapeuticCorrectingPhenotypes = new ArrayList<Phenotype>(therapeuticCorrectingPhenotypes);
        this.micCorrectingPhenotypes = new ArrayList<Phenotype>(micCorrectingPhenotypes);
        this.micCorrectionFound = micCorrectionFound;
        this.nbOfDillutionAwayToClosestPhenotype = nbOfDillutionAwayToClosestPhenotype;
    }

    public ResultInterval getObservedResult() {
        return observedResult;
    }

    public ResultInterval getValidatedResult() {
        return validatedResult;
    }

    public InterpretativeCategoryRange getObserved() {
        return observed;
    }

    public InterpretativeCategoryRange getValidated() {
        return validated;
    }

    public InterpretativeCategoryRange getForcedObserved() {
        return forcedObserved;
    }

    public InterpretativeCategoryRange getForcedValidated() {
        return forcedValidated;
    }

    public InterpretativeCategoryRange getForcedInterpreted() {
        return forcedInterpreted;
    }

    public InterpretativeCategoryRange getFinalForcedInterpreted() {
        return finalForcedInterpreted;
    }

    public InterpretativeCategoryRange getDisplayableInterpreted() {
        return displayableInterpreted;
    }

    public int getMainReasonForChanges() {
        return mainReasonForChanges;
    }

    public List<Breakpoint> getBreakpoints() {
        return breakpoints;
    }

    public List<String> getInfectionSites() {
        return infectionSites;
    }

    public boolean doesBreakpointExistForSite(String infectionSiteSimpleName) {
        return infectionSites.contains(infectionSiteSimpleName);
    }

    public List<ForcingRule> getForceResistanceRules() {
        return forceResistanceRules;
    }

    public List<Phenotype> getTherapeuticCorrectingPhenotypes() {
        return therapeuticCorrectingPhenotypes;
    }

    public List<Phenotype> getMicCorrectingPhenotypes() {
        return micCorrectingPhenotypes;
    }

    public boolean isMicCorrectionFound() {
        return micCorrectionFound;
    }

    /**
     * @throws DSException when no phenotype was matched, so there is nothing to count from
     */
    public int getNbOfDillutionAwayToClosestPhenotype() throws DSException {
        if (nbOfDillutionAwayToClosestPhenotype == null) {
            throw new DSException("Drug " + getMnemo() + " matched no phenotype");
        }
        return nbOfDillutionAwayToClosestPhenotype.intValue();
    }

    @Override
    protected List<Object> values() {
        return Arrays.<Object>asList(getMnemo(), getDrugMnemo(), getName(), getInterpreted(), observedResult,
                validatedResult, observed, validated, forcedObserved, forcedValidated, forcedInterpreted,
                finalForcedInterpreted, displayableInterpreted, Integer.valueOf(mainReasonForChanges), breakpoints,
                infectionSites, forceResistanceRules, therapeuticCorrectingPhenotypes, micCorrectingPhenotypes,
                Boolean.valueOf(micCorrectionFound), nbOfDillutionAwayToClosestPhenotype);
    }
}
