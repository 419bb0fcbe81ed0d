/*
 * Mutable bean holding a full instrument status snapshot: straw and diluent counts, availability
 * of seven components, the status time and usage figures for two waste containers. Unlike
 * InstStatusCompactMessage it has no carousel availability or long epoch, but adds straws,
 * diluent, cassette memory, pipetter and diluter, and splits waste usage in two. Fields are stored
 * and returned unchanged through plain accessors.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import java.util.Date;

public class InstStatusMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * straws and diluent read 0 until set and are not range checked.
     */
    private int straws;
    private int diluent;
    /**
     * The seven availability fields are null until set; readers must handle null besides the
     * InstrumentComponentAvailabilityEnum values.
     */
    private InstrumentComponentAvailabilityEnum barcodeAvailability;
    private InstrumentComponentAvailabilityEnum cassetteMemAvailability;
    private InstrumentComponentAvailabilityEnum pipetterAvailability;
    private InstrumentComponentAvailabilityEnum diluterAvailability;
    private InstrumentComponentAvailabilityEnum sealerAvailability;
    private InstrumentComponentAvailabilityEnum transportAvailability;
    private InstrumentComponentAvailabilityEnum vacuumAvailability;
    /**
     * Only a Date is kept for the status time, with no epoch field as in the compact form.
     */
    private Date statusTime;
    /**
     * Two separate usage counters, each defaulting to 0; nothing here sums them or relates them to
     * the single wasteContainerUsage of the compact and ejected messages.
     */
    private int waste1ContainerUsage;
    private int waste2ContainerUsage;

    public int getStraws() {
        return straws;
    }

    public void setStraws(int straws) {
        this.straws = straws;
    }

    public int getDiluent() {
        return diluent;
    }

    public void setDiluent(int diluent) {
        this.diluent = diluent;
    }

    public InstrumentComponentAvailabilityEnum getBarcodeAvailability() {
        return barcodeAvailability;
    }

    public void setBarcodeAvailability(InstrumentComponentAvailabilityEnum barcodeAvailability) {
        this.barcodeAvailability = barcodeAvailability;
    }

    public InstrumentComponentAvailabilityEnum getCassetteMemAvailability() {
        return cassetteMemAvailability;
    }

    public void setCassetteMemAvailability(InstrumentComponentAvailabilityEnum cassetteMemAvailability) {
        this.cassetteMemAvailability = cassetteMemAvailability;
    }

    public InstrumentComponentAvailabilityEnum getPipetterAvailability() {
        return pipetterAvailability;
    }

    public void setPipetterAvailability(InstrumentComponentAvailabilityEnum pipetterAvailability) {
        this.pipetterAvailability = pipetterAvailability;
    }

    public InstrumentComponentAvailabilityEnum getDiluterAvailability() {
        return diluterAvailability;
    }

    public void setDiluterAvailability(InstrumentComponentAvailabilityEnum diluterAvailability) {
        this.diluterAvailability = diluterAvailability;
    }

    public InstrumentComponentAvailabilityEnum getSealerAvailability() {
        return sealerAvailability;
    }

    public void setSealerAvailability(InstrumentComponentAvailabilityEnum sealerAvailability) {
        this.sealerAvailability = sealerAvailability;
    }

    public InstrumentComponentAvailabilityEnum getTransportAvailability() {
        return transportAvailability;
    }

    public void setTransportAvailability(InstrumentComponentAvailabilityEnum transportAvailability) {
        this.transportAvailability = transportAvailability;
    }

    public InstrumentComponentAvailabilityEnum getVacuumAvailability() {
        return vacuumAvailability;
    }

    public void setVacuumAvailability(InstrumentComponentAvailabilityEnum vacuumAvailability) {
        this.vacuumAvailability = vacuumAvailability;
    }

    /**
     * Returns the stored Date reference, not a copy, so mutating it alters this message.
     */
    public Date getStatusTime() {
        return statusTime;
    }

    /**
     * Stores the caller's Date as is; passing null clears the time.
     */
    public void setStatusTime(Date statusTime) {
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
