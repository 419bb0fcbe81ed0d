/*
 * Status history of an instrument's carousels: for each recorded Date, a map from carousel id to
 * the CarouselStatusInfo at that time. The accepted temperature bounds are sent with it, so a
 * reader can judge every recorded temperature. The dates come in the order of whichever Map
 * implementation the caller passes in.
 */
package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.instrument.message.CarouselIdEnum;
import java.util.Date;
import java.util.Map;

public class InstrumentStatusHistoryResponse extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private float minAcceptableCarouselTemperature;
    private float maxAcceptableCarouselTemperature;
    private Map<Date,Map<CarouselIdEnum,CarouselStatusInfo>> carouselStatusHistory;

    public InstrumentStatusHistoryResponse(float minAcceptableCarouselTemperature, float maxAcceptableCarouselTemperature, Map<Date,Map<CarouselIdEnum,CarouselStatusInfo>> carouselStatusHistory) {
        this.minAcceptableCarouselTemperature = minAcceptableCarouselTemperature;
        this.maxAcceptableCarouselTemperature = maxAcceptableCarouselTemperature;
        this.carouselStatusHistory = carouselStatusHistory;
    }
}
