/*
 * Builds a dom4j "IsolateInfo" element for one isolate. Its attributes come from the isolate's
 * state, origin, patient and specimen data, bench, McFarland and breakpoint settings. Child
 * elements from separate builders follow for ID tests, AST tests, validation summary,
 * last-modified, signature and selected organism, then a ConfigInfo child and optional downloaded
 * and ID organism children. Which parts appear depends on the flags in the ConfigInfo passed in
 * and on the GeneralConfiguration read from the general config service on every call. Patient and
 * specimen details are reloaded through the isolate service using the isolate's handle.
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Builds the isolate info XML Element for the XMLRequest
 *
 */
public class IsolateInfoElemBuilder extends AbstractResultElemBuilder {

    private static final long serialVersionUID = 1L;

    /**
     * Element name used for each BioART AST analysis message; the text goes in the MESSAGE
     * attribute.
     */
    private static final String BIOART_AST_MESSAGE = "bioartAstMessage";

    private static final String MESSAGE = "message";

    private static final CommonLogger logger = new CommonLogger(IsolateInfoElemBuilder.class);

    /**
     * Both services are looked up once per builder instance; setIsolateBS can replace the isolate
     * service afterwards.
     */
    private GeneralConfigBS generalConfigBS = BSLookupUtil.getGeneralConfigBS();

    private IsolateBS isolateBS = BSLookupUtil.getIsolateBS();

    /**
     * Assembles the element in a fixed order: plain attributes, BioART message children, builder
     * children, ConfigInfo, then organism children. It always returns a one-element array holding
     * the IsolateInfo element.
     */
    public Element[] buildElements(IsolateInfo isolateInfo, Assay assay, AESIsolateInfo aesIsolateInfo, ConfigInfo configInfo) throws SystemException,
            ObjectNotFoundException {

        Element isolateInfoElem = DocumentHelper.createElement("IsolateInfo");
        isolateInfoElem.addAttribute("labIDNum", isolateInfo.getLabIDNum());
        isolateInfoElem.addAttribute("isolateNum", isolateInfo.getIsolateNum());

        // The duplicate flag takes precedence over the isolate's own state, so a duplicate is
        // always reported as a qualified duplicate.
        if (isolateInfo.isDuplicate()) {
            isolateInfoElem.addAttribute("isolateState", IsolateStateEnum.QUALIFIED_DUPLICATE.getFullLocalizedText());
        } else {
            isolateInfoElem.addAttribute("isolateState", isolateInfo.getIsolateState().getFullLocalizedText());
        }
        // The organism origin is dereferenced with no null check, here and in both shouldShow
        // methods, so the isolate must carry an origin.
        String orgOrigin = isolateInfo.getOrgOrigin().getCode();
        isolateInfoElem.addAttribute("OrgOrigin", orgOrigin);
        // The alert attribute is "true" when the flag is set and an empty string otherwise, never
        // "false".
        String alertStatus = "";
        if (isolateInfo.isBioARTAlertFlag()) {
            alertStatus = "true";
        }
        isolateInfoElem.addAttribute("alertStatus", alertStatus);

        // Patient attributes are written only for non-industry customers with demographics
        // enabled; the same condition gates extractPatientInfo below.
        if (!configInfo.isIndustryCustomer() && configInfo.isDemographicsEnabled()) {
            // The provider info is cast to PatientInfo whenever this branch runs; a null provider
            // gives empty name and ID attributes.
            PatientInfo patientInfo = (PatientInfo) isolateInfo.getProviderInfo();

            String patientName = patientInfo == null ? "" : PatientNameFormatter.formatName(patientInfo.getFirstName(),
                    patientInfo.getLastName());

            isolateInfoElem.addAttribute("patientName", patientName);

            isolateInfoElem.addAttribute("patientIDNum", patientInfo == null ? "" : patientInfo.getPatientId());
        }

        OrgModifierInfo organismQuantity = isolateInfo.getOrganismQuantity();
        // A missing quantity becomes an empty string rather than the attribute being left out.
        isolateInfoElem.addAttribute("organismQuantity", StringUtil.toStringDefaultEmpty(organismQuantity == null ? ""
                : organismQuantity.getOrgQuantity()));
        logger.debug("buildElements", "organism qty extracted from isolate info: " + organismQuantity);

        // The bench attribute exists only when benches are enabled; an isolate with no bench then
        // gets an empty value.
        if (configInfo.isBenchEnabled()) {
            BenchInfo benchInfo = isolateInfo.getBench();
            isolateInfoElem.addAttribute("bench", benchInfo == null ? "" : benchInfo.getName());
        }
        GeneralConfiguration generalConfig = generalConfigBS.getGeneralConfiguration();
        if (generalConfig.isMcFarlandEnabled()) {
            // The McFarland edit is used without a null check whenever McFarland is enabled in the
            // general configuration.
            isolateInfoElem.addAttribute("mcfarland", isolateInfo.getMcFarlandEdit().getFormatValue());
        }
        if (generalConfig.isEnableBreakpointCategory()) {
            isolateInfoElem.addAttribute("breakpointCategory",
                    isolateInfo.getBreakpointCategory() == null ? "" : isolateInfo.getBreakpointCategory().getName());
        }

        isolateInfoElem.addAttribute("theIsolateStatus", getIsolateStatusString(isolateInfo.getIsolateStatus()));

        isolateInfoElem.addAttribute("bioARTComment", isolateInfo.getBioARTInternalComment());
        isolateInfoElem.addAttribute("bioARTExternalComment", isolateInfo.getBioARTExternalComment());
        isolateInfoElem.addAttribute("bioARTFilteredExternalComment", isolateInfo.getBioARTFilteredExternalComment());

        if (!configInfo.isIndustryCustomer() && configInfo.isDemographicsEnabled()) {
            extractPatientInfo(isolateInfoElem, isolateInfo);
        }

        // Message elements are added before any test children, so they come first in document
        // order.
        addASTMessagesFromBioart(isolateInfo, isolateInfoElem);

        // id tests
        Element[] idElems = new IDTestInfoElemBuilder().buildElements(isolateInfo);
        if (idElems != null) {
            for (int i = 0; i < idElems.length; i++) {
                isolateInfoElem.add(idElems[i]);
            }
        }

        // ast tests
        Element[] astElems = new ASTTestInfoElemBuilder().buildElements(isolateInfo, assay, aesIsolateInfo);
        if (astElems != null) {
            for (int i = 0; i < astElems.length; i++) {
                isolateInfoElem.add(astElems[i]);
            }
        }

        // validation summary
        Element[] validationElems = new ValidationSummaryElemBuilder().buildElements(isolateInfo, aesIsolateInfo);
        if (validationElems != null) {
            for (int i = 0; i < validationElems.length; i++) {
                isolateInfoElem.add(validationElems[i]);
            }
        }

        // Last modified info
        if (configInfo.is21CFREnabled()) {
            Element[] lastModifiedElems = new LastModifiedElemBuilder().buildElements(isolateInfo.getIsolateHandle());
            if (lastModifiedElems != null) {
                for (int i = 0; i < lastModifiedElems.length; i++) {
                    isolateInfoElem.add(lastModifiedElems[i]);
                }
            }
        }

        Element[] elems = new SignatureElemBuilder().buildElements(isolateInfo.getIsolateHandle(), configInfo);
        if (elems != null) {
            for (int i = 0; i < elems.length; i++) {
                isolateInfoElem.add(elems[i]);
            }
        }

        // selected org
        Element[] selectedOrgElems = new SelectedOrgElemBuilder().buildElements(isolateInfo);
        if (selectedOrgElems != null) {
            for (int i = 0; i < selectedOrgElems.length; i++) {
                isolateInfoElem.add(selectedOrgElems[i]);
            }
        }

        // General Information regarding the isolate
        Element configInfoElem = DocumentHelper.createElement("ConfigInfo");
        boolean isIndustryMode = configInfo.isIndustryCustomer();
        configInfoElem.addAttribute("isIndustryMode", isIndustryMode ? "true" : "false");

        // The product version comes from the general config service, not from the passed
        // ConfigInfo.
        ComponentInfo root = generalConfigBS.getProductVersionData();
        configInfoElem.addAttribute("renaissanceVersion", root.getVersion());

        boolean is21CFREnabled = configInfo.is21CFREnabled();
        configInfoElem.addAttribute("is21CFREnabled", is21CFREnabled ? "true" : "false");

        boolean benchEnabled = configInfo.isBenchEnabled();
        configInfoElem.addAttribute("benchEnabled", benchEnabled ? "true" : "false");

        boolean demographicEnabled = configInfo.isDemographicsEnabled();
        configInfoElem.addAttribute("demographicEnabled", demographicEnabled ? "true" : "false");

        boolean srfEnabled = configInfo.isSRFEnabled();
        configInfoElem.addAttribute("srfEnabled", srfEnabled ? "true" : "false");

        boolean singatureEnabled = configInfo.isElectronicSignatureEnabled();
        configInfoElem.addAttribute("signatureEnabled", singatureEnabled ? "true" : "false");

        // Altered Antimicrobial Susceptibility Values Indication
        // does the isolate have suppressed ChartReport MICs for therapeutic correction?
        boolean hasSuppressedChartReportMICsForTherapeuticCorrection = isolateInfo.isSuppressChartReportMICForTherapeuticCorrection();
        // The attribute is written only when the flag is true, so its value is always "true";
        // consumers must read a missing attribute as false.
        if (isolateInfo.isSuppressChartReportMICForTherapeuticCorrection()) {
            // These suppression attributes go on the IsolateInfo element, not on ConfigInfo.
            isolateInfoElem.addAttribute("hasSuppressedChartReportMicsForTheraCorr", hasSuppressedChartReportMICsForTherapeuticCorrection ? "true" : "false");
        }

        // does the isolate have suppressed ChartReport MICs for biological correction with therapeutic correction?
        boolean hasSuppressedChartReportMICsForBiologicCorrectionWithTherapeuticCorrection = isolateInfo.isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection();
        // Same pattern as above: present with "true" only when the flag holds.
        if (isolateInfo.isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection()) {
            isolateInfoElem.addAttribute("hasSuppressedChartReportMicsForBioCorrWithTheraCorr", hasSuppressedChartReportMICsForBiologicCorrectionWithTherapeuticCorrection ? "true" : "false");
        }
        
        isolateInfoElem.add(configInfoElem);
        // The downloaded-organism and ID-organism children are appended after ConfigInfo, each
        // only when its shouldShow check passes.
        if (shouldShowDownloadOrganism(isolateInfo)) {
            Element dwlnlElement = buildDownloadedOrganismElem(isolateInfo);
            isolateInfoElem.add(dwlnlElement);
        }
        if (shouldShowIdOrganism(isolateInfo)) {
            Element iDElem = buildIdOrganismElem(isolateInfo);
            isolateInfoElem.add(iDElem);
        }
        return new Element[] { isolateInfoElem };
    }

    /**
     * Adds one child element per AST analysis message; an empty message list adds nothing.
     */
    private void addASTMessagesFromBioart(IsolateInfo isolateInfo, Element isolateInfoElem) {
        for (String bioArtMessage : isolateInfo.getASTAnalysisMessages()) {
            Element bioArtASTMessageElement = DocumentHelper.createElement(BIOART_AST_MESSAGE);
            bioArtASTMessageElement.addAttribute(MESSAGE, bioArtMessage);
            isolateInfoElem.add(bioArtASTMessageElement);
        }
    }

    /**
     * Always writes five attributes, each defaulting to an empty string. The isolate and its
     * specimen are loaded only when patient info is present, so without patient info every
     * attribute stays empty.
     */
    private void extractPatientInfo(Element isolateInfoElem, IsolateInfo isolateInfo) throws ObjectNotFoundException {
        String patientLocation = "";
        String physician = "";
        String collectionDateString = "";
        String collectionTimeString = "";
        String specimenSource = "";
        PatientInfo patientInfo = (PatientInfo) isolateInfo.getProviderInfo();

        if (patientInfo != null) {
            patientLocation = patientInfo.getLocation();
            physician = patientInfo.getPhysicianName();
            // Loads the persisted isolate by the id held in its handle to reach specimen data that
            // IsolateInfo does not carry.
            Isolate isolate = isolateBS.getIsolate(IDHandle.getId(isolateInfo.getIsolateHandle()));
            Specimen specimen = isolate.getSpecimen();
            if (specimen != null) {
                if (specimen.getCollectionDate() != null) {
                    // The collection date is written in ISO format; a null date leaves the empty
                    // default.
                    collectionDateString = RenDateUtil.getISOFormat(specimen.getCollectionDate());
                }
                if (specimen.getCollectionTimeString() != null) {
                    collectionTimeString = specimen.getCollectionTimeString();
                }
                specimenSource = specimen.getSource();
            }
        }
        isolateInfoElem.addAttribute("patientLocation", patientLocation);
        isolateInfoElem.addAttribute("physician", physician);
        isolateInfoElem.addAttribute("specimenCollectionDate", collectionDateString);
        isolateInfoElem.addAttribute("specimenCollectionTime", collectionTimeString);
        isolateInfoElem.addAttribute("specimenSource", specimenSource);
    }

    /*
     * don't show id org if bullseye org was closed through ID test editing to avoid duplication in page
     */
    protected boolean shouldShowIdOrganism(IsolateInfo isolateInfo) {
        // True only for ID_AST isolates whose organism origin is not ID. For example, an ID_AST
        // isolate with origin ID returns false, so the ID organism is not shown twice.
        OrganismSourceEnum origin = isolateInfo.getOrgOrigin();
        return IsolateTypeEnum.ID_AST.equals(isolateInfo.getIsolateType()) && !OrganismSourceEnum.ID.equals(origin);
    }

    /**
     * Reads the ID test and its results with no null checks, so it should run only after
     * shouldShowIdOrganism has returned true.
     */
    protected Element buildIdOrganismElem(IsolateInfo isolateInfo) {
        Element idOrgElem = DocumentHelper.createElement("IdOrg");
        IDTestInfo idInfo = isolateInfo.getIdTest();
        idOrgElem.addAttribute("type", idInfo.getCardName());
        idOrgElem.addAttribute("orgFullName", isolateInfo.getIdOrganism());
        idOrgElem.addAttribute("confidence", idInfo.getIdResults().getConfidenceLevel());
        idOrgElem.addAttribute("bioPattern", idInfo.getIdResults().getBioPattern());
        idOrgElem.addAttribute("pctProbability", isolateInfo.getOrganismProbability());
        return idOrgElem;
    }

    /**
     * With a non-download origin one valid downloaded organism is enough; with a download origin
     * at least two are needed. For example, download origin with one entry gives false, and with
     * two entries gives true.
     */
    protected boolean shouldShowDownloadOrganism(IsolateInfo isolateInfo) {
        OrganismSourceEnum origin = isolateInfo.getOrgOrigin();
        return ((!origin.isDownloadSource() && isolateInfo.getValidBciOrganismInfos().size() > 0) || isolateInfo.getValidBciOrganismInfos().size() > 1);
    }

    /**
     * Builds the downloaded organism data, grouped by organism origin, leaving out organisms that match the isolate organism.
     */
    protected Element buildDownloadedOrganismElem(IsolateInfo isolateInfo) {
        // Groups the valid downloaded organisms by origin code into one OrgOrigin child per code.
        List<BCIOrganismInfo> dwnloadInfos = isolateInfo.getValidBciOrganismInfos();
        Element dwnlOrgElem = DocumentHelper.createElement("DownloadOrg");

        String sourceCode = isolateInfo.getOrgOrigin().getCode();
        // When the isolate has no organism the code is empty, so the code comparison below fails
        // for every entry with a non-empty code and those entries are kept.
        String orgCode = isolateInfo.getIsolateOrganism() == null ? "" : isolateInfo.getIsolateOrganism().getOrgCode();
        // some special preproc orgs should show organism of same type
        Set<OrganismSourceEnum> equivOriginSet = new HashSet<OrganismSourceEnum>(Arrays.asList(new OrganismSourceEnum[] { OrganismSourceEnum.PREDEFINED,
                OrganismSourceEnum.CUSTOMER }));

        // make a map which aggregates download info by org source
        Map<String, String> dlMap = new HashMap<String, String>();

        // An entry is dropped only when its organism code equals the isolate's and its origin is
        // equal to or equivalent with the isolate's. For example, an isolate with CUSTOMER origin
        // and code C drops a PREDEFINED entry with code C but keeps one with code D.
        for (BCIOrganismInfo info : dwnloadInfos) {
            // don't show downloaded organism if bullseye organism is from similar type to downloaded org
            // (ie, iPC/bullseye was edited from a iPC/download)
            boolean isOriginEquivalent = equivOriginSet.contains(isolateInfo.getOrgOrigin()) && equivOriginSet.contains(info.getOrgOrigin());
            boolean isOriginMatched = sourceCode.equals(info.getOrgOrigin().getCode());
            // de-dup download org when selected org is of same type and has same code
            if ((!isOriginEquivalent && !isOriginMatched) || !orgCode.equals(info.getOrganismInfo().getOrgCode())) {
                String source = info.getOrgOrigin().getCode();
                String organismShortName = info.getOrganismInfo().getOrgShortName();
                // if same source aggregate org names instead so that only one
                // "OrgOrigin" element is created for each source
                if (dlMap.containsKey(source)) {
                    dlMap.put(source, dlMap.get(source) + ", " + organismShortName);
                } else {
                    dlMap.put(source, organismShortName);
                }
            }
        }
        // outputs map to xml
        for (Map.Entry<String, String> entry : dlMap.entrySet()) {
            Element orgOriginElem = DocumentHelper.createElement("OrgOrigin");
            orgOriginElem.addAttribute("OrgOrigin", entry.getKey());
            orgOriginElem.addAttribute("orgFullName", entry.getValue());
            dwnlOrgElem.add(orgOriginElem);
        }
        return dwnlOrgElem;
    }

    /**
     * Replaces the isolate service looked up at construction; extractPatientInfo uses whatever
     * instance is set when it runs.
     */
    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }
}
