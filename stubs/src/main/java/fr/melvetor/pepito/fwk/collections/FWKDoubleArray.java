// Stand-in for the maker's persistence framework (fr.melvetor.pepito): fixed-size double array as the
// object database stores it.
package fr.melvetor.pepito.fwk.collections;

public class FWKDoubleArray {

    private final double[] values;

    public FWKDoubleArray(int size) {
        values = new double[size];
    }

    public void setValueAt(double value, int index) {
        values[index] = value;
    }

    /** A copy of the elements, in index order. */
    public double[] elements() {
        return values.clone();
    }
}
