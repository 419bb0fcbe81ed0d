/*
 * Three outcomes of the preliminary expert check as AbstractEnum constants, each code equal to its
 * field name; the private constructor allows no other outcome, so callers can compare by
 * reference.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Result of the expert check of preliminary results of a drug family.
 */
public class PreliminaryExpertizationStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final PreliminaryExpertizationStatusEnum NON_FINAL_DRUGS_IN_FAMILY = new PreliminaryExpertizationStatusEnum("NON_FINAL_DRUGS_IN_FAMILY");
    public static final PreliminaryExpertizationStatusEnum OK = new PreliminaryExpertizationStatusEnum("OK");
    public static final PreliminaryExpertizationStatusEnum TERMINATED_DRUGS_IN_FAMILY = new PreliminaryExpertizationStatusEnum("TERMINATED_DRUGS_IN_FAMILY");

    private PreliminaryExpertizationStatusEnum(String code) {
        super(code);
    }
}
