// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a phenotype of a taxon for a drug family.
package com.melvetor.microbio.antibiogram.vo.phenotype;

import java.io.Serializable;

/**
 * A phenotype of the knowledge base: the mnemonic of its taxon, the drug family it belongs to and
 * the name of its resistance mechanism.
 */
public class AtbgPhenotypeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mnemo;
    private final int drugFamilyKey;
    private final String resistanceMechanismName;

    public AtbgPhenotypeVO(String mnemo, int drugFamilyKey, String resistanceMechanismName) {
        this.mnemo = mnemo;
        this.drugFamilyKey = drugFamilyKey;
        this.resistanceMechanismName = resistanceMechanismName;
    }

    public String getMnemo() {
        return mnemo;
    }

    public int getDrugFamilyKey() {
        return drugFamilyKey;
    }

    public String getResistanceMechanismName() {
        return resistanceMechanismName;
    }
}
