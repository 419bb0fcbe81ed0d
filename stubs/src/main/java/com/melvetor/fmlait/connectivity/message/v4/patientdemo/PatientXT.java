// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 patient
// demographics.
package com.melvetor.fmlait.connectivity.message.v4.patientdemo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_patientdemo_patientXT", propOrder = { "laboratoryAssignedPatientId", "lastName", "firstName", "comment" })
public class PatientXT {

    private String laboratoryAssignedPatientId;
    private String lastName;
    private String firstName;
    private CommentXT comment;

    public String getLaboratoryAssignedPatientID() {
        return laboratoryAssignedPatientId;
    }

    public void setLaboratoryAssignedPatientID(String laboratoryAssignedPatientId) {
        this.laboratoryAssignedPatientId = laboratoryAssignedPatientId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public CommentXT getComment() {
        return comment;
    }

    public void setComment(CommentXT comment) {
        this.comment = comment;
    }
}
