// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size array of objects
// as the object database stores it.
package fr.melvetor.pepito.fwk.collections;

public class FWKArray {

    private final Object[] values;

    public FWKArray(int size) {
        values = new Object[size];
    }

    public void setValueAt(Object value, int index) {
        values[index] = value;
    }

    /** A copy of the elements, in index order. */
    public Object[] elements() {
        return values.clone();
    }
}
