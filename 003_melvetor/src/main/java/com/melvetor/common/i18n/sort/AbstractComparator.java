/*
 * Template base for comparators: compare delegates to the subclass's doCompare, and equality and
 * hash code depend only on the runtime class. Two instances of one subclass are therefore always
 * equal, whatever their state.
 */
package com.melvetor.common.i18n.sort;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Base of the comparators: compare hands the two elements to doCompare. Two comparators are equal
 * when they are of the same class.
 */
public abstract class AbstractComparator<T> implements Comparator<T>, Serializable {

    private static final long serialVersionUID = 1L;

    protected abstract int doCompare(T t1, T t2);

    @Override
    public int compare(T t1, T t2) {
        return doCompare(t1, t2);
    }

    @Override
    public boolean equals(Object obj) {
        // getClass is compared rather than using instanceof, so a subclass instance is never equal
        // to an instance of its parent class.
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
