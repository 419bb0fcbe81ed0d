// Stand-in for the expert system API (com.melvetor.aes): the expertise of an isolate's results for one infection site.
package com.melvetor.aes.vo.expert.antibiogram;

import com.melvetor.aes.vo.expert.ResultInterval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The expertise of an isolate's results for one infection site: the consistency status (as in the
 * answer), the observed and validated results by drug mnemonic, the tested and deduced drugs, the
 * taxa and phenotypes considered, and the counts of discrepancies, phenotype matches and MIC
 * corrections.
 */
public class Antibiogram implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int infectionSiteKey;
    private final String infectionSiteName;
    private final int consistencyStatus;
    private final Map<String, ResultInterval> observedResults;
    private final Map<String, ResultInterval> validatedResults;
    private final List<AntibiogramInterpretedDrug> interpretedDrugs;
    private final List<AntibiogramDeducedDrug> deducedDrugs;
    private final List<AntibiogramTaxon> nestedTaxons;
    private final List<AntibiogramTaxon> consistentTaxons;
    private final List<AntibiogramTaxon> bestObservedTaxons;
    private final List<AntibiogramTaxon> bestCorrectedTaxons;
    private final List<Phenotype> recognizedPhenotypes;
    private final List<Phenotype> consistentPhenotypes;
    private final List<Phenotype> bestObservedPhenotypes;
    private final List<Phenotype> bestCorrectedPhenotypes;
    private final int observedDiscrepancy;
    private final int correctedDiscrepancy;
    private final int observedPhenotypeMatch;
    private final int correctedPhenotypeMatch;
    private final int micCorrectionCount;
    private final int micCorrectionCountMoreSusceptible;

    public Antibiogram(int infectionSiteKey, String infectionSiteName, int consistencyStatus,
            Map<String, ResultInterval> observedResults, Map<String, ResultInterval> validatedResults,
            List<AntibiogramInterpretedDrug> interpretedDrugs, List<AntibiogramDeducedDrug> deducedDrugs,
            List<AntibiogramTaxon> nestedTaxons, List<AntibiogramTaxon> consistentTaxons,
            List<AntibiogramTaxon> bestObservedTaxons, List<AntibiogramTaxon> bestCorrectedTaxons,
            List<Phenotype> recognizedPhenotypes, List<Phenotype> consistentPhenotypes,
            List<Phenotype> bestObservedPhenotypes, List<Phenotype> bestCorrectedPhenotypes,
            int observedDiscrepancy, int correctedDiscrepancy, int observedPhenotypeMatch,
            int correctedPhenotypeMatch, int micCorrectionCount, int micCorrectionCountMoreSusceptible) {
        this.infectionSiteKey = infectionSiteKey;
        this.infectionSiteName = infectionSiteName;
        this.consistencyStatus = consistencyStatus;
        this.observedResults = new LinkedHashMap<String, ResultInterval>(observedResults);
        this.validatedResults = new LinkedHashMap<String, ResultInterval>(validatedResults);
        this.interpretedDrugs = new ArrayList<AntibiogramInterpretedDrug>(interpretedDrugs);
        this.deducedDrugs = new ArrayList<AntibiogramDeducedDrug>(deducedDrugs);
        this.nestedTaxons = new ArrayList<AntibiogramTaxon>(nestedTaxons);
        this.consistentTaxons = new ArrayList<AntibiogramTaxon>(consistentTaxons);
        this.bestObservedTaxons = new ArrayList<AntibiogramTaxon>(bestObservedTaxons);
        this.bestCorrectedTaxons = new ArrayList<AntibiogramTaxon>(bestCorrectedTaxons);
        this.recognizedPhenotypes = new ArrayList<Phenotype>(recognizedPhenotypes);
        this.consistentPhenotypes = new ArrayList<Phenotype>(consistentPhenotypes);
        this.bestObservedPhenotypes = new ArrayList<Phenotype>(bestObservedPhenotypes);
        this.bestCorrectedPhenotypes = new ArrayList<Phenotype>(bestCorrectedPhenotypes);
        this.observedDiscrepancy = observedDiscrepancy;
        this.correctedDiscrepancy = correctedDiscrepancy;
        this.observedPhenotypeMatch = observedPhenotypeMatch;
        this.correctedPhenotypeMatch = correctedPhenotypeMatch;
        this.micCorrectionCount = micCorrectionCount;
        this.micCorrectionCountMoreSusceptible = micCorrectionCountMoreSusceptible;
    }

    public int getInfectionSiteKey() {
        return infectionSiteKey;
    }

    public String getInfectionSiteName() {
        return infectionSiteName;
    }

    public int getConsistencyStatus() {
        return consistencyStatus;
    }

    public Map<String, ResultInterval> getObservedResults() {
        return observedResults;
    }

    public Map<String, ResultInterval> getValidatedResults() {
        return validatedResults;
    }

    public List<AntibiogramInterpretedDrug> getInterpretedDrugs() {
        return interpretedDrugs;
    }

    public List<AntibiogramDeducedDrug> getDeducedDrugs() {
        return deducedDrugs;
    }

    public List<AntibiogramTaxon> getNestedTaxons() {
        return nestedTaxons;
    }

    public List<AntibiogramTaxon> getConsistentTaxons() {
        return consistentTaxons;
    }

    public List<AntibiogramTaxon> getBestObservedTaxons() {
        return bestObservedTaxons;
    }

    public List<AntibiogramTaxon> getBestCorrectedTaxons() {
        return bestCorrectedTaxons;
    }

    public List<Phenotype> getRecognizedPhenotypes() {
        return recognizedPhenotypes;
    }

    public List<Phenotype> getConsistentPhenotypes() {
        return consistentPhenotypes;
    }

    public List<Phenotype> getBestObservedPhenotypes() {
        return bestObservedPhenotypes;
    }

    public List<Phenotype> getBestCorrectedPhenotypes() {
        return bestCorrectedPhenotypes;
    }

    public int getObservedDiscrepancy() {
        return observedDiscrepancy;
    }

    public int getCorrectedDiscrepancy() {
        return correctedDiscrepancy;
    }

    public int getObservedPhenotypeMatch() {
        return observedPhenotypeMatch;
    }

    public int getCorrectedPhenotypeMatch() {
        return correctedPhenotypeMatch;
    }

    public int getMicCorrectionCount() {
        return micCorrectionCount;
    }

    public int getMicCorrectionCountMoreSusceptible() {
        return micCorrectionCountMoreSusceptible;
    }
}
