/*
 * Carries one phenotype as five values stored once by the constructor; of these, name, drug family
 * and resistance mechanism key are the ones read back here.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesPhenotypeCategory;
import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;

/**
 * A phenotype AES recognized: its name, category, who selected it, the drug family it concerns
 * and the key of its resistance mechanism.
 */
public class Phenotype extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The category, kept as a typed constant rather than as text.
     */
    private RenAesPhenotypeCategory type;
    private RenAesPhenotypeSelectedBy selectedBy;
    private String drugFamily;
    private int resistanceMechanismKey;

    /**
     * Stores each argument as given with no checks, so null strings or enum values pass straight
     * through.
     */
    public Phenotype(String name, RenAesPhenotypeCategory type, RenAesPhenotypeSelectedBy selectedBy, String drugFamily, int resistanceMechanismKey) {
        this.name = name;
        this.type = type;
        this.selectedBy = selectedBy;
        this.drugFamily = drugFamily;
        this.resistanceMechanismKey = resistanceMechanismKey;
    }

    public String getName() {
        return name;
    }

    public String getDrugFamily() {
        return drugFamily;
    }

    public int getResistanceMechanismKey() {
        return resistanceMechanismKey;
    }
}
