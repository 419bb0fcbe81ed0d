/*
 * Read-side contract for session audit data. It returns the isolate and application event type
 * enums, and it looks up isolate or application entries in a given file using wildcard, date
 * range, user, event type and audit source criteria. It can also write report bytes out as a file.
 * getMediaId maps a File to a media id, and exportReport takes that id together with the bytes and
 * a file name prefix. The V101 lookups return domain entries and throw RenSessionAuditBSException.
 * The V201 lookup takes a single criteria object instead.
 */
package com.melvetor.ren.bs.externalization.sessionaudit;

import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.MediaBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.searchcriteria.GeneralAuditSearchCriteria;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;

import java.io.File;
import java.util.Date;
import java.util.List;

public interface RenSessionAuditRetrievalBS extends ExternalizationBS {

	IsolateEventTypeEnum[] getIsolateEventTypes();

	ApplicationEventTypeEnum[] getApplicationEventTypes();

	/**
	 * Takes the report content as raw bytes, a file name prefix and a media id such as the one
	 * getMediaId returns, and returns a File.
	 */
	File exportReport(byte[] filteredEntries, final String fileNamePrefix,final String mediaId) throws FileBSException, ProcessBSException, MediaBSException, InvalidImportExportLocationException;	

	String getMediaId(File file) throws ArchiveException, FileBSException, InvalidImportExportLocationException;

	ApplicationSessionAuditEntry getLastEndOfDayEvent();

	ApplicationSessionAuditEntry getFirstApplicationLoginEvent();
	
	/**
	 * Looks up entries for one Isolate object rather than by search criteria, and takes no file
	 * argument.
	 */
	List<SessionAuditEntry> getSingleIsolateEntries(Isolate selectedIsolate);

	/**
	 * Filters entries from the file by wildcard isolate id, strip barcode, strip prefix and user,
	 * by a start and end date, and by an event type and an AuditTrailSource.
	 */
	List<SessionAuditEntry> getIsolateEntriesV101(File file, Wildcard isolateId, Wildcard stripBarcode,
				Wildcard stripPrefix, Date startDate, Date endDate, Wildcard user, IsolateEventTypeEnum eventType, AuditTrailSource avis)
				throws RenSessionAuditBSException, InvalidImportExportLocationException;
	
	List<ApplicationSessionAuditEntry> getApplicationEntriesV101(File file, Date startDate, Date endDate, Wildcard user,
				ApplicationEventTypeEnum eventType, AuditTrailSource auditTrailSource) throws RenSessionAuditBSException;	
	
	/**
	 * Bundles the criteria in one GeneralAuditSearchCriteria and returns offloaded-entry value
	 * objects, declaring ArchiveException among its failures.
	 */
	List<OffloadedAuditEntryVO> getApplicationEntriesV201(File file, GeneralAuditSearchCriteria searchCriteria)
				throws ArchiveException, FileBSException, InvalidImportExportLocationException;
	

}
