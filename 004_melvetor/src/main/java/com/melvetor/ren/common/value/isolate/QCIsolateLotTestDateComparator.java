/*
 * Sorts QC isolates for listings by lot and date. compare orders by lot number first, through
 * compareText, and only for equal lots by test date; nulls come before any value at both steps.
 */
package com.melvetor.ren.common.value.isolate;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders QC isolates by lot number, then by test date (no date first).
 */
public class QCIsolateLotTestDateComparator implements Comparator<QCIsolateInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(QCIsolateInfo first, QCIsolateInfo second) {
        int result = compareText(first.getQcLotNumber(), second.getQcLotNumber());
        if (result != 0) {
            return result;
        }
        Date date1 = first.getTestDate();
        Date date2 = second.getTestDate();
        // Lots "L1" and "l1" compare as 0, so a null date on the first isolate against a set date
        // on the second returns -1.
        if (date1 == null || date2 == null) {
            return date1 == null ? (date2 == null ? 0 : -1) : 1;
        }
        return date1.compareTo(date2);
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
