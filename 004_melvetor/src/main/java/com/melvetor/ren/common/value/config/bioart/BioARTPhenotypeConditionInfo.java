/*
 * A BioART condition on phenotypes of a taxon for one drug family, set wholly in the constructor.
 * Only taxonMnemo, phenotypeList and drugFamilyKey have getters, so the short text shows just
 * those three; taxonName, drugFamilyName and organismIsChild stay out of it.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.value.config.PhenotypeInfo;
import java.util.List;

public class BioARTPhenotypeConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private String taxonMnemo;
    private List<PhenotypeInfo> phenotypeList;
    private int drugFamilyKey;
    private String taxonName;
    private String drugFamilyName;
    private boolean organismIsChild;

    /**
     * The argument order differs from the field order: taxon name follows the mnemonic, drug
     * family key precedes its name, and the flag comes last.
     */
    public BioARTPhenotypeConditionInfo(long id, String taxonMnemo, String taxonName, int drugFamilyKey, String drugFamilyName, List<PhenotypeInfo> phenotypeList, boolean organismIsChild) {
        this.id = id;
        this.taxonMnemo = taxonMnemo;
        this.taxonName = taxonName;
        this.drugFamilyKey = drugFamilyKey;
        this.drugFamilyName = drugFamilyName;
        this.phenotypeList = phenotypeList;
        this.organismIsChild = organismIsChild;
    }

    public String getTaxonMnemo() {
        return taxonMnemo;
    }

    public List<PhenotypeInfo> getPhenotypeList() {
        return phenotypeList;
    }

    public int getDrugFamilyKey() {
        return drugFamilyKey;
    }
}
