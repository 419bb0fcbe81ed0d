/*
 * Describes an instrument classification: carousel, cassette and waste container sizes, acceptable
 * carousel temperature range, communication type and handle, filled through setters only, with no
 * getters in this class.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.CommunicationTypeEnum;
import com.melvetor.ren.hibernate.IDHandle;

public class InstrumentClassificationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Int sizes read 0 until their setter runs.
     */
    private int carouselSize;
    private int cassetteSize;
    /**
     * Handle of the classification itself; null until set.
     */
    private IDHandle classificationHandle;
    private CommunicationTypeEnum communicationType;
    /**
     * Set independently of the minimum below, so this class keeps no ordering between the two
     * bounds; both read 0.0 until set.
     */
    private float maxAcceptableCarouselTemperature;
    private float minAcceptableCarouselTemperature;
    private int wasteContainerSize;

    public void setCarouselSize(int carouselSize) {
        this.carouselSize = carouselSize;
    }

    public void setCassetteSize(int cassetteSize) {
        this.cassetteSize = cassetteSize;
    }

    public void setClassificationHandle(IDHandle classificationHandle) {
        this.classificationHandle = classificationHandle;
    }

    public void setCommunicationType(CommunicationTypeEnum communicationType) {
        this.communicationType = communicationType;
    }

    public void setMaxAcceptableCarouselTemperature(float maxAcceptableCarouselTemperature) {
        this.maxAcceptableCarouselTemperature = maxAcceptableCarouselTemperature;
    }

    public void setMinAcceptableCarouselTemperature(float minAcceptableCarouselTemperature) {
        this.minAcceptableCarouselTemperature = minAcceptableCarouselTemperature;
    }

    public void setWasteContainerSize(int wasteContainerSize) {
        this.wasteContainerSize = wasteContainerSize;
    }
}
