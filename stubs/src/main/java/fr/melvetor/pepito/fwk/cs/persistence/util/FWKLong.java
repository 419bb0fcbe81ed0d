// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent long value
// wrapper the object database stores in place of a plain Long. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKLong {

    private final long value;

    public FWKLong(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKLong && ((FWKLong) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
