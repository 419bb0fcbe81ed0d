/*
 * Six reconciliation outcomes as AbstractEnum constants whose codes equal their field names.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Result of reconciling a card of a cassette with what was expected.
 */
public class ReconciliationStatusEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    public static final ReconciliationStatusEnum BCI_DOWNLOAD_MISMATCH = new ReconciliationStatusEnum("BCI_DOWNLOAD_MISMATCH");
    public static final ReconciliationStatusEnum DUPLICATE = new ReconciliationStatusEnum("DUPLICATE");
    public static final ReconciliationStatusEnum EXTRA = new ReconciliationStatusEnum("EXTRA");
    public static final ReconciliationStatusEnum MATCH = new ReconciliationStatusEnum("MATCH");
    public static final ReconciliationStatusEnum MISSING = new ReconciliationStatusEnum("MISSING");
    public static final ReconciliationStatusEnum WRONG = new ReconciliationStatusEnum("WRONG");

    /**
     * Private, so these six are the only instances and a status is compared by reference rather
     * than by code.
     */
    private ReconciliationStatusEnum(String code) {
        super(code);
    }
}
