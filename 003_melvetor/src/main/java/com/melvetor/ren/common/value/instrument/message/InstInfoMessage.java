/*
 * Mutable bean describing an instrument's configuration: its InstrumentTypeEnum type, firmware per
 * SPN board plus a single firmware version string, totals for diluent, carousel size and straws,
 * and availability values for diluter, cassette memory, pipettor, sealer, vacuum and barcode.
 * Every field is stored and returned as given through plain accessors; nothing is derived,
 * validated or defaulted beyond Java's zero and null.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.SPNBoardEnum;
import java.util.Date;
import java.util.Map;

public class InstInfoMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    private InstrumentTypeEnum type;
    /**
     * Kept by reference: setFirmwareMap stores the caller's map and getFirmwareMap returns that
     * same map, so later edits through either side are visible to both.
     */
    private Map<SPNBoardEnum,String> firmwareMap;
    /**
     * Set independently of firmwareMap; nothing here keeps this string consistent with the
     * per-board entries.
     */
    private String firmwareVersion;
    /**
     * The int counts totalDiluent, carouselSize and numberOfStraws read 0 until set and are not
     * range checked.
     */
    private int totalDiluent;
    /**
     * Each availability field is null until set, so readers must handle null as well as the
     * InstrumentComponentAvailabilityEnum values.
     */
    private InstrumentComponentAvailabilityEnum diluterAvailability;
    private InstrumentComponentAvailabilityEnum cassetteMemoryAvailability;
    private int carouselSize;
    private InstrumentComponentAvailabilityEnum pipettorAvailability;
    private InstrumentComponentAvailabilityEnum sealerAvailability;
    private int numberOfStraws;
    private InstrumentComponentAvailabilityEnum vacuumAvailability;
    private InstrumentComponentAvailabilityEnum barcodeAvailability;

    public InstrumentTypeEnum getType() {
        return type;
    }

    public void setType(InstrumentTypeEnum type) {
        this.type = type;
    }

    public Map<SPNBoardEnum,String> getFirmwareMap() {
        return firmwareMap;
    }

    /**
     * Passing null clears the map; getFirmwareMap then returns null rather than an empty map.
     */
    public void setFirmwareMap(Map<SPNBoardEnum,String> firmwareMap) {
        this.firmwareMap = firmwareMap;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getTotalDiluent() {
        return totalDiluent;
    }

    public void setTotalDiluent(int totalDiluent) {
        this.totalDiluent = totalDiluent;
    }

    public InstrumentComponentAvailabilityEnum getDiluterAvailability() {
        return diluterAvailability;
    }

    public void setDiluterAvailability(InstrumentComponentAvailabilityEnum diluterAvailability) {
        this.diluterAvailability = diluterAvailability;
    }

    public InstrumentComponentAvailabilityEnum getCassetteMemoryAvailability() {
        return cassetteMemoryAvailability;
    }

    public void setCassetteMemoryAvailability(InstrumentComponentAvailabilityEnum cassetteMemoryAvailability) {
        this.cassetteMemoryAvailability = cassetteMemoryAvailability;
    }

    public int getCarouselSize() {
        return carouselSize;
    }

    public void setCarouselSize(int carouselSize) {
        this.carouselSize = carouselSize;
    }

    public InstrumentComponentAvailabilityEnum getPipettorAvailability() {
        return pipettorAvailability;
    }

    public void setPipettorAvailability(InstrumentComponentAvailabilityEnum pipettorAvailability) {
        this.pipettorAvailability = pipettorAvailability;
    }

    public InstrumentComponentAvailabilityEnum getSealerAvailability() {
        return sealerAvailability;
    }

    public void setSealerAvailability(InstrumentComponentAvailabilityEnum sealerAvailability) {
        this.sealerAvailability = sealerAvailability;
    }

    public int getNumberOfStraws() {
        return numberOfStraws;
    }

    public void setNumberOfStraws(int numberOfStraws) {
        this.numberOfStraws = numberOfStraws;
    }

    public InstrumentComponentAvailabilityEnum getVacuumAvailability() {
        return vacuumAvailability;
    }

    public void setVacuumAvailability(InstrumentComponentAvailabilityEnum vacuumAvailability) {
        this.vacuumAvailability = vacuumAvailability;
    }

    public InstrumentComponentAvailabilityEnum getBarcodeAvailability() {
        return barcodeAvailability;
    }

    public void setBarcodeAvailability(InstrumentComponentAvailabilityEnum barcodeAvailability) {
        this.barcodeAvailability = barcodeAvailability;
    }
}
