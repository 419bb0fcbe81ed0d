package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;

public class QCIsolateLotTestDateComparator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public QCIsolateLotTestDateComparator() {
    }
}
