package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;

public class IsolateDefinitionUtility extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public boolean isIsolateInfoComplete(BaseIsolateDefinition[] isolates) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
