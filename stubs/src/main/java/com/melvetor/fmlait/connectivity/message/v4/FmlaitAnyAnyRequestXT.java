// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4 request
// (test order, patient, specimen, offline tests); root element of the v4 message "fmlait_any_any_Request".
package com.melvetor.fmlait.connectivity.message.v4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v4.offlinetest.OfflineTestsXT;
import com.melvetor.fmlait.connectivity.message.v4.patientdemo.PatientXT;
import com.melvetor.fmlait.connectivity.message.v4.patientvisit.PatientVisitXT;
import com.melvetor.fmlait.connectivity.message.v4.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;

@XmlRootElement(name = "fmlait_any_any_Request", namespace = "urn:fmlait:message:v4")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_fmlaitAnyAnyRequestXT", propOrder = { "patient", "patientVisit", "specimen", "testOrder", "offlineTests" })
public class FmlaitAnyAnyRequestXT {

    private PatientXT patient;
    private PatientVisitXT patientVisit;
    private SpecimenXT specimen;
    private TestOrderXT testOrder;
    private OfflineTestsXT offlineTests;

    public PatientXT getPatient() {
        return patient;
    }

    public void setPatient(PatientXT patient) {
        this.patient = patient;
    }

    public PatientVisitXT getPatientVisit() {
        return patientVisit;
    }

    public void setPatientVisit(PatientVisitXT patientVisit) {
        this.patientVisit = patientVisit;
    }

    public SpecimenXT getSpecimen() {
        return specimen;
    }

    public void setSpecimen(SpecimenXT specimen) {
        this.specimen = specimen;
    }

    public TestOrderXT getTestOrder() {
        return testOrder;
    }

    public void setTestOrder(TestOrderXT testOrder) {
        this.testOrder = testOrder;
    }

    public OfflineTestsXT getOfflineTests() {
        return offlineTests;
    }

    public void setOfflineTests(OfflineTestsXT offlineTests) {
        this.offlineTests = offlineTests;
    }
}
