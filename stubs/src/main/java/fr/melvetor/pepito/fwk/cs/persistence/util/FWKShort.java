// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent short value
// wrapper the object database stores in place of a plain Short. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKShort {

    private final short value;

    public FWKShort(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKShort && ((FWKShort) o).value == value;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(value);
    }
}
