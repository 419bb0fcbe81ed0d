// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size long array as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

public class FWKLongArray {

    private final long[] values;

    public FWKLongArray(int size) {
        values = new long[size];
    }

    public void setValueAt(long value, int index) {
        values[index] = value;
    }

    /** A copy of the elements, in index order. */
    public long[] elements() {
        return values.clone();
    }
}
