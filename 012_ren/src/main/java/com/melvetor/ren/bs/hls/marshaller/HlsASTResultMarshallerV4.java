/*
 * Builds the FMLA-IT antibiogram (AST) result message for one isolate from a
 * DataManagementUpdateInfo by filling the inherited marshaller hooks. createXTObject hands off to
 * createASTFmlaXT, which assembles patient and visit data (only when demographics are enabled),
 * specimen, test order, test result, identifications from the ID result, the antibiotic list and
 * any expert finding, then attaches the HL7 token. The susceptibility results array drives most of
 * the content: its first entry supplies the test order, encoding scheme, user comments and expert
 * finding, while every entry contributes drugs. The ID result is read as well, for the organism
 * and the McFarland traceability data.
 */
package com.melvetor.ren.bs.hls.marshaller;

import com.melvetor.common.util.StringUtil;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyFmlaitAstResultXT;
import com.melvetor.fmlait.connectivity.message.v4.ast.AntibioticXT;
import com.melvetor.fmlait.connectivity.message.v4.ast.AntibioticsXT;
import com.melvetor.fmlait.connectivity.message.v4.ast.AstXT;
import com.melvetor.fmlait.connectivity.message.v4.expertfinding.ExpertFindingXT;
import com.melvetor.fmlait.connectivity.message.v4.expertfinding.ExpertFindingsXT;
import com.melvetor.fmlait.connectivity.message.v4.expertfinding.PhenotypeXT;
import com.melvetor.fmlait.connectivity.message.v4.expertfinding.PhenotypesXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationItemXT;
import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationsXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TestResultXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TracabilityResultXT;
import com.melvetor.ren.common.enums.TestStatusCodeEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.bci.entity.CodedCommentInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.DrugFamilyInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.PatientInfo;
import com.melvetor.ren.common.value.bci.entity.RenAesTherapeuticInterpretationForLIS;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Marshals an AST result into an HLS XMLString with FMLA-IT AST Result XML
 */
public class HlsASTResultMarshallerV4 extends AbstractHlsResultMarshallerV4 {

    /**
     * Exposes each susceptibility card result as a list backed by the array; createASTFmlaXT reads
     * its first entry for the test order, and createTracabilityResult turns the whole list into
     * disposable usages.
     */
    @Override
    protected List<TestResultInfo> getTestResultInfo(DataManagementUpdateInfo data) {
        return Arrays.asList(data.getSusceptibilityResults());
    }

    @Override
    protected Object createXTObject(DataManagementUpdateInfo data) {
        return createASTFmlaXT(data);
    }

    @Override
    public String getMessageType() {
        return "fmlait_any_fmlait_AstResult";
    }

    /**
     * The message is worth sending only when at least one susceptibility result exists; a null
     * array and an empty array both give false.
     */
    @Override
    protected boolean containsDataToSend(DataManagementUpdateInfo data) {
        return data.getSusceptibilityResults() != null && data.getSusceptibilityResults().length > 0;
    }

    private FmlaitAnyFmlaitAstResultXT createASTFmlaXT(DataManagementUpdateInfo data) {
        // Build XT Message
        FmlaitAnyFmlaitAstResultXT retval = new FmlaitAnyFmlaitAstResultXT();

        // Patient and visit elements are added only when demographics are enabled; the same flag
        // is also passed to createSpecimen below.
        if (data.isDemographicsEnabled()) {
            PatientInfo patientInfo = data.getPatientInfo();
            retval.setPatient(createPatient(patientInfo));
            retval.setPatientVisit(createPatientVisit(patientInfo));
        }

        retval.setSpecimen(createSpecimen(data.getSpecimenInfo(), data.getCultureInfo(), getIsolateNumber(data),
            data.isDemographicsEnabled()));

        List<TestResultInfo> idTestResultInfoList = getTestResultInfo(data);
        // Only the first susceptibility result feeds the test order; an empty list gives null.
        TestResultInfo testResultInfo = null != idTestResultInfoList && idTestResultInfoList.size() > 0 ? idTestResultInfoList.get(0) : null;

        // Instrument info is read without a null check here, so it must be present.
        retval.setModifiedTestOrder(
            createTestOrder(
                data.getInstrumentInfo().getSerialNumber(),
                data.getAstTestRequestInfo(),
                testResultInfo));

        TestResultXT testResult = createTestResult(data);
        retval.setTestResult(testResult);

        // The ID result is cast unconditionally and reused below for the expert finding even when
        // the ID test failed; only the identifications block depends on the status.
        IDTestResultInfo idResult = (IDTestResultInfo) data.getIdResults().getResult();

        // A failed ID test leaves the identifications out entirely; any other status code,
        // including null, lets them through.
        if (!TestStatusCodeEnum.FAILED.getCode().equals(data.getIdResults().getTestStatusCode())) {
            // The identifications are sent without comments here
            final String encodingScheme = data.getIdResults().getEncodingScheme();
            IdentificationsXT identifications = createIdentifications(idResult, null);
            // Each identified organism is tagged with the ID result's encoding scheme, not the
            // susceptibility one.
            for (IdentificationItemXT ident : identifications.getIdents().getIdentItem()) {
                ident.getOrganism().setUri(encodingScheme);
            }
            retval.setIdentifications(identifications);
        }

        retval.setAntibiogram(
            createAstResult(
                data.getSusceptibilityResults()));

        retval.setExpertFindings(
            createExpertFindings(idResult,
                data.getSusceptibilityResults()));

        TestRequestInfo astTestRequestInfo = data.getAstTestRequestInfo();
        // A missing AST test request yields an empty token id rather than a failure.
        String testRequestId = astTestRequestInfo == null ? "" : astTestRequestInfo.getID();

        // Must follow setTestResult, since the token is built from the test result read back from
        // the message.
        createHl7Token(testRequestId, retval.getTestResult(), data.getIsolateRunNumber());

        return retval;
    }

    /**
     * Wraps the expert finding, if any, in an expert findings list; returns null otherwise.
     */
    private ExpertFindingsXT createExpertFindings(IDTestResultInfo idResult, TestResultInfo[] susceptibilityResults) {
        ExpertFindingsXT expertFindings = null;
        ExpertFindingXT expertFinding = createExpertFinding(idResult, susceptibilityResults);

        // An empty findings list is never produced: without a finding the field stays null.
        if (expertFinding != null) {
            expertFindings = new ExpertFindingsXT();
            expertFindings.getExpertFinding().add(expertFinding);
        }

        return expertFindings;
    }

    /**
     * Builds the expert finding from the first susceptibility result; returns null when it has no
     * confidence code.
     */
    private ExpertFindingXT createExpertFinding(IDTestResultInfo idResult,
        TestResultInfo[] susceptibilityResults) {
        ExpertFindingXT expertFinding = null;
        // Only the first susceptibility card is consulted, so later cards never contribute to the
        // finding.
        if (susceptibilityResults != null && susceptibilityResults.length > 0 &&
            susceptibilityResults[0].getResult() != null) {
            SusceptibilityTestResultInfo data =
                (SusceptibilityTestResultInfo) susceptibilityResults[0].getResult();

            // An empty or missing AES confidence code means no finding at all, so the organism and
            // phenotypes are skipped too.
            if (StringUtil.isNotEmpty(data.getAesConfidenceCode())) {
                expertFinding = new ExpertFindingXT();

                // Organism
                CodeNameXT taxon =
                    createCodeName(
                        idResult.getFinalOrganism().getCode(),
                        idResult.getFinalOrganism().getName());
                // Confidence
                expertFinding.setConfidence(
                    createCodeName(data.getAesConfidenceCode(), data.getAesConfidenceText()));

                // Recognized Phenotypes
                if (data.getDrugFamilies() != null) {
                    // The taxon built from the ID result's final organism is passed down so that
                    // each phenotype names that organism.
                    createPhenotypes(expertFinding, data, taxon);
                }
            }
        }
        return expertFinding;
    }

    /**
     * Add the recognized phenotypes of all drug families to the expert finding
     *
     * @param expertFinding
     * @param data
     * @param taxon
     */
    private void createPhenotypes(ExpertFindingXT expertFinding,
        SusceptibilityTestResultInfo data, CodeNameXT taxon) {
        // One phenotype list is shared by all drug families, so phenotypes accumulate across
        // families in the order they are met.
        PhenotypesXT phenotypes = new PhenotypesXT();

        for (DrugFamilyInfo drugFamily : data.getDrugFamilies()) {
            String[] phenotypeNames = drugFamily.getPhenotypeNames();
            // Keys and names are parallel arrays matched by index: the key at position i belongs
            // to the name at position i, so the keys array needs at least as many entries as the
            // names array.
            for (int i = 0; i < phenotypeNames.length; i++) {
                PhenotypeXT phenotype = createPhenotype(drugFamily, drugFamily.getPhenotypeKeys()[i],
                    phenotypeNames[i], taxon);
                if (phenotype != null) {
                    phenotypes.getPhenotype().add(phenotype);
                }
            }
            // The list is attached as soon as it holds a phenotype; setting the same object again
            // after later families changes nothing, and a list that stays empty is never attached.
            if (!phenotypes.getPhenotype().isEmpty()) {
                expertFinding.setRecognizedPhenotypeList(phenotypes);

            }
        }
    }

    /**
     * @param phenotypeKey
     * @param phenotypeName
     * @param taxon
     * @return the phenotype, or null when the drug family or resistance mechanism code name is missing
     */
    private PhenotypeXT createPhenotype(DrugFamilyInfo drugFamily, Integer phenotypeKey, String phenotypeName,
        CodeNameXT taxon) {
        PhenotypeXT phenotype = null;
        CodeNameXT drugFamilyCodeName;
        CodeNameXT resistMechCodeName;
        // The key is converted to text only when present, so a missing drug family key reaches
        // createCodeName as null.
        String drugFamilyKey = drugFamily.getDrugFamilyKey() == null ? null
            : drugFamily.getDrugFamilyKey().toString();
        drugFamilyCodeName = createCodeName(drugFamilyKey,
            drugFamily.getDrugFamilyName());
        resistMechCodeName = createCodeName(String.valueOf(phenotypeKey), phenotypeName);

        // A phenotype is built only when createCodeName yields both code names; otherwise null is
        // returned and createPhenotypes drops it.
        if (drugFamilyCodeName != null && resistMechCodeName != null) {
            phenotype = new PhenotypeXT();
            phenotype.setDrugFamily(drugFamilyCodeName);
            phenotype.setResistanceMechanism(resistMechCodeName);
            phenotype.setTaxon(taxon);
        }
        return phenotype;
    }

    private AstXT createAstResult(TestResultInfo[] susceptibilityResults) {
        // helper method for MIC data
        AstXT astResult = new AstXT();

        // With no results, or with a null first result, an empty AstXT is returned with no
        // antibiotics or comments.
        if (susceptibilityResults != null && susceptibilityResults.length > 0 &&
            susceptibilityResults[0].getResult() != null) {
            // The first card's encoding scheme is applied to the drugs of every card.
            final String encodingScheme = susceptibilityResults[0].getEncodingScheme();

            // A single list collects the drugs of all cards, because appendToAntibioticList adds
            // to this object and returns it.
            AntibioticsXT antibiotics = new AntibioticsXT();

            // A later card with a null result contributes no drugs.
            for (TestResultInfo testResultInfo : susceptibilityResults) {
                SusceptibilityTestResultInfo data =
                    (SusceptibilityTestResultInfo) testResultInfo.getResult();

                if (data != null && data.getDrugResults() != null && data.getDrugResults().length > 0) {
                    // Get the antibiotic information
                    final AntibioticsXT antibioticsForThisCard = appendToAntibioticList(antibiotics,
                        data.getDrugResults());

                    // This loop walks the cumulative list, so drugs from earlier cards are tagged
                    // again with the same scheme; antibiotics without a drug code name are
                    // skipped.
                    for (AntibioticXT antibiotic : antibioticsForThisCard.getAntibiotic()) {
                        if (antibiotic.getDrug() != null) {
                            antibiotic.getDrug().setUri(encodingScheme);
                        }
                    }
                    // Setting the same list object on each pass leaves the antibiogram holding
                    // every card's drugs; if no card has drug results, the list is never set.
                    astResult.setAntibioticList(antibioticsForThisCard);
                }
            }
            // Access any user AST comments
            CodedCommentInfo[] comments = susceptibilityResults[0].getCodedComments();
            // User comments come only from the first card's coded comments and are omitted when
            // there are none.
            if (comments != null && comments.length > 0) {
                astResult.setUserAstComments(createComments(comments));
            }

        }

        return astResult;

    }

    /**
     * Append an antibiotic for each drug result not disclaimed from analysis to the antibiotic list
     *
     * @param resistantPartialNegDrugArray
     */
    private AntibioticsXT appendToAntibioticList(AntibioticsXT antibiotics,
        SusceptibilityDrugResultInfo[] resistantPartialNegDrugArray) {
        // Disclaimed drugs are dropped, and the remaining drug results keep their order.
        for (SusceptibilityDrugResultInfo susceptibilityDrugResultInfo : resistantPartialNegDrugArray) {
            if (!isSuppressedFromAnalysis(susceptibilityDrugResultInfo)) {
                antibiotics.getAntibiotic().add(createAntibiotic(susceptibilityDrugResultInfo));
            }
        }

        return antibiotics;
    }

    /**
     * Construct an antibiotic and its related information from a drug result.
     *
     * @param data the drug result.
     */
    private AntibioticXT createAntibiotic(SusceptibilityDrugResultInfo data) {

        AntibioticXT antibiotic = new AntibioticXT();

        // flags
        setAntibioticResultFlags(data, antibiotic);

        // Basic and Expert Category
        antibiotic.setBasicCategory(createCodeName(data.getPreliminaryResult(), null));
        // The preliminary result gives the basic category and the final result gives the expert
        // category, each as a code with no name.
        antibiotic.setExpertCategory(createCodeName(data.getFinalResult(), null));

        // Drug
        if (data.getDrug() != null) {
            // Both a site code and a non-empty site name are required; if either is missing, the
            // drug's own code is used instead.
            if (null != data.getDrug().getInfectionSiteCode()
                && StringUtil.isNotEmpty(data.getDrug().getInfectionSiteName())) {
                // We set drug code to the parent code and add BP comment
                antibiotic.setAstComment(
                    createBreakpointComment(data.getDrug().getInfectionSiteName()));
                antibiotic.setDrug(
                    createCodeName(data.getDrug().getParentCode(), data.getDrug().getParentName()));
            }
            else if (StringUtil.isNotEmpty(data.getDrug().getCode())) {
                // Reached only when the infection-site test fails; when the drug code is also
                // empty, no drug element is set and the URI loop in createAstResult skips this
                // antibiotic.
                antibiotic.setDrug(
                    createCodeName(data.getDrug().getCode(), data.getDrug().getName()));
            }
        }

        setAntibioticBasicResult(data, antibiotic);

        return antibiotic;
    }

    /**
     * Create a breakpoint comment
     *
     * @param infectionSiteName
     * @return
     */
    private CommentXT createBreakpointComment(String infectionSiteName) {
        CommentXT astComment = new CommentXT();
        // Source and type are sent as empty strings rather than left unset.
        astComment.setCode("BP");
        astComment.setSource("");
        astComment.setText(infectionSiteName);
        astComment.setType("");
        return astComment;
    }

    /**
     * Set the antibiotic basic result based on drug info
     *
     * @param data
     * @param antibiotic
     */
    private void setAntibioticBasicResult(SusceptibilityDrugResultInfo data, AntibioticXT antibiotic) {
        // For a test drug, the MIC value to send goes into the raw result field, and no MIC sign
        // or value is set.
        if (data.getIsTest()) {
            antibiotic.setRawResult(data.getMicValueToSend());
        } else {
            // Dash results and results without an MIC value get no MIC sign or value.
            if (!isDash(data) && hasMicValue(data)) {
                // Either a MIC value or a raw MIC value to send enables this branch, but the value
                // written is always getMicValueToSend.
                antibiotic.setMicSign(defaultStringToNull(data.getMicSignToSend()));
                antibiotic.setMicValue(data.getMicValueToSend());
            }
        }
    }

    private boolean hasMicValue(SusceptibilityDrugResultInfo data) {
        // True if either the MIC value or the raw MIC value to send is non-empty.
        return StringUtils.isNotEmpty(data.getMicValueToSend()) ||
            StringUtils.isNotEmpty(data.getRawMicValueToSend());
    }

    private boolean isDash(SusceptibilityDrugResultInfo data) {
        return data.isInterpretation(RenAesTherapeuticInterpretationForLIS.DASH);
    }

    /**
     * A drug disclaimed from analysis needs to be excluded from the result
     *
     * @param data
     * @return
     */
    private boolean isSuppressedFromAnalysis(SusceptibilityDrugResultInfo data) {
        return DrugStatusEnum.DISCLAIMED.equals(data.getDrugStatus());
    }

    private void setAntibioticResultFlags(SusceptibilityDrugResultInfo data, AntibioticXT antibiotic) {
        // Each flag is written only when true, as the text "true"; a false flag leaves the element
        // unset instead of sending "false".
        if (data.getDeducedDrugFlag()) {
            antibiotic.setDeducedDrug(String.valueOf(data.getDeducedDrugFlag()));
        }

        if (data.getCarSuppressionIndicator()) {
            antibiotic.setSuppressedDrug(String.valueOf(data.getCarSuppressionIndicator()));
        }

        if (data.getMicSuppressed()) {
            antibiotic.setSuppressedMic(String.valueOf(data.getMicSuppressed()));
        }

        if (data.getDisabledWithCommentFlag()) {
            antibiotic.setDisabledWithComment(String.valueOf(data.getDisabledWithCommentFlag()));
        }
    }

    @Override
    protected TracabilityResultXT createTracabilityResult(DataManagementUpdateInfo data) {
        TracabilityResultXT tracabilityResult = new TracabilityResultXT();

        // The ID result is dereferenced without a null check, so it must be set here.
        IDTestResultInfo idTestResultInfo = (IDTestResultInfo) data.getIdResults().getResult();
        // Each McFarland value becomes empty text when null; for example, 0.5, 0.63 and 0.5 give
        // "mcf:0.5,mcfMax:0.63,mcfMin:0.5", and three nulls give "mcf:,mcfMax:,mcfMin:".
        String mcFarland = (null == idTestResultInfo.getMcFarland()) ? "" : idTestResultInfo.getMcFarland().toString();
        String mcFarlandMax = (null == idTestResultInfo.getMcFarlandRangeMax()) ? "" : idTestResultInfo.getMcFarlandRangeMax().toString();
        String mcFarlandMin = (null == idTestResultInfo.getMcFarlandRangeMin()) ? "" : idTestResultInfo.getMcFarlandRangeMin().toString();
        String mcFarlandValues
            = "mcf:" + mcFarland + ",mcfMax:" + mcFarlandMax + ",mcfMin:" + mcFarlandMin;

        tracabilityResult.setExtraResultData(mcFarlandValues);

        // Disposables come from the susceptibility results, that is, the AST cards, not the ID
        // card.
        tracabilityResult.setDisposables(createDisposableUsages(getTestResultInfo(data)));
        return tracabilityResult;
    }
}
