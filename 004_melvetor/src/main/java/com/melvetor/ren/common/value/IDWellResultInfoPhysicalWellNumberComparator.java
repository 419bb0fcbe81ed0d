package com.melvetor.ren.common.value;

import com.melvetor.common.value.AbstractValueObject;

public class IDWellResultInfoPhysicalWellNumberComparator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public IDWellResultInfoPhysicalWellNumberComparator() {
    }
}
