package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class QCASTCardDetails extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String facilityName;
    private String customerNumber;
    private String qcRefID;
    private String cardType;
    private String cardLotNumber;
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
    private Date cassetteCreationTime;
    private String dilutionMode;

    public QCASTCardDetails(String facilityName, String customerNumber, String qcRefID, String cardType, String cardLotNumber, Date expirationDate, String barCode, String systemNumber, String instrumentName, Date initialRead, Date finalAnalysisCall, Date cardEjected, Date lastPrinted, Date lastUploaded, String renaissanceVersion, String cassetteID, String arg16, Date cassetteCreationTime, String dilutionMode) {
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
        this.cassetteCreationTime = cassetteCreationTime;
        this.dilutionMode = dilutionMode;
        // UNUSED arg16
    }
}
