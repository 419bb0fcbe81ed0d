package com.melvetor.ren.common.value.instrument.message;

public class CardEjectedMessage extends AbstractBarcodeMessage {

    private static final long serialVersionUID = 1L;

    private boolean retransmitted;
    private String reason;
    private Object carouselSlot;
    private Object wasteContainerUsage;

    public boolean isRetransmitted() {
        return retransmitted;
    }

    public void setRetransmitted(boolean retransmitted) {
        this.retransmitted = retransmitted;
    }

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

    public Object getCarouselSlot() {
        return carouselSlot;
    }

    public void setCarouselSlot(Object carouselSlot) {
        this.carouselSlot = carouselSlot;
    }

    public Object getWasteContainerUsage() {
        return wasteContainerUsage;
    }

    public void setWasteContainerUsage(Object wasteContainerUsage) {
        this.wasteContainerUsage = wasteContainerUsage;
    }
}
