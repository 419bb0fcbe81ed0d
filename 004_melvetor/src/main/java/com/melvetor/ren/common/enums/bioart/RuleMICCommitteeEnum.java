/*
 * Typed string constant for the breakpoint committee of a rule's MIC; CLSI is the only one, and
 * the private constructor allows no other.
 */
package com.melvetor.ren.common.enums.bioart;

import com.melvetor.common.util.AbstractEnum;

/**
 * Breakpoint committee of the MIC of a bioART rule.
 */
public class RuleMICCommitteeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final RuleMICCommitteeEnum CLSI = new RuleMICCommitteeEnum("CLSI");

    private RuleMICCommitteeEnum(String code) {
        super(code);
    }
}
