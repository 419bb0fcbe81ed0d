// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 patient
// visit.
package com.melvetor.fmlait.connectivity.message.v1.patient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.FunctionalUnitXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.PersonsXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_patient_patientVisitXT", propOrder = { "patientVisitNumber", "attendingPhysicians", "location" })
public class PatientVisitXT {

    private String patientVisitNumber;
    private PersonsXT attendingPhysicians;
    private FunctionalUnitXT location;

    public String getPatientVisitNumber() {
        return patientVisitNumber;
    }

    public void setPatientVisitNumber(String patientVisitNumber) {
        this.patientVisitNumber = patientVisitNumber;
    }

    public PersonsXT getAttendingPhysicians() {
        return attendingPhysicians;
    }

    public void setAttendingPhysicians(PersonsXT attendingPhysicians) {
        this.attendingPhysicians = attendingPhysicians;
    }

    public FunctionalUnitXT getLocation() {
        return location;
    }

    public void setLocation(FunctionalUnitXT location) {
        this.location = location;
    }
}
