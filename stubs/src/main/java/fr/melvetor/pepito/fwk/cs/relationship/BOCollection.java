// Stand-in for the maker's persistence framework (fr.melvetor.pepito): read view over a set of business
// objects (the objects of a factory, the values of a BOVector or BOArray).
package fr.melvetor.pepito.fwk.cs.relationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BOCollection {

    private final List<Object> objects;

    /** A view over a snapshot of the given objects, in their iteration order. */
    public BOCollection(Collection<?> objects) {
        this.objects = new ArrayList<Object>(objects);
    }

    public BOIterator iterator() {
        return new BOIterator(objects.iterator());
    }

    public Object[] toArray() {
        return objects.toArray();
    }
}
