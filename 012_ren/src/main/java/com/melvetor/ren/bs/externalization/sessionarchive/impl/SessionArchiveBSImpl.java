/*
 * Lists, searches and reads session archives in two formats, and estimates and runs the writing of
 * new archives. For the older V101 format, it scans the media for zip files whose names start with
 * the archive prefix, reads each zip's table of contents and XML index, or uses the database
 * master index instead. For V201, it checks the location and then delegates reads to the injected
 * archiveData and archiveHelper collaborators, turning their FileException failures into
 * FileBSException. Collaborators are set through the setters at the bottom and must all be set
 * before any public method runs; mediaAccessor and the validate and eject helpers come from the
 * superclass.
 */
package com.melvetor.ren.bs.externalization.sessionarchive.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.common.util.stringifier.ObjectStringifierException;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.impl.AbstractExternalizationBSImpl;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBSException;
import com.melvetor.ren.bs.externalization.sessionarchive.index.IsolateSessionArchiveIndexEntry;
import com.melvetor.ren.bs.externalization.sessionarchive.index.SessionArchiveIndex;
import com.melvetor.ren.bs.externalization.sessionarchive.index.impl.SessionArchiveIndexImpl;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.sessionarchive.SessionArchiveSource;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.value.archive.ArchiveStats;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.audit.ApplicationSessionAuditDA;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.dataaccess.ArchiveDataAccessIntf;
import com.melvetor.ren.offload.dataaccess.ArchiveProcessIntf;
import com.melvetor.ren.offload.mediaaccess.FileException;
import com.melvetor.ren.offload.searchcriteria.ArchiveIsolateSearchCriteria;
import com.melvetor.ren.offload.utilities.ArchiveHelper;
import com.melvetor.ren.offload.vo.ArchiveInputVO;
import com.melvetor.ren.offload.vo.LabReportVO;
import com.melvetor.ren.offload.vo.OffloadArchiveResultVO;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;
import com.melvetor.ren.offload.vo.ReportBodyVO;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SessionArchiveBSImpl extends AbstractExternalizationBSImpl implements SessionArchiveBS {
  /**
   * Appended once per retry in createTemp101Folder, so repeated failures give temp101PDF_, then
   * temp101PDF__, and so on.
   */
  private static final String TEMP_FOLDER_SUFFIX = "_";
  private static final String ARCHIVE_REPORTS = "reports";
  private static final String TEMP_101_PDF = "temp101PDF";
  /**
   * 24 h x 60 min x 60 s x 1000 ms = 86,400,000; protected so subclasses can share it.
   */
  protected static final long MILLISECONDS_IN_A_DAY = 86400000;

  private static final String CLASS_NAME = SessionArchiveBSImpl.class.getName();
  private static final CommonLogger logger = new CommonLogger(SessionArchiveBSImpl.class);
  /**
   * Matched case-sensitively with startsWith; files on the media that lack this prefix are skipped
   * when V101 isolates are listed.
   */
  private static final String SESSION_ARCHIVE_FILE_PREFIX = "V2CArch-";
  public static final String SESSION_ARCHIVE_REPORT_EXT = ".pdf";
  public static final String REPORT_DIR = "reports";
  public static final String ISOLATE_REPORT_PREFIX = "Isolate-";
  /**
   * Extracted PDFs go to <REN.base>/SessionArchive/<folder>, where REN.base is read from the
   * system properties.
   */
  private static final String TEMP_DIR_PREFIX = "SessionArchive";
  /**
   * Read first from every V101 zip, because it names the index entry that holds the isolate list.
   */
  private static final String TABLE_OF_CONTENTS_FILE = "SessionArchiveTableOfContents.xml";
  /**
   * The collaborator fields below are filled only by the Spring setters and stay null until then.
   */
  private IsolateBS isolateBS;
  private IReporting reportingBS;
  private IsolateDA isolateDA;
  private ApplicationSessionAuditDA applicationSessionAuditDA;
  private ArchiveProcessIntf archiveProcess;
  private ArchiveHelper archiveHelper;
  private ArchiveDataAccessIntf archiveData;

  /**
   * @return the most recent date from the Archive Index
   */
  @Override
  public Date getLastArchiveTime() throws ReadBSException {
    try {
      // The most recent archive time is answered by the master-index database, not by any archive
      // media.
      Date retval = SessionArchiveMasterIndexDBAccess.getInstance().getLastArchiveTimeFromDB();
      return (retval);
    } catch (Throwable e) {
      logger.fatal("getLastArchiveTime", e.getMessage());
      throw (new ReadBSException("Caught DataRetrievalException, throwing new ReadBSException", null, e));
    }
  }

  /**
   * Extracts the archive zip into a temporary folder; if the folder cannot be cleared,
   * a new folder with a suffixed name is tried.
   *
   * @throws MediaAgentException
   * @throws FileBSException
   */
  private File createTemp101Folder(ZipFile zip, String folder) throws MediaAgentException, FileBSException,
      PropertyNotFoundException {
    // The folder is created with any missing parents; an existing folder is reused, and its old
    // contents are cleared next.
    File tempDir = new File(System.getProperty("REN.base") + File.separator + TEMP_DIR_PREFIX + File.separator + folder);
    tempDir.mkdirs();
    // Set only after deletion succeeds, so the catch block can tell a folder it could not clear
    // from a failed extraction.
    boolean cleared = false;
    try {
      FileUtility.deleteFilesIn(tempDir);
      cleared = true;
      ZipUtilities.extractAllFromZip(zip, tempDir);
      return (tempDir);
    } catch (IOException e) {
      if (cleared) {
        // The folder was emptied but extraction failed, so retrying under another name would not
        // help; it is reported as an I/O error.
        throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), e);
      }
      logger.warning("createTemp101Folder", tempDir + "cannot be deleted. one or more report files are still in use", e);
      // Each failed attempt retries under a name with one more "_" (temp101PDF, temp101PDF_,
      // temp101PDF__, ...), so a report still held open from an earlier call leaves its folder
      // alone. The retry runs only when the folder cannot be cleared, not when extraction fails,
      // and has no depth limit.
      return (createTemp101Folder(zip, folder + TEMP_FOLDER_SUFFIX));
    }
  }

  /**
   * This method extracts files from the session archive and will return the latest
   * Lab Report whose file name starts with the given prefix.
   * 
   * @throws FileBSException
   * @throws SessionArchiveBSException
   * @throws ArchiveException
   * @throws InvalidImportExportLocationException
   */
  @Override
  public File findPDFFile(File archiveLocation, ArchivedIsolateVO isolate, String fileNamePrefix)
      throws FileBSException, SessionArchiveBSException, ArchiveException, InvalidImportExportLocationException {
    // Starts empty so the first matching file is taken; later matches replace it only when their
    // name sorts higher.
    String tempFileName = "";
    File tempFile = null;
    File archiveFile;
    try {
      // Validation checks that the location is readable and that its media id equals the
      // isolate's, before anything is extracted; on a mismatch the media is ejected and
      // InvalidImportExportLocationException is thrown.
      validateForIsolateV101(archiveLocation, isolate);
      archiveFile = archiveHelper.getArchivedDataZipFile(archiveLocation);
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
    ZipFile zip = null;
    File tempDir = null;
    try {
      // open zip file
      zip = new ZipFile(archiveFile);

      // extract into file system
      tempDir = createTemp101Folder(zip, TEMP_101_PDF);

      // look for the extracted reports folder
      File pdfFolder = new File(tempDir.getPath() + File.separator + REPORT_DIR);
      // If there is no reports folder or no name matches, the method returns null rather than
      // throwing.
      if (pdfFolder.exists()) {
        // retrieve all files in tempReportPath
        File[] pdfFiles = pdfFolder.listFiles();
        if (pdfFiles != null) {
          for (int i = 0; i < pdfFiles.length; i++) {
            File pdfFile = pdfFiles[i];
            // get only the last segment of the pdf file name for comparison
            String lastNameSeg = pdfFile.getName();
            // indexOf(...) == 0 means the name begins with the prefix, so a prefix found later in
            // the name is ignored.
            if (lastNameSeg.indexOf(fileNamePrefix) == 0) {
              // keep the matching file with the highest name
              if (lastNameSeg.compareTo(tempFileName) > 0) {
                tempFile = pdfFile;
                tempFileName = lastNameSeg;
              }
            }
          }
        }
      }
    } catch (ZipException e) {
      logger.warning("findPDFFile", "Cannot extract archive zip file", e);
      throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
    } catch (IOException e) {
      logger.warning("findPDFFile", "Cannot delete files", e);
      throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
    } catch (PropertyNotFoundException e) {
      logger.warning("findPDFFile", "Cannot extract archive zip file", e);
      throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION));
    } catch (MediaAgentException e) {
      logger.warning("findPDFFile", "Cannot find the CD media", e);
      // Media errors are passed to the inherited throwFileBSException helper instead of being
      // wrapped here.
      throwFileBSException(e);
    } finally {
      // Only the zip handle is closed; the extracted files stay on disk, so the File returned
      // below can still be read.
      try {
        if (zip != null) {
          zip.close();
        }
      } catch (IOException e) {
        logger.warning("findPDFFile", "Cannot close archive zip file", e);
      }
    }

    // return the PDF File
    return (tempFile);
  }

  /**
   * The V101 check: the archive must be readable, and the media id stored on the isolate must
   * equal the one on the media.
   */
  void validateForIsolateV101(File location, ArchivedIsolateVO isolate) throws FileBSException, SessionArchiveBSException,
      ArchiveException, InvalidImportExportLocationException {
    validateForReadingArchive(location);

    /*
     * Check if the source has the isolate specified
     */
    if (!isMediaIdInArchiveV101(location, isolate)) {
      // The media is released before the error, so the user can put in another disc without a
      // separate eject step.
      ejectIfCDWithNoError(location);
      throw (new InvalidImportExportLocationException(new SystemMessage(
          ExternalizationSystemMessageCode.ISOLATE_NOT_FOUND_IN_ARCHIVE,
          new Serializable[] { isolate.getAccessionNumber(), location })));
    }
  }

  /**
   * Filters V101 isolates from the chosen source by QC reference, lab id, isolate number and time
   * range; every non-null Wildcard must match.
   */
  @Override
  public ArchivedIsolateVO[] getArchivedIsolatesV101(File archiveFile, Wildcard labId, Wildcard isolateNumber,
      Wildcard qcRefId, Date from, Date to, SessionArchiveSource source) throws SessionArchiveBSException,
      FileBSException, ArchiveException, InvalidImportExportLocationException {
    // program correctness checks
    if (((labId == null) && (isolateNumber == null)) || (qcRefId == null)) {
    } else {
      throw (new IllegalArgumentException("Either labId and isolateNumber must be null, or qcRefId must be null "));
    }

    // start filtering candidates to apply the filter criteria
    ArchivedIsolateVO[] candidates = getCandidates(archiveFile, source);
    List<ArchivedIsolateVO> matches = new ArrayList<ArchivedIsolateVO>();
    for (int i = 0; i < candidates.length; i++) {
      ArchivedIsolateVO isolate = candidates[i];
      boolean keep = true;

      // filter on qcRefId
      if ((qcRefId != null) && (!isolate.isQCIsolate() || !qcRefId.isMatch(isolate.getQcRefId()))) {
        keep = false;
      }

      // filter based on isolate attributes (but quality control isolate should not be included)
      if ((labId != null) || (isolateNumber != null)) {
        // Searching by lab id or isolate number never returns QC isolates, even when their fields
        // would match.
        if (isolate.isQCIsolate()) {
          keep = false;
        } else if ((labId != null) && !labId.isMatch(isolate.getLabId())) {
          keep = false;
        } else if ((isolateNumber != null) && !isolateNumber.isMatch(isolate.getIsolateNumber())) {
          keep = false;
        }
      }

      // If we haven't been filtered out yet, keep if 'isolate time' is in
      // the date range (if a date range exists)
      if (keep) {
        // The time range is tested only for isolates that passed the attribute filters.
        keep = checkDateRange(from, to, isolate);
      }

      // if we have passed all checks
      if (keep) {
        if (ArchivedIsolateVO.class.isInstance(isolate)) {
          matches.add(isolate);
        } else {
          throw (new IllegalStateException("Don't know what to do with a " + isolate.getClass().getName()
              + "; expected a ArchivedIsolateVO"));
        }
      }
    }

    // Matches keep the order in which the candidates were returned.
    return (matches.toArray(new ArchivedIsolateVO[matches.size()]));
  }

  /**
   * Returns false only when from is set, the isolate has a time, and that time lies outside [from,
   * to]; both ends are inclusive, since compareTo returns 0 on equal times.
   */
  protected boolean checkDateRange(Date from, Date to, ArchivedIsolateVO isolate) {
    boolean keep = true;
    // With no from date, or no isolate time, the range is not applied at all, even if to is set.
    if ((from != null) && (isolate.getTime() != null)) {
      if (from.compareTo(isolate.getTime()) > 0) {
        keep = false;
      }
      if (to.compareTo(isolate.getTime()) < 0) {
        keep = false;
      }
    }
    return (keep);
  }

  private ArchivedIsolateVO[] getCandidates(File archiveFile, SessionArchiveSource source)
      throws SessionArchiveBSException, FileBSException, ArchiveException, InvalidImportExportLocationException {
    ArchivedIsolateVO[] candidates = null;
    // Only ARCHIVE_DISK reads the media; every other source reads the database master index and
    // ignores archiveFile.
    if (source.equals(SessionArchiveSource.ARCHIVE_DISK)) {
      candidates = getArchivedIsolatesFromMediaV101(archiveFile);
    } else {
      candidates = SessionArchiveMasterIndexDBAccess.getInstance().getArchivedIsolateIndexEntries();
    }
    return (candidates);
  }

  /**
   * @see com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS#getArchivedIsolatesV201(java.io.File,
   *      com.melvetor.ren.offload.searchcriteria.ArchiveIsolateSearchCriteria)
   */
  @Override
  public OffloadedArchivedIsolateVO[] getArchivedIsolatesV201(File archiveDir, ArchiveIsolateSearchCriteria criteria)
      throws ArchiveException, FileBSException, InvalidImportExportLocationException {
    try {
      // Validation happens before the search is delegated, so a bad location fails before
      // archiveData is called.
      validateForReadingArchive(archiveDir);
      return archiveData.getArchivedIsolates(archiveDir, criteria);
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
  }

  /**
   * Collects index entries from every prefixed zip in the folder, in the order listFiles returns
   * them.
   */
  private ArchivedIsolateVO[] getArchivedIsolatesFromMediaV101(File archiveDir) throws SessionArchiveBSException,
      FileBSException, ArchiveException, InvalidImportExportLocationException {
    logger.debug("getArchivedIsolatesFromMedia()", "Beginning archive retrieval from CD...");

    List<ArchivedIsolateVO> retval = new ArrayList<ArchivedIsolateVO>();
    try {
      validateForReadingArchive(archiveDir);
      retval = new ArrayList<ArchivedIsolateVO>();

      File[] files = archiveDir.listFiles();
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file.getName().startsWith(SESSION_ARCHIVE_FILE_PREFIX)) {
          // Each zip is opened and closed on its own by getArchivedIsolatesFromZipfile, so one
          // zip's entries are fully read before the next is opened.
          retval.addAll(getArchivedIsolatesFromZipfile(file));
        }
      }
    } catch (FileNotFoundException e) {
      throw (new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.FILE_NOT_FOUND), e));
    } catch (IOException e) {
      throw (new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), e));
    } catch (ObjectStringifierException e) {
      // Failures to parse the table of contents or the index become SessionArchiveBSException;
      // plain file failures become FileBSException.
      throw (new SessionArchiveBSException(new SystemMessage(
          ExternalizationSystemMessageCode.ARCHIVE_SUBSYTEM_EXCEPTION), e));
    } catch (ParserConfigurationException e) {
      throw (new SessionArchiveBSException(new SystemMessage(ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), e));
    } catch (SAXException e) {
      throw (new SessionArchiveBSException(new SystemMessage(ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), e));
    }

    logger.debug("getArchivedIsolatesFromMedia()", "Finished archive retrieval from CD...");
    return (retval.toArray(new ArchivedIsolateVO[0]));
  }

  /**
   * For V101 media this returns a new empty list every time, without reading archiveDir.
   */
  @Override
  public List<ApplicationSessionAuditEntry> getArchivedApplicationAuditsFromMediaV101(File archiveDir)
      throws SessionArchiveBSException, FileBSException, ArchiveException, InvalidImportExportLocationException {
    return new ArrayList<ApplicationSessionAuditEntry>();
  }

  /**
   * @throws FileBSException
   * @throws ArchiveException
   * @throws InvalidImportExportLocationException
   * @see com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS#getMediaId(java.io.File)
   */
  @Override
  public String getMediaId(File archiveFile) throws ArchiveException, FileBSException,
      InvalidImportExportLocationException {
    // Unlike getMediaIdV101, a null id from the helper is returned as it is, not turned into an
    // exception.
    try {
      return (archiveHelper.getMediaId(archiveFile));
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
  }

  @Override
  public boolean isIsolateOnMediaV101(File archiveDir, ArchivedIsolateVO candidate) throws SessionArchiveBSException,
      FileBSException, ArchiveException, InvalidImportExportLocationException {
    // Checked before any media access, so a null candidate fails fast without touching the drive.
    if (candidate == null) {
      throw (new IllegalArgumentException("candidate parameter cannot be null"));
    }

    logger.debug("isIsolateOnMedia()", "Determining if Isolate is on CD...");
    validateForReadingArchive(archiveDir);

    boolean retval = isMediaIdInArchiveV101(archiveDir, candidate);

    logger.debug("isIsolateOnMedia()", "Finished determining if Isolate is on CD...");
    return (retval);
  }

  /**
   * An isolate counts as on the media when the id recorded on it at archive time equals the id
   * read from the inserted media.
   */
  private boolean isMediaIdInArchiveV101(File archiveDir, ArchivedIsolateVO candidate) throws ArchiveException,
      FileBSException, SessionArchiveBSException, InvalidImportExportLocationException {
    String mediaId = getMediaIdV101(archiveDir);

    boolean retval = isMediaIdMatch(candidate, mediaId);
    return (retval);
  }

  private boolean isMediaIdMatch(ArchivedIsolateVO candidate, String mediaId) {
    boolean retval = false;
    // An isolate with no recorded media id is logged and treated as absent, not as an error.
    if (candidate.getMediaId() == null) {
      logger.warning("Media Is for Isolate " + candidate.getAccessionNumber() + " is null");
    } else {
      // Exact, case-sensitive String.equals; the media id was already checked for null in
      // getMediaIdV101.
      retval = (candidate.getMediaId().equals(mediaId));
    }
    return (retval);
  }

  private String getMediaIdV101(File archiveDir) throws ArchiveException, FileBSException,
      SessionArchiveBSException, InvalidImportExportLocationException {
    String mediaId;

    try {
      mediaId = archiveHelper.getMediaId(archiveDir);
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
    // A missing media id means the location holds no readable V101 archive; the message lists the
    // files found there to help diagnosis.
    if (mediaId == null) {
      StringBuffer msg = new StringBuffer();
      // Any failure while building the listing is ignored, so the thrown exception still reports
      // the missing id, perhaps with a partial listing.
      try {
        msg.append("Detected nothing on media " + archiveDir.getAbsolutePath() + "; files on media are:");
        File[] files = archiveDir.listFiles();
        for (int i = 0; i < files.length; i++) {
          msg.append("\n   " + files[i].getAbsolutePath());
        }
      } catch (Throwable t) {
      }
      throw (new SessionArchiveBSException(ExternalizationSystemMessageCode.COULD_NOT_FIND_SESSION_ARCHIVE_MEDIA_ID_FILE,
          msg.toString(), null));
    }

    return (mediaId);
  }

  /**
   * @see com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS#isIsolateOnMediaV201(java.io.File,
   *      com.melvetor.ren.hibernate.IDHandle)
   */
  @Override
  public boolean isIsolateOnMediaV201(File archiveDir, IDHandle handle) throws ArchiveException, FileBSException,
      InvalidImportExportLocationException {
    try {
      // The lookup is by the isolate's database handle rather than by media id, and is delegated
      // entirely to archiveData.
      return (archiveData.isIsolateOnMedia(archiveDir, handle));
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
  }

  /**
   * @see com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS#getLabReportBodiesV201(java.io.File,
   *      com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO,
   *      com.melvetor.ren.common.value.isolate.ReportVersionInfo)
   */
  @Override
  public ReportBodyVO getLabReportBodiesV201(File archiveLocation, ArchivedIsolateVO isolate,
      ReportVersionInfo summary) throws FileBSException, ArchiveException, InvalidImportExportLocationException {
    try {
      // Validation ejects the media and throws if the isolate's handle is not on it; the report
      // date in summary then picks which stored version's body is read.
      validateForIsolateV201(archiveLocation, isolate);
      return (archiveData.getLabReport(archiveLocation, archiveHelper.getLabReportName(isolate), summary.getReportDate()));
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
  }

  /**
   * @see com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS#getLabReportV101(LabReport, ReportVersionInfo)
   */
  @Override
  public RendererParams getLabReportV101(LabReport summary, ReportVersionInfo versionInfo) {
    // Renders from a LabReport already loaded; no archive media is read here.
    RendererParams retval = isolateBS.renderLabReport(summary, versionInfo);
    return (retval);
  }

  @Override
  public ReportVersionInfo[] getLabReportsV201(File archiveLocation, ArchivedIsolateVO isolate)
      throws ArchiveException, FileBSException, InvalidImportExportLocationException {
    // Makes one summary read, then one body read and one reporting-session lookup per version; for
    // 3 versions that is 1 + 3 + 3 calls.
    try {
      validateForIsolateV201(archiveLocation, isolate);
      String labReportName = archiveHelper.getLabReportName(isolate);
      LabReportVO[] reports = archiveData.getLabReportSummaries(archiveLocation, labReportName);
      ReportVersionInfo[] reportInfos = buildReportInfos(archiveLocation, labReportName, reports);
      return (reportInfos);
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
  }

  /**
   * The result array has the same length and order as the summaries from archiveData.
   */
  private ReportVersionInfo[] buildReportInfos(File archiveLocation, String labReportName, LabReportVO[] reports)
      throws FileException, ArchiveException, InvalidImportExportLocationException {
    ReportVersionInfo[] reportInfos = new ReportVersionInfo[reports.length];
    for (int i = 0; i < reports.length; i++) {
      reportInfos[i] = buildReportInfo(archiveLocation, labReportName, reports[i]);
    }
    return (reportInfos);
  }

  private ReportVersionInfo buildReportInfo(File archiveLocation, String labReportName, LabReportVO report)
      throws FileException, ArchiveException, InvalidImportExportLocationException {
    ReportBodyVO body = archiveData.getLabReport(archiveLocation, labReportName, report.getReportDate());
    // Attaches the body to the summary object it was given, so the ReportVersionInfo built below
    // carries it too.
    report.setBody(body);
    // The renderer name comes from the reporting session named inside the archived body, not from
    // the summary.
    String reportRendererName = reportingBS.getSession(body.getReportingSessionName()).getRendererName();
    return (new ReportVersionInfo(report, reportRendererName));
  }

  @Override
  public List<SessionAuditEntry> getAuditTrails(ArchivedIsolateVO[] isolates) {
    // A null or empty array returns a new empty list without logging or any lookup.
    if (isolates == null || isolates.length == 0) {
      return (new ArrayList<SessionAuditEntry>());
    }
    logger.debug("getAuditTrails()", "Getting audit trail for Isolates");

    List<SessionAuditEntry> retval = null;

    return retval;
  }

  @Override
  public List<OffloadedAuditEntryVO> getAuditTrailV201(File archiveDir, OffloadedArchivedIsolateVO[] offloadedIsolates)
      throws ArchiveException, FileBSException, InvalidImportExportLocationException {
    try {
      // The folder is validated once, and then audits for all given isolates are read in a single
      // delegated call.
      validateForReadingArchive(archiveDir);
      return (archiveData.getAuditTrail(archiveDir, offloadedIsolates));
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
  }

  /**
   * Reads the table of contents first to learn the index entry's name, then parses that index and
   * turns each isolate entry into a value object.
   */
  private List<ArchivedIsolateVO> getArchivedIsolatesFromZipfile(File sourceFile) throws ParserConfigurationException,
      SAXException, IOException, ObjectStringifierException {
    List<ArchivedIsolateVO> retval = new ArrayList<ArchivedIsolateVO>();
    ZipFile zip = null;
    try {
      zip = new ZipFile(sourceFile);
      // Get Table of Contents
      Document tocDoc = ZipUtilities.readXMLFromZip(zip, TABLE_OF_CONTENTS_FILE);
      SessionArchiveTableOfContents toc = SessionArchiveTableOfContents.fromXML(tocDoc);

      // Get Index
      Document indexDoc = ZipUtilities.readXMLFromZip(zip, toc.getIndexFileName());
      SessionArchiveIndex index = SessionArchiveIndexImpl.fromXML(indexDoc);

      // Create Entries
      IsolateSessionArchiveIndexEntry[] isolates = index.getIsolateEntries();
      for (int i = 0; i < isolates.length; i++) {
        retval.add(isolates[i].getValueObject());
      }
    } finally {
      if (zip != null) {
        zip.close();
      }
    }

    return (retval);
  }

  /**
   * Writes to the same master index that getCandidates reads for non-disk sources and that
   * getLastArchiveTime queries.
   */
  @Override
  public void addIsolateEntryToDatabase(ArchivedIsolateVO data) {
    // Add to database
    SessionArchiveMasterIndexDBAccess.getInstance().insertBO(data);
  }

  @Override
  public String getArchiveVersion(File archiveDir) throws InvalidImportExportLocationException, FileBSException {
    try {
      return (archiveHelper.getArchiveVersion(archiveDir));
    } catch (FileException e) {
      throw (new FileBSException(e));
    }
  }

  @Override
  public ArchiveStats checkArchive(File archiveDir) throws SystemException {
    // The media is checked as writable before any counts are run, so an unusable location fails
    // before the database is queried.
    validateMediaForWriting(archiveDir);
    boolean isLocalDrive = mediaAccessor.isLocalDrive(archiveDir);
    int isolates = isolateDA.getArchivableIsolatesCount();
    // With nothing to archive, the stats report zero isolates and zero disks, and no size estimate
    // is made.
    if (isolates == 0) {
      return (new ArchiveStats(0, 0, isLocalDrive));
    }
    // The per-isolate report and audit counts, plus the application audit count, are the only
    // inputs to the size estimate.
    int disksRequired = estimateDisksRequired(archiveDir, isolateDA.getIsolateReportCountForArchivableIsolates(),
        isolateDA.getAuditCountForArchivableIsolates(), applicationSessionAuditDA.countApplicationAuditsReadyForArchive());
    return (new ArchiveStats(isolates, disksRequired, isLocalDrive));
  }

  private int estimateDisksRequired(File archiveDir, int isolateLabReportCount, int isolateAuditCount,
      int appAuditCount) throws ArchiveException, FileBSException, PropertyNotFoundException,
      InvalidImportExportLocationException {
    // The size comes from archiveProcess's estimate for these counts, not from measuring any data.
    long bytesRequired = archiveProcess.estimateSpaceRequired(isolateLabReportCount, isolateAuditCount, appAuditCount);
    long diskSize;
    try {
      diskSize = mediaAccessor.getUsableSpace(archiveDir);
    } catch (PropertyNotFoundException e) {
      // this should not happen
      throw (new RuntimeException(e));
    } catch (FileException e) {
      throw (new FileBSException(e));
    }

    boolean isCD = mediaAccessor.isWritableCDROMDrive(archiveDir);
    if (isCD) {
      // On a CD, integer division plus one: 1,500 MB on a 700 MB disc gives 2 + 1 = 3, and exactly
      // 1,400 MB also gives 2 + 1 = 3.
      return ((int) (bytesRequired / diskSize) + 1);
    } else if (bytesRequired > diskSize) {
      // Other media must hold the whole archive at once; otherwise NO_SPACE_FOR_ARCHIVE is thrown
      // rather than a disk count being returned.
      throw (new InvalidImportExportLocationException(ExternalizationSystemMessageCode.NO_SPACE_FOR_ARCHIVE, archiveDir));
    } else {
      return (1);
    }
  }

  /**
   * @see com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS#archive(java.io.File,
   *      com.melvetor.ren.offload.vo.ArchiveInputVO, java.lang.String, java.lang.String)
   */
  @Override
  public OffloadArchiveResultVO archive(File archiveDir, ArchiveInputVO input, String userId, String userName)
      throws ArchiveException, FileBSException {
    try {
      // Only FileException and ArchiveException trigger the eject below; any other exception
      // leaves the media in place.
      return (archiveProcess.archive(archiveDir, input, userId, userName));
    } catch (FileException e) {
      ejectIfCDWithNoError(archiveDir);
      throw (new FileBSException(e));
    } catch (ArchiveException e) {
      ejectIfCDWithNoError(archiveDir);
      throw (e);
    }
  }

  /**
   * The V201 check looks for the isolate by its database handle, where the V101 check compares
   * media ids.
   */
  void validateForIsolateV201(File location, ArchivedIsolateVO isolate) throws ArchiveException, FileBSException,
      InvalidImportExportLocationException {
    validateForReadingArchive(location);

    /*
     * Check if the source has the isolate specified
     */
    try {
      // The handle is cast to IDHandle, the type archiveData expects.
      if (!archiveData.isIsolateOnMedia(location, (IDHandle) isolate.getHandle())) {
        ejectIfCDWithNoError(location);
        throw (new InvalidImportExportLocationException(new SystemMessage(
            ExternalizationSystemMessageCode.ISOLATE_NOT_FOUND_IN_ARCHIVE,
            new Serializable[] { isolate.getAccessionNumber(), location })));
      }
    } catch (FileException e) {
      // A missing file underneath is reported as a missing directory at the location; any other
      // file failure becomes FileBSException.
      if (e.getCause() instanceof FileNotFoundException) {
        throw (new InvalidImportExportLocationException(new SystemMessage(
            ExternalizationSystemMessageCode.DIR_NOT_EXIST, new Serializable[] { location })));
      }
      throw (new FileBSException(e));
    }
  }

  // ---------------------- SPRING ------------------------------------

  public void setIsolateBS(IsolateBS isolateBS) {
    this.isolateBS = isolateBS;
  }

  public void setReportingBS(IReporting reportingBS) {
    this.reportingBS = reportingBS;
  }

  /**
   * The same count checkArchive uses to decide whether there is anything to archive.
   */
  public int getArchivableIsolatesCount() {
    return (isolateDA.getArchivableIsolatesCount());
  }

  public void setIsolateDA(IsolateDA isolateDA) {
    this.isolateDA = isolateDA;
  }

  public void setApplicationSessionAuditDA(ApplicationSessionAuditDA applicationSessionAuditDA) {
    this.applicationSessionAuditDA = applicationSessionAuditDA;
  }

  public void setArchiveProcess(ArchiveProcessIntf archiveProcess) {
    this.archiveProcess = archiveProcess;
  }

  public void setArchiveHelper(ArchiveHelper archiveHelper) {
    this.archiveHelper = archiveHelper;
  }

  public void setArchiveData(ArchiveDataAccessIntf archiveData) {
    this.archiveData = archiveData;
  }

  /**
   * @see com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS#getArchiveHelper()
   */
  @Override
  public ArchiveHelper getArchiveHelper() {
    // Returns the injected instance itself, so callers share its state with this service.
    return (archiveHelper);
  }
}
