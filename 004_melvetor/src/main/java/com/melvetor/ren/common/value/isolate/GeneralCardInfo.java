package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.common.value.BOHandle;
import java.util.Date;

public class GeneralCardInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    protected String cardName;
    protected String barCode;
    protected String instSerialNumber;
    protected String instName;
    protected Object testHandle;
    protected String cardLotNumber;
    protected Date expirationDate;
    protected Object firstRead;
    protected Date finalCall;
    protected Object cardEjected;
    protected Object lastPrinted;
    protected Object lastUploaded;
    protected float totalAnalysisTime;
    protected String cassetteID;
    protected Object cassetteSlotNumber;
    protected Date cassetteCreationTime;
    protected Object mcFarlandRangeMin;
    protected Object mcFarlandRangeMax;
    protected BOHandle assayHandle;
    protected Date firstReadingTime;
    protected Date cardEjectTime;
    protected Date lastPrintedTime;
    protected Date lastUploadTime;
    protected float minValue;
    protected float maxValue;

    protected GeneralCardInfo() {
    }

    public GeneralCardInfo(BOHandle assayHandle, String cardLotNumber, String barCode, Date expirationDate, String instSerialNumber, String instName, String cardName, Date firstReadingTime, Date finalCall, Date cardEjectTime, Date lastPrintedTime, Date lastUploadTime, float totalAnalysisTime, String cassetteID, int arg14, Date cassetteCreationTime, float minValue, float maxValue) {
        this.assayHandle = assayHandle;
        this.cardLotNumber = cardLotNumber;
        this.barCode = barCode;
        this.expirationDate = expirationDate;
        this.instSerialNumber = instSerialNumber;
        this.instName = instName;
        this.cardName = cardName;
        this.firstReadingTime = firstReadingTime;
        this.finalCall = finalCall;
        this.cardEjectTime = cardEjectTime;
        this.lastPrintedTime = lastPrintedTime;
        this.lastUploadTime = lastUploadTime;
        this.totalAnalysisTime = totalAnalysisTime;
        this.cassetteID = cassetteID;
        this.cassetteCreationTime = cassetteCreationTime;
        this.minValue = minValue;
        this.maxValue = maxValue;
        // UNUSED arg14
    }

    public String getCardName() {
        return cardName;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getInstSerialNumber() {
        return instSerialNumber;
    }

    public String getInstName() {
        return instName;
    }

    public Object getTestHandle() {
        return testHandle;
    }

    public void setTestHandle(Object testHandle) {
        this.testHandle = testHandle;
    }

    public String getCardLotNumber() {
        return cardLotNumber;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Object getFirstRead() {
        return firstRead;
    }

    public void setFirstRead(Object firstRead) {
        this.firstRead = firstRead;
    }

    public Date getFinalCall() {
        return finalCall;
    }

    public Object getCardEjected() {
        return cardEjected;
    }

    public void setCardEjected(Object cardEjected) {
        this.cardEjected = cardEjected;
    }

    public Object getLastPrinted() {
        return lastPrinted;
    }

    public void setLastPrinted(Object lastPrinted) {
        this.lastPrinted = lastPrinted;
    }

    public Object getLastUploaded() {
        return lastUploaded;
    }

    public void setLastUploaded(Object lastUploaded) {
        this.lastUploaded = lastUploaded;
    }

    public float getTotalAnalysisTime() {
        return totalAnalysisTime;
    }

    public String getCassetteID() {
        return cassetteID;
    }

    public Object getCassetteSlotNumber() {
        return cassetteSlotNumber;
    }

    public void setCassetteSlotNumber(Object cassetteSlotNumber) {
        this.cassetteSlotNumber = cassetteSlotNumber;
    }

    public Date getCassetteCreationTime() {
        return cassetteCreationTime;
    }

    public Object getMcFarlandRangeMin() {
        return mcFarlandRangeMin;
    }

    public void setMcFarlandRangeMin(Object mcFarlandRangeMin) {
        this.mcFarlandRangeMin = mcFarlandRangeMin;
    }

    public Object getMcFarlandRangeMax() {
        return mcFarlandRangeMax;
    }

    public void setMcFarlandRangeMax(Object mcFarlandRangeMax) {
        this.mcFarlandRangeMax = mcFarlandRangeMax;
    }
}
