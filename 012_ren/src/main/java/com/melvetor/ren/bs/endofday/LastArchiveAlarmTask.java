/*
 * When the 21 CFR setting is enabled, runs two checks that can each add an end-of-day alarm. The
 * first compares the days since the last session archive with a limit, using the earliest
 * isolate's date when no archive has ever run. The second compares the number of isolates ready
 * for archiving with a limit. Both limits can be overridden by system properties. isolateDA starts
 * as a new IsolateDAImpl unless its setter replaces it.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.Date;

public class LastArchiveAlarmTask extends EndOfDayTask {

	/**
	 * System property read for the limit in doReadyForArchiveCountCheck; the value must parse as
	 * an int.
	 */
	public static final String REN_MAX_ISOLATES_READY_FOR_ARCHIVE_KEY = "ren.maxIsolatesReadyForArchive";
	/**
	 * System property read through Integer.getInteger in doLastArchiveCheck.
	 */
	public static final String REN_MAX_DAYS_BETWEEN_ARCHIVES_KEY = "ren.maxDaysBetweenArchivesOverride";
	private static final int DEFAULT_MAX_ISOLATES_READY_FOR_ARCHIVAL = 3600;
	// 90 days between archives
	private static final int DEFAULT_MAX_DAYS_BETWEEN_ARCHIVES = 90;
	private AlarmBS alarmBS;
	private IsolateBS isolateBS;
	private SessionArchiveBS sessionArchiveBS;
	private GeneralConfigBS generalConfigBS;
	private IsolateDA isolateDA = new IsolateDAImpl();
	
	/**
	 * Check the last time a session archive was done and add an alarm if its
	 * been too long since this was done.
	 */
	@Override
	public void execute() throws Exception{
		// When disabled, neither check runs, and no alarm is raised.
		if (getGeneralConfigBS().getEnable21CFR()) {
			getLogger().info("doEndOfDayProcessing", "21CRF11 is enabled, so doing an archive date check");
			doLastArchiveCheck();
			doReadyForArchiveCountCheck();
		} else {
			getLogger().info("doEndOfDayProcessing", "21CRF11 is disabled, no last archive date check");
		}
		
	}

	private void doLastArchiveCheck() throws ReadBSException,
			UnableToAddBSException {
		Date lastArchiveDate = getSessionArchiveBS().getLastArchiveTime();
		// Fallback order: last archive time, then the earliest isolate date, then no check at all.
		if (lastArchiveDate == null) {
			// means that an archive has never occurred, so use the age of
			// the earliest isolate in the db
			getLogger().info("doLastArchiveCheck",
					"An archive has never been done, getting age of earliest isolate");
			lastArchiveDate = getIsolateBS().getEarliestIsolateDate();
			if (lastArchiveDate == null) {
				return; // no isolates in db, so can't add Alarm
			}
		}
		getLogger().info("doLastArchiveCheck",
				"Date of last isolate is: " + lastArchiveDate);
		// Integer division truncates to whole days. At 90 days and 23 hours the result is 90,
		// which is not over the default limit of 90; at 91 days an alarm is added.
		int elapsedDays = (int) ((new Date().getTime() - lastArchiveDate
				.getTime()) / MILLIS_IN_DAY);
		getLogger().info("doLastArchiveCheck",
				"Number of days since last archive: " + elapsedDays);
		// Integer.getInteger falls back to 90 silently when the property is missing or not an
		// integer, unlike the logged fallback in doReadyForArchiveCountCheck.
		int maxArchiveInterval = Integer.getInteger(REN_MAX_DAYS_BETWEEN_ARCHIVES_KEY,
				DEFAULT_MAX_DAYS_BETWEEN_ARCHIVES);
		if (elapsedDays > maxArchiveInterval) {
			getLogger().info("doLastArchiveCheck",
					"exceeds max archive limit, adding alarm");
			SystemMessage message = new SystemMessage(
					RenSystemMessageCode.ARCHIVE_INTERVAL_EXCEEDED,
					new Serializable[] { new Integer(elapsedDays) });
			getAlarmBS()
					.addEndofDayAlarm(message);
			
		}
	}
	
	/**
	 * get the number of archivable isolates which are ready to be archived. If this value exceeds a configurable value, put up an alarm.
	 */
	protected void doReadyForArchiveCountCheck () throws UnableToAddBSException {
		String maxIsolatesReadyForAchivalString = System.getProperty(REN_MAX_ISOLATES_READY_FOR_ARCHIVE_KEY, String
				.valueOf(DEFAULT_MAX_ISOLATES_READY_FOR_ARCHIVAL));
		
		int maxIsolCount;
		
		// A non-numeric property value logs a warning and falls back to 3600 instead of failing
		// the task.
		try {
			maxIsolCount = Integer.valueOf(maxIsolatesReadyForAchivalString);
		} catch (NumberFormatException nfe) {
			getLogger().warning("Invalid system property " + REN_MAX_ISOLATES_READY_FOR_ARCHIVE_KEY + " using default value of " + DEFAULT_MAX_ISOLATES_READY_FOR_ARCHIVAL);
			maxIsolCount = DEFAULT_MAX_ISOLATES_READY_FOR_ARCHIVAL;
		}

		int archivableIsolatesCount = isolateDA.getArchivableIsolatesCount();
		
		// The test is strictly greater: 3600 archivable isolates raise no alarm, and 3601 raise
		// one.
		if (archivableIsolatesCount > maxIsolCount) {
			SystemMessage message = new SystemMessage(RenSystemMessageCode.ARCHIVE_READY_COUNT_EXCEEDED,
					new Serializable[] { new Integer(archivableIsolatesCount) });
			getAlarmBS().addEndofDayAlarm(message);
		}
	}
	public AlarmBS getAlarmBS() {
		return alarmBS;
	}

	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	public IsolateBS getIsolateBS() {
		return isolateBS;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public SessionArchiveBS getSessionArchiveBS() {
		return sessionArchiveBS;
	}

	public void setSessionArchiveBS(SessionArchiveBS sessionArchiveBS) {
		this.sessionArchiveBS = sessionArchiveBS;
	}

	public GeneralConfigBS getGeneralConfigBS() {
		return generalConfigBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public IsolateDA getIsolateDA() {
		return isolateDA;
	}

	public void setIsolateDA(IsolateDA isolateDA) {
		this.isolateDA = isolateDA;
	}
}
