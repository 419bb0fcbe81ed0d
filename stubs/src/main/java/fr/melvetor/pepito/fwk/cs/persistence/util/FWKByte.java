// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent byte value
// wrapper the object database stores in place of a plain Byte. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKByte {

    private final byte value;

    public FWKByte(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKByte && ((FWKByte) o).value == value;
    }

    @Override
    public int hashCode() {
        return Byte.hashCode(value);
    }
}
