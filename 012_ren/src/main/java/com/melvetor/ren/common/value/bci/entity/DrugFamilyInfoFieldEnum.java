/*
 * Single constant naming the DrugFamilyInfo field that getField can read: "drugFamilyName"
 * resolves to getDrugFamilyName. The phenotype arrays and the key have no constant.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link DrugFamilyInfo} that are mapped to data-management (LIS) fields.
 */
public class DrugFamilyInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    public static final DrugFamilyInfoFieldEnum DRUG_FAMILY_NAME = new DrugFamilyInfoFieldEnum("DRUG_FAMILY_NAME", "drugFamilyName");

    private DrugFamilyInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
