/*
 * Sorts CardConfigInfo values by card code using compareText: a null code sorts before any code,
 * and codes that differ only in case compare as equal.
 */
package com.melvetor.ren.common.value.config;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders AST cards by card code.
 */
public class CardConfigInfoCodeComparator implements Comparator<CardConfigInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(CardConfigInfo first, CardConfigInfo second) {
        return compareText(first.getCardCode(), second.getCardCode());
    }

    /** Null texts sort first; texts are compared ignoring case. */
    static int compareText(String first, String second) {
        if (first == null || second == null) {
            // Returns 0 for two nulls, -1 when only the first is null, and 1 when only the second
            // is.
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
