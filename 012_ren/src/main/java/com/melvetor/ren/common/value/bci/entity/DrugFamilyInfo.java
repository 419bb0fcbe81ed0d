/*
 * Data-management entity for a drug family: a name and key plus phenotype names and keys, set once
 * by the constructor with no setters. accept routes visitors to visit(DrugFamilyInfo).
 */
package com.melvetor.ren.common.value.bci.entity;


public class DrugFamilyInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String[] phenotypeNames;
    private String drugFamilyName;
    private Integer[] phenotypeKeys;
    private Integer drugFamilyKey;

    /**
     * The int key is boxed to Integer here, so getDrugFamilyKey never returns null for objects
     * built this way. Both arrays are kept as given, without copying.
     */
    public DrugFamilyInfo(String drugFamilyName, int drugFamilyKey, String[] phenotypeNames, Integer[] phenotypeKeys) {
        this.drugFamilyName = drugFamilyName;
        this.drugFamilyKey = drugFamilyKey;
        this.phenotypeNames = phenotypeNames;
        this.phenotypeKeys = phenotypeKeys;
    }

    public String[] getPhenotypeNames() {
        return phenotypeNames;
    }

    public String getDrugFamilyName() {
        return drugFamilyName;
    }

    public Integer[] getPhenotypeKeys() {
        return phenotypeKeys;
    }

    public Integer getDrugFamilyKey() {
        return drugFamilyKey;
    }

    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
