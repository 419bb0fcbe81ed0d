/*
 * Turns one isolate's report data into a single dom4j "IsolateInfo" element for result reports.
 * buildElements first writes flat attributes from the IsolateInfo, the per-report ConfigInfo and
 * the global general configuration. It then appends children from separate builders in a fixed
 * order: bioART AST messages, ID test, AST tests, validation summary, optional last-modified
 * audit, signatures, selected organism, a ConfigInfo element of feature flags, and the optional
 * DownloadOrg and IdOrg elements. Patient and specimen details are written only when demographics
 * are enabled outside industry mode, and the specimen is loaded through the isolate service.
 */
package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.pepito.value.ObjectNotFoundException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.util.PatientNameFormatter;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.ConfigInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.IsolateTypeEnum;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.share.date.RenDateUtil;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class IsolateInfoElemBuilder extends AbstractResultElemBuilder {
	private static final CommonLogger logger = new CommonLogger(IsolateInfoElemBuilder.class);
	private static final String BIOART_AST_MESSAGE = "bioartAstMessage";
	private static final String MESSAGE = "message";
	/**
	 * Configuration service looked up once per builder instance; it supplies the McFarland and
	 * breakpoint-category switches and the product version.
	 */
	private GeneralConfigBS oGeneralConfigBS = BSLookupUtil.getGeneralConfigBS();
	/**
	 * Used only by extractPatientInfo to load the Isolate entity; setIsolateBS can replace the
	 * looked-up instance.
	 */
	private IsolateBS oIsolateBS = BSLookupUtil.getIsolateBS();

	private static final long serialVersionUID = 1L;
	
	/**
	 * Builds:
	 * 	IsolateInfo
	 * 	IDTestInfo
	 * 	ASTTestInfo(s)
	 *  ValidationSummary
	 *  LastModified
	 */
	public Element[] buildElements(IsolateInfo oIsolateInfo, Assay oAssay, AESIsolateInfo oAESIsolateInfo, ConfigInfo oConfigInfo) throws SystemException, ObjectNotFoundException {
		Element oIsolateInfoElem = DocumentHelper.createElement("IsolateInfo");
		oIsolateInfoElem.addAttribute("labIDNum", oIsolateInfo.getLabIDNum());
		oIsolateInfoElem.addAttribute("isolateNum", oIsolateInfo.getIsolateNum());
		// A duplicate isolate reports the qualified-duplicate state whatever its stored state is.
		if (oIsolateInfo.isDuplicate()) {
			oIsolateInfoElem.addAttribute("isolateState", IsolateStateEnum.QUALIFIED_DUPLICATE.getFullLocalizedText());
		} else {
			oIsolateInfoElem.addAttribute("isolateState", oIsolateInfo.getIsolateState().getFullLocalizedText());
		}
		String orgOrigin = oIsolateInfo.getOrgOrigin().getCode();
		oIsolateInfoElem.addAttribute("OrgOrigin", orgOrigin);
		// alertStatus is "true" when the bioART alert flag is set and the empty string otherwise,
		// never "false".
		String alertStatus = "";
		if ( oIsolateInfo.isBioARTAlertFlag()) {
			alertStatus = "true";
		}
		oIsolateInfoElem.addAttribute("alertStatus", alertStatus);
		// The same test guards extractPatientInfo below, so name/ID and location/specimen
		// attributes appear together; missing provider info gives empty values rather than omitted
		// attributes.
		if (!oConfigInfo.isIndustryCustomer() && oConfigInfo.isDemographicsEnabled()) {
			PatientInfo oPatientInfo;
			String patientName;
			// The cast throws ClassCastException if the provider info is not a PatientInfo.
			oPatientInfo = (PatientInfo)oIsolateInfo.getProviderInfo();
			patientName = (oPatientInfo == null) ? "" : PatientNameFormatter.formatName(oPatientInfo.getFirstName(), oPatientInfo.getLastName());
			oIsolateInfoElem.addAttribute("patientName", patientName);
			oIsolateInfoElem.addAttribute("patientIDNum", (oPatientInfo == null) ? "" : oPatientInfo.getPatientId());
		}
		OrgModifierInfo oOrgQuantity = oIsolateInfo.getOrganismQuantity();
		// A null quantity yields an empty attribute, not a missing one.
		oIsolateInfoElem.addAttribute("organismQuantity", StringUtil.toStringDefaultEmpty((oOrgQuantity==null) ? "" : oOrgQuantity.getOrgQuantity()));
		logger.debug("buildElements", "organism qty extracted from isolate info: " + oOrgQuantity);
		if (oConfigInfo.isBenchEnabled()) {
			BenchInfo oBenchInfo = oIsolateInfo.getBench();
			oIsolateInfoElem.addAttribute("bench", oBenchInfo == null ? "" : oBenchInfo.getName());
		} 
		// These two switches come from the global general configuration, not from the per-report
		// ConfigInfo.
		GeneralConfiguration oGeneralConfig = oGeneralConfigBS.getGeneralConfiguration();
		if (oGeneralConfig.isMcFarlandEnabled()) {
			oIsolateInfoElem.addAttribute("mcfarland", oIsolateInfo.getMcFarlandEdit().getFormatValue());
		}
		if (oGeneralConfig.isEnableBreakpointCategory()) {
			oIsolateInfoElem.addAttribute("breakpointCategory", oIsolateInfo.getBreakpointCategory()==null ? "" : oIsolateInfo.getBreakpointCategory().getName());
		}
		oIsolateInfoElem.addAttribute("theIsolateStatus", getIsolateStatusString(oIsolateInfo.getIsolateStatus()));
		oIsolateInfoElem.addAttribute("bioARTComment", oIsolateInfo.getBioARTInternalComment());
		oIsolateInfoElem.addAttribute("bioARTExternalComment", oIsolateInfo.getBioARTExternalComment());
		oIsolateInfoElem.addAttribute("bioARTFilteredExternalComment", oIsolateInfo.getBioARTFilteredExternalComment());

		if (!oConfigInfo.isIndustryCustomer() && oConfigInfo.isDemographicsEnabled()) {
			extractPatientInfo(oIsolateInfoElem, oIsolateInfo);
		}
		// Each AST analysis message becomes its own child, placed ahead of the ID test children.
		addASTMessagesFromBioart(oIsolateInfo, oIsolateInfoElem);
		// Every child builder below may return null, which is treated as no elements; non-null
		// arrays are appended in their own order.
		IDTestInfoElemBuilder oIDTestInfoElemBuilder = new IDTestInfoElemBuilder();
		Element[] oIDElems = oIDTestInfoElemBuilder.buildElements(oIsolateInfo);
		if (oIDElems !=null) {
			for (int i=0; i<oIDElems.length;i++) {
				oIsolateInfoElem.add(oIDElems[i]);
			}
		}

		ASTTestInfoElemBuilder oASTTestInfoElemBuilder = new ASTTestInfoElemBuilder();
		Element[] oASTElems = oASTTestInfoElemBuilder.buildElements(oIsolateInfo, oAssay, oAESIsolateInfo);
		if (oASTElems !=null) {
			for (int i=0; i<oASTElems.length;i++) {
				oIsolateInfoElem.add(oASTElems[i]);
			}
		}

		ValidationSummaryElemBuilder oValElemBuilder = new ValidationSummaryElemBuilder();
		Element[] oValElems = oValElemBuilder.buildElements(oIsolateInfo, oAESIsolateInfo);
		if (oValElems !=null) {
			for (int i=0; i<oValElems.length;i++) {
				oIsolateInfoElem.add(oValElems[i]);
			}
		}

		// LastModified is added only with 21 CFR enabled; its builder returns an empty array when
		// no qualifying audit entry exists, adding nothing.
		if (oConfigInfo.is21CFREnabled()) {
			LastModifiedElemBuilder oLastUpdateBuilder = new LastModifiedElemBuilder();
			Element[] oLastUpdateElems = oLastUpdateBuilder.buildElements(oIsolateInfo.getIsolateHandle());
			if (oLastUpdateElems !=null) {
				for (int i=0; i<oLastUpdateElems.length;i++) {
					oIsolateInfoElem.add(oLastUpdateElems[i]);
				}
			}
		}
		
		SignatureElemBuilder oSigElemBuilder = new SignatureElemBuilder();
		Element[] oElems = oSigElemBuilder.buildElements(oIsolateInfo.getIsolateHandle(), oConfigInfo);
		if (oElems !=null) {
			for (int i=0; i<oElems.length;i++) {
				oIsolateInfoElem.add(oElems[i]);
			}
		}

		SelectedOrgElemBuilder oSelOrgElemBuilder = new SelectedOrgElemBuilder();
		Element[] oSelOrgElems = oSelOrgElemBuilder.buildElements(oIsolateInfo);
		if (oSelOrgElems !=null) {
			for (int i=0; i<oSelOrgElems.length;i++) {
				oIsolateInfoElem.add(oSelOrgElems[i]);
			}
		}
		
		// Flags are written as literal "true"/"false" strings; this element is appended after
		// SelectedOrg.
		Element oConfigInfoElem = DocumentHelper.createElement("ConfigInfo");
		boolean isInMode = oConfigInfo.isIndustryCustomer();
		oConfigInfoElem.addAttribute("isIndustryMode", (isInMode ? "true" : "false"));
		ComponentInfo oRootComponentInfo = oGeneralConfigBS.getProductVersionData();
		oConfigInfoElem.addAttribute("renaissanceVersion", oRootComponentInfo.getVersion());
		boolean is21CFREnabled = oConfigInfo.is21CFREnabled();
		oConfigInfoElem.addAttribute("is21CFREnabled", (is21CFREnabled ? "true" : "false"));
		boolean isBenchEnabled = oConfigInfo.isBenchEnabled();
		oConfigInfoElem.addAttribute("benchEnabled", (isBenchEnabled ? "true" : "false"));
		boolean isDemographicEnabled = oConfigInfo.isDemographicsEnabled();
		oConfigInfoElem.addAttribute("demographicEnabled", (isDemographicEnabled ? "true" : "false"));
		boolean isSRFEnabled = oConfigInfo.isSRFEnabled();
		oConfigInfoElem.addAttribute("srfEnabled", (isSRFEnabled ? "true" : "false"));
		boolean isSignatureEnabled = oConfigInfo.isElectronicSignatureEnabled();
		oConfigInfoElem.addAttribute("signatureEnabled", (isSignatureEnabled ? "true" : "false"));
		boolean isSuppressChartReportMICForTherapeuticCorrection = oIsolateInfo.isSuppressChartReportMICForTherapeuticCorrection();
		// These two suppression attributes go on the IsolateInfo element, not ConfigInfo, and only
		// when set, so each is either "true" or absent.
		if (oIsolateInfo.isSuppressChartReportMICForTherapeuticCorrection()) {
			oIsolateInfoElem.addAttribute("hasSuppressedChartReportMicsForTheraCorr",
					(isSuppressChartReportMICForTherapeuticCorrection ? "true" : "false"));
		}
		boolean isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection = oIsolateInfo.isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection();
		if (oIsolateInfo.isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection()) {
			oIsolateInfoElem.addAttribute("hasSuppressedChartReportMicsForBioCorrWithTheraCorr",
					(isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection ? "true" : "false"));
		}
		oIsolateInfoElem.add(oConfigInfoElem);
		

		// DownloadOrg is appended before IdOrg; each is independent of the other.
		if (shouldShowDownloadOrganism(oIsolateInfo)) {
			oIsolateInfoElem.add(buildDownloadedOrganismElem(oIsolateInfo));
		}
		
		if (shouldShowIdOrganism(oIsolateInfo)) {
			oIsolateInfoElem.add(buildIdOrganismElem(oIsolateInfo));
		} 
		// Always a one-element array holding the assembled IsolateInfo element.
		return new Element[] { oIsolateInfoElem };
	}

	/**
	 * An empty message list adds no children.
	 */
	private void addASTMessagesFromBioart(IsolateInfo oIsolateInfo, Element oIsolateInfoElem) {
		for(String bioArtMessage : oIsolateInfo.getASTAnalysisMessages()){
			Element bioArtASTMessageElement = DocumentHelper.createElement(BIOART_AST_MESSAGE);
			bioArtASTMessageElement.addAttribute(MESSAGE, bioArtMessage);
			oIsolateInfoElem.add(bioArtASTMessageElement);
		}
	}

	/**
	 * Always writes five attributes, each empty when there is no patient info or no specimen; with
	 * patient info it loads the Isolate by the id in its handle, and ObjectNotFoundException
	 * propagates to buildElements.
	 */
	private void extractPatientInfo(Element oIsolateInfoElem,
			IsolateInfo oIsolateInfo) throws ObjectNotFoundException {
		String patientLocation = "";
		String physician = "";
		String collectionDateString = "";
		String collectionTimeString = "";
		String specimenSource = "";
		Isolate oIsolate;
		Specimen oSpecimen;
		PatientInfo oPatientInfo = (PatientInfo)oIsolateInfo.getProviderInfo();
		if (oPatientInfo != null) {
			patientLocation = oPatientInfo.getLocation();
			physician = oPatientInfo.getPhysicianName();
			oIsolate = oIsolateBS.getIsolate(IDHandle.getId(oIsolateInfo.getIsolateHandle()));
			oSpecimen = oIsolate.getSpecimen();
			if (oSpecimen != null) {
				// The collection date is written in ISO format through RenDateUtil; a null date or
				// time stays empty.
				if (oSpecimen.getCollectionDate() != null)
					collectionDateString = RenDateUtil.getISOFormat(oSpecimen.getCollectionDate());
				if (oSpecimen.getCollectionTimeString() != null)
					collectionTimeString = oSpecimen.getCollectionTimeString();
				specimenSource = oSpecimen.getSource();
			}	
		}
		oIsolateInfoElem.addAttribute("patientLocation", patientLocation);
		oIsolateInfoElem.addAttribute("physician", physician);
		oIsolateInfoElem.addAttribute("specimenCollectionDate", collectionDateString);
		oIsolateInfoElem.addAttribute("specimenCollectionTime", collectionTimeString);
		oIsolateInfoElem.addAttribute("specimenSource", specimenSource);
	}
	
	/**
	 * The IdOrg element is shown for ID/AST isolates whose organism
	 * does not come from the ID test.
	 */
	protected boolean shouldShowIdOrganism(IsolateInfo oIsolateInfo) {
		OrganismSourceEnum oOrigin = oIsolateInfo.getOrgOrigin();
		// True only for ID_AST isolates whose origin is not ID; for example an ID_AST isolate with
		// origin ID, or any isolate of another type, gets no IdOrg.
		return IsolateTypeEnum.ID_AST.equals(oIsolateInfo.getIsolateType()) && ! OrganismSourceEnum.ID.equals(oOrigin);
	}

	protected Element buildIdOrganismElem(IsolateInfo oIsolateInfo) {
		Element elem = DocumentHelper.createElement("IdOrg");
		IDTestInfo oIDInfo = oIsolateInfo.getIdTest();
		// Card name, confidence and bio pattern come from the ID test and its results; full name
		// and probability come from the isolate.
		elem.addAttribute("type", oIDInfo.getCardName());
		elem.addAttribute("orgFullName", oIsolateInfo.getIdOrganism());
		elem.addAttribute("confidence", oIDInfo.getIdResults().getConfidenceLevel());
		elem.addAttribute("bioPattern", oIDInfo.getIdResults().getBioPattern());
		elem.addAttribute("pctProbability", oIsolateInfo.getOrganismProbability());
		return elem;
	}

	/**
	 * The DownloadOrg element is shown when downloaded organisms exist that
	 * differ from the isolate's organism source.
	 */
	protected boolean shouldShowDownloadOrganism(IsolateInfo oIsolateInfo) {
		OrganismSourceEnum oOrigin = oIsolateInfo.getOrgOrigin();
		// Example: origin not a download source with one valid download organism shows the
		// element; origin a download source with exactly one shows nothing; two or more always
		// show it.
		return (!oOrigin.isDownloadSource() && oIsolateInfo.getValidBciOrganismInfos().size() > 0) ||
				(oIsolateInfo.getValidBciOrganismInfos().size() > 1);
	}
	protected Element buildDownloadedOrganismElem(IsolateInfo oIsolateInfo) {
		List<BCIOrganismInfo> vOrgShortNames = oIsolateInfo.getValidBciOrganismInfos();
		Element oDownloadedOrgElem = DocumentHelper.createElement("DownloadOrg");
		String origin = oIsolateInfo.getOrgOrigin().getCode();
		String isolateOrg = oIsolateInfo.getIsolateOrganism()==null ? "" : oIsolateInfo.getIsolateOrganism().getOrgCode();
		String sNames = "";
		String lastSource = "";
		for (BCIOrganismInfo info : vOrgShortNames) {
			// skip the organism already selected for the isolate
			if (origin.equals(info.getOrgOrigin().getCode())  && isolateOrg.equals(info.getOrganismInfo().getOrgCode())) {
				continue;
			}
	        // lastSource is set only when the first name is added, so it holds the origin code of
	        // the first listed organism; e.g. entries A (origin X, selected), B (origin Y), C
	        // (origin Z) give "B, C" and OrgOrigin Y.
	        if (!sNames.isEmpty()) {
	        	sNames += ", ";
	        } else {
        		lastSource = info.getOrgOrigin().getCode();
	        }
	        sNames += info.getOrganismInfo().getOrgShortName() ;
		 } 
		// If every entry was skipped, both attributes are empty strings.
		oDownloadedOrgElem.addAttribute("orgFullName", sNames);
		oDownloadedOrgElem.addAttribute("OrgOrigin", lastSource);
		
		return oDownloadedOrgElem;
	}


	/**
	 * @param oIsolateBS the oIsolateBS to set
	 */
	public void setIsolateBS(IsolateBS oIsolateBS) {
		this.oIsolateBS = oIsolateBS;
	}

}
