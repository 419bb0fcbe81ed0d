package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;

public class BciTranslationConfigurationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object bciTranslationInfo;
    private String hostCode;
    private Object secondaryCodes;

    public Object getBciTranslationInfo() {
        return bciTranslationInfo;
    }

    public void setBciTranslationInfo(Object bciTranslationInfo) {
        this.bciTranslationInfo = bciTranslationInfo;
    }

    public String getHostCode() {
        return hostCode;
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public Object getSecondaryCodes() {
        return secondaryCodes;
    }

    public void setSecondaryCodes(Object secondaryCodes) {
        this.secondaryCodes = secondaryCodes;
    }
}
