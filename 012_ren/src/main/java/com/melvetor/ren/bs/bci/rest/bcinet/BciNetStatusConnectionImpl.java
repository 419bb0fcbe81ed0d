/*
 * Reads BCI Net status, transaction and operation alarms, FTP accounts and the FTP port from the
 * shared REST AS connector. Each getter catches SessionClosedException and RestInternalException,
 * logs a warning, and returns a fallback: I_ERROR, an empty array or -1. init must obtain the
 * connector before the getters are used, because they call it directly. Of these methods, only
 * isAlive runs init itself, and only while the connector is still null.
 */
package com.melvetor.ren.bs.bci.rest.bcinet;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.rest.BciRestASConnectorFactory;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;

import fr.melvetor.bcinet.rest.client.BciRestASConnector;
import fr.melvetor.bcinet.rest.commons.BciRestAlarm;
import fr.melvetor.bcinet.rest.commons.BciRestFtpAccount;
import fr.melvetor.bcinet.rest.commons.BciRestStatusCode;
import fr.melvetor.bcinet.rest.commons.RestInternalException;
import fr.melvetor.bcinet.rest.commons.SessionClosedException;

import java.util.ArrayList;
import java.util.List;

public class BciNetStatusConnectionImpl implements  BciNetStatusConnection {

	private static final CommonLogger logger = new CommonLogger(BciNetStatusConnectionImpl.class);
	
	/**
	 * Null until init succeeds, either when called directly or through isAlive.
	 */
	private BciRestASConnector comManager;

	public  void init() throws BciIOException {
		comManager = BciRestASConnectorFactory.instance().getBciRestSharedASConnector();
	}

	public  BciRestStatusCode getStatus() {
		// I_ERROR is what the caller gets when either caught exception occurs.
		BciRestStatusCode code = BciRestStatusCode.I_ERROR;
		try {
			code = comManager.getStatus();
		} catch (SessionClosedException e) {
			logger.warning("getStatus", "session closed", e);
		} catch (RestInternalException e) {
			logger.warning("getStatus", "REST internal error", e);
		}
		return code;
	}

	public BciRestAlarm[] getTransactionAlarms() {
		List<BciRestAlarm> alarms = new ArrayList<BciRestAlarm>();
		try {
			// The flag pair passed here, (false, true), is the reverse of the pair in
			// getOperationAlarms and selects which alarms are fetched. On a caught failure the
			// list stays empty and a zero-length array is returned.
			alarms.addAll(comManager.getAlarms(false, true));
		} catch (SessionClosedException e) {
			logger.warning("getTransactionAlarms", "session closed", e);
		} catch (RestInternalException e) {
			logger.warning("getTransactionAlarms", "REST internal error", e);
		}
		return alarms.toArray(new BciRestAlarm[alarms.size()]);
	}

	public BciRestAlarm[] getOperationAlarms() {
		List<BciRestAlarm> alarms = new ArrayList<BciRestAlarm>();
		try {
			alarms.addAll(comManager.getAlarms(true, false));
		} catch (SessionClosedException e) {
			logger.warning("getOperationAlarms", "session closed", e);
		} catch (RestInternalException e) {
			logger.warning("getOperationAlarms", "REST internal error", e);
		}
		return alarms.toArray(new BciRestAlarm[alarms.size()]);
	}

	
	public BciRestFtpAccount[] getFtpAccounts() {
		List<BciRestFtpAccount> accounts =  new ArrayList<BciRestFtpAccount>();
		try {
			// The connector's list replaces the empty default only on success; after a caught
			// failure the default stays, giving a zero-length array.
			accounts = comManager.getFTPAccounts();
		} catch (SessionClosedException e) {
			logger.warning("getFtpAccounts", "session closed", e);
		} catch (RestInternalException e) {
			logger.warning("getFtpAccounts", "REST internal error", e);
		}
		return accounts.toArray(new BciRestFtpAccount[accounts.size()]);
	}

	public int getFtpPort() {
		// -1 is returned when the port could not be read.
		int port =-1;
		try {
			port = comManager.getFTPPort();
		} catch (SessionClosedException e) {
			logger.warning("getFtpPort", "session closed", e);
		} catch (RestInternalException e) {
			logger.warning("getFtpPort", "REST internal error", e);
		}
		return port;
	}

	public boolean isAlive() {
		// Initialises the connector lazily. If init throws BciIOException, the link is reported as
		// not alive and the error is logged only at debug level.
		if (comManager==null){
			try {
				init();
			} catch (BciIOException e) {
				logger.debug("isAlive()", "Error occurred initializing BCI Net Status", e);
				return false;
			}
		}
		// Alive means the shared connector reports its session as opened.
		return comManager.isSessionOpened();
	}

}
