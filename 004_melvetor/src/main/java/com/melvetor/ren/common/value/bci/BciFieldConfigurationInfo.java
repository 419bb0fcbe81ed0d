package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.hibernate.Id;

public class BciFieldConfigurationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean enabled;
    private Object bciConfigurationId;
    private Id id;

    public BciFieldConfigurationInfo(BciFieldInfo arg0, boolean enabled, Id id) {
        this.enabled = enabled;
        this.id = id;
        // UNUSED arg0
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Object getBciConfigurationId() {
        return bciConfigurationId;
    }

    public void setBciConfigurationId(Object bciConfigurationId) {
        this.bciConfigurationId = bciConfigurationId;
    }
}
