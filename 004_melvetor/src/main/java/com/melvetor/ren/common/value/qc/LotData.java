/*
 * Carries one lot's number, card code and optional expiration date between the lot barcode reader
 * and its callers; LotDataFactory fills it through the setters.
 */
package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Date;

/**
 * A lot of cards: its lot number (the first 10 digits of its cards' barcodes), the card code (the
 * first 3 of them) and, when known (read from a lot barcode), the expiration date of the lot.
 */
public class LotData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String lotNumber;
    private String cardCode;
    /**
     * Stays null when LotDataFactory builds the lot from a bare lot number.
     */
    private Date expirationDate;

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
}
