package com.melvetor.ren.bs.endofday;

import com.melvetor.common.share.logging.CommonLogger;

import java.util.concurrent.TimeUnit;

/**
 * An abstract class defining a task that will be run by the end of day
 * processing.
 */
public abstract class EndOfDayTask
{
	/**
	 * Minutes converted to milliseconds.
	 */
	public static final long MILLIS_IN_MIN = TimeUnit.MINUTES.toMillis(1);

	/**
	 * Days converted to milliseconds.
	 */
	public static final long MILLIS_IN_DAY = TimeUnit.DAYS.toMillis(1);

	/**
	 * Not set by the task itself. EndOfDayTaskManager injects it before execute, and getLogger
	 * returns null until then.
	 */
	private CommonLogger logger;

	/**
	 * Executes the task.
	 * 
	 * @throws Exception
	 *             Any error that occurs during the task.
	 */
	abstract public void execute()
		throws Exception;

	
	public CommonLogger getLogger()
	{
		return logger;
	}

	public void setLogger(CommonLogger logger)
	{
		this.logger = logger;
	}
}
