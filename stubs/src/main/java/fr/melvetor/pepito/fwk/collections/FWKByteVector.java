// Stand-in for the maker's persistence framework (fr.melvetor.pepito): growable byte vector as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

import java.util.Arrays;

public class FWKByteVector {

    private byte[] values;

    private int count;

    public FWKByteVector(int initialCapacity) {
        values = new byte[initialCapacity];
    }

    public void addElement(byte value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, Math.max(10, count * 2));
        }
        values[count++] = value;
    }

    /** The elements added so far, in order. */
    public byte[] elements() {
        return Arrays.copyOf(values, count);
    }
}
