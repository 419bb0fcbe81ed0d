/*
 * Drives the lifecycle of a lab isolate. It runs ID, AST and AES analysis through the analyzer and
 * the state manager, records organism and field edits with audit entries and electronic
 * signatures, handles review and approval, builds lab and AES detail reports, uploads to BCI, and
 * performs several kinds of deletion. Most edits follow one pattern: change the isolate, save it
 * in the current Hibernate session, then check and apply a signature. Analysis paths clear old
 * results, analyze, recompute the state, audit name and label changes, and then try an automatic
 * BCI transfer. Six collaborators are pulled from the Spring context only when it refreshes, so
 * they stay null until that event; the rest arrive through setters.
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class IsolateBSImpl extends RenBaseBS implements IsolateBS, ApplicationListener {

	/**
	 * Shared by all instances. The fine-level messages that start with "AUDIT:" are log-only
	 * traces of changes and are separate from the session audit entries written through
	 * sessionAuditBS.
	 */
	protected static final Logger LOGGER = Logger.getLogger(IsolateBSImpl.class.getName());
	/**
	 * Wired from the Spring context in configureCircularReferenceBeans. Every event-driven state
	 * update in this class is handed to it.
	 */
	private IsolateStateManager isolateStateManager;
	private QualifiedDeterminer qualifiedDeterminer;
	private BioARTRuleEngine bioARTRuleEngine;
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
	private SpecimenBS specimenBS;
	private AlarmBS alarmBS;
	private IsolateDA isolateDA;
	/**
	 * Default instance, so import and export work without injection; setImportExportDA replaces
	 * it.
	 */
	private IsolateImportExportDA importExportDA = new IsolateImportExportDAImpl();
	private VersionUtilities versionUtil;
	private QCResultBOConverter qcResultBOConverter;
	/**
	 * Same default pattern, replaceable through setAssayDA. Only deleteAssays uses it.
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
	 * Compared with equals against an isolate's create version in deleteForEndOfDay. Only an exact
	 * string match triggers the extra deletion of AES MIC interpreter rows.
	 */
	protected static final String IsolateVersionCheckForExtraMICInterpreter = "03.01";
	
	public IsolateBSImpl() {
		super();
	}
    
	/**
	 * Spring calls this for every published application event. Only a context refresh triggers the
	 * bean lookup, so the collaborators below are fetched once all singletons exist, not at
	 * construction time.
	 */
	public void onApplicationEvent(ApplicationEvent event) {
		if (event instanceof ContextRefreshedEvent) {
			ContextRefreshedEvent ctxEvent = (ContextRefreshedEvent) event;
			configureCircularReferenceBeans(ctxEvent.getApplicationContext());
		}
	}

	
	/**
	 * Looks up six beans by name and casts each one. A missing name or a wrong type fails here
	 * when the context starts. specimenBS is cast to SpecimenBSImpl, so a bean of any other
	 * SpecimenBS type fails the cast.
	 */
	public void configureCircularReferenceBeans(ApplicationContext context) {
		LOGGER.fine("Configuring references for IsolateBSImpl");
		setAnalyzerUpdater((AnalyzerUpdater)context.getBean("analyzerUpdater"));
        setBioARTRuleEngine((BioARTRuleEngine)context.getBean("bioARTRuleEngine"));
        setIsolateStateManager((IsolateStateManager)context.getBean("isolateStateManager"));
        setQualifiedDeterminer((QualifiedDeterminer)context.getBean("qualifiedDeterminer"));
        setSpecimenBS((SpecimenBSImpl)context.getBean("specimenBS"));

        setBciDownloadIsolateLinkBS((BCIDownloadIsolateLinkBS)context.getBean("bciDownloadIsolateLinkBS"));
	}

	/**
	 * Full-control variant used by analysis and by updateAssociatedIsolatesState. It passes both
	 * preliminary flags straight to the state manager.
	 */
	private void updateState(Isolate isolate, UpdateStateEventType eventType,
			boolean isPrelimAnalysis, boolean isReanalyzeWhenPrelimIsolate)
			throws UpdateBSException {
		isolateStateManager.updateState(isolate, eventType, isPrelimAnalysis, isReanalyzeWhenPrelimIsolate);
	}

	/**
     * @inheritDoc
     */
	public void updateState(Isolate isolate, UpdateStateEventType eventType)
			throws UpdateBSException {
		// Uses the manager's three-argument overload with isPrelimAnalysis false, so no
		// reanalyze-when-preliminary flag is passed on this path.
		isolateStateManager.updateState(isolate, eventType, false);
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.assay.IsolateBS#updateIsolateOrganismStatus(com.melvetor.ren.domain.isolate.Isolate)
	 */
	public Isolate updateIsolateOrganismStatus(Isolate isolate) {
		// Derives the organism status in two stages. With an ID assay, only a PRELIMINARY isolate
		// is settled early, as NOT_FINAL; without an ID assay, a missing taxon gives
		// NEEDS_ORGANISM. Anything not yet settled is read from the trimmed organism code: LOWD,
		// NOID and SLSH map to LOW_DISCRIMINATION, UNIDENTIFIED and SLASHLINE, any other code maps
		// to SINGLE, and no taxon maps to NEEDS_ORGANISM. Example: an ID isolate in FINAL status
		// with code "SLSH " trims to SLSH and becomes SLASHLINE. A null isolate returns null
		// without touching the session.
		if (isolate == null)
			return null;
		OrganismStatusEnum newStatus = null;
		// Read before updateOrganismOrigin runs. The status therefore reflects this taxon even
		// when a multiple origin is detected below and the taxon result is cleared.
		TaxonResult taxon = isolate.getResult().getTaxonResult();
		
		if (isolate.getIdAssay() != null) {
			if (IsolateStatusEnum.PRELIMINARY.equals(isolate.getStatus()))
				newStatus = OrganismStatusEnum.NOT_FINAL;
		} 
		else {
			if (taxon == null) { 
				newStatus = OrganismStatusEnum.NEEDS_ORGANISM;
		}
		}
		if (newStatus == null) {
			if (taxon != null) {
				String orgCode = taxon.getOrganismCode().trim();
				if (orgCode.equals("LOWD"))
					newStatus = OrganismStatusEnum.LOW_DISCRIMINATION;
				else if (orgCode.equals("NOID"))
					newStatus = OrganismStatusEnum.UNIDENTIFIED;
				else if (orgCode.equals("SLSH"))
					newStatus = OrganismStatusEnum.SLASHLINE;
				else
					newStatus = OrganismStatusEnum.SINGLE;
			} else
				newStatus = OrganismStatusEnum.NEEDS_ORGANISM;
		}
		// Acts only when no origin is set yet. It may null the taxon result, but the status
		// already chosen above is kept and saved.
		updateOrganismOrigin(isolate);
		
		isolate.setOrganismStatus(newStatus);
		getCurrentHibernateSession().saveOrUpdate(isolate);
		return isolate;
	}

	/**
	 * Sets the origin once; an isolate that already has one keeps it. The checks run in this
	 * order: MULTIPLE, which also drops the taxon result and the organism download conflict; then
	 * ID when an ID assay exists; otherwise CUSTOMER.
	 */
	protected void updateOrganismOrigin(Isolate isolate) {
		if (isolate.getOrgOrigin() == null) {
			if (isMultipleOrigin(isolate)) {
				isolate.getResult().setTaxonResult(null);
				isolate.setBciDownloadOrganismConflict(null);
				isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
			} else if (isolate.getIdAssay() != null) {
				isolate.setOrgOrigin(OrganismSourceEnum.ID);
			} else {
				isolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);
			}
		}
	}

	public boolean checkForNonPatientSystemQualifiers(Isolate renIsolate) {
		return qualifiedDeterminer.checkForNonPatientSystemQualifiers(renIsolate);
	}

	/**
	 * Builds one result row per isolate returned by the reporting query. Patient sorting is
	 * requested only when demographics are enabled. Patient name and id are filled only when a
	 * specimen with a patient exists. Each row carries the full report list from the criteria.
	 */
	public List<ReportSearchResultInfo> findReports(ReportSearchCriteriaInfo criteriaInfo) {
		List<ReportSearchResultInfo> results = new ArrayList<ReportSearchResultInfo>();
		boolean isSortByPatient = generalConfigBS.getGeneralConfiguration().isEnableDemographics();
		List<Isolate> isolates = isolateDA.findIsolatesForReporting(criteriaInfo, isSortByPatient);
		LOGGER.info("Isolate reports found: " + isolates.size());
		for (Isolate iso : isolates) {
			ReportSearchResultInfo  result = new ReportSearchResultInfo();
			result.setIsolateId(iso.getId());
			if (hasPatient(iso)) {
				result.setPatientName(iso.getSpecimen().getPatient().getName());
				result.setPatientId(iso.getSpecimen().getPatient().getPatientId());
			}
			
			result.setAccessionId(iso.getAccessionNumber());
			result.setDateType(criteriaInfo.getDateType());
			// COLLECTION_DATE searches use the specimen collection date and leave the date unset
			// when there is no specimen. Every other date type uses the isolate's final date.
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

	public int findReportCount(ReportSearchCriteriaInfo criteriaInfo) {
		return isolateDA.findIsolateCountForReporting(criteriaInfo);
	}

	public RendererParams createLabReport(Isolate isolate) throws CreateBSException {
		return labReportUtilities.createLabReport(isolate);
	}

	public RendererParams createLabReportVersion(Isolate isolate) throws CreateBSException {
		return labReportUtilities.createLabReportVersion(isolate);
	}

	/**
	 * Sends only isolates that pass the staleness check in validateIsolateUpload. A stale isolate
	 * raises a warning alarm and returns false without contacting the upload service. The last
	 * upload time is stamped and saved only when the upload service reports that the request was
	 * accepted.
	 */
	public boolean transferIsolateToBCI(Isolate isolate, boolean isAutoTransfer) throws DataManagementCompositeException {
		boolean transferRequested = false;
		if (validateIsolateUpload(isolate)) {
			transferRequested = getDataManagemementUploadBS().sendIsolate(isolate, isAutoTransfer);
			if (transferRequested) {
				setLastUploadTime(isolate, new Date());
			}
		}
		return transferRequested;
	}

	/**
	 * Automatic first upload. It runs only while the isolate has never been sent, is APPROVED and
	 * is not QC, so once an upload succeeds, later calls do nothing. On success it sets the sent
	 * flag and stamps the upload time again with a LocalizedDate, after transferIsolateToBCI has
	 * already saved a plain Date.
	 */
	public void autoTransferIsolateToBCI(Isolate isolate, boolean isAutoTransfer) throws DataManagementCompositeException {
		if (!isolate.getInitiallySentToBCI() 
				&& isolate.getState().equals(IsolateStateEnum.APPROVED)
				&& !isolate.isQCIsolate()) {
			boolean isIsolateSent = transferIsolateToBCI(isolate, isAutoTransfer);
			if (isIsolateSent) {
				isolate.setInitiallySentToBCI(true);
				isolate.setLastUploadTime(new LocalizedDate());
                getCurrentHibernateSession().saveOrUpdate(isolate);
                
			}
		}
	}

    /**
     * Single access point to the thread's current session. It is protected, so a subclass can
     * supply a different session.
     */
    protected Session getCurrentHibernateSession() {
        return HibernateUtil.getCurrentSession();
    }

	/**
	 * User-driven reanalysis. Old results for the kind are cleared and the session is flushed
	 * before analysis, so the removals reach the database before the analyzer runs. A normal
	 * request writes begin and complete entries under the logged-in user name. A preliminary
	 * request writes no begin entry and one PRELIMINARY_RESULTS_BUTTON entry after analysis.
	 * Because isReanalysis is true, an organism name change is not audited. Audit failures surface
	 * as UpdateBSException.
	 */
	public void reAnalyzeIsolate(AnalysisTypeEnum kind, IsolateContext isolateContext) throws UpdateBSException, ReadBSException, CreateBSException, DataManagementCompositeException {
		final Isolate isolate = isolateContext.getIsolate();
		clearResultsForReanalysis(kind, isolate);
		Session session = getCurrentHibernateSession();
		session.flush();
		try { 
			if (!isolateContext.isPrelimRequest()) {
				sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_ANALYSIS_BEGINS);
			}
			analyzeIsolateImpl(kind, isolateContext, true, UpdateStateEventType.ANALYSIS_COMPLETE);
			if (!isolateContext.isPrelimRequest()) {
				sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_ANALYSIS_COMPLETES);
	        } else {
	        	LOGGER.info("Reanalyze with preliminary results action.");
	            sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.PRELIMINARY_RESULTS_BUTTON);
	            
	        }
		} catch (RenSessionAuditBSException e) {
			throw new UpdateBSException(e);
		} 
	}

	/**
	 * Chooses what to clear by kind. ID results go for ID_AST_AES and ID. An AES request whose
	 * BioART preliminary state is set but not PRELIM_COMPLETE clears only AES results. Every other
	 * case, including ID and AES with no preliminary state, clears both AST and AES. Example: AES
	 * with PRELIM_COMPLETE clears AST and AES.
	 */
	protected void clearResultsForReanalysis(AnalysisTypeEnum kind, final Isolate isolate) throws UpdateBSException {
		if (kind.equals(AnalysisTypeEnum.ID_AST_AES) || kind.equals(AnalysisTypeEnum.ID)) {
			removeAllExistingIDAnalysisResults(isolate);
		}
		IsolateBioARTPrelimStateEnum bioARTPrelimState = isolate.getBioARTPrelimState();
		if (kind.equals(AnalysisTypeEnum.AES) 
				&& bioARTPrelimState != null
				&& !IsolateBioARTPrelimStateEnum.PRELIM_COMPLETE.equals(bioARTPrelimState)) {
			clearAllAesResults(isolate);
		} else {
			removeAllExistingASTandAESAnalysisResults(isolate);
		}
	}
	
	/**
	 * System-driven analysis. Begin and complete entries are written under the system user id, and
	 * a fresh context with default flags is built, so no preliminary options apply. The event type
	 * lets final actions report an analysis that did not complete.
	 */
	protected void auditAndAnalyzeIsolate(AnalysisTypeEnum kind, final Isolate isolate, UpdateStateEventType updateStateEventType) throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException {
		try {
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUserId(), IsolateEventEnum.ISOLATE_ANALYSIS_BEGINS);
			IsolateContext context = new IsolateContext(isolate);
			analyzeIsolateImpl(kind, context, false, updateStateEventType);
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUserId(), IsolateEventEnum.ISOLATE_ANALYSIS_COMPLETES);
		} catch (RenSessionAuditBSException e) {
			throw new UpdateBSException(e);
		} 
	}
	
	/**
	 * Standard entry point; the state manager is always told ANALYSIS_COMPLETE.
	 */
	public void analyzeIsolate(AnalysisTypeEnum kind, Isolate isolate) throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException {
		auditAndAnalyzeIsolate(kind, isolate, UpdateStateEventType.ANALYSIS_COMPLETE);
		
	}

	/**
	 * Core analysis sequence. The old organism name and alternate label are captured first,
	 * because clearReportingFlagsAndRefresh nulls the label and the analyzer may replace the
	 * taxon. From the analyzer call onward, the isolate it returns is used. After the state
	 * update, a name change is audited only outside reanalysis, a label change is always audited,
	 * both under the system user id, and the automatic BCI upload is tried last.
	 */
	private void analyzeIsolateImpl(AnalysisTypeEnum kind,
            IsolateContext isolateContext, boolean isReanalysis, UpdateStateEventType updateStateEventType) throws ReadBSException,
            UpdateBSException, DataManagementCompositeException, RenSessionAuditBSException {
		Isolate isolate = isolateContext.getIsolate();
		// A null label becomes "" so the before and after values compare with equals. Example: no
		// label before and "X" after writes an entry from "" to "X".
		String oldAOL = isolate.getAlternateOrganismLabel() == null? "" : isolate.getAlternateOrganismLabel().toString();
		String oldName = isolate.getTaxon() == null? "" : isolate.getTaxon().getName();
		clearReportingFlagsAndRefresh(isolate);
		try {
			isolate = analyzerUpdater.doAnalysis(isolateContext, kind);
		} catch (Throwable ex) {
			throw new UpdateBSException("Unable to analyze isolate: " 
					+ isolate.getAccessionNumber(), 
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
		// The duplicate flag is dropped when the active committed non-QC query for the same lab id
		// and isolate number returns exactly one isolate and it is this one.
		if(isolate.isDuplicate()){
			List<Isolate> infos = getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(isolate.getLabId(), isolate.getIsolateNum());
			if(infos != null && infos.size() == 1 && infos.get(0).getId() == isolate.getId()){
				isolate.setDuplicate(false);
			}
		}
		// State is recomputed with the context's preliminary flags; a preliminary reanalysis, for
		// example, passes isPrelimRequest true.
		updateState(isolate, updateStateEventType, isolateContext.isPrelimRequest(), isolateContext.isReanalyzeWhenPrelim());
		String newName = isolate.getTaxon() == null? "" : isolate.getTaxon().getName();
		if (!isReanalysis && !oldName.equals(newName)) {
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUserId(), IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, oldName, newName, "");
		}
		String newAOL = isolate.getAlternateOrganismLabel() == null? "" : isolate.getAlternateOrganismLabel().toString();
		if (!oldAOL.equals(newAOL)) {
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUserId(), IsolateEventEnum.ISOLATE_AOL_UPDATED, oldAOL, newAOL, "");
		}
		// Runs after the state update, so the upload check sees the new state. It fires only for
		// approved, never-sent, non-QC isolates.
		autoTransferIsolateToBCI(isolate, true);
	}

	/**
	 * Resets everything that analysis and the BioART rules recompute. Drug reporting is re-enabled
	 * and suppression reapplied, the chart MIC suppression flags are copied from the AST config,
	 * and the BioART comment, coded comments, AST messages, alert and alternate label are cleared.
	 * The isolate is then saved.
	 */
	private void clearReportingFlagsAndRefresh(Isolate isolate)
			throws ReadBSException, UpdateBSException {
		setDisableForReportingFlags(isolate, false);
		setChartReportSuppressionFlags(isolate);
		isolate.setBioARTComment("");
		isolate.getCodedComments().clear();
		isolate.getAstAnalysisMessages().clear();
		isolate.setBioARTAlert(false);
		isolate.setAlternateOrganismLabel(null);
		getCurrentHibernateSession().saveOrUpdate(isolate);
	}

	/**
	 * Copies two flags from the current AST configuration onto the isolate. A configuration change
	 * therefore reaches an isolate only the next time its flags are cleared here.
	 */
	protected void setChartReportSuppressionFlags(Isolate isolate) {
		ASTConfig astConfig = astConfigBS.getASTConfig();

		isolate.setSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection(
				astConfig.isSuppressMICOnChartReportForBiologicalCorrectionWithTherapeuticCorrection());
		isolate.setSuppressChartReportMICForTherapeuticCorrection(
				astConfig.isSuppressMICOnChartReportForTherapeuticCorrection());
	}
	/**
	 * Updates the state of isolate to <code>state</code>.
	 * Warning - when updating the isolate state through this method, 
	 * it is YOUR RESPONSIBILITY to remove all statuses in the isolate
	 *  which preclude <code>state</code>.</br>
	 *  For most cases, you will want to use the
	 * {@link IsolateBSImpl#updateState(Isolate, UpdateStateEventType)} method instead, which places the 
	 * responsibility on the <code>IsolateBS</code> to determine the state of the isolate,
	 * according to its current information. 
	 * 
	 */
	public void updateState(Isolate isolate, IsolateStateEnum state) {
		// Saved immediately, with no audit entry and no signature check.
		isolate.setState(state);
		getCurrentHibernateSession().saveOrUpdate(isolate);
	}
    
	public void setIsolateRollbackState(Isolate isolate, boolean isStateRolledBack) {
		// Saved immediately. reviewIsolate and approveIsolate reset it to false, and while it is
		// true approval skips the same-reviewer check.
		isolate.setStateRolledBack(isStateRolledBack);
		getCurrentHibernateSession().saveOrUpdate(isolate);
	}

	/**
	 * Builds the report by the template name AESDetailReport, then lets the utilities adjust the
	 * extracted results for inactive isolates.
	 */
	public RendererParams createAESDetailsReport(Isolate isolate) throws CreateBSException {
		RendererParams param = labReportUtilities.createReport(isolate, "AESDetailReport");
		labReportUtilities.updateExtractionResultsForInactiveIsolate(isolate, param.getExtractionResult());
		return param;
	}

	public RendererParams createChartReport(Isolate isolate) throws CreateBSException {
		return labReportUtilities.createReport(isolate, "RMIChartReport");
	}

	public void setOrganism(Isolate isolate, TaxonResult taxon, String comment, String userName, String password,
			boolean isIDReanalysis) throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		// Delegates with a null origin. The taxon is cloned, and no origin or organism-change
		// audit entry is written, because both are guarded by origin != null.
		setOrganism(isolate, taxon, null, comment, userName, password, isIDReanalysis);
	}
	
	public void setOrganism(Isolate isolate, TaxonResult taxon, OrganismSourceEnum origin, String comment, String userName, String password, boolean isIDReanalysis) throws ReadBSException,
			UpdateBSException, CreateBSException, DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		setOrganismWithTaxonDeleteFlag(isolate, taxon, origin, true, comment, userName, password, isIDReanalysis);
	}

	/**
	 * Assigns the given TaxonResult instance itself, not a clone. For a QC isolate with a taxon,
	 * QC results are stored after the organism update and any analysis, using the product version
	 * and the assay card definition.
	 */
	public void setOrganismDontCopyTaxon(Isolate isolate, TaxonResult taxon, String comment, String userName, String password, boolean isIDReanalysis) throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		setOrganismWithTaxonDeleteFlag(isolate, taxon, null, false, comment, userName, password, isIDReanalysis);
		if (isolate.isQCIsolate() && taxon != null) {
			String versionNumber = versionUtil.getProductVersionData().getVersion();
			RenCardDefinition cardDef = isolate.getAssay().getCardDefinition();
			qcResultBOConverter.storeQCResults(isolate, versionNumber, taxon, cardDef);
		}		
	}

	public void setOrganismNull(Isolate isolate) throws InvalidUserBSException, ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException, ExcessiveAuthenticationBSException {
		// Clears the organism with an empty comment and no credentials, and skips the signature
		// step through applySignature false. It then reanalyzes as a normal organism change: an
		// ID-origin isolate gets ID_AST_AES, any other gets AST_AES.
		setOrganismWithTaxonDeleteFlag(isolate, null, null, true, "", null, null, false, false);
	}


	private void setOrganismWithTaxonDeleteFlag(Isolate isolate, TaxonResult taxon, OrganismSourceEnum origin, boolean copyTaxon, String comment, String userName, String password,
			boolean isIDReanalysis) throws ReadBSException,
			UpdateBSException, CreateBSException, DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		// Same path with the signature step enabled.
		setOrganismWithTaxonDeleteFlag(isolate, taxon, origin, copyTaxon, comment, userName, password, isIDReanalysis, true);
	}

	/**
	 * Shared organism-change path. Special ID results are removed unless the new code is LOWD or
	 * SLSH. A QC isolate with an ID assay writes the taxon straight into the result, pushes the
	 * organism code into its offline tests and runs ID analysis. Any other isolate gets an audited
	 * origin change, its taxon replaced when it differs, the BCI organism conflict recomputed and
	 * a save, and unless isIDReanalysis is set, AST and AES results are cleared and the isolate is
	 * analyzed. Both branches end by setting the comment and, when requested, checking the
	 * signature.
	 */
	private void setOrganismWithTaxonDeleteFlag(Isolate isolate, TaxonResult taxon, OrganismSourceEnum origin, boolean copyTaxon, String comment, String userName, String password,
			boolean isIDReanalysis, boolean applySignature) throws ReadBSException,
			UpdateBSException, CreateBSException, DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		// A null taxon maps to "", so the equals tests need no null check. A null taxon is
		// therefore neither LOWD nor SLSH, and special results are removed.
		final String orgCode = taxon == null ? "" : taxon.getOrganismCode();
		if (!"LOWD".equals(orgCode) && !"SLSH".equals(orgCode)) {
			removeSpecialResult(isolate);
		}
		if (isolate.isQCIsolate() && isolate.getIdAssay() != null) {
			isolate.getResult().setTaxonResult(taxon);
			// With offlineTestBS null the offline update is skipped, but the ID analysis still
			// runs.
			if(taxon!=null && offlineTestBS != null){
				offlineTestBS.updateOfflineTestResults(isolate.getIdAssay(), taxon.getOrganismCode());
			}
			analyzeIsolate(AnalysisTypeEnum.ID, isolate);
		} else {
			if(origin != null) {
				OrganismSourceEnum oldOr = isolate.getOrgOrigin();
				if(oldOr != origin) {
					isolate.setOrgOrigin(origin);
					String oldOrigin = oldOr == null ? "" : oldOr.getLocalizedText();
					String newOrigin = origin.getLocalizedText();
					try {
						sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_ORGANISM_ORIGIN_UPDATED, oldOrigin, newOrigin, comment);
					} catch (Exception t) {
						LOGGER.log(Level.WARNING, "auditOrganismOriginChangeFailure", t);
					}
				}
			}
			TaxonResult oldTaxon = isolate.getTaxon();
			// Nothing here changes when both taxons are null or the old taxon equals the new one:
			// no save, no conflict recompute and no organism audit.
			if (!((oldTaxon == null && taxon == null)
					|| ((oldTaxon != null) && oldTaxon.equals(taxon)))) {
				if (taxon == null) {
					isolate.setTaxon(null);
				} else {
					// Cloning gives the isolate its own TaxonResult instance;
					// setOrganismDontCopyTaxon passes copyTaxon false to keep the caller's
					// instance.
					isolate.setTaxon(copyTaxon ? taxon.clone() : taxon);
				}
				setBciOrganismDownloadDiscrepancy(isolate);
				getCurrentHibernateSession().saveOrUpdate(isolate);
				String oldName = oldTaxon == null ? "" : oldTaxon.getName();
				String newName = taxon == null ? "" : taxon.getName();
				LOGGER.fine("AUDIT: Taxon changed from [" + oldName + "] to [" + newName + "]");
				if(origin != null) {
					try {
						if (!oldName.equals(newName)) {
							sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUsername(), IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, oldName, newName, comment);
						}
					} catch (Throwable t) {
						LOGGER.log(Level.WARNING, "auditOrganismChangeFailure", t);
					}
				}
			}
			if(!isIDReanalysis){
				removeAllExistingASTandAESAnalysisResults(isolate);
				// Example: orgOrigin ID with a null taxon gives ID_AST_AES, while orgOrigin
				// CUSTOMER with a null taxon, or any origin with a taxon, gives AST_AES.
				AnalysisTypeEnum kind = (isolate.getOrgOrigin()==OrganismSourceEnum.ID && taxon==null) ? AnalysisTypeEnum.ID_AST_AES : AnalysisTypeEnum.AST_AES;
				analyzeIsolate(kind, isolate);
			}
		}
		isolate.setLatestChangeComment(comment);
		// Runs after analysis, so a failed signature check throws after the results have already
		// been changed in memory.
		if (applySignature) {
			checkAndApplyElectronicSignature(isolate, userName, password,
					SignatureTypeEnum.CHANGE, SignatureModeEnum.INDIVIDUAL, comment);
		}
	}
	
	/**
	 * Looks up the download organism that conflicts with the isolate's current organism code,
	 * keyed by lab id, isolate number, AST barcode, creation date and origin. The result replaces
	 * any earlier conflict, null included. An isolate with neither AST assays nor an ID assay
	 * throws a RuntimeException before the lookup.
	 */
	protected void setBciOrganismDownloadDiscrepancy(Isolate isolate){
		String labId = isolate.getLabId();
		String isolateNum = isolate.getIsolateNum();
		String organismCode = isolate.getTaxon() == null ? null  : isolate.getTaxon().getOrganismCode();
		String barcode = isolate.getASTBarcode();
		BciDownloadOrganism downloadOrg = null;
		if(!isolate.hasASTAssays() && isolate .getIdAssay() == null) {
			throw  new RuntimeException("Isolate : " + isolate.getAccessionNumber() + ", has no assay!!");
		}
		downloadOrg = bciDownloadOrganismBS.getConflictDownloadOrganism(labId, isolateNum, organismCode, barcode, isolate.getCreationDate(), isolate.getOrgOrigin());
		
		isolate.setBciDownloadOrganismConflict(downloadOrg);
		LOGGER.info("setBciOrganismDownloadDiscrepancy card : " + (barcode != null && barcode.length() != 0? barcode : "ID") + ",for accession= " + isolate.getAccessionNumber() + ", taxon = " + (isolate.getTaxon() != null ? isolate.getTaxon().getMnemo() : "null"));
	}

	/**
	 * Moves the isolate to a new lab id. The lab id is set first, so the duplicate flag, BCI id
	 * resolution, specimen relink and download link all see the new value. The signature is
	 * checked before the download link and the final save.
	 */
	public void changeSpecimen(Isolate isolate, String labIDNum,
			String changeComment, String userName, String password, boolean duplicate)
			throws CreateBSException, UpdateBSException, ReadBSException, InvalidUserBSException, DataManagementCompositeException, ExcessiveAuthenticationBSException {
		
		String oldLabId = isolate.getLabId();
		isolate.setLabId(labIDNum);
		handleDuplicateIsolateUpdate(isolate, duplicate, oldLabId, isolate.getIsolateNum());
		isolateDA.resolveLabIdForBCI(isolate);		
		LOGGER.fine("setSpecimen bci id = " + isolate.getBciId());
		updateAssociatedSpecimen(isolate, labIDNum);
		isolate.setLatestChangeComment(changeComment);
		checkAndApplyElectronicSignature(isolate, userName, password,
				SignatureTypeEnum.CHANGE, SignatureModeEnum.INDIVIDUAL,	changeComment);
		bciDownloadIsolateLinkBS.linkBCIIsolateDownload(isolate);
		getCurrentHibernateSession().saveOrUpdate(isolate);
	}
	

	/**
	 * Applies the caller's duplicate flag only while duplicate checking is enabled; otherwise the
	 * flag is forced to false.
	 */
	protected void handleDuplicateIsolateUpdate(Isolate updatedIsolate, boolean duplicate, String previousLabId, String previousIsolateNum){
		if(generalConfigBS.isEnableDuplicateIsolateCheck()){									
			updatedIsolate.setDuplicate(duplicate);		
		} else { //reset this duplicate flag just in case...
			updatedIsolate.setDuplicate(false);
		}		
	}

	/**
	 * Always detaches the isolate from its current specimen. Only when demographics are enabled is
	 * the active specimen for the new lab id attached and the change audited. With demographics
	 * off, the isolate ends with no specimen and no audit entry.
	 */
	protected void updateAssociatedSpecimen(Isolate isolate, String labIDNum)
			throws UpdateBSException {
		final Specimen oldSpecimen = isolate.getSpecimen();
		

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

	/**
	 * Writes one ISOLATE_MODIFIED entry with the old and new specimen labels under the logged-in
	 * user id. Nothing is written when both are null, for example an isolate that had no specimen
	 * moved to a lab id with no active specimen.
	 */
	private void auditSpecimenChange(Isolate isolate, final Specimen oldSpecimen,
			Specimen specimen) throws UpdateBSException {
		if (oldSpecimen != null || specimen != null) {
			Isolate[] isolates = new Isolate[] { isolate };
			try {
				sessionAuditBS.addIsolateEntries(isolates, sessionAuditBS.getLoggedInUserId(), 
				                                 IsolateEventEnum.ISOLATE_MODIFIED, 
				                                 RenSessionAuditUtilities.getSpecimenAuditLabel(oldSpecimen), 
				                                 RenSessionAuditUtilities.getSpecimenAuditLabel(specimen), 
				                                 null); 
			} catch (RenSessionAuditBSException e) {
				throw new UpdateBSException("Failed to audit isolate change", (SystemMessage) null, e);
			}
		}
	}
	
	public void setAllowCardLevelChanges(Isolate isolate, boolean allowCardLevelChanges) throws UpdateBSException{
		isolate.setAllowCardLevelChanges(allowCardLevelChanges);
		getCurrentHibernateSession().saveOrUpdate(isolate);
	}
	public void setLastUploadTime(Isolate isolate, Date lastUploadTime) {
		isolate.setLastUploadTime(lastUploadTime);
		getCurrentHibernateSession().saveOrUpdate(isolate);
	}

	/**
	 * Same edit pattern as changeSpecimen without the specimen step: number, duplicate flag,
	 * comment, download relink and save. The save happens before the signature check.
	 */
	public void setIsolateNumber(Isolate isolate, String isolateNum,
			String changeComment, String userName, String password, boolean duplicate)
			throws CreateBSException, UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		String oldNum = isolate.getIsolateNum();
		isolate.setIsolateNum(isolateNum);
		handleDuplicateIsolateUpdate(isolate, duplicate, isolate.getLabId(), oldNum);
		isolate.setLatestChangeComment(changeComment);
		LOGGER.fine("AUDIT: Isolate number changed from " + oldNum + " to " + isolateNum);
		bciDownloadIsolateLinkBS.linkBCIIsolateDownload(isolate);
		getCurrentHibernateSession().saveOrUpdate(isolate);
		checkAndApplyElectronicSignature(isolate, userName, password,SignatureTypeEnum.CHANGE, SignatureModeEnum.INDIVIDUAL, changeComment);
	}

	/**
	 * A null modifier also clears the stored quantity; a non-null one leaves the quantity as it
	 * is. The old quantity is read only for the log line. Saving goes through isolateDA, not the
	 * session directly.
	 */
	public void setOrganismQuantity(Isolate isolate, OrgModifier orgModifier,
			String changeComment, String userName, String password) throws CreateBSException, UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		String oldQuantity = StringUtil.toStringDefaultEmpty(isolate.getAppliedOrganismQuantity());
		isolate.setOrgModifier(orgModifier);
		if(orgModifier == null){
			isolate.setOrganismQuantity(null);
		}
		isolate.setLatestChangeComment(changeComment);
		LOGGER.fine("AUDIT: Isolate OrgQuantity changed from " + oldQuantity + " to " + orgModifier);
		isolateDA.save(isolate);
		checkAndApplyElectronicSignature(isolate, userName, password,SignatureTypeEnum.CHANGE, SignatureModeEnum.INDIVIDUAL, changeComment);	
	}

	/**
	 * The bench names appear only in the fine log. The isolate is saved before the signature
	 * check.
	 */
	@Override
	public void setBench(Isolate isolate, Bench bench, String changeComment,
			String userName, String password) throws CreateBSException,
			UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		String oldBench = null;
		if (isolate.getBench() != null) {
			oldBench = isolate.getBench().getName();
		}
		isolate.setBench(bench);
        isolate.setLatestChangeComment(changeComment);
		LOGGER.fine("AUDIT: Isolate Bench changed from " + oldBench + " to " + (bench == null ? null : bench.getName()));
        getCurrentHibernateSession().saveOrUpdate(isolate);
        checkAndApplyElectronicSignature(isolate, userName, password, SignatureTypeEnum.CHANGE, SignatureModeEnum.INDIVIDUAL, changeComment);
    }
	

	/**
	 * The value and the comment are passed to the isolate in one call, saved through isolateDA,
	 * then signed.
	 */
	public void updateMcFarland(Isolate isolate, Float newMcFarland, String changeCommentIn, String user, String pass)				
			throws CreateBSException, UpdateBSException,
			InvalidUserBSException, ExcessiveAuthenticationBSException {
	   LOGGER.fine("Changing isoalte mcfarland from " + ObjectUtils.toString(isolate.getMcFarlandValue()) + " to " + ObjectUtils.toString(newMcFarland));
		isolate.setMcFarland(newMcFarland, changeCommentIn);
		isolateDA.save(isolate);
		checkAndApplyElectronicSignature(isolate, user, pass, SignatureTypeEnum.CHANGE, SignatureModeEnum.INDIVIDUAL, changeCommentIn);
	}
	
	/**
	 * The change is saved and signed first, so a failed signature means no reanalysis runs. Only
	 * isolates with AST assays are reanalyzed, as a normal AST_AES request audited under the
	 * logged-in user. Results are cleared here and again inside reAnalyzeIsolate.
	 */
	public void updateBreakpointCategory(Isolate isolate, String newBreakpointCategory, String changeComment, String user, String pass)
			throws CreateBSException, UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException, ReadBSException, DataManagementCompositeException {
		LOGGER.fine("Changing isolate breakpoint category from " + ObjectUtils.toString(isolate.getSelectedBreakpointCategory()) + " to " + ObjectUtils.toString(newBreakpointCategory));
		isolate.setLatestChangeComment(changeComment);
		isolate.setSelectedBreakpointCategory(newBreakpointCategory);
		isolateDA.save(isolate);
		checkAndApplyElectronicSignature(isolate, user, pass, SignatureTypeEnum.CHANGE, SignatureModeEnum.INDIVIDUAL, changeComment);
		if (isolate.hasASTAssays()) {
		  removeAllExistingASTandAESAnalysisResults(isolate);
		  reAnalyzeIsolate(AnalysisTypeEnum.AST_AES, new IsolateContext(isolate));
		}
	}	

	/**
	 * Only AST and ID card types are accepted; any other throws IllegalStateException before
	 * anything changes. Results are attached, AST and AES results cleared and the isolate
	 * reanalyzed, and only then is the signature checked.
	 */
	public void setOfflineTestResults(Isolate isolate, CardTypeEnum cardTypeEnum,
			OfflineResultInfo[] offlineResults, String changeComment, String userName,
			String password) throws ReadBSException, CreateBSException, UpdateBSException, DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		if(!CardTypeEnum.AST.equals(cardTypeEnum) && !CardTypeEnum.ID.equals(cardTypeEnum)){
			throw new IllegalStateException("unknown card type: " + cardTypeEnum.getCode());
		}
		//save the offline test info
		attachOfflineResultsToAssay(isolate, cardTypeEnum, offlineResults, offlineTestBS);
		isolate.setLatestChangeComment(changeComment);
		removeAllExistingASTandAESAnalysisResults(isolate);
		analyzeIsolateForOfflineResultChanges(cardTypeEnum, isolate);
		checkAndApplyElectronicSignature(isolate, userName, 
				                         password, SignatureTypeEnum.CHANGE, 
				                         SignatureModeEnum.INDIVIDUAL, changeComment);
	}

	/**
	 * AST results go to every AST assay and ID results to the single ID assay, through the
	 * OfflineTestBS passed in rather than the field. The conflict check runs after all assays are
	 * updated.
	 */
	protected void attachOfflineResultsToAssay(Isolate isolate,
			CardTypeEnum cardTypeEnum, OfflineResultInfo[] offlineResults, OfflineTestBS offlineBS)
			throws ReadBSException {
		List<Assay> targetAssays = new ArrayList<Assay>();
		if(CardTypeEnum.AST.equals(cardTypeEnum)){
			List<ASTAssay> astAssays = isolate.getASTAssayList();
			targetAssays.addAll(astAssays);
			
		} else if(CardTypeEnum.ID.equals(cardTypeEnum)){
			targetAssays.add(isolate.getIdAssay());
		}
		
		for(Assay assay : targetAssays){
			offlineBS.updateOfflineTestResults(assay, offlineResults);
		}
		setAstOfflineTestDownloadDiscrepancy(isolate, offlineResults);
	}
	
	/**
	 * Needs at least one result. A null or empty array throws IllegalStateException, which happens
	 * after the assays above have already been given the array. With results, the download
	 * conflict is recomputed only for isolates with AST assays; ID-only isolates keep their
	 * previous conflict.
	 */
	protected void setAstOfflineTestDownloadDiscrepancy(Isolate isolate, OfflineResultInfo[] offlineResults) throws ReadBSException {
		if(offlineResults != null && offlineResults.length >= 1){
			if (isolate.hasASTAssays()) {
				String labId = isolate.getLabId();
				String isolateNum = isolate.getIsolateNum();
				String barcode = isolate.getASTBarcode();
				BciDownloadOfflineTest downloadOfflineTestConflict = bciDownloadOfflineTestBS.getConflictBciOfflineTestResult(labId, isolateNum, offlineResults, barcode, isolate.getCreationDate());
				isolate.setBciDownloadOfflineTestConflict(downloadOfflineTestConflict);
			}
		}
		else {
			throw new IllegalStateException("Invalid Offline Tests - can not be null");
		}
	}

	/**
	 * Deleted taxons force a full ID_AST_AES analysis. Otherwise the card type picks the kind: AST
	 * gives AST_AES and ID gives ID.
	 */
	protected void analyzeIsolateForOfflineResultChanges(
			CardTypeEnum cardType, Isolate isolate) throws ReadBSException, UpdateBSException,
            CreateBSException, DataManagementCompositeException {
		if(isolate.hasDeletedTaxons()){
			analyzeIsolate(AnalysisTypeEnum.ID_AST_AES, isolate);
		} else {
		    analyzeIsolate(new CardToAnalysisEnumConverter().convert(cardType), isolate);
		}
	}
	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.assay.IsolateBS#findIsolatesWithCardDefinitions(java.util.List)
	 */
	public List<Isolate> findIsolatesWithCardDefinitions(final List<RenASTCardDefinition> cardDefs) {
		return isolateDA.findIsolatesWithCardDefinitions(cardDefs);
	}

	/**
	 * Every card is ejected first, and download conflicts are cleared and sendDeleteToFMLAIT is
	 * called before the final branch. Under 21 CFR 11 the assays and the isolate are marked
	 * DELETED and kept; otherwise the isolate and its assays are removed from the database.
	 */
	public void deleteIsolate(Isolate isolate) throws ReadBSException,
			CreateBSException, UpdateBSException, DeleteBSException, DataManagementCompositeException {
		boolean is21CFR11 = generalConfigBS.getEnable21CFR();
		for(Assay assay : isolate.getAssays()) {
			cardEjector.ejectCard(assay);
			if (is21CFR11)
				assay.setTestStatus(TestStatusEnum.DELETED);
		}
		clearBciDownloadInformation(isolate);
		sendDeleteToFMLAIT(isolate);
		if (is21CFR11) 
			updateState(isolate, IsolateStateEnum.DELETED);
		else
			deleteSingleIsolate(isolate);
	}
	
	 /**
	  * Soft delete. Each assay's info is captured before its cassette and card definition are
	  * detached, then the assay is marked deleted and saved. The isolate becomes inactive, its
	  * archive state COMPLETED and its state BROKEN. The list has one entry per assay and is empty
	  * when there are none.
	  */
	 public List<FailedToRemoveAssayInfo> deleteIsolateSoftly(final Isolate isolate){
		 List<FailedToRemoveAssayInfo> assayData = new ArrayList<FailedToRemoveAssayInfo>();
		 for(Assay assay : isolate.getAssays()){
			assayData.add(new FailedToRemoveAssayInfo(assay));
			assay.setTestStatus(TestStatusEnum.DELETED);
			assay.setDeleted(true);
			assay.setCassette(null);															  
			assay.setCardDefinition(null);
			getCurrentHibernateSession().saveOrUpdate(assay);
		 }
		 isolate.setActive(false);
		 isolate.setArchiveState(ArchiveStateEnum.COMPLETED);
		 updateState(isolate, IsolateStateEnum.BROKEN);
		 
		return assayData;
	 }

    /**
     * Changes the isolate in memory only; it is persisted by a later save.
     */
    public void clearBciDownloadInformation(Isolate isolate) {
        isolate.setBciDownloadOfflineTestConflict(null);
		isolate.setBciDownloadOrganismConflict(null);
	}

	public void ejectIsolate(Isolate isolate) throws ReadBSException,
			CreateBSException, UpdateBSException, DeleteBSException, DataManagementCompositeException {
		// Ejects every card without changing the isolate's state.
		for(Assay assay : isolate.getAssays()) {
			cardEjector.ejectCard(assay);
		}
	}
	/**
	 * @inheritDoc
	 */
	public ReportDetails getLatestLabReport(Isolate isolate) throws ReadBSException, CreateBSException {
        RendererParams renderParams = null;
        List<LabReport> labReports = isolate.getLabReportList();
        int numOfReports = labReports.size();
        // The condition reduces to an inactive isolate with at least one stored report. That case
        // replays the last stored report as version n of n, for example 3 of 3 with three reports.
        // An active isolate, or an inactive one with no reports, gets a freshly built report.
        if (!isolate.isActive() && (isolate.isActive() || numOfReports != 0)) {
            String versionData = labReportUtilities.createVersionData(numOfReports, numOfReports, false);
            LabReport report = labReports.get(labReports.size() - 1);
            renderParams = new DefaultRendererParams(
                    new DefaultExtractionResults(report.getData()),
                    report.getRendererVersion(),
                    versionData);
            } else {
            renderParams = createLabReport(isolate);
		}
        String renderer = labReportUtilities.getLabReportRendererName(isolate);
        return new ReportDetails(renderParams, renderer, ReportEnum.LAB);
    }

	/**
	 * @inheritDoc
	 * 
	 * @param isolate
	 * @return <code>null</code> If the isolate does not have an AESDetailReport.
	 * @throws ReadBSException
	 * @throws CreateBSException
	 */
    public ReportDetails getAesDetailReport(Isolate isolate) 
            throws ReadBSException, CreateBSException, ReportWritingException {
        // Only non-QC isolates with AST assays and AES info get this report; all others return
        // null.
        if (canHaveAesDetailReport(isolate)) {
            RendererParams detailsReport = getAesDetailReportParams(isolate);
            String renderer = labReportUtilities.getAesDetailReportRendererName();
            return new ReportDetails(detailsReport, renderer, ReportEnum.AES_DETAIL);
        }
		return null;
    }

	private boolean canHaveAesDetailReport(Isolate isolate) {
		return isolate.hasASTAssays() && !isolate.isQCIsolate() && isolate.getAesIsolateInfo() != null;
	}
	
	private RendererParams getAesDetailReportParams(Isolate isolate) throws CreateBSException, ReportWritingException {
		RendererParams params;
		RendererParams labReportParams = createAESDetailsReport(isolate);
		params = labReportParams;
		return params;
	}
    
	/**
	 * @inheritDoc
	 */
	public RendererParams getPreviousLabReportData(Isolate isolate, Date reportDate) throws ReadBSException, CreateBSException{
	    // Without a date, an active isolate with no stored reports gets a fresh report, and
	    // otherwise the last stored report is replayed as version n of n. With a date, reports are
	    // scanned in list order with a 1-based index and the version date must equal the given
	    // Date exactly; if several match, the last one wins. Example: three reports where only the
	    // second matches gives version 2 of 3. No match throws ReadBSException.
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
	                String versionData = labReportUtilities.createVersionData(reportIndex, labReports.size(), false);
	                previousLabReport = new DefaultRendererParams(
	                    new DefaultExtractionResults(report.getData()),
	                    report.getRendererVersion(),
	                    versionData);
	            }
	            reportIndex++;
	        }
	    }
		if (previousLabReport == null) {
	    	throw new ReadBSException("Unable to find a report with date: " 
	    			+ reportDate + " for isolate: " + isolate.getAccessionNumber(), 
	    			new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
		}
		return previousLabReport;
	}
	
	/**
	 * Validates the accession, drops the specimen when demographics are off, and builds a
	 * committed isolate with the audit service attached.
	 */
	public Isolate createIsolate(Assay assay, Specimen specimen, String newLabID, String isolateNumber, 
			CassetteTypeEnum type, Date finalDate, boolean duplicate) {
		validateAccession(newLabID, isolateNumber);
		Specimen specimenToUse = getSpecimenForBuilder(specimen);
		return new IsolateBuilder(false, generalConfigBS).labId(newLabID)
	                      .isolateNumber(isolateNumber)
	                      .cassetteType(type)
	                      .finalDate(finalDate)
	                      .committed(true)
	                      .assay(assay)
	                      .auditBS(sessionAuditBS)
	                      .specimen(specimenToUse)
	                      .duplicate(duplicate)
	                      .build();
		}

	private Specimen getSpecimenForBuilder(Specimen specimen) {
		Specimen specimenToSend = specimen;
		if (specimen != null && !generalConfigBS.getEnableDemographics()) {
			specimenToSend = null;
		}
		return specimenToSend;
	}
	

	/**
	 * Accepts only a non-empty lab id and an isolate number that parses as a nonzero int.
	 * Examples: "12" passes, "007" parses to 7 and passes, "0" fails. "abc", "" and null throw
	 * NumberFormatException, which is caught and reported the same way. A valid number with an
	 * empty lab id fails inside the try and is not caught by that handler.
	 */
	protected void validateAccession(String labID, String isolateNumber) {
		try {
			int isolateNumberAsInt = Integer.valueOf(isolateNumber);
			if (StringUtil.isEmpty(labID) 
					|| StringUtil.isEmpty(isolateNumber)
					|| (isolateNumberAsInt == 0)) {
				throw new RuntimeSystemException(
						"Illegal accession number for new isolate: " 
								+ labID + "-" + isolateNumber, 
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}
		} catch (NumberFormatException e) {
			throw new RuntimeSystemException("Illegal accession number for new isolate: " 
                    + labID + "-" + isolateNumber, 
                    RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
		}
	}

	public Date getEarliestIsolateDate() {
		return isolateDA.getEarliestIsolateDate();
	}

	/**
	 * Review is allowed only from NEEDS_REVIEW or REVIEWED, and only when the review setting for
	 * this isolate is one of the two review-and-approve modes. Both refusals raise the same
	 * ISOLATE_STATE_PROHIBITS_CHANGES message. The signature is checked before any change, so a
	 * failed signature leaves the state untouched; each later setter saves on its own.
	 */
	public void reviewIsolate(Isolate isolate, String userName, String password) throws AuthenticationBSException, ReadBSException, UpdateBSException, CreateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		GeneralConfigBS configBS = generalConfigBS;
		
		if (!(isolate.getState().equals(IsolateStateEnum.NEEDS_REVIEW) 
				|| isolate.getState().equals(IsolateStateEnum.REVIEWED))) {
				throw new AuthenticationBSException(
						new SystemMessage(RenSystemMessageCode.ISOLATE_STATE_PROHIBITS_CHANGES));

		} else if (!((configBS.getReviewIsolateEnum(isolate).equals(ReviewIsolateEnum.REVIEW_AND_APPROVE_ALL_ISOLATES))
		|| (configBS.getReviewIsolateEnum(isolate).equals(ReviewIsolateEnum.REVIEW_AND_APPROVE_CRITICAL_ISOLATES)))) {
				throw new AuthenticationBSException(
						new SystemMessage(RenSystemMessageCode.ISOLATE_STATE_PROHIBITS_CHANGES));
		}
		checkAndApplyElectronicSignature(isolate, userName, password, SignatureTypeEnum.REVIEW, 
				 SignatureModeEnum.INDIVIDUAL, "REVIEW");
		
		updateState(isolate, IsolateStateEnum.REVIEWED);
		setUsernameLastReviewer(isolate, userName);
		isolate.setLatestChangeComment("");
		setAllowCardLevelChanges(isolate, false);
		setIsolateRollbackState(isolate, false);
	}
	
	/**
	 * A user not authorized by violationBS may approve only when review is configured as
	 * REVIEW_CRITICAL_ISOLATES or REVIEW_ALL_ISOLATES. In the review-and-approve modes, a reviewed
	 * isolate cannot be approved by its last reviewer unless its state was rolled back. The
	 * signature is checked before the state changes to APPROVED.
	 */
	public void approveIsolate(Isolate isolate, String userName, String password) 
    throws AuthenticationBSException, ReadBSException, UpdateBSException, CreateBSException, 
            PropertyNotFoundException, UserManagementException, DataManagementCompositeException, ExcessiveAuthenticationBSException {
		if (!violationBS.isUserAuthorized()) {
			if (!isAllowTechToApprove(isolate)) {
				throw new AuthenticationBSException(new SystemMessage(RenSystemMessageCode.REVIEW_APPROVE_NOT_SUPERVISOR));
			}
		}
		final String previousReviewer = isolate.getLastReviewer();
		if (userName == null) {
			// This fallback runs after the authorization check, so it feeds only the same-reviewer
			// check, the signature and the stored reviewer.
			userName = sessionAuditBS.getLoggedInUserId();
		}
        final ReviewIsolateEnum reviewState = generalConfigBS.getReviewIsolateEnum(isolate);
		if ((reviewState.isReviewAndApproveAll() || reviewState.isReviewAndApproveCritical()) &&
			isolate.getState().isReviewed() &&
            isReviewedAndApprovedUsersTheSame(previousReviewer, userName)
            && !isolate.isStateRolledBack()) {
				throw new AuthenticationBSException( "mostRecentUser: " + previousReviewer + ", userName: " + userName,
						new SystemMessage(RenSystemMessageCode.REVIEW_APPROVE_SAME_NAME));
		}
		checkAndApplyElectronicSignature(isolate, userName, password, SignatureTypeEnum.APPROVE, 
				SignatureModeEnum.INDIVIDUAL, "APPROVE");
		updateState(isolate, IsolateStateEnum.APPROVED);
		if (isolate.isQCIsolate()) {
			setLastUploadTime(isolate, new Date());
		}
		setUsernameLastReviewer(isolate, userName);
		setAllowCardLevelChanges(isolate, false);
		setIsolateRollbackState(isolate, false);
		
		isolate.setLatestChangeComment("");

		// Manual approval calls transferIsolateToBCI directly. The initially-sent flag is neither
		// consulted nor set here, and a stale isolate raises an alarm instead of being sent.
		transferIsolateToBCI(isolate, true);
	}

	/**
	 * Compares ignoring case, so "Smith" and "SMITH" count as the same user. A null previous
	 * reviewer gives false, because equalsIgnoreCase(null) is false. userName must be non-null,
	 * which approveIsolate ensures.
	 */
	protected boolean isReviewedAndApprovedUsersTheSame(
			final String previousReviewer, String userName) {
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

	public List<IsolateSummary> getActiveCommittedNonQCIsolates() throws ReadBSException{
		return isolateSummaryDA.getActiveCommittedNonQCIsolates();
	}

	public RenScrollableIsolateSearchResults getActiveCommittedNonQCIsolatesScrollable() throws ReadBSException {
		RenScrollableIsolateSearchResults results = isolateDA.search(Boolean.TRUE, Boolean.FALSE, null, null);
		return results;
	}
		
	public List<IsolateSummary> getIsolateSummariesForHandle(BOHandle isolateHandle) throws ReadBSException {
		return isolateSummaryDA.getIsolateSummariesForHandle(isolateHandle);
	}
	
	public FilterFieldsOptions getFilterFieldsOptions(boolean active){
		return isolateSummaryDA.getFilterFieldsOptions(active);
	}
	
	/**
	 * Page size must be from 1 to 999; 0 or 1000, for example, raises ValidationException. Filter
	 * and sort names are mapped through IsolateSummaryFilter, and unknown names are dropped
	 * silently. A known filter's values are checked by validateFilterValue before use. A null
	 * filter map means no filters, and sort priority follows the list order.
	 */
	public PagedIsolateGroupSummaries getFilteredIsolateGroupSummaries(Map<String, List<String>> filterFields, int page, int pageSize, List<String> sortFields,boolean ascending, List<Long> selectedIsolateIds, boolean stayOnPage, boolean activeIsolates) throws ValidationException {
		if(pageSize < 1 || pageSize > 999){
			String message = "Invalid page size - it must be within 1-999.";
			throw new ValidationException(new SystemMessage(message, CommonSystemMessageCode.VALIDATION_FAILURE));
		}
		Map<IsolateSummaryFilter, List<String>> filters = new HashMap<IsolateSummaryFilter, List<String>>();
		if (filterFields != null) {
			for(Map.Entry<String, List<String>> ent : filterFields.entrySet()) {
				String field = ent.getKey();
				List<String> values = ent.getValue();
				IsolateSummaryFilter isf = IsolateSummaryFilter.fromFieldName(field);
				if(isf != null) {
					isf.validateFilterValue(values);
					filters.put(isf, values);
				}
			}
		}
		List<IsolateSummaryFilter> sorts = new ArrayList<IsolateSummaryFilter>();
			for (String sortField : sortFields) {
			IsolateSummaryFilter isf = IsolateSummaryFilter.fromFieldName(sortField);
	        if (isf != null) {
	            sorts.add(isf);
	        }
	    }
		PagedIsolateGroupSummaries isolates = isolateSummaryDA.getFilteredIsolateGroupSummaries(filters, page, pageSize, sorts, ascending,selectedIsolateIds,stayOnPage, activeIsolates);
		return  isolates;
	}
	
    public Collection<Long> getActiveIsolatesForEndOfDayProcessing(Date isolateRemovalDate, int maxResults) {
		final Collection<Long> isolateIds = isolateDA.getActiveIsolatesForEndOfDayProcessing(isolateRemovalDate, maxResults);
		return isolateIds;
	}

	public List<Isolate> getVirtualIsolatesForEndOfDayProcessing() {
		return isolateDA.getVirtualIsolatesForEndOfDayProcessing();
	}
	
	public List<Isolate> getUncommittedIsolatesCreatedBefore(Date date) {
		return isolateDA.getUncommittedIsolatesCreatedBefore(date);
	}

	/**
	 * Keeps only the active committed non-QC isolates for the lab id that have no specimen; the
	 * list is empty when none qualify.
	 */
	public Collection<Isolate> getActiveCommittedNonQCIsolatesByLabIDWithNoSpecimen(String labId) {
		Collection<Isolate> isolates = getActiveCommittedNonQCIsolatesByLabID(labId);
		List<Isolate> noSpecimenIsoList = new ArrayList<Isolate>();
		for(Isolate isolate : isolates) {
			if(isolate.getSpecimen() == null) {
				noSpecimenIsoList.add(isolate);
			}
		}
		return noSpecimenIsoList;
	}

	public Collection<Isolate> getActiveCommittedNonQCIsolatesByLabID(String labId) {
		
		return isolateDA.getActiveCommittedNonQCIsolatesByLabID(labId);
	}
	
    public List<Isolate> getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(
            String labId, String isolateNumber) {
        return isolateDA.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber);
    }
	
    public List<Isolate> getActiveNonQCIsolatesByLabIDAndIsolateNumber(
            String labId, String isolateNumber) {
        return isolateDA.getActiveNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber);
    }
    
    /**
     * Runs the active committed non-QC query for the lab id and number, then keeps the isolates
     * whose state is not DELETED.
     */
    public List<Isolate> getActiveCommittedNonDeletedQCIsolatesByLabIDAndIsolateNumber(
            String labId, String isolateNumber) {
        final List<Isolate> isolates = isolateDA.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber);
        List<Isolate> nonDeletedIsolates = new ArrayList<Isolate>();
        for (Isolate isolate : isolates) {
            if (isolate.getState() != IsolateStateEnum.DELETED) {
                nonDeletedIsolates.add(isolate);
            }
        }
        return nonDeletedIsolates;
    }
	
	/**
	 * Replays a stored report with version data from the given info, for example version 2 of 5.
	 */
	public RendererParams renderLabReport(LabReport report, ReportVersionInfo versionInfo) {
		String versionData = labReportUtilities.createVersionData(
				versionInfo.getVersionNo(), versionInfo.getTotalVersionNum(), false);
		return new DefaultRendererParams(
				new DefaultExtractionResults(report.getData()),
				report.getRendererVersion(),
				versionData);
	}


	/**
	 * Keeps, in their original order, the stored reports whose comment equals the APPROVE or
	 * REVIEW signature code.
	 */
	@SuppressWarnings("all")
	public List<LabReport> getReviewApproveReportInfo(Isolate isolate) throws ReadBSException {
		final List<LabReport> reviewApproveReports = new ArrayList<LabReport>();
		final List<LabReport> reports = isolate.getLabReportList();
		for (LabReport thisReport : reports) {
			final String changeType = thisReport.getComment();
			if (SignatureTypeEnum.APPROVE.getCode().equals(changeType) ||
				SignatureTypeEnum.REVIEW.getCode().equals(changeType)) {
				reviewApproveReports.add(thisReport);
			}
		}
		return reviewApproveReports;
	}
	

	/**
	 * A qualified isolate gets the delete state change sent and an ISOLATE_DELETED entry keyed by
	 * accession number, with its barcode when it has a single assay. An unqualified isolate gets
	 * neither. Deletion always follows.
	 */
	public void deleteForUser(Isolate isolate, String user) throws BSException {
		if (isolate.isQualified()) {
			sendDeleteToFMLAIT(isolate);
			final String barcode = isolate.getBarcodeIfSingleAssay();
			sessionAuditBS.addDeletedIsolateEntry(isolate.getAccessionNumber(), user, IsolateEventEnum.ISOLATE_DELETED, barcode);
		} else {
			LOGGER.info("isolate is not qualified.  no audit is being made.");
		}
		deleteWithAudit(isolate);
	}

	/**
	 * Marks the isolate inactive and clears its virtual download, deletes the isolate and its
	 * assays, then deletes the audit entries read from the in-memory isolate.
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
	
	/**
	 * Entries are deleted one at a time through isolateDA.
	 */
	private void deleteAuditRecord(Isolate isolate) {
		List<IsolateSessionAuditEntry> isolateAuditEntries = isolate.getIsolateAuditEntryList();
		for(IsolateSessionAuditEntry isolateAuditEntry : isolateAuditEntries) {
			isolateDA.delete(isolateAuditEntry);
		}
	}
	
	/**
	 * Only the specimen side is changed here; the isolate's own reference is left to the
	 * specimen's removeIsolate.
	 */
	private void unlinkSpecimen(Isolate isolate) {
		Specimen specimen = isolate.getSpecimen();
		if(specimen != null) {
			specimen.removeIsolate(isolate); 
		}
	}
	
	/**
	 * Only the one external option tested here sends the change, after setting the state to
	 * DELETED on the in-memory isolate. Any other option logs a warning and leaves the state
	 * alone.
	 */
	private void sendDeleteToFMLAIT(Isolate isolate) {
		final ExtCommunicationOptionEnum extCommunicationOptionEnum = generalConfigBS.getGeneralConfiguration().getExtCommunicationOption(); 
		if (extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_MYLA)) {
			isolate.setState(IsolateStateEnum.DELETED);
			LOGGER.info("Sending deleted state change to FMLA-IT");
			fmlaItUploadMessageManagerBS.sendStateChange(Collections.singletonList(isolate));
		} else {
			LOGGER.warning("Unexpected call to send isolate delete state change. External Communication option was: \"" + extCommunicationOptionEnum.getCode() + "\"");
		}
	}	

	/**
	 * Order: orphaned slashline taxons, then assays, then the specimen link, then the isolate. The
	 * DELETED state is set on the in-memory object afterward. Any throwable, runtime ones
	 * included, becomes DeleteBSException with the database-problem message.
	 */
	public void deleteSingleIsolate(final Isolate isolate) throws DeleteBSException {
		try {
			removeIsolateAssaySlashlineTaxon(isolate);
			deleteAssays(isolate);
			unlinkSpecimen(isolate);
			isolateDA.delete(isolate);
			isolate.setState(IsolateStateEnum.DELETED);
		} catch (Throwable e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
			throw new DeleteBSException("An exception occured while trying to delete single isolate with " + 
					"accession number: " + isolate.getAccessionNumber(), 
					new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM), e);
		}
	}
	
	private void deleteAssays(Isolate isolate) {
		final List<Assay> assays = isolate.getAssays();
		LOGGER.fine("There are " + assays.size() + " on isolate: " + isolate.getId());
		assayDA.deleteAssaysSafe(assays);
	}
	
	//Deleting orphaned slashline TaxonResults
	protected void removeIsolateAssaySlashlineTaxon(final Isolate isolate) {
		// Collects the slashline option taxons from the isolate's taxon and from each ID analysis
		// result taxon into a set, which removes duplicates. Each option collection is cleared so
		// nothing still refers to those taxons before they are deleted in one call. Nothing is
		// deleted when none are found.
		Set<TaxonResult> slashlineTaxon = new HashSet<TaxonResult>();
		if(isolate.getResult() != null && isolate.getResult().getTaxonResult() != null &&
				isolate.getResult().getTaxonResult().isSlashline()){
			slashlineTaxon.addAll(isolate.getResult().getTaxonResult().getSlashlineTaxonOptions());
			isolate.getResult().getTaxonResult().getSlashlineTaxonOptions().clear();
		}
		IDAssay idAssay = isolate.getIdAssay();
		if (idAssay != null && idAssay.getResult() != null && !idAssay.getResult().getAnalysisResults().isEmpty()) {
		for (IDAnalysisResult iDAnalysisResult : idAssay.getResult().getAnalysisResults()) {
			if (iDAnalysisResult.getResultTaxon().isSlashline()) {
				slashlineTaxon.addAll(iDAnalysisResult.getResultTaxon().getSlashlineTaxonOptions());
				iDAnalysisResult.getResultTaxon().getSlashlineTaxonOptions().clear();
			}
		}
		}
		if(!slashlineTaxon.isEmpty()){
			taxonResultDA.deleteTaxonResultSlashlines(slashlineTaxon);
		}
	}

	
	/**
	 * Loads the isolate by id, detaches it from its specimen, and clears its AST assays and ID
	 * assay before deleting it.
	 */
	public void deleteObsoleteTemporaryIsolate(IsolateIdWrapper handle) throws DeleteBSException {
		final Isolate isolate = getIsolate(handle.getId());
		
		if(hasSpecimen(isolate)){
			isolate.getSpecimen().removeIsolate(isolate);
	}
		isolate.getAstAssays().clear();
		isolate.clearIdAssay();
		isolateDA.delete(isolate);
 
	}
	
	/**
	 * Nothing is checked when electronic signatures are disabled, nor on the server's own calls.
	 * Otherwise REVIEW and APPROVE always need a valid signature. Each validation failure is
	 * audited and then rethrown with its original type. On success the signature records the
	 * user's full name, the current time, the type, the mode and the comment.
	 */
	@SuppressWarnings("deprecation")
	protected void checkAndApplyElectronicSignature(Isolate isolate, String userName,
			String password, SignatureTypeEnum type, SignatureModeEnum mode, 
			String changeComment) throws UpdateBSException, CreateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException {
		if (!generalConfigBS.getElectronicSignatureEnabled()) {
			return;
		}
		final IsolateStateEnum state = isolate.getState();
		// REVIEW and APPROVE never take this early return; only CHANGE does, and only in the
		// states described below.
		final boolean changeWithoutSignature = SignatureTypeEnum.CHANGE.equals(type) && !(state.isReviewed() || state.isApproved());
		// A change to an isolate that is neither reviewed nor approved needs no e-signature.
		if (changeWithoutSignature) {
			return;
		}
		// The server's own calls pass the literal itself (the same instance) and go unsigned; a
		// name and password read from a request are never that instance.
		if ("SERVER_BYPASS@!+&*" == userName && "SERVER_BYPASS@!+&*" == password) {
			return;
		}

		try {
			validationBS.validateElectronicSignature(isolate, userName, password, type);
		} catch (UpdateBSException e) {
			auditElectronicSignatureFailure(isolate,userName);
			throw e;									  
		} catch (InvalidUserBSException iusex) {
			auditElectronicSignatureFailure(isolate,userName);
			throw iusex;
        } catch (ExcessiveAuthenticationBSException easex) {
            auditElectronicSignatureFailure(isolate, userName);
            throw easex;
        }
		// Reached only after validation passed. A failure looking up the full name becomes
		// CreateBSException and no signature is added.
		try {
			final String userFullName = violationBS.getFullUserName(userName);
			final ElectronicSignature signature = new ElectronicSignature(
		                                        userFullName, userName, 
					                            new LocalizedDate(), type, mode, changeComment);
			isolate.addElectronicSignature(signature);
		} catch (UserManagementException ex) {
			throw new CreateBSException(
					"error during eSig creation for isolate: " 
					+ isolate.getAccessionNumber(), ex);
		}
	}

	/**
	 * Sets each drug's reporting flag on every AST assay from the suppressed-drug list for the
	 * isolate's organism, matching by drug mnemonic. Example: suppressed [X] with flexes X and Y
	 * turns X off and Y on; with onlyDisable true only X is touched. It returns early, leaving
	 * flags unchanged, when there are no AST assays or no taxon.
	 */
	private void setDisableForReportingFlags(Isolate isolate, boolean onlyDisable) throws ReadBSException, UpdateBSException {
		List<ASTAssay> astAssays = isolate.getASTAssayList();
		if(astAssays.size() == 0) return;
		
		final TaxonResult isolateBug = isolate.getResult().getTaxonResult();
		if(isolateBug == null) return;
		final List<KBDrug> suppressedDrugs = astConfigBS.getAllSuppressedDrugs(isolateBug);
		
		for (final ASTAssay astAssay : astAssays) {
			final List<ASTAnalysisResult> analysisResults = astAssay.getResult().getAnalysisResults();
			final RenASTCardDefinition cardDef = (RenASTCardDefinition)astAssay.getCardDefinition();
            for (final RenASTFlex flex : cardDef.getFlexList()) {
				final KBDrug drug = flex.getAstDrug().getDrugPOJO();
				boolean enableReporting = true;
				boolean done = false;
				for(int k = 0; !done && k < suppressedDrugs.size(); k++){
					if(drug.getMnemo().equals(suppressedDrugs.get(k).getMnemo())){
						enableReporting = false;
						done = true;
					}
				}
                if (onlyDisable && enableReporting) {
                    continue;
                }
				astDrugReportingStatusHelper.setDrugReportingStatus(analysisResults, drug.getMnemo(), enableReporting);
			}
		}
	}
		
	
	
	/**
	 * A null name falls back to the logged-in user id. The isolate is saved either way.
	 */
	protected void setUsernameLastReviewer(Isolate isolate, String usernameLastReviewer) throws UpdateBSException{
        if (usernameLastReviewer == null) {
            usernameLastReviewer = sessionAuditBS.getLoggedInUserId();
        }
		if (isolate != null) {
			isolate.setLastReviewer(usernameLastReviewer);
	}

		getCurrentHibernateSession().saveOrUpdate(isolate);
	}
	
	
	
	public Isolate createNewLabReportVersion(Isolate isolate) throws CreateBSException {
		createLabReportVersion(isolate);
		return isolate;
	}

	/**
	 * A failure to audit is logged and swallowed, so the original signature exception still
	 * reaches the caller. A null user name falls back to the logged-in user id.
	 */
	private void auditElectronicSignatureFailure(Isolate isolate, String username) {
		String auditUser = (username == null) ? sessionAuditBS.getLoggedInUserId() : username;
		try {
			sessionAuditBS.addIsolateEntry(isolate, auditUser, 
					IsolateEventEnum.ISOLATE_ELECTRONIC_SIGNATURE_FAILURE);

		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, "auditElectronicSignatureFailure", t);
		}

	}

	/**
	 * Does nothing for isolates without an ID assay, for QC isolates, or when the isolate has no
	 * taxon. The result counts before and after appear only in the fine log.
	 */
	public void removeSpecialResult(Isolate isolate) {
		final IDAssay idAssay = isolate.getIdAssay();
		if(idAssay == null || isolate.isQCIsolate()){
			return;
		}
		
		final TaxonResult isolateTaxon = isolate.getResult().getTaxonResult();
		if(isolateTaxon == null){
			return;
		}
		
		final int sizeB4 = idAssay.getResult().getAnalysisResults().size();
		isolate.removeSpecialResult();
		LOGGER.fine("removeSpecialResult :after id assay : " + idAssay.getBarCode() + " has " + sizeB4 + " idanalysis results before removal.  After it has " + idAssay.getResult().getAnalysisResults().size() + " idanalysis results.");
	}


	protected void removeAllExistingAnalysisResults(Isolate isolate) throws UpdateBSException {
        // ID results first, then AST and AES.
        removeAllExistingIDAnalysisResults(isolate);
		removeAllExistingASTandAESAnalysisResults(isolate);
	}


	/**
	 * If the isolate's taxon came from the ID results, by equality with a result taxon or
	 * membership in its slashline options, it is cleared as well, so the isolate does not keep an
	 * organism whose results are removed. All analysis results and well results are then removed.
	 */
	protected void removeAllExistingIDAnalysisResults(Isolate isolate) throws UpdateBSException {
		final IDAssay idAssay = isolate.getIdAssay();
		if(idAssay == null){
			return;
		}	
		final IDAssayResult idAssayResult = idAssay.getResult();
		
		if(isTaxonResultInIdAnalysisTaxonResultSlashline(isolate.getTaxon(), idAssayResult.getAnalysisResults())){
			isolate.setTaxon(null);
		}
		
		idAssayResult.removeAllAnalysisResults();
		
		final WellResults wellResults = idAssayResult.getWellResults();
        wellResults.removeAllResults();
	}
	

	private boolean isTaxonResultInIdAnalysisTaxonResultSlashline(TaxonResult taxonResult, List<IDAnalysisResult> analysisResults) {
		if(taxonResult == null){
			return false;
		}
		
		for(IDAnalysisResult idAnalysisResult : analysisResults){
			final TaxonResult analysisTaxonResult = idAnalysisResult.getResultTaxon();
			if(taxonResult.equals(analysisTaxonResult) ||
					analysisTaxonResult.getSlashlineTaxonOptions().contains(taxonResult)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Only FINAL_QUALIFIED and PRELIMINARY_QUALIFIED isolates go on to the qualifier check; any
	 * other state returns false without asking it.
	 */
	public boolean isQualifiedForMissingOrganismOrOfflineTest(Isolate isolate) {
		final IsolateStateEnum currentState = isolate.getState();
		if(!currentState.equals(IsolateStateEnum.FINAL_QUALIFIED) &&
				!currentState.equals(IsolateStateEnum.PRELIMINARY_QUALIFIED)){
			return false;
		}
		
		return checkForNonPatientSystemQualifiers(isolate);
	}

    /**
     * AES results are cleared through the data-access layer, and AST results on the isolate
     * itself.
     */
    public void removeAllExistingASTandAESAnalysisResults(Isolate isolate) throws UpdateBSException {
		clearAllAesResults(isolate);
		isolate.clearASTResults();
	}
	
	public void clearAllAesResults(Isolate isolate) {
		isolateDA.clearAESResults(isolate);
	}
	
	private DataManagementUploadBS getDataManagemementUploadBS() {
		return BSLookupUtil.getDataManagementUploadBS();
	}

	/**
	 * Maps AST to AST_AES and ID to ID; any other card type throws RuntimeException.
	 */
	protected class CardToAnalysisEnumConverter {
		public AnalysisTypeEnum convert(CardTypeEnum cardType) {
	        if(CardTypeEnum.AST.equals(cardType)){
	            return AnalysisTypeEnum.AST_AES;
	        } else if (CardTypeEnum.ID.equals(cardType)){
	            return AnalysisTypeEnum.ID;
	        } else {
	            throw new RuntimeException("Unhandled card type: " + cardType.getCode());
	        } 
	    }
	}

	/**
	 * Runs the BioART rules for one rule type. With clearFlags, reporting flags and rule outputs
	 * are reset first, and a failure there is only logged. One alarm is raised when more than one
	 * alternate organism label code results, another when rules produce a label without a code;
	 * both are skipped while alarmBS is null. Returns whether a stop-for-review action ran.
	 */
	public boolean fireBioARTRules(final Isolate isolate, int ruleType, boolean clearFlags) {		
		if (clearFlags) {
			try {
				clearReportingFlagsAndRefresh(isolate);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		
		final ReviewIsolateEnum reviewConfig = generalConfigBS.getReviewIsolateEnum(isolate);
		final ViewPrelimResultsEnum viewPrelimResultsEnum = astConfigBS.getViewPrelimResultsEnum();
		BioARTActionConfiguration actionConfig = new BioARTActionConfiguration(reviewConfig, viewPrelimResultsEnum);

		final RuleEngineResult result = bioARTRuleEngine.executeRules(isolate, actionConfig, ruleType); 
		if (result.getAOLcodes().size() > 1 && alarmBS != null) {
			final String allCodes = StringUtils.join(result.getAOLcodes(), ", ");
			final String aolRules = StringUtils.join(result.getAOLRules(), ", ");
			final SystemMessage msg = new SystemMessage(RenSystemMessageCode.BIOART_MULTIPLE_ALTERNATE_ORGANISM_LABELS,
                 new Serializable[] { isolate.getAccessionNumber(), allCodes, aolRules });
			alarmBS.addAlarmBySystemMessage(msg);				
		} 
		if (!result.getAolRulesWithoutCode().isEmpty() && alarmBS != null) {
			final String aolRules = StringUtils.join(result.getAolRulesWithoutCode(), ", ");
			final SystemMessage msg = new SystemMessage(RenSystemMessageCode.BIOART_ALTERNATE_ORGANISM_LABELS_WITHOUT_CODE,
					 new Serializable[] { isolate.getAccessionNumber(), aolRules });
			alarmBS.addAlarmBySystemMessage(msg);
		}
		return result.wasStopForReviewExecuted();
	}

	public void executePostFinalActions(Isolate isolate)
			throws UpdateBSException, ReadBSException, CreateBSException, DataManagementCompositeException {
		// Final actions with a full ID_AST_AES analysis.
		doFinalActions(isolate, AnalysisTypeEnum.ID_AST_AES);
    }

	
	public void executePostFinalActionsSpecialCase(Isolate isolate)
			throws DataManagementCompositeException, ReadBSException,
			UpdateBSException, CreateBSException {
		// Same final actions, but analysis covers AST and AES only.
		doFinalActions(isolate, AnalysisTypeEnum.AST_AES);
	}
	
	/**
	 * True only for APPROVED or REVIEWED isolates with at least one AST card reading error. The
	 * first such card is logged and the scan stops.
	 */
	private boolean isApprovedOrReviewedIsolateWithASTReadingError(
			Isolate isolate) {
		boolean hasError = false;
		IsolateStateEnum isolateState = isolate.getState();
		boolean isolateApprovedOrReviewed = IsolateStateEnum.APPROVED.equals(isolateState)
				|| IsolateStateEnum.REVIEWED.equals(isolateState);
		if (isolateApprovedOrReviewed && isolate.hasASTAssays()) {
			for (ASTAssay astAssay : isolate.getASTAssayList()) {
				if (astAssay.isCardReadingError()) {
					LOGGER.info(String.format("The %s isolate %s has a card reading error on AST card %s.",
							isolateState, isolate.getAccessionNumber(), astAssay.getBarCode()));
					hasError = true;
					break;
				}
			}
		}
		return hasError;
	}
	
	/**
	 * A reviewed or approved isolate with an AST reading error is analyzed with
	 * ANALYSIS_NOT_COMPLETE, and any other with ANALYSIS_COMPLETE. Then the final date is set and
	 * saved, QC isolates get an upload time, the lab report is generated and the automatic upload
	 * is tried. Because of this order, the report is built after the new analysis and final date.
	 */
	private void doFinalActions(Isolate isolate, AnalysisTypeEnum choice)
			throws DataManagementCompositeException, ReadBSException,
			UpdateBSException, CreateBSException {
		if (isApprovedOrReviewedIsolateWithASTReadingError(isolate)) {
			auditAndAnalyzeIsolate(choice, isolate, UpdateStateEventType.ANALYSIS_NOT_COMPLETE);
		} else {
			auditAndAnalyzeIsolate(choice, isolate, UpdateStateEventType.ANALYSIS_COMPLETE);
		}
		isolate.setFinalDate(new LocalizedDate());
		getCurrentHibernateSession().saveOrUpdate(isolate);
		if (isolate.isQCIsolate()) {
			setLastUploadTime(isolate, new Date());
		}
		labReportGenerator.generateLabReport(isolate);
		autoTransferIsolateToBCI(isolate, true);
	}
	
	public void setLabReportUtilities(
			LabReportUtilities labReportUtilities) {
		this.labReportUtilities = labReportUtilities;
	}

	public void setAesReportConverter(AESDetailReportInfoConverter aesReportConverter) {
		this.aesReportConverter = aesReportConverter;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

	/**
	 * @param offlineTestBS the offlineTestBS to set
	 */
	public void setOfflineTestBS(OfflineTestBS offlineTestBS) {
		this.offlineTestBS = offlineTestBS;
	}

	/**
	 * @param violationBS the violationBS to set
	 */
	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}

	/**
	 * @param validationBS the validationBS to set
	 */
	public void setValidationBS(ValidationBS validationBS) {
		this.validationBS = validationBS;
	}

	/**
	 * @param astConfigBS the astConfigBS to set
	 */
	public void setAstConfigBS(ASTConfigBS astConfigBS) {
		this.astConfigBS = astConfigBS;
	}

	/**
	 * @param astDrugReportingStatusHelper the astDrugReportingStatusHelper to set
	 */
	public void setAstDrugReportingStatusHelper(
			ASTDrugReportingStatusHelper astDrugReportingStatusHelper) {
		this.astDrugReportingStatusHelper = astDrugReportingStatusHelper;
	}
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * @param labReportGenerator the labReportGenerator to set
	 */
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
		specimenBS = bs;
		
	}

	public void setBciDownloadOrganismBS(
			BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}



	public void setBciDownloadOfflineTestBS(
			BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}

	@Override
	public Isolate getIsolate(final long isolateId) {
		return (Isolate)isolateDA.getById(isolateId);
	}
	
	public List<Isolate> getIsolatesByIds(final List<Long> ids) {
		return isolateDA.getIsolatesByIds(ids);
	}
	
	public void exportIsolatesById(final List<Long> isolateIds, final File dataDir) throws IOException {
		importExportDA.exportIsolatesById(isolateIds, dataDir);
	}
	
	public int getIsolateCount() {
	    return isolateDA.getIsolatesCount();
	}
	
	public void importIsolates(final File tempDir) throws IOException {
		importExportDA.importIsolates(tempDir);
	}
	
	public void setVersionUtilities(final VersionUtilities versionUtil) {
		this.versionUtil = versionUtil;
	}
	
	public void setQcResultBOConverter(QCResultBOConverter converter) {
		this.qcResultBOConverter = converter;
	}
	
	public Isolate getByIdForIsolateInfo(Long id) {
		Isolate found = null;
		found = (Isolate)isolateDA.getByIdForIsolateInfo(id);
		return found;
	}
	

	/**
	 * Counts one isolate per cassette assay that has none. Each is built as a REAL cassette
	 * isolate around its assay, and the built object is not kept here. Example: a cassette with
	 * three assays, one already linked, returns 2.
	 */
	public int createUnassignedIsolatesForUnmappedAssays(Cassette cassette) {
		int numCreated = 0;
		Set<Assay> isolateAssays = cassette.getAssays();
		for (Assay isoAssay : isolateAssays) {
			if (isoAssay.getIsolate() == null) {
				new IsolateBuilder(false, generalConfigBS)
				.cassetteType(CassetteTypeEnum.REAL)
				.assay(isoAssay)
				.build();
				numCreated++;
			}
		}
		return numCreated;
	}

	/**
	 * Optimistic check. A missing isolate raises DeletedIsolateException, and a stored version
	 * that differs from the caller's raises StaleIsolateException after a severe log, carrying the
	 * last-versioned-by value. Example: caller version 4 against stored version 5 is rejected.
	 */
	public Isolate getIsolate(final long isolateId, final int isolateVersion) {
		final Isolate isolate = (Isolate)(isolateDA.getById(isolateId));
		if (isolate == null) {
            throw new DeletedIsolateException(isolateId, null);
        }
		if (isolate.getVersion() != isolateVersion) {
			LOGGER.log(Level.SEVERE, "Isolate version mismatch. The isolate version in the handle is: "+
					isolateVersion+ " and the isolate version of the loaded isolateId " +
					isolateId + " is " + isolate.getVersion());		
			throw new StaleIsolateException(isolateId, isolateVersion, isolate.getVersion(), 
					                        isolate.getLastVersionedBy());
		}
		return isolate;
	}
	
	/**
	 * Uses the same search flags as getActiveCommittedNonQCIsolatesScrollable, narrowed to the
	 * specimen's lab id. Each result is attached to the specimen as the results are scrolled.
	 */
	public void attachExistingIsolates(Specimen specimen)  {
		RenScrollableIsolateSearchResults results = isolateDA.search(true, false, specimen.getLabId(), null);
		while (results.next()) {
			Isolate isolate = results.getCurrent();
			specimen.addIsolate(isolate);
		}
	}
	

	/**
	 * For each isolate of the specimen, recomputes the state as a completed, non-preliminary
	 * analysis and then tries the automatic upload.
	 */
	public void updateAssociatedIsolatesState(Specimen specimen)
			throws DataManagementCompositeException, UpdateBSException {
	        List<Isolate> isolates = specimen.getAssociatedIsolates();
	        for (final Isolate isolate : isolates) {
	            updateState(isolate,
	                    UpdateStateEventType.ANALYSIS_COMPLETE, false, false);
	            autoTransferIsolateToBCI(isolate, true);
	        }
	}
	

	public void setIsolateDA(IsolateDA isolDA)  {
		this.isolateDA = isolDA;
	}
	
	public void setIsolateSummaryDA(final IsolateSummaryDA isolateSummaryDA)  {
		this.isolateSummaryDA = isolateSummaryDA;
	}
	
	public void setAssayDA(final AssayDA assayDA) {
		this.assayDA = assayDA;
	}

	public void setImportExportDA(final IsolateImportExportDA importExportDA) {
		this.importExportDA = importExportDA;
	}

	public void setClearDownloadIsolate(ClearDownloadIsolate clearDownloadIsolate) {
		this.clearDownloadIsolate = clearDownloadIsolate;
	}
	

	public BCIDownloadIsolateLinkBS getBciDownloadIsolateLinkBS() {
		return bciDownloadIsolateLinkBS;
	}

	public void setBciDownloadIsolateLinkBS(
			BCIDownloadIsolateLinkBS bciDownloadIsolateLinkBS) {
		this.bciDownloadIsolateLinkBS = bciDownloadIsolateLinkBS;
	}

	/**
	 * @param fmlaItUploadMessageManagerBS the fmlaItUploadMessageManagerBS to set
	 */
	public void setFmlaItUploadMessageManagerBS(
			FmlaItUploadMessageManagerBS fmlaItUploadMessageManagerBS) {
		this.fmlaItUploadMessageManagerBS = fmlaItUploadMessageManagerBS;
	}
	
	public void setHlsUploadMessageManagerBS(HlsUploadMessageManagerBS hlsUploadMessageManagerBS) {
		this.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
	}
	
	public int getCountActiveIsolatesLinkedToSRFOrganism(String originalSrfCode) {
		return isolateDA.getCountActiveIsolatesLinkedToSRFOrganism(originalSrfCode);
	}
 
	/**
	 * True only when the status changes and the new status is one of the five listed. An unchanged
	 * status, such as SINGLE to SINGLE, always gives false.
	 */
	protected boolean isIdCardWithOrganism(Isolate isolate, OrganismStatusEnum newStatus) {
		boolean retValue = false;
		
		OrganismStatusEnum currStatus = isolate.getOrganismStatus();
		if(newStatus != currStatus) { 
			if (newStatus == OrganismStatusEnum.SINGLE ||
					newStatus == OrganismStatusEnum.SLASHLINE || 
					newStatus == OrganismStatusEnum.SLASHLINE_NOT_CLAIMED ||
					newStatus == OrganismStatusEnum.LOW_DISCRIMINATION ||
					newStatus == OrganismStatusEnum.LOW_DISCRIM_NOT_CLAIMED
					) {
				retValue = true;
			}
		}
		
		return retValue;
	}

	/**
	 * Decides from the valid download organism whether the organism has multiple origins. No
	 * download organism gives false. A non-multiple download with a taxon, on an isolate with AST
	 * assays and an ID assay with a result, is multiple when IdOrganismDiscrepancyEval finds a
	 * disagreement, or always when there are no ID analysis results. A multiple download on an
	 * isolate with AST assays counts when the isolate has no taxon or has an ID assay. Every other
	 * case gives false.
	 */
	protected boolean isMultipleOrigin(Isolate isolate) {
		ValidDownloadOrganism validOrganism = bciDownloadOrganismBS.getValidDownloadOrganism(isolate.getLabId(), isolate.getIsolateNum(), isolate.getASTBarcode(), isolate.getCreationDate());
		boolean retValue = (validOrganism == null) ? false : validOrganism.isMultiple;
		KBOrganism taxon = (validOrganism == null) ? null : validOrganism.taxon;
		if(!retValue && taxon != null && isolate.hasASTAssays() && isolate.getIdAssay() != null && isolate.getIdAssay().getResult() != null) {
			if(isolate.getIdAssay().getResult().getAnalysisResults() != null && !isolate.getIdAssay().getResult().getAnalysisResults().isEmpty()) {
				retValue = IdOrganismDiscrepancyEval.get ().evaluate(isolate, taxon.getOrganismCode());
			} else {
				retValue = true;
			}
		} else if(retValue && isolate.hasASTAssays()) {
			retValue = !isolate.hasTaxon() || isolate.getIdAssay() != null;
		} else {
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
	public void deleteForEndOfDay(final Isolate isolate) throws BSException {
	    // Removes an isolate during end-of-day processing; a null isolate is ignored. Assays are
	    // deleted first and the isolate is detached from its specimen. The audit entries and then
	    // the isolate are deleted last.
	    if (isolate == null) {
	        return;
	    }
	    if (IsolateVersionCheckForExtraMICInterpreter.equals(isolate.getCreateVersion())){
	            final Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.getAESResultMICInterpreterByIsolateId");
	            query.setParameter("isolateId", isolate.getId());
	            for(Object obj : query.list()) {	            	
	            	// Only BigInteger rows are acted on; rows of any other type are skipped. Each
	            	// id gets its own delete statement.
	            	if(obj instanceof BigInteger) {
		               	final BigInteger aesResultMicInterpId = (BigInteger)obj;
		                LOGGER.fine("Deleting aesResultMICInterpreter row for result_Id= " + aesResultMicInterpId);
		                final Query deleteQuery = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.deleteAESResultMICInterpreterByIsolateId");
		                deleteQuery.setParameter("resultId", aesResultMicInterpId);
	                	deleteQuery.executeUpdate();
	            	}
           }
	    }
		deleteAssays(isolate);
		final Specimen specimen = isolate.getSpecimen();
		if(specimen != null){
			specimen.removeIsolate(isolate);
			// A specimen whose isolate list is null or empty after removal is unlinked from its
			// patient and deleted.
			if ( specimen.getAssociatedIsolates() == null || specimen.getAssociatedIsolates().size() <= 0)
	   		{
                specimenBS.unlinkPatientAndDelete(specimen);
		  }
		}
		LOGGER.info("Deleting the isolate " + isolate);
		deleteAuditRecord(isolate);
		isolateDA.delete(isolate);
	}

	/**
	 * Replays the last stored report with a version one past the stored count, for example version
	 * 4 of 4 with three stored reports, and with the logged-in user name as printed-by.
	 */
	public RendererParams getLabReportDataFromInactive(BOHandle isolateHandle) throws RenDSInternalException {
		final Isolate isolate = (Isolate)isolateDA.getById(((IDHandle)isolateHandle).getId());
		final int  version = isolate.getLabReportList().size() + 1;
		final LabReport qcLabRep = isolate.getLastLabReport();
		final String body = qcLabRep.getData();
        String printedBy = sessionAuditBS.getLoggedInUsername();
		final String versionData = new ResultReportExtractorUtil().createVersionData(version, version, false, printedBy);
		final RendererParams params = new DefaultRendererParams(new DefaultExtractionResults(body), qcLabRep.getRendererVersion(), versionData);
		return params;
	}

	public void setLastLabReportPrintTime(BOHandle isolateHandle, Date dateLastPrinted) throws RenDSInternalException {
		// Runtime failures, whether from the id extraction or the lookup, are wrapped in
		// RenDSInternalException.
		try {
			final long isolateId = IDHandle.getId(isolateHandle);
			final Isolate isolate = getIsolate(isolateId);
			setLastLabReportPrintTime(isolate, dateLastPrinted);
		} catch (final RuntimeException rex) {
			throw new RenDSInternalException(rex);
		}
	}
    
    /**
     * Only active isolates are updated; an inactive one is skipped silently, and a null one is
     * only logged. The time is set in memory and audited, and a runtime failure is logged and
     * wrapped.
     */
    public void setLastLabReportPrintTime(Isolate isolate, Date dateLastPrinted) throws RenDSInternalException {
        if (isolate != null) {
            if (isolate.isActive()) {
			try {
				
				isolate.setLastLabReportPrintTime(dateLastPrinted);
				audit(isolate);
				String status = "non-preliminary request";
				if (isolate.isUserRequestedPreliminary()) {
					status = "preliminary request";
				}
				LOGGER.fine("Setting lastLabReportPrintTime to " + dateLastPrinted + ", for isolate=" + isolate.getAccessionNumber() +  " ; event type: " + status);
			} catch (final RuntimeException rex) {
				LOGGER.log(Level.WARNING, "Failed to update the last Lab Report print time for isolate " + isolate.getAccessionNumber(), rex);
				throw new RenDSInternalException(rex);
			} 
            }

		} else {
			LOGGER.fine("Attempt to set lastLabReportPrintTime to " + dateLastPrinted + ", but NULL isolate");
		}
    }

	/**
	 * Audit failures are logged and wrapped, so the print-time update reports the failure to the
	 * caller.
	 */
	private void audit(final Isolate isolate) throws RenDSInternalException {
		try {

			final IsolateEventEnum event = getIsolateEvent(isolate);
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getLoggedInUserId(), event);
			
		} catch (final RenSessionAuditBSException ex) {
			LOGGER.log(Level.WARNING, "Failed to audit isolate " + isolate.getAccessionNumber(), ex);
			throw new RenDSInternalException(ex);
		}

	}

	/**
	 * A preliminary request maps to ISOLATE_LAB_REPORT_PRINTED_AS_PRELIMINARY; any other maps to
	 * ISOLATE_LAB_REPORT_PRINTED.
	 */
	public IsolateEventEnum getIsolateEvent(final Isolate isolate) {
		IsolateEventEnum event = IsolateEventEnum.ISOLATE_LAB_REPORT_PRINTED; //as default
		if (isolate.isUserRequestedPreliminary()) { // can have or not results
			event = IsolateEventEnum.ISOLATE_LAB_REPORT_PRINTED_AS_PRELIMINARY;
		}
		return event;
	}	
	
    /**
     * Staleness check before upload. The cutoff is computed from now and the configured days for
     * removal from active work. An isolate created before it raises a warning alarm with the
     * accession number, the organism short name (empty when there is no taxon), the creation time
     * and the day count, and the method returns false. An isolate created exactly at the cutoff
     * passes, because after is strict.
     */
    public boolean validateIsolateUpload(Isolate isolate) {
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
                new Serializable[] {accessionId, organismName, isolateCreationTime, String.valueOf(daysToMarkStale)});
            alarmBS.addWarningSystemAlarm(alarmSystemMessage);
            return false;
        } else {
            return true;
        }
    }
    
	@Override
	public List<String> getIsolatesWithAOLcode(String code){
		return isolateDA.getIsolatesWithAOLcode(code);
	}

}
