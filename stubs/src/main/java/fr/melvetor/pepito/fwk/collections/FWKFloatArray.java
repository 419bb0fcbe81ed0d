// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size float array as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

public class FWKFloatArray {

    private final float[] values;

    public FWKFloatArray(int size) {
        values = new float[size];
    }

    public void setValueAt(float value, int index) {
        values[index] = value;
    }

    /** A copy of the elements, in index order. */
    public float[] elements() {
        return values.clone();
    }
}
