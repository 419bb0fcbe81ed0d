/*
 * Runs the whole end-of-day sequence. Sessions are warned and given a configured wait, then
 * clients are told to shut down and polled until they stop. Pre-maintenance, daily maintenance and
 * post-maintenance tasks then run through EndOfDayTaskManager, completion is audited, and on
 * Sundays isolates are checked and the database reindexed. All collaborators are injected through
 * setters and are used without null checks, so they must be set before doEndOfDayProcessing. A
 * client that will not stop, a failure in the task, audit or weekly steps, and every outcome of
 * rebootIfRequired other than a reboot call each end with coreIsReadyForConnections.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.ThreadUtil;
import com.melvetor.common.util.status.LocalClientStatus;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.WatchdogUtilities;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;

import java.util.logging.Level;

public class EndOfDayBSImpl extends RenBaseBS
	implements
	EndOfDayBS
{
	private static final CommonLogger logger = new CommonLogger(EndOfDayBSImpl.class);

	private AlarmBS alarmBS;
	private RenSessionAuditBS sessionAuditBS;
	private SessionBS sessionBS;
	/**
	 * When true, rebootIfRequired stops the shutdown monitor and the database before rebooting.
	 * When false, connections are simply reopened.
	 */
	private boolean reboot;
	private WatchdogUtilities watchdogUtilities;
	private LocalClientStatus localClientStatus;
	private EndOfDayTaskManager endOfDayTaskManager;
	private SundayHelper sundayHelper;
	private IsolateHelper isolateHelper;
	private PostgresHelper postgresHelper;
	private SystemHelper systemHelper;
	

	@Override
	public void doEndOfDayProcessing()
		throws ReadBSException, DeleteBSException, UpdateBSException, UnableToAddBSException
	{
		// Order matters: clients are warned and given their wait before being shut down.
		// manageClient throws if a client is still running, so no task runs in that case.
		initiateEndOfDay();
		manageClient();
		try
		{
			performTasks();
			auditCompletion();
			performWeeklyTasks();

		}
		catch (Throwable e)
		{
			// Any failure from tasks, audit or weekly work ends here. Connections are reopened
			// before the rethrow, and no reboot happens.
			logger.fatal("doEndOfDayProcessing", "EndofDay processing failed due to: ", e);
			sessionBS.coreIsReadyForConnections();
			throw new RuntimeException(e);
		}
		logger.info("EOD complete");
		rebootIfRequired();
	}

	public void setWatchdogUtilities(WatchdogUtilities watchdogUtilities)
	{
		this.watchdogUtilities = watchdogUtilities;
	}


	public void setAlarmBS(AlarmBS bs)
	{
		alarmBS = bs;
	}

	public void setSessionAuditBS(RenSessionAuditBS bs)
	{
		sessionAuditBS = bs;
	}

	public void setSessionBS(SessionBS bs)
	{
		sessionBS = bs;
	}

	public void setLocalClientStatus(LocalClientStatus localClientStatus)
	{
		this.localClientStatus = localClientStatus;
	}

	public void setEndOfDayTaskManager(EndOfDayTaskManager endOfDayTaskManager)
	{
		this.endOfDayTaskManager = endOfDayTaskManager;

	}

	public void setSundayHelper(SundayHelper sundayHelper)
	{
		this.sundayHelper = sundayHelper;
	}

	public void setIsolateHelper(IsolateHelper isolateHelper)
	{
		this.isolateHelper = isolateHelper;
	}

	public void setPostgresHelper(PostgresHelper postgresHelper)
	{
		this.postgresHelper = postgresHelper;
	}

	public void setSystemHelper(SystemHelper systemHelper)
	{
		this.systemHelper = systemHelper;
	}

	public void setReboot(boolean reboot)
	{
		this.reboot = reboot;
	}

	private void rebootIfRequired()
	{
		if (reboot)
		{
			logger.info("beginning reboot sequence");

			try
			{
				logger.info("stopping shutdown monitor...");
				watchdogUtilities.stopShutdownMonitor();
				logger.info("Watchdog shutdown request complete with no exception");

				// reboot only once the database has been stopped
				if (postgresHelper.stopPostgres())
				{
					logger.info("stopPostgreSQL() succeed");
					// If stopPostgres returns false, there is no reboot and connections are
					// reopened instead.
					systemHelper.reboot();
				}
				else
				{
					sessionBS.coreIsReadyForConnections();
				}
			}
			catch (Exception ex)
			{
				// Failures are logged, connections are reopened, and the machine stays up.
				logger.log(Level.SEVERE, "shutdownAll() failed: NO REBOOT", ex);
				sessionBS.coreIsReadyForConnections();
			}

		}
		else
		{
			sessionBS.coreIsReadyForConnections();
		}
	}

	private void performWeeklyTasks()
		throws DataAccessException
	{
		// Weekly work runs after the daily tasks and the audit. An exception from it is caught in
		// doEndOfDayProcessing like a task failure, so no reboot follows.
		if (sundayHelper.isSunday())
		{
			isolateHelper.checkAndAlarmBrokenIsolates();

			logger.info("doEndOfDayProcessing", "Today is sunday, therefore do special weekly processing");
			postgresHelper.reindex();
		}
	}

	private void initiateEndOfDay()
	{
		logger.info("executing EOD");

		// The system property must hold a whole number of minutes, because Integer.getInteger
		// returns null when it is missing or unparsable and unboxing null throws. The same value
		// is sent to sessionBS and then slept: for example, 5 gives 5 * 60 * 1000 = 300,000 ms.
		int waitLength = Integer.getInteger("REN.endOfDay.clientWaitLength"); // minutes
		sessionBS.beginningEOD(waitLength);
		try
		{
			Thread.sleep(waitLength * 60 * 1000); // convert minutes to milliseconds
		}
		catch (InterruptedException e)
		{
			// interrupted wait: continue with EOD
		}
	}

	private void auditCompletion()
	{
		try
		{
			// An audit failure is logged as fatal but does not fail end of day, so the weekly
			// tasks and the reboot step still follow.
			sessionAuditBS.addApplicationEntry(sessionAuditBS.getSystemUser(),
				ApplicationEventEnum.END_OF_DAY_PROCESSING_COMPLETED);

		}
		catch (RenSessionAuditBSException e)
		{
			logger.fatal("doEndOfDayProcessing",
				"Audit of end-of-day processing completion failed; continuing...",
				e);
		}
	}

	private void performTasks()
		throws Exception, UpdateBSException
	{
		endOfDayTaskManager.performPreMaintenanceTasks();
		logger.info("doEndOfDayProcessing", "Starting EOD maintenance of the data");
		// Post-maintenance tasks run only when daily maintenance returns true. On false, the
		// manager has already raised an alarm and the run goes on to the audit without them.
		if (endOfDayTaskManager.doDailyMaintenance())
		{
			endOfDayTaskManager.performPostMaintenanceTasks();
		}
	}

	private void manageClient()
	{
		logger.info("shutting down client(s) for EOD");
		sessionBS.shuttingDownForEOD();

		alarmBS.notifyObsoleteThreads();

		boolean isClientRunning = true;
		int retryCount = 0;
		// The client is checked at most three times, and each check that finds it running is
		// followed by a 500 ms sleep. A client that never stops therefore costs about 1.5 s, while
		// one that stops earlier ends the loop at once.
		do
		{
			isClientRunning = this.localClientStatus.isClientRunning();
			if (isClientRunning)
			{
				retryCount++;
				ThreadUtil.sleep(500);
			}
		}
		

		while (isClientRunning && retryCount < 3);

		// Connections are reopened before throwing, so clients are not locked out when end of day
		// is abandoned.
		if (isClientRunning)
		{
			logger.warning("Client did not shut down. Max retry reached to check client is still running. Not running EOD");

			sessionBS.coreIsReadyForConnections();
			throw new RuntimeException(ExternalizationSystemMessageCode.RENAISSANCE_CLIENT_IS_RUNNING_EXCEPTION.toString());
		}
	}

}
