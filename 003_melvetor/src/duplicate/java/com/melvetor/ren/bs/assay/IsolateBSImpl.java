/*
 * Runs the isolate business logic: analysis and reanalysis, organism, specimen, accession and
 * offline-test changes, review and approval with electronic signatures, lab and AES detail report
 * data, transfer to BCI, and the various kinds of isolate deletion. Many write methods follow one
 * path: change fields on the Isolate, save it through HibernateUtil's current session or the
 * IsolateDA, apply an electronic signature when enabled, and then rerun analysis through
 * analyzeIsolate. analyzeIsolate audits the run, lets the analyzer rebuild results, advances the
 * state through the state manager and may auto-transfer an approved isolate. Collaborators arrive
 * through setters; six of them are set again by bean lookup when the Spring context refreshes.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.reporting.extractor.DefaultExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.value.ReportDetails;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.date.DateFormatUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bioart.BioARTRuleEngine;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.bioart.action.BioARTActionConfiguration;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.statemgmt.QualifiedDeterminer;
import com.melvetor.ren.bs.assay.statemgmt.UpdateStateEventType;
import com.melvetor.ren.bs.bci.BCIDownloadIsolateLinkBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.bci.ValidDownloadOrganism;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.clinical.SpecimenBSImpl;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.datamanagement.DataManagementUploadBS;
import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.impl.RenSessionAuditUtilities;
import com.melvetor.ren.bs.fmlait.FmlaItUploadMessageManagerBS;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.bs.offlinetest.OfflineTestBS;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.bs.validation.ValidationBS;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.DateTypeEnum;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.ReportEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.enums.isolate.IsolateBioARTPrelimStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.SignatureModeEnum;
import com.melvetor.ren.common.enums.isolate.SignatureTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.isolate.discrepancy.IdOrganismDiscrepancyEval;
import com.melvetor.ren.common.value.FailedToRemoveAssayInfo;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.exportreports.ReportSearchCriteriaInfo;
import com.melvetor.ren.common.value.exportreports.ReportSearchResultInfo;
import com.melvetor.ren.common.value.isolate.FilterFieldsOptions;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.common.value.isolate.IsolateSummary;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.PagedIsolateGroupSummaries;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.ElectronicSignature;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResults;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.TaxonResultDA;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.AssayDA;
import com.melvetor.ren.domain.assay.AssayDAImpl;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.configuration.ASTConfig;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateBuilder;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateImportExportDA;
import com.melvetor.ren.domain.isolate.IsolateImportExportDAImpl;
import com.melvetor.ren.domain.isolate.IsolateSummaryDA;
import com.melvetor.ren.domain.isolate.IsolateSummaryFilter;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.WellResults;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.reporting.converters.AESDetailReportInfoConverter;
import com.melvetor.ren.reporting.converters.ReportWritingException;
import com.melvetor.ren.reporting.extractor.ResultReportExtractorUtil;
import com.melvetor.ren.share.date.RenDateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Besides implementing IsolateBS, the class listens for application events, but it reacts only to
 * ContextRefreshedEvent, which triggers configureCircularReferenceBeans.
 */
@SuppressWarnings("rawtypes")
public class IsolateBSImpl extends RenBaseBS implements IsolateBS, ApplicationListener {
	/** logger */
	protected static final Logger LOGGER = Logger.getLogger(IsolateBSImpl.class.getName());

	/**
	 * Set by configureCircularReferenceBeans on context refresh or by its setter; both updateState
	 * overloads that take an event type delegate to it.
	 */
	private IsolateStateManager isolateStateManager;

	/**
	 * Also set on context refresh; checkForNonPatientSystemQualifiers delegates to it.
	 */
	private QualifiedDeterminer qualifiedDeterminer;

	/**
	 * Also set on context refresh; fireBioARTRules runs its rules through it.
	 */
	private BioARTRuleEngine bioARTRuleEngine;

	/**
	 * Also set on context refresh; analyzeIsolateImpl calls doAnalysis on it, and the isolate it
	 * returns replaces the local reference for every later step of that method.
	 */
	private AnalyzerUpdater analyzerUpdater;

	private LabReportUtilities labReportUtilities;

	private LabReportGenerator labReportGenerator;

	private AESDetailReportInfoConverter aesReportConverter;

	private RenSessionAuditBS sessionAuditBS;

	private GeneralConfigBS generalConfigBS;

	private OfflineTestBS offlineTestBS;

	private ViolationBS violationBS;

	private ValidationBS validationBS;

	private ASTDrugReportingStatusHelper astDrugReportingStatusHelper;

	private ASTConfigBS astConfigBS;

	private CardEjector cardEjector;

	/**
	 * Set on context refresh from the "specimenBS" bean, which is cast to SpecimenBSImpl there.
	 */
	private SpecimenBS specimenBS;

	/**
	 * fireBioARTRules skips its alarms when this is null; validateIsolateUpload calls it directly.
	 */
	private AlarmBS alarmBS;

	private IsolateDA isolateDA;

	/**
	 * Created here by default; setImportExportDA replaces it.
	 */
	private IsolateImportExportDA importExportDA = new IsolateImportExportDAImpl();

	private VersionUtilities versionUtil;

	private QCResultBOConverter qcResultBOConverter;

	/**
	 * Created here by default; setAssayDA replaces it.
	 */
	private AssayDA assayDA = new AssayDAImpl();

	private BciDownloadOrganismBS bciDownloadOrganismBS;

	private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;

	private BCIDownloadIsolateLinkBS bciDownloadIsolateLinkBS;

	private FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS;

	private HlsUploadMessageManagerBS hlsUploadMessageManagerBS;

	private TaxonResultDA taxonResultDA;

	private IsolateSummaryDA isolateSummaryDA;

	private ClearDownloadIsolate clearDownloadIsolate;
	/**
	 * Create version of isolates whose AESResultMICInterpreter rows are removed
	 * explicitly during end of day deletion.
	 */
	protected static final String IsolateVersionCheckForExtraMICInterpreter = "03.01";

	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		// Any other event type is ignored; each refresh event re-runs the bean lookups.
		if (event instanceof ContextRefreshedEvent) {
			ContextRefreshedEvent ctxEvent = (ContextRefreshedEvent) event;
			configureCircularReferenceBeans(ctxEvent.getApplicationContext());
		}
	}

	/**
	 * Looks up six collaborators by bean name and passes them to their setters; a missing name
	 * makes getBean throw, and the "specimenBS" bean must be a SpecimenBSImpl or the cast throws
	 * ClassCastException.
	 */
	public void configureCircularReferenceBeans(ApplicationContext context) {
		LOGGER.fine("Configuring references for IsolateBSImpl");
		setAnalyzerUpdater((AnalyzerUpdater) context.getBean("analyzerUpdater"));
		setBioARTRuleEngine((BioARTRuleEngine) context.getBean("bioARTRuleEngine"));
		setIsolateStateManager((IsolateStateManager) context.getBean("isolateStateManager"));
		setQualifiedDeterminer((QualifiedDeterminer) context.getBean("qualifiedDeterminer"));
		setSpecimenBS((SpecimenBSImpl) context.getBean("specimenBS"));
		setBciDownloadIsolateLinkBS((BCIDownloadIsolateLinkBS) context.getBean("bciDownloadIsolateLinkBS"));
	}

	/**
	 * Passes the preliminary-request and reanalyze-when-prelim flags from an IsolateContext to the
	 * state manager; the public overload below calls the three-argument form with false instead.
	 */
	private void updateState(Isolate isolate, UpdateStateEventType eventType, boolean isPrelimAnalysis,
			boolean isReanalyzeWhenPrelim) throws UpdateBSException {
		isolateStateManager.updateState(isolate, eventType, isPrelimAnalysis, isReanalyzeWhenPrelim);
	}

	@Override
	public void updateState(Isolate isolate, UpdateStateEventType eventType) throws UpdateBSException {
		isolateStateManager.updateState(isolate, eventType, false);
	}

	/**
	 * Derives the organism status in two passes: an isolate with an ID assay in PRELIMINARY status
	 * gets NOT_FINAL, and one with no ID assay and no taxon gets NEEDS_ORGANISM; otherwise the
	 * trimmed organism code decides. Example: an ID assay, final status and code "SLSH " trim to
	 * "SLSH" and give SLASHLINE. The origin is then set if missing and the isolate is saved; null
	 * input returns null without touching the session.
	 */
	@Override
	public Isolate updateIsolateOrganismStatus(Isolate isolate) {
		if (isolate == null) {
			return null;
		}
		OrganismStatusEnum newStatus = null;
		// The status is computed from this taxon before updateOrganismOrigin runs, so if that call
		// clears the taxon for a multiple origin, the status still reflects the organism read
		// here.
		TaxonResult taxon = isolate.getResult().getTaxonResult();
		if (isolate.getIdAssay() != null) {
			if (IsolateStatusEnum.PRELIMINARY.equals(isolate.getStatus())) {
				newStatus = OrganismStatusEnum.NOT_FINAL;
			}
		} else {
			if (taxon == null) {
				newStatus = OrganismStatusEnum.NEEDS_ORGANISM;
			}
		}
		if (newStatus == null) {
			if (taxon != null) {
				// The organism code must be non-null here; trim() lets codes padded with spaces
				// match the literals below.
				String orgCode = taxon.getOrganismCode().trim();
				if (orgCode.equals("LOWD")) {
					newStatus = OrganismStatusEnum.LOW_DISCRIMINATION;
				} else if (orgCode.equals("NOID")) {
					newStatus = OrganismStatusEnum.UNIDENTIFIED;
				} else if (orgCode.equals("SLSH")) {
					newStatus = OrganismStatusEnum.SLASHLINE;
				} else {
					newStatus = OrganismStatusEnum.SINGLE;
				}
			} else {
				newStatus = OrganismStatusEnum.NEEDS_ORGANISM;
			}
		}
		updateOrganismOrigin(isolate);
		isolate.setOrganismStatus(newStatus);
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
		return isolate;
	}

	/**
	 * Sets the organism origin of the isolate if it has none yet: multiple when the
	 * downloaded organism conflicts, otherwise ID or customer.
	 *
	 * @param isolate
	 */
	protected void updateOrganismOrigin(Isolate isolate) {
		// Only an isolate without an origin is touched; an origin set earlier, for example through
		// setOrganism, is kept.
		if (isolate.getOrgOrigin() == null) {
			// A multiple origin clears both the result taxon and the stored download organism
			// conflict before MULTIPLE is set.
			if (isMultipleOrigin(isolate)) {
				isolate.getResult().setTaxonResult(null);
				isolate.setBciDownloadOrganismConflict(null);
				isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
			} else {
				// Otherwise the presence of an ID assay alone decides between ID and CUSTOMER.
				if (isolate.getIdAssay() != null) {
					isolate.setOrgOrigin(OrganismSourceEnum.ID);
				} else {
					isolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);
				}
			}
		}
	}

	@Override
	public boolean checkForNonPatientSystemQualifiers(Isolate renIsolate) {
		return qualifiedDeterminer.checkForNonPatientSystemQualifiers(renIsolate);
	}

	@Override
	public List<ReportSearchResultInfo> findReports(ReportSearchCriteriaInfo criteriaInfo) {
		List<ReportSearchResultInfo> results = new ArrayList<ReportSearchResultInfo>();
		// With demographics enabled the DA query is asked to sort by patient.
		boolean isSortByPatient = generalConfigBS.getGeneralConfiguration().isEnableDemographics();
		List<Isolate> isolates = isolateDA.findIsolatesForReporting(criteriaInfo, isSortByPatient);
		LOGGER.info("Isolate reports found: " + isolates.size());
		for (Isolate iso : isolates) {
			ReportSearchResultInfo result = new ReportSearchResultInfo();
			result.setIsolateId(iso.getId());
			// Patient name and id stay unset when the isolate has no specimen or the specimen has
			// no patient.
			if (hasPatient(iso)) {
				result.setPatientName(iso.getSpecimen().getPatient().getName());
				result.setPatientId(iso.getSpecimen().getPatient().getPatientId());
			}
			result.setAccessionId(iso.getAccessionNumber());
			result.setDateType(criteriaInfo.getDateType());
			// COLLECTION_DATE takes the specimen's collection date, left unset without a specimen;
			// every other date type uses the isolate's final date.
			if (criteriaInfo.getDateType().equals(DateTypeEnum.COLLECTION_DATE)) {
				if (hasSpecimen(iso)) {
					result.setDate(iso.getSpecimen().getCollectionDate());
				}
			} else {
				result.setDate(iso.getFinalDate());
			}
			result.setReports(criteriaInfo.getReports());
			results.add(result);
		}
		return results;
	}

	private boolean hasPatient(Isolate iso) {
		return hasSpecimen(iso) && iso.getSpecimen().getPatient() != null;
	}
	private boolean hasSpecimen(Isolate iso) {
		return iso.getSpecimen() != null;
	}

	@Override
	public int findReportCount(ReportSearchCriteriaInfo criteriaInfo) {
		return isolateDA.findIsolateCountForReporting(criteriaInfo);
	}

	@Override
	public RendererParams createLabReport(Isolate isolate) throws CreateBSException {
		return labReportUtilities.createLabReport(isolate);
	}

	@Override
	public RendererParams createLabReportVersion(Isolate isolate) throws CreateBSException {
		return labReportUtilities.createLabReportVersion(isolate);
	}

	@Override
	public boolean transferIsolateToBCI(Isolate isolate, boolean isAutoTransfer) throws DataManagementCompositeException {
		// A stale isolate fails validateIsolateUpload, which raises a warning alarm, and nothing
		// is sent.
		if (validateIsolateUpload(isolate)) {
			boolean transferRequested = getDataManagemementUploadBS().sendIsolate(isolate, isAutoTransfer);
			// The last upload time is saved only when the upload service reports that the transfer
			// was requested.
			if (transferRequested) {
				setLastUploadTime(isolate, new Date());
			}
			return transferRequested;
		} else {
			return false;
		}
	}

	@Override
	public void autoTransferIsolateToBCI(Isolate isolate, boolean isAutoTransfer) throws DataManagementCompositeException {
		// The sent flag and upload time are set only when the transfer reports success, so a
		// refused send leaves the isolate eligible on the next analysis or final action that
		// reaches this check.
		if (!isolate.getInitiallySentToBCI() && isolate.getState().equals(IsolateStateEnum.APPROVED) && !isolate.isQCIsolate()){
			//Send to BCI since the isolate has never been sent, is approved and is not a QC isolate
			boolean isIsolateSent = transferIsolateToBCI(isolate, isAutoTransfer);
			if (isIsolateSent){
				isolate.setInitiallySentToBCI(true);
				isolate.setLastUploadTime(new LocalizedDate());
				HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
			}
		}
	}

	/**
	 * Clears old results, flushes, then reruns the analysis marked as a reanalysis, which skips
	 * the organism-change audit in analyzeIsolateImpl. Audit entries use the logged-in user name,
	 * unlike analyzeIsolate, which uses the system user id. A preliminary request writes a single
	 * PRELIMINARY_RESULTS_BUTTON entry after the analysis instead of the begin and complete pair.
	 */
	@Override
	public void reAnalyzeIsolate(AnalysisTypeEnum kind, IsolateContext isolateContext) throws UpdateBSException,
			ReadBSException, CreateBSException, DataManagementCompositeException {
		Isolate isolate = isolateContext.getIsolate();
		clearResultsForReanalysis(kind, isolate);
		// Flushing here writes the result removals to the database before the analyzer runs in the
		// same session.
		HibernateUtil.getCurrentSession().flush();

		try {
			if (!isolateContext.isPrelimRequest()) {
				sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_ANALYSIS_BEGINS);
			}
			analyzeIsolateImpl(kind, isolateContext, true);
			if (!isolateContext.isPrelimRequest()) {
				sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_ANALYSIS_COMPLETES);
			} else {
				LOGGER.info("Reanalyze with preliminary results action.");
				sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.PRELIMINARY_RESULTS_BUTTON);
			}
		} catch (RenSessionAuditBSException e) {
			// Audit failures surface as UpdateBSException; when the completion entry fails, the
			// analysis itself has already run.
			throw new UpdateBSException(e);
		}
	}

	/**
	 * Example: kind ID removes the ID results and, because the kind is not AES, the AST and AES
	 * results too; kind AES with a null prelim state removes AST and AES but leaves ID results;
	 * kind AES with an unfinished prelim state clears only the AES results.
	 */
	protected void clearResultsForReanalysis(AnalysisTypeEnum kind, Isolate isolate) throws UpdateBSException {
		if (kind.equals(AnalysisTypeEnum.ID_AST_AES) || kind.equals(AnalysisTypeEnum.ID)) {
			removeAllExistingIDAnalysisResults(isolate);
		}

		IsolateBioARTPrelimStateEnum bioARTPrelimState = isolate.getBioARTPrelimState();

		if (!kind.equals(AnalysisTypeEnum.AES) ||
				bioARTPrelimState == null ||
				IsolateBioARTPrelimStateEnum.PRELIM_COMPLETE.equals(bioARTPrelimState)) {
			removeAllExistingASTandAESAnalysisResults(isolate);
		} else {
			// AES reanalysis with an unfinished BioART prelim state keeps the AST results
			clearAllAesResults(isolate);
		}
	}

	/**
	 * Entry point for system-driven runs: wraps the isolate in a new IsolateContext, runs it as a
	 * first analysis and audits begin and completion under the system user id; audit failures
	 * become UpdateBSException.
	 */
	@Override
	public void analyzeIsolate(AnalysisTypeEnum kind, Isolate isolate) throws ReadBSException, UpdateBSException,
			CreateBSException, DataManagementCompositeException {
		try{
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUserId(), IsolateEventEnum.ISOLATE_ANALYSIS_BEGINS);
			IsolateContext context = new IsolateContext(isolate);
			analyzeIsolateImpl(kind, context, false);
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUserId(), IsolateEventEnum.ISOLATE_ANALYSIS_COMPLETES);
		}
		catch (RenSessionAuditBSException e) {
			throw new UpdateBSException(e);
		}
	}

	/**
	 * The old alternate organism label and taxon name are read before
	 * clearReportingFlagsAndRefresh nulls the label, so the audits below can compare old against
	 * new values. After the analyzer returns, the duplicate flag, state update, audits and auto
	 * transfer all work on the isolate it returned.
	 */
	private void analyzeIsolateImpl(AnalysisTypeEnum kind, IsolateContext isolateContext, boolean isReanalysis)
			throws ReadBSException, UpdateBSException, DataManagementCompositeException, RenSessionAuditBSException {
		Isolate isolate = isolateContext.getIsolate();
		String oldAOL = isolate.getAlternateOrganismLabel() == null ? "" : isolate.getAlternateOrganismLabel().toString();
		String oldName = isolate.getTaxon() == null ? "" : isolate.getTaxon().getName();

		// clear flags
		clearReportingFlagsAndRefresh(isolate);

		// run the analysis
		try {
			// Any Throwable from the analyzer, errors included, is wrapped as UpdateBSException
			// with an internal-error message naming the isolate from before the call.
			isolate = analyzerUpdater.doAnalysis(isolateContext, kind);
		} catch (Throwable ex) {
			throw new UpdateBSException("Unable to analyze isolate: " + isolate.getAccessionNumber(),
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}

		// The duplicate flag is dropped only when exactly one active committed non-QC isolate
		// shares this lab ID and isolate number and it is this one. Example: two matches keep the
		// flag, and so does one match with a different id.
		if (isolate.isDuplicate()) {
			List<Isolate> infos = getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(isolate.getLabId(),
					isolate.getIsolateNum());
			if (infos != null && infos.size() == 1 && infos.get(0).getId() == isolate.getId()) {
				isolate.setDuplicate(false);
			}
		}
		updateState(isolate, UpdateStateEventType.ANALYSIS_COMPLETE, isolateContext.isPrelimRequest(),
				isolateContext.isReanalyzeWhenPrelim());

		String newName = isolate.getTaxon() == null ? "" : isolate.getTaxon().getName();
		// The organism-change audit is written only for first analyses; the alternate label change
		// below is audited for reanalysis as well.
		if (!isReanalysis) {
			if (!oldName.equals(newName)) {
				sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUserId(),
						IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, oldName, newName, "");
			}
		}

		String newAOL = isolate.getAlternateOrganismLabel() == null ? "" : isolate.getAlternateOrganismLabel().toString();
		if (!oldAOL.equals(newAOL)) {
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUserId(),
					IsolateEventEnum.ISOLATE_AOL_UPDATED, oldAOL, newAOL, "");
		}
		// Auto transfer runs last, after the state update, since autoTransferIsolateToBCI sends
		// only isolates in APPROVED state.
		autoTransferIsolateToBCI(isolate, true);
	}

	/**
	 * Resets the per-analysis output before a run: drug reporting flags are recomputed,
	 * chart-report MIC suppression is copied from the AST config, and the rule output (comment,
	 * coded comments, AST messages, alert and alternate label) is cleared before the isolate is
	 * saved.
	 */
	private void clearReportingFlagsAndRefresh(Isolate isolate) throws ReadBSException, UpdateBSException {
		setDisableForReportingFlags(isolate, false);
		setChartReportSuppressionFlags(isolate);
		isolate.setBioARTComment("");
		isolate.getCodedComments().clear();
		isolate.getAstAnalysisMessages().clear();
		isolate.setBioARTAlert(false);
		isolate.setAlternateOrganismLabel(null);
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}

	protected void setChartReportSuppressionFlags(Isolate isolate) {
		// The two MIC suppression settings are copied onto the isolate, so a later configuration
		// change reaches only isolates analyzed after it.
		ASTConfig astConfig = astConfigBS.getASTConfig();
		isolate.setSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection(astConfig
				.isSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection());
		isolate.setSuppressChartReportMICForTherapeuticCorrection(astConfig
				.isSuppressMICOnChartReportForTherapeuticCorrection());
	}

	/**
	 * Sets the state directly, bypassing the state manager's event handling, and saves.
	 */
	@Override
	public void updateState(Isolate isolate, IsolateStateEnum state) {
		isolate.setState(state);
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}

	@Override
	public void setIsolateRollbackState(Isolate isolate, boolean isStateRolledBack) {
		isolate.setStateRolledBack(isStateRolledBack);
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}

	@Override
	public RendererParams createAESDetailsReport(Isolate isolate) throws CreateBSException {
		// The report is built first; labReportUtilities then adjusts its extraction results for an
		// inactive isolate.
		RendererParams param = labReportUtilities.createReport(isolate, "AESDetailReport");
		labReportUtilities.updateExtractionResultsForInactiveIsolate(isolate, param.getExtractionResult());
		return param;
	}

	@Override
	public RendererParams createChartReport(Isolate isolate) throws CreateBSException {
		return labReportUtilities.createReport(isolate, "RMIChartReport");
	}

	/**
	 * Same as the origin-taking overload with a null origin, which skips the origin change and the
	 * organism-change audit.
	 */
	@Override
	public void setOrganism(Isolate isolate, TaxonResult taxon, String comment, String userName, String password,
			boolean isIDReanalysis) throws ReadBSException, UpdateBSException, CreateBSException,
			DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		setOrganism(isolate, taxon, null, comment, userName, password, isIDReanalysis);
	}

	@Override
	public void setOrganism(Isolate isolate, TaxonResult taxon, OrganismSourceEnum origin, String comment,
			String userName, String password,
			boolean isIDReanalysis) throws ReadBSException, UpdateBSException, CreateBSException,
			DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		setOrganismWithTaxonDeleteFlag(isolate, taxon, origin, true, comment, userName, password, isIDReanalysis);
	}

	/**
	 * Stores the given TaxonResult instance itself rather than a clone, then, for QC isolates with
	 * a taxon, records QC results against the current product version and card definition.
	 */
	@Override
	public void setOrganismDontCopyTaxon(Isolate isolate, TaxonResult taxon, String comment, String userName,
			String password, boolean isIDReanalysis) throws ReadBSException, UpdateBSException, CreateBSException,
			DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		setOrganismWithTaxonDeleteFlag(isolate, taxon, null, false, comment, userName, password, isIDReanalysis);
		if (isolate.isQCIsolate() && taxon != null) {
			String versionNumber = versionUtil.getProductVersionData().getVersion();
			RenCardDefinition cardDef = isolate.getAssay().getCardDefinition();
			qcResultBOConverter.storeQCResults(isolate, versionNumber, taxon, cardDef);
		}
	}

	/**
	 * Clears the organism with an empty comment and the server credential literals, which
	 * checkAndApplyElectronicSignature recognizes by identity and does not sign.
	 */
	@Override
	public void setOrganismNull(Isolate isolate) throws InvalidUserBSException, ReadBSException, UpdateBSException,
			CreateBSException, DataManagementCompositeException, ExcessiveAuthenticationBSException {
		setOrganismWithTaxonDeleteFlag(isolate, null, null, true, "", "SERVER_BYPASS@!+&*", "SERVER_BYPASS@!+&*", false);
	}

	/**
	 * Two paths: a QC isolate with an ID assay gets the taxon written straight into its result and
	 * a full ID analysis; any other isolate gets its origin and taxon updated with audits, then
	 * its AST and AES results cleared and reanalyzed unless this is an ID reanalysis. Both paths
	 * end with the change comment and a CHANGE signature, which applies only to reviewed or
	 * approved isolates.
	 */
	private void setOrganismWithTaxonDeleteFlag(Isolate isolate, TaxonResult taxon, OrganismSourceEnum origin,
			boolean copyTaxon, String comment, String userName, String password, boolean isIDReanalysis)
					throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException,
					InvalidUserBSException, ExcessiveAuthenticationBSException {
		// Special results are kept only when the new code is LOWD or SLSH; a null taxon maps to
		// the empty code and so removes them.
		String orgCode = taxon == null ? "" : taxon.getOrganismCode();
		if (!("LOWD".equals(orgCode) || "SLSH".equals(orgCode))) {
			removeSpecialResult(isolate);
		}
		if (isolate.isQCIsolate() && isolate.getIdAssay() != null) { // reanalyze QC isolate with ID data check
			isolate.getResult().setTaxonResult(taxon);
			// When offlineTestBS is null the offline results are left as they are.
			if (taxon != null && offlineTestBS != null) {
				offlineTestBS.updateOfflineTestResults(isolate.getIdAssay(), taxon.getOrganismCode());
			}
			analyzeIsolate(AnalysisTypeEnum.ID, isolate);
		} else {
			if (origin != null) {
				OrganismSourceEnum oldOr = isolate.getOrgOrigin();
				// Enum identity comparison; an unchanged origin writes no audit, and audit
				// failures are logged without stopping the organism change.
				if (oldOr != origin) {
					isolate.setOrgOrigin(origin);
					String oldOrigin = oldOr == null ? "" : oldOr.getLocalizedText();
					String newOrigin = origin.getLocalizedText();
					try {
						sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(),
								IsolateEventEnum.ISOLATE_ORGANISM_ORIGIN_UPDATED, oldOrigin, newOrigin,
								comment);
					} catch (Exception t) {
						LOGGER.log(Level.WARNING, "auditOrganismOriginChangeFailure", t);
					}
				}
			}
			TaxonResult oldTaxon = isolate.getTaxon();
			// if the org is not changing, exit the if
			if (!((oldTaxon == null && taxon == null) || (oldTaxon != null && oldTaxon.equals(taxon)))) {
				if (taxon == null) {
					isolate.setTaxon(null);
				} else {
					// With copyTaxon a clone is stored, so the isolate does not hold the caller's
					// TaxonResult instance.
					isolate.setTaxon(copyTaxon ? (TaxonResult) taxon.clone() : taxon);
				}
				// The download conflict is recomputed for the new organism before saving; this
				// throws RuntimeException for an isolate with neither AST nor ID assays.
				setBciOrganismDownloadDiscrepancy(isolate);
				HibernateUtil.getCurrentSession().saveOrUpdate(isolate);

				String oldName = oldTaxon == null ? "" : oldTaxon.getName();
				String newName = taxon == null ? "" : taxon.getName();
				LOGGER.fine("AUDIT: Taxon changed from [" + oldName + "] to [" + newName + "]");
				// The organism-change audit requires a non-null origin, so callers that pass a
				// null origin never write it.
				if (origin != null) {
					try {
						if (!oldName.equals(newName)) {
							sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(),
									IsolateEventEnum.ISOLATE_ORGANISM_UPDATED,
									oldName, newName, comment);
						}
					} catch (Throwable t) {
						LOGGER.log(Level.WARNING, "auditOrganismChangeFailure", t);
					}
				}
			}
			// ID reanalysis callers skip this step. Example: origin ID with a null taxon selects
			// ID_AST_AES; any other combination selects AST_AES.
			if (!isIDReanalysis) {
				removeAllExistingASTandAESAnalysisResults(isolate);
				AnalysisTypeEnum kind = (isolate.getOrgOrigin() == OrganismSourceEnum.ID && taxon == null) ?
						AnalysisTypeEnum.ID_AST_AES : AnalysisTypeEnum.AST_AES;
						analyzeIsolate(kind, isolate);
			}
		}
		isolate.setLatestChangeComment(comment);
		checkAndApplyElectronicSignature(isolate, userName, password,
				SignatureTypeEnum.CHANGE,
				SignatureModeEnum.INDIVIDUAL,
				comment);
	}

	/**
	 * Looks up a conflicting downloaded organism by lab ID, isolate number, organism code (null
	 * without a taxon), AST barcode, creation date and origin, and stores the result, so a null
	 * return clears an earlier conflict. The log line labels an isolate without an AST barcode as
	 * "ID".
	 */
	protected void setBciOrganismDownloadDiscrepancy(Isolate isolate) {
		String labId = isolate.getLabId();
		String isolateNum = isolate.getIsolateNum();
		String organismCode = isolate.getTaxon() == null ? null :isolate.getTaxon().getOrganismCode();
		String barcode = isolate.getASTBarcode();
		BciDownloadOrganism downloadOrg = null;
		if (!isolate.hasASTAssays() && isolate.getIdAssay() == null) {
			throw new RuntimeException("Isolate : " + isolate.getAccessionNumber() + ", has no assay!!");
		}
		downloadOrg = bciDownloadOrganismBS.getConflictDownloadOrganism(labId, isolateNum, organismCode, barcode,
				isolate.getCreationDate(), isolate.getOrgOrigin());
		isolate.setBciDownloadOrganismConflict(downloadOrg);
		LOGGER.info("setBciOrganismDownloadDiscrepancy card : " + ((barcode != null && barcode.length() != 0) ? barcode : "ID")
				+ ",for accession= " + isolate.getAccessionNumber() + ", taxon = "
				+ ((isolate.getTaxon() != null) ? isolate.getTaxon().getMnemo() : "null"));
	}

	/**
	 * The new lab ID is set on the isolate first, and the duplicate handling, lab ID resolution,
	 * specimen relinking and download linking all run after it; the signature is checked before
	 * the final save.
	 */
	@Override
	public void changeSpecimen(Isolate isolate, String labIDNum, String changeComment, String userName, String password,
			boolean duplicate)
					throws CreateBSException, UpdateBSException, ReadBSException, InvalidUserBSException,
					DataManagementCompositeException, ExcessiveAuthenticationBSException {
		String oldLabId = isolate.getLabId();
		isolate.setLabId(labIDNum);
		handleDuplicateIsolateUpdate(isolate, duplicate, oldLabId, isolate.getIsolateNum());
		isolateDA.resolveLabIdForBCI(isolate);
		LOGGER.fine("setSpecimen bci id = " + isolate.getBciId());
		updateAssociatedSpecimen(isolate, labIDNum);
		isolate.setLatestChangeComment(changeComment);
		checkAndApplyElectronicSignature(isolate, userName, password,
				SignatureTypeEnum.CHANGE,
				SignatureModeEnum.INDIVIDUAL,
				changeComment);
		// link the isolate to its BCI download
		bciDownloadIsolateLinkBS.linkBCIIsolateDownload(isolate);
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}

	/**
	 * The caller's duplicate flag is kept only when duplicate checking is enabled in the general
	 * configuration; otherwise the flag is forced to false.
	 */
	protected void handleDuplicateIsolateUpdate(Isolate updatedIsolate, boolean duplicate,
			String previousLabId, String previousIsolateNum) {
		if (generalConfigBS.isEnableDuplicateIsolateCheck()) {
			updatedIsolate.setDuplicate(duplicate);
		} else {
			updatedIsolate.setDuplicate(false);
		}
	}

	/**
	 * The old specimen is unlinked whatever the configuration; an active specimen for the new lab
	 * ID is linked, and the change audited, only when demographics is enabled, so with
	 * demographics off the isolate is left without a specimen.
	 */
	protected void updateAssociatedSpecimen(Isolate isolate, String labIDNum) throws UpdateBSException {
		Specimen oldSpecimen = isolate.getSpecimen();
		unlinkSpecimen(isolate);
		if (generalConfigBS.getEnableDemographics()) {
			Specimen specimen = specimenBS.getActiveSpecimenByLabId(labIDNum);
			if (specimen != null) {
				LOGGER.info("connecting Isolate " + isolate.getId() + " to specimen " + specimen.getId());
				specimen.addIsolate(isolate);
			}
			auditSpecimenChange(isolate, oldSpecimen, specimen);
		}
	}
	private void auditSpecimenChange(Isolate isolate, Specimen oldSpecimen, Specimen specimen)
			throws UpdateBSException {
		// Nothing is audited when the isolate had no specimen before and has none now.
		if (!(oldSpecimen == null && specimen == null)) {
			Isolate[] isolates = {isolate};
			try {
				sessionAuditBS.addIsolateEntries(isolates,
						sessionAuditBS.getLoggedInUserId(),
						IsolateEventEnum.ISOLATE_MODIFIED,
						RenSessionAuditUtilities.getSpecimenAuditLabel(oldSpecimen),
						RenSessionAuditUtilities.getSpecimenAuditLabel(specimen), null);
			} catch (RenSessionAuditBSException e) {
				throw new UpdateBSException("Failed to audit isolate change", null, e);
			}
		}
	}

	public void setAllowCardLevelChanges(Isolate isolate, boolean allowCardLevelChanges) throws UpdateBSException {
		isolate.setAllowCardLevelChanges(allowCardLevelChanges);
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}
	public void setLastUploadTime(Isolate isolate, Date lastUploadTime) {
		isolate.setLastUploadTime(lastUploadTime);
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}


	/**
	 * The isolate is saved before the signature is checked and applied, and after the download
	 * link is refreshed for the new number.
	 */
	@Override
	public void setIsolateNumber(Isolate isolate, String isolateNum, String changeComment, String userName, String password, boolean duplicate)
			throws CreateBSException, UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		String oldNum = isolate.getIsolateNum();
		isolate.setIsolateNum(isolateNum);
		handleDuplicateIsolateUpdate(isolate, duplicate, isolate.getLabId(), oldNum);
		isolate.setLatestChangeComment(changeComment);
		LOGGER.fine("AUDIT: Isolate number changed from " + oldNum + " to " + isolateNum);
		// link the isolate to its BCI download
		bciDownloadIsolateLinkBS.linkBCIIsolateDownload(isolate);

		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
		checkAndApplyElectronicSignature(isolate, userName, password,
				SignatureTypeEnum.CHANGE,
				SignatureModeEnum.INDIVIDUAL,
				changeComment);
	}

	@Override
	public void setOrganismQuantity(Isolate isolate, OrgModifier orgModifier, String changeComment, String userName,
			String password) throws CreateBSException, UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		// The old quantity is captured before the change for the log line; a null modifier also
		// clears the stored organism quantity.
		String oldQuantity = StringUtil.toStringDefaultEmpty(isolate.getAppliedOrganismQuantity());

		isolate.setOrgModifier(orgModifier);
		if (orgModifier == null) {
			isolate.setOrganismQuantity(null);
		}
		isolate.setLatestChangeComment(changeComment);
		LOGGER.fine("AUDIT: Isolate OrgQuantity changed from " + oldQuantity + " to " + orgModifier);
		isolateDA.save(isolate);
		checkAndApplyElectronicSignature(isolate, userName, password,
				SignatureTypeEnum.CHANGE,
				SignatureModeEnum.INDIVIDUAL,
				changeComment);
	}

	@Override
	public void setBench(Isolate isolate, Bench bench, String changeComment, String userName, String password)
			throws CreateBSException, UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {

		String oldBench = null;
		if (isolate.getBench() != null) {
			oldBench = isolate.getBench().getName();
		}

		isolate.setBench(bench);
		isolate.setLatestChangeComment(changeComment);
		LOGGER.fine("AUDIT: Isolate Bench changed from " + oldBench + " to " + (bench == null ? null : bench.getName()));

		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);

		checkAndApplyElectronicSignature(isolate, userName, password, SignatureTypeEnum.CHANGE,
				SignatureModeEnum.INDIVIDUAL,
				changeComment);
	}

	@Override
	public void updateMcFarland(Isolate isolate, Float newMcFarland, String changeCommentIn, String user, String pass)
			throws CreateBSException, UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		LOGGER.fine("Changing isoalte mcfarland from " + ObjectUtils.toString(isolate.getMcFarlandValue())
		+ " to " + ObjectUtils.toString(newMcFarland));
		// The change comment goes to setMcFarland together with the value rather than to
		// setLatestChangeComment.
		isolate.setMcFarland(newMcFarland, changeCommentIn);
		isolateDA.save(isolate);
		checkAndApplyElectronicSignature(isolate, user, pass, SignatureTypeEnum.CHANGE,
				SignatureModeEnum.INDIVIDUAL,
				changeCommentIn);

	}

	/**
	 * The signature is applied before reanalysis, and only isolates with AST assays are
	 * reanalyzed; the AST_AES kind leaves the ID results in place.
	 */
	@Override
	public void updateBreakpointCategory(Isolate isolate, String newBreakpointCategory, String changeComment,
			String user, String pass)
					throws CreateBSException, UpdateBSException, InvalidUserBSException,
					ExcessiveAuthenticationBSException, ReadBSException, DataManagementCompositeException {
		LOGGER.fine("Changing isolate breakpoint category from " + ObjectUtils.toString(isolate.getSelectedBreakpointCategory())
		+ " to " + ObjectUtils.toString(newBreakpointCategory));
		isolate.setLatestChangeComment(changeComment);
		isolate.setSelectedBreakpointCategory(newBreakpointCategory);
		isolateDA.save(isolate);
		checkAndApplyElectronicSignature(isolate, user, pass, SignatureTypeEnum.CHANGE,
				SignatureModeEnum.INDIVIDUAL,
				changeComment);
		if (isolate.hasASTAssays()) {
			removeAllExistingASTandAESAnalysisResults(isolate);
			reAnalyzeIsolate(AnalysisTypeEnum.AST_AES, new IsolateContext(isolate));
		}
	}

	@Override
	public void setOfflineTestResults(Isolate isolate, CardTypeEnum cardTypeEnum, OfflineResultInfo[] offlineResults,
			String changeComment, String userName, String password) throws ReadBSException, CreateBSException,
			UpdateBSException, DataManagementCompositeException, InvalidUserBSException,
			ExcessiveAuthenticationBSException {
		// Only AST and ID cards are accepted; anything else fails before any result is attached.
		if (!CardTypeEnum.AST.equals(cardTypeEnum) && !CardTypeEnum.ID.equals(cardTypeEnum)) {
			throw new IllegalStateException("unknown card type: " + cardTypeEnum.getCode());
		}

		// Offline results are attached and the download conflict recomputed before the old AST and
		// AES results are removed and the isolate reanalyzed; the signature comes last.
		attachOfflineResultsToAssay(isolate, cardTypeEnum, offlineResults, offlineTestBS);
		isolate.setLatestChangeComment(changeComment);

		removeAllExistingASTandAESAnalysisResults(isolate);
		analyzeIsolateForOfflineResultChanges(cardTypeEnum, isolate);
		checkAndApplyElectronicSignature(isolate, userName, password, SignatureTypeEnum.CHANGE,
				SignatureModeEnum.INDIVIDUAL,
				changeComment);
	}

	protected void attachOfflineResultsToAssay(Isolate isolate, CardTypeEnum cardTypeEnum,
			OfflineResultInfo[] offlineResults, OfflineTestBS offlineBS)
			throws ReadBSException {
		// AST results go to every AST assay on the isolate, ID results to the single ID assay; the
		// null-or-empty check in setAstOfflineTestDownloadDiscrepancy runs after the assays have
		// been updated.
		List<Assay> targetAssays = new ArrayList<Assay>();
		if (CardTypeEnum.AST.equals(cardTypeEnum)) {
			List<ASTAssay> astAssays = isolate.getASTAssayList();
			targetAssays.addAll(astAssays);
		} else if (CardTypeEnum.ID.equals(cardTypeEnum)) {
			targetAssays.add(isolate.getIdAssay());
		}
		for (Assay assay : targetAssays) {
			offlineBS.updateOfflineTestResults(assay, offlineResults);
		}
		setAstOfflineTestDownloadDiscrepancy(isolate, offlineResults);
	}

	protected void setAstOfflineTestDownloadDiscrepancy(Isolate isolate, OfflineResultInfo[] offlineResults)
			throws ReadBSException {
		// A null or empty array throws IllegalStateException; an isolate without AST assays keeps
		// its current offline test conflict.
		if (offlineResults != null && offlineResults.length >= 1) {
			if (isolate.hasASTAssays()) {
				String labId = isolate.getLabId();
				String isolateNum = isolate.getIsolateNum();
				String barcode = isolate.getASTBarcode();
				BciDownloadOfflineTest downloadOfflineTestConflict = bciDownloadOfflineTestBS.getConflictBciOfflineTestResult(
						labId, isolateNum, offlineResults, barcode, isolate.getCreationDate());
				isolate.setBciDownloadOfflineTestConflict(downloadOfflineTestConflict);
			}
		} else {
			throw new IllegalStateException("Invalid Offline Tests - can not be null");
		}
	}

	protected void analyzeIsolateForOfflineResultChanges(CardTypeEnum cardType, Isolate isolate)
			throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException {
		// if we have taxons that have been deleted from the database then we need to reanalyze ID as well
		if (isolate.hasDeletedTaxons()) {
			analyzeIsolate(AnalysisTypeEnum.ID_AST_AES, isolate);
		} else {
			// Otherwise the card type maps to AST_AES or ID through CardToAnalysisEnumConverter.
			analyzeIsolate(new CardToAnalysisEnumConverter().convert(cardType), isolate);
		}
	}

	@Override
	public List<Isolate> findIsolatesWithCardDefinitions(List<RenASTCardDefinition> cardDefs) {
		return isolateDA.findIsolatesWithCardDefinitions(cardDefs);
	}

	@Override
	public void deleteIsolate(Isolate isolate) throws ReadBSException, CreateBSException, UpdateBSException, DeleteBSException, DataManagementCompositeException {
		// Every card is ejected first, download conflicts are cleared and the delete state change
		// goes through sendDeleteToFMLAIT. With getEnable21CFR on, the isolate stays with DELETED
		// state and each assay is marked DELETED; with it off the isolate and its assays are
		// removed by deleteSingleIsolate.
		boolean is21CFR11 = generalConfigBS.getEnable21CFR();
		for (Assay assay: isolate.getAssays()) {
			cardEjector.ejectCard(assay);
			if (is21CFR11) {
				assay.setTestStatus(TestStatusEnum.DELETED);
			}
		}
		clearBciDownloadInformation(isolate);
		sendDeleteToFMLAIT(isolate);
		if (is21CFR11) {
			updateState(isolate, IsolateStateEnum.DELETED);
		} else {
			deleteSingleIsolate(isolate);
		}
	}

	/**
	 * Each assay is listed in a FailedToRemoveAssayInfo, then marked deleted and detached from its
	 * cassette and card definition. The isolate row stays, inactive, with archive state COMPLETED
	 * and state BROKEN.
	 */
	@Override
	public List<FailedToRemoveAssayInfo> deleteIsolateSoftly(Isolate isolate) {
		List<FailedToRemoveAssayInfo> assayData = new ArrayList<FailedToRemoveAssayInfo>();
		for (Assay assay: isolate.getAssays()) {
			assayData.add(new FailedToRemoveAssayInfo(assay));
			assay.setTestStatus(TestStatusEnum.DELETED);
			assay.setDeleted(true);
			assay.setCassette(null);
			assay.setCardDefinition(null);
			HibernateUtil.getCurrentSession().saveOrUpdate(assay);
		}
		isolate.setActive(false);
		isolate.setArchiveState(ArchiveStateEnum.COMPLETED);
		updateState(isolate, IsolateStateEnum.BROKEN);
		return assayData;
	}

	@Override
	public void clearBciDownloadInformation(Isolate isolate) {
		isolate.setBciDownloadOfflineTestConflict(null);
		isolate.setBciDownloadOrganismConflict(null);
	}

	@Override
	public void ejectIsolate(Isolate isolate) throws ReadBSException, CreateBSException, UpdateBSException,
			DeleteBSException, DataManagementCompositeException {
		for (Assay assay: isolate.getAssays()) {
			cardEjector.ejectCard(assay);
		}
	}

	@Override
	public ReportDetails getLatestLabReport(Isolate isolate) throws ReadBSException, CreateBSException {
		RendererParams renderParams = null;
		List<LabReport> labReports = isolate.getLabReportList();
		int numOfReports =  labReports.size();
		// The condition holds only for an inactive isolate with at least one stored report; that
		// case replays the last stored report as version n of n, and every other case builds a new
		// lab report. Example: an inactive isolate with 3 reports calls createVersionData(3, 3,
		// false).
		if (!isolate.isActive() && (isolate.isActive() || numOfReports != 0)) {
			String versionData = labReportUtilities.createVersionData(numOfReports,
					numOfReports, false);
			LabReport report = labReports.get(labReports.size() - 1); // get last printed report
			renderParams = new DefaultRendererParams(
					new DefaultExtractionResults(report.getData()),
					report.getRendererVersion(), versionData);
		} else {
			renderParams = createLabReport(isolate);
		}
		// The renderer name comes from labReportUtilities in both branches.
		String renderer = labReportUtilities.getLabReportRendererName(isolate);
		return new ReportDetails(renderParams, renderer, ReportEnum.LAB);
	}

	@Override
	public ReportDetails getAesDetailReport(Isolate isolate) throws ReadBSException, CreateBSException,
			ReportWritingException {
		if (canHaveAesDetailReport(isolate)) {
			RendererParams detailsReport = getAesDetailReportParams(isolate);
			String renderer = labReportUtilities.getAesDetailReportRendererName();
			return new ReportDetails(detailsReport, renderer, ReportEnum.AES_DETAIL);
		}
		return null;
	}

	/**
	 * AES detail reports exist only for non-QC isolates with AST assays and AES isolate info;
	 * getAesDetailReport returns null otherwise.
	 */
	private boolean canHaveAesDetailReport(Isolate isolate) {
		return isolate.hasASTAssays() && !isolate.isQCIsolate() && isolate.getAesIsolateInfo() != null;
	}

	private RendererParams getAesDetailReportParams(Isolate isolate) throws CreateBSException, ReportWritingException {
		return createAESDetailsReport(isolate);
	}

	/**
	 * With no date, the latest stored report is replayed, or a new report is built for an active
	 * isolate with none stored. With a date, reports are scanned with a 1-based index and one
	 * whose version date equals it is used; if several match, the last one wins. Example: a match
	 * on the second of three calls createVersionData(2, 3, false). No match throws
	 * ReadBSException.
	 */
	@Override
	public RendererParams getPreviousLabReportData(Isolate isolate, Date reportDate) throws ReadBSException, CreateBSException {
		RendererParams previousLabReport = null;
		List<LabReport> labReports = isolate.getLabReportList();
		if (reportDate == null) {
			int numOfReports = labReports.size();
			if (numOfReports == 0 && isolate.isActive()) {
				previousLabReport = createLabReport(isolate);
			} else {
				String versionData = labReportUtilities.createVersionData(numOfReports, numOfReports, false);
				LabReport report = labReports.get(labReports.size() - 1);
				previousLabReport = new DefaultRendererParams(
						new DefaultExtractionResults(report.getData()),
						report.getRendererVersion(),
						versionData);
			}
		} else {
			int reportIndex = 1;
			for (LabReport report : labReports) {
				if (report.getVersionDate().equals(reportDate)) {
					String versionData = labReportUtilities.createVersionData(
							reportIndex, labReports.size(), false);
					previousLabReport = new DefaultRendererParams(
							new DefaultExtractionResults(report.getData()),
							report.getRendererVersion(), versionData);
				}
				reportIndex++;
			}
		}
		if (previousLabReport == null) {
			throw new ReadBSException("Unable to find a report with date: " + reportDate + " for isolate: "
					+ isolate.getAccessionNumber(), new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
		}
		return previousLabReport;
	}

	@Override
	public Isolate createIsolate(Assay assay, Specimen specimen, String newLabID,
			String isolateNumber, CassetteTypeEnum type, Date finalDate, boolean duplicate) { 

		// The accession is checked before anything is built; the builder marks the isolate
		// committed and receives the session audit service.
		validateAccession(newLabID, isolateNumber);
		Specimen specimenToUse = getSpecimenForBuilder(specimen);

		return new IsolateBuilder(false,generalConfigBS).labId(newLabID).isolateNumber(isolateNumber)
				.cassetteType(type).finalDate(finalDate)
				.committed(true)
				.assay(assay)
				.auditBS(sessionAuditBS)
				.specimen(specimenToUse)
				.duplicate(duplicate)
				.build();
	}

	/**
	 * If demographics is not enabled, do not set the specimen
	 * @param specimen
	 * @return
	 */
	private Specimen getSpecimenForBuilder(Specimen specimen) {
		Specimen specimenToSend = specimen;
		if (specimen != null && !generalConfigBS.getEnableDemographics()){
			specimenToSend = null;
		}
		return specimenToSend;
	}

	/**
	 * Validate the new lab ID and isolate number.
	 *
	 * @param labID new lab ID
	 * @param isolateNumber new isolate number
	 */
	protected void validateAccession(String labID, String isolateNumber) {
		try {
			// Parsing comes first, so a non-numeric number, null included, throws
			// NumberFormatException and is rethrown as the same RuntimeSystemException. Example:
			// "0" or "00" parses to 0 and is rejected, "007" passes as 7, and negative numbers
			// pass.
			int isolateNumberAsInt = Integer.valueOf(isolateNumber).intValue();
			if (StringUtil.isEmpty(labID) || StringUtil.isEmpty(isolateNumber)
					|| isolateNumberAsInt == 0) {
				throw new RuntimeSystemException("Illegal accession number for new isolate: "
						+ labID + "-" + isolateNumber, RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}
		} catch (NumberFormatException e) {
			throw new RuntimeSystemException("Illegal accession number for new isolate: "
					+ labID + "-" + isolateNumber, RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
		}
	}

	@Override
	public Date getEarliestIsolateDate() {
		return isolateDA.getEarliestIsolateDate();
	}

	@Override
	public void reviewIsolate(Isolate isolate, String userName, String password) throws AuthenticationBSException,
			ReadBSException, UpdateBSException, CreateBSException, InvalidUserBSException,
			ExcessiveAuthenticationBSException {
		// Review needs state NEEDS_REVIEW or REVIEWED and a review setting of
		// REVIEW_AND_APPROVE_ALL_ISOLATES or REVIEW_AND_APPROVE_CRITICAL_ISOLATES; anything else
		// throws ISOLATE_STATE_PROHIBITS_CHANGES. The signature is checked before the state
		// changes, so a failed signature leaves the state as it was.
		GeneralConfigBS configBS = generalConfigBS;
		if (isolate.getState().equals(IsolateStateEnum.NEEDS_REVIEW)
				|| isolate.getState().equals(IsolateStateEnum.REVIEWED)) {

			if (configBS.getReviewIsolateEnum(isolate).equals(ReviewIsolateEnum.REVIEW_AND_APPROVE_ALL_ISOLATES)
					|| configBS.getReviewIsolateEnum(isolate)
					.equals(ReviewIsolateEnum.REVIEW_AND_APPROVE_CRITICAL_ISOLATES)) {
				checkAndApplyElectronicSignature(isolate, userName, password, SignatureTypeEnum.REVIEW,
						SignatureModeEnum.INDIVIDUAL, "REVIEW");
				// Reviewing an isolate that is already REVIEWED repeats these steps and replaces
				// the last reviewer.
				updateState(isolate, IsolateStateEnum.REVIEWED);
				setUsernameLastReviewer(isolate, userName);
				isolate.setLatestChangeComment("");
				setAllowCardLevelChanges(isolate, false);
				setIsolateRollbackState(isolate, false);
			} else {
				throw new AuthenticationBSException(
						new SystemMessage(
								RenSystemMessageCode.ISOLATE_STATE_PROHIBITS_CHANGES));
			}
		} else {
			throw new AuthenticationBSException(
					new SystemMessage(
							RenSystemMessageCode.ISOLATE_STATE_PROHIBITS_CHANGES));
		}
	}

	@Override
	public void approveIsolate(Isolate isolate, String userName, String password) throws AuthenticationBSException,
			ReadBSException, UpdateBSException, CreateBSException, PropertyNotFoundException, UserManagementException,
			DataManagementCompositeException, ExcessiveAuthenticationBSException {
		// Approval needs either an authorized user according to violationBS or a review setting
		// that lets technicians approve, REVIEW_CRITICAL_ISOLATES or REVIEW_ALL_ISOLATES.
		if (!violationBS.isUserAuthorized() && !isAllowTechToApprove(isolate)) {
			throw new AuthenticationBSException(
					new SystemMessage(
							RenSystemMessageCode.REVIEW_APPROVE_NOT_SUPERVISOR));
		}
		String previousReviewer = isolate.getLastReviewer();

		// A null user name falls back to the logged-in user id, which is then used for both the
		// same-user check and the signature.
		if (userName == null) {
			userName = sessionAuditBS.getLoggedInUserId();
		}

		// Rejection below needs all four: a review-and-approve setting, a reviewed state, the same
		// user ignoring case, and no rolled-back state. Example: reviewed by "tech1", approved as
		// "TECH1" under REVIEW_AND_APPROVE_ALL and not rolled back throws
		// REVIEW_APPROVE_SAME_NAME; the same approver after a rollback is allowed.
		ReviewIsolateEnum reviewState = generalConfigBS.getReviewIsolateEnum(isolate);

		// Do not allow the same user to review and approve for certain levels of security
		if (!(reviewState.isReviewAndApproveAll() ||
				reviewState.isReviewAndApproveCritical()) ||
				!(isolate.getState().isReviewed()) ||
				!(isReviewedAndApprovedUsersTheSame(previousReviewer, userName)) || isolate.isStateRolledBack()) {
			checkAndApplyElectronicSignature(isolate, userName, password, SignatureTypeEnum.APPROVE,
					SignatureModeEnum.INDIVIDUAL,
					"APPROVE");
			updateState(isolate, IsolateStateEnum.APPROVED);
			if (isolate.isQCIsolate()) {
				setLastUploadTime(isolate, new Date());
			}
			setUsernameLastReviewer(isolate, userName);
			setAllowCardLevelChanges(isolate, false);
			setIsolateRollbackState(isolate, false);
			isolate.setLatestChangeComment("");
			// The transfer runs with the auto-transfer flag true and its result is not checked; a
			// stale isolate only raises an alarm.
			transferIsolateToBCI(isolate, true);
		} else {
			throw new AuthenticationBSException("mostRecentUser: " + previousReviewer + ", userName: " + userName,
					new SystemMessage(RenSystemMessageCode.REVIEW_APPROVE_SAME_NAME));
		}
	}
	/**
	 * Case-insensitive; a null previous reviewer never matches, and userName must be non-null
	 * here.
	 */
	protected boolean isReviewedAndApprovedUsersTheSame(String previousReviewer, String userName) {
		return userName.equalsIgnoreCase(previousReviewer);
	}

	private boolean isAllowTechToApprove(Isolate isolate) {
		boolean allowTechToApprove = false;
		if (generalConfigBS.getReviewIsolateEnum(isolate).equals(ReviewIsolateEnum.REVIEW_CRITICAL_ISOLATES)
				|| generalConfigBS.getReviewIsolateEnum(isolate).equals(ReviewIsolateEnum.REVIEW_ALL_ISOLATES)) {
			allowTechToApprove = true;
		}
		return allowTechToApprove;

	}

	@Override
	public List<IsolateSummary> getActiveCommittedNonQCIsolates() throws ReadBSException {
		return isolateSummaryDA.getActiveCommittedNonQCIsolates();
	}

	@Override
	public RenScrollableIsolateSearchResults getActiveCommittedNonQCIsolatesScrollable() throws ReadBSException {
		RenScrollableIsolateSearchResults results = isolateDA.search(Boolean.TRUE, Boolean.FALSE, null, null);
		return results;
	}

	@Override
	public List<IsolateSummary> getIsolateSummariesForHandle(BOHandle isolateHandle) throws ReadBSException {
		return isolateSummaryDA.getIsolateSummariesForHandle(isolateHandle);
	}

	@Override
	public FilterFieldsOptions getFilterFieldsOptions(boolean active) {
		return isolateSummaryDA.getFilterFieldsOptions(active);
	}

	@Override
	public PagedIsolateGroupSummaries getFilteredIsolateGroupSummaries(Map<String, List<String>> filterFields,
			int page, int pageSize, List<String> sortFields, boolean ascending, List<Long> selectedIsolateIds,
			boolean stayOnPage, boolean activeIsolates) throws ValidationException {
		// The page size must lie in 1 to 999; 0 or 1000 throws ValidationException. Unknown filter
		// and sort field names are dropped silently, while a known filter with a bad value fails
		// in validateFilterValue.
		if (pageSize < 1 || pageSize > 999) {
			String message = "Invalid page size - it must be within 1-999.";
			throw new ValidationException(new SystemMessage(message, CommonSystemMessageCode.VALIDATION_FAILURE));
		}
		Map<IsolateSummaryFilter, List<String>> filters = new HashMap<IsolateSummaryFilter, List<String>>();
		if (filterFields != null) {
			for (Map.Entry<String, List<String>> ent : filterFields.entrySet()) {
				String field = ent.getKey();
				List<String> values = ent.getValue();
				IsolateSummaryFilter isf = IsolateSummaryFilter.fromFieldName(field);
				if (isf != null) {
					isf.validateFilterValue(values);
					filters.put(isf, values);
				}
			}
		}
		List<IsolateSummaryFilter> sorts = new ArrayList<IsolateSummaryFilter>();
		for (String sortField : sortFields) {
			IsolateSummaryFilter isf = IsolateSummaryFilter.fromFieldName(sortField);
			if (isf != null) sorts.add(isf);
		}
		return isolateSummaryDA.getFilteredIsolateGroupSummaries(filters, page, pageSize, sorts, ascending,
				selectedIsolateIds, stayOnPage, activeIsolates);
	}

	@Override
	public Collection<Long> getActiveIsolatesForEndOfDayProcessing(Date isolateRemovalDate, int maxResults) {
		Collection<Long> isolateIds = isolateDA.getActiveIsolatesForEndOfDayProcessing(isolateRemovalDate,
				maxResults);
		return isolateIds;
	}

	@Override
	public List<Isolate> getVirtualIsolatesForEndOfDayProcessing() {
		return isolateDA.getVirtualIsolatesForEndOfDayProcessing();
	}

	@Override
	public List<Isolate> getUncommittedIsolatesCreatedBefore(Date date) {
		return isolateDA.getUncommittedIsolatesCreatedBefore(date);
	}

	@Override
	public Collection<Isolate> getActiveCommittedNonQCIsolatesByLabIDWithNoSpecimen(String labId) {
		// Filters the lab ID query's results in memory down to isolates with no specimen.
		Collection<Isolate> isolates = getActiveCommittedNonQCIsolatesByLabID(labId);
		List<Isolate> noSpecimenIsoList = new ArrayList<Isolate>();
		for (Isolate isolate : isolates) {
			if (isolate.getSpecimen() == null) {
				noSpecimenIsoList.add(isolate);
			}
		}
		return noSpecimenIsoList;
	}

	@Override
	public Collection<Isolate> getActiveCommittedNonQCIsolatesByLabID(String labId) {
		return isolateDA.getActiveCommittedNonQCIsolatesByLabID(labId);
	}

	@Override
	public List<Isolate> getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(String labId, String isolateNumber) {
		return isolateDA.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber);
	}

	@Override
	public List<Isolate> getActiveNonQCIsolatesByLabIDAndIsolateNumber(String labId, String isolateNumber) {
		return isolateDA.getActiveNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber);
	}

	@Override
	public List<Isolate> getActiveCommittedNonDeletedQCIsolatesByLabIDAndIsolateNumber(String labId, String isolateNumber) {
		// Runs the active committed non-QC query and then drops isolates in DELETED state.
		List<Isolate> isolates = isolateDA.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber);
		List<Isolate> nonDeletedIsolates = new ArrayList<Isolate>();
		for (Isolate isolate : isolates) {
			if (isolate.getState() != IsolateStateEnum.DELETED) {
				nonDeletedIsolates.add(isolate);
			}
		}
		return nonDeletedIsolates;
	}

	@Override
	public RendererParams renderLabReport(LabReport report, ReportVersionInfo versionInfo) {
		// Version numbers come from the caller's versionInfo rather than from the isolate's report
		// list.
		String versionData = labReportUtilities.createVersionData(versionInfo.getVersionNo(),
				versionInfo.getTotalVersionNum(), false);
		return new DefaultRendererParams(
				new DefaultExtractionResults(report.getData()), report.getRendererVersion(),
				versionData);
	}

	/**
	 * Returns the review and approve report of the given isolate.
	 * @param isolate
	 * @return the review and approve report; if none exists, it returns an empty list.
	 * @throws ReadBSException
	 */
	@Override
	public List<LabReport> getReviewApproveReportInfo(Isolate isolate) throws ReadBSException {
		List<LabReport> reviewApproveReports = new ArrayList<LabReport>();
		List<LabReport> reports = isolate.getLabReportList();
		// A report counts as review or approval when its comment equals the APPROVE or REVIEW
		// signature type code.
		for(LabReport thisReport : reports) {
			String changeType = thisReport.getComment();
			if (SignatureTypeEnum.APPROVE.getCode().equals(changeType) ||
					SignatureTypeEnum.REVIEW.getCode().equals(changeType)) {
				reviewApproveReports.add(thisReport);
			}
		}
		return reviewApproveReports;
	}

	@Override
	public void deleteForUser(Isolate isolate, String user) throws BSException {
		// Only qualified isolates get the external delete message and a deleted-isolate audit
		// entry, with the barcode when the isolate has a single assay; every isolate is then
		// deleted together with its audit entries.
		if (isolate.isQualified()){
			sendDeleteToFMLAIT(isolate);
			String barcode = isolate.getBarcodeIfSingleAssay();
			sessionAuditBS.addDeletedIsolateEntry(isolate.getAccessionNumber(), user, IsolateEventEnum.ISOLATE_DELETED, barcode);
		} else {
			LOGGER.info("isolate is not qualified.  no audit is being made.");
		}
		deleteWithAudit(isolate);
	}

	/**
	 * Marks the isolate inactive and clears its virtual download link, deletes it, then removes
	 * its audit entries one by one.
	 */
	private void deleteWithAudit(Isolate isolate) throws BSException {
		LOGGER.info("Deleting the isolate " + isolate);

		clearBCIDownloadForVirtual(isolate);
		deleteSingleIsolate(isolate);
		deleteAuditRecord(isolate);

	}

	private void clearBCIDownloadForVirtual(Isolate isolate) {
		isolate.setActive(false);
		clearDownloadIsolate.clearDownloadedIsolateInVirtual(isolate);
	}

	private void deleteAuditRecord(Isolate isolate) {
		List<IsolateSessionAuditEntry> isolateAuditEntries = isolate.getIsolateAuditEntryList();
		for (IsolateSessionAuditEntry isolateAuditEntry : isolateAuditEntries) {
			isolateDA.delete(isolateAuditEntry);
		}
	}

	private void unlinkSpecimen(Isolate isolate){
		Specimen specimen = isolate.getSpecimen();
		if (specimen != null) {
			specimen.removeIsolate(isolate);
		}
	}

	/**
	 * Isolate delete when the isolate is in the FMLA-IT environment
	 */
	private void sendDeleteToFMLAIT(Isolate isolate){
		ExtCommunicationOptionEnum extCommunicationOptionEnum = generalConfigBS.getGeneralConfiguration().getExtCommunicationOption();
		// Only the OPTION_MYLA communication option sends the message, and only then is the
		// in-memory state set to DELETED; other options only log a warning.
		if (extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_MYLA)){
			isolate.setState(IsolateStateEnum.DELETED);
			LOGGER.info("Sending deleted state change to FMLA-IT");
			fmlaItUploadMessageManagerBS.sendStateChange(Collections.singletonList(isolate));
		} else{
			LOGGER.warning("Unexpected call to send isolate delete state change. External Communication option was: \""+extCommunicationOptionEnum.getCode()+"\"");
		}
	}

	@Override
	public void deleteSingleIsolate(Isolate isolate) throws DeleteBSException {
		try {
			removeIsolateAssaySlashlineTaxon(isolate);
			deleteAssays(isolate);
			unlinkSpecimen(isolate);
			isolateDA.delete(isolate);
			isolate.setState(IsolateStateEnum.DELETED);
		} catch (Throwable e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
			throw new DeleteBSException("An exception occured while trying to delete single isolate with accession number: " +
					isolate.getAccessionNumber(), new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM), e);
		}
	}

	private void deleteAssays(Isolate isolate){
		List<Assay> assays = isolate.getAssays();
		LOGGER.fine("There are "+assays.size()+" on isolate: "+isolate.getId());
		assayDA.deleteAssaysSafe(assays);
	}

	/**
	 * Slashline options from the isolate's own taxon and from each ID analysis taxon go into one
	 * set, so an option shared by both is deleted once, and each option collection is cleared
	 * before the delete.
	 */
	protected void removeIsolateAssaySlashlineTaxon(Isolate isolate) {
		Set<TaxonResult> slashlineTaxon = new HashSet<TaxonResult>();

		// remove Slashline Taxon Result from Isolate
		if (isolate.getResult() != null && isolate.getResult().getTaxonResult() != null && isolate.getResult().getTaxonResult().isSlashline()) {
			slashlineTaxon.addAll(isolate.getResult().getTaxonResult().getSlashlineTaxonOptions());
			isolate.getResult().getTaxonResult().getSlashlineTaxonOptions().clear();
		}

		// remove Slashline Taxon Result from IDAssay TaxonResult
		IDAssay idAssay = isolate.getIdAssay();
		if (idAssay != null && idAssay.getResult() != null && !idAssay.getResult().getAnalysisResults().isEmpty()) {
			for (IDAnalysisResult iDAnalysisResult : idAssay.getResult().getAnalysisResults()) {
				if (iDAnalysisResult.getResultTaxon().isSlashline()) {
					slashlineTaxon.addAll(iDAnalysisResult.getResultTaxon().getSlashlineTaxonOptions());
					iDAnalysisResult.getResultTaxon().getSlashlineTaxonOptions().clear();
				}
			}
		}

		if (!slashlineTaxon.isEmpty()) {
			taxonResultDA.deleteTaxonResultSlashlines(slashlineTaxon);
		}
	}

	@Override
	public void deleteObsoleteTemporaryIsolate(IsolateIdWrapper handle) throws DeleteBSException {
		Isolate isolate = getIsolate(handle.getId());
		if (hasSpecimen(isolate)) {
			isolate.getSpecimen().removeIsolate(isolate);
		}
		isolate.getAstAssays().clear();
		isolate.clearIdAssay();
		isolateDA.delete(isolate);
	}

	/**
	 * Check and apply an electronic signature to an isolate. This method validates the password
	 * against the signature. If it is ok, then the signature is added to the isolate; a failed
	 * validation is recorded in the session history.
	 *
	 * @param isolate the target isolate
	 * @param userName the current username
	 * @param password the current password
	 * @param type the electronic signature type
	 * @param mode the electronic signature mode
	 * @param changeComment the change comment
	 * @throws UpdateBSException if the validation fails
	 * @throws CreateBSException
	 * @throws InvalidUserBSException
	 * @throws ExcessiveAuthenticationBSException
	 */
	protected void checkAndApplyElectronicSignature(Isolate isolate, String userName, String password,
			SignatureTypeEnum type, SignatureModeEnum mode, String changeComment) throws UpdateBSException,
			CreateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		// With signatures disabled, every caller skips signing silently.
		if (!generalConfigBS.getElectronicSignatureEnabled()) {
			return;
		}

		IsolateStateEnum state = isolate.getState();
		// CHANGE signatures apply only to reviewed or approved isolates; REVIEW and APPROVE
		// signatures apply in any state.
		if (SignatureTypeEnum.CHANGE.equals(type) && !(state.isReviewed() || state.isApproved())) {
			return;
		}

		// validate; the server's own calls pass the literal itself (the same instance) and go
		// unsigned, a name and password read from a request are never that instance
		if (!("SERVER_BYPASS@!+&*" == userName && "SERVER_BYPASS@!+&*" == password)) {
			try {
				validationBS.validateElectronicSignature(isolate, userName, password, type);
			} catch (UpdateBSException e) {
				auditElectronicSignatureFailure(isolate, userName);
				throw e;
			} catch (InvalidUserBSException iusex) {
				auditElectronicSignatureFailure(isolate, userName);
				throw iusex;
			} catch (ExcessiveAuthenticationBSException easex) {
				auditElectronicSignatureFailure(isolate, userName);
				throw easex;
			}
		} else {
			return;
		}
		try {
			// A failed full-name lookup becomes CreateBSException after validation has passed; the
			// signature is added to the isolate's list here but not saved by this method.
			String userFullName = violationBS.getFullUserName(userName);
			ElectronicSignature signature = new ElectronicSignature(
					userFullName,
					userName,
					new LocalizedDate(),
					type,
					mode,
					changeComment);
			isolate.addElectronicSignature(signature);
		} catch (UserManagementException ex) {
			throw new CreateBSException("error during eSig creation for isolate: "
					+ isolate.getAccessionNumber(), ex);
		}
	}
	/**
	 * For each drug on each AST card's flex list, reporting is set false when its mnemonic matches
	 * a drug suppressed for the isolate's organism and true otherwise. With onlyDisable true only
	 * suppressed drugs are touched; the one caller here passes false. Nothing changes without AST
	 * assays or a taxon.
	 */
	private void setDisableForReportingFlags(Isolate isolate, boolean onlyDisable) throws ReadBSException,UpdateBSException {
		List<ASTAssay> astAssays = isolate.getASTAssayList();

		if (astAssays.size() == 0)
			return;

		TaxonResult isolateBug = isolate.getResult().getTaxonResult();
		if (isolateBug == null) {
			return;
		}

		List<KBDrug> suppressedDrugs = astConfigBS.getAllSuppressedDrugs(isolateBug);

		for (ASTAssay astAssay : astAssays) {
			List<ASTAnalysisResult> analysisResults = astAssay.getResult().getAnalysisResults();
			RenASTCardDefinition cardDef = (RenASTCardDefinition) astAssay.getCardDefinition();
			Iterator<RenASTFlex> flexIter = cardDef.getFlexList().iterator();
			while (flexIter.hasNext()) {
				RenASTFlex flex = flexIter.next();
				KBDrug drug = flex.getAstDrug().getDrugPOJO();
				boolean enableReporting = true;
				/* loop through list of disabled drugs and check if current drug is disabled
				 */
				boolean done = false;
				// Stops at the first mnemonic match. Example: with suppressed list [A, B], drug B
				// sets enableReporting false on the second pass.
				for(int k=0; !done && k<suppressedDrugs.size(); k++) {
					if (drug.getMnemo().equals(suppressedDrugs.get(k).getMnemo())) {
						enableReporting=false;
						done=true;
					}
				}
				if (!onlyDisable || (onlyDisable && !enableReporting)) {
					astDrugReportingStatusHelper.setDrugReportingStatus(analysisResults, drug.getMnemo(),
							enableReporting);
				}
			}
		}
	}

	protected void setUsernameLastReviewer(
			Isolate isolate,
			String usernameLastReviewer) throws UpdateBSException {

		// A null name falls back to the logged-in user id.
		if (usernameLastReviewer == null) {
			usernameLastReviewer = sessionAuditBS.getLoggedInUserId();
		}

		if (isolate != null) {
			isolate.setLastReviewer(usernameLastReviewer);
		}
		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
	}


	@Override
	public Isolate createNewLabReportVersion(Isolate isolate) throws CreateBSException {

		// The version data returned by createLabReportVersion is discarded; the same isolate is
		// returned.
		createLabReportVersion(isolate);

		return isolate;
	}

	/**
	 * Audit failures are only logged as warnings, so the caller goes on to rethrow its original
	 * validation exception.
	 */
	private void auditElectronicSignatureFailure(Isolate isolate, String username) {
		String auditUser = username == null ? sessionAuditBS.getLoggedInUserId() : username;
		try {
			sessionAuditBS.addIsolateEntry(isolate, auditUser, IsolateEventEnum.ISOLATE_ELECTRONIC_SIGNATURE_FAILURE);
		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, "auditElectronicSignatureFailure", t);
		}
	}

	@Override
	public void removeSpecialResult(Isolate isolate) {
		IDAssay idAssay = isolate.getIdAssay();
		if (idAssay == null || isolate.isQCIsolate() ) {
			return;
		} else {
			TaxonResult isolateTaxon = isolate.getResult().getTaxonResult();
			if (isolateTaxon == null) {
				return;
			} else {
				int sizeB4 = idAssay.getResult().getAnalysisResults().size();
				isolate.removeSpecialResult();
				LOGGER.fine("removeSpecialResult :after id assay : " +
						idAssay.getBarCode() + " has " + sizeB4 + " idanalysis results before removal.  " +
						"After it has " + idAssay.getResult().getAnalysisResults().size() + " idanalysis results.");
			}
		}
	}

	protected void removeAllExistingAnalysisResults(Isolate isolate) throws UpdateBSException {
		removeAllExistingIDAnalysisResults(isolate);
		removeAllExistingASTandAESAnalysisResults(isolate);
	}

	/**
	 * If the isolate's taxon equals an ID analysis taxon or is among its slashline options, the
	 * taxon is cleared along with the results; then the analysis results and well results are
	 * emptied.
	 */
	protected void removeAllExistingIDAnalysisResults(Isolate isolate) throws UpdateBSException {
		IDAssay idAssay = isolate.getIdAssay();
		if (idAssay == null) {
			return;
		} else {
			IDAssayResult idAssayResult = idAssay.getResult();
			if (isTaxonResultInIdAnalysisTaxonResultSlashline(isolate.getTaxon(), idAssayResult.getAnalysisResults())) {
				isolate.setTaxon(null);
			}
			idAssayResult.removeAllAnalysisResults();
			WellResults wellResults = (WellResults) idAssayResult.getWellResults();
			wellResults.removeAllResults();
		}
	}

	private boolean isTaxonResultInIdAnalysisTaxonResultSlashline(TaxonResult taxonResult, List<IDAnalysisResult> analysisResults) {
		if (taxonResult == null) {
			return false;
		}
		for (IDAnalysisResult idAnalysisResult : analysisResults) {
			// Each ID analysis result must carry a result taxon here.
			TaxonResult analysisTaxonResult = idAnalysisResult.getResultTaxon();
			if (taxonResult.equals(analysisTaxonResult) ||
					analysisTaxonResult.getSlashlineTaxonOptions().contains(taxonResult)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isQualifiedForMissingOrganismOrOfflineTest(Isolate isolate) {
		IsolateStateEnum currentState = isolate.getState();
		if (!(currentState.equals(IsolateStateEnum.FINAL_QUALIFIED) || currentState.equals(IsolateStateEnum.PRELIMINARY_QUALIFIED))) {
			return false;
		}
		return checkForNonPatientSystemQualifiers(isolate);
	}

	@Override
	public void removeAllExistingASTandAESAnalysisResults(Isolate isolate) throws UpdateBSException {
		// AES results are cleared through the DA first, then the AST results on the isolate.
		clearAllAesResults(isolate);
		isolate.clearASTResults();
	}

	@Override
	public void clearAllAesResults(Isolate isolate) {
		isolateDA.clearAESResults(isolate);
	}

	//########################### Inner Classes ##############################
	protected class CardToAnalysisEnumConverter {
		/**
		 *
		 * @return the equivelant AnalysisTypeEnum of a given CardTypeEnum
		 */
		public AnalysisTypeEnum convert(CardTypeEnum cardType) {
			// AST maps to AST_AES and ID to ID; any other card type throws RuntimeException.
			if (CardTypeEnum.AST.equals(cardType)) {
				return AnalysisTypeEnum.AST_AES;
			} else if (CardTypeEnum.ID.equals(cardType)) {
				return AnalysisTypeEnum.ID;
			} else {
				throw new RuntimeException("Unhandled card type: " + cardType.getCode());
			}
		}
	}

	/**
	 * Looked up through BSLookupUtil on each call rather than held in a field.
	 */
	private DataManagementUploadBS getDataManagemementUploadBS() {
		return BSLookupUtil.getDataManagementUploadBS();
	}

	/**
	 * Optionally resets the flags first, logging and ignoring failures, then runs the rules with
	 * the review and preliminary-results configuration and raises alarms for conflicting or
	 * codeless alternate organism labels when an alarm service is set. Returns whether a
	 * stop-for-review action ran.
	 */
	@Override
	public boolean fireBioARTRules(Isolate isolate, int ruleType, boolean clearFlags) {
		if (clearFlags) {
			try {
				clearReportingFlagsAndRefresh(isolate);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		ReviewIsolateEnum reviewConfig = generalConfigBS.getReviewIsolateEnum(isolate);
		ViewPrelimResultsEnum viewPrelimResultsEnum = astConfigBS.getViewPrelimResultsEnum();
		BioARTActionConfiguration actionConfig = new BioARTActionConfiguration(reviewConfig, viewPrelimResultsEnum);
		RuleEngineResult result = bioARTRuleEngine.executeRules(isolate, actionConfig, ruleType);
		// raise an alarm if more than one AOL code is set, and for AOL rules without a code

		if (result.getAOLcodes().size() > 1 && alarmBS != null) {
			String allCodes = StringUtils.join(result.getAOLcodes(), ", ");
			String aolRules = StringUtils.join(result.getAOLRules(), ", ");
			SystemMessage msg = new SystemMessage(RenSystemMessageCode.BIOART_MULTIPLE_ALTERNATE_ORGANISM_LABELS,
					new Serializable[]{isolate.getAccessionNumber(), allCodes, aolRules});
			alarmBS.addAlarmBySystemMessage(msg);
		}
		if (!result.getAolRulesWithoutCode().isEmpty() && alarmBS != null) {
			String aolRules = StringUtils.join(result.getAolRulesWithoutCode(), ", ");
			SystemMessage msg = new SystemMessage(RenSystemMessageCode.BIOART_ALTERNATE_ORGANISM_LABELS_WITHOUT_CODE,
					new Serializable[]{isolate.getAccessionNumber(), aolRules});
			alarmBS.addAlarmBySystemMessage(msg);
		}
		return result.wasStopForReviewExecuted();
	}

	@Override
	public void executePostFinalActions(Isolate isolate) throws UpdateBSException, ReadBSException,
			CreateBSException, DataManagementCompositeException {
		doFinalActions(isolate, AnalysisTypeEnum.ID_AST_AES);
	}
	@Override
	public void executePostFinalActionsSpecialCase(Isolate isolate) throws DataManagementCompositeException,
			ReadBSException, UpdateBSException, CreateBSException {
		doFinalActions(isolate, AnalysisTypeEnum.AST_AES);
	}

	/**
	 * The final date is stamped and saved after the analysis; the lab report is generated after
	 * the save, and auto transfer comes last. executePostFinalActions analyzes ID_AST_AES, the
	 * special case AST_AES only.
	 */
	private void doFinalActions(Isolate isolate, AnalysisTypeEnum choice) throws DataManagementCompositeException,
	ReadBSException, UpdateBSException, CreateBSException {
		analyzeIsolate(choice, isolate);
		isolate.setFinalDate(new LocalizedDate());

		HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
		if (isolate.isQCIsolate()) {
			setLastUploadTime(isolate, new Date());
		}
		labReportGenerator.generateLabReport(isolate);
		autoTransferIsolateToBCI(isolate, true);
	}

	public void setLabReportUtilities(LabReportUtilities labReportUtilities) {
		this.labReportUtilities = labReportUtilities;
	}

	public void setAesReportConverter(AESDetailReportInfoConverter aesReportConverter) {
		this.aesReportConverter = aesReportConverter;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setOfflineTestBS(OfflineTestBS offlineTestBS) {
		this.offlineTestBS = offlineTestBS;
	}

	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}

	public void setValidationBS(ValidationBS validationBS) {
		this.validationBS = validationBS;
	}

	public void setAstConfigBS(ASTConfigBS astConfigBS) {
		this.astConfigBS = astConfigBS;
	}

	public void setAstDrugReportingStatusHelper(ASTDrugReportingStatusHelper astDrugReportingStatusHelper) {
		this.astDrugReportingStatusHelper = astDrugReportingStatusHelper;
	}

	public void setLabReportGenerator(LabReportGenerator labReportGenerator) {
		this.labReportGenerator = labReportGenerator;
	}

	public void setCardEjector(CardEjector cardEjector) {
		this.cardEjector = cardEjector;
	}

	public void setAnalyzerUpdater(AnalyzerUpdater analyzerUpdater) {
		this.analyzerUpdater = analyzerUpdater;
	}

	public void setBioARTRuleEngine(BioARTRuleEngine bioARTRuleEngine) {
		this.bioARTRuleEngine = bioARTRuleEngine;
	}

	public void setIsolateStateManager(IsolateStateManager isolateStateManager) {
		this.isolateStateManager = isolateStateManager;
	}

	public void setQualifiedDeterminer(QualifiedDeterminer qualifiedDeterminer) {
		this.qualifiedDeterminer = qualifiedDeterminer;
	}

	public void setSpecimenBS(SpecimenBS bs) {
		this.specimenBS = bs;
	}

	public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}

	public void setBciDownloadOfflineTestBS(BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}

	@Override
	public Isolate getIsolate(long isolateId) {
		// Returns whatever the DA returns for a missing id; the version-checked overload throws
		// instead.
		return (Isolate) isolateDA.getById(isolateId);
	}

	@Override
	public List<Isolate> getIsolatesByIds(List<Long> ids) {
		return isolateDA.getIsolatesByIds(ids);
	}

	@Override
	public void exportIsolatesById(List<Long> isolateIds, File dataDir) throws IOException {
		importExportDA.exportIsolatesById(isolateIds, dataDir);
	}

	@Override
	public int getIsolateCount() {
		return isolateDA.getIsolatesCount();
	}

	@Override
	public void importIsolates(File tempDir) throws IOException {
		importExportDA.importIsolates(tempDir);
	}

	public void setVersionUtilities(VersionUtilities versionUtil) {
		this.versionUtil = versionUtil;
	}

	public void setQcResultBOConverter(QCResultBOConverter qcResultBOConverter) {
		this.qcResultBOConverter = qcResultBOConverter;
	}

	@Override
	public Isolate getByIdForIsolateInfo(Long id) {
		Isolate found = null;
		found = isolateDA.getByIdForIsolateInfo(id);
		return found;
	}

	@Override
	public int createUnassignedIsolatesForUnmappedAssays(Cassette cassette) {
		// Builds one REAL-cassette isolate for each assay without an isolate and counts them.
		// Example: a cassette with 5 assays, 2 already mapped, returns 3.
		int numCreated = 0;
		Set<Assay> isolateAssays = cassette.getAssays();
		for(Assay isoAssay : isolateAssays) {
			if(isoAssay.getIsolate() == null) {
				new IsolateBuilder(false,generalConfigBS).cassetteType(CassetteTypeEnum.REAL).assay(isoAssay).build();
				numCreated++;
			}
		}
		return numCreated;
	}

	@Override
	public Isolate getIsolate(long isolateId, int isolateVersion) {
		// Optimistic check: a missing isolate throws DeletedIsolateException, and a version
		// differing from the caller's throws StaleIsolateException. Example: expected version 4
		// with loaded version 5 is stale.
		Isolate isolate = (Isolate) isolateDA.getById(isolateId);
		if (isolate == null) {
			throw new DeletedIsolateException(isolateId, null);
		} else if (isolate.getVersion() != isolateVersion) {
			LOGGER.log(Level.SEVERE, "Isolate version mismatch. The isolate version in the handle is: " + isolateVersion +
					" and the isolate version of the loaded isolateId " + isolateId +
					" is " + isolate.getVersion());
			throw new StaleIsolateException(isolateId, isolateVersion,
					isolate.getVersion(), isolate.getLastVersionedBy());
		}
		return isolate;
	}

	@Override
	public void attachExistingIsolates(Specimen specimen) {
		// Same two search flags as getActiveCommittedNonQCIsolatesScrollable plus the specimen's
		// lab ID; each returned isolate is added to the specimen.
		RenScrollableIsolateSearchResults results = isolateDA.search(true, false,
				specimen.getLabId(),
				null);
		while (results.next()) {
			Isolate isolate = results.getCurrent();
			specimen.addIsolate(isolate);
		}
	}

	@Override
	public void updateAssociatedIsolatesState(Specimen specimen)
			throws DataManagementCompositeException, UpdateBSException {
		List<Isolate> isolates = specimen.getAssociatedIsolates();
		for (Isolate isolate : isolates) {
			// Each associated isolate gets an ANALYSIS_COMPLETE event as a non-preliminary
			// request, then the auto transfer check.
			updateState(isolate, UpdateStateEventType.ANALYSIS_COMPLETE, false, false);
			autoTransferIsolateToBCI(isolate, true);
		}
	}

	public void setIsolateDA(IsolateDA isolDA) {
		this.isolateDA = isolDA;
	}

	public void setIsolateSummaryDA(IsolateSummaryDA isolateSummaryDA) {
		this.isolateSummaryDA = isolateSummaryDA;
	}

	public void setAssayDA(AssayDA assayDA) {
		this.assayDA = assayDA;
	}

	public void setImportExportDA(IsolateImportExportDA importExportDA) {
		this.importExportDA = importExportDA;
	}

	public void setClearDownloadIsolate(ClearDownloadIsolate clearDownloadIsolate) {
		this.clearDownloadIsolate = clearDownloadIsolate;
	}

	/**
	 * @return the bciDownloadIsolateLinkBS
	 */
	@Override
	public BCIDownloadIsolateLinkBS getBciDownloadIsolateLinkBS() {
		return bciDownloadIsolateLinkBS;
	}

	/**
	 * @param bciDownloadIsolateLinkBS the bciDownloadIsolateLinkBS to set
	 */
	public void setBciDownloadIsolateLinkBS(BCIDownloadIsolateLinkBS bciDownloadIsolateLinkBS) {
		this.bciDownloadIsolateLinkBS = bciDownloadIsolateLinkBS;
	}


	public void setFmlaItUploadMessageManagerBS(FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS) {
		this.fmlaItUploadMessageManagerBS = fmlaItUploadMessageManagerBS;
	}

	public void setHlsUploadMessageManagerBS(HlsUploadMessageManagerBS hlsUploadMessageManagerBS) {
		this.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
	}

	@Override
	public int getCountActiveIsolatesLinkedToSRFOrganism(String organismCode) {
		return isolateDA.getCountActiveIsolatesLinkedToSRFOrganism(organismCode);
	}

	/**
	 * True only when the status changes and the new one is SINGLE, SLASHLINE,
	 * SLASHLINE_NOT_CLAIMED, LOW_DISCRIMINATION or LOW_DISCRIM_NOT_CLAIMED. Example:
	 * NEEDS_ORGANISM to SINGLE is true; SINGLE to SINGLE is false.
	 */
	protected boolean isIdCardWithOrganism(Isolate isolate, OrganismStatusEnum newStatus) {
		boolean retValue = false;
		OrganismStatusEnum currStatus = isolate.getOrganismStatus();
		if (newStatus != currStatus
				&& (newStatus == OrganismStatusEnum.SINGLE ||
				newStatus == OrganismStatusEnum.SLASHLINE ||
				newStatus == OrganismStatusEnum.SLASHLINE_NOT_CLAIMED ||
				newStatus == OrganismStatusEnum.LOW_DISCRIMINATION || newStatus == OrganismStatusEnum.LOW_DISCRIM_NOT_CLAIMED)) {
			retValue = true;
		}
		return retValue;
	}

	/**
	 * No valid download organism gives false. A download that is not marked multiple but has a
	 * taxon counts as multiple only for isolates with AST assays and an ID assay result: with ID
	 * analysis results the discrepancy evaluator decides, with none it is multiple. A download
	 * marked multiple stays so for an AST isolate that has no taxon or has an ID assay, and is
	 * cleared for ID-only isolates.
	 */
	protected boolean isMultipleOrigin(Isolate iso) {
		boolean retValue = false;
		ValidDownloadOrganism validOrganism = bciDownloadOrganismBS.getValidDownloadOrganism(iso.getLabId(),
				iso.getIsolateNum(), iso.getASTBarcode(), iso.getCreationDate());
		retValue = validOrganism == null ?false : validOrganism.isMultiple;
		KBOrganism taxon = validOrganism == null ? null : validOrganism.taxon;

		if (!retValue && taxon != null) {
			if (iso.hasASTAssays() && iso.getIdAssay() != null && iso.getIdAssay().getResult() != null) { // valid ID result
				if (iso.getIdAssay().getResult().getAnalysisResults() != null && iso.getIdAssay().getResult().getAnalysisResults().size() > 0) {
					retValue = IdOrganismDiscrepancyEval.get().evaluate(iso, taxon.getOrganismCode());
				} else {
					retValue = true;
				}
			}
		} else if (retValue) {
			if (iso.hasASTAssays()) // NOT ID only isolate
				retValue = !iso.hasTaxon() || iso.getIdAssay() != null;
			else
				retValue = false;
		}
		return retValue;
	}

	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	public void setTaxonResultDA(TaxonResultDA taxonResultDA) {
		this.taxonResultDA = taxonResultDA;
	}

	@Override
	public void deleteForEndOfDay(Isolate isolate) throws BSException {
		// Null is ignored. Isolates whose create version matches the constant first lose their AES
		// MIC interpreter rows one id at a time, skipping non-BigInteger ids. Assays go next, then
		// the specimen link, and a specimen left with no isolates is deleted along with its
		// patient link. Audit entries are removed before the isolate itself.
		if (isolate == null) {
			return;
		}
		// Isolates of this create version may have several AESResultMICInterpreter records per isolate.
		if (IsolateVersionCheckForExtraMICInterpreter.equals(isolate.getCreateVersion())) {
			Query query = HibernateUtil.getCurrentSession().getNamedQuery(
					"Isolate.getAESResultMICInterpreterByIsolateId");
			query.setParameter("isolateId", isolate.getId());

			for (Object obj : query.list()) {
				if (obj instanceof BigInteger) {
					BigInteger aesResultMicInterpId = (BigInteger)obj;
					LOGGER.fine("Deleting aesResultMICInterpreter row for result_Id= " + aesResultMicInterpId);
					Query deleteQuery = HibernateUtil.getCurrentSession().getNamedQuery(
							"Isolate.deleteAESResultMICInterpreterByIsolateId");
					deleteQuery.setParameter("resultId", aesResultMicInterpId);
					deleteQuery.executeUpdate();
				}
			}
		}
		deleteAssays(isolate);
		Specimen specimen = isolate.getSpecimen();
		if(specimen!=null){
			specimen.removeIsolate(isolate);
			if((specimen.getAssociatedIsolates()==null) || (specimen.getAssociatedIsolates().size() <= 0)){
				specimenBS.unlinkPatientAndDelete(specimen);
			}
		}
		LOGGER.info("Deleting the isolate " + isolate);
		deleteAuditRecord(isolate);
		isolateDA.delete(isolate);

	}

	/**
	 * Gets labreport data from the latest report of a possibly temporary isolate.
	 *
	 * @throws RenDSInternalException
	 * @see com.melvetor.ren.bs.assay.IsolateBS#getLabReportDataFromInactive(com.melvetor.common.value.BOHandle)
	 *
	 * @param isolateHandle the handle to the isolate which may be potentially temporary
	 * @return the rendering parameter associated to the report
	 */
	@Override
	public RendererParams getLabReportDataFromInactive(BOHandle isolateHandle) throws RenDSInternalException {
		// loads the latest report for the isolate
		Isolate isolate = (Isolate) isolateDA.getById(((IDHandle) isolateHandle).getId());
		// The version number is the report count plus one, used as both current and total.
		// Example: 2 stored reports give createVersionData(3, 3, false, user) with the logged-in
		// user name.
		int version = isolate.getLabReportList().size() + 1;
		LabReport qcLabRep = isolate.getLastLabReport();
		String body = qcLabRep.getData();
		String printedBy = sessionAuditBS.getLoggedInUsername();
		String versionData = new ResultReportExtractorUtil().createVersionData(version, version, false, printedBy);
		DefaultRendererParams params = new DefaultRendererParams(new DefaultExtractionResults(body), qcLabRep
				.getRendererVersion(), versionData);
		return params;
	}

	@Override
	public void setLastLabReportPrintTime(BOHandle isolateHandle, Date dateLastPrinted) throws RenDSInternalException {
		try {
			// Runtime failures from the id extraction or lookup become RenDSInternalException.
			long isolateId = IDHandle.getId(isolateHandle);
			Isolate isolate = getIsolate(isolateId);
			setLastLabReportPrintTime(isolate, dateLastPrinted);
		} catch (RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}

	@Override
	public void setLastLabReportPrintTime(Isolate isolate, Date dateLastPrinted) throws RenDSInternalException {
		// Inactive isolates are ignored and a null isolate is only logged. The print time is set
		// before auditing; runtime failures are logged and wrapped, and audit failures already
		// arrive as RenDSInternalException.
		if (isolate != null) {
			if (isolate.isActive()) {
				try {
					isolate.setLastLabReportPrintTime(dateLastPrinted);
					audit(isolate);
					String status = "non-preliminary request";
					if (isolate.isUserRequestedPreliminary()) {
						status = "preliminary request";
					}
					LOGGER.fine("Setting lastLabReportPrintTime to " + dateLastPrinted + ", for isolate="
							+ isolate.getAccessionNumber() + " ; event type: " + status);
				} catch (RuntimeException rex) {
					LOGGER.log(Level.WARNING, "Failed to update the last Lab Report print time for isolate "
							+ isolate.getAccessionNumber(), rex);
					throw new RenDSInternalException(rex);
				}
			}
		} else {
			LOGGER.fine("Attempt to set lastLabReportPrintTime to " + dateLastPrinted + ", but NULL isolate");
		}
	}

	/**
	 * Audits the isolate entry by creating the session audit event
	 * @throws RenDSInternalException
	 */
	private void audit(Isolate isolate) throws RenDSInternalException {
		try {
			IsolateEventEnum event = getIsolateEvent(isolate);
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUserId(), event);
		} catch (RenSessionAuditBSException ex) {
			LOGGER.log(Level.WARNING, "Failed to audit isolate " + isolate.getAccessionNumber(), ex);
			throw new RenDSInternalException(ex);
		}
	}

	/**
	 * @return the specific isolate event based on the event type from the isolate itself
	 */
	@Override
	public IsolateEventEnum getIsolateEvent(Isolate isolate) {
		IsolateEventEnum event = IsolateEventEnum.ISOLATE_LAB_REPORT_PRINTED;
		// Isolates the user requested as preliminary get the as-preliminary print event; all
		// others get the plain one.
		if (isolate.isUserRequestedPreliminary()) {
			event = IsolateEventEnum.ISOLATE_LAB_REPORT_PRINTED_AS_PRELIMINARY;
		}
		return event;
	}

	@Override
	public boolean validateIsolateUpload(Isolate isolate) {
		// The cutoff is derived from now and the configured days-to-remove setting; an isolate
		// created before it raises a stale-isolate warning alarm with accession, short organism
		// name (empty without a taxon), creation time and day count, and returns false.
		int daysToMarkStale = generalConfigBS.getTimeToRemoveIsoFromActiveWork();
		Date cutOffDate = RenDateUtil.calculateIsolateRemovalDate(new Date(), daysToMarkStale);
		if (cutOffDate.after(isolate.getCreationDate())) {
			String isolateCreationTime = DateFormatUtil.formatDateTime(isolate.getCreationDate());
			String accessionId = isolate.getAccessionNumber();
			String organismName = "";
			if (isolate.getTaxon() != null) {
				organismName = isolate.getTaxon().getShortName();
			}
			SystemMessage alarmSystemMessage = new SystemMessage(RenSystemMessageCode.STALE_ISOLATE_CANNOT_BE_UPLOADED_ALARM,
					new Serializable[]{accessionId,organismName, isolateCreationTime, String.valueOf(daysToMarkStale)});
			alarmBS.addWarningSystemAlarm(alarmSystemMessage);
			return false;
		}
		return true;
	}

	/**
	 * @see com.melvetor.ren.bs.assay.IsolateBS#getIsolatesWithAOLcode(java.lang.String)
	 */
	@Override
	public List<String> getIsolatesWithAOLcode(String code) {
		return isolateDA.getIsolatesWithAOLcode(code);
	}
}
