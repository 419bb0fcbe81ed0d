// Stand-in for the maker's persistence framework (fr.melvetor.pepito): growable long vector as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

import java.util.Arrays;

public class FWKLongVector {

    private long[] values;

    private int count;

    public FWKLongVector(int initialCapacity) {
        values = new long[initialCapacity];
    }

    public void addElement(long value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, Math.max(10, count * 2));
        }
        values[count++] = value;
    }

    /** The elements added so far, in order. */
    public long[] elements() {
        return Arrays.copyOf(values, count);
    }
}
