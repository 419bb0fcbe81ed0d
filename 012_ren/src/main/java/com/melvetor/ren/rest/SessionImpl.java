package com.melvetor.ren.rest;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.rest.admin.ShutdownMonitorProxy;
import com.melvetor.rest.admin.RejectedDueToServerShutdown;
import com.melvetor.rest.admin.ServerStatus;
import com.melvetor.rest.admin.UnknownServerNameException;
import com.melvetor.rest.common.SDSServer;
import com.melvetor.rest.common.SDService;

/**
 * 
 * Implementation of the SDService and contains everything needed to  
 * start the execution for the /Session web service. This happens when the server thread is run.
 * A static singleton is obtained via singleton(); every call returns the same instance.
 * 
 * Reports the server state via the getStatus() method.
 */
public class SessionImpl implements SDService {

    private static final CommonLogger logger = new CommonLogger(SessionImpl.class);
    private static SessionImpl singleton = null;
    private SDSServer restServer = null;
    private ServerStatus status = ServerStatus.STARTING;
    
    /**
     * Registration name used by register and returned by getName, so the two always match.
     */
    public final String NAME = "Session";
    
    /**
     * Flag to control shutdown processing.  Used to ignore shutdown requests when required by the web service.
     */
    private static boolean ignoreShutdown = false;

    public static synchronized SessionImpl singleton() {
        // ensure all is loaded  
    	if (singleton == null) {
    		// Runtime exceptions are logged and rethrown unchanged. Any other Throwable, such as
    		// an Error, is only logged, leaving singleton null.
    		try {
    			singleton = new SessionImpl(); 
    		} catch (RuntimeException t) {
	            logger.fatal("singleton", "failed re-throw: " + t.getMessage());
    		    throw t;
    		} catch (Throwable t) {
    			logger.fatal("singleton", "failed: "+ t.getMessage());
    		}
    		
    		logger.info("singleton", "created singleton=" + singleton + ", target=" + singleton.getTarget());
    	}
        return singleton;
    }
    
    /**
     * initializes the Session Service object 
     */
    protected SessionImpl() {
        // The REST server is built with this service, so each SessionImpl owns exactly one
        // SDSServer.
        restServer = new SDSServer(this);   
    }
    
    /**
     * blocks until the REST server is done 
     */
    public void run() {
        // Blocks the calling thread until the REST server finishes.
        restServer.blockUntilDone();
    }

    /**
     * Registers this service with the shutdown monitor.
     * 
     * @throws RejectedDueToServerShutdown
     *             if the new server cannot be started because the overall
     *             REST application has been shutdown.
     * @throws UnknownServerNameException
     *             if the server's name is not among those recognized by the
     *             application's status info.
     */
    public void register() throws RejectedDueToServerShutdown,
            UnknownServerNameException {
    	// Fails with RejectedDueToServerShutdown or UnknownServerNameException as documented
    	// above.
    	ShutdownMonitorProxy.register(NAME, this);
    }
    
    /**
     * Method to indicate that startup was successful and any version verification passed. 
     * Once you get here this is assumed to be true.
     */
    public void ping() {
    	// Nothing to be done.
    }
    
    /**
     * Provides a diagnostic string describing the server.
     * 
     * @return The diagnostic string.
     */
    public synchronized String getDiagnosticCode() {
    	return "The server's execution mode";
    }

    public synchronized ServerStatus getStatus() {
    	return status;
    }

	/**
	 * Using this method prevents the service from responding to
	 * when a shutdown command is sent.
	 * 
	 * @param newIgnoreShutdownState true to ignore shutdown requests, false to accept them
	 */
	public static synchronized void setIgnoreShutdown(boolean newIgnoreShutdownState) {
		// The flag is static, so it applies to every shutdown call until changed again.
		ignoreShutdown = newIgnoreShutdownState;
		
		if (ignoreShutdown) {
			logger.debug("shutdown()", "Ignoring all shutdown requests");
		} else {		
			logger.debug("shutdown()", "Accepting all shutdown requests");
		}
	}
	
	/*
	 * SDService interface
	 */
    
    public void shutdown() {
    	// Lock to prevent synchronisation problems
    	synchronized (SessionImpl.class) {
    		// Read under the class lock, the same lock used by the static synchronized setter, so
    		// a concurrent flag change is seen.
    		if (ignoreShutdown) {
    			logger.debug("shutdown()", "Ignoring shutdown request");
    			return;
    		}
    	}
        // Status stays STOPPING while restServer shuts down and becomes QUIESCENT only after that
        // call returns. An exception from it leaves STOPPING.
        status = ServerStatus.STOPPING;
        logger.info("shutdown", "Trying to shut my self down...");
        restServer.shutdown();
        status = ServerStatus.QUIESCENT;
        logger.info("shutdown", "Successfully completed shutdown().");
    }
    
    public String getName() {
    	return NAME;
    }
    
    /**
     * 
     * @return 0 since there is only one
     */
    public int getSequence() {
    	return 0;
    }
    
    /**
     * @return true
     */
    public boolean isSingle() {
    	return true;
    }
    
    
    public String getTarget(){
       	return restServer.getTarget();
    }
}
