// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v5 request
// (patient, specimen); root element of the v5 message "fmlait_any_any_Request".
package com.melvetor.fmlait.connectivity.message.v5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v4.patientdemo.PatientXT;
import com.melvetor.fmlait.connectivity.message.v5.specimen.SpecimenXT;

@XmlRootElement(name = "fmlait_any_any_Request", namespace = "urn:fmlait:message:v5")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v5_fmlaitAnyAnyRequestXT", propOrder = { "patient", "specimen" })
public class FmlaitAnyAnyRequestXT {

    private PatientXT patient;
    private SpecimenXT specimen;

    public PatientXT getPatient() {
        return patient;
    }

    public void setPatient(PatientXT patient) {
        this.patient = patient;
    }

    public SpecimenXT getSpecimen() {
        return specimen;
    }

    public void setSpecimen(SpecimenXT specimen) {
        this.specimen = specimen;
    }
}
