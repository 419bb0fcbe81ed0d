/*
 * Declares the drug well kinds of an AST card; only the positive control kind is declared, with a
 * code equal to its field name.
 */
package com.melvetor.ren.common.enums.test;

import com.melvetor.common.util.AbstractEnum;

/**
 * Kind of a drug well of an AST card.
 */
public class DrugWellTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final DrugWellTypeEnum POSITIVE_CONTROL = new DrugWellTypeEnum("POSITIVE_CONTROL");

    private DrugWellTypeEnum(String code) {
        super(code);
    }
}
