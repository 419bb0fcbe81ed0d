// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6 request
// (test order, patient, specimen, results); root element of the v6 message "fmlait_any_any_Request".
package com.melvetor.fmlait.connectivity.message.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v4.patientdemo.PatientXT;
import com.melvetor.fmlait.connectivity.message.v4.patientvisit.PatientVisitXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v5.results.ResultsXT;
import com.melvetor.fmlait.connectivity.message.v5.specimen.SpecimenXT;

@XmlRootElement(name = "fmlait_any_any_Request", namespace = "urn:fmlait:message:v6")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_fmlaitAnyAnyRequestXT", propOrder = { "patient", "patientVisit", "specimen", "testOrder", "results" })
public class FmlaitAnyAnyRequestXT {

    private PatientXT patient;
    private PatientVisitXT patientVisit;
    private SpecimenXT specimen;
    private TestOrderXT testOrder;
    private ResultsXT results;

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

    public ResultsXT getResults() {
        return results;
    }

    public void setResults(ResultsXT results) {
        this.results = results;
    }
}
