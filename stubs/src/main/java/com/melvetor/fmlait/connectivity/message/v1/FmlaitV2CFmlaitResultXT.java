// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 result
// message sent to the middleware; root element of the v1 message "fmlait_V2C_fmlait_Result".
package com.melvetor.fmlait.connectivity.message.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.patient.PatientXT;
import com.melvetor.fmlait.connectivity.message.v1.specimen.SpecimenXT;
import com.melvetor.fmlait.connectivity.message.v1.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v1.testresult.TestResultXT;
import com.melvetor.fmlait.connectivity.message.v1.v2c.V2CTestResultXT;

@XmlRootElement(name = "fmlait_V2C_fmlait_Result", namespace = "urn:fmlait:message:v1")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_fmlaitV2CFmlaitResultXT", propOrder = { "patient", "specimen", "modifiedTestOrder", "testResult", "v2CTestResult" })
public class FmlaitV2CFmlaitResultXT {

    private PatientXT patient;
    private SpecimenXT specimen;
    private TestOrderXT modifiedTestOrder;
    private TestResultXT testResult;
    private V2CTestResultXT v2CTestResult;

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

    public V2CTestResultXT getV2CTestResult() {
        return v2CTestResult;
    }

    public void setV2CTestResult(V2CTestResultXT v2CTestResult) {
        this.v2CTestResult = v2CTestResult;
    }
}
