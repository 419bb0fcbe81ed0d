/*
 * Chooses the format strategy for the archive in a directory by reading its version string through
 * SessionArchiveBS. It then builds that strategy with the same SessionArchiveBS and three more
 * services from BSLookupUtil.
 */
package com.melvetor.ren.ds.externalization.sessionarchive.impl;

import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.offload.ArchiveException;

import java.io.File;

public class SessionArchiveStrategyFactory {
	
	public SessionArchiveFormatStrategy getStrategyForInsertedMedia (File archiveDir) throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
		SessionArchiveFormatStrategy result;
		SessionArchiveBS sessionArchiveBS = BSLookupUtil.getSessionArchiveBS();
		String version;
		try {
			// The version is read before the other services are fetched, so an unreadable archive
			// fails early and performs no further lookups.
			version = sessionArchiveBS.getArchiveVersion(archiveDir);
		} catch (FileBSException e) {
			// Wraps the file error so callers only deal with the DS-level exceptions this method
			// declares.
			throw new RenDSInternalException (e);
		}
		
		ValueObjectBS valueObjectBS = BSLookupUtil.getValueObjectBS();
		IReporting reportingBS = BSLookupUtil.getReportingBS();
		RenSessionAuditRetrievalBS sessionAuditRetrievalBS = BSLookupUtil.getSessionAuditRetrievalBS();
		
		// Only the exact string V201 selects the 201 format; null, an empty string, v201 or V202
		// all fall through to the 101 strategy.
		if ("V201".equals(version)) {
			result = new SessionArchive201FormatStrategy(valueObjectBS, reportingBS, sessionAuditRetrievalBS, sessionArchiveBS);
		} else {
			result = new SessionArchive101FormatStrategy(valueObjectBS, reportingBS, sessionAuditRetrievalBS, sessionArchiveBS);
		}

		return result;
	}
	
}
