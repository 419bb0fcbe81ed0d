package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import com.melvetor.ren.common.value.instrument.message.CassetteMemoryStatusEnum;
import java.util.Map;

public class InstrumentStatusDetail extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private String serialNumber;
    private Object lastUpdated;
    private String address;
    private InstrumentTypeEnum type;
    private float minAcceptableCarouselTemperature;
    private float maxAcceptableCarouselTemperature;
    private String firmwareVersion;
    private Object subComponentStatus;
    private Object firmwareMap;
    private int wasteContainerSize;
    private Object wasteContainerUsage;
    private Object carouselSize;
    private Object straws;
    private Object diluent;

    public InstrumentStatusDetail(String name, String serialNumber, Object lastUpdated, String address, InstrumentTypeEnum type, float minAcceptableCarouselTemperature, float maxAcceptableCarouselTemperature, String firmwareVersion, Object subComponentStatus, Object firmwareMap, int wasteContainerSize, Object wasteContainerUsage, Object arg12, Map<CarouselIdEnum,CarouselStatusInfo> arg13, Object carouselSize, Object straws, Object diluent, CassetteMemoryStatusEnum arg17) {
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
        this.wasteContainerUsage = wasteContainerUsage;
        this.carouselSize = carouselSize;
        this.straws = straws;
        this.diluent = diluent;
        // UNUSED arg12
        // UNUSED arg13
        // UNUSED arg17
    }
}
