// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 request
// sent by the middleware to the instrument system; root element of the v1 message
// "fmlait_fmlait_V2C_Request".
package com.melvetor.fmlait.connectivity.message.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.offlinetest.OfflineTestsXT;
import com.melvetor.fmlait.connectivity.message.v1.patient.PatientXT;
import com.melvetor.fmlait.connectivity.message.v1.specimen.SpecimenXT;

@XmlRootElement(name = "fmlait_fmlait_V2C_Request", namespace = "urn:fmlait:message:v1")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_fmlaitFmlaitV2CRequestXT", propOrder = { "patient", "specimen", "offlineTests" })
public class FmlaitFmlaitV2CRequestXT {

    private PatientXT patient;
    private SpecimenXT specimen;
    private OfflineTestsXT offlineTests;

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

    public OfflineTestsXT getOfflineTests() {
        return offlineTests;
    }

    public void setOfflineTests(OfflineTestsXT offlineTests) {
        this.offlineTests = offlineTests;
    }
}
