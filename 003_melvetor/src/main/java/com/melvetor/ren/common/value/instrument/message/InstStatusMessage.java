package com.melvetor.ren.common.value.instrument.message;

public class InstStatusMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private Object straws;
    private Object diluent;
    private Object barcodeAvailability;
    private Object cassetteMemAvailability;
    private Object pipetterAvailability;
    private Object diluterAvailability;
    private Object sealerAvailability;
    private Object transportAvailability;
    private Object vacuumAvailability;
    private Object statusTime;
    private int waste1ContainerUsage;
    private int waste2ContainerUsage;

    public Object getStraws() {
        return straws;
    }

    public void setStraws(Object straws) {
        this.straws = straws;
    }

    public Object getDiluent() {
        return diluent;
    }

    public void setDiluent(Object diluent) {
        this.diluent = diluent;
    }

    public Object getBarcodeAvailability() {
        return barcodeAvailability;
    }

    public void setBarcodeAvailability(Object barcodeAvailability) {
        this.barcodeAvailability = barcodeAvailability;
    }

    public Object getCassetteMemAvailability() {
        return cassetteMemAvailability;
    }

    public void setCassetteMemAvailability(Object cassetteMemAvailability) {
        this.cassetteMemAvailability = cassetteMemAvailability;
    }

    public Object getPipetterAvailability() {
        return pipetterAvailability;
    }

    public void setPipetterAvailability(Object pipetterAvailability) {
        this.pipetterAvailability = pipetterAvailability;
    }

    public Object getDiluterAvailability() {
        return diluterAvailability;
    }

    public void setDiluterAvailability(Object diluterAvailability) {
        this.diluterAvailability = diluterAvailability;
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

    public int getWaste1ContainerUsage() {
        return waste1ContainerUsage;
    }

    public void setWaste1ContainerUsage(int waste1ContainerUsage) {
        this.waste1ContainerUsage = waste1ContainerUsage;
    }

    public int getWaste2ContainerUsage() {
        return waste2ContainerUsage;
    }

    public void setWaste2ContainerUsage(int waste2ContainerUsage) {
        this.waste2ContainerUsage = waste2ContainerUsage;
    }
}
