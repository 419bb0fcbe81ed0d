/*
 * Holds one row of a card usage report: a card type and instrument, the number of cards and their
 * share of the total, and whether the row counts QC isolates.
 */
package com.melvetor.ren.common.value.reporting;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.CardTypeEnum;

public class CardUsageVO extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String cardTypeName;
    private String instrumentName;
    private String instrumentSerial;
    /**
     * The count is a long but the percentage is an int, so whoever fills the row reduces the share
     * to a whole number; 1 card out of 3 becomes 33 or 34, never 33.3.
     */
    private long count;
    private int percentTotal;
    private CardTypeEnum cardTypeEnum;
    private boolean qcIsolate;

    /**
     * The card type name, instrument name and percentage have setters but no getters in this
     * class.
     */
    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    public String getInstrumentSerial() {
        return instrumentSerial;
    }

    public void setInstrumentSerial(String instrumentSerial) {
        this.instrumentSerial = instrumentSerial;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setPercentTotal(int percentTotal) {
        this.percentTotal = percentTotal;
    }

    public CardTypeEnum getCardTypeEnum() {
        return cardTypeEnum;
    }

    public void setCardTypeEnum(CardTypeEnum cardTypeEnum) {
        this.cardTypeEnum = cardTypeEnum;
    }

    public boolean isQcIsolate() {
        return qcIsolate;
    }

    public void setQcIsolate(boolean qcIsolate) {
        this.qcIsolate = qcIsolate;
    }
}
