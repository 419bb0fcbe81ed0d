package com.melvetor.ren.bs.bci.rest.bcinet;

import fr.melvetor.bcinet.rest.commons.BciRestAlarm;
import fr.melvetor.bcinet.rest.commons.BciRestFtpAccount;
import fr.melvetor.bcinet.rest.commons.BciRestStatusCode;

/**
 * Read-only queries on BCI Net server status, transaction and operation alarms, and FTP settings,
 * plus a liveness check of the session.
 */
public interface BciNetStatusConnection {

	/**
	 * Get status of bci net.
	 * 
	 * @return status
	 */
	BciRestStatusCode getStatus();

	/**
	 * Get alarms for transaction.
	 * 
	 * @return list of alarms
	 */
	BciRestAlarm[] getTransactionAlarms();

	/**
	 * Get alarms for operations.
	 * 
	 * @return list of alarms
	 */
	BciRestAlarm[] getOperationAlarms();

	/**
	 * Get the FTP accounts.
	 * 
	 * @return the FTP accounts.
	 */
	BciRestFtpAccount[] getFtpAccounts();

	/**
	 * Get port number to be used for ftp.
	 * 
	 * @return port number.
	 */
	int getFtpPort();
	
	/**
	 * Get if the BCI connection set up with the ACS is still alive.
	 * @return true if the connection is alive
	 */
	boolean isAlive();
}
