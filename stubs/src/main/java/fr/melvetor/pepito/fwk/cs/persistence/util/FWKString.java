// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent String value
// wrapper the object database stores in place of a plain String. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKString {

    private final String value;

    public FWKString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKString && java.util.Objects.equals(((FWKString) o).value, value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }
}
