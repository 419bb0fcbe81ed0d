package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;

public class BioARTActionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    protected String displayValueShortVersion;

    public String getDisplayValueShortVersion() {
        return displayValueShortVersion;
    }

    public void setDisplayValueShortVersion(String displayValueShortVersion) {
        this.displayValueShortVersion = displayValueShortVersion;
    }
}
