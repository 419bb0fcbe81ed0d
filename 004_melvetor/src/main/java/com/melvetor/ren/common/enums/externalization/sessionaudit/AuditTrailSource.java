/*
 * Typed string constants for where the audit trail is read from, an archive CD or the database;
 * the private constructor allows no other source.
 */
package com.melvetor.ren.common.enums.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;

/**
 * Where the audit trail is read from.
 */
public class AuditTrailSource extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final AuditTrailSource ARCHIVE_CD = new AuditTrailSource("ARCHIVE_CD");
    public static final AuditTrailSource DATABASE = new AuditTrailSource("DATABASE");

    private AuditTrailSource(String code) {
        super(code);
    }
}
