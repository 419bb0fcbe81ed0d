package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

/**
 * The details of a lot of QC cards: card code and name, lot number, expiration date, whether the
 * card type was deleted and whether the lot came with a certificate of compliance.
 */
public class LotDetailData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final String cardCode;
    private final String lotNumber;
    private final Date expirationDate;
    private final String cardName;
    private final boolean deleted;
    private boolean certificateOfCompliance;

    public LotDetailData(String cardCode, String lotNumber, Date expirationDate, String cardName, boolean deleted, boolean certificateOfCompliance) {
        this.cardCode = cardCode;
        this.lotNumber = lotNumber;
        this.expirationDate = expirationDate;
        this.cardName = cardName;
        this.deleted = deleted;
        this.certificateOfCompliance = certificateOfCompliance;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public boolean isCertificateOfCompliance() {
        return certificateOfCompliance;
    }

    public void setCertificateOfCompliance(boolean certificateOfCompliance) {
        this.certificateOfCompliance = certificateOfCompliance;
    }
}
