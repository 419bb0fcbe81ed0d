/*
 * Holds the full data for one isolate as a serializable value passed between layers. The
 * constructor fills the core identity, status, organism and test fields, and every other field
 * keeps its null, false or zero default until its setter runs, so readers must allow for unset
 * values. Two methods derive data rather than just storing it. setBciOrganismInfo builds a
 * filtered list next to the one it is given, and getBioARTDisplayedExternalComment joins the
 * predefined and custom external comments on each call. The AST analysis messages list is created
 * once and shared with callers, who add to it directly.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.ASTOrganismMessageEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.config.bioart.AlternateOrganismLabelInfo;
import com.melvetor.ren.common.value.demographics.SampleProviderInfo;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IsolateInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String labIDNum;
    /**
     * Kept as an Integer but read only as text through getIsolateNum.
     */
    private Integer isolateNum;
    private boolean duplicate;
    private IsolateStateEnum isolateState;
    private OrganismSourceEnum orgOrigin;
    private boolean bioARTAlertFlag;
    private SampleProviderInfo providerInfo;
    private OrgModifierInfo organismQuantity;
    private BenchInfo bench;
    private InfectionSiteEnum breakpointCategory;
    private IsolateStatusEnum isolateStatus;
    private String bioARTInternalComment;
    private String bioARTExternalComment;
    private String bioARTFilteredExternalComment;
    private IsolateChildIDHandle isolateHandle;
    private boolean suppressChartReportMICForTherapeuticCorrection;
    private boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;
    /**
     * Final and created with the object, so it is never null and is always the same list; the
     * getter hands out this list, not a copy.
     */
    private final List<String> aSTAnalysisMessages = new ArrayList<String>();
    private IsolateTypeEnum isolateType;
    private IDTestInfo idTest;
    /**
     * Held apart from isolateOrganism, and nothing here keeps the two in step; each is set on its
     * own path.
     */
    private String idOrganism;
    /**
     * A String, unlike organismPercentProbability, which is a Float set by the constructor; no
     * code here converts one into the other.
     */
    private String organismProbability;
    /**
     * Null until setBciOrganismInfo runs; after that it is a separate list, so later changes to
     * the list that was passed in do not reach it.
     */
    private List<BCIOrganismInfo> validBciOrganismInfos;
    private OrganismInfo isolateOrganism;
    private BCIOfflineResultInfo bciOfflineResultInfo;
    /**
     * Stored and returned as the same array the constructor received; no copy is made, so writes
     * through the array are seen by every holder.
     */
    private ASTTestInfo[] astTests;
    private List<BCIOrganismInfo> bciOrganismInfo;
    private String organismSource;
    private AlternateOrganismLabelInfo alternateOrganismLabel;
    private Float organismPercentProbability;
    private Date organismUpdateTime;
    private boolean qualifiedNotForMissingOrganismOrOfflineTest;
    /**
     * Declared with a wildcard, so entries can be read as OrganismInfo but nothing can be added
     * through this reference.
     */
    private List<? extends OrganismInfo> idOrganismInfos;
    private boolean active;
    /**
     * Read only by getBioARTDisplayedExternalComment, which treats null as empty, as it does for
     * the custom comment below.
     */
    private String bioARTPredefExternalComment;
    private String bioARTCustomExternalComment;
    private ASTOrganismMessageEnum isolateOrganismEnum;
    private Date creationDate;
    private boolean isolateHasBeenUserReviewed;
    private boolean hasDeletedOrganism;
    /**
     * False until setASTCard runs, and read through hasASTCard.
     */
    private boolean aSTCard;
    /**
     * Null until setMcFarland runs, and read only through getMcFarlandEdit.
     */
    private Float mcFarland;
    private float elapsedTime;
    private boolean mcFarlandSetByDevice;
    private String aSTCardBarcode;
    private String latestChangeComment;
    private ReportVersionInfo[] reportVersions;

    /**
     * Stores each argument as given, with no checks, so any object argument may be null. Fields
     * not named here, such as the BioART comments, the BCI organism lists and mcFarland, keep
     * their defaults until set.
     */
    public IsolateInfo(IsolateChildIDHandle isolateHandle, String labIDNum, IsolateStatusEnum isolateStatus, IsolateStateEnum isolateState, float elapsedTime, OrganismInfo isolateOrganism, Float organismPercentProbability, Integer isolateNum, SampleProviderInfo providerInfo, OrgModifierInfo organismQuantity, BenchInfo bench, String latestChangeComment, ReportVersionInfo[] reportVersions, IDTestInfo idTest, ASTTestInfo[] astTests, boolean duplicate) {
        this.isolateHandle = isolateHandle;
        this.labIDNum = labIDNum;
        this.isolateStatus = isolateStatus;
        this.isolateState = isolateState;
        this.elapsedTime = elapsedTime;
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
    }

    public String getLabIDNum() {
        return labIDNum;
    }

    /** The isolate number as text; null when it has none. */
    public String getIsolateNum() {
        // Example: an isolateNum of 12 gives "12".
        return isolateNum == null ? null : isolateNum.toString();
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

    /** The McFarland value of the isolate, for display (the range is the card's, not known here). */
    public McFarlandEdit getMcFarlandEdit() {
        // Builds a new edit on every call. Float is immutable, so changing the returned edit never
        // changes this isolate's value. When no McFarland was set, the edit carries null.
        return new McFarlandEdit(mcFarland, null);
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

    public IsolateChildIDHandle getIsolateHandle() {
        return isolateHandle;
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

    /** The AST analysis messages of the isolate; the list is the isolate's own (callers add to it). */
    public List<String> getASTAnalysisMessages() {
        return aSTAnalysisMessages;
    }

    public IsolateTypeEnum getIsolateType() {
        return isolateType;
    }

    public void setIsolateType(IsolateTypeEnum isolateType) {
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

    /** Also keeps, as the valid ones, the downloaded organisms that are valid and not expired. */
    public void setBciOrganismInfo(List<BCIOrganismInfo> bciOrganismInfo) {
        // Keeps the given list itself, not a copy.
        this.bciOrganismInfo = bciOrganismInfo;
        // A new list on each call, so a second call replaces the earlier filtered result instead
        // of adding to it.
        this.validBciOrganismInfos = new ArrayList<BCIOrganismInfo>();
        // The given list must not be null, since it is iterated here; an empty list leaves an
        // empty valid list.
        for (BCIOrganismInfo info : bciOrganismInfo) {
            // An entry must be both valid and not expired to be kept. Example: from three entries
            // where one is invalid and one is expired, only the third reaches
            // validBciOrganismInfos.
            if (info.isValid() && !info.isExpired()) {
                validBciOrganismInfos.add(info);
            }
        }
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

    public void setHasDeletedOrganism(boolean hasDeletedOrganism) {
        this.hasDeletedOrganism = hasDeletedOrganism;
    }

    public boolean hasASTCard() {
        return aSTCard;
    }

    public void setASTCard(boolean aSTCard) {
        this.aSTCard = aSTCard;
    }

    public void setMcFarland(Float mcFarland) {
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

    /**
     * The external BioART comment as displayed: the predefined (coded) comments, then the custom
     * ones, joined by the given line break when there are both.
     */
    public String getBioARTDisplayedExternalComment(String lineFeed) {
        // Each missing part counts as empty, so the result is never null.
        String predefined = bioARTPredefExternalComment == null ? "" : bioARTPredefExternalComment;
        String custom = bioARTCustomExternalComment == null ? "" : bioARTCustomExternalComment;
        // Example: with no predefined comment and a custom "B", the result is "B" with no line
        // break added.
        if (predefined.length() == 0) {
            return custom;
        }
        if (custom.length() == 0) {
            return predefined;
        }
        // Example: predefined "A", custom "B" and lineFeed "\n" give "A\nB". Only the predefined
        // and custom fields are read; bioARTExternalComment and the filtered comment play no part
        // here.
        return predefined + lineFeed + custom;
    }
}
