// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent char value
// wrapper the object database stores in place of a plain Character. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKChar {

    private final char value;

    public FWKChar(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKChar && ((FWKChar) o).value == value;
    }

    @Override
    public int hashCode() {
        return Character.hashCode(value);
    }
}
