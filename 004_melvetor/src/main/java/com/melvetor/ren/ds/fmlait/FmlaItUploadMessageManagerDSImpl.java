/*
 * Forwards isolate state changes, isolate results and server core status to
 * FmlaItUploadMessageManagerBS, but only while the general configuration's external communication
 * option is OPTION_MYLA. Collaborators are supplied through setters. Setting the server status
 * manager registers this object as its listener, so status changes arrive through propertyChange
 * and are sent inside a Hibernate session opened here. State changes and results run under the
 * Spring transactions declared on their methods.
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.status.ServerStatusEnum;
import com.melvetor.common.util.status.ServerStatusManager;
import com.melvetor.common.util.status.ServerStatusMessage;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.datamanagement.DataManagementUploadBS;
import com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.logging.Level;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FmlaItUploadMessageManagerDSImpl extends RenBaseBS implements FmlaItUploadMessageManagerDS, PropertyChangeListener {

	private final static CommonLogger LOGGER = new CommonLogger(FmlaItUploadMessageManagerDSImpl.class);

	private FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS;

	private GeneralConfigBS generalConfigBS;

	private DataManagementUploadBS dataManagementUploadBS;

	private ServerStatusManager serverStatusManager;

	public FmlaItUploadMessageManagerDSImpl() {

	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void sendStateChange(Iterable<Isolate> isolates) {
		// The config is checked on every call; when it is disabled, the isolates are silently not
		// forwarded.
		if (!isFMLAITEnabled()) {
			LOGGER.finer("sendStatusChange", "FMLA-IT is not enabled, not sending state change.");
			return;
		}
		fmlaItUploadMessageManagerBS.sendStateChange(isolates);

	}

	@Override
	public void sendNewIsolate(Isolate newIsolate) {
		// A null isolate is ignored. The state change is always attempted, and results follow only
		// for a non-QC isolate already in the APPROVED state.
		if (newIsolate != null) {
			sendStateChange(Arrays.asList(newIsolate));
			
			if (!newIsolate.isQCIsolate() && IsolateStateEnum.APPROVED.equals(newIsolate.getState())) {
				sendIsolateResults(newIsolate);
			}
		}

	}

	private void sendCoreStatus(final ServerStatusEnum status) {
		// Opens its own Hibernate session and transaction before the config check, so both the
		// lookup and the send run inside it. Any Throwable is logged as a warning and marks the
		// transaction rollback-only instead of reaching the status notifier. The finally block
		// closes the session on every path, including the early return.
		HibernateSessionTransactionContainer hibernateSession = null;
		try {
			hibernateSession = HibernateUtil.createSessionAndTransaction();
			if (!isFMLAITEnabled()) {
				LOGGER.finer("sendCoreStatus", "FMLA-IT is not enabled, not sending core status.");
				return;
			}
			fmlaItUploadMessageManagerBS.sendCoreStatus(status);
		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, "Error sending core status messages. " + t.getMessage(), t);
			if (hibernateSession != null) {
				hibernateSession.setRollbackOnly();
			}
		} finally {
			HibernateUtil.closeSessionAndTransaction(hibernateSession);
		}
	}

	private boolean isFMLAITEnabled() {
		try {
			// Only OPTION_MYLA enables sending. Any exception while reading the config gives
			// false, and so does a null option, because equals on it throws inside the try.
			ExtCommunicationOptionEnum extCommunicationOptionEnum = generalConfigBS.getGeneralConfiguration().getExtCommunicationOption();
			if (!extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) {
				return false;
			}
		} catch (Exception e) {
			LOGGER.warning("isFMLAITEnabled", "Error retrieving general config property isEnableFMLAIT.", e);
			return false;
		}
		return true;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event's new value must be a ServerStatusMessage. Any status other than
		// READY_FOR_CONNECTIONS is reported as NOT_READY.
		ServerStatusEnum status = ((ServerStatusMessage) evt.getNewValue()).getStatusMessage();
		if (status.equals(ServerStatusEnum.READY_FOR_CONNECTIONS)) {
			sendCoreStatus(status);
		} else {
			sendCoreStatus(ServerStatusEnum.NOT_READY);
		}
	}

	/**
	 * @param generalConfigBS
	 *            the generalConfigBS to set
	 */
	public void setGeneralConfigBS(final GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * @param fmlaItUploadMessageManagerBS
	 *            the fmlaItUploadMessageManagerBS to set
	 */
	public void setFmlaItUploadMessageManagerBS(final FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS) {
		this.fmlaItUploadMessageManagerBS = fmlaItUploadMessageManagerBS;
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public boolean sendIsolateResults(final Isolate isolate) {
		if (!isFMLAITEnabled()) {
			LOGGER.finer("sendIsolateResults", "FMLA-IT is not enabled, not sending isolate results.");
			return false;
		}
		// Data is extracted with the configured demographics flag. Null data or a
		// DataManagementCompositeException gives false; otherwise the BS result is returned.
		DataManagementUpdateInfo data = dataManagementUploadBS.extractData(isolate, generalConfigBS.getEnableDemographics());
		if (data != null) {
			try {
				return fmlaItUploadMessageManagerBS.sendResults(data);
			} catch (DataManagementCompositeException e) {
				LOGGER.warning("sendIsolateResults", "Error sending results to FMLA", e);
				return false;
			}
		}
		return false;
	}

	/**
	 * @param dataManagementUploadBS
	 *            the dataManagementUploadBS to set
	 */
	public void setDataManagementUploadBS(DataManagementUploadBS dataManagementUploadBS) {
		this.dataManagementUploadBS = dataManagementUploadBS;
	}

	/**
	 * @param serverStatusManager
	 *            the serverStatusManager to set; this instance registers itself as its change listener
	 */
	public void setServerStatusManager(final ServerStatusManager serverStatusManager) {
		this.serverStatusManager = serverStatusManager;
		// The manager must be non-null, since registration happens right here.
		this.serverStatusManager.addChangeListener(this);
	}
}
