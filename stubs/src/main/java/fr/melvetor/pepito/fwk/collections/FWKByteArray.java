// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size byte array as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

public class FWKByteArray {

    private final byte[] values;

    public FWKByteArray(int size) {
        values = new byte[size];
    }

    public void setValueAt(byte value, int index) {
        values[index] = value;
    }

    /** A copy of the elements, in index order. */
    public byte[] elements() {
        return values.clone();
    }
}
