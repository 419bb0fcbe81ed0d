/*
 * Bundle of everything uploaded for one isolate run: instrument, patient, specimen, culture, ID
 * and susceptibility results, both test requests, status and run number, plus flags set
 * afterwards. Visitors walk it through accept, and clone gives an independent deep copy that can
 * be changed without touching the object it came from. It extends AbstractValueObject directly,
 * not EntityInfo, so getField and getEntityType are not available on it.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DataManagementUpdateInfo extends AbstractValueObject implements Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it is null when the no-argument constructor is used. Only the long constructor
     * sets it, and there is no setter.
     */
    private Long isolateId;
    private OrganismSourceEnum orgOrigin;
    private boolean autoTransfer;
    private boolean preliminary;
    private CultureInfo cultureInfo;
    private TestResultInfo idResults;
    /**
     * One entry per susceptibility result; the array is held as given, not copied.
     */
    private TestResultInfo[] susceptibilityResults;
    private InstrumentInfo instrumentInfo;
    /**
     * Set only through its setter; both constructors leave it false.
     */
    private boolean demographicsEnabled;
    private PatientInfo patientInfo;
    private SpecimenInfo specimenInfo;
    /**
     * Two separate requests are kept, one for the AST test and one for the ID test, each with its
     * own getter and setter.
     */
    private TestRequestInfo astTestRequestInfo;
    private TestRequestInfo idTestRequestInfo;
    private String resultStatus;
    /**
     * Defaults to 0 with the no-argument constructor and has no setter.
     */
    private int isolateRunNumber;

    public DataManagementUpdateInfo() {
    }

    /**
     * Argument order matters: the ID request comes before the AST request, and the run number
     * before the status and isolate id. orgOrigin, autoTransfer, preliminary and
     * demographicsEnabled are left at null or false.
     */
    public DataManagementUpdateInfo(InstrumentInfo instrumentInfo, PatientInfo patientInfo, SpecimenInfo specimenInfo, CultureInfo cultureInfo, TestResultInfo idResults, TestResultInfo[] susceptibilityResults, TestRequestInfo idTestRequestInfo, TestRequestInfo astTestRequestInfo, int isolateRunNumber, String resultStatus, Long isolateId) {
        this.instrumentInfo = instrumentInfo;
        this.patientInfo = patientInfo;
        this.specimenInfo = specimenInfo;
        this.cultureInfo = cultureInfo;
        this.idResults = idResults;
        this.susceptibilityResults = susceptibilityResults;
        this.idTestRequestInfo = idTestRequestInfo;
        this.astTestRequestInfo = astTestRequestInfo;
        this.isolateRunNumber = isolateRunNumber;
        this.resultStatus = resultStatus;
        this.isolateId = isolateId;
    }

    public Long getIsolateId() {
        return isolateId;
    }

    public OrganismSourceEnum getOrgOrigin() {
        return orgOrigin;
    }

    public void setOrgOrigin(OrganismSourceEnum orgOrigin) {
        this.orgOrigin = orgOrigin;
    }

    public boolean isAutoTransfer() {
        return autoTransfer;
    }

    public void setAutoTransfer(boolean autoTransfer) {
        this.autoTransfer = autoTransfer;
    }

    public boolean isPreliminary() {
        return preliminary;
    }

    public void setPreliminary(boolean preliminary) {
        this.preliminary = preliminary;
    }

    public CultureInfo getCultureInfo() {
        return cultureInfo;
    }

    public void setCulture(CultureInfo cultureInfo) {
        this.cultureInfo = cultureInfo;
    }

    public TestResultInfo getIdResults() {
        return idResults;
    }

    public void setIdResults(TestResultInfo idResults) {
        this.idResults = idResults;
    }

    public TestResultInfo[] getSusceptibilityResults() {
        return susceptibilityResults;
    }

    public void setSusceptibilityResults(TestResultInfo[] susceptibilityResults) {
        this.susceptibilityResults = susceptibilityResults;
    }

    public InstrumentInfo getInstrumentInfo() {
        return instrumentInfo;
    }

    public void setInstrumentInfo(InstrumentInfo instrumentInfo) {
        this.instrumentInfo = instrumentInfo;
    }

    public boolean isDemographicsEnabled() {
        return demographicsEnabled;
    }

    public void setDemographicsEnabled(boolean demographicsEnabled) {
        this.demographicsEnabled = demographicsEnabled;
    }

    /**
     * Patient and specimen are set only through the long constructor; there are no setters for
     * them.
     */
    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public SpecimenInfo getSpecimenInfo() {
        return specimenInfo;
    }

    public TestRequestInfo getAstTestRequestInfo() {
        return astTestRequestInfo;
    }

    public void setAstTestRequestInfo(TestRequestInfo astTestRequestInfo) {
        this.astTestRequestInfo = astTestRequestInfo;
    }

    public TestRequestInfo getIdTestRequestInfo() {
        return idTestRequestInfo;
    }

    public void setIdTestRequestInfo(TestRequestInfo idTestRequestInfo) {
        this.idTestRequestInfo = idTestRequestInfo;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public int getIsolateRunNumber() {
        return isolateRunNumber;
    }

    /**
     * Not an override, since this class is not an EntityInfo, but it still reaches
     * visit(DataManagementUpdateInfo).
     */
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * A deep copy (through serialization): the upload visitors rewrite the values they walk, and
     * this keeps the original untouched.
     */
    @Override
    public Object clone() {
        // Writes the whole object graph to a byte buffer and reads it back, so every reachable
        // object is duplicated. Objects shared within the graph stay shared in the copy.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The try-with-resources closes the stream before the bytes are taken, which flushes
            // its buffer; reading the bytes earlier could see a truncated stream.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                // The result is a new DataManagementUpdateInfo that callers must cast.
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            // A non-serializable object reachable from the fields makes writeObject throw
            // NotSerializableException, which is an IOException, so it surfaces here as
            // IllegalStateException.
            throw new IllegalStateException("Cannot copy the data management update", e);
        }
    }
}
