/*
 * Carries the kinds of data that disagree on a move alongside the message. The constructor copies
 * the list into an unmodifiable one and turns null into an empty list, so getDataTypes never
 * returns null and later changes to the caller's list don't show.
 */
package com.melvetor.ren.bs.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.melvetor.common.exception.BSException;
import com.melvetor.ren.common.exceptions.InconsistentDataDSException.DataType;

/**
 * Data of the source and target isolates of a move disagree; the kinds of data are kept so the
 * data service can hand them on to the client.
 */
public class InconsistentDataBSException extends BSException {

    private static final long serialVersionUID = 1L;

    private final List<DataType> dataTypes;

    public InconsistentDataBSException(String developerMessage, List<DataType> dataTypes) {
        super(developerMessage);
        this.dataTypes = dataTypes == null ? Collections.<DataType>emptyList()
                : Collections.unmodifiableList(new ArrayList<DataType>(dataTypes));
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }
}
