package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Map;

public class BciTranslationMapInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private BciTranslationConfigurationInfo[] mappings;
    private boolean multiOrganismHostCodesAllowed;
    private Map<BciTranslationInfo,String> hostCodeByBciFieldValue;
    private Map<BciTranslationInfo,BciTranslationSecondaryCodeListInfo> secondaryHostCodeByBciFieldValue;

    public BciTranslationMapInfo(Map<BciTranslationInfo,String> hostCodeByBciFieldValue, Map<BciTranslationInfo,BciTranslationSecondaryCodeListInfo> secondaryHostCodeByBciFieldValue, boolean multiOrganismHostCodesAllowed) {
        this.hostCodeByBciFieldValue = hostCodeByBciFieldValue;
        this.secondaryHostCodeByBciFieldValue = secondaryHostCodeByBciFieldValue;
        this.multiOrganismHostCodesAllowed = multiOrganismHostCodesAllowed;
    }

    public BciTranslationMapInfo(Map<BciTranslationInfo,String> hostCodeByBciFieldValue) {
        this.hostCodeByBciFieldValue = hostCodeByBciFieldValue;
    }

    public BciTranslationConfigurationInfo[] getMappings() {
        return mappings;
    }

    public void setMappings(BciTranslationConfigurationInfo[] mappings) {
        this.mappings = mappings;
    }

    public boolean isMultiOrganismHostCodesAllowed() {
        return multiOrganismHostCodesAllowed;
    }
}
