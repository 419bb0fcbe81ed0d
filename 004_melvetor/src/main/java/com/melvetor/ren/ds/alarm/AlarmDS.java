/*
 * Declares the alarm operations offered to callers: listing and counting alarms, acknowledging
 * them, building alarm reports, adding alarms from several sources, and reading feature flags.
 * AlarmDSImpl implements every method by delegating to business services and turning their runtime
 * failures into RenDSInternalException.
 */
package com.melvetor.ren.ds.alarm;

import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.externalization.backup.BackupRestoreAlarmReasonEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.alarm.AlarmNotification;
import com.melvetor.ren.common.value.alarm.IAlarmMsg;
import com.melvetor.ren.reporting.value.AlarmData;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;
import java.util.List;

public interface AlarmDS extends BS {

	/**
	 * In AlarmDSImpl the filter goes unchanged to the alarm service, and each result's display
	 * code is resolved to a SystemMessage; an unknown code yields an ALARM_CODE_DOESNT_EXIST
	 * message instead of a failure.
	 */
	public AlarmData[] getAllAlarms(int[] acknowledgedFilter) throws ReadDSException, RenDSInternalException;

	public AlarmData[] getAllAlarms() throws ReadDSException, RenDSInternalException;

	/**
	 * sourceCodes is passed straight through to the alarm service, which selects the
	 * unacknowledged alarms.
	 */
	public AlarmData[] getUnacknowledgedAlarms(int[] sourceCodes)
			throws ReadDSException, RenDSInternalException;

	/**
	 * The list holds the ids of the alarms to mark as acknowledged.
	 */
	public void acknowledgeAlarms(List<Long> notAckIds) throws RenDSInternalException;

	public IAlarmMsg[] getPendingStatus() throws ReadDSException, RenDSInternalException;

	/**
	 * 
	 * @param reason - {@link BackupRestoreAlarmReasonEnum} 
	 * @param additionalInformation - {@link SystemMessage}
	 * @param sourceId - the source of the alarm
	 */
	public boolean addBackupRestoreAlarm(BackupRestoreAlarmReasonEnum reason,
			SystemMessage additionalInformation, String sourceId) throws RenDSInternalException;

	public RendererParams createAlarmHistoryReport(int[] alarmFilter) throws ReadDSException, RenDSInternalException;

	public void addSystemAlarm(SystemMessage msg) throws CreateDSException, RenDSInternalException;
	
	/**
	 * In AlarmDSImpl only UnableToAddBSException is translated, and it arrives as a
	 * ReadDSException even though this method writes.
	 */
	public void addAlarm(int severity, String sourceID, String displayText) throws ReadDSException;

	public RendererParams createAlarmReport(int[] sourceCodesFilter) throws ReadDSException, RenDSInternalException;


	public void addBCIAlarm(Date createdDate, String displayText,
			String displayCode, int severity, BciAlarmSourceEnum sourceId) throws RenDSInternalException;

	public void addFmlaItAlarm(SystemMessage sysMessage, int severity) throws RenDSInternalException;

	public void addHlsAlarm(SystemMessage sysMessage, int severity) throws RenDSInternalException;

	public void addEndofDayAlarm(int elapsedDays) throws RenDSInternalException;

	public boolean isBciNetEnabled() throws RenDSInternalException;

	public boolean isFMLAITEnabled() throws RenDSInternalException;

	/**
	 * In AlarmDSImpl this runs with Propagation.NEVER, so calling it inside an active Spring
	 * transaction throws.
	 */
	public AlarmNotification getMessage(AlarmNotification previousNotification);

	/**
	 * @return TRUE if any current alarm is DOU delivery alarm.  FALSE if no DOU delivery alarms or if there are no alarms.
	 */
	public boolean hasDOUDeliveryAlarms();

	public void addEndOfDayLateAlarm() throws RenDSInternalException;

    public void addMirthAlarm(Date createdDate, SystemMessage sysMessage, int severity, BciAlarmSourceEnum sourceId) throws RenDSInternalException;
    
    /**
     * In AlarmDSImpl this delegates without wrapping, so a runtime failure reaches the caller
     * unchanged.
     */
    long countUnacknowledgedAlarms() throws RenDSInternalException;
    


}
