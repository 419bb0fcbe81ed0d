/*
 * Fixed after construction; the field reference has no getter here, so only the enabled flag and
 * the configuration id can be read.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;

/**
 * A field of a BCI link configuration: the field, whether it is sent, and the id of its
 * configuration record.
 */
public class BciFieldConfigurationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private BciFieldInfo field;
    private boolean enabled;
    private long bciConfigurationId;

    public BciFieldConfigurationInfo(BciFieldInfo field, boolean enabled, long bciConfigurationId) {
        this.field = field;
        this.enabled = enabled;
        this.bciConfigurationId = bciConfigurationId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Long getBciConfigurationId() {
        // Boxes the primitive id on each call, so the result is never null; two calls may give
        // distinct Long objects that are equal by equals but not always by ==.
        return Long.valueOf(bciConfigurationId);
    }
}
