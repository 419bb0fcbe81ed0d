// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent double value
// wrapper the object database stores in place of a plain Double. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKDouble {

    private final double value;

    public FWKDouble(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKDouble && Double.compare(((FWKDouble) o).value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
