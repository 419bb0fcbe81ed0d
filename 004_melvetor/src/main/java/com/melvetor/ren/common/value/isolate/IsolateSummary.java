/*
 * Holds one row of an isolate list, covering a single test (assay) of an isolate with its card,
 * organism, technologist, bench, patient and alert flags. It can be filled by the long
 * constructor, which takes raw handles and Dates and reduces them to ids and LocalizedDate values.
 * It can also be filled by the no-argument constructor and setters, which take those reduced forms
 * directly. The class declares one getter, getOrgModifierInfo; the other fields are set here for
 * transfer.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SampleProviderInfo;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import java.util.Date;

public class IsolateSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private OrganismSourceEnum orgOrigin;
    private String aol;
    /**
     * Set only through setId; the long constructor leaves it at 0.
     */
    private long id;
    /**
     * The constructor takes it from the isolate handle, not the test handle, so summaries of
     * several tests of one isolate share it.
     */
    private long isolateHandleId;
    private int isolateVersion;
    private String labIDNum;
    /**
     * Text here, unlike IsolateInfo, which keeps an Integer.
     */
    private String isolateNum;
    private long testHandleId;
    private TestStatusEnum testStatus;
    private String technologistName;
    private String technologistUserId;
    private boolean bioARTAlert;
    private IsolateStateEnum isolateState;
    private RenAesConfidence aesConfidence;
    private ViewPrelimResultsEnum viewPrelim;
    private String cardName;
    private CardTypeEnum cardType;
    private String barcodeSuffix;
    /**
     * The constructor wraps the given Date in a LocalizedDate; a null date stays null.
     */
    private LocalizedDate assayTestDate;
    private LocalizedDate isolateCreationTime;
    private boolean duplicate;
    private SampleProviderInfo providerInfo;
    private boolean bciDownloadMismatch;
    private boolean idOrgMismatch;
    private String orgCode;
    private OrganismStatusEnum organismStatus;
    private String selOrgShortName;
    /**
     * Rows built by the constructor without an organism handle read 0 here.
     */
    private long organismHandleId;
    private BenchInfo bench;
    private OrgModifierInfo orgModifierInfo;
    /**
     * Neither constructor sets mcFarland, mcFarlandRange, qcPerformed, duplicate, providerInfo,
     * orgOrigin or aol; they stay null or false until their setters run.
     */
    private Float mcFarland;
    private McFarlandRange mcFarlandRange;
    private boolean qcPerformed;
    private PatientInfo patientInfo;

    /**
     * The summary of one test (assay) of an isolate.
     *
     * @param isolateHandle handle of the isolate (its id and version)
     * @param testHandle handle of the test (assay)
     */
    public IsolateSummary(IsolateChildIDHandle isolateHandle, IsolateChildIDHandle testHandle, String labIDNum, String isolateNum, String cardName, TestStatusEnum testStatus, CardTypeEnum cardType, IsolateStateEnum isolateState, String barcodeSuffix, BOHandle organismHandle, String orgCode, String organismShortName, OrganismStatusEnum organismStatus, Date assayTestDate, Date creationITime, String techName, String technologistUserId, BenchInfo bench, OrgModifierInfo orgModifierInfo, PatientInfo patientInfo, boolean bioARTAlert, boolean bciDownloadMismatch, boolean idOrgMismatch, RenAesConfidence aesConfidence, ViewPrelimResultsEnum viewPrelim) {
        // isolateHandle and testHandle must not be null, since both are dereferenced. The
        // isolate's id and version come from the same handle, so they always belong together.
        this.isolateHandleId = isolateHandle.getIsolateId();
        this.isolateVersion = isolateHandle.getIsolateVersion();
        // Only getId is kept from the test handle.
        this.testHandleId = testHandle.getId();
        this.labIDNum = labIDNum;
        this.isolateNum = isolateNum;
        this.cardName = cardName;
        this.testStatus = testStatus;
        this.cardType = cardType;
        this.isolateState = isolateState;
        this.barcodeSuffix = barcodeSuffix;
        // Example: a null organism handle gives 0; otherwise IDHandle.getId reduces the handle to
        // its id.
        this.organismHandleId = organismHandle == null ? 0 : IDHandle.getId(organismHandle);
        this.orgCode = orgCode;
        // The short name is stored under selOrgShortName, and techName below is stored under
        // technologistName.
        this.selOrgShortName = organismShortName;
        this.organismStatus = organismStatus;
        // Each date is wrapped once here; a null date stays null instead of failing.
        this.assayTestDate = assayTestDate == null ? null : new LocalizedDate(assayTestDate);
        this.isolateCreationTime = creationITime == null ? null : new LocalizedDate(creationITime);
        this.technologistName = techName;
        this.technologistUserId = technologistUserId;
        this.bench = bench;
        this.orgModifierInfo = orgModifierInfo;
        this.patientInfo = patientInfo;
        this.bioARTAlert = bioARTAlert;
        this.bciDownloadMismatch = bciDownloadMismatch;
        this.idOrgMismatch = idOrgMismatch;
        this.aesConfidence = aesConfidence;
        this.viewPrelim = viewPrelim;
    }

    /**
     * For filling by setters; every field starts at null, false or 0.
     */
    public IsolateSummary() {
    }

    public void setOrgOrigin(OrganismSourceEnum orgOrigin) {
        this.orgOrigin = orgOrigin;
    }

    public void setAol(String aol) {
        this.aol = aol;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsolateHandleId(long isolateHandleId) {
        this.isolateHandleId = isolateHandleId;
    }

    public void setIsolateVersion(int isolateVersion) {
        this.isolateVersion = isolateVersion;
    }

    public void setLabIDNum(String labIDNum) {
        this.labIDNum = labIDNum;
    }

    public void setIsolateNum(String isolateNum) {
        this.isolateNum = isolateNum;
    }

    public void setTestHandleId(long testHandleId) {
        this.testHandleId = testHandleId;
    }

    public void setTestStatus(TestStatusEnum testStatus) {
        this.testStatus = testStatus;
    }

    public void setTechnologistName(String technologistName) {
        this.technologistName = technologistName;
    }

    public void setTechnologistUserId(String technologistUserId) {
        this.technologistUserId = technologistUserId;
    }

    public void setBioARTAlert(boolean bioARTAlert) {
        this.bioARTAlert = bioARTAlert;
    }

    public void setIsolateState(IsolateStateEnum isolateState) {
        this.isolateState = isolateState;
    }

    public void setAesConfidence(RenAesConfidence aesConfidence) {
        this.aesConfidence = aesConfidence;
    }

    public void setViewPrelim(ViewPrelimResultsEnum viewPrelim) {
        this.viewPrelim = viewPrelim;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(CardTypeEnum cardType) {
        this.cardType = cardType;
    }

    public void setBarcodeSuffix(String barcodeSuffix) {
        this.barcodeSuffix = barcodeSuffix;
    }

    /**
     * Takes a LocalizedDate that is already wrapped, unlike the constructor, which wraps a Date
     * itself.
     */
    public void setAssayTestDate(LocalizedDate assayTestDate) {
        this.assayTestDate = assayTestDate;
    }

    public void setIsolateCreationTime(LocalizedDate isolateCreationTime) {
        this.isolateCreationTime = isolateCreationTime;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public void setProviderInfo(SampleProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    public void setBciDownloadMismatch(boolean bciDownloadMismatch) {
        this.bciDownloadMismatch = bciDownloadMismatch;
    }

    public void setIdOrgMismatch(boolean idOrgMismatch) {
        this.idOrgMismatch = idOrgMismatch;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrganismStatus(OrganismStatusEnum organismStatus) {
        this.organismStatus = organismStatus;
    }

    public void setSelOrgShortName(String selOrgShortName) {
        this.selOrgShortName = selOrgShortName;
    }

    /**
     * Unlike the constructor, no mapping from a null handle happens here; the caller passes the
     * id, including 0.
     */
    public void setOrganismHandleId(long organismHandleId) {
        this.organismHandleId = organismHandleId;
    }

    public void setBench(BenchInfo bench) {
        this.bench = bench;
    }

    public OrgModifierInfo getOrgModifierInfo() {
        return orgModifierInfo;
    }

    public void setOrgModifierInfo(OrgModifierInfo orgModifierInfo) {
        this.orgModifierInfo = orgModifierInfo;
    }

    public void setMcFarland(Float mcFarland) {
        this.mcFarland = mcFarland;
    }

    /**
     * Stored apart from mcFarland; nothing here checks the value against the range.
     */
    public void setMcFarlandRange(McFarlandRange mcFarlandRange) {
        this.mcFarlandRange = mcFarlandRange;
    }

    public void setQcPerformed(boolean qcPerformed) {
        this.qcPerformed = qcPerformed;
    }
}
