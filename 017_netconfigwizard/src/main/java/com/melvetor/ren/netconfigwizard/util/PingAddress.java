/*
 * Runs a single ping against an address through ProcessExecutor and reports success only when the
 * process exits with code 0 and the wait was not interrupted; any exception counts as failure.
 */
package com.melvetor.ren.netconfigwizard.util;

import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingAddress {
	private static final Logger LOG = LoggerFactory.getLogger(PingAddress.class);
	
	public boolean pingOnce(final String addr) {
		boolean ret = false;
		
		ProcessExecutor processExecutor = new ProcessExecutor(Paths.get("ping"), "-n", "1", addr);
		
		try {
			processExecutor.start();		
			ProcessExecutor.Result result = processExecutor.waitFor();
			
			ret = !result.wasInterrupted && result.exitCode == 0;
			LOG.debug("Ping result details: " + result.toString());
		} catch (Exception ex) {
			ret = false;
			LOG.error("Error during ping operation.", ex);
		}
		
		return ret;
	}
}
