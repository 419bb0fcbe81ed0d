// Stand-in for the maker's persistence framework (fr.melvetor.pepito): iterator over the business
// objects of a BOCollection.
package fr.melvetor.pepito.fwk.cs.relationship;

import java.util.Iterator;

public class BOIterator {

    private final Iterator<?> iterator;

    public BOIterator(Iterator<?> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return iterator.next();
    }
}
