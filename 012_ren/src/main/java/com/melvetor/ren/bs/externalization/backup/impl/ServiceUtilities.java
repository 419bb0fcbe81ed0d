package com.melvetor.ren.bs.externalization.backup.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.ThreadUtil;
import com.melvetor.ren.osutils.NTServiceAgent;

import java.io.IOException;

/**
 * Starts, stops and polls services through the sc command and NTServiceAgent.
 */
public class ServiceUtilities {

	private static final CommonLogger logger = new CommonLogger( ServiceUtilities.class );
	private static ServiceUtilities instance;

	private ServiceUtilities() {}

	/**
	 * Lazy singleton without locking. The class keeps no per-instance state.
	 */
	public static ServiceUtilities getInstance() {
		if (instance == null) {
			instance = new ServiceUtilities();
		}
		return instance;
	}

	/**
	 * stop a service, wait maxRetries for it to stop.
	 * @param maxRetries number of times to check for service to stop
	 * @param retrySleepTime time to sleep between checking.
	 * @param serviceName name of service to stop
	 * @throws PropertyNotFoundException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void stopService(int maxRetries, int retrySleepTime, String serviceName)
        throws PropertyNotFoundException, IOException, InterruptedException {
    boolean stopped = !pingService( serviceName );
    if (stopped) {
        logger.warning( "attempting to stop " + serviceName + " which is already stopped" );
        return;
    }

    Process proc = Runtime.getRuntime().exec( new String[] { "sc", "stop", serviceName } );
    // waitFor only waits for sc itself to return; the service may still be stopping, hence the
    // polling below.
    proc.waitFor();

    int retries = 0;
    // The wait is at most maxRetries * retrySleepTime seconds, e.g. 5 retries of 2 seconds gives
    // 10 seconds. With maxRetries 0 there is no polling at all.
    while (!stopped && retries < maxRetries) {
        ThreadUtil.sleepSeconds( retrySleepTime );
        stopped = !pingService( serviceName );
        retries++;
    }
    // A service still running after the retries is only logged; the caller gets no exception.
    if (pingService( serviceName )) {
        logger.warning( serviceName + " should be stopped here! something VERY wrong" );
    }
}



public void startService(int maxRetries, int retrySleepTime, String serviceName) throws IOException, InterruptedException, PropertyNotFoundException {
    boolean started = pingService( serviceName );
    if (started) {
        logger.warning( "attempting to start " + serviceName + " which is already started" );
        return;
    }

    Process proc = Runtime.getRuntime().exec( new String[] { "sc", "start", serviceName } );
    // As with stop, sc returning does not mean the service has finished starting.
    proc.waitFor();

    int retries = 0;
    while (!started && retries < maxRetries) {
        ThreadUtil.sleepSeconds( retrySleepTime );
        started = pingService( serviceName );
        retries++;
    }

    // A service still down after the retries is only logged; the caller gets no exception.
    if (pingService( serviceName ) == false) {
        logger.warning( serviceName + " should be started here! something VERY wrong" );
    }
}

	/**
	 * perform a ping of the service.
	 * @param serverName
	 * @return <code>true</code> if successfully pinged server, <code>false</code> otherwise.
	 */
	public synchronized boolean pingService(String serverName) throws PropertyNotFoundException {
		boolean result = NTServiceAgent.instance().isServiceRunning( serverName );

		return result;
	}

}
