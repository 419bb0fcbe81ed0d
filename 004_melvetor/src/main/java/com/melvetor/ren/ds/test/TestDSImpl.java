/*
 * Acts as a facade over the isolate and assay business services. Most methods turn a test handle
 * or SID into an Assay, hand the work to a business service, helper or populator, and return a
 * value object or renderer params. Write methods carry the isolate-lock and update-notification
 * annotations. They record isolate event history through the session audit service and may cut a
 * new lab report version through generateNewLabReport. Read methods run in read-only Spring
 * transactions. Business-service exceptions are mapped to the matching DS exception, and
 * unexpected runtime failures are wrapped in RenDSInternalException, some after a fatal log.
 */
package com.melvetor.ren.ds.test;

import com.melvetor.common.assay.value.CardCommentChangeInfo;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.aes.RenAesInterpretationCorrectionReason;
import com.melvetor.ren.aes.RenAesMICDiscrepancyDirection;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.AntibioticBS;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.bs.assay.ASTDrugReportingStatusHelper;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.AssayDeleter;
import com.melvetor.ren.bs.assay.GeneralCardInfoPopulator;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.assay.IDWellResultHelper;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.TestVOPopulator;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.isolate.change.IsolateChangerUtils;
import com.melvetor.ren.bs.isolate.change.LabIDCardChanger;
import com.melvetor.ren.bs.isolate.change.NumberCardChanger;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.IDOfflineWellResultInfo;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.WellNumberConstants;
import com.melvetor.ren.common.value.aes.AESCategoryCall;
import com.melvetor.ren.common.value.aes.AESDrugResult;
import com.melvetor.ren.common.value.aes.AESTestInfo;
import com.melvetor.ren.common.value.aes.DrugInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.aes.InterpretationCorrection;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.aes.MICResult;
import com.melvetor.ren.common.value.aes.Phenotype;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.aes.UnusualFinding;
import com.melvetor.ren.common.value.aes.UnusualResultActionEnum;
import com.melvetor.ren.common.value.aes.UnusualResultReasonEnum;
import com.melvetor.ren.common.value.isolate.ASTDetailedInfo;
import com.melvetor.ren.common.value.isolate.ASTResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.GeneralCardInfo;
import com.melvetor.ren.common.value.isolate.IDDetailedInfo;
import com.melvetor.ren.common.value.isolate.IDResultInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.MoreCardChangeClientInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.report.CardDetailReport;
import com.melvetor.ren.domain.report.CardDetailReportHelper;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.BiochemicalResult;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.domain.result.WellResults;
import com.melvetor.ren.domain.result.aes.AESUnusualResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.MICCorrection;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESResult;
import com.melvetor.ren.domain.result.aes.RenInterpretationCorrection;
import com.melvetor.ren.domain.util.DomainToVOUtil;
import com.melvetor.ren.ds.fmlait.FmlaItUploadMessageManagerDS;
import com.melvetor.ren.ds.hls.HlsUploadMessageManagerDS;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.aop.IsolateUpdateNotification;
import com.melvetor.ren.hibernate.aop.TimedExecution;
import com.melvetor.ren.hibernate.aop.TransactionalIsolateLock;
import com.melvetor.ren.id.RenBiochemical;
import com.melvetor.ren.id.RenIDWellDefinition;
import com.melvetor.ren.reporting.converters.ReportWritingException;
import com.melvetor.ren.reporting.extractor.query.QCCumulativeReportQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * implementation of TestDS, represents the Test DS Facade.
 * 
 */
public class TestDSImpl extends RenBaseBS implements TestDS, WellNumberConstants {

	/**
	 * Shared by every instance; used for fatal entries that some read and write paths log before
	 * they rethrow a runtime failure as RenDSInternalException.
	 */
	private static final CommonLogger logger = new CommonLogger(TestDSImpl.class.getName());
	
	/* spring injection */
	private TestVOPopulator testVOPopulator;
	/**
	 * These collaborators are set only through the public setters at the end of the class, and no
	 * method checks them for null, so each must be wired before the first method that uses it is
	 * called.
	 */
	private IsolateBS isolateBS;	
	private AssayBS assayBS;
	private ASTAssayBS astAssayBS;
	/**
	 * Finds an AST analysis result and reads or toggles its reporting flag, keyed by drug
	 * mnemonic, for the reporting-status and unusual-finding paths.
	 */
	private ASTDrugReportingStatusHelper astDrugReportingStatusHelper;
	private IDAssayBS idAssayBS;
	/**
	 * Writes isolate event history entries for the write paths and also supplies the logged-in
	 * user name recorded in them.
	 */
	private RenSessionAuditBS sessionAuditBS;
	private AESBS aesBS;
	/**
	 * Read only for its 21 CFR flag, which is the first gate in generateNewLabReport.
	 */
	private GeneralConfigBS generalConfigBS;
	private CardDefinitionBS cardDefinitionBS;
	/**
	 * Handed unchanged to the lab ID and isolate number card changers, which do the reassignment.
	 */
	private IsolateChangerUtils isolateChangerUtils;
	private AntibioticBS antibioticBS;
	private IDWellResultHelper idWellResultHelper;
	private SpecimenBS specimenBS;
	/**
	 * Called after a lab ID or isolate number change so the resulting isolate is sent out; the HLS
	 * manager below is called right after it with the same isolate.
	 */
	private FmlaItUploadMessageManagerDS fmlaItUploadMessageManagerDS;
	private HlsUploadMessageManagerDS hlsUploadMessageManagerDS;
	private GeneralCardInfoPopulator generalCardInfoPopulator;
	/**
	 * Turns a domain infection site key back into an InfectionSiteEnum, and supplies the "other"
	 * site used when building an unusual finding.
	 */
	private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;
	/**
	 * Carries out the whole deletion in deleteTest; this class only maps its exceptions.
	 */
	private AssayDeleter assayDeleter;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#changeInterpretation(com.melvetor.ren.hibernate.IsolateChildIDHandle,
	 *      java.lang.String, java.lang.String, java.lang.String, com.melvetor.ren.aes.RenAesTherapeuticInterpretation, boolean)
	 */
	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void changeInterpretation(IsolateChildIDHandle testHandle, String infectionSiteName, String infectionSiteKey, String drugSID,
	    RenAesTherapeuticInterpretation newCall, boolean isDeduced) throws UpdateDSException, RenDSInternalException {
		// The order of steps matters: the current call is read from the drug result before aesBS
		// applies the new one, so the audit entry can hold both the old and the new
		// interpretation.
		try {
			ASTAssay astAssay = (ASTAssay) (assayBS.getAssayById(testHandle.getId()));
			// The drug SID is resolved once; its key selects the AES result and the change, and
			// its name is recorded in the audit entry.
			KBDrug drug = (KBDrug) antibioticBS.getKBAntibioticForSID(drugSID);
			InfectionSite infectionSite = specimenBS.getInfectionSite(infectionSiteName, infectionSiteKey);

			// The same isDeduced flag is passed to this lookup and to the change below, so the old
			// value is read from the same result that gets changed.
			RenAESResult result = aesBS.getAESDrugResultForDrug(astAssay, drug.getKey(), isDeduced);
			// The category call map is keyed by the InfectionSite resolved from name and key
			// above. A site with no entry gives null here, and toString on that null later becomes
			// a RenDSInternalException.
			RenAesTherapeuticInterpretation oldValue = (RenAesTherapeuticInterpretation) result.getCategoryCall().get(infectionSite);

			aesBS.changeInterpretation(astAssay, infectionSite, drug.getKey(), newCall, isDeduced);

			// put in Isolate Event History
			// drug, oldInterpretation, newInterpretation
			String drugName = drug == null ? "" : drug.getName(); 
			// The event-specific values are passed in the order old interpretation, new
			// interpretation, drug name, each as the enum's toString form.
			sessionAuditBS.addAssayEntry(astAssay, getCurrentUserName(),
					IsolateEventEnum.CARD_CHANGE_ANTIBIOTIC_INTERPREATATION, 
					oldValue.toString(), newCall.toString(), drugName);

			// The lab report step comes last, after the change and the audit entry; it only
			// creates a new version when the 21 CFR, state and active/QC conditions in
			// generateNewLabReport all hold.
			Isolate isolate = astAssay.getIsolate();			
			generateNewLabReport(isolate);
		} catch (UpdateBSException ubsex) {
			throw new UpdateDSException(ubsex);
		} catch (SystemException sex) {
			throw new UpdateDSException(sex);
		} catch (RuntimeException rex) {
			logger.fatal("changeInterpretation", "couldn't set InterpretationCorrection to " + newCall.getCode() + "for drug = "
			    + drugSID, rex);
			throw new RenDSInternalException(rex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getAESTestInfo(java.lang.String)
	 */
	@SuppressWarnings("unchecked")
    @Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public AESTestInfo getAESTestInfo(String testSID) throws ReadDSException, RenDSInternalException {
		// testSID must be a decimal long; for example "1042" loads assay id 1042. A non-numeric
		// SID throws NumberFormatException, which is caught below like any other runtime failure.
		try {
			ASTAssay astAssay = (ASTAssay) astAssayBS.getAssayById(new Long(Long.parseLong(testSID)));
			// The observed drug results come from the assay's own result and are passed to the
			// overload, so both entry points build the VO the same way.
			List<RenAESObservedDrugResult> drugResults = astAssay.getResult().getObservedDrugResults();
			return getAESTestInfo(astAssay, drugResults);
		} catch (RuntimeException ex) {
			logger.fatal("getAESTestInfo", "couldn't get AES detailed info for testSID = " + testSID, ex);
			throw new RenDSInternalException(ex);
		}
	}
	
	/**
	 * Get the AESTestInfo object
	 * @param assayBO
	 * @param drugResults
	 * @return
	 * @throws ReadDSException
	 * @throws RenDSInternalException
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public AESTestInfo getAESTestInfo(ASTAssay assayBO, List<RenAESObservedDrugResult> drugResults) throws ReadDSException, RenDSInternalException{
	    // Stays null only if the populator throws, and in that case the method exits with the
	    // exception instead of returning.
	    AESTestInfo testInfo = null;
	    
	    // Catching Exception means every failure from the populator, checked or not, reaches the
	    // caller as RenDSInternalException.
	    try{
	        testInfo = testVOPopulator.getAESTestInfo(assayBO, drugResults);
	    }catch(Exception e){
	        throw new RenDSInternalException(e);
	    }

	    return testInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getMICPatternDiscrepancy(java.lang.String, java.lang.String)
	 */
	@SuppressWarnings({ "unchecked", "unused" })
    @Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public MICPatternDiscrepancy getMICPatternDiscrepancy(String testSID, String drugSID) throws ReadDSException, RenDSInternalException {

		// Stays null when aesBS finds no MIC correction for this drug, so callers must expect a
		// null result when there is no discrepancy.
		MICPatternDiscrepancy patternDiscrepancy = null;
		try {
			ASTAssay assay = (ASTAssay) astAssayBS.getAssayById(new Long(Long.parseLong(testSID)));
			KBDrug drug = (KBDrug) antibioticBS.getKBAntibioticForSID(drugSID);
			MICCorrection correction = aesBS.getMICPatternDiscrepancy(assay, drug);
			if (correction != null) {
				// The drug VO is built only when a correction exists, with the same false flag the
				// correction and unusual-finding reads also pass.
				DrugInfo drugInfo = testVOPopulator.createDrugInfo(assay, drug, false);
				// The value object combines three parts of the correction: the dilution count, the
				// direction of the discrepancy, and its resistance phenotypes converted to VOs
				// with summarized mnemonics.
				int dilutions = correction.getNumberOfDilutions();
				RenAesMICDiscrepancyDirection direction = correction.getDilutionDirection();
				Phenotype[] phenotypes = DomainToVOUtil.convertDomainToVOPhenotypesWithSummarizedMnemos(correction.getResistancePhenotypes());
				patternDiscrepancy = new MICPatternDiscrepancy(drugInfo, dilutions, direction, phenotypes);
			}
			return patternDiscrepancy;
		} catch (ReadBSException rbsex) {
			throw new ReadDSException(rbsex);
		} catch (RuntimeException ex) {
			logger.fatal("getMICPatternDiscrepancy", "couldn't get the MIC Pattern Discrepancy for drug:" + drugSID, ex);
			throw new RenDSInternalException(ex);
		}
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getInterpretationCorrection(java.lang.String, java.lang.String,
	 *      com.melvetor.ren.common.value.aes.InfectionSiteEnum)
	 */
	@SuppressWarnings("unchecked")
@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public InterpretationCorrection getInterpretationCorrection(String testSID, String drugSID, InfectionSiteEnum infectionSiteEnum)
	    throws ReadDSException, RenDSInternalException {

		try {
			Long testHandle = new Long(Long.parseLong(testSID));
			ASTAssay astAssay = (ASTAssay) astAssayBS.getAssayById(testHandle);
			KBDrug drug = (KBDrug) antibioticBS.getKBAntibioticForSID(drugSID);
			// The enum's name and key resolve the domain InfectionSite that keys the correction
			// and call maps read below.
			InfectionSite infectionSite = specimenBS.getInfectionSite(infectionSiteEnum.getName(), infectionSiteEnum.getKey());

			DrugInfo drugInfo = testVOPopulator.createDrugInfo(astAssay, drug, false);
			// The lookup passes false and casts the result to the observed type, so only the
			// observed drug result is examined here.
			RenAESObservedDrugResult drugResult = (RenAESObservedDrugResult) aesBS.getAESDrugResultForDrug(astAssay, drug.getKey(), false);

			RenInterpretationCorrection renInterpCorrection = null;
			InterpretationCorrection correction = null;

			// There is at most one correction per infection site. When none exists for this site
			// the method returns null and builds none of the VOs.
			renInterpCorrection = (RenInterpretationCorrection) drugResult.getInterpretationCorrection().get(infectionSite);
		
			if(renInterpCorrection != null){
				RenAesInterpretationCorrectionReason reason = renInterpCorrection.getCorrectionReason();
				// Missing AES and MIC guideline names become empty strings, so the VO never
				// receives null for either.
				String guideline = (renInterpCorrection.getAesGuidelineName() == null) ? "" : renInterpCorrection.getAesGuidelineName();
				String micGuideline = (renInterpCorrection.getMicGuidelineName() == null) ? "" : renInterpCorrection.getMicGuidelineName();

				// Two results are built for the same site from the same drug result: one from the
				// original AES category call and one from the MIC interpretation. Each carries a
				// MICResult holding only the relationship value.
				RenAesTherapeuticInterpretation aesCallEnum = (RenAesTherapeuticInterpretation) drugResult
				        .getOriginalAESCategoryCall().get(infectionSite);
				AESDrugResult aesResult = createAESDrugResultVO(drugResult, infectionSiteEnum, aesCallEnum);

				RenAesTherapeuticInterpretation micIntCallEnum = (RenAesTherapeuticInterpretation) drugResult.getInterpretation().get(
				        infectionSite);
				AESDrugResult micIntResult = createAESDrugResultVO(drugResult, infectionSiteEnum, micIntCallEnum);

				// The correcting-phenotypes map gets exactly one entry. Its key is the site enum
				// looked up again from the domain site's key, not the infectionSiteEnum argument.
				InfectionSiteEnum siteEnum = renAesInfectionSiteUtilities.getSiteByKey(infectionSite.getKey());
				Phenotype[] phenotypeVOs = DomainToVOUtil.convertDomainToVOPhenotypesWithSummarizedMnemos(renInterpCorrection.getCorrectingPhenotypes());
				Map<InfectionSiteEnum, Phenotype[]> correctingPhenotypes = new HashMap<InfectionSiteEnum, Phenotype[]>();
				correctingPhenotypes.put(siteEnum, phenotypeVOs);
				
				correction = new InterpretationCorrection(drugInfo, micIntResult, aesResult, reason, guideline, micGuideline, correctingPhenotypes);
			}
			
			return correction;
		} catch (ReadBSException rbsex) {
			throw new ReadDSException(rbsex);
		} catch (RuntimeException ex) {
			logger.fatal("getInterpretationCorrection", "couldn't get the InterpretationCorrectionsGenerator Correction for drug:"
			    + drugSID, ex);
			throw new RenDSInternalException(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getUnusualFinding(java.lang.String, java.lang.String)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public UnusualFinding getUnusualFinding(String testSID, String drugSID) throws ReadDSException, RenDSInternalException {

		try {
			Long handle = new Long(Long.parseLong(testSID));
			ASTAssay astAssay = (ASTAssay) astAssayBS.getAssayById(handle);
			KBDrug drug = (KBDrug) antibioticBS.getKBAntibioticForSID(drugSID);
			// Like the other reads, this asks for the non-deduced result and casts it to the
			// observed type.
			RenAESObservedDrugResult drugResult = (RenAESObservedDrugResult) aesBS.getAESDrugResultForDrug(astAssay, drug.getKey(), false);

			// Callers should only ask for drugs that carry an unusual result. The reason and
			// action are read from it with no null check, and a runtime failure here is wrapped as
			// RenDSInternalException.
			AESUnusualResult unusualResult = drugResult.getUnusualResult();
			DrugInfo drugInfo = testVOPopulator.createDrugInfo(astAssay, drug, false);
			UnusualResultReasonEnum reason = unusualResult.getReason();
			UnusualResultActionEnum action = unusualResult.getAction();

			// The drug result VO is placed under the "other" site with call NONE. Its MIC starts
			// with only the relationship value until the analysis result below fills it in.
			AESDrugResult drugResultVO = createAESDrugResultVO(drugResult, renAesInfectionSiteUtilities.getOtherSite(), RenAesTherapeuticInterpretation.NONE);
			
			// add the MIC result of the drug to the unusual finding
			List<ASTAnalysisResult> analysisResults = (List<ASTAnalysisResult>) astAssay.getResult().getAnalysisResults();
			// The analysis result is matched by drug mnemonic. When none matches, the VO keeps the
			// relationship-only MICResult set above.
			ASTAnalysisResult astAnalysisResult = (ASTAnalysisResult) astDrugReportingStatusHelper.getResultForDrug(analysisResults, drug
			        .getMnemo());
			if (astAnalysisResult != null) {
				// The MIC value and the relationship operator both come from the analysis result,
				// and they replace the MICResult created in createAESDrugResultVO.
				MICResult mic = new MICResult(astAnalysisResult.getMic(), astAnalysisResult.getRelationshipOperator());
				drugResultVO.setMicResult(mic);
			}

			UnusualFinding unusualFinding = new UnusualFinding(drugInfo, drugResultVO, reason, action);
			return unusualFinding;
		} catch (ReadBSException rbsex) {
			throw new ReadDSException(rbsex);
		} catch (RuntimeException ex) {
			logger.fatal("getUnusualFinding", "couldn't get the Unusual Finding for drug:" + drugSID, ex);
			throw new RenDSInternalException(ex);
		}
	}

	/**
	 * createAESDrugResultVO
	 * @param drugResult
	 * @param infectionSiteEnum
	 * @param callEnum
	 * @return
	 */
    private AESDrugResult createAESDrugResultVO(RenAESObservedDrugResult drugResult, InfectionSiteEnum infectionSiteEnum,
            RenAesTherapeuticInterpretation callEnum) {
        // Builds a result holding a single site-to-call entry. For example, the "other" site with
        // NONE gives the map {other=NONE}. The MICResult holds only the drug result's relationship
        // value, and callers that need the MIC set it afterwards.
        RelationshipValueEnum relValue = drugResult.getRelationshipValue();
        MICResult micResult = new MICResult(relValue);
        Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> categoryCallMap = new HashMap<InfectionSiteEnum, RenAesTherapeuticInterpretation>();
        categoryCallMap.put(infectionSiteEnum, callEnum);
        AESCategoryCall aesCall = new AESCategoryCall(categoryCallMap);
        AESDrugResult aesResult = new AESDrugResult(micResult, aesCall);
        return aesResult;
    }
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#createCumulativeReport(com.melvetor.common.value.BOHandle[], java.lang.String)
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createCumulativeReport(BOHandle[] tests, String searchCriteria) throws RenDSInternalException {
		// The reporting service is looked up on each call. The session is chosen by its name, and
		// the query is built from the given test handles and search criteria.
		try {
			IReporting rptBS = getReportingBS();
			ReportingSession rptSession = rptBS.getSession("QCCumulativeReport");
			ExtractionResults extractResults = rptSession.getReportData(new QCCumulativeReportQuery(tests, searchCriteria));
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			return drp;
		} catch (Exception ruex) {
			throw new RenDSInternalException("Error creating cumulative qc report.", new SystemMessage(
			    CommonSystemMessageCode.INTERNAL_ERROR), ruex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#createInventoryReport(com.melvetor.common.value.BOHandle[], java.lang.String)
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createInventoryReport(BOHandle[] tests, String searchCriteria) throws RenDSInternalException {
		try {
			IReporting rptBS = getReportingBS();
			// Uses the same query class as the cumulative report; only the reporting session name
			// differs.
			ReportingSession rptSession = rptBS.getSession("QCInventoryReport");
			ExtractionResults extractResults = rptSession.getReportData(new QCCumulativeReportQuery(tests, searchCriteria));
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			return drp;
		} catch (Exception ruex) {
			throw new RenDSInternalException("Error creating inventory qc report.", new SystemMessage(
			    CommonSystemMessageCode.INTERNAL_ERROR), ruex);
		}
	}

	/**
	 * Builds the card details report for an ID or AST assay.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams buildCardDetailsReport(Assay assay) throws CreateBSException {
		// The report builder is chosen by the assay's runtime type, with IDAssay tested first. Any
		// other type throws IllegalStateException, and a null assay fails both instanceof tests
		// and then fails on getClass.
		RendererParams rendererParams = null;
		// check if assayBO is a IDAssay
		if (assay instanceof IDAssay) {
			IDAssay idAssay = (IDAssay) assay;
			rendererParams = idAssayBS.createCardDetailsReport(idAssay);
		}
		// check if assayBO is a ASTAssay
		else if (assay instanceof ASTAssay) {
			ASTAssay astAssay = (ASTAssay) assay;
			rendererParams = astAssayBS.createCardDetailsReport(astAssay);
		} else {
			throw new IllegalStateException("unknown assay type: " + assay.getClass().getName());
		}
		return rendererParams;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#createCardDetailsReport(com.melvetor.common.value.BOHandle)
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createCardDetailsReport(BOHandle testHandle) throws CreateDSException, RenDSInternalException {
		// The handle must be an IDHandle; any other BOHandle type throws ClassCastException before
		// the try in the long overload is entered.
		IDHandle idTestHandle = (IDHandle) testHandle;
		return createCardDetailsReport(idTestHandle.getId());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#createCardDetailsReport(long)
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createCardDetailsReport(long id) throws CreateDSException, RenDSInternalException {
		RendererParams rendererParams = null;

		try {
			Assay assay = assayBS.getAssayById(id);

			Isolate isolate = assay.getIsolate();
			// A saved report is reused only for an isolate that is both inactive and QC and has a
			// stored report. For example, an inactive QC isolate with a stored report is served
			// from it, while an active QC isolate, or an inactive one without a stored report, is
			// rebuilt.
			boolean doBuildReport = true; // set to false to prevent
											// regeneration of the report.
			if (!isolate.isActive() && isolate.isQCIsolate()) {
				CardDetailReport cardDetailReport = isolate.getCardDetailReport();
				if (cardDetailReport != null) {
					CardDetailReportHelper reportHelper = new CardDetailReportHelper();
					rendererParams = reportHelper.getRendererParams(cardDetailReport);
					logger.fine("Using saved isolate detail report");
					doBuildReport = false;
				}
			}
			
			if (doBuildReport) {
				rendererParams = buildCardDetailsReport(assay);
			}
			return rendererParams;
		} catch (CreateBSException ex) {
			throw new CreateDSException(ex);
		} catch (ReportWritingException rex) {
			throw new RenDSInternalException("error during report generation", new SystemMessage(
			    CommonSystemMessageCode.INTERNAL_ERROR), rex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#createCardLabReport(com.melvetor.ren.hibernate.IsolateChildIDHandle)
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public RendererParams createCardLabReport(IsolateChildIDHandle testHandle) throws CreateDSException, RenDSInternalException {
		try {
			// Loaded through fetchAssay, so a subclass that overrides it changes where this method
			// and setTechName get the assay.
			Assay assay = fetchAssay(testHandle);

			// The same type dispatch as buildCardDetailsReport, but each branch returns the
			// business service's result directly.
			if (assay instanceof IDAssay) {
				IDAssay idAssay = (IDAssay) assay;
				return idAssayBS.createCardLabReport(idAssay);
			} else if (assay instanceof ASTAssay) {
				ASTAssay astAssay = (ASTAssay) assay;
				return astAssayBS.createCardLabReport(astAssay);
			} else {
				throw new IllegalStateException("unknown assayBO class type: " + assay.getClass().getName());
			}
		} catch (CreateBSException ex) {
			throw new CreateDSException(ex);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#setTechName(com.melvetor.ren.hibernate.IsolateChildIDHandle,
	 *      com.melvetor.ren.common.value.UserInfo)
	 */
	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setTechName(IsolateChildIDHandle testHandle, UserInfo techUserInfo) throws UpdateDSException, RenDSInternalException {
		try {
			// The audit failure and runtime failures are both mapped to RenDSInternalException;
			// the runtime case also gets the generic internal-error message.
			Assay assay = fetchAssay(testHandle);
			updateTechName(techUserInfo, assay);
		} catch (RenSessionAuditBSException ex) {
			throw new RenDSInternalException(ex);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException("unknown problem", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	protected void updateTechName(UserInfo techUserInfo, Assay assay) throws RenSessionAuditBSException {
		
		// Stored tech data counts as absent (null) only when both the user id and the name are
		// blank. For example, an id of "" and a name of null give null, so any non-null
		// techUserInfo differs and is written.
		UserInfo oldValue = (StringUtils.isBlank(assay.getTechUserId()) && StringUtils.isBlank(assay.getTechName())) ? 
				null : new UserInfo(assay.getTechUserId(), assay.getTechName());
		// ObjectUtils.equals accepts nulls on either side and otherwise relies on UserInfo.equals.
		// When nothing changed, no fields are set and no audit entry is written.
		if (!ObjectUtils.equals(oldValue, techUserInfo)) {
			// The assay stores the full name as the tech name and the user name as the tech user
			// id, the same pair used to build oldValue on the next call.
			assay.setTechName(techUserInfo.getFullName());
			assay.setTechUserId(techUserInfo.getUserName());
			sessionAuditBS.addAssayEntry(assay, getCurrentUserName(), 
					IsolateEventEnum.CARD_TECH_UPDATED, StringUtil.toStringDefaultEmpty(oldValue), StringUtil.toStringDefaultEmpty(techUserInfo), "");
		}
	}

	/**
	 * The single place setTechName and createCardLabReport load their assay by handle id;
	 * protected so a subclass can change that lookup.
	 */
	protected Assay fetchAssay(IsolateChildIDHandle testHandle) {
		return assayBS.getAssayById(testHandle.getId());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#setMultipleComments(com.melvetor.ren.hibernate.IsolateChildIDHandle,
	 *      java.util.List)
	 */
	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setMultipleComments(IsolateChildIDHandle isolateHandle, List<CardCommentChangeInfo> changes)
	    throws RenDSInternalException, UpdateDSException {
		// Changes are applied in list order, each through setComment with its own test handle. The
		// first exception stops the loop and propagates, so later entries are not applied by this
		// call.
		for (CardCommentChangeInfo commentChange : changes) {
			setComment(commentChange.getTestHandle(), commentChange.getCardComment());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#setComment(com.melvetor.ren.hibernate.IsolateChildIDHandle, java.lang.String)
	 */
	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setComment(IsolateChildIDHandle testHandle, String comment) throws UpdateDSException, RenDSInternalException {
		try {
			Assay assay = assayBS.getAssayById(testHandle.getId());
			String oldValue = assay.getComment();
			// An unchanged comment causes no write, no audit entry and no lab report attempt.
			if (!StringUtil.equals(oldValue, comment)) {
				assay.setComment(comment);
				Isolate isolate = assay.getIsolate();
				// The audit entry is written only for active or QC isolates, but the lab report
				// step below runs for every changed comment and applies its own conditions.
				if (isolate.isActive() || isolate.isQCIsolate()) {
					sessionAuditBS.addAssayEntry(assay, getCurrentUserName(), 
							IsolateEventEnum.CARD_COMMENT_UPDATED, oldValue, comment, "");
				}
				generateNewLabReport(isolate);
			}
		} catch (RenSessionAuditBSException ex) {
			throw new RenDSInternalException(ex);
		} catch (CreateBSException ex) {
			throw new UpdateDSException(ex);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException("unknown problem", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#modifyCardMoreInfo(com.melvetor.ren.hibernate.IsolateChildIDHandle,
	 *      com.melvetor.ren.common.value.isolate.MoreCardChangeClientInfo, java.lang.String)
	 */
	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void modifyCardMoreInfo(IsolateChildIDHandle testHandle, MoreCardChangeClientInfo moreCardInfo, String comment)
	    throws UpdateDSException, RenDSInternalException {

		// Tech name is set first and then the card comment, both read from moreCardInfo; each call
		// compares with the stored value and skips its work when nothing changed.
		setTechName(testHandle, moreCardInfo.getTechUserInfo());
		setComment(testHandle, moreCardInfo.getCardComment());

		// setTechName/setComment write the audit entries, so don't need to write them
		// here

	}

	/**
	 * The logged-in user's name, recorded by every audit entry written in this class.
	 */
	protected String getCurrentUserName() {
		return sessionAuditBS.getLoggedInUsername();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#setLabId(com.melvetor.ren.hibernate.IsolateChildIDHandle,
	 *      com.melvetor.ren.hibernate.IsolateChildIDHandle, java.lang.String, com.melvetor.common.value.BOHandle,
	 *      com.melvetor.common.value.BOHandle, boolean)
	 */
	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public IsolateChildIDHandle setLabId(IsolateChildIDHandle testHandle, IsolateChildIDHandle isolateHandle, String newLabId,
	    BOHandle orgModOverrideHandle, BOHandle benchOverrideHandle, boolean duplicate) throws RenDSInternalException,
	    UpdateDSException {
		// Unlike setIsolateNumber, this method has no try block, so runtime failures from the
		// lookup or the changer reach the caller unwrapped.
		Assay assay = assayBS.getAssayById(testHandle.getId());
		// PERFORM THE REASSIGN
		LabIDCardChanger changer = new LabIDCardChanger(new IDHandle(assay.getIsolate().getId()), assay, newLabId, isolateChangerUtils,
		    orgModOverrideHandle, benchOverrideHandle, duplicate);

		// The changer works from a handle to the assay's current isolate; getNewIsolate is read
		// only after change() has run.
		changer.change();
		Isolate newIsolate = changer.getNewIsolate();
		long id = newIsolate.getId();
		// The returned handle uses the new isolate's id for both id fields, plus its version, so
		// callers then address the isolate the card now belongs to.
		IsolateChildIDHandle newIsolateHandle = new IsolateChildIDHandle(id, id, newIsolate.getVersion());
		
		// Both upload managers are notified only after the change succeeded, FMLA first and HLS
		// second.
		fmlaItUploadMessageManagerDS.sendNewIsolate(newIsolate);
		hlsUploadMessageManagerDS.sendIsolateResults(newIsolate);
		
		return newIsolateHandle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#setIsolateNumber(com.melvetor.ren.hibernate.IsolateChildIDHandle,
	 *      com.melvetor.ren.hibernate.IsolateChildIDHandle, java.lang.String, com.melvetor.common.value.BOHandle,
	 *      com.melvetor.common.value.BOHandle, boolean)
	 */
	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public IsolateChildIDHandle setIsolateNumber(IsolateChildIDHandle testHandle, IsolateChildIDHandle isolateHandle,
	    String newIsolateNumber, BOHandle orgModOverrideHandle, BOHandle benchOverrideHandle, boolean duplicate)
	    throws RenDSInternalException, UpdateDSException {
		try {
			Assay assay = assayBS.getAssayById(testHandle.getId());

			// Built the same way as the lab ID changer, with the new isolate number in place of
			// the lab ID.
			NumberCardChanger changer = new NumberCardChanger(new IDHandle(assay.getIsolate().getId()), assay, newIsolateNumber, isolateChangerUtils,
			    orgModOverrideHandle, benchOverrideHandle, duplicate);

			changer.change();

			Isolate newIsolate = changer.getNewIsolate();
			long newIsolateId = newIsolate.getId();
			IsolateChildIDHandle newIsolateHandle = new IsolateChildIDHandle(newIsolateId, newIsolateId, newIsolate.getVersion());

			fmlaItUploadMessageManagerDS.sendNewIsolate(newIsolate);
			hlsUploadMessageManagerDS.sendIsolateResults(newIsolate);

			return newIsolateHandle;
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#ejectCard(com.melvetor.ren.hibernate.IsolateChildIDHandle)
	 */
	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public CardStatusEnum ejectCard(IsolateChildIDHandle testHandle) throws UpdateDSException, RenDSInternalException {
		try {
			Assay assay = assayBS.getAssayById(testHandle.getId());
			// The returned status comes from assayBS; the audit entry is written only after the
			// eject succeeded and records no old or new values.
			CardStatusEnum newStatus = assayBS.ejectCard(assay);

			sessionAuditBS.addAssayEntry(assay, getCurrentUserName(), 
					IsolateEventEnum.CARD_EJECTED_BY_USER_REQUEST);

			return newStatus;
		} catch (RenSessionAuditBSException ex) {
			throw new RenDSInternalException(ex);
		} catch (UpdateBSException ex) {
			throw new UpdateDSException(ex);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException("unknown problem", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#deleteTest(com.melvetor.ren.hibernate.IsolateChildIDHandle)
	 */
	@Override
	@TimedExecution
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void deleteTest(IsolateChildIDHandle testHandle) throws UpdateDSException, RenDSInternalException {
		try {
			// The assay is loaded and handed to the deleter in one step. Every business exception
			// it can raise becomes UpdateDSException, while audit and runtime failures become
			// RenDSInternalException.
			assayDeleter.deleteTest(assayBS.getAssayById(testHandle.getId()));
		} catch (ReadBSException ex) {
			throw new UpdateDSException(ex);
		} catch (DataManagementCompositeException ex) {
			throw new UpdateDSException(ex);
		} catch (DeleteBSException ex) {
			throw new UpdateDSException(ex);
		} catch (CreateBSException ex) {
			throw new UpdateDSException(ex);
		} catch (UpdateBSException ex) {
			throw new UpdateDSException(ex);
		} catch (RenSessionAuditBSException ex) {
			throw new RenDSInternalException(ex);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException("unknown problem", new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getIDDetailedInfo(com.melvetor.common.value.BOHandle)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IDDetailedInfo getIDDetailedInfo(BOHandle testHandle) throws ReadDSException, RenDSInternalException {
		try {
			// IDHandle.getId extracts the id from the generic handle; a non-ID assay fails the
			// cast and is logged and wrapped below.
			IDAssay idAssayBO = (IDAssay) assayBS.getAssayById(IDHandle.getId(testHandle));
			
			// get the ID lib version
			String idLibVersion = idAssayBS.getIDLibVersion();
			
			GeneralCardInfo generalCardInfo = generalCardInfoPopulator.getGeneralCardInfo(idAssayBO);
			// The arguments are positional and must stay in the constructor's order; the general
			// card info fields come first, then the library version, then the McFarland minimum
			// and maximum.
			IDDetailedInfo idDetailedInfo = new IDDetailedInfo(generalCardInfo.getTestHandle(), generalCardInfo.getCardLotNumber(),
					generalCardInfo.getBarCode(), generalCardInfo.getExpirationDate(), generalCardInfo.getInstSerialNumber(), 
					generalCardInfo.getInstName(), generalCardInfo.getCardName(), generalCardInfo.getFirstRead(),
					generalCardInfo.getFinalCall(), generalCardInfo.getCardEjected(), generalCardInfo.getLastPrinted(),
					generalCardInfo.getLastUploaded(), generalCardInfo.getTotalAnalysisTime(),
					generalCardInfo.getCassetteID(), generalCardInfo.getCassetteSlotNumber(), generalCardInfo.getCassetteCreationTime(),
					idLibVersion, generalCardInfo.getMcFarlandRangeMin(), generalCardInfo.getMcFarlandRangeMax());
			
			return idDetailedInfo;
			
		} catch (InvalidCardBarcodeException ex) {
			throw new ReadDSException(ex);
		} catch (ReadBSException ex) {
			throw new ReadDSException(ex);
		} catch (RuntimeException ruex) {
			logger.fatal("getIDDetailedInfo", "Error retrieving IDDetailedInfo", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getASTDetailedInfo(com.melvetor.common.value.BOHandle)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ASTDetailedInfo getASTDetailedInfo(BOHandle testHandle) throws ReadDSException, RenDSInternalException {
		try {
			ASTAssay astAssayBO = (ASTAssay) assayBS.getAssayById(IDHandle.getId(testHandle));
		
			// get the MIC/Int lib version
			String micIntVersion = astAssayBS.getMicIntVersion();
			// get the AES lib version
			String aesVersion = astAssayBS.getAESVersion();
			
			GeneralCardInfo generalCardInfo = generalCardInfoPopulator.getGeneralCardInfo(astAssayBO);
			ASTDetailedInfo astDetailedInfo = new ASTDetailedInfo(generalCardInfo.getTestHandle(), generalCardInfo.getCardLotNumber(),
					generalCardInfo.getBarCode(), generalCardInfo.getExpirationDate(), generalCardInfo.getInstSerialNumber(), 
					generalCardInfo.getInstName(), generalCardInfo.getCardName(), generalCardInfo.getFirstRead(),
					generalCardInfo.getFinalCall(), generalCardInfo.getCardEjected(), generalCardInfo.getLastPrinted(),
					generalCardInfo.getLastUploaded(), generalCardInfo.getTotalAnalysisTime(),
					generalCardInfo.getCassetteID(), generalCardInfo.getCassetteSlotNumber(), generalCardInfo.getCassetteCreationTime(), 
					micIntVersion, aesVersion, generalCardInfo.getMcFarlandRangeMin(), generalCardInfo.getMcFarlandRangeMax());
			
			return astDetailedInfo;
			
		} catch (InvalidCardBarcodeException ex) {
			// Only an invalid barcode maps to ReadDSException here; other runtime failures are
			// logged and wrapped as RenDSInternalException.
			throw new ReadDSException(ex);
		} catch (RuntimeException ruex) {
			logger.fatal("getASTDetailedInfo", "Error retrieving ASTDetailedInfo", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getIDResultInfo(com.melvetor.common.value.BOHandle)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IDResultInfo getIDResultInfo(BOHandle testHandle) throws ReadDSException, RenDSInternalException {
		// This entry point has no try block, so a wrong handle type or a failed cast surfaces as
		// an unwrapped runtime exception.
		IDHandle handle = (IDHandle) testHandle;

		IDAssay idAssay = (IDAssay) assayBS.getAssayById(handle.getId());
		return getIDResultInfo(idAssay);
	}

	/**
	 * 
	 * @param idAssay
	 * @return
	 */
	protected IDResultInfo getIDResultInfo(IDAssay idAssay) throws ReadDSException, RenDSInternalException {
		
		// The result starts with the card's own wells; any offline ancillary results are appended
		// after them.
		IDResultInfo idResultInfo = getIDResultInfoWellsOnly(idAssay);

		// get any offline ancillary tests
		List<OfflineAssayResult> offlineResults = idAssay.getOfflineAncillaryResults();
		
		// Arrays.asList gives a fixed-size list, so the wells are copied into an ArrayList before
		// the offline entries are added. For example, 20 wells plus 2 offline results give an
		// array of 22.
		if(!offlineResults.isEmpty()){
			List<IDWellResultInfo> offlineResultList = getOfflineResultsAsWellResults(offlineResults);
			IDWellResultInfo[] idWellResults = idResultInfo.getIdWellResults();
			List<IDWellResultInfo> wellResultList = new ArrayList<IDWellResultInfo>(Arrays.asList(idWellResults));
			wellResultList.addAll(offlineResultList);
			IDWellResultInfo[] wellInfos = wellResultList.toArray(new IDWellResultInfo[]{});
			idResultInfo.setIdWellResults(wellInfos);
		}

		return idResultInfo;
	}
	
	/**
	 * getOfflineResultsAsWellResults
	 * @param offlineResults
	 * @return
	 */
	private List<IDWellResultInfo> getOfflineResultsAsWellResults(List<OfflineAssayResult> offlineResults){
		List<IDWellResultInfo> offlineResultList = new ArrayList<IDWellResultInfo>();
		
		for(OfflineAssayResult offlineAssayResult : offlineResults){
			// The stored result value is mapped to a WellResultEnum through AbstractEnum's lookup.
			WellResultEnum reaction = (WellResultEnum) AbstractEnum.getEnum(WellResultEnum.class, offlineAssayResult.getResult());
			// offline well numbers start after the regular result wells:
			// the order is offset by 64.
			short wellNumber = (short)(offlineAssayResult.getOrder() + 64);
			offlineResultList.add(new IDOfflineWellResultInfo(offlineAssayResult.getCode(),
					offlineAssayResult.getName(), reaction, wellNumber));
		}

		return offlineResultList;
	}
	
	/**
	 * 
	 * @param idAssay
	 * @return
	 */
	protected IDResultInfo getIDResultInfoWellsOnly(IDAssay idAssay) throws ReadDSException, RenDSInternalException {
		try {
			List<IDWellResultInfo> wellResultInfoList = new ArrayList<IDWellResultInfo>();
			// Null entries in the helper's well results are skipped rather than reported.
			WellResults renWellResults = idWellResultHelper.getIDWellResults(idAssay);
			for (WellResult wellResult : renWellResults) {
				if (wellResult != null) {
					// Each reaction is normalized by calculateBiopatternResult, so only the four
					// positive and negative values reach the VO.
					WellResultEnum reaction = calculateBiopatternResult(wellResult.getResult());

					BiochemicalResult biolForCode = wellResult.getBiochemicalResult();
					int wellNumber = wellResult.getWellNumber();
					IDWellResultInfo wellResultInfo = new IDWellResultInfo(biolForCode.getMnemo(), biolForCode.getName(), reaction,
					    wellNumber);
					wellResultInfoList.add(wellResultInfo);
				}
			}
			// if results are empty, then get the well definitions
			if (wellResultInfoList.isEmpty()) {
				List<RenIDWellDefinition> wellDefinitions = cardDefinitionBS.getWellDefinitions(idAssay);
				for (RenIDWellDefinition wellDef : wellDefinitions) {
					WellResultEnum reaction = WellResultEnum.NONE;
					RenBiochemical biolForCode = wellDef.getBiochemical();
					IDWellResultInfo wellResult = new IDWellResultInfo(biolForCode.getMnemo(), biolForCode.getName(), reaction,
					    wellDef.getLocaWell());
					wellResultInfoList.add(wellResult);
				}
			}
			// An empty list after both passes still produces an IDResultInfo, holding an empty
			// array.
			IDResultInfo resultInfo = new IDResultInfo(wellResultInfoList.toArray(new IDWellResultInfo[] {}));
			return resultInfo;
		} catch (ReadBSException ex) {
			throw new ReadDSException(ex);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	/**
	 * Keeps positive and negative results, maps any other result to a normal negative.
	 */
	private WellResultEnum calculateBiopatternResult(WellResultEnum result) {
		// The result is compared with equals, so it must not be null. Any value other than the
		// four kept ones, NONE for example, is reported as NORMAL_NEGATIVE.
		if (result.equals(WellResultEnum.NORMAL_POSITIVE) || result.equals(WellResultEnum.QUESTION_POSITIVE)
		    || result.equals(WellResultEnum.NORMAL_NEGATIVE) || result.equals(WellResultEnum.QUESTION_NEGATIVE)) {
			return result;
		} else {
			return WellResultEnum.NORMAL_NEGATIVE;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getIDTestInfo(com.melvetor.common.value.BOHandle)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IDTestInfo getIDTestInfo(BOHandle testHandle) throws ReadDSException, RenDSInternalException {
		try {
			// Both the handle failure and runtime failures are wrapped as RenDSInternalException,
			// so this method never raises ReadDSException itself.
			IDAssay idAssay = (IDAssay) assayBS.getAssayById(IDHandle.getId(testHandle));
			return testVOPopulator.getIDTestInfo(idAssay);
		} catch (HandleUnavailableException ex) {
			throw new RenDSInternalException(ex);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getASTTestInfo(com.melvetor.common.value.BOHandle)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ASTTestInfo getASTTestInfo(BOHandle testHandle) throws ReadDSException, RenDSInternalException {
		// Loads the assay with no try block and delegates to the ASTAssay overload, which does the
		// exception wrapping.
		ASTAssay astAssay = (ASTAssay) assayBS.getAssayById(IDHandle.getId(testHandle));
		return getASTTestInfo(astAssay);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getASTTestInfo(ASTAssay)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ASTTestInfo getASTTestInfo(ASTAssay astAssay) throws ReadDSException, RenDSInternalException {
		ASTTestInfo retval = null;
		try {
			// Both runtime failures and ReadBSException from the populator become
			// RenDSInternalException.
			retval = testVOPopulator.getASTTestInfo(astAssay);
		} catch (RuntimeException ruex) {
			throw new RenDSInternalException(ruex);
		} catch (ReadBSException rbsEx) {
			throw new RenDSInternalException(rbsEx);
		}

		return retval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getASTResultInfo(com.melvetor.common.value.BOHandle)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ASTResultInfo getASTResultInfo(BOHandle testHandle) throws ReadDSException, RenDSInternalException {
		try {
			// Any runtime failure, including a handle that does not point to an AST assay, becomes
			// RenDSInternalException.
			ASTAssay astAssay = (ASTAssay) assayBS.getAssayById(IDHandle.getId(testHandle));
			return testVOPopulator.getASTResultInfo(astAssay);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#setDrugReportingStatus(com.melvetor.ren.hibernate.IsolateChildIDHandle, java.lang.String,
	 *      boolean)
	 */
	@Override
	@IsolateUpdateNotification
	@TransactionalIsolateLock
	public void setDrugReportingStatus(IsolateChildIDHandle astAssayHandle, String drugSID, boolean enableReporting)
	    throws UpdateDSException, RenDSInternalException {
		try {
			// The flag is changed directly on the assay's analysis results, matched by drug
			// mnemonic; unlike the other write paths, this one writes no audit entry and makes no
			// lab report attempt.
			ASTAssay astAssay = (ASTAssay) assayBS.getAssayById(astAssayHandle.getId());
			KBDrug drug = (KBDrug) antibioticBS.getKBAntibioticForSID(drugSID);
			List<ASTAnalysisResult> analysisResults = astAssay.getResult().getAnalysisResults();
			astDrugReportingStatusHelper.setDrugReportingStatus(analysisResults, drug.getMnemo(), enableReporting);
		} catch (UpdateBSException ex) {
			throw new UpdateDSException(ex);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.ds.test.TestDS#getDrugReportingStatus(com.melvetor.common.value.BOHandle, java.lang.String)
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public boolean getDrugReportingStatus(BOHandle astAssayHandle, String drugSID) throws ReadDSException, RenDSInternalException {
		try {
			// The status is read from the assay by the drug's mnemonic; an unknown SID or a failed
			// cast becomes RenDSInternalException.
			ASTAssay astAssay = (ASTAssay) assayBS.getAssayById(IDHandle.getId(astAssayHandle));
			KBDrug drug = (KBDrug) antibioticBS.getKBAntibioticForSID(drugSID);
			boolean reportingStatus = astDrugReportingStatusHelper.getDrugReportingStatus(astAssay, drug.getMnemo());
			return reportingStatus;
		} catch (ReadBSException ex) {
			throw new ReadDSException(ex);
		} catch (RuntimeException ex) {
			throw new RenDSInternalException(ex);
		}
	}

	/**
	 * 
	 * @param isolate
	 * @return
	 */
	private Isolate generateNewLabReport(Isolate isolate) throws CreateBSException {
	    // A new version is created only when all three hold: 21 CFR is enabled, the isolate is not
	    // PRELIMINARY, and it is active or QC. For example, with 21 CFR on and a PRELIMINARY
	    // isolate, null is returned; callers here ignore the return value.
	    if ( generalConfigBS.getEnable21CFR()
			    && !isolate.getState().equals(IsolateStateEnum.PRELIMINARY)
			    && (isolate.isActive() || isolate.isQCIsolate()) ) {
			    return isolateBS.createNewLabReportVersion(isolate);
	    }
	    return null;
	}
	
	/**
	 * Get the reporting business service.
	 * @return
	 */
	protected IReporting getReportingBS() {
        // Looked up through BSLookupUtil on each call rather than injected; protected so a
        // subclass can supply another reporting service.
        return BSLookupUtil.getReportingBS();
	}

	/**
	 * 
	 * @param assayBS
	 */
	public void setAssayBS(AssayBS assayBS) {
		// Main assay source for lookups by handle id across the read and write paths.
		this.assayBS = assayBS;
	}

	/**
	 * 
	 * @param astAssayBS
	 */
	public void setAstAssayBS(ASTAssayBS astAssayBS) {
		this.astAssayBS = astAssayBS;
	}

	/**
	 * 
	 * @param astDrugReportingStatusHelper
	 */
	public void setAstDrugReportingStatusHelper(ASTDrugReportingStatusHelper astDrugReportingStatusHelper) {
		this.astDrugReportingStatusHelper = astDrugReportingStatusHelper;
	}

	/**
	 * @param isolateBS
	 *            the isolateBS to set
	 */
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	/**
	 * @param idAssayBS
	 *            the idAssayBS to set
	 */
	public void setIdAssayBS(IDAssayBS idAssayBS) {
		this.idAssayBS = idAssayBS;
	}

	/**
	 * @param sessionAuditBS
	 *            the sessionAuditBS to set
	 */
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	/**
	 * @param aesBS
	 *            the aesBS to set
	 */
	public void setAesBS(AESBS aesBS) {
		this.aesBS = aesBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		// Needed before any path reaches generateNewLabReport, which reads the 21 CFR flag from
		// it.
		this.generalConfigBS = generalConfigBS;
		
	}

	/**
	 * @param cardDefinitionBS the cardDefinitionBS to set
	 */
	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	/**
	 * @param isolateChangerUtils the isolateChangerUtils to set
	 */
	public void setIsolateChangerUtils(IsolateChangerUtils isolateChangerUtils) {
		this.isolateChangerUtils = isolateChangerUtils;
	}

	/**
	 * @param antibioticBS
	 */
	public void setAntibioticBS(AntibioticBS antibioticBS) {
		this.antibioticBS = antibioticBS;
	}
	
	/**
	 * @param testVOPopulator
	 */
	public void setTestVOPopulator(TestVOPopulator testVOPopulator) {
		this.testVOPopulator = testVOPopulator;
	}
	
	/**
	 * @param bs
	 */
	public void setSpecimenBS(SpecimenBS bs) {
		// Resolves infection sites by name and key for the interpretation change and correction
		// reads.
		this.specimenBS = bs;
	}
	
	/**
	 * @param idWellResultHelper
	 */
	public void setIdWellResultHelper(IDWellResultHelper idWellResultHelper) {
		// Supplies the raw well results that getIDResultInfoWellsOnly normalizes.
		this.idWellResultHelper = idWellResultHelper;
	}

	/**
	 * @param generalCardInfoPopulator the generalCardInfoPopulator to set
	 */
	public void setGeneralCardInfoPopulator(GeneralCardInfoPopulator generalCardInfoPopulator) {
		this.generalCardInfoPopulator = generalCardInfoPopulator;
	}
	
	/**
	 * @param fmlaItUploadMessageManagerDS the fmlaItUploadMessageManagerDS to set
	 */
	public void setFmlaItUploadMessageManagerDS(FmlaItUploadMessageManagerDS fmlaItUploadMessageManagerDS) {
		this.fmlaItUploadMessageManagerDS = fmlaItUploadMessageManagerDS;
	}
	
	/**
	 * @param hlsUploadMessageManagerDS the hlsUploadMessageManagerDS to set
	 */
	public void setHlsUploadMessageManagerDS(HlsUploadMessageManagerDS hlsUploadMessageManagerDS) {
		this.hlsUploadMessageManagerDS = hlsUploadMessageManagerDS;
	}

	/**
	 * @param assayDeleter the assayDeleter to set
	 */
	public void setAssayDeleter(AssayDeleter assayDeleter) {
		this.assayDeleter = assayDeleter;
	}

	public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		// Used by getInterpretationCorrection and getUnusualFinding to map infection sites to
		// their enum form.
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}
}
