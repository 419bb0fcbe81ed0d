/*
 * Two alarm reasons, one per failed operation, as static constants behind a private constructor;
 * ApplicationEventEnum has audit events of the same names, but the two are separate types.
 */
package com.melvetor.ren.common.enums.externalization.backup;

import com.melvetor.common.util.AbstractEnum;

/**
 * Why a backup or restore alarm was raised.
 */
public class BackupRestoreAlarmReasonEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final BackupRestoreAlarmReasonEnum BACKUP_FAILED = new BackupRestoreAlarmReasonEnum("BACKUP_FAILED");
    public static final BackupRestoreAlarmReasonEnum RESTORE_FAILED = new BackupRestoreAlarmReasonEnum("RESTORE_FAILED");

    private BackupRestoreAlarmReasonEnum(String code) {
        super(code);
    }
}
