// Stand-in for the maker's persistence framework (fr.melvetor.pepito): growable int vector as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

import java.util.Arrays;

public class FWKIntVector {

    private int[] values;

    private int count;

    public FWKIntVector() {
        this(10);
    }

    public FWKIntVector(int initialCapacity) {
        values = new int[initialCapacity];
    }

    public void addElement(int value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, Math.max(10, count * 2));
        }
        values[count++] = value;
    }

    /** The elements added so far, in order. */
    public int[] elements() {
        return Arrays.copyOf(values, count);
    }
}
