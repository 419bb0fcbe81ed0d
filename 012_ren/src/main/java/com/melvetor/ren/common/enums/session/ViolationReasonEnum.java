/*
 * Lists seven codes for a refused log-in as AbstractEnum constants, covering account state,
 * credential and group-membership checks, with UNKNOWN_FAILURE as the one code that names no
 * specific cause. The private constructor keeps these the only instances created here.
 */
package com.melvetor.ren.common.enums.session;

import com.melvetor.common.util.AbstractEnum;

/**
 * Why a log-in was refused (security violation).
 */
public class ViolationReasonEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ViolationReasonEnum ACCOUNT_DISABLED = new ViolationReasonEnum("ACCOUNT_DISABLED");
    public static final ViolationReasonEnum ACCOUNT_LOCKED = new ViolationReasonEnum("ACCOUNT_LOCKED");
    public static final ViolationReasonEnum INVALID_USER_OR_PASSWORD = new ViolationReasonEnum("INVALID_USER_OR_PASSWORD");
    public static final ViolationReasonEnum NOT_RENAISSANCE_GROUP_MEMBER = new ViolationReasonEnum("NOT_RENAISSANCE_GROUP_MEMBER");
    public static final ViolationReasonEnum PASSWORD_EXPIRED = new ViolationReasonEnum("PASSWORD_EXPIRED");
    public static final ViolationReasonEnum TOO_MANY_GROUPS = new ViolationReasonEnum("TOO_MANY_GROUPS");
    public static final ViolationReasonEnum UNKNOWN_FAILURE = new ViolationReasonEnum("UNKNOWN_FAILURE");

    private ViolationReasonEnum(String code) {
        super(code);
    }
}
