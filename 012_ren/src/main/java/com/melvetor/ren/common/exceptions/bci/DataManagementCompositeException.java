/*
 * Collects every DataManagementException of one operation behind a single one. It takes the first
 * failure's message, system message and cause, and later failures are appended in arrival order.
 */
package com.melvetor.ren.common.exceptions.bci;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several data management failures of one operation (e.g. one message sent on several links).
 * It tells the first failure; all of them are kept in order.
 */
public class DataManagementCompositeException extends DataManagementException {

    private static final long serialVersionUID = 1L;

    private final List<DataManagementException> exceptions = new ArrayList<DataManagementException>();

    /**
     * first must not be null, because its messages are read before anything is stored; it stays at
     * index 0.
     */
    public DataManagementCompositeException(DataManagementException first) {
        super(first.getMessage(), first.getSystemMessage(), first);
        exceptions.add(first);
    }

    public void addException(DataManagementException exception) {
        exceptions.add(exception);
    }

    public List<DataManagementException> getExceptions() {
        // A read-only view over the live list, so later addException calls show in it.
        return Collections.unmodifiableList(exceptions);
    }
}
