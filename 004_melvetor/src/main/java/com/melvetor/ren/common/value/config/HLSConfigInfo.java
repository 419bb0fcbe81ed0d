/*
 * Holds two EncodingTypeInfo references for each of three kinds of encoding (organism, antibiotic,
 * test request): the one currently active and the one selected. All six start null and are set
 * independently. The class never compares or copies them, so a caller decides when a selection
 * becomes active by calling the matching current-active setter.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class HLSConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Setters store the reference given, so a current field and a selected field can point to one
     * EncodingTypeInfo; a later setType on that object then shows through both getters.
     */
    private EncodingTypeInfo currentActiveOrganismEncodingType;
    /**
     * Null means nothing has been chosen yet, and the getter does not fall back to the current
     * active value.
     */
    private EncodingTypeInfo selectedOrganismEncodingType;
    private EncodingTypeInfo currentActiveAntibioticEncodingType;
    private EncodingTypeInfo selectedAntibioticEncodingType;
    private EncodingTypeInfo currentActiveTestRequestEncodingType;
    private EncodingTypeInfo selectedTestRequestEncodingType;

    public EncodingTypeInfo getCurrentActiveOrganismEncodingType() {
        return currentActiveOrganismEncodingType;
    }

    public void setCurrentActiveOrganismEncodingType(EncodingTypeInfo currentActiveOrganismEncodingType) {
        this.currentActiveOrganismEncodingType = currentActiveOrganismEncodingType;
    }

    public EncodingTypeInfo getSelectedOrganismEncodingType() {
        return selectedOrganismEncodingType;
    }

    public void setSelectedOrganismEncodingType(EncodingTypeInfo selectedOrganismEncodingType) {
        this.selectedOrganismEncodingType = selectedOrganismEncodingType;
    }

    public EncodingTypeInfo getCurrentActiveAntibioticEncodingType() {
        return currentActiveAntibioticEncodingType;
    }

    public void setCurrentActiveAntibioticEncodingType(EncodingTypeInfo currentActiveAntibioticEncodingType) {
        this.currentActiveAntibioticEncodingType = currentActiveAntibioticEncodingType;
    }

    public EncodingTypeInfo getSelectedAntibioticEncodingType() {
        return selectedAntibioticEncodingType;
    }

    public void setSelectedAntibioticEncodingType(EncodingTypeInfo selectedAntibioticEncodingType) {
        this.selectedAntibioticEncodingType = selectedAntibioticEncodingType;
    }

    public EncodingTypeInfo getCurrentActiveTestRequestEncodingType() {
        return currentActiveTestRequestEncodingType;
    }

    public void setCurrentActiveTestRequestEncodingType(EncodingTypeInfo currentActiveTestRequestEncodingType) {
        this.currentActiveTestRequestEncodingType = currentActiveTestRequestEncodingType;
    }

    public EncodingTypeInfo getSelectedTestRequestEncodingType() {
        return selectedTestRequestEncodingType;
    }

    public void setSelectedTestRequestEncodingType(EncodingTypeInfo selectedTestRequestEncodingType) {
        this.selectedTestRequestEncodingType = selectedTestRequestEncodingType;
    }
}
