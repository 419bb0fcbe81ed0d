/*
 * Defines the two context codes an audit trail entry can carry, APPLICATION and ISOLATE, as fixed
 * AbstractEnum constants; toEnum maps a stored code back to its constant through the inherited
 * getEnum lookup.
 */
package com.melvetor.ren.common.enums.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;

/**
 * Context of an audit trail entry: an isolate or the application.
 */
public class RenSessionAuditContextTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final RenSessionAuditContextTypeEnum APPLICATION = new RenSessionAuditContextTypeEnum("APPLICATION");
    public static final RenSessionAuditContextTypeEnum ISOLATE = new RenSessionAuditContextTypeEnum("ISOLATE");

    /**
     * Private, so the two constants above are the only instances this class creates.
     */
    private RenSessionAuditContextTypeEnum(String code) {
        super(code);
    }

    /** The constant with this code, or null when there is none. */
    public static RenSessionAuditContextTypeEnum toEnum(String code) {
        return getEnum(RenSessionAuditContextTypeEnum.class, code);
    }
}
