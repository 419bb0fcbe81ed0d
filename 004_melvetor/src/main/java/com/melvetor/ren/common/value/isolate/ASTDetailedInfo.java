package com.melvetor.ren.common.value.isolate;

import java.util.Date;

public class ASTDetailedInfo extends GeneralCardInfo {

    private static final long serialVersionUID = 1L;

    private String micIntVersion;
    private String aesVersion;

    public ASTDetailedInfo(Object testHandle, String cardLotNumber, String barCode, Date expirationDate, String instSerialNumber, String instName, String cardName, Object firstRead, Date finalCall, Object cardEjected, Object lastPrinted, Object lastUploaded, float totalAnalysisTime, String cassetteID, Object cassetteSlotNumber, Date cassetteCreationTime, String micIntVersion, String aesVersion, Object mcFarlandRangeMin, Object mcFarlandRangeMax) {
        this.testHandle = testHandle;
        this.cardLotNumber = cardLotNumber;
        this.barCode = barCode;
        this.expirationDate = expirationDate;
        this.instSerialNumber = instSerialNumber;
        this.instName = instName;
        this.cardName = cardName;
        this.firstRead = firstRead;
        this.finalCall = finalCall;
        this.cardEjected = cardEjected;
        this.lastPrinted = lastPrinted;
        this.lastUploaded = lastUploaded;
        this.totalAnalysisTime = totalAnalysisTime;
        this.cassetteID = cassetteID;
        this.cassetteSlotNumber = cassetteSlotNumber;
        this.cassetteCreationTime = cassetteCreationTime;
        this.micIntVersion = micIntVersion;
        this.aesVersion = aesVersion;
        this.mcFarlandRangeMin = mcFarlandRangeMin;
        this.mcFarlandRangeMax = mcFarlandRangeMax;
    }

    public String getMicIntVersion() {
        return micIntVersion;
    }

    public String getAesVersion() {
        return aesVersion;
    }
}
