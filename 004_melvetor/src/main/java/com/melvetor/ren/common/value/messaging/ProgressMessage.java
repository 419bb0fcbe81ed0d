package com.melvetor.ren.common.value.messaging;

import com.melvetor.common.value.AbstractValueObject;

public class ProgressMessage extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public ProgressMessage() {
    }

    public void setProgress(int current, int max) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
