/*
 * Wraps one result row as a String array, stored as passed without copying.
 */
package com.melvetor.ren.reporting.value;

import com.melvetor.common.value.AbstractValueObject;

public class QccResultRow extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String[] row;

    public QccResultRow(String[] row) {
        this.row = row;
    }
}
