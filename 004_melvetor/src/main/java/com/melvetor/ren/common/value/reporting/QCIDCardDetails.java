package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

public class QCIDCardDetails extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String facilityName;
    private String customerNumber;
    private String renaissanceVersion;
    private String qcRefID;
    private String cardType;
    private String cardLotNumber;
    private String barCode;
    private String systemNumber;
    private String instrumentName;
    private Date expirationDate;
    private Date initialRead;
    private Date finalAnalysisCall;
    private Date cardEjected;
    private Date lastPrinted;
    private Date lastUploaded;
    private String cassetteID;
    private Date cassetteCreationTime;

    public QCIDCardDetails(String facilityName, String customerNumber, String renaissanceVersion, String qcRefID, String cardType, String cardLotNumber, String barCode, String systemNumber, String instrumentName, Date expirationDate, Date initialRead, Date finalAnalysisCall, Date cardEjected, Date lastPrinted, Date lastUploaded, String cassetteID, String arg16, Date cassetteCreationTime) {
        this.facilityName = facilityName;
        this.customerNumber = customerNumber;
        this.renaissanceVersion = renaissanceVersion;
        this.qcRefID = qcRefID;
        this.cardType = cardType;
        this.cardLotNumber = cardLotNumber;
        this.barCode = barCode;
        this.systemNumber = systemNumber;
        this.instrumentName = instrumentName;
        this.expirationDate = expirationDate;
        this.initialRead = initialRead;
        this.finalAnalysisCall = finalAnalysisCall;
        this.cardEjected = cardEjected;
        this.lastPrinted = lastPrinted;
        this.lastUploaded = lastUploaded;
        this.cassetteID = cassetteID;
        this.cassetteCreationTime = cassetteCreationTime;
        // UNUSED arg16
    }
}
