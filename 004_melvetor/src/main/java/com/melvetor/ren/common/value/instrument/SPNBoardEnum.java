/*
 * Keys of the firmware map in InstrumentStatusDetail; only this class can construct values.
 */
package com.melvetor.ren.common.value.instrument;

import com.melvetor.common.value.AbstractEnumVO;

public class SPNBoardEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    private SPNBoardEnum(String code) {
        super(code);
    }
}
