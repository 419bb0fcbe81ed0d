package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.resource.work.Work;

/**
 * An abstract task that is designed to run at a given interval run a given task. 
 * The sub-class needs to implement the doTask method to perform the task. The thread will 
 * wait for the interval time of default 5 minutes, and then run doTask again. The interval time may
 * be controlled directly in the constructor or by setting a system property which is specific to the sub-class.
 *
 */
public abstract class AbstractPeriodicWakeupTask implements Work
{
	private static final CommonLogger logger = new CommonLogger( AbstractPeriodicWakeupTask.class );
	
	protected static final String MILLIS_SLEEP_TIME_PROPERTY_NAME = "millisSleepTime";
	
	/**
	 * 300000 ms is 5 minutes.
	 */
	private static final long DEFAULT_MILLIS_SLEEP_TIME = 300000;
	
	protected long millisSleepTime = DEFAULT_MILLIS_SLEEP_TIME;
	
	protected boolean terminated = false;
	
	private TaskLockObject lockObject = new TaskLockObject();
	
	/**
	 * c'tor to take a system property-specified sleep time between doTask calls.
	 */
	protected AbstractPeriodicWakeupTask() {
		initSleepTime();
	}
	
	/**
	 * initialises the sleep time with a system property or default if not set.
	 * property name is the name of the implementing class.
	 */
	private void initSleepTime() {
		// get property if set
		String sleepTimeString = System.getProperty( this.getClass().getSimpleName() + "."
				+ MILLIS_SLEEP_TIME_PROPERTY_NAME );
		
		// The key is the subclass simple name plus ".millisSleepTime", e.g. a class X reads
		// "X.millisSleepTime". A non-numeric value makes Long.valueOf throw, which fails
		// construction. getDefaultTaskSleepTime is called from the constructor, so overrides must
		// not rely on subclass fields.
		millisSleepTime = sleepTimeString == null ? getDefaultTaskSleepTime() : Long.valueOf( sleepTimeString );
		logger.debug( "initSelpTime()", " sleep time set to " + (millisSleepTime/1000F) + " seconds." );		
	}
	
	/**
	 * c'tor to take a fixed sleep time between doTask calls.
	 * @param millisSleepTime
	 */
	protected AbstractPeriodicWakeupTask(long millisSleepTime)
	{
		// This constructor ignores the system property.
		this.millisSleepTime = millisSleepTime;
	}
	
	public void run()
	{
		try {
			while ( !terminated )
			{
				// Any Throwable from the lookup or doTask is swallowed so the loop keeps running.
				try {
					
					// When the core does not allow connections, doTask is skipped but the loop
					// still waits.
					if (BSLookupUtil.getSessionBS().isCoreReadyForConnections().isConnectionAllowed()) 
						doTask();
				}
				catch (Throwable e) {
					// do nothing, don't want anything to crash the thread.
					logger.debug( "run()", "Exception thrown out of doTask", e);
				}
				
				
				try {
					long startWait = System.currentTimeMillis();

					// The pending flag is checked under the lock so work signalled during doTask
					// is not lost. In that case the wait is skipped.
					synchronized( lockObject ) {
						// may need to wait if nothing pending
						if ( !lockObject.isWorkPending() && !terminated )
						{
							logger.debug( "run()", "waiting with timeout " + (millisSleepTime/1000F) + " seconds on object " + lockObject);
							lockObject.wait( millisSleepTime );
							logger.debug( "run()", "exited wait after " + ((System.currentTimeMillis()-startWait)/1000F) + " seconds on object " + lockObject);
						}
						// The flag is cleared whether the wait ended by timeout or notify, or was
						// skipped.
						lockObject.clearWorkPending();				
					}
					
				} catch (InterruptedException e) {
					// An interrupt ends the loop after this pass.
					logger.warning("run()", "thread has been interrupted.");
					terminated = true;
				}
				
			}
		} 
		finally {
			logger.debug( "run()", "thread exiting..." );
		}
		
	}
	
	public synchronized void release()
	{
		terminated = true;
		// Notify after setting terminated so a waiting thread exits without sitting out the full
		// timeout.
		synchronized (lockObject) {
			lockObject.notifyAll();
		}
	}
	
	protected synchronized void setTerminated(boolean terminated)
	{
		this.terminated = terminated;
	}
	
	/**
	 * Method that should be overidden in subclasses to return different default sleep times.
	 * @return the default sleep time for the task
	 */
	protected long getDefaultTaskSleepTime() {
		return DEFAULT_MILLIS_SLEEP_TIME;
	}

	public TaskLockObject getLockObject() {
		return lockObject;
	}
	
	public abstract void doTask();
}
