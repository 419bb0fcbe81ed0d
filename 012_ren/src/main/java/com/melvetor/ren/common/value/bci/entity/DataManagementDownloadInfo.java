/*
 * Download message carrying one patient, an isolate, an optional test request and a
 * duplicate-demographics flag. Patients are stored as an array but read as a single patient
 * through getPatientInfo, which hasPatient relies on. The class does not override accept, so
 * visitors skip it.
 */
package com.melvetor.ren.common.value.bci.entity;

public class DataManagementDownloadInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private boolean updateDuplicateDemographics;
    private DownloadIsolateInfo downloadIsolateInfo;
    /** The patients of the message; a message gives one, read as {@link #getPatientInfo()}. */
    private PatientInfo[] patients;
    private TestRequestInfo testRequestInfo;

    public DataManagementDownloadInfo() {
    }

    public DataManagementDownloadInfo(PatientInfo patientInfo, DownloadIsolateInfo downloadIsolateInfo) {
        // A null patient leaves the array null instead of holding a null element, so hasPatient
        // then returns false.
        this.patients = patientInfo == null ? null : new PatientInfo[] { patientInfo };
        this.downloadIsolateInfo = downloadIsolateInfo;
    }

    public DataManagementDownloadInfo(PatientInfo patientInfo, DownloadIsolateInfo downloadIsolateInfo, TestRequestInfo testRequestInfo) {
        // Chains to the two-argument constructor, then adds the test request, which otherwise
        // stays null.
        this(patientInfo, downloadIsolateInfo);
        this.testRequestInfo = testRequestInfo;
    }

    /** True when the message gave a patient. */
    public boolean hasPatient() {
        return getPatientInfo() != null;
    }

    public boolean isUpdateDuplicateDemographics() {
        return updateDuplicateDemographics;
    }

    public void setUpdateDuplicateDemographics(boolean updateDuplicateDemographics) {
        this.updateDuplicateDemographics = updateDuplicateDemographics;
    }

    public DownloadIsolateInfo getDownloadIsolateInfo() {
        return downloadIsolateInfo;
    }

    public PatientInfo[] getPatients() {
        return patients;
    }

    public void setPatients(PatientInfo[] patients) {
        this.patients = patients;
    }

    /** The first patient of the message, or null. */
    public PatientInfo getPatientInfo() {
        // A null array and an empty array both give null. Patients after the first are ignored, so
        // an array of three returns only element 0.
        return patients == null || patients.length == 0 ? null : patients[0];
    }

    public TestRequestInfo getTestRequestInfo() {
        return testRequestInfo;
    }


}
