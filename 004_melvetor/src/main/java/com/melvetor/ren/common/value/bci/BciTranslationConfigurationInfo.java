/*
 * BciTranslationMapInfo.getMappings builds one of these per map entry, binding a translated value
 * to its host code and secondary-code list; all three references are final.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;

/**
 * One translation of a BCI link: the value translated, its host code and (organisms only) its
 * secondary host codes.
 */
public class BciTranslationConfigurationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final BciTranslationInfo bciTranslationInfo;
    private final String hostCode;
    private final BciTranslationSecondaryCodeListInfo secondaryCodes;

    public BciTranslationConfigurationInfo(BciTranslationInfo bciTranslationInfo, String hostCode, BciTranslationSecondaryCodeListInfo secondaryCodes) {
        this.bciTranslationInfo = bciTranslationInfo;
        this.hostCode = hostCode;
        this.secondaryCodes = secondaryCodes;
    }

    public BciTranslationInfo getBciTranslationInfo() {
        return bciTranslationInfo;
    }

    public String getHostCode() {
        return hostCode;
    }

    /** The secondary host codes; an empty list when there are none. */
    public BciTranslationSecondaryCodeListInfo getSecondaryCodes() {
        // getMappings supplies an empty list when a value has none, but this constructor itself
        // accepts null, so an instance built elsewhere may return null.
        return secondaryCodes;
    }
}
