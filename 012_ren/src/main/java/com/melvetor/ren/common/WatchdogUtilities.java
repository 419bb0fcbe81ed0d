package com.melvetor.ren.common;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.devicecomm.DeviceCommBSExtended;
import com.melvetor.ren.rest.SessionImpl;
import com.melvetor.ren.rest.admin.ShutdownMonitorProxy;
import com.melvetor.rest.admin.RejectedDueToServerShutdown;
import com.melvetor.rest.admin.UnknownServerNameException;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Helper class to allow the monitor to be easily started/stopped and restarted and set up
 * the critical com bs element.
 */
public class WatchdogUtilities	{
	
	/** logger*/
	private final CommonLogger logger = new CommonLogger(WatchdogUtilities.class);
	/** The maximum number of seconds to wait for MylaServiceMonitor to complete its start up process**/
	private final int MAX_TIME_TO_COMPLETE_IN_SECONDS = 120;

	/** Command process helper*/
	private CommandProcessHelper commandProcessHelper;
	
	/**
	 * Restart the service monitor, then register the session and the device comm client with it.
	 * 
	 * @throws InterruptedException Thrown when the thread is interrupted while sleeping.
	 * @throws IOException Thrown if IO error occurs.
	 * @throws RejectedDueToServerShutdown 
	 * @throws UnknownServerNameException 
	 * @throws RenDSInternalException 
	 */
	public void restartServiceMonitor() throws InterruptedException, IOException, RejectedDueToServerShutdown, UnknownServerNameException, RenDSInternalException{
		// Must finish before the proxy is cleared and the session registers, or they would bind to
		// the monitor being stopped.
		stopAndRestartShutdownMonitor();
		//after we know the service monitor is restarted set the shutdown monitor to null
		//so that the proxy will retreive the new shutdown monitor
		ShutdownMonitorProxy.setShutdownMonitor(null);
		//register the session, so service monitor is aware of it
		SessionImpl.singleton().register();
			// The device comm client is registered only when the lookup returns one. Otherwise
			// only the session is registered.
			DeviceCommBSExtended devComm = BSLookupUtil.getDevCommHttpClient();
			if (devComm != null) {
				devComm.registerWithShutdownMonitor();
			}
		
	}
	
	/**
	 * Stops and then restarts the ShutdownMonitor.
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected void stopAndRestartShutdownMonitor() throws IOException, InterruptedException{
		stopShutdownMonitor();
		startShutdownMonitor();
	}

	/**
	 * Starts the ShutdownMonitor.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected void startShutdownMonitor() throws IOException, InterruptedException {
		Process process = commandProcessHelper.getCommandProcess("sc start MylaServiceMonitor");
		// A nonzero exit code is only logged, and the state is still polled afterwards.
		int errCode = process.waitFor();
		logProcessResults(process, errCode);
		waitForCommandToComplete("RUNNING");
	}
	
	/**
	 * Stops the ShutdownMonitor.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void stopShutdownMonitor() throws IOException, InterruptedException {
		Process process = commandProcessHelper.getCommandProcess("sc stop MylaServiceMonitor");
		int errCode = process.waitFor();
		logProcessResults(process, errCode);
		waitForCommandToComplete("STOPPED");
	}

	/**
	 * Waits for the MylaServiceMonitor to complete its start/stop process. If we have not detected 
	 * the result of the command on or before MAX_TIME_TO_COMPLETE_IN_SECONDS seconds, timeout occurs.
	 * @param expectedResult either STOPPED or RUNNING
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void waitForCommandToComplete(String expectedResult) throws IOException, InterruptedException {
		int attempts = 0;
		String res = "";
		// Polls sc query about once a second, for at most MAX_TIME_TO_COMPLETE_IN_SECONDS attempts
		// (120 attempts, at least two minutes). A match is a plain substring test on the query
		// output. On timeout the method returns normally, so callers carry on whether or not the
		// state was reached.
		for (; attempts < MAX_TIME_TO_COMPLETE_IN_SECONDS; attempts++) {
			Process process = commandProcessHelper.getCommandProcess("sc query MylaServiceMonitor");
			process.waitFor();
			res = commandProcessHelper.getOutput(process);
			if (res.contains(expectedResult)) {
				break;
			}
			Thread.sleep(1000);
		}		
		// After a timeout attempts equals 120. The count excludes the time taken by each query, so
		// the logged seconds understate the real wait.
		if (logger.isLoggable(Level.FINE)) 
			logger.fine("After " + attempts + " seconds the MylaServiceMonitor is " + (res.contains(expectedResult)? "" : "not ") + expectedResult);	
	}
	
	/**
	 * Logs some commonly accessed data from a process reference, includes both the regular and error output
	 * @param process
	 * @param errCode
	 * @throws IOException
	 */
	private void logProcessResults(Process process, int errCode) throws IOException
	{
		logProcessResults(commandProcessHelper.getOutput(process), commandProcessHelper.getErrorOutput(process), errCode);
	}
	
	/**
	 * Logs the regular and error output of a process
	 * @param stdout process std output
	 * @param stderr process std error
	 * @param errCode
	 * @throws IOException
	 */
	private void logProcessResults(String stdout, String stderr, int errCode) throws IOException
	{
		// The same warning text is logged for both start and stop commands.
		if(errCode != 0)
		    logger.warning("Problem encountered while restarting Service Monitor (" + errCode + ")");
		if (logger.isLoggable(Level.FINE) && !StringUtil.isEmpty(stdout)){
			logger.fine("Restart Service Monitor output:\n"   + stdout);
		}
		if (logger.isLoggable(Level.FINE) && !StringUtil.isEmpty(stderr)){
			logger.fine("Restart Service Monitor error :\n" + stderr);
		}
	}
	
	/**
	 * Set the command process helper
	 * @param commandProcessFactory
	 */
	public void setCommandProcessHelper(CommandProcessHelper commandProcessFactory)
	{
		this.commandProcessHelper = commandProcessFactory;
	}
}
