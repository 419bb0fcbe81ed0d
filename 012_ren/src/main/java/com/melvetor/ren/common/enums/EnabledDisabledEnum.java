/*
 * Two display states as AbstractEnumVO constants, with a mapping from a boolean so a flag can be
 * shown as one of them.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * Enabled or disabled, as shown for a boolean setting.
 */
public class EnabledDisabledEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final EnabledDisabledEnum DISABLED = new EnabledDisabledEnum("DISABLED");
    public static final EnabledDisabledEnum ENABLED = new EnabledDisabledEnum("ENABLED");

    private EnabledDisabledEnum(String code) {
        super(code);
    }

    /** ENABLED for true, DISABLED for false. */
    public static EnabledDisabledEnum toEnum(boolean enabled) {
        // Returns the shared constants, never a new object, so results can be compared by
        // reference.
        return enabled ? ENABLED : DISABLED;
    }
}
