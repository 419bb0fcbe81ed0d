/*
 * Mutable bean adding eject details to the barcode message base: a retransmitted flag, a reason
 * text, a carousel slot and a waste container usage figure.
 */
package com.melvetor.ren.common.value.instrument.message;

public class CardEjectedMessage extends AbstractBarcodeMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Unset fields read back as false, null or 0, and there is no validation of slot or usage
     * ranges.
     */
    private boolean retransmitted;
    private String reason;
    private int carouselSlot;
    private int wasteContainerUsage;

    public boolean isRetransmitted() {
        return retransmitted;
    }

    public void setRetransmitted(boolean retransmitted) {
        this.retransmitted = retransmitted;
    }

    /**
     * serialNum is declared in AbstractBarcodeMessage; this class only adds the accessor pair, as
     * several sibling card messages also do.
     */
    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getCarouselSlot() {
        return carouselSlot;
    }

    public void setCarouselSlot(int carouselSlot) {
        this.carouselSlot = carouselSlot;
    }

    public int getWasteContainerUsage() {
        return wasteContainerUsage;
    }

    public void setWasteContainerUsage(int wasteContainerUsage) {
        this.wasteContainerUsage = wasteContainerUsage;
    }
}
