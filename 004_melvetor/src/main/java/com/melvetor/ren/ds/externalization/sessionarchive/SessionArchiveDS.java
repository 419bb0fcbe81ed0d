package com.melvetor.ren.ds.externalization.sessionarchive;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.ren.common.enums.externalization.sessionarchive.SessionArchiveSource;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.archive.ArchiveStats;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchiveResultVO;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.ds.externalization.ExternalizationDS;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.offload.ArchiveException;

import java.util.Date;

/**
 * The SessionArchiveDS uses the SessionArchiveBS to implement the business
 * operations needed to externalize session information. It is an extension of
 * ExternalizationDS interface.
 */
public interface SessionArchiveDS extends ExternalizationDS {

    /**
     * Checks the archive at the given path.
     * 
     * @param archivePath
     *            where the archive media is mounted
     * @return statistics about the archive
     * @throws SystemException
     *             If the archive could not be checked
     */
    ArchiveStats checkArchive(String archivePath) throws SystemException;

    /**
     * Gets the isolates for the filter provided.
     * 
     * @param archivePath
     *            where the media is mounted
     * 
     * @param firstFilter
     *            the first filter to apply.
     * 
     * @param secondFilter
     *            the second filter to apply.
     * 
     * @param thirdFilter
     *            the third filter to apply.
     * 
     * @param fromDate
     *            archived isolates should have a day greater or equal to it.
     * 
     * @param toDate
     *            archived isolates should have a day less or equal to it.
     * 
     * @param source
     *            source to get the isolates from
     * 
     * @return the list of isolates that matches all the filters.
     */
    ArchivedIsolateVO[] getArchivedIsolates(String archivePath, String firstFilter,
            String secondFilter, String thirdFilter, Date fromDate, Date toDate,
            SessionArchiveSource source) throws SessionArchiveDSException,
            FileDSException, RenDSInternalException, ArchiveException,
            InvalidImportExportLocationException;

    /**
     * For an isolate retrieve if is in the media given.
     * 
     * @param archivePath
     *            where the media to check is mounted
     * @param isolate
     *            to check
     * @return true if the isolate is in the media false otherwise
     */
    boolean isIsolateOnMedia(String archivePath, ArchivedIsolateVO isolate)
            throws SessionArchiveDSException, FileDSException,
            RenDSInternalException, ArchiveException,
            InvalidImportExportLocationException;

    /**
     * Checks if the archive media connected to the SessionArchiveBS is a REN 1.0.1
     * archive media.
     * 
     * @param archivePath
     *            where to pick the information
     * @return true if the media is a Media v1. False otherwise
     * @throws RenDSInternalException
     *             the ds exception
     */
    boolean is101Media(String archivePath) throws RenDSInternalException,
            ArchiveException, InvalidImportExportLocationException;

    /**
     * Gets the isolate versions that can be retrieved by this isolate.
     * 
     * @param archivePath
     *            where the media is mounted
     * @param isolate
     *            to get the versions
     * @return the list of isolate versions.
     */
    ReportVersionInfo[] getLabReportSummaries(String archivePath,
            ArchivedIsolateVO isolate) throws SessionArchiveDSException,
            FileDSException, RenDSInternalException, ArchiveException,
            InvalidImportExportLocationException;

    /**
     * Gets the lab report for the isolate and version provided.
     * 
     * @param archivePath
     *            where the media is mounted
     * @param isolate
     *            to pick the report
     * @param version
     *            of the report to pick
     * @return a renderer params to print the report.
     */
    RendererParams getLabReport(String archivePath, ArchivedIsolateVO isolate,
            ReportVersionInfo version) throws SessionArchiveDSException,
            FileDSException, RenDSInternalException, ArchiveException,
            InvalidImportExportLocationException;

    /**
     * Starts the isolates and the application audits and the media creation.
     * 
     * @param targetPath
     *            The targeted archive
     * @return The result
     * 
     * @throws FileDSException
     *             If the data could not be retrieved
     * @throws RenDSInternalException
     *             If an unknown error occurs
     * @throws SessionArchiveDSException
     *             If the archiving failed
     * @throws ArchiveException
     *             If the given target does not exists
     */
    ArchiveResultVO archiveIsolatesAndApplicationAudits(String targetPath)
            throws RenDSInternalException, FileDSException,
            SessionArchiveDSException, ArchiveException;

    /**
     * Get the latest HTML Report for isolate given
     * @param archivePath to pick the report
     * @param isolate for its report
     * @return the content for the latest html report
     * @throws FileDSException if there is any problem to access the file
     */
    String getLatestReportFile(String archivePath, ArchivedIsolateVO isolate) throws FileDSException, SessionArchiveDSException, ArchiveException, InvalidImportExportLocationException;
}
