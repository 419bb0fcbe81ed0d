// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the id of a business object
// within its factory, plus the number of the root (extent) the factory keeps its objects under.
// Ids are equal when they have the same kind of value, the same value and the same root number.
package fr.melvetor.pepito.fwk.bo;

import java.io.Serializable;

public abstract class BOId implements Serializable {

    private static final long serialVersionUID = 1L;

    private int idRootIdentifier;

    public int getIdRootIdentifier() {
        return idRootIdentifier;
    }

    public void setIdRootIdentifier(int idRootIdentifier) {
        this.idRootIdentifier = idRootIdentifier;
    }

    /** The id value (an Integer or a String), used for equality and as the printed form. */
    protected abstract Object getIdValue();

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BOId)) {
            return false;
        }
        BOId other = (BOId) o;
        return idRootIdentifier == other.idRootIdentifier && getIdValue().equals(other.getIdValue());
    }

    @Override
    public int hashCode() {
        return 31 * idRootIdentifier + getIdValue().hashCode();
    }

    /** The bare id value, e.g. "12". */
    @Override
    public String toString() {
        return String.valueOf(getIdValue());
    }
}
