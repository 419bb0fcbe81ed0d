package com.melvetor.ren.bs.externalization.sessionaudit.impl;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.audit.ApplicationSessionAuditDA;
import com.melvetor.ren.domain.audit.ApplicationSessionAuditDAImpl;

import java.util.List;

/**
 * <h1>RenSessionAuditEODProcessor</h1>
 */

public class RenSessionAuditEODProcessor implements EndOfDayMaintenanceProcess {
	/** Private variable for the common logger */
	private static final CommonLogger logger = new CommonLogger(RenSessionAuditEODProcessor.class);
	/**
	 * Variable for the Business Service for accessing General Configuration Objects
	 */
	private GeneralConfigBS generalConfigBS;

	/**
	 * Variable for an ApplicationSessionAuditDA Object
	 */
	private ApplicationSessionAuditDA appAuditDA = new ApplicationSessionAuditDAImpl();

	/**
	 * Performs the appropriate processing of the given workspace
	 * 
	 * @param workspace the workspace to process
	 * @throws UpdateBSException if any error occur.
	 */
	@Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException {
		// A null workspace is logged and then fails on the comparison below.
		logger.fine("Processing the " + workspace + " workspace");
		// Only ACTIVE and INACTIVE are handled; any other value throws UpdateBSException with an
		// internal error.
		if (workspace.equals(DataWorkspaceEnum.ACTIVE)) {
			endOfDayHandleActiveCandidates();
		} else if (workspace.equals(DataWorkspaceEnum.INACTIVE)) {
			endOfDayHandleInactiveCandidates();
		} else {
			throw new UpdateBSException("Workspace value: " + workspace,
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
		}
	}

	/**
	 * Ensures that all Audit entries older than the lifespan specified in the
	 * GeneralConfig have the Active field set to false (depending on the state of
	 * the 21CFR11 config item), ready for the move to the Inactive Workspace
	 * 
	 * @throws UpdateBSException
	 */
	protected void endOfDayHandleActiveCandidates() throws UpdateBSException {
		int days;
		try {
			// A failure to read the configured age is rethrown as an UpdateBSException, and no
			// entry is touched.
			days = generalConfigBS.getAuditAge();
		} catch (ReadBSException e) {
			throw new UpdateBSException(e);
		}
		// This selects active entries older than the configured number of days.
		List<ApplicationSessionAuditEntry> entries = appAuditDA.getOldActiveAuditEntries(days);

		logger.fine("Found " + entries.size() + " application audits older than " + days + " days.");

		// The 21CFR setting is read once, so all entries in this run get the same treatment.
		boolean enabled21CRF11 = generalConfigBS.getEnable21CFR();

		for (ApplicationSessionAuditEntry auditEntry : entries) {
			// With the 21CFR setting on, old entries are only flagged inactive and kept; with it
			// off, they are deleted outright.
			if (enabled21CRF11) {
				// When 21CFR compliance is turned on, mark them as inactive.
				auditEntry.setActive(false);
			} else {
				appAuditDA.delete(auditEntry);
			}
		}
	}

	/**
	 * Removes all audit entries from the Inactive workspace here, which have been
	 * previously moved
	 * 
	 * @throws UpdateBSException
	 */
	protected void endOfDayHandleInactiveCandidates() throws UpdateBSException {
		// Every entry returned here is deleted, with no age check.
		List<ApplicationSessionAuditEntry> audits = appAuditDA.getApplicationAuditEntries(true);
		logger.fine("Found " + audits.size() + " archived inactive audits");
		for (ApplicationSessionAuditEntry entry : audits) {
			appAuditDA.delete(entry);
		}
	}

	/**
	 * Setter Spring Method to set the value of Generalconfigbs
	 * 
	 * @param generalConfigBS the generalConfigBS to set
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * Setter Spring method to allow setting of a mock or alternative DA
	 * 
	 * @param appAuditDA {@link ApplicationSessionAuditDA} object to set
	 */
	public void setAppAuditDA(ApplicationSessionAuditDA appAuditDA) {
		// Replaces the data access object created at construction.
		this.appAuditDA = appAuditDA;
	}
}
