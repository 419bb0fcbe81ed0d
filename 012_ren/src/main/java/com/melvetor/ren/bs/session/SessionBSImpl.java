/*
 * Drives server status for maintenance operations by writing status values into a shared
 * ServerStatusManager, which is read back through getServerStatus and isCoreReadyForConnections.
 * Each beginning or executing method sets one maintenance status, and each finishing method sets
 * READY_FOR_CONNECTIONS. A general configuration change runs as a timed sequence. The caller sets
 * MODIFYING_CONFIGURATION and waits two seconds. A background thread then sets
 * MODIFYING_CONFIGURATION_STOP_REMOTE_CLIENT, waits two more seconds and sets
 * READY_FOR_CONNECTIONS.
 */
package com.melvetor.ren.bs.session;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusManager;
import com.melvetor.common.util.status.ServerStatusMessage;
import com.melvetor.ren.bs.RenBaseBS;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SessionBSImpl extends RenBaseBS implements SessionBS {

	private static final CommonLogger logger = new CommonLogger(SessionBSImpl.class);
	
    /**
     * Used when the aes.clientShutdownDelay system property is absent or is not a valid integer.
     */
    private static final int DEFAULT_AES_WAIT_LENGTH = 0;

    private ServerStatusManager serverStatusManager;
	
	/* (non-Javadoc)
     * @see com.melvetor.ren.bs.session.SessionBS#getServerStatus(com.melvetor.common.util.status.ServerStatusMessage)
     */
    public ServerStatusMessage getServerStatus(final ServerStatusMessage previousStatusMessage) {
    	return serverStatusManager.getCurrentServerStatus(previousStatusMessage);
    }
	
    public ServerStatusEnum isCoreReadyForConnections() {
    	return serverStatusManager.isCoreReadyForConnections();
    }
    public void coreIsReadyForConnections() {
    	serverStatusManager.setServerStatus(ServerStatusEnum.READY_FOR_CONNECTIONS);
    }

    /**
     * Waits until the server reaches a connectable status.
     * @return whether the server is actually up.
     */
    public boolean waitForConnectableStatus() { 
    	return serverStatusManager.waitForConnectableStatus();
    }
    
    public void shuttingDownForEOD() {
    	serverStatusManager.setServerStatus(ServerStatusEnum.EOD_SHUTDOWN);
    }	
    
	public void beginningEOD(int totalDelayTimeInSeconds) {
		serverStatusManager.setServerStatus(ServerStatusEnum.BEGINNING_EOD, totalDelayTimeInSeconds);
	}
	
	public void beginningBackupRestore(int totalDelayTimeInSeconds) {
		serverStatusManager.setServerStatus(ServerStatusEnum.BACKUP_RESTORE_DATABASE_BEGINNING, totalDelayTimeInSeconds);
	}

	public void signalRemoteClientShutdownForBackupRestore() {
		serverStatusManager.setServerStatus(ServerStatusEnum.BACKUP_RESTORE_DATABASE_EXECUTING);
	}
	
	public void beginningDataOnlyUpdate() {
		serverStatusManager.setServerStatus(ServerStatusEnum.BEGINNING_DATA_ONLY_UPDATE);
	}
	
	public void executingDataOnlyUpdate() {
		serverStatusManager.setServerStatus(ServerStatusEnum.EXECUTING_DATA_ONLY_UPDATE);
	}
	
	public void finishedDataOnlyUpdate() {
		serverStatusManager.setServerStatus(ServerStatusEnum.READY_FOR_CONNECTIONS);
	}
	
	public void finishedBackupRestore() {
		serverStatusManager.setServerStatus(ServerStatusEnum.READY_FOR_CONNECTIONS);
	}
	
	public void finishedModifyingAESConfiguration() {
		serverStatusManager.setServerStatus(ServerStatusEnum.READY_FOR_CONNECTIONS);
	}
	
	public void modifyingAESConfiguration(String username, String fullUserName) { 
		// Integer.getInteger reads a JVM system property: starting with
		// -Daes.clientShutdownDelay=30 puts 30 into the message, otherwise the wait length is 0.
		Integer waitLength = Integer.getInteger("aes.clientShutdownDelay", DEFAULT_AES_WAIT_LENGTH);
		ServerStatusMessage msg = new ServerStatusMessage(new Date(), ServerStatusEnum.MODIFYING_AES_CONFIG, waitLength);
		msg.setUser(username);
		msg.setFullUserName(fullUserName);

		logger.info( "modifyingGeneralConfig", msg.toString());
		// Shares the instance lock with finishedModifyingConfiguration; the other status setters
		// here do not take it.
		synchronized (this) {
			serverStatusManager.setServerStatus(msg);
		}	
	}
	
	public void modifyingConfiguration(String username, String fullUserName) { 
		
		ServerStatusMessage msg = new ServerStatusMessage(new Date(), ServerStatusEnum.MODIFYING_CONFIGURATION);
        msg.setUser(username);
        msg.setFullUserName(fullUserName);

        logger.info( "modifyingGeneralConfig", msg.toString());
        serverStatusManager.setServerStatus(msg);

        try {
        	// Keeps MODIFYING_CONFIGURATION in place for about two seconds before the stop signal
        	// replaces it; an interrupt ends the wait early and is otherwise ignored.
        	Thread.sleep(TimeUnit.SECONDS.toMillis(2));
        } catch (InterruptedException e) {
        	//do nothing
        }
        // Signal the remote clients to stop from a separate thread
        StopClientForConfigChangeThread stopClientThread = new StopClientForConfigChangeThread(username, fullUserName);
        // The caller returns right after the thread starts, and the thread finishes the sequence.
        // About four seconds after the call the status is READY_FOR_CONNECTIONS, whether or not
        // finishedModifyingConfiguration is ever called.
        stopClientThread.start();
	}
	
	public void signalClientExitForConfigModification(String username, String fullUserName) {
		// Unlike the AES message, this status carries no wait length.
		ServerStatusMessage msg = new ServerStatusMessage(new Date(), ServerStatusEnum.MODIFYING_CONFIGURATION_STOP_REMOTE_CLIENT);
		msg.setUser(username);
        msg.setFullUserName(fullUserName);

        logger.info( "modifyingGeneralConfig", msg.toString());
        serverStatusManager.setServerStatus(msg);
	}
	
	
	public void finishedModifyingConfiguration() {
		synchronized(this) {
			// Only sets READY_FOR_CONNECTIONS, holding the instance lock.
			coreIsReadyForConnections();
		}
	}
	
	/**
	 * Signals the remote clients to exit, then marks the core ready for connections again.
	 */
	private class StopClientForConfigChangeThread extends Thread  { 
		
		/**
		 * A logger of its own, named after the inner class, separate from the outer static one.
		 */
		private CommonLogger logger = new CommonLogger(getClass());

		private final String username;
		private final String fullUserName;

		public StopClientForConfigChangeThread(String username,
				String fullUserName) {
			super();
			this.username = username;
			this.fullUserName = fullUserName;
		}
		@Override
		public void run() {

			logger.severe("Running the StopClientForConfigChangeThread");

			logger.severe("Calling the signalClientExitForConfigModification");
			
			// Calls back into the enclosing instance, so it writes to the same status manager.
			SessionBSImpl.this.signalClientExitForConfigModification(username, fullUserName);
			
			try {
	        	// Holds the stop-client status about two seconds before the core is marked ready
	        	// again; an interrupt ends the wait early.
	        	Thread.sleep(TimeUnit.SECONDS.toMillis(2));
	        } catch (InterruptedException e) {
	        	// do nothing
	        }

			logger.severe("Calling the signalClientExitForConfigModification");
			
			SessionBSImpl.this.coreIsReadyForConnections();
			
		}
		
	}

	/**
	 * Every other method dereferences this field without a null check.
	 */
	public void setServerStatusManager(ServerStatusManager serverStatusManager) {
		this.serverStatusManager = serverStatusManager;
	}
	
	
}
