// Stand-in for the expert system API (com.melvetor.aes): the expertise service; it has no breakpoints, so it expertises nothing.
package com.melvetor.aes.ds.expert;

import com.melvetor.aes.ds.parameter.AesParameterSetVOBS;
import com.melvetor.aes.vo.expert.Answer;
import com.melvetor.aes.vo.expert.Question;
import com.melvetor.aes.vo.expert.ResultInterval;
import com.melvetor.aes.vo.expert.antibiogram.Antibiogram;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramDeducedDrug;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramInterpretedDrug;
import com.melvetor.aes.vo.expert.antibiogram.AntibiogramTaxon;
import com.melvetor.aes.vo.expert.antibiogram.Phenotype;
import com.melvetor.aes.vo.parameter.AesParameterBooleanVO;
import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.microbio.antibiogram.ds.sample.AtbgInfectionSiteVOBS;
import com.melvetor.microbio.antibiogram.vo.sample.AtbgInfectionSiteVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The expertise service of the stand-in expert system. Questions are made under the active
 * parameter set, with its yes/no parameters as layer activations. The stand-in holds no
 * breakpoints, phenotypes or rules, so it cannot expertise: every answer is unexpertized, with one
 * antibiogram for the default infection site that interprets and deduces nothing, and with every
 * observed drug left unexpertized.
 */
public class AdvancedExpertSystemVOBSImpl implements AdvancedExpertSystemVOBS {

    /** Consistency status of an answer the expert system could not expertise. */
    private static final int UNEXPERTIZED = 4;

    private final AesParameterSetVOBS parameterSets;
    private final AtbgInfectionSiteVOBS infectionSites;
    private final Collection<String> resistanceMechanismTests;

    /**
     * @param resistanceMechanismTests mnemonics of the drugs that are tests for the detection of a
     *            resistance mechanism
     */
    public AdvancedExpertSystemVOBSImpl(AesParameterSetVOBS parameterSets, AtbgInfectionSiteVOBS infectionSites,
            Collection<String> resistanceMechanismTests) {
        this.parameterSets = parameterSets;
        this.infectionSites = infectionSites;
        this.resistanceMechanismTests = new ArrayList<String>(resistanceMechanismTests);
    }

    @Override
    public Question newQuestion() throws DSException {
        AesParameterSetVO active = parameterSets.getActivated();
        Map<String, Boolean> activations = new LinkedHashMap<String, Boolean>();
        for (Map.Entry<String, Serializable> parameter : active.getActivationMap().entrySet()) {
            if (parameter.getValue() instanceof AesParameterBooleanVO) {
                activations.put(parameter.getKey(), Boolean.valueOf(((AesParameterBooleanVO) parameter.getValue()).isValue()));
            }
        }
        return new Question(active.getKey(), activations);
    }

    @Override
    public Answer expertize(Question question) throws DSException {
        if (parameterSets.getParameterSet(question.getParameterSetKey()) == null) {
            throw new DSException("The question names an unknown parameter set " + question.getParameterSetKey());
        }
        AtbgInfectionSiteVO site = infectionSites.getDefaultInfectionSite();
        Antibiogram antibiogram = new Antibiogram(site.getKey(), site.getName(), UNEXPERTIZED,
                Collections.<String, ResultInterval>emptyMap(), Collections.<String, ResultInterval>emptyMap(),
                Collections.<AntibiogramInterpretedDrug>emptyList(), Collections.<AntibiogramDeducedDrug>emptyList(),
                Collections.<AntibiogramTaxon>emptyList(), Collections.<AntibiogramTaxon>emptyList(),
                Collections.<AntibiogramTaxon>emptyList(), Collections.<AntibiogramTaxon>emptyList(),
                Collections.<Phenotype>emptyList(), Collections.<Phenotype>emptyList(),
                Collections.<Phenotype>emptyList(), Collections.<Phenotype>emptyList(), 0, 0, 0, 0, 0, 0);
        List<String> unexpertized = new ArrayList<String>(question.getObservedResults().keySet());
        return new Answer(question, UNEXPERTIZED, Collections.singletonList(antibiogram), unexpertized, 0);
    }

    @Override
    public boolean isTestForDetectionOnResistanceMechanism(String drugMnemo) {
        return resistanceMechanismTests.contains(drugMnemo);
    }
}
