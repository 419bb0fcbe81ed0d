/*
 * Bundles a group number with its ID cards and result rows, plus a keyIndicatorWell flag that the
 * AST group lacks; the arrays are stored as passed, not copied.
 */
package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class QccIdGroup extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int groupNumber;
    private QccIdCard[] cards;
    private QccResultRow[] resultRows;
    private boolean keyIndicatorWell;

    public QccIdGroup(int groupNumber, QccIdCard[] cards, QccResultRow[] resultRows, boolean keyIndicatorWell) {
        this.groupNumber = groupNumber;
        this.cards = cards;
        this.resultRows = resultRows;
        this.keyIndicatorWell = keyIndicatorWell;
    }
}
