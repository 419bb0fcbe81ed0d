// Stand-in for the Poet/FastObjects ODMG binding (com.poet.odmg): the extent of a class, i.e. a
// cursor over the stored objects that are instances of it (subclasses included), in the order they
// were stored. Works over the in-memory object database of fr.melvetor.pepito
// (PoetDatabase.getObjects); the objects are those stored when the extent is made.
package com.poet.odmg;

import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;

import java.util.List;
import java.util.NoSuchElementException;

public class Extent {

    private final List<Object> objects;

    private int position;

    public Extent(Class type) {
        objects = PoetDatabase.getInstance().getObjects(type);
    }

    /** Number of objects in the extent. */
    public int size() {
        return objects.size();
    }

    /** Skips the next count objects (past the end, the cursor stays at the end). */
    public void advance(int count) {
        position = Math.min(objects.size(), position + Math.max(0, count));
    }

    public boolean hasNext() {
        return position < objects.size();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException("No more objects in the extent");
        }
        return objects.get(position++);
    }
}
