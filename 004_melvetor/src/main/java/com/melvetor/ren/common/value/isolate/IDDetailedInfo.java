package com.melvetor.ren.common.value.isolate;

import java.util.Date;

public class IDDetailedInfo extends GeneralCardInfo {

    private static final long serialVersionUID = 1L;

    private String idLibVersion;

    public IDDetailedInfo(Object testHandle, String cardLotNumber, String barCode, Date expirationDate, String instSerialNumber, String instName, String cardName, Object firstRead, Date finalCall, Object cardEjected, Object lastPrinted, Object lastUploaded, float totalAnalysisTime, String cassetteID, Object cassetteSlotNumber, Date cassetteCreationTime, String idLibVersion, Object mcFarlandRangeMin, Object mcFarlandRangeMax) {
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
        this.idLibVersion = idLibVersion;
        this.mcFarlandRangeMin = mcFarlandRangeMin;
        this.mcFarlandRangeMax = mcFarlandRangeMax;
    }
}
