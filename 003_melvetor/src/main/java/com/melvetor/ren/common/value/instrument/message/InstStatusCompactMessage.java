/*
 * Mutable bean holding a compact instrument status snapshot: availability of barcode, carousel,
 * sealer, transport and vacuum, the status time as both a Date and a long epoch, and one waste
 * container usage figure. Fields are stored and returned unchanged through plain accessors.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import java.util.Date;

public class InstStatusCompactMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The five availability fields stay null until set, so readers must allow for null besides the
     * enum values.
     */
    private InstrumentComponentAvailabilityEnum barcodeAvailability;
    private InstrumentComponentAvailabilityEnum carouselAvailability;
    private InstrumentComponentAvailabilityEnum sealerAvailability;
    private InstrumentComponentAvailabilityEnum transportAvailability;
    private InstrumentComponentAvailabilityEnum vacuumAvailability;
    /**
     * statusTime and statusEpoch are set by separate setters; nothing here keeps them describing
     * the same moment.
     */
    private Date statusTime;
    /**
     * Held as a long, unlike the int epochs in CardLoadMessage and CardDataMessage, so values
     * above Integer.MAX_VALUE fit here.
     */
    private long statusEpoch;
    /**
     * Reads 0 until set; no range is checked.
     */
    private int wasteContainerUsage;

    public InstrumentComponentAvailabilityEnum getBarcodeAvailability() {
        return barcodeAvailability;
    }

    public void setBarcodeAvailability(InstrumentComponentAvailabilityEnum barcodeAvailability) {
        this.barcodeAvailability = barcodeAvailability;
    }

    public InstrumentComponentAvailabilityEnum getCarouselAvailability() {
        return carouselAvailability;
    }

    public void setCarouselAvailability(InstrumentComponentAvailabilityEnum carouselAvailability) {
        this.carouselAvailability = carouselAvailability;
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
     * Returns the stored Date itself, so changing it through the caller changes this message.
     */
    public Date getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(Date statusTime) {
        this.statusTime = statusTime;
    }

    public long getStatusEpoch() {
        return statusEpoch;
    }

    public void setStatusEpoch(long statusEpoch) {
        this.statusEpoch = statusEpoch;
    }

    public int getWasteContainerUsage() {
        return wasteContainerUsage;
    }

    public void setWasteContainerUsage(int wasteContainerUsage) {
        this.wasteContainerUsage = wasteContainerUsage;
    }
}
