package com.melvetor.ren.common.value.qc;

import com.melvetor.common.value.AbstractValueObject;

public class LotData extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String lotNumber;
    private String cardCode;
    private Object expirationDate;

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

    public Object getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Object expirationDate) {
        this.expirationDate = expirationDate;
    }
}
