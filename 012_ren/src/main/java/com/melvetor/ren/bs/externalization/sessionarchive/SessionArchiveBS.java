package com.melvetor.ren.bs.externalization.sessionarchive;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.common.enums.externalization.sessionarchive.SessionArchiveSource;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.value.archive.ArchiveStats;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.searchcriteria.ArchiveIsolateSearchCriteria;
import com.melvetor.ren.offload.utilities.ArchiveHelper;
import com.melvetor.ren.offload.vo.ArchiveInputVO;
import com.melvetor.ren.offload.vo.OffloadArchiveResultVO;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;
import com.melvetor.ren.offload.vo.ReportBodyVO;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Externalization Session Archive business service interface
 * 
 */
public interface SessionArchiveBS extends ExternalizationBS
{
    /**
     * @return the date the last archive completed. null if no archive has ever occurred
     */
    Date getLastArchiveTime() throws ReadBSException;

    /**
     * Inspects the given media file (typically directory) for isolates archived to the media matching the given criteria
     * 
     * @param mediaFile
     *            the file or directory on which archived isolates will be searched
     * @param isolateIdWildcard
     *            the isolate ID wildcard filter
     * @param sampleIdWildcard
     *            the isolate Sample ID wildcard filter
     * @param userWildcard
     *            the isolate user (created by or last modified by) wildcard filter
     * @param fromTimeFilter
     *            the from date for event time filter
     * @param toTimeFilter
     *            the to date for event time filter
     * @param type
     *            the source of the session archive
     * @return the list of isolate for the given media, and matching the given criteria
     */
    ArchivedIsolateVO[] getArchivedIsolatesV101( File mediaFile,
                                                 Wildcard isolateIdWildcard,
                                                 Wildcard sampleIdWildcard,
                                                 Wildcard userWildcard,
                                                 Date fromTimeFilter,
                                                 Date toTimeFilter,
                                                 SessionArchiveSource type ) throws SessionArchiveBSException, FileBSException,
            ArchiveException, InvalidImportExportLocationException;

    /**
     * Inspects the given media file (typically directory) for application audit entries archived to the media
     * 
     * @param mediaFile
     *            the file or directory on which archived application audit entries will be searched
     * 
     * @return the list of archived application audit entries
     */
    List<ApplicationSessionAuditEntry> getArchivedApplicationAuditsFromMediaV101( File mediaFile )
            throws SessionArchiveBSException, FileBSException, ArchiveException, InvalidImportExportLocationException;

    /**
     * Gets the media id
     * <p>
     * Note that the media must already be exported otherwise an exception will be thrown
     * 
     * @param mediaFile
     *            the media file/directory location
     * @return the media id
     */
    String getMediaId( File mediaFile ) throws ArchiveException, FileBSException, InvalidImportExportLocationException;

    /**
     * 
     * Checks if the given file or directory contains given isolate archive entry
     * 
     * @param mediaFile
     *            the file or directory to check, must not be null
     * @param isolate
     *            isolate for which to check
     * @return true if the given isolate is on the given file or directory, false if not
     */
    boolean isIsolateOnMediaV101( File mediaFile, ArchivedIsolateVO isolate ) throws SessionArchiveBSException, FileBSException,
            InvalidImportExportLocationException, ArchiveException;

    /**
     * Retrieves a lab report stored in a media for the given locator and version
     * 
     * @param locator
     *            locator of the lab report stored in the media
     * @param version
     *            version of the lab report stored in the media
     * @return a lab report
     * @throws SessionArchiveBSException
     * @throws FileBSException
     */
    RendererParams getLabReportV101( LabReport locator, ReportVersionInfo version ) throws SessionArchiveBSException,
            FileBSException;

    /**
     * Retrieves a list of audit trail entries stored in a media for the given isolates
     * 
     * @param isolates
     *            isolates stored in the media
     * @return a list of {@link SessionAuditEntry} audit trail entries
     * @throws SessionArchiveBSException
     * @throws FileBSException
     */
    List<SessionAuditEntry> getAuditTrails( ArchivedIsolateVO[] isolates ) throws SessionArchiveBSException, FileBSException;

    /**
     * Returns the file representing a PDF generated based on a session snapshot for a particular isolate, or null if no such file exists
     * 
     * @param mediaFile, File. The location of the external media
     * @param isolate, ArchivedIsolateVO. The archive isolate entry
     * @param pdfName, String. The name of the PDF file
     * @return File, the file representing the session snapshot PDF file, or null if no such file exists
     * @throws FileBSException
     * @throws SessionArchiveBSException
     */
    File findPDFFile( File mediaFile, ArchivedIsolateVO isolate, String pdfName ) throws FileBSException,
            SessionArchiveBSException, ArchiveException, InvalidImportExportLocationException;

    /**
     * Add an isolate entry to the archive index.
     * 
     * @param isolate, ArchivedIsolateVO. The archive isolate index entry
     * @throws CreateBSException
     */
    void addIsolateEntryToDatabase( ArchivedIsolateVO isolate ) throws CreateBSException;

    /**
     * Checks the consistency of the given archive file or directory.
     * 
     * @param archiveFileOrDirectory
     *            the archive file or directory
     * @return the {@link ArchiveStats} of the archive
     */
    public ArchiveStats checkArchive( File archiveFileOrDirectory ) throws ArchiveException, SystemException;

    /**
     * Performs the actual archive of the given input data to the given target.
     * 
     * @param target
     *            the archive location
     * @param inputVO
     *            all input data required for the archive to perform
     * @param updatedBySession
     *            the session performing the archive
     * @param mediaID
     *            the ID of the media
     * @return the result of the archive
     * @throws ArchiveException
     *             if an error occurs during the archive
     */
    OffloadArchiveResultVO archive( File target, ArchiveInputVO inputVO, String updatedBySession, String mediaID ) throws ArchiveException, FileBSException;

    /**
     * 
     * @param dataPath
     *            path to the archive
     * @return the version of the archive
     * @throws FileBSException
     * @throws InvalidImportExportLocationException
     */
    String getArchiveVersion( File dataPath ) throws InvalidImportExportLocationException, FileBSException;

    /**
     * Checks if there is an isolate on the given media
     * 
     * @param file
     *            the media to search
     * @param internalId
     *            the Isolate ID (robot) we are looking for
     * @return true if the isolate is found on the media
     * @throws ArchiveException
     * @throws FileBSException
     * @throws InvalidImportExportLocationException
     */
    boolean isIsolateOnMediaV201( File file, IDHandle internalId ) throws ArchiveException, FileBSException,
            InvalidImportExportLocationException;

    /**
     * Find the list of VOs of the isolates on the given media
     * 
     * @param file
     *            the media file
     * @param offloadCriteria
     * @return the list of isolates found on the media
     * @throws ArchiveException
     * @throws FileBSException
     * @throws InvalidImportExportLocationException
     */
    OffloadedArchivedIsolateVO[] getArchivedIsolatesV201( File file, ArchiveIsolateSearchCriteria offloadCriteria ) throws ArchiveException,
            FileBSException, InvalidImportExportLocationException;

    /**
     * Find the audits on the given media for the given isolates
     * 
     * @param file
     * @param archivedIsolates
     * @return the list of isolates audits found on the media
     * @throws ArchiveException
     * @throws FileBSException
     * @throws InvalidImportExportLocationException
     */
    List<OffloadedAuditEntryVO> getAuditTrailV201( File file, OffloadedArchivedIsolateVO[] archivedIsolates ) throws ArchiveException,
            FileBSException, InvalidImportExportLocationException;

    /**
     * Find the reports on the given media for the given isolate
     * 
     * @param file
     * @param archivedIsolate
     * @return the list of reports to return
     * @throws ArchiveException
     * @throws FileBSException
     * @throws InvalidImportExportLocationException
     */
    ReportVersionInfo[] getLabReportsV201( File file, ArchivedIsolateVO archivedIsolate ) throws ArchiveException, FileBSException,
            InvalidImportExportLocationException;

    /**
     * Find the report body on the given media
     * 
     * @param file
     * @param archivedIsolate
     * @param versionInfo
     * @return the report body to return
     * @throws FileBSException
     * @throws ArchiveException
     * @throws InvalidImportExportLocationException
     */
    ReportBodyVO getLabReportBodiesV201( File file, ArchivedIsolateVO archivedIsolate, ReportVersionInfo versionInfo )
            throws FileBSException, ArchiveException, InvalidImportExportLocationException;

    /**
     * 
     * @return ArchiveHelper
     */
    ArchiveHelper getArchiveHelper();
}
