// Stand-in for the maker's persistence framework (fr.melvetor.pepito): growable float vector as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

import java.util.Arrays;

public class FWKFloatVector {

    private float[] values;

    private int count;

    public FWKFloatVector(int initialCapacity) {
        values = new float[initialCapacity];
    }

    public void addElement(float value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, Math.max(10, count * 2));
        }
        values[count++] = value;
    }

    /** The elements added so far, in order. */
    public float[] elements() {
        return Arrays.copyOf(values, count);
    }
}
