/*
 * Ranks each name by its index in a private copy of the list given at construction, so later
 * changes to the caller's list leave the order alone. Unlisted names rank at Integer.MAX_VALUE,
 * and a null list makes every pair compare equal.
 */
package com.melvetor.ren.common.valueadapter.drug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders drug names as a stored AST sort order lists the drugs. Names the order does not list come
 * after the listed ones and compare equal among themselves.
 */
public class DrugNameSortOrderComparator implements Comparator<String>, Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> orderedDrugNames = new ArrayList<String>();

    public DrugNameSortOrderComparator(List<String> orderedDrugNames) {
        if (orderedDrugNames != null) {
            this.orderedDrugNames.addAll(orderedDrugNames);
        }
    }

    public int compare(String name1, String name2) {
        // With the order [A, B], B sorts before an unlisted X and two unlisted names compare as 0;
        // Integer.compare keeps MAX_VALUE from overflowing as a subtraction would.
        return Integer.compare(position(name1), position(name2));
    }

    private int position(String name) {
        int index = orderedDrugNames.indexOf(name);
        // indexOf finds the first occurrence, so a name listed twice takes its earlier place.
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
