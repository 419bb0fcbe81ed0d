/*
 * Runs an antimicrobial card through an external analysis engine and writes the engine's per-drug
 * results back onto the assay. doAnalysis holds a lock on ASTAssayBSImpl.class and hands
 * innerDoAnalysis to the inherited retryExecute. innerDoAnalysis makes sure the engine has a test
 * for the barcode, then analyzes or reanalyzes it. It then adjusts the status for abnormal ejects,
 * copies the drug results and sort codes, ejects the card, fires BioART rules, and either advances
 * the isolate's state or runs the automatic preliminary flow. The collaborators are injected
 * through setters, and astAnalysisMgr must be set before any analysis. Card-details and lab report
 * builders share the reporting lookup.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.Timer;
import com.melvetor.ren.aes.RenAesAntibioticSorter;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.bs.AntibioticBS;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.statemgmt.UpdateStateEventType;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.IsolateBioARTPrelimStateEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.ast.DrugDA;
import com.melvetor.ren.domain.ast.DrugDAImpl;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.jna.analysis.ASTAnalysisMgr;
import com.melvetor.ren.jna.analysis.AnalysisException;
import com.melvetor.ren.reporting.extractor.ResultReportUtil;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;
import com.melvetor.ren.reporting.extractor.query.ResultReportQuery;
import com.melvetor.ren.share.primitives.CardBarCode;
import com.melvetor.ren.validators.PreliminaryResultsValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Implementation of the ASTAssayBS business service
 * 
 * Access to the AST analysis engine is serialized on this class.
 */
public class ASTAssayBSImpl extends AssayBSImpl implements
		ASTAssayBS {
    private static final CommonLogger logger = new CommonLogger(ASTAssayBSImpl.class);

    private ASTConfigBS astConfigBS;
    private RenSessionAuditBS sessionAuditBS;
	private AntibioticBS antibioticBS;
	private RenAesAntibioticSorter renAesAntibioticSorter;
	
	private IsolateBS isolateBS;
	/**
	 * Defaults to a DrugDAImpl and can be replaced through setDrugDa. It turns each engine drug
	 * code's knowledge-base drug into the persistent drug that results attach to.
	 */
	private DrugDA drugDa = new DrugDAImpl();
	private AESIsolateConverter aesIsolateConverter;
	private LabReportGenerator labReportGenerator;
	/**
	 * Read once in the constructor from a system property. Only the text "true", in any letter
	 * case, enables it. When on, an unclaimed organism is analyzed as claimed with an empty
	 * organism code.
	 */
	private boolean longIncubationWhenNotClaimed = false;
	/**
	 * Every engine call made by this class runs while holding the ASTAssayBSImpl.class lock.
	 * getAnalysisEngine hands out this same reference without taking that lock.
	 */
	private ASTAnalysisMgr astAnalysisMgr;
	/**
	 * Created lazily by getPreliminaryResultsValidator unless a validator is supplied through
	 * setPreliminaryResultsValidator.
	 */
	private PreliminaryResultsValidator preliminaryResultsValidator;


    /**
     * Registers this instance with the superclass as its ASTAssayBS, so inherited code can call
     * back into the AST-specific methods.
     */
    public ASTAssayBSImpl() {
		setAstAssayBS(this); // a handle to ASTAssayBS for AssayBSImpl
		longIncubationWhenNotClaimed = Boolean.parseBoolean(
				System.getProperty("REN.longIncubationWhenNotClaimed", "false"));
    }

	@Override
	public String getMicIntVersion() {
		// Both version getters resolve to the same knowledge-base version string, reached through
		// the current version's getBasedOn.
		return getAESVersion();
	}
	
	@Override
	public String getAESVersion() {
		return getAesKnowledgeBaseVersion();
	}
	
	public String getAesKnowledgeBaseVersion() {
		return AESBSLookupUtil.getVersionBS().getCurrentVersion()
	  			.getBasedOn().getVersion();
	}

    /**
     * Delegate to verify assay and submit for analysis.
     */
    public void doAnalysis(final ASTAssay astAssay, final boolean isReanalysis, final boolean reSyncFlag) {
		// The shorter overloads pass false for isUserRequestedPrelim and for
		// shouldApplyGreaterThanMasking.
		doAnalysis(astAssay, isReanalysis, reSyncFlag, false);
	}

	public void doAnalysis(final ASTAssay astAssay, final boolean isReanalysis, final boolean reSyncFlag, final boolean isUserRequestedPrelim) {
		doAnalysis(astAssay, isReanalysis, reSyncFlag, isUserRequestedPrelim, false);
	}
    /**
     * Verify assay and submit for analysis.
     */
	@Override
	public void doAnalysis(final ASTAssay astAssay, final boolean isReanalysis, final boolean reSyncFlag, final boolean isUserRequestedPrelim, final boolean shouldApplyGreaterThanMasking) {

		// Serialize access to the AST analysis engine
		synchronized (ASTAssayBSImpl.class) {
			// The lock is on the class object, so analyses from every instance run one at a time.
			// createAnalysisEngineTest and deleteTest take the same lock.
			try {
				retryExecute(new Callback() {
	
					@Override
					public void call() {
						innerDoAnalysis(astAssay, isReanalysis, reSyncFlag, isUserRequestedPrelim, shouldApplyGreaterThanMasking);
					}
				}, "AST analysis");
			} catch (RuntimeException rte) {
				// When a runtime exception's cause is an AnalysisException, it is not rethrown; an
				// alarm is raised instead. The alarm carries the accession number when the isolate
				// has a non-blank one. Any other runtime exception is rethrown unchanged.
				if (rte.getCause() instanceof AnalysisException)
				{
					if (astAssay.getIsolate() != null && !StringUtils.isBlank(astAssay.getIsolate().getAccessionNumber())) {
						addAnalysisAlarm(astAssay.getIsolate().getAccessionNumber());
					} else {
						addAnalysisAlarm();
					}
				} else {
					throw rte;
				}
			}
		}
	}

	/**
	 * Runs one analysis pass. If the assay has no result or no readings, it returns without any
	 * engine call or state change. Otherwise every exception is wrapped in a
	 * RuntimeSystemException, with the original exception as the cause.
	 */
	private void innerDoAnalysis (ASTAssay astAssay,
			boolean isReanalysis, boolean reSyncFlag, boolean isUserRequestedPrelim, boolean shouldApplyGreaterThanMasking) {
		// Declared outside the try block so the finally clause can free it. It stays null if the
		// engine never returned a result.
		ASTAnalysisMgr.ASTBioResult astResult = null;
		try {
			Timer astAnalysisTimer = new Timer();

			if ( astAssay.getResult()== null || 	
					astAssay.getResult().getReadings().isEmpty()) {
				return;
			}
			List<Reading> allReadings = astAssay.getResult().getReadings();

			Isolate isolate = astAssay.getIsolate();
			
			// A null isolate is thrown here and then rewrapped by the catch below, like every
			// other failure in this method.
			if ( isolate == null ){
				throw new RuntimeSystemException("Received null isolate for assay "+astAssay.getBarCode(),
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}					
			
			TaxonResult taxonResult = isolate.getResult().getTaxonResult();
			// With no taxon result, the organism is treated as claimed, with an empty organism
			// code and name.
			boolean isClaimed =  (taxonResult != null) ? taxonResult.isAstClaimed() : true;
			String orgCode = (taxonResult != null) ? taxonResult.getOrganismCode() : "" ;
			String orgName = (taxonResult != null) ? taxonResult.getName() : "" ;
			boolean isCardEjected = false;

			if( astAssay.getCardStatus() == CardStatusEnum.EJECTED) {
					isCardEjected = true;
			}
			
			// If the engine has no test for this barcode, one is created and resynced with all
			// readings. isReanalysis is then forced true, so the whole history is analyzed rather
			// than only the newest reading. If reSyncFlag is also set, a second resync follows
			// right away.
			boolean isTestAstExists = astAnalysisMgr.isAstTestExists(astAssay.getBarCode());
			if(!isTestAstExists){
				//Test created for current assay
				createAnalysisEngineTest(astAssay);
				//RESync the test
				astAnalysisMgr.resync(astAssay.getBarCode(), orgCode,allReadings);
				isReanalysis = true;				
			}
			if (reSyncFlag) {
				astAnalysisMgr.resync(astAssay.getBarCode(), orgCode, allReadings);
			}
			
			// These three organism codes are analyzed as claimed with an empty organism code. The
			// property check below does the same for any unclaimed organism.
			if (orgCode.equals("LOWD") || orgCode.equals("NOID") || orgCode.equals("SLSH")) {
        // Analyze as though claimed, without an organism code.
				orgCode = "";
				isClaimed = true;
			}

			if (longIncubationWhenNotClaimed) {				
				if (!isClaimed) {
					// When longIncubationWhenNotClaimed is enabled, analyze an unclaimed organism as claimed without an organism code.
					orgCode = "";
					isClaimed = true;
				}
			}

			// A reanalysis sends only the barcode, so the engine works from its stored readings. A
			// first analysis sends just the last reading in the list; for example, with 12
			// readings it sends index 11.
			if (isReanalysis) {
				astResult = astAnalysisMgr.reAnalysis( astAssay.getBarCode(), orgCode, orgName, "",isClaimed, isCardEjected);
			} else {
				Reading currentReading = allReadings.get(allReadings.size() - 1);
				astResult = astAnalysisMgr.doAnalysis(
					astAssay.getBarCode(), orgCode, orgName, "", isClaimed, isCardEjected,	currentReading);
					
			}
			
			// A corrupted-database status becomes an AnalysisException. The catch below wraps it,
			// and doAnalysis then turns that cause into an alarm.
			if (astResult.statusInfo == ASTTestAnalysisMessageEnum.AST_TEST_DATABASE_IS_CORRUPTED) {
					logger.fatal("doAnalysis", "vitek_db database is corrupted: check ASTAnalysis.log");
					throw new AnalysisException(
						"JnaAstAnalysis doAnalysisForBarcode failed, barcode: " + astAssay.getBarCode()
							+ ", vitek_db database is corrupted: check ASTAnalysis.log");
			}

			// The status must be adjusted before createASTResult, because createASTResult sets the
			// call time from susResult.status.
			astResult.status = getTestStatus4AbnormalEject(astResult, astAssay);

			createASTResult(astAssay, astResult, shouldApplyGreaterThanMasking);
			
			TestStatusEnum testStatus = astResult.status;
			astAssay.setTestStatus(testStatus);

			// Steps run in this order: the card is ejected, the BioART rules are fired, and then
			// the isolate state is updated or the automatic preliminary flow is run.
			ejectAstCard(astAssay, testStatus);
			processBioARTAfterASTAnalysis(isolate, isUserRequestedPrelim);
			// A final or terminated status moves the isolate to ANALYSIS_COMPLETE or
			// ANALYSIS_NOT_COMPLETE, as decided by analysisComplete. A preliminary status goes to
			// the BioART preliminary handling instead.
			if(!testStatus.isPreliminary()){
				if (analysisComplete(astAssay)) {
					getIsolateBS().updateState(isolate, UpdateStateEventType.ANALYSIS_COMPLETE);
				} else {
					getIsolateBS().updateState(isolate, UpdateStateEventType.ANALYSIS_NOT_COMPLETE);
				}
			} else {
				if (testStatus.isPreliminary()) {
					autoExecutePreliminaryAnalysis(isolate);
				}
			}
			
			// Runs for every test status, after the state update.
			handleExpectedQCResults(isolate);
			
			logger.fine(astAnalysisTimer.log(": AST Analysis") +
				",  card barcode : " + astAssay.getBarCode() +
				", isolate state : " + isolate.getState() +
				", accession num: " + isolate.getAccessionNumber() +
				", org status : " + isolate.getOrganismStatus() +
				", org..." + orgCode + "...");

		} catch (Exception ex) {
			logger.fatal("doAnalysis", "Error while in doAnalysis", ex);
			throw new RuntimeSystemException(RuntimeSystemException.INTERNAL_ERROR_MESSAGE, ex);
		} finally {
			// The engine result is freed even when a later step fails, but only if the engine
			// actually returned one.
			if (astResult != null) {
				astAnalysisMgr.freeAstAnalysisResult(astResult);
			}
		}
	}

	protected void processBioARTAfterASTAnalysis(Isolate isolate, boolean isUserRequestedPrelim){
			// rule phase 1 always, phase 2 only when the preliminary was not requested by the user
			getIsolateBS().fireBioARTRules(isolate, 1, false);
			if(!isUserRequestedPrelim){
				getIsolateBS().fireBioARTRules(isolate, 2, false);
			}
	}

	/**
	 * Dispatches on the isolate's BioART preliminary state. Any other state, including null,
	 * leaves the isolate untouched.
	 */
	protected void autoExecutePreliminaryAnalysis(Isolate isolate) throws UpdateBSException{
		IsolateBioARTPrelimStateEnum bioARTPrelimState = isolate.getBioARTPrelimState();

		if(IsolateBioARTPrelimStateEnum.FORCE_FINAL_REQUESTED.equals(bioARTPrelimState)){
			executeBioARTAutoPrelimWithForceFinal(isolate);
		} else if(IsolateBioARTPrelimStateEnum.PRELIM_REQUESTED.equals(bioARTPrelimState)){
			executeBioARTAutoPrelimWithoutForceFinal(isolate);
		} else if(IsolateBioARTPrelimStateEnum.PRELIM_COMPLETE.equals(bioARTPrelimState)){
			// Once the preliminary is complete, drugs that still have insufficient data are only
			// relabeled; their status stays as it was.
			updatePrelimDrugsStatusAndMessage(isolate.getASTAssayList(), false, ASTDrugAnalysisMessageEnum.BIOART_DISCLAIMED);
		}
	}

	/**
	 * Forces every assay of the isolate to a final outcome. Drugs with insufficient data are
	 * terminated and relabeled, and every card is ejected. The event is then audited and the
	 * isolate marked ANALYSIS_COMPLETE. An audit failure stops the method before the state update.
	 */
	protected void executeBioARTAutoPrelimWithForceFinal(Isolate isolate) throws UpdateBSException{

		List<ASTAssay> assays = isolate.getASTAssayList();

		// update all preliminary drugs to final terminated
		updatePrelimDrugsStatusAndMessage(assays, true, ASTDrugAnalysisMessageEnum.AST_DRUG_TRM_INSUF_TIME_ANALYSIS);

		// eject cards if they are not ejected and set to final
		ejectCards(assays);
		try{
			// record the forced final in the session audit
			sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUser(),IsolateEventEnum.ISOLATE_FORCED_FINAL_BY_BIOART);
		}
		catch (RenSessionAuditBSException e){
			throw new UpdateBSException(e);
		}

		getIsolateBS().updateState(isolate, UpdateStateEventType.ANALYSIS_COMPLETE);

	}

	/**
	 * An assay that is neither FINAL nor ejected yet (it has no ejection time) is set to FINAL,
	 * and its call time is set to its elapsed time. Every assay in the list is then ejected and
	 * marked EJECTED, whatever its earlier state.
	 */
	protected void ejectCards(List<ASTAssay> assays) throws UpdateBSException{
		for(ASTAssay assay: assays){
		Date ejectionTime = assay.getEjectionTime();
				if(!TestStatusEnum.FINAL.equals(assay.getTestStatus()) && ejectionTime == null){
					assay.setTestStatus(TestStatusEnum.FINAL);
					ASTAssayResult astResult = assay.getResult();
					astResult.setCallTime( astResult.getElapsedTime() );
				}
				ejectCard(assay);
				assay.setCardStatus(CardStatusEnum.EJECTED);
		}
	}

	/**
	 * Marks the context as a preliminary request, relabels drugs with insufficient data, and
	 * reanalyzes the isolate's AES. If the result is valid, it sends and prints when those were
	 * requested. The state becomes PRELIM_COMPLETE whether or not the results are valid, but not
	 * when an exception is thrown.
	 */
	private void executeBioARTAutoPrelimWithoutForceFinal(Isolate isolate) throws UpdateBSException{

		IsolateContext context = new IsolateContext(isolate);
		context.setPrelimRequest(true);

		updatePrelimDrugsStatusAndMessage(isolate.getASTAssayList(), false, ASTDrugAnalysisMessageEnum.BIOART_DISCLAIMED);

		try{
			getIsolateBS().reAnalyzeIsolate(AnalysisTypeEnum.AES, context);

			boolean prelimResultValid = isPrelimResultValid(isolate);
			if(prelimResultValid){
				if(isolate.isBioARTPrelimBCISendRequested()){
					triggerAutoSendTOBCI(isolate);
				}

				// Printing is skipped when no lab report generator is injected. The print is
				// audited only after it succeeds.
				if(isolate.isBioARTPrelimPrintRequested() && labReportGenerator != null) {
					labReportGenerator.printLabReport(isolate);
					sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUser(),IsolateEventEnum.ISOLATE_LAB_REPORT_PRINTED_AS_PRELIMINARY);
				}

			}else{
				logger.info("Automatic preliminary analysis resulted in invalid results, result reporting steps skipped");
			}

			isolate.setBioARTPrelimState(IsolateBioARTPrelimStateEnum.PRELIM_COMPLETE);

		}
		catch (BSException | DataManagementCompositeException e) {
			throw new UpdateBSException((SystemException) e);
		}
	}

	/**
	 * Sends the isolate's preliminary results to BCI through the isolateBS field. The send is
	 * audited only when transferIsolateToBCI returns true.
	 */
	private void triggerAutoSendTOBCI(Isolate isolate) throws UpdateBSException{

		logger.info("Auto sending preliminary isolate due to BioART rule");
		boolean isolTransferred;
		try {
			isolTransferred = isolateBS.transferIsolateToBCI(isolate, true);
			if(isolTransferred){
				sessionAuditBS.addIsolateEntry(isolate, sessionAuditBS.getSystemUser(),IsolateEventEnum.ISOLATE_PRELIMINARY_RESULTS_SENT_TO_LIS);
			}
		} catch (DataManagementCompositeException | RenSessionAuditBSException e) {
			throw new UpdateBSException(e);
		}
	}

	/**
	 * Only results whose status info is AST_DRUG_PRM_INSUF_DATA change. Their message is replaced,
	 * and their status becomes TERMINATED only when updateDrugStatus is true.
	 */
	private void updatePrelimDrugsStatusAndMessage(List<ASTAssay> assayList, boolean updateDrugStatus, ASTDrugAnalysisMessageEnum drugAnalysisMessageEnum){
		for(ASTAssay assay: assayList){
			List<ASTAnalysisResult> allAnalysisResults = assay.getResult().getAnalysisResults();
			for(ASTAnalysisResult result: allAnalysisResults){
				if(result.getDrugStatusInfo().equals(ASTDrugAnalysisMessageEnum.AST_DRUG_PRM_INSUF_DATA)){
					if(updateDrugStatus){
						result.setDrugStatus(DrugStatusEnum.TERMINATED);
					}
					result.setDrugStatusInfo(drugAnalysisMessageEnum);
				}
			}
		}
	}

	/**
	 * Converts the isolate to AES isolate info and asks the validator to judge it. Data-access
	 * exceptions are rethrown as UpdateBSException.
	 */
	private boolean isPrelimResultValid(Isolate isolate) throws UpdateBSException{

		try {
			AESIsolateInfo isolateInfo = aesIsolateConverter.getAESIsolateInfo(isolate);
			PreliminaryResultsValidator validator = getPreliminaryResultsValidator();
			return validator.isIsolateResultValid(isolateInfo);
		}
		catch (RenDSInternalException | ReadDSException e) {
			throw new UpdateBSException((SystemException) e);
		}

	}

	private PreliminaryResultsValidator getPreliminaryResultsValidator() {
		if(preliminaryResultsValidator == null){
			preliminaryResultsValidator = new PreliminaryResultsValidator();
		}
		return preliminaryResultsValidator;
	}

	/**
	 * Lets a different validator be supplied in place of the lazily created default one.
	 */
	protected void setPreliminaryResultsValidator(
			PreliminaryResultsValidator preliminaryResultsValidator) {
		this.preliminaryResultsValidator = preliminaryResultsValidator;
	}

	/**
	 * Returns false for a normally ejected card. Otherwise it is true only for TERMINATED or
	 * FINAL, and only when no assay of the isolate is PRELIMINARY. For example, a FINAL AST card
	 * whose sibling assay is still PRELIMINARY gives false, and the isolate goes to
	 * ANALYSIS_NOT_COMPLETE.
	 */
	private boolean analysisComplete(ASTAssay astAssay) {
		TestStatusEnum testStatus = astAssay.getTestStatus();
		if (astAssay.isCardEjectedNormally()) {
			return false;
		} else if (TestStatusEnum.TERMINATED.equals(testStatus) || TestStatusEnum.FINAL.equals(testStatus)) {
			List<Assay> assays = astAssay.getIsolate().getAssays();
			for(Assay assay: assays) {
				if (TestStatusEnum.PRELIMINARY.equals(assay.getTestStatus())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * TERMINATED always ejects the card. FINAL ejects it only when the configured ejection time is
	 * HOUR_OF_CALL. Any other status leaves the card in place.
	 */
	private void ejectAstCard(ASTAssay astAssay, TestStatusEnum testStatus)
			throws UpdateBSException, ReadBSException {
		if (testStatus.equals(TestStatusEnum.TERMINATED)) {
			ejectCard(astAssay);
		} else if(testStatus.equals(TestStatusEnum.FINAL)) {
			if ( astConfigBS.getEjectionTimeEnum().equals(EjectTimeEnum.HOUR_OF_CALL)) {
				ejectCard(astAssay);
			}
		}
	}

	/**
     * Adjusts the test status when the card was not ejected normally.
     * @param susResult the analysis result
     * @param astAssay the assay of the card
     * @return new status
     */
    protected TestStatusEnum getTestStatus4AbnormalEject(ASTAnalysisMgr.ASTBioResult susResult, ASTAssay astAssay) {
        // Applies only when the card was not ejected normally. A terminated drug sets TERMINATED,
        // and the later check overrides it with FINAL. For example, drugs [TERMINATED, FINAL] give
        // FINAL. An empty drug array also gives FINAL, because both all-drug checks are true for
        // an empty array.
        TestStatusEnum newStatus = susResult.status;
        
        if( !astAssay.isCardEjectedNormally() ) {
            ASTAnalysisMgr.ASTDrugResult[] drugResults = susResult.drugResults;

			if(hasTerminatedDrug(drugResults)){
				newStatus = TestStatusEnum.TERMINATED;
			}
			// these 3 cases are when an abnormal eject status
			if( hasFinalDrugs(drugResults) || hasAllDisclaimedDrugs(drugResults)
				|| hasAllAbandonedDrugs(drugResults)) {
				newStatus = TestStatusEnum.FINAL;
			}
        }  
        
        return newStatus;
    }

	/**
	 * Returns true for an empty array, since no element fails the check.
	 */
	private boolean hasAllAbandonedDrugs(ASTAnalysisMgr.ASTDrugResult[] drugResults) {
		for (ASTAnalysisMgr.ASTDrugResult result : drugResults) {
			if (!DrugStatusEnum.ABANDONED.equals(result.status)) {
				return false;
			}
		}
		return true;
	}

	private boolean hasAllDisclaimedDrugs(ASTAnalysisMgr.ASTDrugResult[] drugResults) {
		for (ASTAnalysisMgr.ASTDrugResult result : drugResults) {
			if (!DrugStatusEnum.DISCLAIMED.equals(result.status)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true as soon as any single drug is FINAL.
	 */
	private boolean hasFinalDrugs(ASTAnalysisMgr.ASTDrugResult[] drugResults) {
		for (ASTAnalysisMgr.ASTDrugResult result : drugResults) {
			if (DrugStatusEnum.FINAL.equals(result.status)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasTerminatedDrug(ASTAnalysisMgr.ASTDrugResult[] drugResults) {
		for (ASTAnalysisMgr.ASTDrugResult result : drugResults) {
			if (DrugStatusEnum.TERMINATED.equals(result.status)) {
				return true;
			}
		}
		return false;

	}
	/**
	 * Create a test description in the Vitek AST subsystem
	 * 
	 * @param astAssay
	 *            an ASTAssay
	 */
	public void createAnalysisEngineTest(ASTAssay astAssay) throws AnalysisException{

		// Serialize access to the AST analysis engine
		synchronized (ASTAssayBSImpl.class) {

			// The lock is reentrant, so the call from innerDoAnalysis, which already holds it,
			// does not block. The card code comes from parsing the barcode, and an unparsable
			// barcode is thrown as a RuntimeSystemException.
			try {
				CardBarCode cbc = new CardBarCode(astAssay.getBarCode());

				astAnalysisMgr.createTest(cbc.getCardCode(), astAssay
						.getBarCode(), astAssay.getInoculationEpoch());

			} catch (InvalidCardBarcodeException ie) {
				throw new RuntimeSystemException(
						"Invalid bar code for AST analysis: createTest"
								+ astAssay.getBarCode(),
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
			}

		}
		// Logged after the lock has been released.
		logger.fine("Created card in AST Analysis engine for assay " + astAssay.getBarCode());
	}

	/**
	 * Provide access to the AST analysis engine
	 * 
	 * @return a reference to the AST analysis engine
	 */
	public ASTAnalysisMgr getAnalysisEngine() {
		return astAnalysisMgr;
	}
	
	/**
	 * Create a "Card Details" report.
	 * 
	 * @param astAssay a JavaBean persistence object
	 * @return a RendererParams object that captures the requested report
	 * @throws CreateBSException if any internal exceptions occur
	 */
	@Override
	public RendererParams createCardDetailsReport(final ASTAssay astAssay) throws CreateBSException {
		// A QC isolate uses the QC card-details session name. A missing handle is reported with
		// the handle message, and any other failure, including a null isolate, is reported as an
		// internal error.
		try {
			IReporting rptBS = BSLookupUtil.getReportingBS();
			
			ReportingSession rptSession = null;
			if(astAssay.getIsolate().isQCIsolate()) {
				rptSession = rptBS.getSession("QCASTCardDetailsReport");
			} else {
				rptSession = rptBS.getSession("ASTCardDetailsReport");
			}
			
			ExtractionResults extractResults = rptSession.getReportData(
		        new CardDetailsReportQuery(astAssay));
			
			return new DefaultRendererParams(extractResults);
			
		} catch (HandleUnavailableException ex) {
			throw new CreateBSException(
				"astAssayBO: " + astAssay.getId(), 
				new SystemMessage(CommonSystemMessageCode.UNABLE_TO_CREATE_BO_HANDLE),
				ex);	
		} catch (Exception ex) {
		    throw new CreateBSException(
		    		"astAssayBO: " + astAssay.getId(), 
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), 
					ex);
		}
	}
		
	@Override
	public RendererParams createCardLabReport(final ASTAssay astAssay) throws CreateBSException {
		// Every failure, including a lookup or extraction error, is rethrown as a
		// CreateBSException with the internal-error message.
		try {
			IReporting rptBS = BSLookupUtil.getReportingBS();
			
			ReportingSession rptSession = rptBS.getSession("RMILabReport");
			
			ExtractionResults extractResults = rptSession.getReportData(
		        new ResultReportQuery(astAssay));
			
			DefaultRendererParams drp = null;
			// The Enable21CFR config setting triggers inclusion of version data
			if (getGeneralConfigBS().getEnable21CFR()) {
				
				List<LabReport> labReports = astAssay.getIsolate().getLabReportList();
				
				// The lab report count is passed as both the version and the number of reports,
				// with auto-print off. For example, 3 existing lab reports pass 3 and 3.
				String versionData = createVersionData(labReports.size(), labReports.size(), false);
				
				drp = new DefaultRendererParams(extractResults, null, versionData);
			} else {
				
				drp = new DefaultRendererParams(extractResults);
			}
						
			return drp;
			
		} catch (Exception ex) {
			throw new CreateBSException(
					"Possible error during report creation", 
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR),
					ex);
		}
	}  
	
	private String createVersionData(int version, int numberOfReports, boolean isAutoPrint) {
		 
		
		// The printed-by name is the user currently logged in according to the session audit
		// service.
		String printedBy = sessionAuditBS.getLoggedInUsername();
		
		return new ResultReportUtil().createVersionData(version, numberOfReports, isAutoPrint, printedBy);
	}


	/**
	 * Copies the elapsed time and test status info first. On an abnormal eject with any final
	 * drug, or with every drug disclaimed (which includes no drugs at all), the status info
	 * becomes AST_TEST_NONE. The call time is set only for FINAL or TERMINATED.
	 */
	protected void createASTResult(ASTAssay astAssay, ASTAnalysisMgr.ASTBioResult susResult, boolean shouldApplyGreaterThanMasking) {
		ASTAssayResult astResult = astAssay.getResult();

		astResult.setElapsedTime(susResult.elapsedTime);
		ASTTestAnalysisMessageEnum testStatusInfo = susResult.statusInfo;
		ASTAnalysisMgr.ASTDrugResult[] drugResults = susResult.drugResults;

		astResult.setTestStatus(testStatusInfo);

        if (!astAssay.isCardEjectedNormally()) {

            if (hasFinalDrugs(drugResults) || hasAllDisclaimedDrugs(drugResults)) {
                astResult.setTestStatus(ASTTestAnalysisMessageEnum.AST_TEST_NONE);
            }
        }
        
        // set call time if final or terminated
        
        if (susResult.status == TestStatusEnum.FINAL || susResult.status == TestStatusEnum.TERMINATED) {
      		  astResult.setCallTime( susResult.elapsedTime );   
        }
        
		// Masking applies only when the caller asked for it and the AST configuration enables the
		// greater-than convention.
		boolean greaterThanConventionEnabled = shouldApplyGreaterThanMasking && astConfigBS.isGreaterConventionEnabled();
		// create DrugResults for the AST result
		for (ASTAnalysisMgr.ASTDrugResult drugResult : susResult.drugResults) {
			createASTResult(astResult, drugResult, greaterThanConventionEnabled);
		}		

		
		//below code sets the sort code for a result		
		List<KBDrug> astDrugList = new ArrayList<>();
		List<ASTAnalysisResult> analysisDrugResultList = astResult.getAnalysisResults();
		for (ASTAnalysisResult analysisDrugResult : analysisDrugResultList) {
			astDrugList.add(antibioticBS.getKBAntibioticForMnemo(analysisDrugResult.getDrug().getMnemo()));					
		}		
		KBDrug[] astDrugs = renAesAntibioticSorter.sort(astDrugList.toArray(new KBDrug[0]));
		HashMap<String,Integer> sortedASTDrugs = new HashMap<>();
		for (int i=0; i < astDrugs.length; i++) {
			sortedASTDrugs.put(astDrugs[i].getMnemo(),i);						
		}				
		for (ASTAnalysisResult unsorted : analysisDrugResultList) {
			unsorted.setSortCode(sortedASTDrugs.get(unsorted.getDrug().getMnemo()));
		}   
		
	}
	
	/**
	 * Finds or creates the persistent drug for the engine's drug code. If the assay result already
	 * has an entry for that drug, it is updated in place; otherwise a new entry is built.
	 */
	protected void createASTResult(ASTAssayResult astResult, ASTAnalysisMgr.ASTDrugResult drugResult, boolean greaterThanConventionEnabled) {
		KBDrug kbDrug = antibioticBS.getKBAntibioticForMnemo(drugResult.drugCode);
		RenDrug targetDrug = drugDa.findOrCreate(kbDrug);
		ASTAnalysisResult resultDrug = astResult.findAnalysisResult(targetDrug);
	
		DrugStatusEnum drugStatus = drugResult.status;

		// The engine's MIC value is narrowed to float before it is stored.
		float mic = (float) drugResult.micValue;
		RelationshipValueEnum relationshipValue = drugResult.theRelationshipValue;
		
		// Under the greater-than convention, a GREATER_THAN MIC is halved and marked JUSTGREATER.
		// For example, a greater-than value of 16 is stored as 8 with JUSTGREATER.
		if (greaterThanConventionEnabled && RelationshipValueEnum.GREATER_THAN.equals(relationshipValue)) {
			mic = mic/2f;
			relationshipValue = RelationshipValueEnum.JUSTGREATER;				
		}
		
		RenAesTherapeuticInterpretation categoryCall = drugResult.micResult;
		ASTDrugAnalysisMessageEnum drugStatusInfo = drugResult.statusInfo;

		
		if (resultDrug != null) {

			resultDrug.setDrugStatusInfo(drugStatusInfo);
			resultDrug.setDrugStatus(drugStatus);
			resultDrug.setMic(mic);
			resultDrug.setRelationshipOperator(relationshipValue);
			resultDrug.setCategoryCall(categoryCall);

		} else {
			// create a new DrugResult
			resultDrug = new ASTAnalysisResult();
			resultDrug.setDrugStatusInfo(drugStatusInfo);
			resultDrug.setDrugStatus(drugStatus);
			resultDrug.setMic(mic);
			resultDrug.setRelationshipOperator(relationshipValue);
			resultDrug.setCategoryCall(categoryCall);
			resultDrug.setDrug(targetDrug);
			
			// save the new result before adding it to the assay result
			HibernateUtil.getCurrentSession().save(resultDrug);
			astResult.getAnalysisResults().add(resultDrug);
		}
	}

	/**
	 * Deletes the test of the given card from the AST analysis engine.
	 * 
	 * @param barcode the card barcode to delete
	 * @throws AnalysisException because of the Jna wrapper
	 */
	public void deleteTest(String barcode) throws AnalysisException {
		// Takes the same class-wide lock as analysis, so a test is never deleted while an analysis
		// is running.
		synchronized(ASTAssayBSImpl.class) {
			astAnalysisMgr.deleteTest(barcode);
		}
	}
	


	/**
	 * Setters inject collaborators and none of them checks for null. astConfigBS must be set
	 * before a FINAL status or masking reaches ejectAstCard or createASTResult.
	 */
	public void setAstConfigBS(ASTConfigBS astConfigBS) {
		this.astConfigBS = astConfigBS;
	}

	public void setAntibioticBS(AntibioticBS antibioticBS) {
		this.antibioticBS = antibioticBS;
	}
	
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}
	
	public void setRenAesAntibioticSorter(RenAesAntibioticSorter renAesAntibioticSorter) {
		this.renAesAntibioticSorter = renAesAntibioticSorter;
	}

	public IsolateBS getIsolateBS() {
		return isolateBS;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	/**
	 * Returns the drug access object in use, which is either the default DrugDAImpl or the one set
	 * through setDrugDa.
	 */
	public DrugDA getDrugDa() {
		return drugDa;
	}

	public void setDrugDa(DrugDA drugDa) {
		this.drugDa = drugDa;
	}

	public void setAesIsolateConverter(AESIsolateConverter aesIsolateConverter) {
		this.aesIsolateConverter = aesIsolateConverter;
	}

	public void setLabReportGenerator(LabReportGenerator labReportGenerator) {
		this.labReportGenerator = labReportGenerator;
	}

	public void setAstAnalysisMgr(ASTAnalysisMgr astAnalysisMgr) {
		this.astAnalysisMgr = astAnalysisMgr;
	}

}
