/*
 * Status of one carousel at one recorded time: its id, temperature and slots left, and the
 * availability of each optics unit and of the reader. Objects are built once through the
 * constructor. Only the carousel id has a getter, which lets callers key maps such as
 * InstrumentStatusDetail.carouselStatus.
 */
package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import java.util.Date;
import java.util.Map;

public class CarouselStatusInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private CarouselIdEnum carouselId;
    private float temperature;
    private int slotsLeft;
    /**
     * One availability per optics unit, keyed by OpticsEnum. The map is stored as given, so later
     * changes by the caller show here.
     */
    private Map<OpticsEnum,InstrumentComponentAvailabilityEnum> opticsStatusInfoMap;
    private Date recordDate;
    private InstrumentComponentAvailabilityEnum readerStatus;

    /**
     * carouselId comes last among the parameters, though it is the first field.
     */
    public CarouselStatusInfo(float temperature, int slotsLeft, Map<OpticsEnum,InstrumentComponentAvailabilityEnum> opticsStatusInfoMap, Date recordDate, InstrumentComponentAvailabilityEnum readerStatus, CarouselIdEnum carouselId) {
        this.temperature = temperature;
        this.slotsLeft = slotsLeft;
        this.opticsStatusInfoMap = opticsStatusInfoMap;
        this.recordDate = recordDate;
        this.readerStatus = readerStatus;
        this.carouselId = carouselId;
    }

    public CarouselIdEnum getCarouselId() {
        return carouselId;
    }
}
