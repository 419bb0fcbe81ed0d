package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import java.util.Date;

public class QCIsolateInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private QCOrganismInfo expectedIdQCOrgInfo;
    private Object qcResults;
    private OrganismInfo expectedOrgInfo;
    private String qcLotNumber;
    private Object receiveShipmentDate;
    private boolean deviation;
    private String qcRefID;
    private String comment;
    private String qcCardName;
    private Date lotExpirationDate;
    private Date testDate;
    private String instrumentSerialNum;
    private String instrumentName;
    private Object setupTechUserId;
    private Object setupTechName;
    private String barCode;
    private McFarlandEdit mcFarland;
    private Long assayId;
    private BOHandle qcIsolateHandle;
    private Object setupTechUserInfo;
    private Object createVersion;
    private boolean certificateOfConfirmance;
    private boolean qCShipmentQuantity;
    private OfflineResultInfo[] expectedOfflineResults;
    private int version;
    private String techName;
    private String techUserId;
    private IsolateStatusEnum isolateStatus;
    private IsolateStateEnum isolateState;
    private String receivedByUser;
    private float totalAnalysisTime;
    private Date cassetteDTime;
    private QCResult qcResult;
    private ReportVersionInfo[] reportVersions;
    private boolean active;

    public QCIsolateInfo(Long assayId, int version, long arg2, String techName, String techUserId, IsolateStatusEnum isolateStatus, IsolateStateEnum isolateState, String qcCardName, String qcRefID, OrganismInfo expectedOrgInfo, String barCode, String qcLotNumber, String receivedByUser, String comment, Date testDate, Date lotExpirationDate, float totalAnalysisTime, Date cassetteDTime, QCResult qcResult, ReportVersionInfo[] reportVersions, boolean active, QCOrganismInfo expectedIdQCOrgInfo, String instrumentSerialNum, String instrumentName) {
        this.assayId = assayId;
        this.version = version;
        this.techName = techName;
        this.techUserId = techUserId;
        this.isolateStatus = isolateStatus;
        this.isolateState = isolateState;
        this.qcCardName = qcCardName;
        this.qcRefID = qcRefID;
        this.expectedOrgInfo = expectedOrgInfo;
        this.barCode = barCode;
        this.qcLotNumber = qcLotNumber;
        this.receivedByUser = receivedByUser;
        this.comment = comment;
        this.testDate = testDate;
        this.lotExpirationDate = lotExpirationDate;
        this.totalAnalysisTime = totalAnalysisTime;
        this.cassetteDTime = cassetteDTime;
        this.qcResult = qcResult;
        this.reportVersions = reportVersions;
        this.active = active;
        this.expectedIdQCOrgInfo = expectedIdQCOrgInfo;
        this.instrumentSerialNum = instrumentSerialNum;
        this.instrumentName = instrumentName;
        // UNUSED arg2
    }

    public QCOrganismInfo getExpectedIdQCOrgInfo() {
        return expectedIdQCOrgInfo;
    }

    public Object getQcResults() {
        return qcResults;
    }

    public void setQcResults(Object qcResults) {
        this.qcResults = qcResults;
    }

    public OrganismInfo getExpectedOrgInfo() {
        return expectedOrgInfo;
    }

    public String getQcLotNumber() {
        return qcLotNumber;
    }

    public Object getReceiveShipmentDate() {
        return receiveShipmentDate;
    }

    public void setReceiveShipmentDate(Object receiveShipmentDate) {
        this.receiveShipmentDate = receiveShipmentDate;
    }

    public boolean isDeviation() {
        return deviation;
    }

    public void setDeviation(boolean deviation) {
        this.deviation = deviation;
    }

    public String getQcRefID() {
        return qcRefID;
    }

    public String getComment() {
        return comment;
    }

    public String getQcCardName() {
        return qcCardName;
    }

    public Date getLotExpirationDate() {
        return lotExpirationDate;
    }

    public Date getTestDate() {
        return testDate;
    }

    public String getInstrumentSerialNum() {
        return instrumentSerialNum;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public Object getSetupTechUserId() {
        return setupTechUserId;
    }

    public void setSetupTechUserId(Object setupTechUserId) {
        this.setupTechUserId = setupTechUserId;
    }

    public Object getSetupTechName() {
        return setupTechName;
    }

    public void setSetupTechName(Object setupTechName) {
        this.setupTechName = setupTechName;
    }

    public String getBarCode() {
        return barCode;
    }

    public McFarlandEdit getMcFarland() {
        return mcFarland;
    }

    public void setMcFarland(McFarlandEdit mcFarland) {
        this.mcFarland = mcFarland;
    }

    public Long getAssayId() {
        return assayId;
    }

    public BOHandle getQcIsolateHandle() {
        return qcIsolateHandle;
    }

    public void setQcIsolateHandle(BOHandle qcIsolateHandle) {
        this.qcIsolateHandle = qcIsolateHandle;
    }

    public Object getSetupTechUserInfo() {
        return setupTechUserInfo;
    }

    public void setSetupTechUserInfo(Object setupTechUserInfo) {
        this.setupTechUserInfo = setupTechUserInfo;
    }

    public void setCreateVersion(Object createVersion) {
        this.createVersion = createVersion;
    }

    public void setCertificateOfConfirmance(boolean certificateOfConfirmance) {
        this.certificateOfConfirmance = certificateOfConfirmance;
    }

    public void setQCShipmentQuantity(boolean qCShipmentQuantity) {
        this.qCShipmentQuantity = qCShipmentQuantity;
    }

    public OfflineResultInfo[] getExpectedOfflineResults() {
        return expectedOfflineResults;
    }

    public void setExpectedOfflineResults(OfflineResultInfo[] expectedOfflineResults) {
        this.expectedOfflineResults = expectedOfflineResults;
    }
}
