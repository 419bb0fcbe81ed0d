package com.melvetor.ren.offload.dataaccess;

import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.mediaaccess.FileException;
import com.melvetor.ren.offload.vo.ArchiveInputVO;
import com.melvetor.ren.offload.vo.OffloadArchiveResultVO;

import java.io.File;

/**
 * Writes an archive: moves the archivable isolates, their lab reports and audit trails and the
 * application audit trail out of the database onto the archive medium.
 */
public interface ArchiveProcessIntf {

	/**
	 * @param isolateLabReportCount the number of lab reports to archive
	 * @param isolateAuditCount the number of isolate audit entries
	 * @param appAuditCount the number of application audit entries
	 * @return the bytes the archive will take
	 */
	long estimateSpaceRequired(int isolateLabReportCount, int isolateAuditCount, int appAuditCount) throws ArchiveException;

	/**
	 * @param archiveDir the archive medium
	 * @param input what to archive
	 * @param userId the user archiving
	 * @param userName the name of that user
	 * @return what was archived, with the failures met
	 */
	OffloadArchiveResultVO archive(File archiveDir, ArchiveInputVO input, String userId, String userName) throws FileException,
			ArchiveException;
}
