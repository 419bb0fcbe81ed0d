/*
 * Holds an offline test result in the well-result form its superclass defines, so code that
 * handles well results can take it unchanged; it adds no state or behaviour of its own.
 */
package com.melvetor.ren.common.value;

import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.ren.common.enums.WellResultEnum;

/**
 * The result of an offline (off-card) identification test, shown like a card well: test code and
 * name, its reaction and its position in the list.
 */
public class IDOfflineWellResultInfo extends IDWellResultInfo {

    private static final long serialVersionUID = 1L;

    public IDOfflineWellResultInfo(String code, String name, WellResultEnum reaction, short wellNumber) {
        super(code, name, reaction, wellNumber);
    }
}
