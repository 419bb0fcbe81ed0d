/*
 * Describes a test request: lab and isolate identifiers, the order number, the requested service
 * with its coding system and name, a request date, an action code, a classification, an ID and an
 * order-received date. All fields are independent, start null or false, and take no validation.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.ren.common.value.bci.DateTimeVO;

public class TestRequestInfo extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String labId;
    /**
     * Kept as a String, so any leading zeros or letters stay exactly as set.
     */
    private String isolateNumber;
    private String placerOrderNumber;
    private String serviceId;
    private String codingSystem;
    private String serviceName;
    /**
     * Typed DateTimeVO, whereas orderReceivedDate below is a plain String, so the two dates are
     * held in different forms.
     */
    private DateTimeVO requestDate;
    private String actionCode;
    /**
     * Defaults to false until setOfflineTestsAvailable(true) is called.
     */
    private boolean offlineTestsAvailable;
    private String classification;
    /**
     * Distinct from labId, isolateNumber and serviceId; read and written only through getID and
     * setID.
     */
    private String iD;
    private String orderReceivedDate;

    public TestRequestInfo() {
    }

    public String getLabId() {
        return labId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public String getIsolateNumber() {
        return isolateNumber;
    }

    public void setIsolateNumber(String isolateNumber) {
        this.isolateNumber = isolateNumber;
    }

    public String getPlacerOrderNumber() {
        return placerOrderNumber;
    }

    public void setPlacerOrderNumber(String placerOrderNumber) {
        this.placerOrderNumber = placerOrderNumber;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCodingSystem() {
        return codingSystem;
    }

    public void setCodingSystem(String codingSystem) {
        this.codingSystem = codingSystem;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setRequestDate(DateTimeVO requestDate) {
        this.requestDate = requestDate;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public boolean isOfflineTestsAvailable() {
        return offlineTestsAvailable;
    }

    public void setOfflineTestsAvailable(boolean offlineTestsAvailable) {
        this.offlineTestsAvailable = offlineTestsAvailable;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public void setOrderReceivedDate(String orderReceivedDate) {
        this.orderReceivedDate = orderReceivedDate;
    }

    /**
     * Hands only this request to the visitor's TestRequestInfo overload, chosen at compile time
     * from the static type.
     */
    @Override
    public void accept(BciEntityVisitor visitor) {
        visitor.visit(this);
    }
}
