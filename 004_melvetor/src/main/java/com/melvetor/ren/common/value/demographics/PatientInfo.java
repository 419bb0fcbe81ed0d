/*
 * A patient value built on SampleProviderInfo, whose inherited fields hold the record id, patient
 * id, comment and names; this class adds the alternate id, location and physician. Patients
 * downloaded from the host use the seven-argument constructor and get no record id. Stored
 * patients use the eight-argument one, which delegates and then sets the id. getName joins the two
 * names through PatientNameFormatter.
 */
package com.melvetor.ren.common.value.demographics;

import com.melvetor.ren.common.util.PatientNameFormatter;

/**
 * A patient: record id, patient id and alternate id, comment, first and last name, location and
 * physician.
 */
public class PatientInfo extends SampleProviderInfo {

    private static final long serialVersionUID = 1L;

    protected String altPatientId;
    protected String location;
    protected String physicianName;

    /**
     * Leaves the fields declared here at null.
     */
    public PatientInfo() {
    }

    /** A patient downloaded from the host (no record yet); the physician is given by its code. */
    public PatientInfo(String patientId, String comment, String altPatientId, String firstName, String lastName, String location, String physicianCode) {
        this.patientId = patientId;
        this.comment = comment;
        this.altPatientId = altPatientId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.location = location;
        // The physician code goes into physicianName, so until it is replaced, getPhysicianName
        // returns the code rather than a name.
        this.physicianName = physicianCode;
    }

    public PatientInfo(Long id, String patientId, String comment, String altPatientId, String firstName, String lastName, String location, String physicianName) {
        this(patientId, comment, altPatientId, firstName, lastName, location, physicianName);
        // Assigned after delegating because the other constructor never sets id; a null id marks a
        // patient that is not yet stored.
        this.id = id;
    }

    /** Id of the patient record; null for a patient not stored yet. */
    public Long getId() {
        return id;
    }

    public String getPatientId() {
        return patientId;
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

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** The full name, "Last, First". */
    public String getName() {
        return PatientNameFormatter.formatName(firstName, lastName);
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
}
