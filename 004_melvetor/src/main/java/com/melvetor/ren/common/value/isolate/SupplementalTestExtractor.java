package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class SupplementalTestExtractor extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public SupplementalTestExtractor() {
    }

    public String extractSupplementalResults(IsolateInfo isolateInfo) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
