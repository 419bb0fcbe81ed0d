// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size boolean array as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

public class FWKBooleanArray {

    private final boolean[] values;

    public FWKBooleanArray(int size) {
        values = new boolean[size];
    }

    public void setValueAt(boolean value, int index) {
        values[index] = value;
    }

    /** A copy of the elements, in index order. */
    public boolean[] elements() {
        return values.clone();
    }
}
