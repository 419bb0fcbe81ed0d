/*
 * Five kinds of entity a BCI code translation can apply to, as AbstractEnum constants whose codes
 * equal their field names; the private constructor allows no other kind.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Kind of entity a BCI code translation is made for.
 */
public class EntityTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final EntityTypeEnum ANTIBIOTIC = new EntityTypeEnum("ANTIBIOTIC");
    public static final EntityTypeEnum OFFLINE_TEST = new EntityTypeEnum("OFFLINE_TEST");
    public static final EntityTypeEnum OFFLINE_TEST_RESULT = new EntityTypeEnum("OFFLINE_TEST_RESULT");
    public static final EntityTypeEnum ORGANISM = new EntityTypeEnum("ORGANISM");
    public static final EntityTypeEnum ORGANISM_QUANTITY = new EntityTypeEnum("ORGANISM_QUANTITY");

    private EntityTypeEnum(String code) {
        super(code);
    }
}
