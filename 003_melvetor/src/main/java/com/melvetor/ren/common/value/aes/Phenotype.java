package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesPhenotypeCategory;
import com.melvetor.ren.aes.RenAesPhenotypeSelectedBy;

public class Phenotype extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean name;
    private String drugFamily;
    private int resistanceMechanismKey;
    private RenAesPhenotypeCategory type;
    private RenAesPhenotypeSelectedBy selectedBy;

    public Phenotype(boolean name, RenAesPhenotypeCategory type, RenAesPhenotypeSelectedBy selectedBy, String drugFamily, int resistanceMechanismKey) {
        this.name = name;
        this.type = type;
        this.selectedBy = selectedBy;
        this.drugFamily = drugFamily;
        this.resistanceMechanismKey = resistanceMechanismKey;
    }

    public boolean getName() {
        return name;
    }

    public String getDrugFamily() {
        return drugFamily;
    }

    public int getResistanceMechanismKey() {
        return resistanceMechanismKey;
    }
}
