package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.value.instrument.SPNBoardEnum;
import java.util.Date;
import java.util.Map;

public class InstInfoMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private InstrumentTypeEnum type;
    private Map<SPNBoardEnum,String> firmwareMap;
    private Object firmwareVersion;
    private Object totalDiluent;
    private Object diluterAvailability;
    private Object cassetteMemoryAvailability;
    private Object carouselSize;
    private Object pipettorAvailability;
    private Object sealerAvailability;
    private Object numberOfStraws;
    private Object vacuumAvailability;
    private Object barcodeAvailability;

    public InstrumentTypeEnum getType() {
        return type;
    }

    public void setType(InstrumentTypeEnum type) {
        this.type = type;
    }

    public Map<SPNBoardEnum,String> getFirmwareMap() {
        return firmwareMap;
    }

    public void setFirmwareMap(Map<SPNBoardEnum,String> firmwareMap) {
        this.firmwareMap = firmwareMap;
    }

    public Object getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(Object firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Object getTotalDiluent() {
        return totalDiluent;
    }

    public void setTotalDiluent(Object totalDiluent) {
        this.totalDiluent = totalDiluent;
    }

    public Object getDiluterAvailability() {
        return diluterAvailability;
    }

    public void setDiluterAvailability(Object diluterAvailability) {
        this.diluterAvailability = diluterAvailability;
    }

    public Object getCassetteMemoryAvailability() {
        return cassetteMemoryAvailability;
    }

    public void setCassetteMemoryAvailability(Object cassetteMemoryAvailability) {
        this.cassetteMemoryAvailability = cassetteMemoryAvailability;
    }

    public Object getCarouselSize() {
        return carouselSize;
    }

    public void setCarouselSize(Object carouselSize) {
        this.carouselSize = carouselSize;
    }

    public Object getPipettorAvailability() {
        return pipettorAvailability;
    }

    public void setPipettorAvailability(Object pipettorAvailability) {
        this.pipettorAvailability = pipettorAvailability;
    }

    public Object getSealerAvailability() {
        return sealerAvailability;
    }

    public void setSealerAvailability(Object sealerAvailability) {
        this.sealerAvailability = sealerAvailability;
    }

    public Object getNumberOfStraws() {
        return numberOfStraws;
    }

    public void setNumberOfStraws(Object numberOfStraws) {
        this.numberOfStraws = numberOfStraws;
    }

    public Object getVacuumAvailability() {
        return vacuumAvailability;
    }

    public void setVacuumAvailability(Object vacuumAvailability) {
        this.vacuumAvailability = vacuumAvailability;
    }

    public Object getBarcodeAvailability() {
        return barcodeAvailability;
    }

    public void setBarcodeAvailability(Object barcodeAvailability) {
        this.barcodeAvailability = barcodeAvailability;
    }
}
