/*
 * Chains comparators in array order, earlier ones taking priority. Being an AbstractComparator,
 * any two instances are equal even when their arrays differ.
 */
package com.melvetor.common.i18n.sort;

import java.util.Comparator;

/**
 * Compares with each of its comparators in turn: the first one that does not find the two
 * elements equal decides.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MultiLevelComparator<T> extends AbstractComparator<T> {

    private static final long serialVersionUID = 1L;

    private final Comparator[] comparators;

    public MultiLevelComparator(Comparator[] comparators) {
        this.comparators = comparators;
    }

    @Override
    protected int doCompare(T t1, T t2) {
        // Example: comparing by length and then alphabetically, "ab" and "cd" tie on length (0),
        // so the second comparator decides. An empty array makes every pair equal.
        for (Comparator comparator : comparators) {
            final int result = comparator.compare(t1, t2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
