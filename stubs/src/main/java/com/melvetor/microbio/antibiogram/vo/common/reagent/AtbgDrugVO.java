// Stand-in for the antibiogram library of the expert system (com.melvetor.microbio.antibiogram): a drug of the knowledge base.
package com.melvetor.microbio.antibiogram.vo.common.reagent;

import java.io.Serializable;
import java.util.Objects;

/**
 * A drug of the expert system's knowledge base: its key, mnemonic, name and drug family name.
 */
public class AtbgDrugVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int key;
    private final String mnemo;
    private final String name;
    private final String drugFamilyName;

    public AtbgDrugVO(int key, String mnemo, String name, String drugFamilyName) {
        this.key = key;
        this.mnemo = mnemo;
        this.name = name;
        this.drugFamilyName = drugFamilyName;
    }

    public int getKey() {
        return key;
    }

    public String getMnemo() {
        return mnemo;
    }

    public String getName() {
        return name;
    }

    public String getDrugFamilyName() {
        return drugFamilyName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AtbgDrugVO && ((AtbgDrugVO) other).key == key && Objects.equals(((AtbgDrugVO) other).mnemo, mnemo);
    }

    @Override
    public int hashCode() {
        return key;
    }

    @Override
    public String toString() {
        return mnemo;
    }
}
