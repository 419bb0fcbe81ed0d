package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class CardConfigInfoCodeComparator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public CardConfigInfoCodeComparator() {
    }
}
