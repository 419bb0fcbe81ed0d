package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class OrgInfoCodeComparator extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    public OrgInfoCodeComparator() {
    }
}
