// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size int array as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

public class FWKIntArray {

    private final int[] values;

    public FWKIntArray(int size) {
        values = new int[size];
    }

    public void setValueAt(int value, int index) {
        values[index] = value;
    }

    /** A copy of the elements, in index order. */
    public int[] elements() {
        return values.clone();
    }
}
