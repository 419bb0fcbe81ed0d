/*
 * Sorts well results by ascending physical well number, and being Serializable lets it travel
 * inside serializable sorted collections.
 */
package com.melvetor.ren.common.value;

import com.melvetor.common.value.IDWellResultInfo;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders ID well results by physical well number.
 */
public class IDWellResultInfoPhysicalWellNumberComparator implements Comparator<IDWellResultInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(IDWellResultInfo first, IDWellResultInfo second) {
        // Integer.compare returns negative, zero or positive by numeric order; equal well numbers
        // tie at zero, so a stable sort keeps their incoming order.
        return Integer.compare(first.getPhysicalWellNumber(), second.getPhysicalWellNumber());
    }
}
