/*
 * Two rule categories as static constants; the private constructor makes ANALYSIS_MESSAGE and
 * PRODUCT_LIMITATION the only values, and the class has no behaviour beyond their codes.
 */
package com.melvetor.ren.common.enums.bioart;

import com.melvetor.common.util.AbstractEnum;

/**
 * Category of a bioART rule.
 */
public class RuleCategoryEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final RuleCategoryEnum ANALYSIS_MESSAGE = new RuleCategoryEnum("ANALYSIS_MESSAGE");
    public static final RuleCategoryEnum PRODUCT_LIMITATION = new RuleCategoryEnum("PRODUCT_LIMITATION");

    private RuleCategoryEnum(String code) {
        super(code);
    }
}
