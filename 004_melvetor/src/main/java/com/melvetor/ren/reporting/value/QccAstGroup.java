package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class QccAstGroup extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private QccAstCard[] cards;
    private QccResultRow[] resultRows;

    public QccAstGroup(int arg0, QccAstCard[] cards, QccResultRow[] resultRows) {
        this.cards = cards;
        this.resultRows = resultRows;
        // UNUSED arg0
    }
}
