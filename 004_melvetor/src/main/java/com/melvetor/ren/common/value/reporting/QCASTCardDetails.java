/*
 * Holds the fields of a QC AST card details report as a mutable bean. The full constructor fills
 * every field at once, while the no-argument constructor and the getter and setter pairs let a
 * bean encoder rebuild an instance one property at a time. Each accessor only reads or writes its
 * own field, so no field depends on another and any of them may be null.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

/**
 * The data of the QC AST card details report. A JavaBean: the report is stored as XML written by
 * java.beans.XMLEncoder and read back by XMLDecoder.
 */
public class QCASTCardDetails extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Each field below is stored only through its getter and setter pair. The encoder writes a
     * property only when it has both, under the name the method names give (getQcRefID gives
     * qcRefID), so renaming or dropping either method changes or loses that property in stored
     * reports.
     */
    private String facilityName;
    private String customerNumber;
    private String qcRefID;
    private String cardType;
    private String cardLotNumber;
    /**
     * The Date fields are kept by reference; the constructor, getters and setters never copy them,
     * so changing a Date taken from a getter also changes this report.
     */
    private Date expirationDate;
    private String barCode;
    private String systemNumber;
    private String instrumentName;
    private Date initialRead;
    private Date finalAnalysisCall;
    private Date cardEjected;
    private Date lastPrinted;
    private Date lastUploaded;
    private String renaissanceVersion;
    private String cassetteID;
    private String cassetteSlotNumber;
    private Date cassetteCreationTime;
    /**
     * Only this report has a dilution mode; QCIDCardDetails has no such field.
     */
    private String dilutionMode;

    /** For the XML bean decoder that reads stored reports back. */
    public QCASTCardDetails() {
    }

    /**
     * Parameters follow field order. Most are String or Date, so swapped arguments still compile.
     * The order also differs from the QCIDCardDetails constructor, where renaissanceVersion comes
     * third and expirationDate follows instrumentName, so argument lists cannot be carried over
     * between the two.
     */
    public QCASTCardDetails(String facilityName, String customerNumber, String qcRefID, String cardType, String cardLotNumber, Date expirationDate, String barCode, String systemNumber, String instrumentName, Date initialRead, Date finalAnalysisCall, Date cardEjected, Date lastPrinted, Date lastUploaded, String renaissanceVersion, String cassetteID, String cassetteSlotNumber, Date cassetteCreationTime, String dilutionMode) {
        this.facilityName = facilityName;
        this.customerNumber = customerNumber;
        this.qcRefID = qcRefID;
        this.cardType = cardType;
        this.cardLotNumber = cardLotNumber;
        this.expirationDate = expirationDate;
        this.barCode = barCode;
        this.systemNumber = systemNumber;
        this.instrumentName = instrumentName;
        this.initialRead = initialRead;
        this.finalAnalysisCall = finalAnalysisCall;
        this.cardEjected = cardEjected;
        this.lastPrinted = lastPrinted;
        this.lastUploaded = lastUploaded;
        this.renaissanceVersion = renaissanceVersion;
        this.cassetteID = cassetteID;
        this.cassetteSlotNumber = cassetteSlotNumber;
        this.cassetteCreationTime = cassetteCreationTime;
        this.dilutionMode = dilutionMode;
    }

    /**
     * Getters and setters only read and write their field; a null value, like any property still
     * equal to its value in a newly constructed instance, is left out by the encoder and stays
     * null after decoding.
     */
    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getQcRefID() {
        return qcRefID;
    }

    public void setQcRefID(String qcRefID) {
        this.qcRefID = qcRefID;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardLotNumber() {
        return cardLotNumber;
    }

    public void setCardLotNumber(String cardLotNumber) {
        this.cardLotNumber = cardLotNumber;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    /**
     * The timestamps initialRead, finalAnalysisCall, cardEjected, lastPrinted and lastUploaded are
     * independent; nothing here checks that they are in time order or that any of them is set.
     */
    public Date getInitialRead() {
        return initialRead;
    }

    public void setInitialRead(Date initialRead) {
        this.initialRead = initialRead;
    }

    public Date getFinalAnalysisCall() {
        return finalAnalysisCall;
    }

    public void setFinalAnalysisCall(Date finalAnalysisCall) {
        this.finalAnalysisCall = finalAnalysisCall;
    }

    public Date getCardEjected() {
        return cardEjected;
    }

    public void setCardEjected(Date cardEjected) {
        this.cardEjected = cardEjected;
    }

    public Date getLastPrinted() {
        return lastPrinted;
    }

    public void setLastPrinted(Date lastPrinted) {
        this.lastPrinted = lastPrinted;
    }

    public Date getLastUploaded() {
        return lastUploaded;
    }

    public void setLastUploaded(Date lastUploaded) {
        this.lastUploaded = lastUploaded;
    }

    public String getRenaissanceVersion() {
        return renaissanceVersion;
    }

    public void setRenaissanceVersion(String renaissanceVersion) {
        this.renaissanceVersion = renaissanceVersion;
    }

    public String getCassetteID() {
        return cassetteID;
    }

    public void setCassetteID(String cassetteID) {
        this.cassetteID = cassetteID;
    }

    public String getCassetteSlotNumber() {
        return cassetteSlotNumber;
    }

    public void setCassetteSlotNumber(String cassetteSlotNumber) {
        this.cassetteSlotNumber = cassetteSlotNumber;
    }

    public Date getCassetteCreationTime() {
        return cassetteCreationTime;
    }

    public void setCassetteCreationTime(Date cassetteCreationTime) {
        this.cassetteCreationTime = cassetteCreationTime;
    }

    public String getDilutionMode() {
        return dilutionMode;
    }

    public void setDilutionMode(String dilutionMode) {
        this.dilutionMode = dilutionMode;
    }
}
