// Stand-in for the maker's persistence framework (fr.melvetor.pepito): growable char vector as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

import java.util.Arrays;

public class FWKCharVector {

    private char[] values;

    private int count;

    public FWKCharVector(int initialCapacity) {
        values = new char[initialCapacity];
    }

    public void addElement(char value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, Math.max(10, count * 2));
        }
        values[count++] = value;
    }

    /** The elements added so far, in order. */
    public char[] elements() {
        return Arrays.copyOf(values, count);
    }
}
