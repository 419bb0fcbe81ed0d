package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class QccIdGroup extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private QccIdCard[] cards;
    private QccResultRow[] resultRows;

    public QccIdGroup(int arg0, QccIdCard[] cards, QccResultRow[] resultRows, boolean arg3) {
        this.cards = cards;
        this.resultRows = resultRows;
        // UNUSED arg0
        // UNUSED arg3
    }
}
