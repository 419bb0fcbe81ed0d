/*
 * Converts a persisted Isolate and its linked specimen, assays, lab reports, coded comments and
 * BCI download records into a single IsolateInfo value object for display. getIsolateInfo walks
 * the entity in a fixed sequence: patient and organism, ID and AST test details via the injected
 * TestVOPopulator, report versions, elapsed time, then HTML-ready comment strings, BCI data and
 * AST analysis messages. The collaborating services are injected through setters and must be set
 * before use. The reporting service is the exception: it is looked up per call. Separately,
 * addOffloadAuditEntryToInactivedIsolate records an inactive-isolate audit entry in the current
 * Hibernate session.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.ASTOrganismMessageEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.config.bioart.AlternateOrganismLabelInfo;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SampleProviderInfo;
import com.melvetor.ren.common.value.isolate.ASTDrugResultInfo;
import com.melvetor.ren.common.value.isolate.ASTTestInfo;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.common.valueadapter.OrgModifierAdapter;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.ast.ASTAnalysisMessage;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.AssayResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds no per-request state; every value it builds comes from the isolate passed in or from the
 * injected services.
 */
public class IsolateVOPopulatorImpl implements IsolateVOPopulator {

    private TestVOPopulator testVOPopulator;
    private IsolateBS isolateBS;
    private RenSessionAuditBS sessionAuditBS;
    private BciDownloadOrganismBS bciDownloadOrganismBS;
    private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
    private BciConfigBS bciConfigBS;
    private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

    /**
     * Receives the fatal message logged just before calculateElapsedTime throws on an unknown card
     * type.
     */
    private static final CommonLogger logger = new CommonLogger(IsolateVOPopulatorImpl.class.getName());

    /**
     * Comment text is HTML-escaped first and then has each NEWLINE replaced by this tag, so the
     * tag itself is never escaped.
     */
    private static final String LINE_BREAK = "<br>";
    private static final String NEWLINE = "\n";

    @Override
    public void addOffloadAuditEntryToInactivedIsolate(Isolate isolate) {
        // Builds the audit entry as inactive, stamps it with the current user and time, and saves
        // it before linking it to the isolate, so it is part of the current session's unit of
        // work.
        IsolateSessionAuditEntry auditEntry = new IsolateSessionAuditEntry();
        auditEntry.setIsolateEventType(IsolateEventEnum.ISOLATE_INACTIVE);
        auditEntry.setUsername(sessionAuditBS.getLoggedInUserId());
        auditEntry.setAccessionNumber(isolate.getAccessionNumber());
        auditEntry.setTimestamp(new Date());
        auditEntry.setActive(false);
        HibernateUtil.getCurrentSession().save(auditEntry);
        isolate.addIsolateAuditEntry(auditEntry);
    }

    @Override
    public IsolateInfo getIsolateInfo(Long isolateID) throws ReadBSException {
        // A missing isolate becomes an IllegalArgumentException rather than a null result, so
        // callers never receive a null IsolateInfo from this overload.
        Isolate isolate = isolateBS.getByIdForIsolateInfo(isolateID);
        if (isolate == null) {
            throw new IllegalArgumentException("Isolate with id " + isolateID + " does not exist.");
        }
        return getIsolateInfo(isolate);
    }

    @Override
    public IsolateInfo getIsolateInfo(Isolate isolate) throws ReadBSException {
        Specimen sample = isolate.getSpecimen();
        String labIDNum = isolate.getLabId();

        // create PatientInfo - Note that it is possible to not have a Specimen, therefore we check for null.
        SampleProviderInfo providerInfo = null;
        // Both checks are needed because getPatientInfo reads the specimen's patient without
        // guarding against a null specimen; providerInfo stays null when either is absent.
        if (sample != null) {
            if (sample.getPatient() != null) {
                providerInfo = getPatientInfo(isolate);
            }
        }
        IsolateStatusEnum isolateStatus = isolate.getStatus();
        IsolateStateEnum isolateState = isolate.getState();
        TaxonResult isolateOrg = isolate.getTaxon();
        OrganismInfo isolateInfoOrg = null;
        // Nothing later in this method changes this value, so the result always carries
        // ORG_MESSAGE_NONE.
        ASTOrganismMessageEnum organismMessageEnum = ASTOrganismMessageEnum.ORG_MESSAGE_NONE;
        if (isolateOrg != null) {
            String orgCode = isolateOrg.getOrganismCode();
            isolateInfoOrg =
                    new OrganismInfo(new IDHandle(isolateOrg.getId()), isolateOrg.getName(), isolateOrg.getShortName(),
                            orgCode, isolateOrg.getAesCode());
        }

        Integer isolateNum = isolate.getIsolateNumInt();
        OrgModifierInfo orgQty = OrgModifierAdapter.toInfo(isolate.getAppliedOrganismQuantity());

        Bench bench = isolate.getBench();
        BenchInfo benchInfo = null;
        if (bench != null) {
            benchInfo = new BenchInfo(bench.getName(), bench.getId());
        }

        // traverse through the id and ast assay
        IDAssay idAssay = isolate.getIdAssay();
        List<ASTAssay> astAssays = isolate.getASTAssayList();

        IDTestInfo idTest = null;
        Float percentProbability = null;
        ASTTestInfo[] astTests;
        try {
            // gets the ID test info
            if (idAssay != null) {
                idTest = testVOPopulator.getIDTestInfo(idAssay);
                // for the id test, we only populate the the selected Taxon
                if (isolateOrg != null) {
                    // Scans every analysis result without stopping, so if several taxa share the
                    // isolate's organism code the probability of the last match is kept; it stays
                    // null when none match.
                    for (IDAnalysisResult idResult : idAssay.getResult().getAnalysisResults()) {
                        TaxonResult taxon = idResult.getResultTaxon();
                        if (taxon.getOrganismCode().equals(isolateOrg.getOrganismCode())) {
                            percentProbability = idResult.getProbability();
                        }
                    }
                }
            }

            // Defaults to VIEW_NONE when the isolate has no AES info, and the same mode is applied
            // to every AST test below.
            ViewPrelimResultsEnum viewPrelimResultsMode = ViewPrelimResultsEnum.VIEW_NONE;
            if (isolate.getAesIsolateInfo() != null) {
                viewPrelimResultsMode = isolate.getAesIsolateInfo().getViewPrelimResultsMode();
            }

            // gets the AST test info
            astTests = new ASTTestInfo[astAssays.size()];
            // The array keeps the order of getASTAssayList, one entry per assay; an empty list
            // yields an empty array, not null.
            for (int i = 0; i < astTests.length; i++) {
                astTests[i] = testVOPopulator.getASTTestInfo(astAssays.get(i));
                astTests[i].setViewPrelimResultsMode(viewPrelimResultsMode);
            }
        } catch (HandleUnavailableException e) {
            // Only the checked HandleUnavailableException is wrapped; it turns into an unchecked
            // system error for callers.
            throw new RuntimeSystemException("could not find", RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        }

        // create the report versions
        int i = 0;
        List<LabReport> reportVersionsBO = isolate.getLabReportList();
        ReportVersionInfo[] reportVersions = new ReportVersionInfo[reportVersionsBO.size()];
        for (LabReport labReport : reportVersionsBO) {
            Date reportDate = labReport.getVersionDate();
            String labTech = labReport.getTechName() == null ? null : labReport.getTechName();
            String comment = labReport.getComment() == null ? null : labReport.getComment();
            String reportingSessionName = labReport.getReportingSessionName();
            IDHandle reportHandle = new IDHandle(labReport.getId());
            // The array index is taken before i is incremented, but the constructor argument reads
            // i afterwards, so it receives a 1-based position: with three reports, the first lands
            // at index 0 and is given 1 of 3. The renderer name comes from a reporting-service
            // lookup by session name for each report.
            reportVersions[i++] =
                    new ReportVersionInfo(reportDate, labTech, comment, reportingSessionName,
                            getReportingBS().getSession(reportingSessionName).getRendererName(), reportHandle, i,
                            reportVersionsBO.size());
        }

        String latestChangeComment = isolate.getLatestChangeComment();
        // Reports the longest elapsed time among all assays, not their sum; see
        // calculateElapsedTime for which cards count.
        float elapsedTime = calculateElapsedTime(isolate.getAssays(), isolate.getOrgOrigin());

        IsolateInfo retval =
                new IsolateInfo(new IsolateChildIDHandle(isolate.getId(), isolate.getId(), isolate.getVersion()),
                        labIDNum, isolateStatus, isolateState, elapsedTime, isolateInfoOrg, percentProbability,
                        isolateNum, providerInfo, orgQty, benchInfo, latestChangeComment, reportVersions, idTest,
                        astTests, isolate.isDuplicate());
        retval.setActive(isolate.isActive());

        // A null BioART comment becomes an empty string before escaping, so the internal comment
        // is never null.
        retval.setBioARTInternalComment(StringEscapeUtils
                .escapeHtml(StringUtils.defaultString(isolate.getBioARTComment())).replaceAll(NEWLINE, LINE_BREAK));
        // The literal null selects the array overload, because a null cannot bind to the primitive
        // boolean of the other overload; with no AST tests nothing is suppressed, so every coded
        // comment appears.
        retval.setBioARTExternalComment(StringEscapeUtils
                .escapeHtml(onlyCodedComments(isolate.getCodedComments(), null)).replaceAll(NEWLINE, LINE_BREAK));
        // Passing the AST tests drops coded comments tied to drugs that are disabled for
        // reporting, giving the filtered variant of the external comment.
        retval.setBioARTFilteredExternalComment(StringEscapeUtils.escapeHtml(
                onlyCodedComments(isolate.getCodedComments(), astTests)).replaceAll(NEWLINE, LINE_BREAK));

        //Build retval objects for comments
        retval.setBioARTPredefExternalComment(StringEscapeUtils.escapeHtml(
                onlyCodedComments(isolate.getCodedComments(), true)).replaceAll(NEWLINE, LINE_BREAK));
        // The predefined and custom variants split the same coded comments by their isPredefined
        // flag, so together they hold every coded comment exactly once.
        retval.setBioARTCustomExternalComment(StringEscapeUtils.escapeHtml(
                onlyCodedComments(isolate.getCodedComments(), false)).replaceAll(NEWLINE, LINE_BREAK));

        retval.setBioARTAlertFlag(isolate.isBioARTAlert());
        retval.setSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection(isolate
                .isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection());
        retval.setSuppressChartReportMICForTherapeuticCorrection(isolate
                .isSuppressChartReportMICForTherapeuticCorrection());

        retval.setIsolateType(isolate.getIsolateType());
        retval.setOrganismSource(isolate.getOrganismSource());
        retval.setOrganismUpdateTime(isolate.getOrganismUpdateTime());
        retval.setIsolateOrganismEnum(organismMessageEnum);
        retval.setCreationDate(isolate.getCreationDate());
        // The review flag is the inverse of allowCardLevelChanges: once card-level changes are no
        // longer allowed the isolate counts as user-reviewed.
        retval.setIsolateHasBeenUserReviewed(!isolate.getAllowCardLevelChanges());

        boolean isQualifiedForMissingOrganismOrOfflineTest = isolateBS.isQualifiedForMissingOrganismOrOfflineTest(isolate);
        // The stored flag is the negation of the service's answer, matching the "Not" in the
        // setter's name.
        retval.setQualifiedNotForMissingOrganismOrOfflineTest(!isQualifiedForMissingOrganismOrOfflineTest);

        retval.setHasDeletedOrganism(isolate.hasDeletedTaxons());

        // BCI organisms are filled in for every isolate, while the offline-test conflict below is
        // only looked up when an AST card is present and BCI isolate download is enabled on some
        // link.
        setBCIOrganisms(isolate, retval);

        if (retval.hasASTCard() && bciConfigBS.isDownloadIsolateEnabledForAnyBciLink()) {
            setBCIOfflineTestConflict(isolate, retval);
        }
        retval.setMcFarland(isolate.getMcFarlandValue());
        retval.setMcFarlandSetByDevice(isolate.isMcFarlandSetByDevice());

        String selectedBreakpointCategory = isolate.getSelectedBreakpointCategory();
        // The key must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise; empty or null keys leave the category unset.
        if (selectedBreakpointCategory != null && selectedBreakpointCategory.length() > 0) {
        	String categoryName = renAesInfectionSiteUtilities.getNameForKey(selectedBreakpointCategory);
        	InfectionSiteEnum breakpointCategory = new InfectionSiteEnum(categoryName,
        			Integer.valueOf(selectedBreakpointCategory), false, 0);

        	retval.setBreakpointCategory(breakpointCategory);
        }
        
        retval.setOrgOrigin(isolate.getOrgOrigin());

        AlternateOrganismLabel aol = isolate.getAlternateOrganismLabel();

        if (aol != null) {
            AlternateOrganismLabelInfo aolInfo = new AlternateOrganismLabelInfo(aol.getId());
            aolInfo.setLabel(aol.getLabel());
            aolInfo.setCode(aol.getCode());
            aolInfo.setComment(aol.getComment());
            retval.setAlternateOrganismLabelInfo(aolInfo);
        }

        populateASTMessagesFromBioART(isolate, retval);

        return retval;
    }

    private void populateASTMessagesFromBioART(Isolate isolate, IsolateInfo retval) {
        // Appends to the list the IsolateInfo already holds, in the isolate's message order,
        // rather than replacing it.
        for (ASTAnalysisMessage astAnalysisMessage : isolate.getAstAnalysisMessages()) {
            retval.getASTAnalysisMessages().add(astAnalysisMessage.getLocalizedText());
        }
    }

    /**
     * Exctracts the coded comments from the isolate
     * @param codedComments - the list of all the coded comments of the isolate
     * @param astTests - if null, it will return the original BioART comments.
     * if not empty, it will filter after the drug mnemos from AST test results.
     * 
     * @return a string containing the filtered coded comments
     */
    private String onlyCodedComments(List<CodedComment> codedComments, ASTTestInfo[] astTests) {
        // With a null astTests this list is empty, so no comment is skipped.
        List<String> suppressedDrugs = getSuppressedDrugs(astTests);
        StringBuffer buf = new StringBuffer();
        if (codedComments != null) {
            for (CodedComment codedComment : codedComments) {
                // A comment without a drug mnemonic is never filtered; one with a mnemonic is
                // skipped only when that exact code is in the suppressed list. Example: comments
                // for drugs A and B with B disabled for reporting gives just A's text.
                if (StringUtils.isNotBlank(codedComment.getDrugMnemo())
                        && suppressedDrugs.contains(codedComment.getDrugMnemo())) {
                    continue;
                }

                // Separators go only between kept comments, so there is no leading or trailing
                // newline and an empty or null list gives an empty string.
                if (buf.length() > 0) {
                    buf.append(NEWLINE);
                }

                buf.append(codedComment.getComment());
            }
        }
        return buf.toString();
    }

    /**
     * Keeps only comments whose predefined flag equals the argument, joined by NEWLINE in list
     * order, with the same separator rule as the array overload.
     */
    private String onlyCodedComments(List<CodedComment> codedComments, boolean predefined) {
        StringBuffer buf = new StringBuffer();
        if (codedComments != null) {
            for (CodedComment codedComment : codedComments) {
                if (codedComment.isPredefined() != predefined) {
                    continue;
                }

                if (buf.length() > 0) {
                    buf.append(NEWLINE);
                }

                buf.append(codedComment.getComment());
            }
        }

        return buf.toString();
    }

    /**
     * Collects the drug code of every AST drug result marked disabled for reporting, across all
     * tests; a code may appear more than once, which only affects the contains check, not the
     * result.
     */
    private List<String> getSuppressedDrugs(ASTTestInfo[] astTests) {
        List<String> drugMnemos = new ArrayList<String>();
        if (astTests != null) {
            for (ASTTestInfo astTestInfo : astTests) {
                ASTDrugResultInfo[] astDrugResultInfos = astTestInfo.getAstResults().getAstDrugResults();
                for (ASTDrugResultInfo astDrugResultInfo : astDrugResultInfos) {
                    if (astDrugResultInfo.isDisableForReporting()) {
                        drugMnemos.add(astDrugResultInfo.getResultDrug().getDrugInfo().getDrugCode());
                    }
                }
            }
        }
        return drugMnemos;
    }

    protected void setBCIOfflineTestConflict(Isolate isolate, IsolateInfo retval) {

        // The offline test is found by lab ID and isolate number, not by the isolate's database
        // ID.
        BciDownloadOfflineTest bciDownloadOfflineTest =
                bciDownloadOfflineTestBS.getBciDownloadOfflineTestByIsolate(isolate.getLabId(), isolate.getIsolateNum());

        if (bciDownloadOfflineTest != null) {
            BCIOfflineResultInfo bciOfflineResultInfo = bciDownloadOfflineTestBS.createBCIOfflineResultInfo(
                    bciDownloadOfflineTest, retval.getASTCardBarcode(), isolate.getCreationDate());

            BciDownloadOfflineTest bciDownloadOfflineTestConflict = isolate.getBciDownloadOfflineTestConflict();

            // The result is marked discrepant whenever the isolate already has a conflict record
            // linked, regardless of what that record contains; with no offline test nothing is set
            // on retval.
            bciOfflineResultInfo.setDiscrepant(bciDownloadOfflineTestConflict != null);

            retval.setBciOfflineResultInfo(bciOfflineResultInfo);

        }
    }

    protected void setBCIOrganisms(Isolate isolate, IsolateInfo retval) {

        // Like the offline test, downloaded organisms are matched by lab ID and isolate number,
        // and each is converted with the isolate's creation date and the AST card barcode already
        // computed on retval.
        List<BciDownloadOrganism> bciDownloadOrganisms =
                bciDownloadOrganismBS.getBciDownloadOrganismsByIsolate(isolate.getLabId(), isolate.getIsolateNum());

        List<BCIOrganismInfo> infos = new ArrayList<BCIOrganismInfo>();

        for (BciDownloadOrganism bciDownloadOrganism : bciDownloadOrganisms) {
            BCIOrganismInfo bciOrganismInfo =
                    bciDownloadOrganismBS.createBCIOrganismInfo(isolate.getCreationDate(), bciDownloadOrganism,
                            retval.getASTCardBarcode());
            infos.add(bciOrganismInfo);
        }

        // The list is always set, even when empty, so callers can iterate it without a null check
        // for this case.
        retval.setBciOrganismInfo(infos);

    }

    @Override
    public PatientInfo getPatientInfo(Isolate isolate) {
        // Precondition: the isolate must have a specimen, since it is dereferenced without a
        // check; getIsolateInfo guarantees this before calling.
        Specimen specimen = isolate.getSpecimen();
        if (specimen.getPatient() != null) {
            Patient patient = specimen.getPatient();
            return new PatientInfo(Long.valueOf(patient.getId()), patient.getPatientId(), patient.getComment(),
                    patient.getAltPatientId(), patient.getFirstName(), patient.getLastName(), patient.getLocation(),
                    patient.getPhysicianName());
        }
        // Returned when the specimen exists but has no patient.
        return null;
    }

    /**
     * Returns the largest per-assay time divided by 60, or 0 for an empty list. ID cards count
     * only when the organism origin is ID; AST cards always count. Example: ID at 300 with origin
     * ID and AST at 420 gives 7.0; with any other origin the ID card contributes 0.
     */
    protected float calculateElapsedTime(List<Assay> assays, OrganismSourceEnum origin) {
        float maxTime = 0;
        for (Assay assay : assays) {
            AssayResult result = assay.getResult();
            float curTime = 0;
            CardTypeEnum type = assay.getCardDefinition().getCardType();
            // The card type from the card definition decides the cast, so the result object must
            // be of the matching result class or the cast fails.
            if (type.equals(CardTypeEnum.ID)) {
                if (OrganismSourceEnum.ID == origin) {
                    curTime = ((IDAssayResult) result).getElapsedTime() / 60f;
                }
            } else if (type.equals(CardTypeEnum.AST)) {
                curTime = ((ASTAssayResult) result).getElapsedTime() / 60f;
            } else {
                // Any card type other than ID or AST is treated as fatal: it is logged and thrown,
                // aborting the whole IsolateInfo build.
                String errorMsg =
                        "An unknown result type has been encountered:" + result.getClass().getName();
                logger.fatal("calculateElapsedTime", errorMsg);
                throw new IllegalStateException(errorMsg);
            }

            if (curTime > maxTime) {
                maxTime = curTime;
            }
        }

        return maxTime;
    }

    /**
     * Looked up on every call instead of injected, so each report version in getIsolateInfo
     * triggers its own lookup.
     */
    public IReporting getReportingBS() {
        return BSLookupUtil.getReportingBS();
    }

    public void setTestVOPopulator(TestVOPopulator testVOPopulator) {
        this.testVOPopulator = testVOPopulator;
    }

    public void setIsolateBS(IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

    public BciDownloadOrganismBS getBciDownloadOrganismBS() {
        return bciDownloadOrganismBS;
    }

    public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
        this.bciDownloadOrganismBS = bciDownloadOrganismBS;
    }

    public BciDownloadOfflineTestBS getBciDownloadOfflineTestBS() {
        return bciDownloadOfflineTestBS;
    }

    public void setBciDownloadOfflineTestBS(BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
        this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
    }

    public BciConfigBS getBciConfigBS() {
        return bciConfigBS;
    }

    public void setBciConfigBS(BciConfigBS bciConfigBS) {
        this.bciConfigBS = bciConfigBS;
    }
    
    public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
    	this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
    }
}
