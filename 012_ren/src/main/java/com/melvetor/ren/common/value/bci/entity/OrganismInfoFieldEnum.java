/*
 * Only the code and name of an OrganismInfo get mapped-field constants; origin, multi-host code
 * and the selected flag have none.
 */
package com.melvetor.ren.common.value.bci.entity;

/**
 * The fields of a {@link OrganismInfo} that are mapped to data-management (LIS) fields.
 */
public class OrganismInfoFieldEnum extends EntityEnum {

    private static final long serialVersionUID = 1L;

    public static final OrganismInfoFieldEnum CODE = new OrganismInfoFieldEnum("CODE", "code");
    public static final OrganismInfoFieldEnum NAME = new OrganismInfoFieldEnum("NAME", "name");

    private OrganismInfoFieldEnum(String code, String property) {
        super(code, property);
    }
}
