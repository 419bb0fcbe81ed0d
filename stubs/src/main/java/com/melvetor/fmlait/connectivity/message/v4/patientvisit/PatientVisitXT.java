// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 patient
// visit.
package com.melvetor.fmlait.connectivity.message.v4.patientvisit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.PersonsXT;
import com.melvetor.fmlait.connectivity.message.v4.lis.LisLocationXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_patientvisit_patientVisitXT", propOrder = { "patientVisitNumber", "attendingPhysicians", "location" })
public class PatientVisitXT {

    private String patientVisitNumber;
    private PersonsXT attendingPhysicians;
    private LisLocationXT location;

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

    public LisLocationXT getLocation() {
        return location;
    }

    public void setLocation(LisLocationXT location) {
        this.location = location;
    }
}
