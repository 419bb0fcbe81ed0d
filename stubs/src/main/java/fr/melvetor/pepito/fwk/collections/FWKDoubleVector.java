// Stand-in for the maker's persistence framework (fr.melvetor.pepito): growable double vector as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

import java.util.Arrays;

public class FWKDoubleVector {

    private double[] values;

    private int count;

    public FWKDoubleVector(int initialCapacity) {
        values = new double[initialCapacity];
    }

    public void addElement(double value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, Math.max(10, count * 2));
        }
        values[count++] = value;
    }

    /** The elements added so far, in order. */
    public double[] elements() {
        return Arrays.copyOf(values, count);
    }
}
