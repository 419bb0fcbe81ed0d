// Stand-in for the expert system API (com.melvetor.aes): the findings of the expertise for one drug family of one taxon.
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The findings for one drug family of one taxon: the MIC corrections counted and the phenotypes of
 * the family (all, consistent, recognized, best observed, best corrected).
 */
public class AntibiogramTaxonDrugFamily implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String taxonMnemo;
    private final int drugFamilyKey;
    private final String drugFamilyName;
    private final int micCorrectionCount;
    private final int micCorrectionCountMoreSusceptible;
    private final List<Phenotype> nestedPhenotypes;
    private final List<Phenotype> consistentPhenotypes;
    private final List<Phenotype> recognizedPhenotypes;
    private final List<Phenotype> bestObservedPhenotypes;
    private final List<Phenotype> bestCorrectedPhenotypes;

    public AntibiogramTaxonDrugFamily(String taxonMnemo, int drugFamilyKey, String drugFamilyName,
            int micCorrectionCount, int micCorrectionCountMoreSusceptible, List<Phenotype> nestedPhenotypes,
            List<Phenotype> consistentPhenotypes, List<Phenotype> recognizedPhenotypes,
            List<Phenotype> bestObservedPhenotypes, List<Phenotype> bestCorrectedPhenotypes) {
        this.taxonMnemo = taxonMnemo;
        this.drugFamilyKey = drugFamilyKey;
        this.drugFamilyName = drugFamilyName;
        this.micCorrectionCount = micCorrectionCount;
        this.micCorrectionCountMoreSusceptible = micCorrectionCountMoreSusceptible;
        this.nestedPhenotypes = new ArrayList<Phenotype>(nestedPhenotypes);
        this.consistentPhenotypes = new ArrayList<Phenotype>(consistentPhenotypes);
        this.recognizedPhenotypes = new ArrayList<Phenotype>(recognizedPhenotypes);
        this.bestObservedPhenotypes = new ArrayList<Phenotype>(bestObservedPhenotypes);
        this.bestCorrectedPhenotypes = new ArrayList<Phenotype>(bestCorrectedPhenotypes);
    }

    public String getTaxonMnemo() {
        return taxonMnemo;
    }

    public int getDrugFamilyKey() {
        return drugFamilyKey;
    }

    public String getDrugFamilyName() {
        return drugFamilyName;
    }

    public int getMicCorrectionCount() {
        return micCorrectionCount;
    }

    public int getMicCorrectionCountMoreSusceptible() {
        return micCorrectionCountMoreSusceptible;
    }

    public List<Phenotype> getNestedPhenotypes() {
        return nestedPhenotypes;
    }

    public List<Phenotype> getConsistentPhenotypes() {
        return consistentPhenotypes;
    }

    public List<Phenotype> getRecognizedPhenotypes() {
        return recognizedPhenotypes;
    }

    public List<Phenotype> getBestObservedPhenotypes() {
        return bestObservedPhenotypes;
    }

    public List<Phenotype> getBestCorrectedPhenotypes() {
        return bestCorrectedPhenotypes;
    }

    private List<Object> values() {
        return Arrays.<Object>asList(taxonMnemo, Integer.valueOf(drugFamilyKey), drugFamilyName,
                Integer.valueOf(micCorrectionCount), Integer.valueOf(micCorrectionCountMoreSusceptible),
                nestedPhenotypes, consistentPhenotypes, recognizedPhenotypes, bestObservedPhenotypes,
                bestCorrectedPhenotypes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AntibiogramTaxonDrugFamily && values().equals(((AntibiogramTaxonDrugFamily) other).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }
}
