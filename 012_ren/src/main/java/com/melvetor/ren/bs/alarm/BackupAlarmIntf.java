package com.melvetor.ren.bs.alarm;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;

/**
 * Contract for raising backup/restore alarms, tagged with a reason code and the affected file
 * name.
 */
public interface BackupAlarmIntf {

	/**
	 * Adds a Backup/Restore alarm and sends it
	 * @param reasonCode
	 * @param systemMessage
	 * @param fileName The file name to add in the alarm log file parameter
	 * @throws RenDSInternalException
	 */
	public boolean addBackupRestoreAlarm(BackupRestoreAlarmReasonEnum reasonCode, SystemMessage systemMessage, String fileName) throws RenDSInternalException;

	
}
