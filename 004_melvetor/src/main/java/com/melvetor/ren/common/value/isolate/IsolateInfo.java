package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.ASTOrganismMessageEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.config.bioart.AlternateOrganismLabelInfo;
import com.melvetor.ren.common.value.demographics.SampleProviderInfo;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import java.util.Date;
import java.util.List;

public class IsolateInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labIDNum;
    private Integer isolateNum;
    private boolean duplicate;
    private IsolateStateEnum isolateState;
    private OrganismSourceEnum orgOrigin;
    private boolean bioARTAlertFlag;
    private SampleProviderInfo providerInfo;
    private OrgModifierInfo organismQuantity;
    private BenchInfo bench;
    private Object mcFarlandEdit;
    private InfectionSiteEnum breakpointCategory;
    private IsolateStatusEnum isolateStatus;
    private String bioARTInternalComment;
    private String bioARTExternalComment;
    private String bioARTFilteredExternalComment;
    private BOHandle isolateHandle;
    private boolean suppressChartReportMICForTherapeuticCorrection;
    private boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;
    private String[] aSTAnalysisMessages;
    private Object isolateType;
    private IDTestInfo idTest;
    private String idOrganism;
    private String organismProbability;
    private List<BCIOrganismInfo> validBciOrganismInfos;
    private OrganismInfo isolateOrganism;
    private BCIOfflineResultInfo bciOfflineResultInfo;
    private ASTTestInfo[] astTests;
    private List<BCIOrganismInfo> bciOrganismInfo;
    private String organismSource;
    private AlternateOrganismLabelInfo alternateOrganismLabel;
    private Float organismPercentProbability;
    private Date organismUpdateTime;
    private boolean qualifiedNotForMissingOrganismOrOfflineTest;
    private List<? extends OrganismInfo> idOrganismInfos;
    private boolean active;
    private String bioARTPredefExternalComment;
    private String bioARTCustomExternalComment;
    private ASTOrganismMessageEnum isolateOrganismEnum;
    private Date creationDate;
    private boolean isolateHasBeenUserReviewed;
    private Object hasDeletedOrganism;
    private boolean aSTCard;
    private float mcFarland;
    private boolean mcFarlandSetByDevice;
    private String aSTCardBarcode;
    private String latestChangeComment;
    private ReportVersionInfo[] reportVersions;

    public IsolateInfo(IsolateChildIDHandle arg0, String labIDNum, IsolateStatusEnum isolateStatus, IsolateStateEnum isolateState, float mcFarland, OrganismInfo isolateOrganism, Float organismPercentProbability, Integer isolateNum, SampleProviderInfo providerInfo, OrgModifierInfo organismQuantity, BenchInfo bench, String latestChangeComment, ReportVersionInfo[] reportVersions, IDTestInfo idTest, ASTTestInfo[] astTests, boolean duplicate) {
        this.labIDNum = labIDNum;
        this.isolateStatus = isolateStatus;
        this.isolateState = isolateState;
        this.mcFarland = mcFarland;
        this.isolateOrganism = isolateOrganism;
        this.organismPercentProbability = organismPercentProbability;
        this.isolateNum = isolateNum;
        this.providerInfo = providerInfo;
        this.organismQuantity = organismQuantity;
        this.bench = bench;
        this.latestChangeComment = latestChangeComment;
        this.reportVersions = reportVersions;
        this.idTest = idTest;
        this.astTests = astTests;
        this.duplicate = duplicate;
        // UNUSED arg0
    }

    public String getLabIDNum() {
        return labIDNum;
    }

    public Integer getIsolateNum() {
        return isolateNum;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public IsolateStateEnum getIsolateState() {
        return isolateState;
    }

    public OrganismSourceEnum getOrgOrigin() {
        return orgOrigin;
    }

    public void setOrgOrigin(OrganismSourceEnum orgOrigin) {
        this.orgOrigin = orgOrigin;
    }

    public boolean isBioARTAlertFlag() {
        return bioARTAlertFlag;
    }

    public void setBioARTAlertFlag(boolean bioARTAlertFlag) {
        this.bioARTAlertFlag = bioARTAlertFlag;
    }

    public SampleProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public OrgModifierInfo getOrganismQuantity() {
        return organismQuantity;
    }

    public BenchInfo getBench() {
        return bench;
    }

    public Object getMcFarlandEdit() {
        return mcFarlandEdit;
    }

    public void setMcFarlandEdit(Object mcFarlandEdit) {
        this.mcFarlandEdit = mcFarlandEdit;
    }

    public InfectionSiteEnum getBreakpointCategory() {
        return breakpointCategory;
    }

    public void setBreakpointCategory(InfectionSiteEnum breakpointCategory) {
        this.breakpointCategory = breakpointCategory;
    }

    public IsolateStatusEnum getIsolateStatus() {
        return isolateStatus;
    }

    public String getBioARTInternalComment() {
        return bioARTInternalComment;
    }

    public void setBioARTInternalComment(String bioARTInternalComment) {
        this.bioARTInternalComment = bioARTInternalComment;
    }

    public String getBioARTExternalComment() {
        return bioARTExternalComment;
    }

    public void setBioARTExternalComment(String bioARTExternalComment) {
        this.bioARTExternalComment = bioARTExternalComment;
    }

    public String getBioARTFilteredExternalComment() {
        return bioARTFilteredExternalComment;
    }

    public void setBioARTFilteredExternalComment(String bioARTFilteredExternalComment) {
        this.bioARTFilteredExternalComment = bioARTFilteredExternalComment;
    }

    public BOHandle getIsolateHandle() {
        return isolateHandle;
    }

    public void setIsolateHandle(BOHandle isolateHandle) {
        this.isolateHandle = isolateHandle;
    }

    public boolean isSuppressChartReportMICForTherapeuticCorrection() {
        return suppressChartReportMICForTherapeuticCorrection;
    }

    public void setSuppressChartReportMICForTherapeuticCorrection(boolean suppressChartReportMICForTherapeuticCorrection) {
        this.suppressChartReportMICForTherapeuticCorrection = suppressChartReportMICForTherapeuticCorrection;
    }

    public boolean isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection() {
        return suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;
    }

    public void setSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection(boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection) {
        this.suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection = suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;
    }

    public String[] getASTAnalysisMessages() {
        return aSTAnalysisMessages;
    }

    public void setASTAnalysisMessages(String[] aSTAnalysisMessages) {
        this.aSTAnalysisMessages = aSTAnalysisMessages;
    }

    public Object getIsolateType() {
        return isolateType;
    }

    public void setIsolateType(Object isolateType) {
        this.isolateType = isolateType;
    }

    public IDTestInfo getIdTest() {
        return idTest;
    }

    public String getIdOrganism() {
        return idOrganism;
    }

    public void setIdOrganism(String idOrganism) {
        this.idOrganism = idOrganism;
    }

    public String getOrganismProbability() {
        return organismProbability;
    }

    public void setOrganismProbability(String organismProbability) {
        this.organismProbability = organismProbability;
    }

    public List<BCIOrganismInfo> getValidBciOrganismInfos() {
        return validBciOrganismInfos;
    }

    public void setValidBciOrganismInfos(List<BCIOrganismInfo> validBciOrganismInfos) {
        this.validBciOrganismInfos = validBciOrganismInfos;
    }

    public OrganismInfo getIsolateOrganism() {
        return isolateOrganism;
    }

    public BCIOfflineResultInfo getBciOfflineResultInfo() {
        return bciOfflineResultInfo;
    }

    public void setBciOfflineResultInfo(BCIOfflineResultInfo bciOfflineResultInfo) {
        this.bciOfflineResultInfo = bciOfflineResultInfo;
    }

    public ASTTestInfo[] getAstTests() {
        return astTests;
    }

    public List<BCIOrganismInfo> getBciOrganismInfo() {
        return bciOrganismInfo;
    }

    public void setBciOrganismInfo(List<BCIOrganismInfo> bciOrganismInfo) {
        this.bciOrganismInfo = bciOrganismInfo;
    }

    public String getOrganismSource() {
        return organismSource;
    }

    public void setOrganismSource(String organismSource) {
        this.organismSource = organismSource;
    }

    public AlternateOrganismLabelInfo getAlternateOrganismLabel() {
        return alternateOrganismLabel;
    }

    public void setAlternateOrganismLabelInfo(AlternateOrganismLabelInfo alternateOrganismLabel) {
        this.alternateOrganismLabel = alternateOrganismLabel;
    }

    public Float getOrganismPercentProbability() {
        return organismPercentProbability;
    }

    public Date getOrganismUpdateTime() {
        return organismUpdateTime;
    }

    public void setOrganismUpdateTime(Date organismUpdateTime) {
        this.organismUpdateTime = organismUpdateTime;
    }

    public boolean isQualifiedNotForMissingOrganismOrOfflineTest() {
        return qualifiedNotForMissingOrganismOrOfflineTest;
    }

    public void setQualifiedNotForMissingOrganismOrOfflineTest(boolean qualifiedNotForMissingOrganismOrOfflineTest) {
        this.qualifiedNotForMissingOrganismOrOfflineTest = qualifiedNotForMissingOrganismOrOfflineTest;
    }

    public List<? extends OrganismInfo> getIdOrganismInfos() {
        return idOrganismInfos;
    }

    public void setIdOrganismInfos(List<? extends OrganismInfo> idOrganismInfos) {
        this.idOrganismInfos = idOrganismInfos;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBioARTPredefExternalComment(String bioARTPredefExternalComment) {
        this.bioARTPredefExternalComment = bioARTPredefExternalComment;
    }

    public void setBioARTCustomExternalComment(String bioARTCustomExternalComment) {
        this.bioARTCustomExternalComment = bioARTCustomExternalComment;
    }

    public void setIsolateOrganismEnum(ASTOrganismMessageEnum isolateOrganismEnum) {
        this.isolateOrganismEnum = isolateOrganismEnum;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setIsolateHasBeenUserReviewed(boolean isolateHasBeenUserReviewed) {
        this.isolateHasBeenUserReviewed = isolateHasBeenUserReviewed;
    }

    public void setHasDeletedOrganism(Object hasDeletedOrganism) {
        this.hasDeletedOrganism = hasDeletedOrganism;
    }

    public boolean hasASTCard() {
        return aSTCard;
    }

    public void setASTCard(boolean aSTCard) {
        this.aSTCard = aSTCard;
    }

    public void setMcFarland(float mcFarland) {
        this.mcFarland = mcFarland;
    }

    public void setMcFarlandSetByDevice(boolean mcFarlandSetByDevice) {
        this.mcFarlandSetByDevice = mcFarlandSetByDevice;
    }

    public String getASTCardBarcode() {
        return aSTCardBarcode;
    }

    public void setASTCardBarcode(String aSTCardBarcode) {
        this.aSTCardBarcode = aSTCardBarcode;
    }

    public String getBioARTDisplayedExternalComment(String LINEFEED) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
