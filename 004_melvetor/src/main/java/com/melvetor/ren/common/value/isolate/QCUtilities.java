package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class QCUtilities extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public static String parseQCRefID(String qCRefId) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
