/*
 * Typed string constants for the two places archived session data are read from, the archive disk
 * or the database; the private constructor allows no third source.
 */
package com.melvetor.ren.common.enums.externalization.sessionarchive;

import com.melvetor.common.util.AbstractEnum;

/**
 * Where archived session data are read from.
 */
public class SessionArchiveSource extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final SessionArchiveSource ARCHIVE_DISK = new SessionArchiveSource("ARCHIVE_DISK");
    public static final SessionArchiveSource DATABASE = new SessionArchiveSource("DATABASE");

    private SessionArchiveSource(String code) {
        super(code);
    }
}
