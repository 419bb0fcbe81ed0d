/*
 * Enumerated value whose only constant is UNUSED; CardmapMessage takes it as flexPanel, and no
 * others can be created.
 */
package com.melvetor.ren.common.value.instrument.message;

import com.melvetor.common.value.AbstractEnumVO;

public class InstFlexPanelEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final InstFlexPanelEnum UNUSED = new InstFlexPanelEnum("UNUSED");

    private InstFlexPanelEnum(String code) {
        super(code);
    }
}
