/*
 * Provides transactional read and export access to session audit data by delegating to an injected
 * retrieval business service and translating its failures into data-service exceptions. Isolate
 * and application audit queries go either to the database, with text filters turned into Wildcard
 * patterns, or to archive media, where a format strategy chosen for the inserted media reads the
 * entries. Report methods get a named reporting session from the reporting service, run an audit
 * query and wrap the extracted data in renderer parameters. Most methods call the retrieval
 * service, so it must be set before use, while the isolate service is looked up on first need if
 * not injected.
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
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RenSessionAuditRetrievalDSImpl extends AbstractExternalizationDSImpl implements RenSessionAuditRetrievalDS {

	private static final CommonLogger logger = new CommonLogger(RenSessionAuditRetrievalDSImpl.class);

	/**
	 * Injected through the setter and used for database queries, media ids and exports;
	 * getExternalizationBS also hands this same instance to the inherited base-class logic.
	 */
	private RenSessionAuditRetrievalBS sessionAuditRetrievalBS;

	public void setSessionAuditRetrievalBS(final RenSessionAuditRetrievalBS sessionAuditRetrievalBS) {
		this.sessionAuditRetrievalBS = sessionAuditRetrievalBS;
	}

	@Override
	@Transactional(readOnly=true, propagation = Propagation.REQUIRED)
	public IsolateEventTypeEnum[] getIsolateEventTypes() throws RenDSInternalException {		
		IsolateEventTypeEnum[] retval = null;
		// Runtime exceptions and even Errors from the business call are wrapped in
		// RenDSInternalException, so callers only have to handle the declared checked exception;
		// the same pattern repeats in the other delegating methods.
		try {
			retval = sessionAuditRetrievalBS.getIsolateEventTypes();
		}
		catch (final RuntimeException e) {
			throw new RenDSInternalException(e);
		}
		catch (final Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	@Override
	@Transactional(readOnly=true, propagation = Propagation.REQUIRED)
	public ApplicationEventTypeEnum[] getApplicationEventTypes() throws RenDSInternalException {		
		ApplicationEventTypeEnum[] retval = null;
		try {
			retval = sessionAuditRetrievalBS.getApplicationEventTypes();
		}
		catch (final RuntimeException e) {
			throw new RenDSInternalException(e);
		}
		catch (final Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	/**
	 * The base class works through this accessor, so its externalization operations run against
	 * the same retrieval service as the audit queries here.
	 */
	@Override
	protected ExternalizationBS getExternalizationBS() {
		ExternalizationBS retval = this.sessionAuditRetrievalBS;
		return retval;
	}

	/**
	 * Returns null for null, empty or whitespace-only input and a Wildcard otherwise, e.g. "  "
	 * gives null while "AB*" gives a pattern; a blank filter therefore reaches the retrieval
	 * service as null rather than as a pattern.
	 */
	private static Wildcard createWildcard(final String source) {
		Wildcard retval = null;
		if (source != null && source.trim().length() > 0) {
			retval = new Wildcard (source);
		}
		return retval;
	}

	@Transactional(readOnly=true, propagation = Propagation.REQUIRED)
	@Override
	public IsolateSessionAuditEntryVO[] getIsolateEntries(final String archiveDir,		                                                       
			final String labId, 
			final String isolateNumber,
			final String qcRefId, 
			final Date from, 
			final Date to, 
			final String username, 
			final IsolateEventTypeEnum eventType,
			final AuditTrailSource source) 
	throws RenSessionAuditDSException, RenDSInternalException, ArchiveException, InvalidImportExportLocationException {	
		IsolateSessionAuditEntryVO[] retval = null;		
		// Only ARCHIVE_CD reads from media; every other source, including null, takes the database
		// path with the source passed through unchanged.
		if (AuditTrailSource.ARCHIVE_CD.equals(source)) {
			// The archive directory string is resolved through the base class first, and a
			// FileDSException at that step surfaces as ArchiveException.
			retval = this.getArchivedIsolateEntriesFromMedia(this.getResolvedForForArchive(archiveDir), 			                                                         
					labId, 
					isolateNumber, 
					qcRefId, 
					from, 
					to, 
					username, 
					eventType);
			// Media results are sorted by the VO's natural ordering before returning; database
			// results are returned in the order the conversion produced.
			Arrays.sort(retval);
		}
		else {
			retval = this.getIsolateEntriesFromDB(labId, 
					isolateNumber,
					qcRefId, 
					from, 
					to, 
					username, 
					eventType, 
					source);
		}
		return retval;
	}

	protected IsolateSessionAuditEntryVO[] getIsolateEntriesFromDB(final String labId, 
			final String isolateNumber,
			final String qcRefId, 
			final Date from, 
			final Date to, 
			final String username, 
			final IsolateEventTypeEnum eventType,
			final AuditTrailSource source) throws RenSessionAuditDSException, RenDSInternalException, InvalidImportExportLocationException {
		try {
			// The first argument is always null here; the text filters become Wildcards while
			// dates, event type and source are passed unchanged.
			final List<SessionAuditEntry> entries =
				this.sessionAuditRetrievalBS.getIsolateEntriesV101(null,
						createWildcard(labId), 
						createWildcard(isolateNumber), 
						createWildcard(qcRefId), 
						from, 
						to, 
						createWildcard(username), 
						eventType,
						source);
			// The source is handed to the converter along with the entries so the resulting VOs
			// are built for that source.
			return SessionAuditVOUtilities.convertToIsolateVOs(entries, source);
		}
		catch (final RenSessionAuditBSException e) {
			throw new RenSessionAuditDSException(e);          
		}
		catch (final RuntimeException e) {
			throw new RenDSInternalException(e);
		}
		catch (final Error e) {
			throw new RenDSInternalException(e); 
		}
	}

	@Transactional(readOnly=true, propagation = Propagation.REQUIRED)
	@Override
	public ApplicationSessionAuditEntryVO[] getApplicationEntries(final String archiveDir, 
			final Date from, 
			final Date to,
			final String username, 
			final ApplicationEventTypeEnum eventType,
			final AuditTrailSource source) throws RenSessionAuditDSException, RenDSInternalException, ArchiveException, InvalidImportExportLocationException {		
		ApplicationSessionAuditEntryVO[] retval = null;
		// Unlike the isolate query, any non-null source other than DATABASE is read from media,
		// while a null source falls back to the database.
		if (source != null && !AuditTrailSource.DATABASE.equals(source)){
			retval = this.getApplicationEntriesFromMedia(this.getResolvedForForArchive(archiveDir), 
					from, 
					to, 
					username, 
					eventType,
					source);
		} else {
			retval = this.getApplicationEntriesFromDatabase(from, 
					to, 
					username, 
					eventType, 
					source);
		}
		return retval;
	}

	/**
	 * Database path for application entries: only the username filter is converted to a Wildcard,
	 * and business-service failures become RenSessionAuditDSException.
	 */
	private ApplicationSessionAuditEntryVO[] getApplicationEntriesFromDatabase(final Date from, 
			final Date to, 
			final String username, 
			final ApplicationEventTypeEnum eventType,
			final AuditTrailSource source) throws RenSessionAuditDSException, RenDSInternalException {
		try {
			final List<ApplicationSessionAuditEntry> entries =
				this.sessionAuditRetrievalBS.getApplicationEntriesV101(null,
						from, 
						to, 
						createWildcard(username), 
						eventType,
						source);
			return SessionAuditVOUtilities.convertToApplicationVOs(entries, source);
		}
		catch (final RenSessionAuditBSException e) {
			throw new RenSessionAuditDSException(e);          
		}
		catch (final RuntimeException e) {
			throw new RenDSInternalException(e);
		}
		catch (final Error e) {
			throw new RenDSInternalException(e); 
		}
	}

	/**
	 * Not read-only, and the transaction rolls back on any Exception thrown while the report bytes
	 * are written out.
	 */
	@Override
	@Transactional(readOnly=false, propagation = Propagation.REQUIRED, rollbackFor=Exception.class)
	public File exportReport(final byte[] reportHtmlBytes, 
			final String suffix, 
			final String location) 
	throws FileDSException, ProcessDSException, MediaDSException, RenDSInternalException, InvalidImportExportLocationException {
		File retval = null;
		try {
			// Each business exception type is mapped to its data-service counterpart, so file,
			// process and media failures stay distinguishable for the caller.
			retval = this.sessionAuditRetrievalBS.exportReport(reportHtmlBytes, 
					suffix, 
					location);
		}
		catch (final FileBSException e) {
			throw new FileDSException(e);
		}
		catch (final ProcessBSException e) {
			throw new ProcessDSException(e);
		}
		catch (final MediaBSException e) {
			throw new MediaDSException(e);
		}
		catch (final RuntimeException e) {
			throw new RenDSInternalException(e);
		}
		catch (final Error e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	/**
	 * Carries no transactional annotation; the directory is resolved before the business call, and
	 * runtime exceptions are not caught here, so they propagate unchanged.
	 */
	@Override
	public String getMediaId(final File archiveDir) throws FileDSException, RenDSInternalException {
		String retval = null;
		try {
			retval = this.sessionAuditRetrievalBS.getMediaId(this.getResolvedFile(archiveDir));
		}
		catch (final FileBSException e) {
			throw new FileDSException(e);
		} catch (ArchiveException e) {
			throw new RenDSInternalException(e);
		} catch (InvalidImportExportLocationException e) {
			throw new RenDSInternalException(e);
		}
		return retval;
	}

	@Transactional(readOnly=true, propagation = Propagation.REQUIRED)	
	@Override
	public IsolateSessionAuditEntryVO[] getSingleIsolateEntries(final BOHandle isolateHandle) 
	throws RenSessionAuditDSException, RenDSInternalException {
		// Delegates to the private method that checks the handle for null and converts the
		// entries.
		return this.getSingleActiveIsolateEntries(isolateHandle); 
	}

	@Transactional(readOnly=false, propagation = Propagation.REQUIRED, rollbackFor=Exception.class)
	@Override
	public RendererParams createSingleIsolateAuditReport(final BOHandle isolate) throws ReadDSException, RenDSInternalException {
		try {
			// The reporting service is looked up statically on every call rather than injected.
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS.getSession("SingleIsolateAuditReport");

			// The single-isolate query is built from the handle, and the results are used as
			// returned, without the ExtendedExtractionResults wrapper the other reports apply.
			ExtractionResults extractResults = rptSession.getReportData(new SingleIsolateAuditReportQuery(isolate));

			return new DefaultRendererParams(extractResults);
		} catch (RuntimeException ruex) {
			logger.fatal("ds createAuditReport", "Error retrieving Audit report data: ", ruex);
			throw new RenDSInternalException(ruex);
		} catch (Exception ex) {
			logger.fatal("createIsolateAuditReport", "Error retrieving Audit report data:  ", ex);
			throw new ReadDSException("Error retrieving Audit report data:  ", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		} 		
	}

	@Transactional(readOnly=false, propagation = Propagation.REQUIRED, rollbackFor=Exception.class)
	@Override
	public RendererParams createIsolateAuditReport(String archiveDir, AuditSearchCriteriaVO searchCriteria, AuditTrailSource source) throws ReadDSException, RenDSInternalException {
		// A null or empty archiveDir yields a null File in the query; otherwise the path is
		// resolved, and a resolution failure surfaces as ReadDSException.
		return this.internalCreateIsolateAuditReport(new AuditReportQuery(this.createFileObject(archiveDir), searchCriteria, source));
	}

	@Transactional(readOnly=false, propagation = Propagation.REQUIRED, rollbackFor=Exception.class)
	public RendererParams internalCreateIsolateAuditReport(AuditReportQuery query) throws ReadDSException, RenDSInternalException {
		try {
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS.getSession("IsolateAuditReport");

			// Raw report data is wrapped in ExtendedExtractionResults before being handed to the
			// renderer parameters.
			ExtractionResults extractResults = new ExtendedExtractionResults(rptSession.getReportData(query));			
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);			

			return drp;
		} catch (RuntimeException ruex) {
			// A RuntimeException whose direct cause is a ReadDSException is unwrapped and rethrown
			// as that ReadDSException without logging; any other runtime failure is logged and
			// wrapped.
			if (ruex.getCause() instanceof ReadDSException) {
				throw (ReadDSException)ruex.getCause();
			}else {
				logger.fatal("ds createAuditReport", "Error retrieving Audit report data: ", ruex);
				throw new RenDSInternalException(ruex);
			}
		} catch (Exception ex) {
			logger.fatal("createIsolateAuditReport", "Error retrieving Audit report data:  ", ex);
			throw new ReadDSException("Error retrieving Audit report data:  ", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	@Transactional(readOnly=false, propagation = Propagation.REQUIRED, rollbackFor=Exception.class)
	@Override
	public RendererParams createApplicationAuditReport(String archiveDir, AuditSearchCriteriaVO searchCriteria, AuditTrailSource source) throws ReadDSException, RenDSInternalException {
		return this.internalCreateApplicationAuditReport(new AuditReportQuery(this.createFileObject(archiveDir), searchCriteria, source));
	}

	/**
	 * StringUtils.isNotEmpty does not trim, so a whitespace-only path such as "  " is still passed
	 * to getResolvedFile, while null or "" returns null.
	 */
	private File createFileObject(String archiveDir) throws ReadDSException{
		File archiveFile = null;
		if (StringUtils.isNotEmpty(archiveDir)){
			try {
				archiveFile = this.getResolvedFile(archiveDir);
			} catch (FileDSException e) {
				throw new ReadDSException(e);
			}
		}

		return archiveFile;
	}
	/**
	 * Same flow as the isolate report but against the "ApplicationAuditReport" session, with
	 * identical unwrapping and logging of failures.
	 */
	private RendererParams internalCreateApplicationAuditReport(AuditReportQuery query) throws ReadDSException, RenDSInternalException {
		try {
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS.getSession("ApplicationAuditReport");

			ExtractionResults extractResults = new ExtendedExtractionResults(rptSession.getReportData(query));
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);			
			return drp;
		} catch (RuntimeException ruex) {
			if (ruex.getCause() instanceof ReadDSException) {
				throw (ReadDSException)ruex.getCause();
			}else {
				logger.fatal("ds createAuditReport", "Error retrieving Audit report data: ", ruex);
				throw new RenDSInternalException(ruex);
			}
		} catch (Exception ex) {
			logger.fatal("createIsolateAuditReport", "Error retrieving Audit report data:  ", ex);
			throw new ReadDSException("Error retrieving Audit report data:  ", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}
	protected IsolateSessionAuditEntryVO[] getArchivedIsolateEntriesFromMedia(final File archiveDir, 
			final String labId, 
			final String isolateNumber,
			final String qcRefId, 
			final Date from, 
			final Date to, 
			final String username, 
			final IsolateEventTypeEnum eventType) throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException {
		// The factory inspects the directory as passed in to pick the archive format strategy for
		// the inserted media.
		final SessionArchiveFormatStrategy strategy =
			new SessionArchiveStrategyFactory().getStrategyForInsertedMedia(archiveDir);

		// The directory is passed through getResolvedFile again before the strategy reads the
		// isolate entries with the raw string filters, which are not converted to Wildcards on
		// this path.
		return strategy.getArchivedIsolateEntries(getResolvedForForArchive(archiveDir), 
				labId, 
				isolateNumber, 
				qcRefId, 
				from, 
				to, 
				username, 
				eventType);
	}

	private ApplicationSessionAuditEntryVO[] getApplicationEntriesFromMedia(final File archiveDir, 
			final Date from, 
			final Date to,
			final String username, 
			final ApplicationEventTypeEnum eventType,
			final AuditTrailSource source) throws RenDSInternalException, RenSessionAuditDSException, ArchiveException, InvalidImportExportLocationException {		
		// Strategy selection mirrors the isolate media path; the source is forwarded so the
		// strategy receives it along with the filters.
		final SessionArchiveFormatStrategy strategy =
			new SessionArchiveStrategyFactory().getStrategyForInsertedMedia(archiveDir);
		return strategy.getApplicationEntriesFromArchive(getResolvedForForArchive(archiveDir), 
				from, 
				to, 
				username, 
				eventType, 
				source);	
	}

	/**
	 * Both overloads differ only in argument type and turn a FileDSException from path resolution
	 * into ArchiveException, so media paths report location problems as archive errors.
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

	private IsolateSessionAuditEntryVO[] getSingleActiveIsolateEntries(final BOHandle isolateHandle) 
	throws RenDSInternalException {
		try {			
			// This exception is thrown inside the try block, so it is caught below and reaches the
			// caller as RenDSInternalException.
			if (isolateHandle == null) {
				throw new IllegalArgumentException("isolateHandle parameter cannot be null");
			}
			// The isolate is loaded by the id taken from the handle, and its audit trail is
			// converted with the DATABASE source because it comes from active data, not an
			// archive.
			Isolate isolate = getIsolateBS().getIsolate(IDHandle.getId(isolateHandle));
			final List<SessionAuditEntry> auditTrail = this.sessionAuditRetrievalBS.getSingleIsolateEntries(isolate);
			return SessionAuditVOUtilities.convertToIsolateVOs(auditTrail, AuditTrailSource.DATABASE);							
		}
		catch (final RuntimeException e) {
			throw new RenDSInternalException(e);
		}
		catch (final Error e) {
			throw new RenDSInternalException(e);
		}
	}

	
	/**
	 * Either injected through the setter or filled on the first getIsolateBS call by a static
	 * lookup.
	 */
	private IsolateBS isolateBS;

	public IsolateBS getIsolateBS() {
		// Looks up the service only while the field is null; once set, by injection or lookup, the
		// same instance is returned on later calls.
		if (isolateBS == null) { 
			isolateBS = BSLookupUtil.getIsolateBS();
		}
		return isolateBS;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}	
}
