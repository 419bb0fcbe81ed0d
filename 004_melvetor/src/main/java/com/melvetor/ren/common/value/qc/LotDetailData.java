/*
 * Holds the lot fields a shipment screen shows, built either in one step by the full constructor
 * or field by field through the no-argument constructor and setters. Besides what LotData carries,
 * it adds display data: the card name and the deleted and certificate flags, which default to
 * false when left unset. ShipmentData holds one of these as its lot. ShipmentVOValidator rejects a
 * shipment whose lot number here is null or blank.
 */
package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

/**
 * The details of a lot of QC cards: card code and name, lot number, expiration date, whether the
 * card type was deleted and whether the lot came with a certificate of compliance.
 */
public class LotDetailData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String cardCode;
    private String lotNumber;
    private Date expirationDate;
    private String cardName;
    private boolean deleted;
    private boolean certificateOfCompliance;

    /** Empty details, set one by one (as XMLDecoder reads a recorded shipment back). */
    public LotDetailData() {
    }

    /**
     * Stores every argument as given; the Date is kept by reference, so later changes to the
     * caller's Date object show up here.
     */
    public LotDetailData(String cardCode, String lotNumber, Date expirationDate, String cardName, boolean deleted, boolean certificateOfCompliance) {
        this.cardCode = cardCode;
        this.lotNumber = lotNumber;
        this.expirationDate = expirationDate;
        this.cardName = cardName;
        this.deleted = deleted;
        this.certificateOfCompliance = certificateOfCompliance;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public Date getExpirationDate() {
        // Returns the stored Date object itself, not a copy.
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isCertificateOfCompliance() {
        return certificateOfCompliance;
    }

    public void setCertificateOfCompliance(boolean certificateOfCompliance) {
        this.certificateOfCompliance = certificateOfCompliance;
    }
}
