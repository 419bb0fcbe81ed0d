// Stand-in for the expert system API (com.melvetor.aes): a phenotype: a resistance mechanism (genotype property) of a drug family in a taxon.
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.Objects;

/**
 * A phenotype: a resistance mechanism (genotype property) of a drug family in a taxon; a wild
 * phenotype has no acquired resistance.
 */
public class Phenotype implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int phenotypeKey;
    private final String taxonMnemo;
    private final String taxonName;
    private final int drugFamilyKey;
    private final int genotypePropertyKey;
    private final String genotypePropertyName;
    private final boolean wild;

    public Phenotype(int phenotypeKey, String taxonMnemo, String taxonName, int drugFamilyKey,
            int genotypePropertyKey, String genotypePropertyName, boolean wild) {
        this.phenotypeKey = phenotypeKey;
        this.taxonMnemo = taxonMnemo;
        this.taxonName = taxonName;
        this.drugFamilyKey = drugFamilyKey;
        this.genotypePropertyKey = genotypePropertyKey;
        this.genotypePropertyName = genotypePropertyName;
        this.wild = wild;
    }

    public int getPhenotypeKey() {
        return phenotypeKey;
    }

    public String getTaxonMnemo() {
        return taxonMnemo;
    }

    public String getTaxonName() {
        return taxonName;
    }

    public int getDrugFamilyKey() {
        return drugFamilyKey;
    }

    public int getGenotypePropertyKey() {
        return genotypePropertyKey;
    }

    public String getGenotypePropertyName() {
        return genotypePropertyName;
    }

    public boolean isWild() {
        return wild;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Phenotype)) {
            return false;
        }
        Phenotype rhs = (Phenotype) other;
        return phenotypeKey == rhs.phenotypeKey && drugFamilyKey == rhs.drugFamilyKey
                && genotypePropertyKey == rhs.genotypePropertyKey && wild == rhs.wild
                && Objects.equals(taxonMnemo, rhs.taxonMnemo) && Objects.equals(taxonName, rhs.taxonName)
                && Objects.equals(genotypePropertyName, rhs.genotypePropertyName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(phenotypeKey), taxonMnemo, Integer.valueOf(drugFamilyKey),
                Integer.valueOf(genotypePropertyKey));
    }

    @Override
    public String toString() {
        return "Phenotype[" + phenotypeKey + " " + genotypePropertyName + " of family " + drugFamilyKey + " in " + taxonMnemo + "]";
    }
}
