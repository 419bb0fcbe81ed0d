// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size char array as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

public class FWKCharArray {

    private final char[] values;

    public FWKCharArray(int size) {
        values = new char[size];
    }

    public void setValueAt(char value, int index) {
        values[index] = value;
    }

    /** A copy of the elements, in index order. */
    public char[] elements() {
        return values.clone();
    }
}
