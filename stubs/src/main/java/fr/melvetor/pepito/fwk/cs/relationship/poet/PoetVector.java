// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the object database's (Poet)
// implementation of BOVector.
package fr.melvetor.pepito.fwk.cs.relationship.poet;

import fr.melvetor.pepito.fwk.cs.relationship.BOCollection;
import fr.melvetor.pepito.fwk.cs.relationship.BOVector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PoetVector implements BOVector {

    private final List<Object> elements;

    public PoetVector(Collection<?> elements) {
        this.elements = new ArrayList<Object>(elements);
    }

    public BOCollection values() {
        return new BOCollection(elements);
    }
}
