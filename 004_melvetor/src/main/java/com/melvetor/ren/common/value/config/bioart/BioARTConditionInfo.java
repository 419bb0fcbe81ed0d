package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.value.AbstractValueObject;

public class BioARTConditionInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    protected String displayValueShortVersion;
    protected long id;

    public String getDisplayValueShortVersion() {
        return displayValueShortVersion;
    }

    public void setDisplayValueShortVersion(String displayValueShortVersion) {
        this.displayValueShortVersion = displayValueShortVersion;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
