package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;

public class LotDetailData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean certificateOfCompliance;
    private String cardCode;
    private String lotNumber;
    private Object expirationDate;
    private String cardName;
    private boolean isDeleted;
    private boolean isCertificate;

    public LotDetailData(String cardCode, String lotNumber, Object expirationDate, String cardName, boolean isDeleted, boolean isCertificate) {
        this.cardCode = cardCode;
        this.lotNumber = lotNumber;
        this.expirationDate = expirationDate;
        this.cardName = cardName;
        this.isDeleted = isDeleted;
        this.isCertificate = isCertificate;
    }

    public void setCertificateOfCompliance(boolean certificateOfCompliance) {
        this.certificateOfCompliance = certificateOfCompliance;
    }
}
