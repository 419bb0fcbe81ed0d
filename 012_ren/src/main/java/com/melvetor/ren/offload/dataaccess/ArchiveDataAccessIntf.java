package com.melvetor.ren.offload.dataaccess;

import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.mediaaccess.FileException;
import com.melvetor.ren.offload.searchcriteria.ArchiveIsolateSearchCriteria;
import com.melvetor.ren.offload.searchcriteria.GeneralAuditSearchCriteria;
import com.melvetor.ren.offload.vo.LabReportVO;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;
import com.melvetor.ren.offload.vo.ReportBodyVO;

import java.io.File;
import java.util.List;

/**
 * Reads what an archive (a directory or a CD written by the archiving) holds: the archived
 * isolates, their audit trails and lab reports, and the application audit trail.
 */
public interface ArchiveDataAccessIntf {

	/**
	 * @param archiveDir the archive
	 * @param criteria what to look for
	 * @return the archived isolates that meet the criteria
	 */
	OffloadedArchivedIsolateVO[] getArchivedIsolates(File archiveDir, ArchiveIsolateSearchCriteria criteria)
			throws FileException, ArchiveException;

	/**
	 * @param archiveDir the archive
	 * @param isolates archived isolates
	 * @return the audit trail entries of the isolates
	 */
	List<OffloadedAuditEntryVO> getAuditTrail(File archiveDir, OffloadedArchivedIsolateVO[] isolates) throws FileException,
			ArchiveException;

	/**
	 * @param archiveDir the archive
	 * @param criteria what to look for
	 * @return the archived application audit entries that meet the criteria
	 */
	List<OffloadedAuditEntryVO> getArchivedApplicationAudits(File archiveDir, GeneralAuditSearchCriteria criteria)
			throws FileException, ArchiveException;

	/**
	 * @param archiveDir the archive
	 * @param labReportName the name of the lab reports of an isolate
	 * @return the versions of the lab report (without their body)
	 */
	LabReportVO[] getLabReportSummaries(File archiveDir, String labReportName) throws FileException, ArchiveException;

	/**
	 * @param archiveDir the archive
	 * @param labReportName the name of the lab reports of an isolate
	 * @param reportDate the date of the version wanted
	 * @return the body of that version
	 */
	ReportBodyVO getLabReport(File archiveDir, String labReportName, Object reportDate) throws FileException, ArchiveException;

	/**
	 * @param archiveDir the archive
	 * @param isolateHandle an isolate
	 * @return true when the archive holds the isolate
	 */
	boolean isIsolateOnMedia(File archiveDir, IDHandle isolateHandle) throws FileException, ArchiveException;
}
