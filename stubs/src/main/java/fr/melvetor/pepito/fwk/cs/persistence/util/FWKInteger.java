// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent int value
// wrapper the object database stores in place of a plain Integer. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKInteger {

    private final int value;

    public FWKInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKInteger && ((FWKInteger) o).value == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }
}
