// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the persistent float value
// wrapper the object database stores in place of a plain Float. Usable as a map key.
package fr.melvetor.pepito.fwk.cs.persistence.util;

public class FWKFloat {

    private final float value;

    public FWKFloat(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FWKFloat && Float.compare(((FWKFloat) o).value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }
}
