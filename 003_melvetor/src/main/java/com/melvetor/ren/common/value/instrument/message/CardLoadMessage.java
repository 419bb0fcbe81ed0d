/*
 * Mutable bean adding load details to the barcode message base: a retransmitted flag, inoculation
 * and incubation epochs, the carousel slot, and accessors for the inherited serialNum.
 */
package com.melvetor.ren.common.value.instrument.message;

public class CardLoadMessage extends AbstractBarcodeMessage {

    private static final long serialVersionUID = 1L;

    private boolean retransmitted;
    /**
     * Both epochs are plain ints stored as given; unset ones read 0, and no ordering between them
     * is enforced.
     */
    private int inoculationEpoch;
    private int incubationEpoch;
    private int carouselSlot;

    public boolean isRetransmitted() {
        return retransmitted;
    }

    public void setRetransmitted(boolean retransmitted) {
        this.retransmitted = retransmitted;
    }

    public int getInoculationEpoch() {
        return inoculationEpoch;
    }

    public void setInoculationEpoch(int inoculationEpoch) {
        this.inoculationEpoch = inoculationEpoch;
    }

    public int getIncubationEpoch() {
        return incubationEpoch;
    }

    public void setIncubationEpoch(int incubationEpoch) {
        this.incubationEpoch = incubationEpoch;
    }

    public int getCarouselSlot() {
        return carouselSlot;
    }

    public void setCarouselSlot(int carouselSlot) {
        this.carouselSlot = carouselSlot;
    }

    /**
     * serialNum is declared in AbstractBarcodeMessage; these accessors only expose it.
     */
    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }
}
