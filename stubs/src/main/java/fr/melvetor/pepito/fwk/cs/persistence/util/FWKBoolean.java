// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent boolean value
// wrapper the object database stores in place of a plain Boolean. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKBoolean {

    private final boolean value;

    public FWKBoolean(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKBoolean && ((FWKBoolean) o).value == value;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(value);
    }
}
