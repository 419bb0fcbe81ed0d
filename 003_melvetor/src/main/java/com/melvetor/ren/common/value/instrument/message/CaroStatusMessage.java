/*
 * Mutable bean holding a status snapshot for one carousel: which carousel (A or B), a command
 * type, per-optics availability, time, temperature, free slot count and reader availability.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.OpticsEnum;
import java.util.Date;
import java.util.Map;

public class CaroStatusMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Holds CommandTypeEnum.UPDATE, RECORD or null; this class attaches no behaviour to the
     * choice.
     */
    private CommandTypeEnum cmdType;
    private CarouselIdEnum carousel;
    /**
     * The map is kept by reference: the setter stores the caller's map and the getter hands the
     * same one back, so changes made through either are shared. It is null until set.
     */
    private Map<OpticsEnum,InstrumentComponentAvailabilityEnum> opticsStatusMap;
    private Date statusTime;
    /**
     * temperature and slotsLeft read 0 until set and carry no range checks.
     */
    private float temperature;
    private int slotsLeft;
    private InstrumentComponentAvailabilityEnum readerStatus;

    public CommandTypeEnum getCmdType() {
        return cmdType;
    }

    public void setCmdType(CommandTypeEnum cmdType) {
        this.cmdType = cmdType;
    }

    public CarouselIdEnum getCarousel() {
        return carousel;
    }

    public void setCarousel(CarouselIdEnum carousel) {
        this.carousel = carousel;
    }

    public Map<OpticsEnum,InstrumentComponentAvailabilityEnum> getOpticsStatusMap() {
        return opticsStatusMap;
    }

    public void setOpticsStatusMap(Map<OpticsEnum,InstrumentComponentAvailabilityEnum> opticsStatusMap) {
        this.opticsStatusMap = opticsStatusMap;
    }

    /**
     * Returns the stored Date itself rather than a copy.
     */
    public Date getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(Date statusTime) {
        this.statusTime = statusTime;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getSlotsLeft() {
        return slotsLeft;
    }

    public void setSlotsLeft(int slotsLeft) {
        this.slotsLeft = slotsLeft;
    }

    public InstrumentComponentAvailabilityEnum getReaderStatus() {
        return readerStatus;
    }

    public void setReaderStatus(InstrumentComponentAvailabilityEnum readerStatus) {
        this.readerStatus = readerStatus;
    }
}
