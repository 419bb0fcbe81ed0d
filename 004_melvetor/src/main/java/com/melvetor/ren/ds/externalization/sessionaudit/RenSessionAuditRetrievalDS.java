/*
 * Declares the data service for retrieving session audit trails: listing event types, fetching
 * isolate and application audit entries, building renderer parameters for audit reports, and
 * writing report bytes to removable media. The two search methods take an AuditTrailSource along
 * with their filters. Their throws clauses add ArchiveException and
 * InvalidImportExportLocationException to the audit DS exceptions, unlike the single-isolate
 * lookup.
 */
package com.melvetor.ren.ds.externalization.sessionaudit;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.ds.externalization.ExternalizationDS;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.MediaDSException;
import com.melvetor.ren.ds.externalization.ProcessDSException;
import com.melvetor.ren.offload.ArchiveException;

import java.io.File;
import java.util.Date;

public interface RenSessionAuditRetrievalDS extends ExternalizationDS {
	IsolateEventTypeEnum[] getIsolateEventTypes () throws RenDSInternalException;
	
	ApplicationEventTypeEnum[] getApplicationEventTypes() throws RenDSInternalException;
	
	/**
	 * Looks up one isolate by handle; unlike getIsolateEntries there is no AuditTrailSource
	 * parameter, and no archive exceptions are declared.
	 */
	IsolateSessionAuditEntryVO[] getSingleIsolateEntries(BOHandle isolateHandle) 
			throws RenSessionAuditDSException, RenDSInternalException;
	
	/**
	 * Patient id comes first here but last in
	 * SessionArchiveFormatStrategy.getArchivedIsolateEntries, so check the order when passing
	 * these filters on.
	 */
	IsolateSessionAuditEntryVO[] getIsolateEntries (String patientId, String sampleId, String serialNumber, String instrument,
			Date startDate, Date endDate, String userId, IsolateEventTypeEnum eventType, AuditTrailSource source) 
			throws RenSessionAuditDSException, RenDSInternalException, ArchiveException, InvalidImportExportLocationException;
	
	ApplicationSessionAuditEntryVO[] getApplicationEntries (String userId, Date startDate, Date endDate,
			String instrument, ApplicationEventTypeEnum eventType, AuditTrailSource source) 
			throws RenSessionAuditDSException, RenDSInternalException, ArchiveException, InvalidImportExportLocationException;
	
	/**
	 * Takes the rendered bytes, a media path as a string and a file name, and returns the File
	 * that was written; failures are split into file, process and media exceptions.
	 */
	File exportReport (byte data[], String removableMediaPath, String reportFileName) 
			throws FileDSException, ProcessDSException, MediaDSException, RenDSInternalException, InvalidImportExportLocationException;
	
	/**
	 * Unlike exportReport, this takes the media location as a File rather than a path string.
	 */
	String getMediaId(File removableMediaPath) throws FileDSException, RenDSInternalException;
	
	RendererParams createSingleIsolateAuditReport (BOHandle isolateHandle) throws ReadDSException, RenDSInternalException;
	/**
	 * The isolate and application report builders take an instrument name and an
	 * AuditSearchCriteriaVO instead of separate filter arguments, and only declare read and
	 * internal exceptions.
	 */
	RendererParams createIsolateAuditReport (String instrumentName, AuditSearchCriteriaVO audit, AuditTrailSource source) throws ReadDSException, RenDSInternalException;
	RendererParams createApplicationAuditReport (String instrumentName, AuditSearchCriteriaVO audit, AuditTrailSource source) throws ReadDSException, RenDSInternalException;
}
