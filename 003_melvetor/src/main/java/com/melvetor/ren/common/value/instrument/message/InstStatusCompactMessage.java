package com.melvetor.ren.common.value.instrument.message;

public class InstStatusCompactMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private Object barcodeAvailability;
    private Object carouselAvailability;
    private Object sealerAvailability;
    private Object transportAvailability;
    private Object vacuumAvailability;
    private Object statusTime;
    private Object statusEpoch;
    private int wasteContainerUsage;

    public Object getBarcodeAvailability() {
        return barcodeAvailability;
    }

    public void setBarcodeAvailability(Object barcodeAvailability) {
        this.barcodeAvailability = barcodeAvailability;
    }

    public Object getCarouselAvailability() {
        return carouselAvailability;
    }

    public void setCarouselAvailability(Object carouselAvailability) {
        this.carouselAvailability = carouselAvailability;
    }

    public Object getSealerAvailability() {
        return sealerAvailability;
    }

    public void setSealerAvailability(Object sealerAvailability) {
        this.sealerAvailability = sealerAvailability;
    }

    public Object getTransportAvailability() {
        return transportAvailability;
    }

    public void setTransportAvailability(Object transportAvailability) {
        this.transportAvailability = transportAvailability;
    }

    public Object getVacuumAvailability() {
        return vacuumAvailability;
    }

    public void setVacuumAvailability(Object vacuumAvailability) {
        this.vacuumAvailability = vacuumAvailability;
    }

    public Object getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(Object statusTime) {
        this.statusTime = statusTime;
    }

    public Object getStatusEpoch() {
        return statusEpoch;
    }

    public void setStatusEpoch(Object statusEpoch) {
        this.statusEpoch = statusEpoch;
    }

    public int getWasteContainerUsage() {
        return wasteContainerUsage;
    }

    public void setWasteContainerUsage(int wasteContainerUsage) {
        this.wasteContainerUsage = wasteContainerUsage;
    }
}
