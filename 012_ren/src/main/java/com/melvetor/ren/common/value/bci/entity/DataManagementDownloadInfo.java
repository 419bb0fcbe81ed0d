package com.melvetor.ren.common.value.bci.entity;

public class DataManagementDownloadInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private boolean updateDuplicateDemographics;
    private DownloadIsolateInfo downloadIsolateInfo;
    private PatientInfo[] patients;
    private PatientInfo patientInfo;
    private TestRequestInfo testRequestInfo;

    public DataManagementDownloadInfo() {
    }

    public DataManagementDownloadInfo(PatientInfo patientInfo, DownloadIsolateInfo downloadIsolateInfo) {
        this.patientInfo = patientInfo;
        this.downloadIsolateInfo = downloadIsolateInfo;
    }

    public DataManagementDownloadInfo(PatientInfo patientInfo, DownloadIsolateInfo downloadIsolateInfo, TestRequestInfo testRequestInfo) {
        this.patientInfo = patientInfo;
        this.downloadIsolateInfo = downloadIsolateInfo;
        this.testRequestInfo = testRequestInfo;
    }

    /** True when the message gave a patient. */
    public boolean hasPatient() {
        return patientInfo != null;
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

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public TestRequestInfo getTestRequestInfo() {
        return testRequestInfo;
    }


}
