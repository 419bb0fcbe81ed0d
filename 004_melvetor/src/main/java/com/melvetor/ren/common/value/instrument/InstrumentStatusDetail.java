/*
 * Snapshot of one instrument, built in a single constructor call; the class has no setters. Each
 * carousel appears twice: as a key of carouselStatus, and as the carouselId carried inside the
 * CarouselStatusInfo value. Each carousel's temperature can be checked against the two temperature
 * bounds.
 */
package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.message.CassetteMemoryStatusEnum;
import java.util.Date;
import java.util.Map;

/**
 * The current status of an instrument, for the instrument status report: its identity and type,
 * the accepted carousel temperature range, its firmware, the waste container size and the usage of
 * the containers of carousels A and B, the status of each carousel, its carousel size, straws,
 * diluent and cassette memory mode.
 */
public class InstrumentStatusDetail extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private String serialNumber;
    private Date lastUpdated;
    private String address;
    private InstrumentTypeEnum type;
    private float minAcceptableCarouselTemperature;
    private float maxAcceptableCarouselTemperature;
    private String firmwareVersion;
    /**
     * Typed as Object, so the constructor accepts any value here, and readers must cast it to
     * whatever type the producer stored.
     */
    private Object subComponentStatus;
    /**
     * Firmware text per board, keyed by SPNBoardEnum. Like carouselStatus, this map is kept by
     * reference, not copied.
     */
    private Map<SPNBoardEnum,String> firmwareMap;
    private int wasteContainerSize;
    private int wasteContainerUsageA;
    private int wasteContainerUsageB;
    private Map<CarouselIdEnum,CarouselStatusInfo> carouselStatus;
    private int carouselSize;
    private int straws;
    private int diluent;
    private CassetteMemoryStatusEnum cassetteMemoryMode;

    /**
     * Eighteen positional parameters with runs of the same type: two floats, three waste ints,
     * then carousel size, straws and diluent. A swapped argument compiles silently, so keep calls
     * in this exact order.
     */
    public InstrumentStatusDetail(String name, String serialNumber, Date lastUpdated, String address, InstrumentTypeEnum type, float minAcceptableCarouselTemperature, float maxAcceptableCarouselTemperature, String firmwareVersion, Object subComponentStatus, Map<SPNBoardEnum,String> firmwareMap, int wasteContainerSize, int wasteContainerUsageA, int wasteContainerUsageB, Map<CarouselIdEnum,CarouselStatusInfo> carouselStatus, int carouselSize, int straws, int diluent, CassetteMemoryStatusEnum cassetteMemoryMode) {
        this.name = name;
        this.serialNumber = serialNumber;
        this.lastUpdated = lastUpdated;
        this.address = address;
        this.type = type;
        this.minAcceptableCarouselTemperature = minAcceptableCarouselTemperature;
        this.maxAcceptableCarouselTemperature = maxAcceptableCarouselTemperature;
        this.firmwareVersion = firmwareVersion;
        this.subComponentStatus = subComponentStatus;
        this.firmwareMap = firmwareMap;
        this.wasteContainerSize = wasteContainerSize;
        this.wasteContainerUsageA = wasteContainerUsageA;
        this.wasteContainerUsageB = wasteContainerUsageB;
        this.carouselStatus = carouselStatus;
        this.carouselSize = carouselSize;
        this.straws = straws;
        this.diluent = diluent;
        this.cassetteMemoryMode = cassetteMemoryMode;
    }
}
