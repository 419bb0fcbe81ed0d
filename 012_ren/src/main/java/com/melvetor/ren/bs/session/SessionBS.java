/*
 * Declares server status operations: reading the current status and moving the server between
 * ready, end-of-day, backup/restore, configuration-change and data-only-update states. In the
 * implementation each finishing method returns the server to ready for connections. A status
 * manager is supplied through the setter and backs every other operation.
 */
package com.melvetor.ren.bs.session;

import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusManager;
import com.melvetor.common.util.status.ServerStatusMessage;

/**
 * Methods regarding BIOCOMSessions
 *
 */
public interface SessionBS {



	public ServerStatusMessage getServerStatus(ServerStatusMessage previousStatusMessage);

	/**
	 * 
	 * @return whether the core ready for connections.
	 */
	public ServerStatusEnum isCoreReadyForConnections();
	
	/**
	 * Indicates that the core is ready for connections.
	 */
	public void coreIsReadyForConnections();

	public void shuttingDownForEOD();
	
	/**
	 * The delay in seconds is stored together with the new status.
	 */
	public void beginningEOD(int totalDelayTimeInSeconds);

	/**
	 * Like beginningEOD, the delay in seconds is stored with the backup/restore status.
	 */
	public void beginningBackupRestore(int totalDelayTimeInSeconds);
	
	public void signalRemoteClientShutdownForBackupRestore();	

	public void finishedBackupRestore();

	public void finishedModifyingAESConfiguration();

	public void modifyingAESConfiguration(String username, String fullUserName); 

	public void modifyingConfiguration(String username, String fullUserName); 

	public void finishedModifyingConfiguration(); 

	public void signalClientExitForConfigModification(String username, String fullUserName);	


	public void beginningDataOnlyUpdate();
	
	public void executingDataOnlyUpdate();

	public void finishedDataOnlyUpdate();
	
	public boolean waitForConnectableStatus();

	public void setServerStatusManager(ServerStatusManager serverStatusManager);
	

}
