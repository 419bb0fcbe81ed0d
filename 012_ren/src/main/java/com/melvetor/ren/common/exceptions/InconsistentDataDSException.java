/*
 * Carries a list of DataType values naming which isolate data disagree, alongside an
 * UpdateDSException message built from that list. Both constructors store an unmodifiable copy, so
 * getDataTypes always returns a non-null list that neither the thrower nor a handler can change.
 */
package com.melvetor.ren.common.exceptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.melvetor.common.exception.UpdateDSException;

/**
 * Data of two isolates disagree (e.g. when a test is moved or an accession number changed): the
 * exception names which kinds of data are inconsistent, so the user can be asked which to keep.
 * The update is refused, so it is an UpdateDSException (move callers declare only that).
 */
public class InconsistentDataDSException extends UpdateDSException {

    private static final long serialVersionUID = 1L;

    /** The kinds of isolate data that can be found inconsistent. */
    public enum DataType {
        BENCH, ORG_MODIFIER, MCFARLAND
    }

    private final List<DataType> dataTypes;

    public InconsistentDataDSException(List<DataType> dataTypes) {
        // The message uses the list's own toString, so a null list gives "Inconsistent data: null"
        // even though getDataTypes then returns an empty list.
        super("Inconsistent data: " + dataTypes);
        this.dataTypes = copy(dataTypes);
    }

    public InconsistentDataDSException(Throwable cause, List<DataType> dataTypes) {
        super("Inconsistent data: " + dataTypes, cause);
        this.dataTypes = copy(dataTypes);
    }

    /**
     * Copying means later changes to the caller's list do not show up in the exception.
     */
    private static List<DataType> copy(List<DataType> dataTypes) {
        return dataTypes == null ? Collections.<DataType>emptyList()
                : Collections.unmodifiableList(new ArrayList<DataType>(dataTypes));
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }
}
