/*
 * Seven value types of a BCI field as AbstractEnum constants, each code equal to its field name;
 * the private constructor allows no other.
 */
package com.melvetor.ren.common.enums.bci;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of the value of a BCI field.
 */
public class BciFieldTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final BciFieldTypeEnum CODE = new BciFieldTypeEnum("CODE");
    public static final BciFieldTypeEnum DATE = new BciFieldTypeEnum("DATE");
    public static final BciFieldTypeEnum FLOAT = new BciFieldTypeEnum("FLOAT");
    public static final BciFieldTypeEnum INDICATOR = new BciFieldTypeEnum("INDICATOR");
    public static final BciFieldTypeEnum SEPARATOR = new BciFieldTypeEnum("SEPARATOR");
    public static final BciFieldTypeEnum TEXT = new BciFieldTypeEnum("TEXT");
    public static final BciFieldTypeEnum TIME = new BciFieldTypeEnum("TIME");

    private BciFieldTypeEnum(String code) {
        super(code);
    }
}
