/*
 * Runs the three end-of-day phases: pre-maintenance tasks, maintenance processes over the ACTIVE
 * then the INACTIVE workspace, and post-maintenance tasks. Each task or process gets its own
 * session and transaction from SessionHelper, opened before it runs and closed in a finally block,
 * and every run is timed and logged. Lists run in order, and an exception stops the rest of that
 * list. A maintenance BSException becomes an end-of-day alarm and a false result instead of an
 * exception, unless the alarm itself cannot be added.
 */
package com.melvetor.ren.bs.endofday;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.Timer;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;

import java.util.List;

public class EndOfDayTaskManager
{
	private static final CommonLogger logger = new CommonLogger(EndOfDayTaskManager.class);

	private AlarmBS alarmBS;
	private List<EndOfDayTask> preMaintenanceTasks;
	private List<EndOfDayTask> postMaintenanceTasks;
	private List<EndOfDayMaintenanceProcess> maintenanceTasks;
	private SessionHelper sessionHelper;

	/**
	 * Perform the End of Day tasks.
	 * 
	 * @return true if no error occurs
	 * @throws UpdateBSException
	 *             If a problem occurs with the end of day processing.
	 */
	public boolean doDailyMaintenance()
		throws UpdateBSException
	{
		try
		{
			logger.info("doDailyMaintenance", "Doing EOD maintenance on data that is in the ACTIVE workspace");
			Timer activeTimer = new Timer();
			// If the ACTIVE pass throws, the INACTIVE pass is skipped.
			endOfDayProcessing(DataWorkspaceEnum.ACTIVE);
			logger.info(activeTimer.log("EOD maintenance for the ACTIVE workspace"));

			logger.info("doDailyMaintenance", "Doing EOD maintenance on data that is in the INACTIVE workspace");
			Timer inactiveTimer = new Timer();
			endOfDayProcessing(DataWorkspaceEnum.INACTIVE);
			logger.info(inactiveTimer.log("EOD maintenance for the INACTIVE workspace"));
			return true;
		}
		catch (BSException ex)
		{
			try
			{
				alarmBS.addEndofDayAlarm(ex);
				return false;
			}
			catch (UnableToAddBSException ex1)
			{
				// When the alarm cannot be added, the original maintenance exception, not the
				// alarm failure, becomes the cause of the UpdateBSException.
				throw new UpdateBSException(ex);
			}
		}
	}

	public void performPostMaintenanceTasks()
		throws Exception
	{

		for (EndOfDayTask task : postMaintenanceTasks)
		{
			executePostMaintenanceTask(task);
		}

	}

	public void setAlarmBS(AlarmBS alarmBS)
	{
		this.alarmBS = alarmBS;

	}

	/**
	 * Sets the preMaintenanceTasks.
	 * @param preMaintenanceTasks the preMaintenanceTasks to set
	 */
	public void setPreMaintenanceTasks(List<EndOfDayTask> preMaintenanceTasks)
	{
		this.preMaintenanceTasks = preMaintenanceTasks;
	}

	/**
	 * Sets the postMaintenanceTasks.
	 * @param postMaintenanceTasks the postMaintenanceTasks to set
	 */
	public void setPostMaintenanceTasks(List<EndOfDayTask> postMaintenanceTasks)
	{
		this.postMaintenanceTasks = postMaintenanceTasks;
	}

	public void setMaintenanceTasks(List<EndOfDayMaintenanceProcess> maintenanceTasks)
	{
		logger.warning("setMaintenanceTasks", "Setting maintenance tasks with " + maintenanceTasks);
		this.maintenanceTasks = maintenanceTasks;
	}

	public void setSessionHelper(SessionHelper sessionHelper)
	{
		this.sessionHelper = sessionHelper;
	}

	public void performPreMaintenanceTasks()
		throws Exception
	{
		// An exception here propagates out of performTasks, so daily maintenance never starts.
		for (EndOfDayTask task : preMaintenanceTasks)
		{
			executePreMaintenanceTask(task);
		}
	}

	private void executePostMaintenanceTask(EndOfDayTask task)
		throws Exception
	{
		HibernateSessionTransactionContainer container = sessionHelper.createSessionAndTransaction();
		try
		{
			logger.info("performPostMaintenanceTasks", "Performing Post Maintenance Task=" + task.getClass());

			// The manager's logger is set before execute, because tasks such as DeleteLogFilesTask
			// log through getLogger().
			task.setLogger(logger);
			// Only IsolateBackupTask is handed the session container. The finally block reads it
			// back and closes whatever container the task holds at that point, which may differ
			// from the one created here.
			if (task instanceof IsolateBackupTask)
			{
				IsolateBackupTask isolateBackupTask = (IsolateBackupTask) task;
				isolateBackupTask.setContainer(container);
			}

			String prefix = "execution of " + task.getClass().getName();
			Timer timer = new Timer();
			task.execute();
			logger.info(timer.log(prefix));
		}
		finally
		{
			if (task instanceof IsolateBackupTask)
			{
				IsolateBackupTask isolateBackupTask = (IsolateBackupTask) task;
				container = isolateBackupTask.getContainer();
			}
			sessionHelper.closeSessionAndTransaction(container);
		}
	}

	private void endOfDayProcessing(DataWorkspaceEnum workspaceEnum)
		throws BSException
	{
		// Each process runs in list order for one workspace. Since doDailyMaintenance calls this
		// once per workspace, a process runs up to twice per day: first on ACTIVE, then on
		// INACTIVE.
		for (EndOfDayMaintenanceProcess task : maintenanceTasks)
		{
			executeTask(workspaceEnum, task);
		}
	}

	private void executeTask(DataWorkspaceEnum workspaceEnum, EndOfDayMaintenanceProcess task)
		throws BSException
	{
		HibernateSessionTransactionContainer container = sessionHelper.createSessionAndTransaction();
		boolean completed = false;
		try
		{
			logger.info("endOfDayProcessing", "Performing MaintenanceProcess=" + task.getClass());
			String prefix = "execution of " + task.getClass().getName();
			Timer timer = new Timer();
			task.endOfDayProcessing(workspaceEnum);
			completed = true;
			logger.info(timer.log(prefix));
		}
		catch (BSException e)
		{
			logger.fatal("endOfDayProcessing", "Unexpected exception occured during End Of Day Processing.  Performing MaintenanceProcess=" + task.getClass(), e);
			// The exception is rethrown unchanged, which ends this workspace's loop and, through
			// doDailyMaintenance, any later workspace pass.
			throw e;
		}
		finally
		{
			// A close failure does not hide the task's exception. After a task that completed, it
			// fails the task: its work may be lost.
			try
			{
				sessionHelper.closeSessionAndTransaction(container);
			}
			catch (Throwable e)
			{
				logger.fatal("endOfDayProcessing", "Unexpected exception occured during End Of Day Processing.  Performing MaintenanceProcess=" + task.getClass(), e);
				if (completed)
				{
					throw new UpdateBSException(e);
				}
			}
		}
	}

	private void executePreMaintenanceTask(EndOfDayTask task)
		throws Exception 
	{
		// Unlike executeTask, a close failure here is not caught, so an exception thrown from
		// finally replaces any exception from the task.
		HibernateSessionTransactionContainer container = sessionHelper.createSessionAndTransaction();
		try
		{
			logger.info("performPreMaintenanceTasks", "Performing Pre Maintenance Task=" + task.getClass());

			task.setLogger(logger);
			String prefix = "execution of " + task.getClass().getName();
			Timer timer = new Timer();
			task.execute();
			logger.info(timer.log(prefix));
		}
		finally
		{
			sessionHelper.closeSessionAndTransaction(container);
		}
	}

}
