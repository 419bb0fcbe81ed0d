/*
 * Sorts ID QC well results by the physical well number of their expected result and puts wells
 * with no expected result after all others. It is Serializable, so a serializable collection that
 * holds it can be serialized.
 */
package com.melvetor.ren.common.value.isolate;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the wells of an ID QC card by the physical well number of their expected result (wells
 * without an expected result last).
 */
public class IDQCWellResultInfoExpectedIDResultComparator implements Comparator<IDQCWellResultInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(IDQCWellResultInfo first, IDQCWellResultInfo second) {
        if (first.getExpectedIDResult() == null || second.getExpectedIDResult() == null) {
            // If only the first has no expected result, the result is 1 and it sorts after; if
            // only the second has none, the result is -1; if both have none, the result is 0. A
            // null IDQCWellResultInfo element throws NullPointerException.
            return first.getExpectedIDResult() == null ? (second.getExpectedIDResult() == null ? 0 : 1) : -1;
        }
        // Integer.compare gives -1, 0 or 1 without the overflow that subtracting could cause; for
        // example, wells 3 and 7 give -1.
        return Integer.compare(first.getExpectedIDResult().getPhysicalWellNumber(), second.getExpectedIDResult().getPhysicalWellNumber());
    }
}
