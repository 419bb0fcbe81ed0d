// Stand-in for the expert system API (com.melvetor.aes): a taxon considered by the expertise.
package com.melvetor.aes.vo.expert.antibiogram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A taxon considered by the expertise, with the findings for each of its drug families.
 */
public class AntibiogramTaxon implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mnemo;
    private final List<AntibiogramTaxonDrugFamily> nestedTaxonDrugFamilies;

    public AntibiogramTaxon(String mnemo, List<AntibiogramTaxonDrugFamily> nestedTaxonDrugFamilies) {
        this.mnemo = mnemo;
        this.nestedTaxonDrugFamilies = new ArrayList<AntibiogramTaxonDrugFamily>(nestedTaxonDrugFamilies);
    }

    public String getMnemo() {
        return mnemo;
    }

    public List<AntibiogramTaxonDrugFamily> getNestedTaxonDrugFamilies() {
        return nestedTaxonDrugFamilies;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AntibiogramTaxon && Objects.equals(mnemo, ((AntibiogramTaxon) other).mnemo)
                && nestedTaxonDrugFamilies.equals(((AntibiogramTaxon) other).nestedTaxonDrugFamilies);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mnemo);
    }

    @Override
    public String toString() {
        return "AntibiogramTaxon[" + mnemo + "]";
    }
}
