// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v6 AST
// result message; root element of the v6 message "fmlait_any_fmlait_AstResult".
package com.melvetor.fmlait.connectivity.message.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v4.expertfinding.ExpertFindingsXT;
import com.melvetor.fmlait.connectivity.message.v4.patientdemo.PatientXT;
import com.melvetor.fmlait.connectivity.message.v4.patientvisit.PatientVisitXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v4.testresult.TestResultXT;
import com.melvetor.fmlait.connectivity.message.v5.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v6.ast.AstXT;
import com.melvetor.fmlait.connectivity.message.v6.ident.IdentificationsXT;

@XmlRootElement(name = "fmlait_any_fmlait_AstResult", namespace = "urn:fmlait:message:v6")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v6_fmlaitAnyFmlaitAstResultXT", propOrder = { "patient", "patientVisit", "specimen", "modifiedTestOrder", "testResult", "identifications", "antibiogram", "expertFindings" })
public class FmlaitAnyFmlaitAstResultXT {

    private PatientXT patient;
    private PatientVisitXT patientVisit;
    private SpecimenXT specimen;
    private TestOrderXT modifiedTestOrder;
    private TestResultXT testResult;
    private IdentificationsXT identifications;
    private AstXT antibiogram;
    private ExpertFindingsXT expertFindings;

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

    public TestOrderXT getModifiedTestOrder() {
        return modifiedTestOrder;
    }

    public void setModifiedTestOrder(TestOrderXT modifiedTestOrder) {
        this.modifiedTestOrder = modifiedTestOrder;
    }

    public TestResultXT getTestResult() {
        return testResult;
    }

    public void setTestResult(TestResultXT testResult) {
        this.testResult = testResult;
    }

    public IdentificationsXT getIdentifications() {
        return identifications;
    }

    public void setIdentifications(IdentificationsXT identifications) {
        this.identifications = identifications;
    }

    public AstXT getAntibiogram() {
        return antibiogram;
    }

    public void setAntibiogram(AstXT antibiogram) {
        this.antibiogram = antibiogram;
    }

    public ExpertFindingsXT getExpertFindings() {
        return expertFindings;
    }

    public void setExpertFindings(ExpertFindingsXT expertFindings) {
        this.expertFindings = expertFindings;
    }
}
