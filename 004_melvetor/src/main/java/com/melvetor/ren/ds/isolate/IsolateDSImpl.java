/*
 * Serves the isolate operations callers need: reads, field edits, status changes, moves and
 * splits, uploads and PDF reports. Almost every operation is delegated to injected business
 * services or to a helper built for that call, such as a changer from the isolate change package
 * that shares isolateChangerUtils. Reads turn the domain Isolate into value objects; edits build a
 * changer and call change(); reports build RendererParams and render them. Collaborators arrive
 * through setters, except isolateNotifierUserHelper, which is also set again when the Spring
 * context refreshes. Lower-layer checked exceptions are wrapped in the matching DS exception, and
 * RuntimeExceptions mostly become RenDSInternalException.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.IsolateDeletedOptimisticLockException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.util.PdfReportService;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.date.DateFormatUtil;
import com.melvetor.common.util.file.WindowsFileHelper;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.assay.AESIsolateConverter;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.DeletedIsolateException;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.IsolateVOPopulator;
import com.melvetor.ren.bs.assay.MoveTestStrategy;
import com.melvetor.ren.bs.assay.StaleIsolateException;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.RetrievalBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.isolate.FetchIsolateUtil;
import com.melvetor.ren.bs.isolate.FetchIsolateUtilImpl;
import com.melvetor.ren.bs.isolate.GenerateNewLabReport;
import com.melvetor.ren.bs.isolate.IsolateStatusManagement;
import com.melvetor.ren.bs.isolate.change.BenchChanger;
import com.melvetor.ren.bs.isolate.change.BreakpointCategoryChanger;
import com.melvetor.ren.bs.isolate.change.IsolateChangerUtils;
import com.melvetor.ren.bs.isolate.change.IsolateSplitter;
import com.melvetor.ren.bs.isolate.change.LabIDChanger;
import com.melvetor.ren.bs.isolate.change.McFarlandChanger;
import com.melvetor.ren.bs.isolate.change.NumberChanger;
import com.melvetor.ren.bs.isolate.change.OfflineTestResultChanger;
import com.melvetor.ren.bs.isolate.change.OrganismActualQCChanger;
import com.melvetor.ren.bs.isolate.change.OrganismChanger;
import com.melvetor.ren.bs.isolate.change.OrganismQuantityChanger;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.bs.srf.SRFBiopatternBS;
import com.melvetor.ren.bs.validation.ValidationBS;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.QCReportType;
import com.melvetor.ren.common.enums.ReportEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.exceptions.AttemptLimitExceededDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESReportInfo;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.exportreports.ReportSearchCriteriaInfo;
import com.melvetor.ren.common.value.exportreports.ReportSearchResultInfo;
import com.melvetor.ren.common.value.isolate.BatchErrorSummary;
import com.melvetor.ren.common.value.isolate.FilterFieldsOptions;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.IsolateRefreshResult;
import com.melvetor.ren.common.value.isolate.IsolateSummary;
import com.melvetor.ren.common.value.isolate.IsolateTypeEnum;
import com.melvetor.ren.common.value.isolate.IsolateWithAesInfo;
import com.melvetor.ren.common.value.isolate.MoreIsolateChangeClientInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.PagedIsolateGroupSummaries;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.common.valueadapter.OrgModifierAdapter;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResults;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.configuration.McFarlandUpdate;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.fmlait.FmlaItUploadMessageManagerDS;
import com.melvetor.ren.ds.hls.HlsUploadMessageManagerDS;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.Id;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.aop.IsolateLockNoVersionCheck;
import com.melvetor.ren.hibernate.aop.IsolateUpdateNotification;
import com.melvetor.ren.hibernate.aop.IsolateVersionCheck;
import com.melvetor.ren.hibernate.aop.TimedExecution;
import com.melvetor.ren.hibernate.aop.TransactionalIsolateLock;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.reporting.extractor.QCCumulativeExtractor;
import com.melvetor.ren.reporting.extractor.QCCumulativeExtractorImpl;
import com.melvetor.ren.reporting.renderer.QCCumulativeReportRenderer;
import com.melvetor.ren.reporting.value.QccData;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.reporting.Pdf;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Implementation of the IsolateDS interface. Contains the business logic
 * related to the REN isolate.
 */
public class IsolateDSImpl extends RenBaseBS implements IsolateDS, ApplicationListener {

	/**
	 * One logger shared by every instance; the methods use it for FINE tracing, INFO audit notes,
	 * WARNING and fatal error reports.
	 */
	private static final CommonLogger logger = new CommonLogger(IsolateDSImpl.class.getName());

	/**
	 * Handed to every changer and to IsolateSplitter, so all field edits share one set of change
	 * utilities.
	 */
	private IsolateChangerUtils isolateChangerUtils;
	private IsolateBS isolateBS;
	private AssayBS assayBS;
	private CardDefinitionBS cardDefinitionBS;
	private GeneralConfigBS generalConfigBS;
	private ASTAssayBS astAssayBS;
	private RenSessionAuditBS sessionAuditBS;
	private IsolateVOPopulator isolateVOPopulator;
	private ValidationBS validationBS;
	private QualityControlBS qualityControlBS;
	private SRFBiopatternBS srfBiopatternBS;
	private ValueObjectBS valueObjectBS;
	private MoveTestStrategy moveTestStrategy;
	private AESIsolateConverter aesIsolateConverter;
	private IsolateStatusManagement isolateStatusManagement;
	/**
	 * Builds QC display value objects and answers QC queries for the QC read methods and
	 * isQCIsolate.
	 */
	private QCIsolateHelper qcIsolateHelper;
	/**
	 * Performs the whole shipment update; setShipment only forwards to it.
	 */
	private ModifyShipment modifyShipment;
	/**
	 * Typed as the interface, but the setter accepts only FetchIsolateUtilImpl. Used by the lab
	 * ID, isolate number and bench edits to load the isolate.
	 */
	private FetchIsolateUtil fetchIsolateUtil;
	/**
	 * Builds the stale and deleted messages for the report paths. It can also be replaced after
	 * construction by configureCircularReferenceBeans.
	 */
	private IsolateNotifierUserHelper isolateNotifierUserHelper;
	/**
	 * Serves as both the state holder for the background PDF export and the monitor that
	 * exportReports locks. Only one export may start at a time.
	 */
	private ReportExportWrapper reportExportWrapper;
	/**
	 * Turns the caller's export location string into a File. An IOException from it is reported
	 * with the location and the error text.
	 */
	private WindowsFileHelper fileHelper;
	/**
	 * Gets the state change and result messages after a successful LIS send. It also gets the
	 * new-isolate notice after a split.
	 */
	private FmlaItUploadMessageManagerDS fmlaItUploadMessageManagerDS;
	private HlsUploadMessageManagerDS hlsUploadMessageManagerDS;
	/**
	 * Supplies the builder that turns RendererParams into a lab report PDF file, for both current
	 * and previous report versions.
	 */
	private PdfReportService reportService;

	/**
	 * Default instances are created with the object. Both can be replaced through their setters,
	 * and createCumulativeQcIsolateReport uses whichever instance is current.
	 */
	private QCCumulativeExtractor qcCumulativeExtractor = new QCCumulativeExtractorImpl();
	private QCCumulativeReportRenderer qcCumulativeRenderer = new QCCumulativeReportRenderer();

	/**
	 * Lifecycle hook with no work to do.
	 */
	public void activateSpring() {
		// Nothing to do here.
	}

	/**
	 * Utility method to obtain an isolate.
	 * 
	 * @param isolateHandle the handle to the isolate of interest
	 * @return the isolate if it exists
	 * @throws ReadDSException
	 */
	protected Isolate getIsolate(BOHandle isolateHandle) throws ReadDSException {
		// The handle is reduced to its numeric id. A null lookup result is turned into
		// ISOLATE_DELETED_BY_UNKNOWN, so callers of this method never receive null and must handle
		// ReadDSException instead.
		Isolate isolate = isolateBS.getIsolate(IDHandle.getId(isolateHandle));
		if (isolate == null) {
			throw new ReadDSException(new SystemMessage(RenSystemMessageCode.ISOLATE_DELETED_BY_UNKNOWN));
		}
		return isolate;
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public AESIsolateInfo getAESIsolateInfo(BOHandle isolateHandle) throws RenDSInternalException, ReadDSException {
		// A missing isolate fails in getIsolate with ReadDSException before the converter is
		// reached.
		AESIsolateInfo aesIsolateInfo = aesIsolateConverter.getAESIsolateInfo(getIsolate(isolateHandle));
		return aesIsolateInfo;
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public AESReportInfo getAESReportInfo(BOHandle isolateHandle) throws ReadDSException, RenDSInternalException {
		// Same lookup as getAESIsolateInfo, but it builds the report-oriented AES value instead of
		// the isolate one.
		AESReportInfo aesReportInfo = aesIsolateConverter.getAESReportInfo(getIsolate(isolateHandle));
		return aesReportInfo;
	}

	@Override
	public boolean isReportExportRunning() {
		// Reads the wrapper's state without taking its monitor. exportReports repeats the check
		// under the monitor before it starts anything.
		return reportExportWrapper.isRunning();
	}

	@Override
	@Transactional(readOnly = true)
	public int findReportCount(ReportSearchCriteriaInfo criteriaInfo) {
		// Mutates the caller's criteria so the count reflects the current bench setting.
		// findReports does the same, so a count and a list taken with the same criteria stay
		// consistent.
		criteriaInfo.setBenchEnabled(generalConfigBS.getEnableBench());
		return isolateBS.findReportCount(criteriaInfo);
	}

	@Override
	@Transactional(readOnly = true)
	public List<ReportSearchResultInfo> findReports(ReportSearchCriteriaInfo criteriaInfo) {
		// The criteria object passed in is changed as a side effect, just as in findReports.
		criteriaInfo.setBenchEnabled(generalConfigBS.getEnableBench());
		return isolateBS.findReports(criteriaInfo);
	}

	@Override
	public void exportReports(final List<Long> isolateIds, final List<ReportEnum> reports, String location) throws SystemException {

		// Resolved before taking the lock, so a bad path fails with EXPORT_PDF_REPORTS_IO_FAILURE
		// without blocking other exports.
		final File localFile = getLocalFile(location);

		// The check of isRunning and the thread start happen under one monitor. Two callers
		// arriving together cannot both start an export: the second sees isRunning true and gets
		// EXPORT_PDF_REPORTS_RUNNING.
		synchronized (reportExportWrapper) {
			if (reportExportWrapper.isRunning()) {
				throw new SystemException(new SystemMessage(RenSystemMessageCode.EXPORT_PDF_REPORTS_RUNNING));
			} else {
				// Validated in the caller's thread, so a rejected location reaches the caller as
				// an exception instead of failing inside the background thread.
				reportExportWrapper.validateExportLocation(localFile);
				// The export runs on its own thread, so this method returns without waiting for
				// the PDFs. The ids, reports and file are captured as final values.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						reportExportWrapper.exportReports(isolateIds, reports, localFile);
					}
				});
				t.setName("ReportExportThread");
				// Marked daemon, so an export still in progress does not keep the JVM alive at
				// shutdown.
				t.setDaemon(true);
				t.start();
				// This call happens before the monitor is released, so the next caller reaches the
				// isRunning check only after this method has returned from the wait.
				reportExportWrapper.waitForExportToStart();
			}
		}
	}

	private File getLocalFile(String location) throws SystemException {
		try {
			// Wraps the IOException with the original location and the exception message as
			// message arguments.
			return fileHelper.getResolvedFile(location);
		} catch (IOException e) {
			throw new SystemException(new SystemMessage(RenSystemMessageCode.EXPORT_PDF_REPORTS_IO_FAILURE, new Serializable[] { location,
					e.getMessage() }));
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public ReportCreationResult createAESDetailsReport(IsolateChildIDHandle isolateHandle, final boolean printLatestVersion) throws CreateDSException,
			RenDSInternalException, IsolateOptimisticLockException {
		// A fresh report helper is built per call with the IReporting currently returned by
		// BSLookupUtil. No report state survives between calls.
		CreateAESDetailsReport createReport = new CreateAESDetailsReport(isolateBS, getIReporting(), isolateNotifierUserHelper);
		ReportCreationResult result = createReport.createReport(isolateHandle, printLatestVersion);
		return result;
	}

	@Override
	@TimedExecution
	@TransactionalIsolateLock
	public void sendDataToLIS(BOHandle isolateHandle) throws UpdateDSException, RenDSInternalException {
		try {

			Isolate isolate = getIsolate(isolateHandle);

			// A failed upload check is reported as a stale isolate. The message carries the
			// formatted creation time and the configured number of days after which isolates leave
			// active work.
			boolean canIsolateBeUploaded = isolateBS.validateIsolateUpload(isolate);
			if (!canIsolateBeUploaded) {
				String isolateCreationTime = DateFormatUtil.formatDateTime(isolate.getCreationDate());
				int daysToMarkStale = generalConfigBS.getTimeToRemoveIsoFromActiveWork();
				SystemMessage systemMessage = new SystemMessage(RenSystemMessageCode.STALE_ISOLATE_CANNOT_BE_UPLOADED, new Serializable[] {
						isolateCreationTime, String.valueOf(daysToMarkStale) });
				throw new UpdateDSException("This isolate is stale. It cannot be uploaded.", systemMessage);
			}

			IsolateStateEnum isoState = isolate.getState();

			// A user preliminary request counts only while the state is PRELIMINARY. For example,
			// a user-requested preliminary isolate that is now APPROVED is treated as approved.
			boolean isUserPrelimRequest = isolate.isUserRequestedPreliminary() && isoState.equals(IsolateStateEnum.PRELIMINARY);
			boolean isoStateIsApproved = isoState.equals(IsolateStateEnum.APPROVED);

			// In any other state nothing is sent, no audit entry is written, and the method
			// returns normally.
			if (isoStateIsApproved || isUserPrelimRequest) {

				// An audit entry is written only when the transfer reports that it sent something.
				// A false result skips the audit but still allows the notifications below.
				boolean sent = isolateBS.transferIsolateToBCI(isolate, false);

				if (sent) {
					addAuditEntryForIsolateSentToLIS(isolate, isUserPrelimRequest, isoStateIsApproved);
				}

				// Preliminary sends skip the HLS and FMLA IT notices and the upload flags. The
				// upload check is repeated because the transfer above has run since the first
				// check.
				if (!isUserPrelimRequest && isolateBS.validateIsolateUpload(isolate)) {
					hlsUploadMessageManagerDS.sendIsolateResults(isolate);

					// Send FMLA IT upload messages
					fmlaItUploadMessageManagerDS.sendStateChange((List) CollectionUtils.arrayToList(new Isolate[] { isolate }));
					fmlaItUploadMessageManagerDS.sendIsolateResults(isolate);

					// The initial-send flag and upload time are set only on the approved path,
					// after both notification managers were called.
					isolate.setInitiallySentToBCI(true);
					isolate.setLastUploadTime(new Date());
				}
			}
		} catch (ReadDSException rex) {
			throw new UpdateDSException("Isolate not found: " + isolateHandle, rex);
		} catch (UpdateBSException upsex) {
			throw new UpdateDSException(upsex);
		} catch (DataManagementCompositeException ex) {
			throw new UpdateDSException(ex);
		} catch (RuntimeException ruex) {
			throw new RenDSInternalException(ruex);
		} catch (RenSessionAuditBSException rsaex) {
			throw new RenDSInternalException(rsaex);
		}
	}

	/**
	 * Picks the audit event from the two flags. The preliminary flag wins when both are true. Only
	 * the fallback event, neither preliminary nor approved, also writes an INFO log line. The
	 * entry is recorded against the logged-in user.
	 */
	void addAuditEntryForIsolateSentToLIS(Isolate isolate, boolean isUserPrelimRequest, boolean isoStateIsApproved) throws RenSessionAuditBSException {
		IsolateEventEnum isoEventEnum;

		if (isUserPrelimRequest) {
			isoEventEnum = IsolateEventEnum.ISOLATE_PRELIMINARY_RESULTS_SENT_TO_LIS;
		} else if (isoStateIsApproved) {
			isoEventEnum = IsolateEventEnum.ISOLATE_APPROVED_RESULTS_SENT_TO_LIS;
		} else {
			isoEventEnum = IsolateEventEnum.ISOLATE_NON_APPROVED_NON_PRELIMINARY_RESULTS_SENT_TO_LIS;

			logger.log(Level.INFO, "Added audit entry " + isoEventEnum.getClass().getSimpleName() + "." + isoEventEnum.getCode() + " for isolate: "
					+ isolate.getAccessionNumber());
		}

		sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUserId(), isoEventEnum);
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public void filterIncompatibleMoveTestTargetsFromIsolateList(List<IsolateInfo> isolates, Long testId) {

		// The caller's list is filtered in place. Removal goes through the iterator, because
		// removing through the list during the loop would throw ConcurrentModificationException.
		final Assay assay = assayBS.getAssayById(testId);
		final Iterator<IsolateInfo> itr = isolates.iterator();

		while (itr.hasNext()) {
			IsolateInfo candidate = itr.next();

			long candidateId = candidate.getIsolateHandle().getId();
			// The assay's own isolate can never be a move target. For example, with candidates
			// [source, B, C], the source is dropped here before any validation.
			if (candidateId == assay.getIsolate().getId()) {
				// filter out the source isolate
				itr.remove();
				continue;
			}

			// Each remaining candidate is loaded and checked against the assay. Any exception from
			// validateTarget, not only a specific one, drops that candidate. With [B, C] and C
			// rejected, the list ends as [B].
			Isolate targetIsolate = isolateBS.getIsolate(candidateId);
			try {
				moveTestStrategy.validateTarget(targetIsolate, assay);
			} catch (Exception e) {
				logger.log(Level.FINE, "Isolate not valid move candidate for assay: " + e.getMessage());
				itr.remove();
			}
		}
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public IsolateChildIDHandle splitToUserDefinedIsolate(IsolateChildIDHandle testHandle, String newLabId, String newIsolateNumber,
			BOHandle targetOrgModifier, BOHandle targetBench, Float targetMcFarlandValue, Id targetOrganismHandle, OrganismSourceEnum targetOrgOrigin,
			OfflineResultInfo[] targetOfflineResult, boolean duplicate, String changeComment, String userName, String password)
			throws RenDSInternalException, UpdateDSException {

		// The source isolate comes from the assay's owner, not from the caller, so the handle only
		// needs to identify the test.
		Assay assay = assayBS.getAssayById(testHandle.getId());
		IDHandle srcIsolateHandle = new IDHandle(assay.getIsolate().getId());
		IsolateSplitter splitter = new IsolateSplitter(srcIsolateHandle, assay, newLabId, newIsolateNumber, targetOrgModifier, targetBench,
				targetMcFarlandValue, targetOfflineResult, isolateChangerUtils, duplicate);
		splitter.change();
		// change() must run before getNewIsolate, which exposes the isolate the splitter created.
		Isolate newIsolate = splitter.getNewIsolate();
		// Reload the new isolate.
		long newIsolateId = newIsolate.getId();
		// Reloading by id gives the current persisted version. The new handle uses that id for
		// both ids and carries the fresh version, so the later setOrganism call sees the isolate
		// as it stands after the split.
		newIsolate = isolateBS.getIsolate(newIsolateId);
		IsolateChildIDHandle newIsolateHandle = new IsolateChildIDHandle(newIsolateId, newIsolateId, newIsolate.getVersion());
		// The organism is set only when both the organism handle and its origin are given;
		// otherwise the split keeps the organism the splitter produced.
		if (targetOrganismHandle != null && targetOrgOrigin != null) {
			setOrganism(newIsolateHandle, targetOrganismHandle, targetOrgOrigin, changeComment, userName, password);
		}

		// Notify FMLA IT and HLS of the new isolate.
		fmlaItUploadMessageManagerDS.sendNewIsolate(newIsolate);
		// Notices go out after any organism change, so they describe the final state of the new
		// isolate.
		hlsUploadMessageManagerDS.sendIsolateResults(newIsolate);
		return newIsolateHandle;
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void moveTest(BOHandle testHandle, BOHandle targetIsolate, BOHandle benchHandle, BOHandle orgModHandle, McFarlandUpdate mcFarlandOverride,
			Id organismIdOverride, OrganismSourceEnum orgOriginOverride, OfflineResultInfo[] astResultOverrides) throws UpdateDSException,
			RenDSInternalException {

		// Bench and organism modifier are optional; a null handle passes null to the move. The
		// assay is read directly from the current Hibernate session by id.
		MoveTest move = new MoveTest(moveTestStrategy);
		Assay assay = (Assay) HibernateUtil.getCurrentSession().get(Assay.class, IDHandle.getId(testHandle));
		Isolate isolate = isolateBS.getIsolate(IDHandle.getId(targetIsolate));
		Bench bench = benchHandle == null ? null : load(benchHandle, Bench.class);
		OrgModifier orgMod = orgModHandle == null ? null : load(orgModHandle, OrgModifier.class);
		move.moveTest(assay, isolate, bench, orgMod, mcFarlandOverride, astResultOverrides);
		// When the target still has no ID assay after the move, the organism from the override is
		// applied. This needs both the organism id and its origin; the target is reloaded first so
		// the handle carries its post-move version. The comment is fixed and the credentials are
		// empty.
		if (isolate.getIdAssay() == null && organismIdOverride != null && orgOriginOverride != null) {
			isolate = isolateBS.getIsolate(IDHandle.getId(targetIsolate));
			IsolateChildIDHandle newIsolateHandle = new IsolateChildIDHandle(isolate.getId(), isolate.getId(), isolate.getVersion());
			setOrganism(newIsolateHandle, organismIdOverride, orgOriginOverride,
					"Technologist resolved organism after moving AST card to another isolate with no ID card.", "", "");
		}
		// A new lab report version is generated after every move, whether or not the organism was
		// set. A CreateBSException becomes an UpdateDSException.
		GenerateNewLabReport newLabReport = new GenerateNewLabReport(isolateBS, generalConfigBS);
		try {
			newLabReport.generateNewLabReport(isolate);
		} catch (CreateBSException e) {
			throw new UpdateDSException("Failed to create a Lab Report version", e);
		}
	}

	/**
	 * Hibernate Session.get returns null when no row has that id, so an unknown handle yields null
	 * rather than an exception. The cast is unchecked.
	 */
	private <T> T load(BOHandle handle, Class<T> entityType) {
		return (T) HibernateUtil.getCurrentSession().get(entityType, IDHandle.getId(handle));
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setOrganism(IsolateChildIDHandle isolateHandle, Id organismHandle, OrganismSourceEnum orgOrigin, String changeComment, String userName,
			String password) throws UpdateDSException, RenDSInternalException {
		try {

			// Fetch isolate.
			Isolate isolate = getIsolate(isolateHandle);

			// Try to change organism.
			OrganismChanger changer = new OrganismChanger(isolateHandle, organismHandle, changeComment, userName, password, isolateChangerUtils,
					orgOrigin);
			handleDeletedOrganism(isolateHandle, isolate, changer);

		} catch (ReadDSException rex) {
			throw new UpdateDSException("Isolate not found: " + isolateHandle, rex);
		}
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setOrgOrigin(IsolateChildIDHandle isolateHandle, OrganismSourceEnum orgOrigin, String comment) throws UpdateDSException,
			RenDSInternalException {
		try {

			// Fetch isolate.
			Isolate isolate = getIsolate(isolateHandle);

			// Try to change organism.
			OrganismChanger changer = new OrganismChanger(isolateHandle, null, comment, "", "", isolateChangerUtils, orgOrigin);
			handleDeletedOrganism(isolateHandle, isolate, changer);

		} catch (ReadDSException rex) {
			throw new UpdateDSException("Isolate not found: " + isolateHandle, rex);
		}
	}

	protected void handleDeletedOrganism(IsolateChildIDHandle isolateHandle, Isolate isolate, OrganismChanger changer) throws UpdateDSException,
			RenDSInternalException {
		// A deleted isolate is only logged. No change is made and no exception is thrown, so the
		// caller cannot tell this from success.
		if (isolate.isDeleted()) {
			logger.info("We do not allow to update deleted isolate " + isolate.getAccessionNumber());
		} else if (isolate.hasDeletedTaxons()) {
			// Processing of isolates whose taxons were deleted.
			if (isolate.getIsolateType().equals(IsolateTypeEnum.AST_ONLY)) {
				// Isolates with deleted taxons are changed directly only when they are AST-only or
				// QC isolates.
				changer.change();
			} else if (isolate.isQCIsolate()) {
				changer.change();
			} else {
				// Regular patient isolate with deleted organism needs to be processed.
				reanalyzeIsolate(isolateHandle, false);
			}
		} else {
			// An isolate without deleted taxons is always changed directly.
			changer.change();
		}
	}

	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setShipment(BOHandle isolateHandle, ShipmentData shipment) throws UpdateDSException, RenDSInternalException {
		modifyShipment.setShipment(isolateHandle, shipment);
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setLabIDNum(BOHandle isolateHandle, String newLabIDNum, boolean patientAvailable, String changeComment, String userName, String password,
			boolean duplicate) throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException {

		Isolate isolate = fetchIsolate(isolateHandle);

		// A downloaded organism origin is switched to CUSTOMER before the lab ID changes. That
		// branch casts the handle, so it must be an IsolateChildIDHandle or a ClassCastException
		// follows.
		if (isolate.getOrgOrigin().isDownloadSource()) {
			// Switch the organism origin to the customer
			OrganismChanger orgChanger = new OrganismChanger(isolateHandle, null, changeComment, userName, password, isolateChangerUtils,
					OrganismSourceEnum.CUSTOMER);
			handleDeletedOrganism((IsolateChildIDHandle) isolateHandle, isolate, orgChanger);
		}

		// The isolate object fetched before the origin switch is passed to the changer.
		LabIDChanger changer = new LabIDChanger(isolate, newLabIDNum, changeComment, userName, password, isolateChangerUtils, duplicate);
		changer.change();
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setIsolateNum(BOHandle isolateHandle, String newIsolateNum, String changeComment, String userName, String password, boolean duplicate)
			throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException {

		Isolate isolate = fetchIsolate(isolateHandle);

		// Same origin switch as setLabIDNum, with the same requirement that the handle be an
		// IsolateChildIDHandle.
		if (isolate.getOrgOrigin().isDownloadSource()) {
			// Switch the organism origin to the customer
			OrganismChanger orgChanger = new OrganismChanger(isolateHandle, null, changeComment, userName, password, isolateChangerUtils,
					OrganismSourceEnum.CUSTOMER);
			handleDeletedOrganism((IsolateChildIDHandle) isolateHandle, isolate, orgChanger);
		}

		NumberChanger changer = new NumberChanger(isolate, newIsolateNum, changeComment, userName, password, isolateChangerUtils, duplicate);
		changer.change();
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setOrganismQuantity(BOHandle isolateHandle, OrgModifierInfo organismQuantity, String changeComment, String userName, String password)
			throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException {
		// The adapter turns the client's modifier info into the domain OrgModifier before the
		// changer is built. The changer receives the handle rather than a loaded isolate.
		OrganismQuantityChanger changer = new OrganismQuantityChanger(isolateHandle, OrgModifierAdapter.toDomain(organismQuantity), changeComment,
				userName, password, isolateChangerUtils);
		changer.change();
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setBench(BOHandle isolateHandle, IDHandle benchHandle, String changeComment, String userName, String password) throws UpdateDSException,
			RenDSInternalException, AttemptLimitExceededDSException {

		// Loaded through FetchIsolateUtil, not getIsolate, so the not-found handling is whatever
		// that utility does.
		Isolate isolate = fetchIsolate(isolateHandle);
		BenchChanger changer = createBenchChangeController(benchHandle, isolate, changeComment, userName, password);
		changer.change();
	}

	private Isolate fetchIsolate(BOHandle isolateHandle) {
		return fetchIsolateUtil.fetch(isolateHandle);
	}

	/**
	 * Protected factory, so a subclass can supply a different bench changer without touching
	 * setBench.
	 */
	protected BenchChanger createBenchChangeController(IDHandle benchHandle, Isolate isolate, String changeComment, String userName, String password) {
		return new BenchChanger(isolate, benchHandle, changeComment, userName, password, isolateChangerUtils);
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setOfflineResults(BOHandle isolateHandle, CardTypeEnum cardTypeEnum, OfflineResultInfo[] offlineResult, String changeComment,
			String userName, String password) throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException {

		// The card type selects which test's offline results the changer replaces. It receives the
		// handle, not a loaded isolate.
		OfflineTestResultChanger changer = new OfflineTestResultChanger(isolateHandle, cardTypeEnum, offlineResult, changeComment, userName, password,
				isolateChangerUtils);
		changer.change();
	}

	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void ejectIsolate(BOHandle isolateHandle) throws UpdateDSException, RenDSInternalException {
		// A fresh helper is built per call from the shared business services; eject and delete
		// keep no state here.
		IsolateFunctionalities functionalities = new IsolateFunctionalities(isolateBS, validationBS, sessionAuditBS, generalConfigBS);
		functionalities.ejectIsolate(isolateHandle);
	}

	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void deleteIsolate(BOHandle isolateHandle) throws DeleteDSException, RenDSInternalException, IsolateOptimisticLockException {
		IsolateFunctionalities functionalities = new IsolateFunctionalities(isolateBS, validationBS, sessionAuditBS, generalConfigBS);
		functionalities.deleteIsolate(isolateHandle);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public void createBiopattern(BOHandle isolateHandle) throws CreateDSException, RenDSInternalException {

		try {
			// Fetch isolate.
			Isolate isolate = getIsolate(isolateHandle);

			// A biopattern needs an ID assay. Without one, the user message names the isolate's
			// accession number.
			IDAssay idAssay = isolate.getIdAssay();
			if (idAssay == null) {
				String accessionID = isolate.getAccessionNumber();
				throw new CreateDSException("isolateBO: " + isolate.getId(), new SystemMessage(RenSystemMessageCode.SRF_NO_ID_CARD_AVAILABLE,
						new Serializable[] { accessionID }));
			}

			// Create a biopattern.
			srfBiopatternBS.createBiopattern(idAssay);

			// Add audit entry.
			sessionAuditBS.addAssayEntry(idAssay, sessionAuditBS.getLoggedInUserId(), IsolateEventEnum.SRF_BIOPATTERN_CREATED);

		} catch (ReadDSException rex) {
			throw new CreateDSException("Isolate not found: " + isolateHandle, rex);
		} catch (CreateBSException cbsex) {
			throw new CreateDSException(cbsex);
		} catch (RenSessionAuditBSException e) {
			throw new CreateDSException(e);
		} catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}

	}

	/**
	 * 
	 * @param isolateHandle isolate for Lab Report. Cannot be null.
	 * @param printLatestVersion if <code>true</code>, will create the report with the latest isolate data - if possible. If not, will raise an exception.
	 * @return Lab Report data and optionally a user-alert message.
	 * @throws CreateDSException incomplete input
	 * @throws RenDSInternalException unexpected error
	 * @throws IsolateOptimisticLockException isolate either stale or deleted
	 */
	private ReportCreationResult createLabReport(IsolateChildIDHandle isolateHandle, final boolean printLatestVersion) throws CreateDSException,
			RenDSInternalException, IsolateOptimisticLockException {

		// Called only from createLabReportPdf, always with printLatestVersion true.
		try {
			ReportCreationResult result = new ReportCreationResult();
			Isolate isolate = null;

			try {
				// The versioned read fails when the handle's version is outdated or the isolate is
				// gone. Each case either becomes a message plus a fallback or an
				// IsolateOptimisticLockException, depending on printLatestVersion.
				isolate = isolateBS.getIsolate(isolateHandle.getId(), isolateHandle.getIsolateVersion());
			} catch (StaleIsolateException e) {
				SystemMessage staleMessage = isolateNotifierUserHelper.buildStaleDataMessage(e.getIsolateLastVersionedBy());
				if (printLatestVersion) {
					result.setMessage(staleMessage);
					// For a stale isolate the latest version is loaded and the stale message
					// travels with the result, so the caller can warn the user.
					isolate = isolateBS.getIsolate(isolateHandle.getId());
				} else {
					throw new IsolateOptimisticLockException(staleMessage, e);
				}
			} catch (DeletedIsolateException e) {
				SystemMessage deletedMessage = isolateNotifierUserHelper.buildDeletedMessage(e.getIsolateLastVersionedBy());
				if (printLatestVersion) {
					result.setMessage(deletedMessage);
					// For a deleted isolate the result carries only the message; its report
					// parameters stay unset.
					return result;
				} else {
					throw new IsolateOptimisticLockException(deletedMessage, e);
				}
			}

			RendererParams reportParms;
			// Active isolates get freshly built report data. Inactive ones use stored report data
			// looked up by the handle.
			if (isolate.isActive()) {
				reportParms = isolateBS.createLabReport(isolate);
			} else {
				reportParms = isolateBS.getLabReportDataFromInactive(isolateHandle);
			}
			result.setReportParms(reportParms);

			return result;
		}

		catch (CreateBSException ex) {
			throw new CreateDSException(ex);
		} catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public RendererParams createChartReport(IsolateChildIDHandle isolateHandle) throws CreateDSException, RenDSInternalException,
			IsolateOptimisticLockException {

		// Helper built per call; this overload leaves stale and deleted handling entirely to
		// LabAndChartReport.
		LabAndChartReport report = new LabAndChartReport(isolateBS, isolateNotifierUserHelper);
		RendererParams retval = report.createChartReport(isolateHandle);
		return retval;
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public RendererParams createChartReport(IsolateChildIDHandle isolateHandle, boolean printLatestVersion) throws CreateDSException,
			RenDSInternalException, IsolateOptimisticLockException {

		LabAndChartReport report = new LabAndChartReport(isolateBS, isolateNotifierUserHelper);
		// Same as the single-argument overload, but it lets the caller decide whether stale data
		// falls back to the latest version.
		RendererParams retval = report.createChartReport(isolateHandle, printLatestVersion);
		return retval;
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IsolateSummary[] getIsolateSummary() throws ReadDSException, RenDSInternalException {
		// Wall-clock start, used only for the FINE log line with the summary count and elapsed
		// milliseconds.
		long start = System.currentTimeMillis();
		GetIsolateSummary isolateSummary = new GetIsolateSummary(isolateBS, cardDefinitionBS, isolateVOPopulator);
		IsolateSummary[] retval = isolateSummary.getIsolateSummary();
		logger.fine("Loaded isolate summaries, count=" + retval.length + "(total time= " + (System.currentTimeMillis() - start) + ")");
		return retval;
	}

	@Override
	@TimedExecution
	@IsolateLockNoVersionCheck
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IsolateRefreshResult getIsolateSummarySubset(BOHandle[] isolateHandles) throws RenDSInternalException, ReadDSException {
		GetIsolateSummary isolateSummary = new GetIsolateSummary(isolateBS, cardDefinitionBS, isolateVOPopulator);
		List<IsolateSummary> refreshedIsols = new ArrayList<IsolateSummary>();
		List<BOHandle> deletedHandles = new ArrayList<BOHandle>();
		for (int i = 0; i < isolateHandles.length; i++) {
			BOHandle isolateHandle = isolateHandles[i];
			// A deleted isolate goes to the deleted list instead of failing the batch. Any other
			// exception aborts the whole refresh. One handle can yield several summaries, hence
			// addAll.
			try {
				List<IsolateSummary> isolateSummaries = isolateSummary.getSingleIsolateSummary(isolateHandle);
				refreshedIsols.addAll(isolateSummaries);
			} catch (IsolateDeletedOptimisticLockException idole) {
				deletedHandles.add(isolateHandle);
			}
		}

		return new IsolateRefreshResult(refreshedIsols, deletedHandles);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public FilterFieldsOptions getFilterFieldsOptions(boolean active) throws ReadDSException, RenDSInternalException {
		try {
			// Unchecked errors are logged as fatal before wrapping; checked read errors pass
			// through unchanged.
			return isolateBS.getFilterFieldsOptions(active);
		} catch (RuntimeException ruex) {
			logger.fatal("getFilterFieldsOptions", "Error retrieving Filter Fields", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public PagedIsolateGroupSummaries getFilteredIsolateGroupSummaries(Map<String, List<String>> filterFields, int page, int pageSize,
			List<String> sortFields, boolean ascending, List<Long> selectedIsolateIds, boolean stayOnPage, boolean activeIsolates) throws ReadDSException,
			RenDSInternalException, ValidationException {
		try {
			// Paging, sorting and the selected ids are forwarded unchanged; only unchecked errors
			// are logged and wrapped here.
			return isolateBS.getFilteredIsolateGroupSummaries(filterFields, page, pageSize, sortFields, ascending, selectedIsolateIds, stayOnPage,
					activeIsolates);
		} catch (RuntimeException ruex) {
			logger.fatal("getFilteredIsolateGroupSummaries", "Error retrieving Isolate Summaries", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IsolateSummary[] getSingleIsolateSummary(BOHandle isolateHandle) throws RenDSInternalException {
		GetIsolateSummary isolateSummary = new GetIsolateSummary(isolateBS, cardDefinitionBS, isolateVOPopulator);
		// A single handle can still produce several summaries, hence the array result.
		return isolateSummary.getIsolateSummary(isolateHandle);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public boolean isQCIsolate(BOHandle isolate) {
		return qcIsolateHelper.isQCIsolate(isolate);
	}

	@Override
	@TimedExecution
	@IsolateVersionCheck
	public IsolateInfo getIsolateInfo(IsolateChildIDHandle isolateHandle) throws ReadDSException, RenDSInternalException, IsolateOptimisticLockException {
		// Same read as getIsolateInfoWithoutVersionCheck; the two differ only in their
		// annotations.
		return getIsolateInfoWithoutVersionCheck(isolateHandle);
	}

	@Override
	@TimedExecution
	@IsolateVersionCheck
	public IsolateWithAesInfo getIsolateWithAesInfo(IsolateChildIDHandle isolateHandle) throws ReadDSException, RenDSInternalException,
			IsolateOptimisticLockException {
		IsolateInfo isoInfo = getIsolateInfoWithoutVersionCheck(isolateHandle);
		AESIsolateInfo aesInfo = null;
		// AES data is fetched only when the isolate has at least one AST test. Otherwise the
		// wrapper carries null for it.
		if (isoInfo.getAstTests() != null && isoInfo.getAstTests().length != 0) {
			aesInfo = getAESIsolateInfo(isolateHandle);
		}
		IsolateWithAesInfo isoWithAes = new IsolateWithAesInfo(isoInfo, aesInfo);

		return isoWithAes;
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	public IsolateWithAesInfo getIsolateWithAesInfoNoVersionCheck(IsolateChildIDHandle isolateHandle) throws ReadDSException, RenDSInternalException,
			IsolateOptimisticLockException {
		// Same assembly as getIsolateWithAesInfo, but it runs under a read-write transaction
		// without the version-check annotation.
		IsolateInfo isoInfo = getIsolateInfoWithoutVersionCheck(isolateHandle);
		AESIsolateInfo aesInfo = null;
		if (isoInfo.getAstTests() != null && isoInfo.getAstTests().length != 0) {
			aesInfo = getAESIsolateInfo(isolateHandle);
		}
		return new IsolateWithAesInfo(isoInfo, aesInfo);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	public IsolateInfo getIsolateInfoWithoutVersionCheck(BOHandle isolateHandle) throws ReadDSException, RenDSInternalException {
		IsolateInfo retval = null;

		try {
			// The populator works from the numeric id. A ReadBSException becomes ReadDSException,
			// and unchecked errors become RenDSInternalException.
			retval = isolateVOPopulator.getIsolateInfo(IDHandle.getId(isolateHandle));
			return retval;
		} catch (RuntimeException ruex) {
			throw new RenDSInternalException(ruex);
		} catch (ReadBSException e) {
			throw new ReadDSException(e);
		}
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public BatchErrorSummary setReviewed(IsolateChildIDHandle isolateHandle, String userName, String password) throws UpdateDSException,
			RenDSInternalException, AttemptLimitExceededDSException {
		// Failures are returned in the summary instead of thrown, so a batch of reviews can
		// continue past one bad isolate. The handle is set first so even a failed entry names its
		// isolate; a success leaves the message unset.
		BatchErrorSummary error = new BatchErrorSummary();
		try {
			error.setIsolateHandle(isolateHandle);
			// Now process the actual review.
			isolateStatusManagement.setReviewed(isolateHandle, userName, password);
		} catch (SystemException e) {
			error.setMessage(e.getLocalSystemMessage());
		} catch (StaleIsolateException e) {
			error.setMessage(new SystemMessage(RenSystemMessageCode.ISOLATE_STATE_PROHIBITS_CHANGES));
		} catch (DeletedIsolateException e) {
			error.setMessage(new SystemMessage(RenSystemMessageCode.ISOLATE_DELETED));
		}
		return error;
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public BatchErrorSummary setApproved(IsolateChildIDHandle isolateHandle, String userName, String password) throws UpdateDSException,
			RenDSInternalException, AttemptLimitExceededDSException {

		// Same error-collecting pattern as setReviewed. Stale isolates report
		// ISOLATE_STATE_PROHIBITS_CHANGES and deleted ones ISOLATE_DELETED.
		BatchErrorSummary error = new BatchErrorSummary();
		try {
			error.setIsolateHandle(isolateHandle);
			// Now process the actual approve.
			isolateStatusManagement.setApproved(isolateHandle, userName, password);
		} catch (StaleIsolateException e) {
			error.setMessage(new SystemMessage(RenSystemMessageCode.ISOLATE_STATE_PROHIBITS_CHANGES));
		} catch (DeletedIsolateException e) {
			error.setMessage(new SystemMessage(RenSystemMessageCode.ISOLATE_DELETED));
		} catch (SystemException e) {
			error.setMessage(e.getLocalSystemMessage());
		}
		return error;
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void reanalyzeIsolate(IsolateChildIDHandle isolateHandle, boolean prelimRequest) throws UpdateDSException, RenDSInternalException {

		// The context carries two flags: the caller's preliminary request, and whether the
		// isolate's status is PRELIMINARY right now. A null isolate sets the second flag to false.
		Isolate isolate = isolateBS.getIsolate(IDHandle.getId(isolateHandle));
		IsolateContext isolateContext = new IsolateContext(isolate);
		isolateContext.setPrelimRequest(prelimRequest);
		isolateContext.setReanalyzeWhenPrelim(isolate != null && IsolateStatusEnum.PRELIMINARY.equals(isolate.getStatus()));
		isolateStatusManagement.reanalyzeIsolate(isolateContext);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public QCIsolateInfo[] getActiveQCIsolates() throws ReadDSException, RenDSInternalException {
		List<QCIsolateInfo> infoList = new ArrayList<QCIsolateInfo>();
		try {
			// Results are read one at a time through a scrollable cursor; each isolate is turned
			// into a QC display object with the flag true.
			RenScrollableIsolateSearchResults isolateSearchResults = qualityControlBS.getActiveQCIsolates();

			while (isolateSearchResults.next()) {
				Isolate isolate = isolateSearchResults.getCurrent();

				QCIsolateInfo info = qcIsolateHelper.createQCDisplayVO(isolate, true);
				infoList.add(info);
			}
		} catch (RetrievalBSException ex) {
			logger.fatal("getActiveQCIsolates", "Error retrieving Active QC Isolates", ex);
			throw new ReadDSException(ex);
		} catch (RuntimeException ruex) {
			logger.fatal("getActiveQCIsolates", "Error retrieving Active QC Isolates", ruex);
			throw new RenDSInternalException(ruex);
		}

		// The array is sized to the list, so an empty search returns an empty array, not null.
		return infoList.toArray(new QCIsolateInfo[infoList.size()]);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public String[] getAllSystemCardNames() throws ReadDSException, RenDSInternalException {
		String[] cardNames = null;

		try {
			// A retrieval error becomes ReadDSException; only unchecked errors are logged as
			// fatal.
			cardNames = qualityControlBS.getAllSystemCardNames();
			return cardNames;
		} catch (RetrievalBSException rbsex) {
			throw new ReadDSException(rbsex);
		} catch (RuntimeException ruex) {
			logger.fatal("getAllSystemCardNames", "Error retrieving Card Names", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public String[] getAllSystemQCRefIDs() throws ReadDSException, RenDSInternalException {
		String[] qcRefIDs = null;

		try {
			// Same wrapping as getAllSystemCardNames.
			qcRefIDs = qualityControlBS.getAllSystemQCRefIDs();
			return qcRefIDs;
		} catch (RetrievalBSException rbsex) {
			throw new ReadDSException(rbsex);
		} catch (RuntimeException ruex) {
			logger.fatal("getAllSystemQCRefIDs", "Error retrieving QC Ref ID's", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public QCIsolateInfo[] getCumulativeQCIsolatesByQuery(Date startDate, Date endDate, String cardType, String QCRefID, String lotNumber,
			boolean showOnlyDeviations, boolean showOnlyWithoutCertificate, QCReportType reportType) throws ReadDSException, RenDSInternalException {

		QCIsolateInfo[] retVal = null;

		try {
			// Unchecked errors are logged at WARNING, not fatal as in the other QC reads, then
			// wrapped.
			retVal = qcIsolateHelper.getCumulativeQCByQuery(startDate, endDate, cardType, QCRefID, lotNumber, showOnlyDeviations,
					showOnlyWithoutCertificate, reportType);
			return retVal;
		} catch (RuntimeException ruex) {
			logger.log(Level.WARNING, "Error retrieving Cumulative QC Isolates", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	public Pdf createCumulativeQcIsolateReport(Date begin, Date end, String cardType, String qcRefId, String lot, boolean deviations,
			boolean noCertificate, QCReportType reportType, String searchCriteria) throws ReadDSException, RenDSInternalException {

		// Step 1 retrieve the isolates we need to report on
		QCIsolateInfo[] reportedIsolates = getCumulativeQCIsolatesByQuery(begin, end, cardType, qcRefId, lot, deviations, noCertificate, reportType);

		// Step 2 collect the runtime data we need
		GeneralConfiguration generalConfiguration = generalConfigBS.getGeneralConfiguration();
		ComponentInfo productVersionData;
		try {
			// Product version data is the only step here that throws a checked read error, which
			// becomes ReadDSException.
			productVersionData = generalConfigBS.getProductVersionData();
		} catch (ReadBSException e) {
			throw new ReadDSException(e);
		}
		// The logged-in user's name is placed into the report data by the extractor.
		String loggedInUsername = sessionAuditBS.getLoggedInUsername();

		// Step 3 extract the data from gathered information into Qcc data
		QccData extractQccData = qcCumulativeExtractor.extractQccData(reportedIsolates, generalConfiguration, productVersionData, loggedInUsername,
				searchCriteria);
		// Any exception from the renderer, checked or not, becomes RenDSInternalException.
		try {
			// Step 4 render the data into a PDF file
			Pdf report = qcCumulativeRenderer.render(extractQccData);
			return report;
		} catch (Exception e) {
			throw new RenDSInternalException(e);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public QCIsolateInfo getQCIsolateInfo(BOHandle qcIsolateHandle) throws ReadDSException, RenDSInternalException {
		// The helper handles lookup and conversion, so failures reach the caller unwrapped.
		QCIsolateInfo result = qcIsolateHelper.getQCIsolateInfo(qcIsolateHandle);
		return result;
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public QCOrganismInfo[] getQCOrganismsForIsolate(BOHandle qcIsolateHandle) throws ReadDSException, RenDSInternalException {
		// Only this variant gives the helper isolateBS, because the lookup starts from an isolate
		// handle.
		GetQCOrganisms qcOrganisms = new GetQCOrganisms(valueObjectBS, qualityControlBS, assayBS);
		qcOrganisms.setIsolateBS(isolateBS);
		return qcOrganisms.getQCOrganismsForIsolate(qcIsolateHandle);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public QCOrganismInfo[] getQCOrganismsForCardHandle(final BOHandle qcTestHandle) throws RenDSInternalException, ReadDSException {
		GetQCOrganisms qcOrganisms = new GetQCOrganisms(valueObjectBS, qualityControlBS, assayBS);
		return qcOrganisms.getQCOrganismsForCardHandle(qcTestHandle);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public Map<BOHandle, QCOrganismInfo[]> getQCOrganismsForCardHandle(final QCIsolateInfo[] info) throws RenDSInternalException, ReadDSException {
		// Batch form: the result maps each QC handle to its organisms.
		GetQCOrganisms qcOrganisms = new GetQCOrganisms(valueObjectBS, qualityControlBS, assayBS);
		return qcOrganisms.getQCOrganismsForCardHandle(info);
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public PatientInfo getPatientInfo(BOHandle isolateHandle) throws ReadDSException, RenDSInternalException {
		try {
			// A missing isolate fails as ReadDSException; an unavailable handle during population
			// becomes RenDSInternalException.
			Isolate isolate = getIsolate(isolateHandle);
			return isolateVOPopulator.getPatientInfo(isolate);
		} catch (HandleUnavailableException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public SpecimenInfo getSpecimenInfo(BOHandle isolateHandle) throws ReadDSException, RenDSInternalException {
		Isolate isolate = getIsolate(isolateHandle);

		Specimen specimen = isolate.getSpecimen();
		// The specimen's fields are copied into a value object together with a handle built from
		// the specimen id.
		IDHandle specimenHandle = new IDHandle(specimen.getId());
		SpecimenInfo specimenInfo = new SpecimenInfo(specimenHandle, specimen.getLabId(), specimen.getLinkLevel(), specimen.getComment(),
				specimen.getCollectionDate(), specimen.getCollectionTime(), specimen.getType(), specimen.getSource());
		return specimenInfo;
	}

	/**
	 * This method allows a user to set the Actual Organism for an isolate that includes an ID card analysis.
	 * 
	 * @param isolateHandle - The handle specifying the isolate
	 * @param organismHandle - The handle of the organism that the user selected
	 * @throws UpdateDSException
	 * @throws RenDSInternalException
	 */
	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setIDQCAnalysisResult(BOHandle isolateHandle, Id organismHandle) throws UpdateDSException, RenDSInternalException {

		// The changer receives the raw handles and resolves the isolate itself.
		OrganismActualQCChanger changer = new OrganismActualQCChanger(isolateHandle, organismHandle, isolateChangerUtils);
		changer.change();
	}

	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void modifyIsolateMoreInfo(IsolateChildIDHandle isolateHandle, MoreIsolateChangeClientInfo moreIsolateInfo, String comment)
			throws UpdateDSException, RenDSInternalException {

		// Each edit here can raise the isolate's version, so the handle is refreshed after the
		// bench change before the next edit uses it.
		IsolateChildIDHandle refreshedHandle = isolateHandle;

		BenchInfo bench = moreIsolateInfo.getBench();
		if (bench != null) {
			setBench(isolateHandle, bench.getBOHandle(), comment, null, null);
			Isolate isolate = isolateBS.getIsolate(isolateHandle.getId());
			// Rebuilt from the reloaded isolate so setOrganismQuantity gets the post-bench
			// version; without a bench change the original handle is used.
			refreshedHandle = new IsolateChildIDHandle(isolate.getId(), isolate.getId(), isolate.getVersion());
		}

		// The quantity is always applied, even when only the bench or McFarland value changed.
		setOrganismQuantity(refreshedHandle, moreIsolateInfo.getOrganismQuantity(), comment, null, null);

		if (moreIsolateInfo.isMcFarlandSet()) {
			// The original handle is passed, but setMcFarland reads only its id, so the version
			// carried by that handle is not used there.
			setMcFarland(isolateHandle, moreIsolateInfo.getMcFarland().getMcFarland(), comment);
		}
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setMcFarland(IsolateChildIDHandle isolateHandle, Float mcFarland, String comment) throws UpdateDSException, RenDSInternalException {

		Isolate isolate = isolateBS.getIsolate(isolateHandle.getId());
		// The McFarland change runs with null credentials; only the comment is recorded from the
		// caller.
		new McFarlandChanger(isolate, comment, null, null, isolateChangerUtils, mcFarland).change();
	}

	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setBreakpointCategory(IsolateChildIDHandle isolateHandle, String breakpointCategory, String comment) throws UpdateDSException,
			RenDSInternalException {
		Isolate isolate = isolateBS.getIsolate(isolateHandle.getId());
		// Same pattern as setMcFarland: the isolate is loaded by id only and changed without
		// credentials.
		new BreakpointCategoryChanger(isolate, comment, null, null, isolateChangerUtils, breakpointCategory).change();
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public String getMicInterpreterVersion() throws RenDSInternalException {

		String retval = null;

		try {
			// Unchecked errors from the version lookup become RenDSInternalException, as in the
			// two AES version getters below.
			retval = astAssayBS.getMicIntVersion();
			return retval;
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public String getAesVersion() throws RenDSInternalException {

		String retval = null;

		try {
			retval = astAssayBS.getAESVersion();
			return retval;
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public String getAesKnowledgeBaseVersion() throws RenDSInternalException {

		String retval = null;

		try {
			retval = astAssayBS.getAesKnowledgeBaseVersion();
			return retval;
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	public void onApplicationEvent(ApplicationEvent event) {
		// Registered as a raw listener, so every application event arrives here; only context
		// refreshes are acted on.
		if (event instanceof ContextRefreshedEvent) {
			ContextRefreshedEvent ctxEvent = (ContextRefreshedEvent) event;
			configureCircularReferenceBeans(ctxEvent.getApplicationContext());
		}
	}

	public void configureCircularReferenceBeans(ApplicationContext context) {
		// The helper is fetched by bean name after the context is built, which avoids a circular
		// dependency at wiring time. A repeated refresh simply sets it again.
		setIsolateNotifierUserHelper((IsolateNotifierUserHelper) context.getBean("userInfoHelper"));
	}

	/**
	 * List active isolates by accession number.
	 * 
	 * @param isolateDefinitions the isolate definitions
	 * @return the active isolates matching the accession numbers
	 * @throws ReadDSException
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<IsolateInfo> getActiveIsolatesByAccession(List<IsolateDefinition> isolateDefinitions) throws ReadDSException {
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if (isolateDefinitions == null || isolateDefinitions.isEmpty()) {
			return null;
		}

		Set<String> accessions = new HashSet<>();
		List<IsolateInfo> isolateInfos = new ArrayList<>();

		for (IsolateDefinition isolateDefinition : isolateDefinitions) {
			String labId = isolateDefinition.getLabId();
			String isolateNumber = isolateDefinition.getIsolateNumber();

			// The key joins lab id and isolate number, so repeated definitions cause one query.
			// For example, (L1,2), (L1,2), (L1,3) lead to two queries: L1-2 and L1-3.
			if (accessions.add(labId + '-' + isolateNumber)) { // Ensure unique.
				List<Isolate> isolates = isolateBS.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber);
				addAsIsolateInfos(isolates, isolateInfos);
			}
		}

		return isolateInfos;
	}

	/**
	 * List active isolates by lab id and optional isolate number.
	 * 
	 * @param labId the lab id
	 * @param isolateNumber the isolate number
	 * @return the active isolates matching the lab id and isolate number (if not <code>null</code>)
	 * @throws ReadDSException
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<IsolateInfo> getActiveIsolatesByAccessionOrLabId(String labId, String isolateNumber) throws ReadDSException {
		List<IsolateInfo> isolateInfos = new ArrayList<>();
		Collection<Isolate> isolates;

		// A blank or whitespace-only isolate number becomes null and selects the lab-id-only
		// query. For example, "  " searches by lab id alone.
		isolateNumber = StringUtils.trimToNull(isolateNumber);

		if (isolateNumber == null) {
			isolates = isolateBS.getActiveCommittedNonQCIsolatesByLabID(labId);
		} else {
			isolates = isolateBS.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber);
		}
		addAsIsolateInfos(isolates, isolateInfos);

		return isolateInfos;
	}

	/**
	 * Converts the given isolates to isolate infos and adds them to the target collection.
	 * 
	 * @param isolates the isolates to convert, may be <code>null</code>
	 * @param isolateInfos the collection receiving the isolate infos
	 */
	private void addAsIsolateInfos(Collection<Isolate> isolates, Collection<IsolateInfo> isolateInfos) throws ReadDSException {
		// Null or empty input adds nothing. The first conversion failure stops the loop, and
		// entries added before it stay in the target collection.
		if (isolates == null || isolates.isEmpty()) {
			return;
		}

		for (Isolate isolate : isolates) {
			try {
				IsolateInfo isolateInfo = isolateVOPopulator.getIsolateInfo(isolate);
				isolateInfos.add(isolateInfo);
			} catch (ReadBSException e) {
				throw new ReadDSException(e);
			}
		}
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public String getAccessionNumber(BOHandle isolateHandle) throws ReadDSException {
		return getIsolate(isolateHandle).getAccessionNumber();
	}

	/**
	 * Gets the IReporting value.
	 * 
	 * @return value of IReporting.
	 */
	public IReporting getIReporting() {
		// Looked up on every call rather than stored, so each report uses whatever reporting
		// service the lookup returns at that time.
		return BSLookupUtil.getReportingBS();
	}

	/**
	 * Sets the value of AstAssayBS.
	 * 
	 * @param astAssayBS value to set AstAssayBS.
	 */
	public void setAstAssayBS(ASTAssayBS astAssayBS) {
		this.astAssayBS = astAssayBS;
	}

	/**
	 * Sets the value of IsolateBS.
	 * 
	 * @param isolateBS value to set IsolateBS.
	 */
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public void setReportExportWrapper(ReportExportWrapper reportExportWrapper) {
		this.reportExportWrapper = reportExportWrapper;
	}

	/**
	 * Sets the value of SessionAuditBS.
	 * 
	 * @param sessionAuditBS value to set SessionAuditBS.
	 */
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * Sets the CardDefinitionBS.
	 * 
	 * @param cardDefinitionBS Card Def.
	 */
	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	public void setIsolateChangerUtils(IsolateChangerUtils isolateUtils) {
		isolateChangerUtils = isolateUtils;
	}

	public void setIsolateVOPopulator(IsolateVOPopulator isolateVOPopulator) {
		this.isolateVOPopulator = isolateVOPopulator;
	}

	public void setValidationBS(ValidationBS validationBS) {
		this.validationBS = validationBS;
	}

	public void setQualityControlBS(QualityControlBS qualityControlBS) {
		this.qualityControlBS = qualityControlBS;
	}

	public void setSrfBiopatternBS(SRFBiopatternBS srfBiopatternBS) {
		this.srfBiopatternBS = srfBiopatternBS;
	}

	public void setValueObjectBS(ValueObjectBS valueObjectBS) {
		this.valueObjectBS = valueObjectBS;
	}

	public void setMoveTestStrategy(MoveTestStrategy moveTestStrategy) {
		this.moveTestStrategy = moveTestStrategy;
	}

	public void setAesIsolateConverter(AESIsolateConverter aesIsolateConverter) {
		this.aesIsolateConverter = aesIsolateConverter;
	}

	public void setIsolateStatusManagement(IsolateStatusManagement isolateStatusManagement) {
		this.isolateStatusManagement = isolateStatusManagement;
	}

	/**
	 * Sets the value of AssayBS.
	 * 
	 * @param b value to set AssayBS.
	 */
	public void setAssayBS(AssayBS b) {
		assayBS = b;
	}

	public void setQcIsolateHelper(QCIsolateHelper qcIsolateHelper) {
		this.qcIsolateHelper = qcIsolateHelper;
	}

	public void setModifyShipment(ModifyShipment modifyShipment) {
		this.modifyShipment = modifyShipment;
	}

	/**
	 * Takes the concrete implementation even though the field is declared with the interface.
	 */
	public void setFetchIsolateUtil(FetchIsolateUtilImpl fetchIsolateUtil) {
		this.fetchIsolateUtil = fetchIsolateUtil;
	}

	public void setIsolateNotifierUserHelper(IsolateNotifierUserHelper isolateNotifierUserHelper) {
		this.isolateNotifierUserHelper = isolateNotifierUserHelper;
	}

	public void setFileHelper(WindowsFileHelper fileHelper) {
		this.fileHelper = fileHelper;
	}

	@Override
	public void activateBS() {
		// Nothing to do here.
	}

	/**
	 * Lifecycle hook with no work to do.
	 */
	public void passivateBS() {
		// Nothing to do here.
	}

	public void setFmlaItUploadMessageManagerDS(FmlaItUploadMessageManagerDS fmlaItUploadMessageManagerDS) {
		this.fmlaItUploadMessageManagerDS = fmlaItUploadMessageManagerDS;
	}

	public void setHlsUploadMessageManagerDS(HlsUploadMessageManagerDS hlsUploadMessageManagerDS) {
		this.hlsUploadMessageManagerDS = hlsUploadMessageManagerDS;
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	public File createLabReportPdf(IsolateChildIDHandle isolateHandle, String qcCardType) throws Exception {
		// Always asks for the latest version, so a stale handle still produces a report. The stale
		// message in the result is not used here.
		RendererParams params = createLabReport(isolateHandle, true).getReportParms();

		PdfReportService.SimpleReportBuilder reportBuilder = reportService.getSimpleReportBuilder();
		String labReportRendererName = getLabReportRenderer(qcCardType);
		reportBuilder.setReportParams(labReportRendererName, params, null);
		File file = reportBuilder.build();
		try {
			// The print time is recorded only after the file is built. A failure to record it does
			// not stop the file being returned, but other runtime errors from that call do
			// propagate.
			isolateBS.setLastLabReportPrintTime(isolateHandle, new Date());
		} catch (RenDSInternalException e) {
			// Ignored; the report file is returned anyway.
		}
		return file;
	}

	private String getLabReportRenderer(String qcCardType) {
		// Default renderer. A null card type, or a code that is neither ID nor AST, keeps it. For
		// example, "AST" selects QCASTLabReportRenderer.
		String reportRenderer = "LabReportRenderer";
		if (null != qcCardType) {
			CardTypeEnum cardType = CardTypeEnum.fromCode(qcCardType);
			if (cardType == CardTypeEnum.ID) {
				reportRenderer = "QCIDLabReportRenderer";
			} else if (cardType == CardTypeEnum.AST) {
				reportRenderer = "QCASTLabReportRenderer";
			}
		}
		return reportRenderer;
	}

	public PdfReportService getReportService() {
		return reportService;
	}

	public void setReportService(PdfReportService reportService) {
		this.reportService = reportService;
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public File getPreviousLabReportPdf(IsolateChildIDHandle isolateChildIDHandle, Date date, String qcCardType) throws Exception {
		try {
			Isolate isolate = isolateBS.getIsolate(isolateChildIDHandle.getId());
			// Report data is looked up by the given date. Read and create failures from it both
			// become ReadDSException.
			RendererParams params = isolateBS.getPreviousLabReportData(isolate, date);

			PdfReportService.SimpleReportBuilder reportBuilder = reportService.getSimpleReportBuilder();
			String labReportRendererName = getLabReportRenderer(qcCardType);
			reportBuilder.setReportParams(labReportRendererName, params, null);
			// The renderer choice follows the same card-type rule as createLabReportPdf.
			return reportBuilder.build();
		} catch (ReadBSException ex) {
			throw new ReadDSException(ex);
		} catch (CreateBSException ex) {
			throw new ReadDSException(ex);
		} catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	@Override
	public QCCumulativeExtractor getQcCumulativeExtractor() {
		return qcCumulativeExtractor;
	}

	@Override
	public void setQcCumulativeExtractor(QCCumulativeExtractor qcCumulativeExtractor) {
		this.qcCumulativeExtractor = qcCumulativeExtractor;
	}

	@Override
	public QCCumulativeReportRenderer getQcCumulativeRenderer() {
		return qcCumulativeRenderer;
	}

	@Override
	public void setQcCumulativeRenderer(QCCumulativeReportRenderer qcCumulativeRenderer) {
		this.qcCumulativeRenderer = qcCumulativeRenderer;
	}

	@Override
	@TimedExecution
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<String> getIsolatesWithAOLcode(String code) {
		// Read-only delegation; the code is passed unchanged.
		return isolateBS.getIsolatesWithAOLcode(code);
	}
}
