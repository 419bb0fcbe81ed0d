// Stand-in for the Poet/FastObjects ODMG binding (com.poet.odmg): per-object services of the object
// database, over the in-memory database of fr.melvetor.pepito (PoetDatabase). In memory every object
// is loaded, so every object counts as resolved and resolve has nothing to load.
package com.poet.odmg;

import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;

public class ObjectServices {

    private static final ObjectServices CURRENT = new ObjectServices();

    public static ObjectServices current() {
        return CURRENT;
    }

    /** True when the object's state is loaded from the database. */
    public boolean isResolved(Object object) {
        return true;
    }

    /** Loads the object's state from the database. */
    public void resolve(Object object) {
    }

    /**
     * True when the stored object was changed in the current transaction.
     * @throws ObjectNotPersistentException when the object is not stored
     */
    public boolean isModified(Object object) {
        return PoetDatabase.getInstance().isModified(object);
    }

    /**
     * Marks the stored object changed, so the current transaction writes it.
     * @throws ObjectNotPersistentException when the object is not stored
     */
    public void markModified(Object object) {
        PoetDatabase.getInstance().markModified(object);
    }
}
