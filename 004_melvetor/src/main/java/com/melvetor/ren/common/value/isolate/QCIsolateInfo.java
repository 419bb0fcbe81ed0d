/*
 * Gathers everything shown about one quality control isolate: handle and assay, setup
 * technologist, status and state, QC card and reference id, the expected organism in two forms,
 * shipment and lot data, timing, results, report versions and instrument. The long constructor
 * fixes the core fields, which are final. A few extras (the McFarland edit, version text,
 * confirmance flag, shipment quantity, deviation flag and expected offline results) are set
 * afterwards through setters. Getters return the stored objects themselves, so callers share the
 * arrays and dates.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.domain.isolate.McFarlandEdit;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import java.util.Date;

/**
 * A quality control isolate as the QC reports show it: the isolate and its assay, the technologist
 * who set it up, the QC card, lot and shipment, the expected organism, the instrument, the QC
 * results and the report versions.
 */
public class QCIsolateInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Built in the constructor from the isolate id and version rather than passed in ready-made.
     */
    private final IsolateChildIDHandle qcIsolateHandle;
    /**
     * Boxed from the primitive constructor argument, so it is never null.
     */
    private final Long assayId;
    private final String techName;
    private final String techUserId;
    private final IsolateStatusEnum isolateStatus;
    private final IsolateStateEnum isolateState;
    private final String qcCardName;
    private final String qcRefID;
    /**
     * The expected organism as a plain OrganismInfo; expectedIdQCOrgInfo holds the QC form, with
     * its reference id and claim flag.
     */
    private final OrganismInfo expectedOrgInfo;
    private final String barCode;
    private final String qcLotNumber;
    private final String receivedByUser;
    private final String comment;
    private final Date receiveShipmentDate;
    private final Date lotExpirationDate;
    /**
     * Stored as given; no unit conversion happens here.
     */
    private final float totalAnalysisTime;
    private final Date testDate;
    /**
     * As QCResult describes, only one of its ID and AST parts is filled.
     */
    private final QCResult qcResults;
    /**
     * Stored and returned as passed, not copied, and may be null.
     */
    private final ReportVersionInfo[] reportVersions;
    private final boolean active;
    private final QCOrganismInfo expectedIdQCOrgInfo;
    private final String instrumentSerialNum;
    private final String instrumentName;
    /**
     * From here on the fields are not final and no constructor sets them, so they stay null, false
     * or 0 until their setters run.
     */
    private McFarlandEdit mcFarland;
    private String createVersion;
    private boolean certificateOfConfirmance;
    private int qCShipmentQuantity;
    private boolean deviation;
    private OfflineResultInfo[] expectedOfflineResults;

    /**
     * isolateId, isolateVersion and assayId are primitives and so cannot be null; no reference
     * argument is checked for null.
     */
    public QCIsolateInfo(long isolateId, int isolateVersion, long assayId, String techName, String techUserId, IsolateStatusEnum isolateStatus, IsolateStateEnum isolateState, String qcCardName, String qcRefID, OrganismInfo expectedOrgInfo, String barCode, String qcLotNumber, String receivedByUser, String comment, Date receiveShipmentDate, Date lotExpirationDate, float totalAnalysisTime, Date testDate, QCResult qcResults, ReportVersionInfo[] reportVersions, boolean active, QCOrganismInfo expectedIdQCOrgInfo, String instrumentSerialNum, String instrumentName) {
        // The isolate id fills both id arguments of IsolateChildIDHandle and the version goes
        // third, so isolate 42 at version 3 gives a handle built from (42, 42, 3).
        this.qcIsolateHandle = new IsolateChildIDHandle(isolateId, isolateId, isolateVersion);
        // Long.valueOf boxes the primitive so getAssayId can return a Long.
        this.assayId = Long.valueOf(assayId);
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
        this.receiveShipmentDate = receiveShipmentDate;
        this.lotExpirationDate = lotExpirationDate;
        this.totalAnalysisTime = totalAnalysisTime;
        this.testDate = testDate;
        this.qcResults = qcResults;
        this.reportVersions = reportVersions;
        this.active = active;
        this.expectedIdQCOrgInfo = expectedIdQCOrgInfo;
        this.instrumentSerialNum = instrumentSerialNum;
        this.instrumentName = instrumentName;
    }

    public IsolateChildIDHandle getQcIsolateHandle() {
        return qcIsolateHandle;
    }

    public Long getAssayId() {
        return assayId;
    }

    /** The user id of the technologist who set the QC up. */
    public String getSetupTechUserId() {
        return techUserId;
    }

    /** The name of the technologist who set the QC up. */
    public String getSetupTechName() {
        return techName;
    }

    public UserInfo getSetupTechUserInfo() {
        // Builds a new UserInfo on every call from the stored id and name, so two calls give
        // distinct objects with the same data.
        return new UserInfo(techUserId, techName);
    }

    public String getQcCardName() {
        return qcCardName;
    }

    public String getQcRefID() {
        return qcRefID;
    }

    public OrganismInfo getExpectedOrgInfo() {
        return expectedOrgInfo;
    }

    public QCOrganismInfo getExpectedIdQCOrgInfo() {
        return expectedIdQCOrgInfo;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getQcLotNumber() {
        return qcLotNumber;
    }

    public String getComment() {
        return comment;
    }

    public Date getReceiveShipmentDate() {
        return receiveShipmentDate;
    }

    public Date getLotExpirationDate() {
        return lotExpirationDate;
    }

    public Date getTestDate() {
        return testDate;
    }

    public QCResult getQcResults() {
        return qcResults;
    }

    public String getInstrumentSerialNum() {
        return instrumentSerialNum;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public McFarlandEdit getMcFarland() {
        return mcFarland;
    }

    public void setMcFarland(McFarlandEdit mcFarland) {
        this.mcFarland = mcFarland;
    }

    public void setCreateVersion(String createVersion) {
        this.createVersion = createVersion;
    }

    public void setCertificateOfConfirmance(boolean certificateOfConfirmance) {
        this.certificateOfConfirmance = certificateOfConfirmance;
    }

    public void setQCShipmentQuantity(int qCShipmentQuantity) {
        this.qCShipmentQuantity = qCShipmentQuantity;
    }

    public boolean isDeviation() {
        return deviation;
    }

    public void setDeviation(boolean deviation) {
        this.deviation = deviation;
    }

    public OfflineResultInfo[] getExpectedOfflineResults() {
        return expectedOfflineResults;
    }

    public void setExpectedOfflineResults(OfflineResultInfo[] expectedOfflineResults) {
        this.expectedOfflineResults = expectedOfflineResults;
    }
}
