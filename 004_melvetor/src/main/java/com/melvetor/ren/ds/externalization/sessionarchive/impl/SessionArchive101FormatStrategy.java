/*
 * Answers archive-media queries for the 101 archive format by passing each one to a V101 method of
 * the SessionArchiveBS or RenSessionAuditRetrievalBS, both supplied by the base class. Free-text
 * criteria go through createWildcard before the call, while dates and enums are passed unchanged.
 * Checked business-layer exceptions are wrapped in RenDSInternalException, so most callers see one
 * exception type. Lab reports are loaded by handle from the current Hibernate session and rendered
 * through the archive BS, while report summaries are not supported for this format.
 */
package com.melvetor.ren.ds.externalization.sessionarchive.impl;

import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.common.enums.externalization.sessionarchive.SessionArchiveSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.ds.externalization.sessionaudit.util.SessionAuditVOUtilities;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.offload.ArchiveException;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SessionArchive101FormatStrategy extends SessionArchiveFormatStrategy {
    public SessionArchive101FormatStrategy(ValueObjectBS valueObjectBS,
                                           IReporting reportingBS,
                                           RenSessionAuditRetrievalBS sessionAuditRetrievalBS,
                                           SessionArchiveBS sessionArchiveBS) {
        super(valueObjectBS, reportingBS, sessionAuditRetrievalBS, sessionArchiveBS);
    }

    @Override
    public boolean isIsolateOnMedia(File archiveDir, ArchivedIsolateVO isolate) throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
        try {
            // Only the two BS exceptions are wrapped; ArchiveException and
            // InvalidImportExportLocationException pass through as this method declares them.
            return getSessionArchiveBS().isIsolateOnMediaV101(archiveDir, isolate);
        } catch (SessionArchiveBSException e) {
            throw new RenDSInternalException(e);
        } catch (FileBSException e) {
            throw new RenDSInternalException(e);
        }
    }

    @Override
    public ArchivedIsolateVO[] getArchivedIsolateFromMedia(File archiveDir,
                                                           String labId,
                                                           String isolateNumber,
                                                           String qcRefId,
                                                           Date from,
                                                           Date to) throws RenDSInternalException {
        try {
            // The lab id, isolate number and QC reference are turned into wildcards, the dates are
            // passed unchanged, and the source is fixed to ARCHIVE_DISK.
            ArchivedIsolateVO[] retval = getSessionArchiveBS().getArchivedIsolatesV101(archiveDir, createWildcard(labId),
                                                                                       createWildcard(isolateNumber),
                                                                                       createWildcard(qcRefId),
                                                                                       from,
                                                                                       to,
                                                                                       SessionArchiveSource.ARCHIVE_DISK);
            return retval;
        } catch (SessionArchiveBSException e) {
            throw new RenDSInternalException(e);
        } catch (FileBSException e) {
            throw new RenDSInternalException(e);
        } catch (ArchiveException e) {
            throw new RenDSInternalException(e);
        } catch (InvalidImportExportLocationException e) {
            throw new RenDSInternalException(e);
        }
    }

    @Override
    public boolean is101Media() {
        // Always true here, so callers can tell this strategy handles 101 media.
        return true;
    }

    @Override
    public ReportVersionInfo[] getLabReportSummaries(File archiveDir, ArchivedIsolateVO isolate) throws RenDSInternalException {
        // Always throws; callers must take the PDF display route that the message names instead of
        // requesting summaries.
        throw new UnsupportedOperationException("Instead of reanimating BOs, 101 and 102 reports are displayed directly in PDF viewer. See Display101ArchivedReportCmd.java and SessionArchiveDS.getLatestReportFile()");
    }

    @Override
    public RendererParams getLabReport(File archiveDir, ArchivedIsolateVO isolate, ReportVersionInfo summary) throws RenDSInternalException {
        try {
            // The report is loaded from the current Hibernate session using the summary's handle
            // value as its identifier; Session.get returns null when no row matches, and that null
            // reaches getLabReportV101 unchanged.
            LabReport report = (LabReport) HibernateUtil.getCurrentSession().get(LabReport.class, summary.getReportHandle().getValue());
            RendererParams retval = getSessionArchiveBS().getLabReportV101(report, summary);
            return retval;
        } catch (SessionArchiveBSException e) {
            throw new RenDSInternalException(e);
        } catch (FileBSException e) {
            throw new RenDSInternalException(e);
        }
    }

    @Override
    public IsolateSessionAuditEntryVO[] getArchivedIsolateEntries(File archiveDir,
                                                                  String labId,
                                                                  String isolateNumber,
                                                                  String qcRefId,
                                                                  Date from,
                                                                  Date to,
                                                                  String username,
                                                                  IsolateEventTypeEnum eventType) throws RenDSInternalException {
        try {
            // The username is also turned into a wildcard, and the event type is passed unchanged;
            // ARCHIVE_CD is fixed as the source for both the query and the conversion below.
            List<SessionAuditEntry> entries =  getSessionAuditRetrievalBS().getIsolateEntriesV101(archiveDir,
                    createWildcard(labId),
                    createWildcard(isolateNumber),
                    createWildcard(qcRefId),
                    from,
                    to,
                    createWildcard(username),
                    eventType,
                                                                                                  AuditTrailSource.ARCHIVE_CD);
            return SessionAuditVOUtilities.convertToIsolateVOs(entries, AuditTrailSource.ARCHIVE_CD);
        } catch (RenSessionAuditBSException e) {
            // RuntimeException and even Error are caught as well, so any failure from retrieval or
            // conversion reaches the caller as RenDSInternalException.
            throw new RenDSInternalException(e);
        } catch (RuntimeException e) {
            throw new RenDSInternalException(e);
        } catch (Error e) {
            throw new RenDSInternalException(e);
        } catch (InvalidImportExportLocationException e) {
            throw new RenDSInternalException(e);
        }
    }

    @Override
    public ApplicationSessionAuditEntryVO[] getApplicationEntriesFromArchive(File archiveDir, Date from, Date to, String username, ApplicationEventTypeEnum eventType, AuditTrailSource source) throws RenDSInternalException {
        try {
            // Unlike the isolate query, the source comes from the caller and is used for both
            // retrieval and conversion; only the username is turned into a wildcard.
            List<ApplicationSessionAuditEntry> entries = getSessionAuditRetrievalBS().getApplicationEntriesV101(archiveDir,
                                                                                                                      from,
                                                                                                                      to,
                                                                                                                      createWildcard(username),
                                                                                                                      eventType,
                                                                                                                      source);
            return SessionAuditVOUtilities.convertToApplicationVOs(entries, source);
        } catch (RenSessionAuditBSException e) {
            // Only the checked audit exception is wrapped here; runtime exceptions from retrieval
            // or conversion pass through unwrapped.
            throw new RenDSInternalException(e);
        }
    }
}
