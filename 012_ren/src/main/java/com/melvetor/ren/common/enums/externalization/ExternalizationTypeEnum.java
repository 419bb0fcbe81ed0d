/*
 * Kinds of content a media can be found to hold, each mapped by getSystemMessageCode to the
 * message that reports it: NONE, BACKUP and the remaining kinds get three different codes.
 */
package com.melvetor.ren.common.enums.externalization;

import com.melvetor.common.message.SystemMessageCode;
import com.melvetor.common.util.AbstractEnum;

/**
 * Kind of data on an externalization media.
 */
public class ExternalizationTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ExternalizationTypeEnum AUDIT_HISTORY_REPORT = new ExternalizationTypeEnum("AUDIT_HISTORY_REPORT");
    public static final ExternalizationTypeEnum BACKUP = new ExternalizationTypeEnum("BACKUP");
    public static final ExternalizationTypeEnum EXPORT = new ExternalizationTypeEnum("EXPORT");
    public static final ExternalizationTypeEnum NONE = new ExternalizationTypeEnum("NONE");

    private ExternalizationTypeEnum(String code) {
        super(code);
    }

    /** The message telling the user that the media holds this kind of data (or none). */
    public SystemMessageCode getSystemMessageCode() {
        // Identity checks in order, NONE first and then BACKUP; the return type is the
        // SystemMessageCode base, so callers handle the result like any other code.
        if (this == NONE) {
            return ExternalizationSystemMessageCode.NO_MEDIA_HAS_BEEN_INSERTED_OR_MEDIA_IS_DAMAGED;
        } else if (this == BACKUP) {
            return ExternalizationSystemMessageCode.REN_CLIENT_MEDIA_NOT_BLANK;
        }
        // AUDIT_HISTORY_REPORT and EXPORT both end here, as would any new constant.
        return ExternalizationSystemMessageCode.MEDIA_IS_NOT_EMPTY;
    }
}
