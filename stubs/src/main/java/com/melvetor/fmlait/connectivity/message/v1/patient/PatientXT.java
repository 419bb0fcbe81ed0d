// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// patient.
package com.melvetor.fmlait.connectivity.message.v1.patient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CommentXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.PersonXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_patient_patientXT", propOrder = { "person", "visit", "comment" })
public class PatientXT {

    private PersonXT person;
    private PatientVisitXT visit;
    private CommentXT comment;

    public PersonXT getPerson() {
        return person;
    }

    public void setPerson(PersonXT person) {
        this.person = person;
    }

    public PatientVisitXT getVisit() {
        return visit;
    }

    public void setVisit(PatientVisitXT visit) {
        this.visit = visit;
    }

    public CommentXT getComment() {
        return comment;
    }

    public void setComment(CommentXT comment) {
        this.comment = comment;
    }
}
