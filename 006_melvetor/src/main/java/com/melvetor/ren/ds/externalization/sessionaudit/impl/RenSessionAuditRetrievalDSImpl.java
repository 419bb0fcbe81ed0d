/*
 * Serves audit-trail queries and audit reports by delegating to the session audit retrieval
 * business service, the isolate business service, archive format strategies and the reporting
 * service. Isolate and application entry searches go either to the database, with blank text
 * filters turned into no wildcard, or to archive media through a strategy picked for the given
 * directory; the BS entities are converted to value objects and sorted. Report methods open a
 * named reporting session, extract data for a query and wrap it in renderer parameters.
 * Business-level, runtime and Error failures are rethrown as data-service exceptions, so callers
 * mostly see checked types.
 */
package com.melvetor.ren.ds.externalization.sessionaudit.impl;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.ExternalizationBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.MediaBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.ExtendedExtractionResults;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.externalization.FileDSException;
import com.melvetor.ren.ds.externalization.MediaDSException;
import com.melvetor.ren.ds.externalization.ProcessDSException;
import com.melvetor.ren.ds.externalization.impl.AbstractExternalizationDSImpl;
import com.melvetor.ren.ds.externalization.sessionarchive.impl.SessionArchiveFormatStrategy;
import com.melvetor.ren.ds.externalization.sessionarchive.impl.SessionArchiveStrategyFactory;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditDSException;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;
import com.melvetor.ren.ds.externalization.sessionaudit.util.SessionAuditVOUtilities;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.reporting.extractor.query.AuditReportQuery;
import com.melvetor.ren.reporting.extractor.query.SingleIsolateAuditReportQuery;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Archive directories are always passed through the inherited getResolvedFile before use, either
 * directly or via the getResolvedForForArchive overloads.
 */
public class RenSessionAuditRetrievalDSImpl extends AbstractExternalizationDSImpl implements
		RenSessionAuditRetrievalDS {
	private static final CommonLogger logger = new CommonLogger(
			RenSessionAuditRetrievalDSImpl.class);
	/**
	 * Injected through the setter with no null check; every query, export and media-id method
	 * dereferences it, so it must be set before any of them is called.
	 */
	private RenSessionAuditRetrievalBS sessionAuditRetrievalBS;
	/**
	 * Filled lazily by getIsolateBS from BSLookupUtil when nothing was injected; setIsolateBS
	 * replaces it at any time.
	 */
	private IsolateBS isolateBS;

	/**
	 * @param sessionAuditRetrievalBS
	 *            the sessionAuditRetrievalBS to set
	 */
	public void setSessionAuditRetrievalBS(
			RenSessionAuditRetrievalBS sessionAuditRetrievalBS) {
		this.sessionAuditRetrievalBS = sessionAuditRetrievalBS;
	}

	/**
	 * Returns null for null, empty or whitespace-only text, so a blank filter yields no Wildcard
	 * instead of one built from spaces; e.g. "  " gives null while " AB" gives a Wildcard of the
	 * untrimmed " AB".
	 */
	private static Wildcard createWildcard(String source) {
		Wildcard retval = null;

		if (source != null && source.trim().length() > 0) {
			retval = new Wildcard(source);
		}

		return retval;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ExternalizationBS getExternalizationBS() {
		// Supplies the retrieval BS as the externalization service the base class works with.
		ExternalizationBS retval = sessionAuditRetrievalBS;

		return retval;
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IsolateEventTypeEnum[] getIsolateEventTypes()
			throws RenDSInternalException {
		IsolateEventTypeEnum[] retval = null;

		// Both RuntimeException and Error are rethrown as the checked RenDSInternalException, the
		// same pattern used by the other BS-calling methods here.
		try {
			retval = sessionAuditRetrievalBS.getIsolateEventTypes();
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}

		return retval;
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ApplicationEventTypeEnum[] getApplicationEventTypes()
			throws RenDSInternalException {
		ApplicationEventTypeEnum[] retval = null;

		try {
			retval = sessionAuditRetrievalBS.getApplicationEventTypes();
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}

		return retval;
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IsolateSessionAuditEntryVO[] getSingleIsolateEntries(
			BOHandle isolateHandle) throws RenSessionAuditDSException,
			RenDSInternalException {
		// Always reads the live database trail for one isolate; no archive source is consulted.
		return getSingleActiveIsolateEntries(isolateHandle);
	}

	private IsolateSessionAuditEntryVO[] getSingleActiveIsolateEntries(
			BOHandle isolateHandle) throws RenDSInternalException {
		Isolate isolate;
		IsolateSessionAuditEntryVO[] retval = null;

		try {
			// The check sits inside the try, so the IllegalArgumentException is caught below and
			// reaches the caller wrapped in RenDSInternalException.
			if (isolateHandle == null) {
				throw new IllegalArgumentException(
						"isolateHandle parameter cannot be null");
			}

			// The isolate is loaded by the id taken from the handle; getIsolateBS looks up the
			// service on first use.
			isolate = getIsolateBS().getIsolate(IDHandle.getId(isolateHandle));

			List<SessionAuditEntry> auditTrail = sessionAuditRetrievalBS
					.getSingleIsolateEntries(isolate);

			// Entries from this path are always tagged as DATABASE, regardless of how they were
			// stored.
			retval = SessionAuditVOUtilities.convertToIsolateVOs(auditTrail,
					AuditTrailSource.DATABASE);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}

		return retval;
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IsolateSessionAuditEntryVO[] getIsolateEntries(String archiveDir,
			String labId, String isolateNumber, String qcRefId, Date from,
			Date to, String username, IsolateEventTypeEnum eventType,
			AuditTrailSource source) throws RenSessionAuditDSException,
			RenDSInternalException, ArchiveException,
			InvalidImportExportLocationException {
		IsolateSessionAuditEntryVO[] retval = null;

		// Only ARCHIVE_CD reads from media; a null or any other source goes to the database query
		// with the source passed on as given.
		if (AuditTrailSource.ARCHIVE_CD.equals(source)) {
			retval = getArchivedIsolateEntriesFromMedia(
					getResolvedForForArchive(archiveDir), labId, isolateNumber,
					qcRefId, from, to, username, eventType);

			// Archive results are sorted by the VOs' natural ordering, while database results are
			// returned in the order the BS produced them.
			Arrays.sort(retval);
		} else {
			retval = getIsolateEntriesFromDB(labId, isolateNumber, qcRefId,
					from, to, username, eventType, source);
		}

		return retval;
	}

	protected IsolateSessionAuditEntryVO[] getIsolateEntriesFromDB(
			String labId, String isolateNumber, String qcRefId, Date from,
			Date to, String username, IsolateEventTypeEnum eventType,
			AuditTrailSource source) throws RenSessionAuditDSException,
			RenDSInternalException, InvalidImportExportLocationException {
		IsolateSessionAuditEntryVO[] retval = null;

		try {
			// The first argument is passed as null; text filters become wildcards (or null when
			// blank) while dates and event type go through unchanged.
			List<SessionAuditEntry> entries = sessionAuditRetrievalBS
					.getIsolateEntriesV101(null, createWildcard(labId),
							createWildcard(isolateNumber),
							createWildcard(qcRefId),

							from, to, createWildcard(username), eventType,
							source);

			// The caller's source, possibly null, is stamped on the converted VOs.
			retval = SessionAuditVOUtilities.convertToIsolateVOs(entries,
					source);
		} catch (RenSessionAuditBSException e) {
			throw new RenSessionAuditDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}

		return retval;
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ApplicationSessionAuditEntryVO[] getApplicationEntries(
			String archiveDir, Date from, Date to, String username,
			ApplicationEventTypeEnum eventType, AuditTrailSource source)
			throws RenSessionAuditDSException, RenDSInternalException,
			ArchiveException, InvalidImportExportLocationException {
		ApplicationSessionAuditEntryVO[] retval = null;

		// A null source is treated like DATABASE here, unlike getIsolateEntries where only
		// ARCHIVE_CD selects media.
		if ((source == null) || AuditTrailSource.DATABASE.equals(source)) {
			retval = getApplicationEntriesFromDatabase(from, to, username,
					eventType, source);
		} else {
			retval = getApplicationEntriesFromMedia(
					getResolvedForForArchive(archiveDir), from, to, username,
					eventType, source);
		}

		// Both branches are ordered by timestamp and then secondary sort order before returning.
		Arrays.sort(retval, new ApplicationAuditEntryFromMediaDateComparator());

		return retval;
	}

	/**
	 * Comparator class for ApplicationSessionAuditEntryVO, sorting by timestamp
	 * and then by secondary sort order before presenting the entries to users.
	 */
	private static class ApplicationAuditEntryFromMediaDateComparator implements
			Comparator<ApplicationSessionAuditEntryVO> {
		public int compare(ApplicationSessionAuditEntryVO o1,
				ApplicationSessionAuditEntryVO o2) {
			// Ties on timestamp fall back to the secondary sort order: two entries at the same
			// time with orders 3 and 5 compare negative, so the entry with order 3 comes first.
			int compareValue = o1.getTimestamp().compareTo(o2.getTimestamp());

			if (compareValue == 0) {
				return new Long(o1.getSecondarySortOrder())
						.compareTo(new Long(o2.getSecondarySortOrder()));
			}

			return compareValue;
		}
	}

	private ApplicationSessionAuditEntryVO[] getApplicationEntriesFromDatabase(
			Date from, Date to, String username,
			ApplicationEventTypeEnum eventType, AuditTrailSource source)
			throws RenSessionAuditDSException, RenDSInternalException {
		ApplicationSessionAuditEntryVO[] retval = null;

		try {
			// Mirrors the isolate query: null first argument and only the username turned into a
			// wildcard.
			List<ApplicationSessionAuditEntry> entries = sessionAuditRetrievalBS
					.getApplicationEntriesV101(null, from, to,
							createWildcard(username), eventType, source);

			retval = SessionAuditVOUtilities.convertToApplicationVOs(entries,
					source);
		} catch (RenSessionAuditBSException e) {
			throw new RenSessionAuditDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}

		return retval;
	}

	/**
	 * Runs in a writable transaction that rolls back on any exception; each BS exception type is
	 * mapped to its data-service counterpart, and runtime failures and Errors to
	 * RenDSInternalException.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public File exportReport(byte[] reportHtmlBytes, String suffix,
			String location) throws FileDSException, ProcessDSException,
			MediaDSException, RenDSInternalException,
			InvalidImportExportLocationException {
		File retval = null;

		try {
			retval = sessionAuditRetrievalBS.exportReport(reportHtmlBytes,
					suffix, location);
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (ProcessBSException e) {
			throw new ProcessDSException(e);
		} catch (MediaBSException e) {
			throw new MediaDSException(e);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Error e) {
			throw new RenDSInternalException(e);
		}

		return retval;
	}

	/**
	 * The directory is resolved before the BS reads the media id; ArchiveException and
	 * InvalidImportExportLocationException are both reported as RenDSInternalException, while
	 * runtime exceptions pass through unwrapped.
	 */
	public String getMediaId(File archiveDir) throws FileDSException,
			RenDSInternalException {
		String retval = null;

		try {
			retval = sessionAuditRetrievalBS.getMediaId(
					getResolvedFile(archiveDir));
		} catch (FileBSException e) {
			throw new FileDSException(e);
		} catch (ArchiveException e) {
			throw new RenDSInternalException(e);
		} catch (InvalidImportExportLocationException e) {
			throw new RenDSInternalException(e);
		}

		return retval;
	}

	/**
	 * Unlike the other two report builders, the extracted data is used as returned, without an
	 * ExtendedExtractionResults wrapper.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createSingleIsolateAuditReport(BOHandle isolate)
			throws ReadDSException, RenDSInternalException {

		RendererParams params = null;
		try {
			// lookup the reporting business service
			IReporting rptBS = BSLookupUtil.getReportingBS();
			// request a new reporting session
			ReportingSession rptSession = rptBS
					.getSession("SingleIsolateAuditReport");
			// extract the report data
			ExtractionResults extractResults = rptSession
					.getReportData(new SingleIsolateAuditReportQuery(isolate));
			// create the renderer parameters
			params = new DefaultRendererParams(extractResults);

		} catch (RuntimeException ruex) {
			// Runtime failures are logged and wrapped as internal errors; any checked exception
			// becomes a ReadDSException carrying an INTERNAL_ERROR system message.
			logger.fatal("ds createAuditReport",
					"Error retrieving Audit report data: ", ruex);
			throw new RenDSInternalException(ruex);
		} catch (Exception ex) {
			logger.fatal("createIsolateAuditReport",
					"Error retrieving Audit report data:  ", ex);
			throw new ReadDSException("Error retrieving Audit report data:  ",
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR),
					ex);
		}

		return params;

	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createIsolateAuditReport(String archiveDir,
			AuditSearchCriteriaVO searchCriteria, AuditTrailSource source)
			throws ReadDSException, RenDSInternalException {

		// The archive directory is resolved before the query is built, so a resolution failure
		// surfaces as ReadDSException before any reporting session is opened.
		return internalCreateIsolateAuditReport(new AuditReportQuery(
				createFileObject(archiveDir), searchCriteria, source));

	}

	/**
	 * Uses the "IsolateAuditReport" session; the query decides whether data comes from the
	 * database or the archive directory.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams internalCreateIsolateAuditReport(
			AuditReportQuery query) throws ReadDSException,
			RenDSInternalException {

		RendererParams params = null;
		try {
			// lookup the reporting business service and request a new reporting
			// session
			IReporting rptBS = BSLookupUtil.getReportingBS();

			ReportingSession rptSession = rptBS
					.getSession("IsolateAuditReport");

			// extract the report data
			ExtractionResults extractResults = new ExtendedExtractionResults(
					rptSession.getReportData(query));

			// create the renderer parameters
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			params = drp;

		} catch (RuntimeException ruex) {
			// A ReadDSException that was carried inside a runtime exception is unwrapped and
			// rethrown as is, so the caller sees the read failure rather than an internal error.
			if (ruex.getCause() instanceof ReadDSException) {
				throw (ReadDSException) ruex.getCause();
			}
			logger.fatal("ds createAuditReport",
					"Error retrieving Audit report data: ", ruex);
			throw new RenDSInternalException(ruex);
		} catch (Exception ex) {
			logger.fatal("createIsolateAuditReport",
					"Error retrieving Audit report data:  ", ex);
			throw new ReadDSException("Error retrieving Audit report data:  ",
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR),
					ex);
		}

		return params;

	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createApplicationAuditReport(String archiveDir,
			AuditSearchCriteriaVO searchCriteria, AuditTrailSource source)
			throws ReadDSException, RenDSInternalException {

		// Same flow as the isolate report, but the query is run through the
		// "ApplicationAuditReport" session.
		return internalCreateApplicationAuditReport(new AuditReportQuery(
				createFileObject(archiveDir), searchCriteria, source));
	}

	/**
	 * Resolves the given archive directory, or returns null if it is empty.
	 */
	private File createFileObject(String archiveDir) throws ReadDSException {
		File archiveFile = null;
		// Null or "" gives a null file, meaning the query has no archive directory;
		// whitespace-only text is not empty and is still resolved, unlike the blank check in
		// createWildcard.
		if (StringUtils.isNotEmpty(archiveDir)) {
			try {
				archiveFile = getResolvedFile(archiveDir);
			} catch (FileDSException e) {
				throw new ReadDSException(e);
			}
		}
		return archiveFile;
	}

	private RendererParams internalCreateApplicationAuditReport(
			AuditReportQuery query) throws ReadDSException,
			RenDSInternalException {

		RendererParams params = null;
		try {
			// lookup the reporting business service and request a new reporting
			// session
			IReporting rptBS = BSLookupUtil.getReportingBS();

			ReportingSession rptSession = rptBS
					.getSession("ApplicationAuditReport");

			// extract the report data
			ExtractionResults extractResults = new ExtendedExtractionResults(
					rptSession.getReportData(query));

			// create the renderer parameters
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			params = drp;

		} catch (RuntimeException ruex) {
			if (ruex.getCause() instanceof ReadDSException) {
				throw (ReadDSException) ruex.getCause();
			}
			logger.fatal("ds createAuditReport",
					"Error retrieving Audit report data: ", ruex);
			throw new RenDSInternalException(ruex);
		} catch (Exception ex) {
			// The catch blocks match those in internalCreateIsolateAuditReport, including the
			// nested ReadDSException unwrap above.
			logger.fatal("createIsolateAuditReport",
					"Error retrieving Audit report data:  ", ex);
			throw new ReadDSException("Error retrieving Audit report data:  ",
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR),
					ex);
		}

		return params;
	}

	protected IsolateSessionAuditEntryVO[] getArchivedIsolateEntriesFromMedia(
			File archiveDir, String labId, String isolateNumber,
			String qcRefId, Date from, Date to, String username,
			IsolateEventTypeEnum eventType) throws RenDSInternalException,
			ArchiveException, InvalidImportExportLocationException {
		// The strategy is chosen for the directory as passed in, and the directory is resolved
		// again before the strategy reads entries from it.
		SessionArchiveFormatStrategy strategy = getStrategyForInsertedMediaForApplication(archiveDir);

		return strategy.getArchivedIsolateEntries(
				getResolvedForForArchive(archiveDir), labId, isolateNumber,
				qcRefId, from, to, username, eventType);
	}

	private ApplicationSessionAuditEntryVO[] getApplicationEntriesFromMedia(
			File archiveDir, Date from, Date to, String username,
			ApplicationEventTypeEnum eventType, AuditTrailSource source)
			throws RenDSInternalException, RenSessionAuditDSException,
			ArchiveException, InvalidImportExportLocationException {
		// Username is passed as plain text here; any matching on the archive side is left to the
		// strategy.
		SessionArchiveFormatStrategy strategy = getStrategyForInsertedMediaForApplication(archiveDir);

		ApplicationSessionAuditEntryVO[] applicationEntriesFromArchive = strategy
				.getApplicationEntriesFromArchive(
						getResolvedForForArchive(archiveDir), from, to,
						username, eventType, source);

		return applicationEntriesFromArchive;
	}

	/**
	 * Builds a fresh factory on each call; being protected, a subclass can substitute how the
	 * format strategy is picked.
	 */
	protected SessionArchiveFormatStrategy getStrategyForInsertedMediaForApplication(
			File archiveDir) throws RenDSInternalException, ArchiveException,
			InvalidImportExportLocationException {
		return new SessionArchiveStrategyFactory()
				.getStrategyForInsertedMedia(archiveDir);
	}

	/**
	 * Both overloads turn a FileDSException from resolution into ArchiveException, so
	 * archive-reading paths report one exception type.
	 */
	private File getResolvedForForArchive(File f) throws ArchiveException {
		try {
			return getResolvedFile(f);
		} catch (FileDSException e) {
			throw new ArchiveException(e);
		}
	}

	private File getResolvedForForArchive(String f) throws ArchiveException {
		try {
			return getResolvedFile(f);
		} catch (FileDSException e) {
			throw new ArchiveException(e);
		}
	}

	/**
	 * The lookup runs only while the field is null, so an injected service is never replaced by
	 * the looked-up one.
	 */
	public IsolateBS getIsolateBS() {
		if (isolateBS == null) {
			isolateBS = BSLookupUtil.getIsolateBS();
		}
		return isolateBS;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

}
