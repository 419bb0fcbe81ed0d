/*
 * Three rule types, each with a fixed sort rank and a starting rule number; both methods test
 * PREDEFINED, then LOCAL, and treat anything else as CUSTOM.
 */
package com.melvetor.ren.common.enums.bioart;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of a bioART rule: predefined, local or custom.
 */
public class RuleTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final RuleTypeEnum PREDEFINED = new RuleTypeEnum("PREDEFINED");
    public static final RuleTypeEnum LOCAL = new RuleTypeEnum("LOCAL");
    public static final RuleTypeEnum CUSTOM = new RuleTypeEnum("CUSTOM");

    private RuleTypeEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static RuleTypeEnum fromCode(String code) {
        return getEnum(RuleTypeEnum.class, code);
    }

    /** Rank of the type when rules are sorted: predefined, then local, then custom rules. */
    public int getOrder() {
        return this == PREDEFINED ? 0 : this == LOCAL ? 1 : 2;
    }

    /** The first rule number of this type; rule numbers of a type count up from it. */
    public int getRuleIDOffset() {
        // Blocks start at 1, 10000 and 20000, so an offset of 5 within the local block gives
        // 10005; the ranges stay apart only while predefined numbers end below 10000 and local
        // ones below 20000.
        return this == PREDEFINED ? 1 : this == LOCAL ? 10000 : 20000;
    }
}
