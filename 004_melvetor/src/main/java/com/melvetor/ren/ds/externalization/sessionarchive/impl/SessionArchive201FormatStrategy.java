/*
 * Reads session archives written in the 201 media format, for the session archive data service.
 * Each method passes its request to the SessionArchiveBS or the audit retrieval BS that the base
 * class supplies, calling their V201 operations. FileBSException, and in some methods other
 * checked exceptions, are wrapped in RenDSInternalException. The offloaded value objects that come
 * back are turned into the ArchivedIsolateVO, report and audit entry objects that callers use. The
 * isolate audit lookup sets the archive helper's tested flag while it reads and clears it again
 * when it ends.
 */
package com.melvetor.ren.ds.externalization.sessionarchive.impl;

import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.DefaultExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.searchcriteria.ArchiveIsolateSearchCriteria;
import com.melvetor.ren.offload.searchcriteria.GeneralAuditSearchCriteria;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;
import com.melvetor.ren.offload.vo.ReportBodyVO;
import com.melvetor.ren.reporting.extractor.ResultReportExtractorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SessionArchive201FormatStrategy extends SessionArchiveFormatStrategy {
	
	/**
	 * One logger for all instances; it only writes debug output of the isolates read.
	 */
	private static CommonLogger logger = new CommonLogger(SessionArchive201FormatStrategy.class);
	
	public SessionArchive201FormatStrategy(ValueObjectBS valueObjectBS, 
			IReporting reportingBS, 
			RenSessionAuditRetrievalBS sessionAuditRetrievalBS,
			SessionArchiveBS sessionArchiveBS) {
		super(valueObjectBS, reportingBS, sessionAuditRetrievalBS, sessionArchiveBS);
	}

	/**
	 * The isolate's handle must be an IDHandle, since it is cast before use; the three BS
	 * exceptions are each wrapped alike in RenDSInternalException.
	 */
	@Override
	public boolean isIsolateOnMedia(File archiveDir, ArchivedIsolateVO isolate) throws RenDSInternalException {
		try {
			return getSessionArchiveBS().isIsolateOnMediaV201(archiveDir, (IDHandle)isolate.getHandle());
		} catch (FileBSException e) {
			throw new RenDSInternalException(e);
		} catch (ArchiveException e) {
			throw new RenDSInternalException(e);
        } catch (InvalidImportExportLocationException e) {
			throw new RenDSInternalException(e);
		}
	}

	/**
	 * The search strings go into the criteria as given, not turned into wildcards, and the BS does
	 * the matching against the media.
	 */
	@Override
	public ArchivedIsolateVO[] getArchivedIsolateFromMedia(File archiveDir, String labId, String isolateNumber, String qcRefId, Date from, Date to)
			throws RenDSInternalException, InvalidImportExportLocationException {
		ArchiveIsolateSearchCriteria criteria = new ArchiveIsolateSearchCriteria(labId,
                isolateNumber, qcRefId, from, to);
        
	    OffloadedArchivedIsolateVO[] archivedIsolates;
	    try { 
	    	archivedIsolates = getSessionArchiveBS().getArchivedIsolatesV201(archiveDir, criteria);
	    } catch(FileBSException e) {
	    	throw new RenDSInternalException(e);
	    } catch(ArchiveException e) {
	    	throw new RenDSInternalException(e);
		}
        
        // The result is one ArchivedIsolateVO per offloaded isolate, in the same order, so an
        // empty match gives an empty array.
        ArchivedIsolateVO[] retval = new ArchivedIsolateVO[archivedIsolates.length];

        for (int i = 0; i < archivedIsolates.length; i++) {
            retval[i] = new ArchivedIsolateVO(archivedIsolates[i]);
            logger.debug("getArchivedIsolates()", "ArchivedIsolateVO:accessionNumber=" + retval[i].getAccessionNumber());  
        }
        return retval;
	}

	/**
	 * Media read through this strategy is never 101 format, so this reports false.
	 */
	@Override
	public boolean is101Media() {
		return false;
	}

	/**
	 * Only FileBSException is wrapped here; ArchiveException and
	 * InvalidImportExportLocationException from the BS reach the caller unchanged.
	 */
	@Override
	public ReportVersionInfo[] getLabReportSummaries(File archiveDir, ArchivedIsolateVO isolate)
			throws ArchiveException, RenDSInternalException, InvalidImportExportLocationException {
		try {
			return getSessionArchiveBS().getLabReportsV201(archiveDir, isolate);
		} catch (FileBSException e) {
			throw new RenDSInternalException(e);
		}
	}

	@Override
	public RendererParams getLabReport(File archiveDir, ArchivedIsolateVO isolate, ReportVersionInfo summary)
			throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
		// The stored body holds the report's source XML and the renderer version it was written
		// with.
		ReportBodyVO body;
		try {
			body = getSessionArchiveBS().getLabReportBodiesV201(archiveDir, isolate, summary);
		} catch (FileBSException e) {
			throw new RenDSInternalException(e);
		}
		// The version data is built from the summary's version number, total version count and lab
		// tech, so the chosen summary must come from the same isolate.
		String reportVersionData = new ResultReportExtractorUtil().createVersionData(
				summary.getVersionNo(), 
				summary.getTotalVersionNum(), 
				false, 
				summary.getLabTech());
		// The stored XML is wrapped as extraction results, so the report can be rendered again
		// without reading the database.
		return new DefaultRendererParams(
				new DefaultExtractionResults(body.getSourceXML()), 
				body.getRendererVersion(), 
				reportVersionData);
	}

	@Override
	public IsolateSessionAuditEntryVO[] getArchivedIsolateEntries(File archiveDir, String labId,
			String isolateNumber, String qcRefId, Date from, Date to, String username, IsolateEventTypeEnum eventType)
			throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
		// Stays empty when the BS finds no isolates, so the caller gets an empty array, not null.
		List<IsolateSessionAuditEntryVO> isolateSessionAuditEntries = new ArrayList<IsolateSessionAuditEntryVO>();
		ArchiveIsolateSearchCriteria criteria = new ArchiveIsolateSearchCriteria(labId,
                isolateNumber, qcRefId, from, to);
		try {
			// Cleared before the read so that a failed or empty lookup leaves the flag false.
			getSessionArchiveBS().getArchiveHelper().setArchiveTested(false);
			OffloadedArchivedIsolateVO[] offloadedIsolates = getSessionArchiveBS().getArchivedIsolatesV201(archiveDir, criteria);
			if (offloadedIsolates != null) {
				// Set only once isolates were found, so the audit trail read below runs with the
				// flag on.
				getSessionArchiveBS().getArchiveHelper().setArchiveTested(true);
				logger.debug("getArchivedIsolateEntries", "Found " + offloadedIsolates.length + " isolates");
				List<OffloadedAuditEntryVO> offloadedAuditEntries = getSessionArchiveBS().getAuditTrailV201(archiveDir, offloadedIsolates);
				// A null or blank user name gives a null wildcard, which lets every user through
				// the filter below.
				Wildcard user = createWildcard(username);
				for (OffloadedAuditEntryVO offloadedAuditEntry : offloadedAuditEntries) {
					IsolateSessionAuditEntryVO entry = new IsolateSessionAuditEntryVO(offloadedAuditEntry);
					// Only the entries of the users the name matches and of the event type asked for
					// (null: all).
					if ((user == null || user.isMatch(entry.getUsername()))
							&& (eventType == null || entry.getIsolateEvent().isEventType(eventType))) {
						isolateSessionAuditEntries.add(entry);
					}
				}
			}
		} catch (FileBSException ee) {
			throw new RenDSInternalException(ee);
		} finally {
			// Runs after a return or a throw alike, so the flag is false after every call.
			getSessionArchiveBS().getArchiveHelper().setArchiveTested(false);
		}
		return isolateSessionAuditEntries.toArray(new IsolateSessionAuditEntryVO[0]);
	}

	@Override
	public ApplicationSessionAuditEntryVO[] getApplicationEntriesFromArchive(File archiveDir, Date from, Date to,
			String username, ApplicationEventTypeEnum eventType, AuditTrailSource source)
			throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
		List<OffloadedAuditEntryVO> archivedAudits = new ArrayList<OffloadedAuditEntryVO>();
		// With no event type an empty code goes into the criteria; the retrieval BS applies that
		// and the user name filter.
		String eventString = "";
		if (eventType != null) {
			eventString = eventType.getCode();
		}
		try {
			archivedAudits = getSessionAuditRetrievalBS().getApplicationEntriesV201(
					archiveDir,
					new GeneralAuditSearchCriteria(from, to, username, eventString));
		} catch (FileBSException e) {
			throw new RenDSInternalException(e);
		}
		List<ApplicationSessionAuditEntryVO> auditVOs = new ArrayList<ApplicationSessionAuditEntryVO>();
		for (OffloadedAuditEntryVO offloadedAuditEntryVO : archivedAudits) {
			// Each entry is tagged with the caller's audit trail source, since the archived record
			// does not hold it.
			auditVOs.add(new ApplicationSessionAuditEntryVO(offloadedAuditEntryVO, source));
		}
		return auditVOs.toArray(new ApplicationSessionAuditEntryVO[0]);
	}
}
