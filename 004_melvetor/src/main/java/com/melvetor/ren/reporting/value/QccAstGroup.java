/*
 * Bundles a group number with its AST cards and result rows; both arrays are kept as passed, so a
 * null or empty array stays that way.
 */
package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class QccAstGroup extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int groupNumber;
    private QccAstCard[] cards;
    private QccResultRow[] resultRows;

    public QccAstGroup(int groupNumber, QccAstCard[] cards, QccResultRow[] resultRows) {
        this.groupNumber = groupNumber;
        this.cards = cards;
        this.resultRows = resultRows;
    }
}
