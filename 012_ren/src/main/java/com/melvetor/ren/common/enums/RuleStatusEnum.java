/*
 * Four rule states as AbstractEnum constants, each with a code for lookup and a number for
 * storage.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Status of a bioART rule.
 */
public class RuleStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final RuleStatusEnum ACTIVE = new RuleStatusEnum("ACTIVE");
    public static final RuleStatusEnum INACTIVE = new RuleStatusEnum("INACTIVE");
    public static final RuleStatusEnum INACTIVE_WITH_COMMENT = new RuleStatusEnum("INACTIVE_WITH_COMMENT");
    public static final RuleStatusEnum DELETED = new RuleStatusEnum("DELETED");

    private RuleStatusEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static RuleStatusEnum fromCode(String code) {
        // An unknown code gives null, so a caller must check the result before calling getNumber
        // on it.
        return getEnum(RuleStatusEnum.class, code);
    }

    /** The number of the status, as stored with a rule. */
    public int getNumber() {
        if (this == ACTIVE) {
            return 0;
        } else if (this == INACTIVE) {
            return 1;
        } else if (this == INACTIVE_WITH_COMMENT) {
            return 2;
        }
        // DELETED, the only constant left after the three branches, gets 3; the numbers 0 to 3
        // follow the order in which the constants are declared.
        return 3;
    }
}
