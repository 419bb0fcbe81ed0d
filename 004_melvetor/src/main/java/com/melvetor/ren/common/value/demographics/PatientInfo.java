package com.melvetor.ren.common.value.demographics;

public class PatientInfo extends SampleProviderInfo {

    private static final long serialVersionUID = 1L;

    protected String location;
    protected String physicianName;
    protected String name;
    protected String altPatientId;
    protected String altId;
    protected String primaryPhysicianCode;

    public PatientInfo(String patientId, String comment, String altId, String firstName, String lastName, String location, String primaryPhysicianCode) {
        this.patientId = patientId;
        this.comment = comment;
        this.altId = altId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.location = location;
        this.primaryPhysicianCode = primaryPhysicianCode;
    }

    public PatientInfo(Long id, String patientId, String comment, String altPatientId, String firstName, String lastName, String location, String physicianName) {
        this.id = id;
        this.patientId = patientId;
        this.comment = comment;
        this.altPatientId = altPatientId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.location = location;
        this.physicianName = physicianName;
    }

    public PatientInfo() {
    }

    public Object getFirstName() {
        return firstName;
    }

    public Object getLastName() {
        return lastName;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltPatientId() {
        return altPatientId;
    }

    public void setAltPatientId(String altPatientId) {
        this.altPatientId = altPatientId;
    }

    public String getComment() {
        return comment;
    }
}
