/*
 * Answers whether an operating-system service is running by running a service query command
 * through CommandProcessHelper and searching its output for RUNNING. One lazily made instance is
 * shared by the application, and any I/O failure or interruption yields false instead of an
 * exception.
 */
package com.melvetor.ren.osutils;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.ren.common.CommandProcessHelper;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queries the services of the operating system through its service control command
 * ("sc query NAME"). Where the command is missing or fails, the service counts as not running.
 */
public class NTServiceAgent {

	private static final Logger logger = Logger.getLogger(NTServiceAgent.class.getName());

	private static NTServiceAgent instance;

	private final CommandProcessHelper commandProcessHelper = new CommandProcessHelper();

	private NTServiceAgent() {
	}

	/**
	 * @return the agent of the application
	 * @throws PropertyNotFoundException never here; kept for the callers that handle it
	 */
	public static synchronized NTServiceAgent instance() throws PropertyNotFoundException {
		if (instance == null) {
			instance = new NTServiceAgent();
		}
		return instance;
	}

	/**
	 * @param serviceName the name of the service
	 * @return true when the service control command reports it RUNNING
	 */
	public boolean isServiceRunning(String serviceName) {
		try {
			Process process = commandProcessHelper.getCommandProcess("sc query " + serviceName);
			String output = commandProcessHelper.getOutput(process);
			// The output is taken before waiting for the process to end; the exit code is not
			// checked, so only the text decides.
			process.waitFor();
			// A plain substring test over the whole output.
			return output.contains("RUNNING");
		} catch (IOException e) {
			logger.log(Level.FINE, "Cannot query the service " + serviceName, e);
			return false;
		} catch (InterruptedException e) {
			// Restores the interrupt flag that waitFor cleared, so callers further up still see
			// the interruption.
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
