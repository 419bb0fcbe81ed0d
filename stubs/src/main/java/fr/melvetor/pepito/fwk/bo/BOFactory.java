// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the factory of one kind of
// business object. Each concrete factory (FooBOFactory, with a static getInstance()) names the root
// of the object database under which its objects are kept (its extent, a list). Storing an object
// gives it the next free int id; the id-to-object index is a cache that discardAllCaches drops.
package fr.melvetor.pepito.fwk.bo;

import com.poet.odmg.DuplicateKeyException;

import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.cs.relationship.BOCollection;
import fr.melvetor.pepito.fwk.exception.NoSuchObjectException;
import fr.melvetor.pepito.fwk.exception.runtime.InvalidStateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BOFactory {

    private static final Set<BOFactory> FACTORIES = Collections.newSetFromMap(new WeakHashMap<BOFactory, Boolean>());

    /** Id-to-object cache, built from the extent when first needed. */
    private Map<BOId, TBO> index;

    protected BOFactory() {
        synchronized (FACTORIES) {
            FACTORIES.add(this);
        }
    }

    /** Name of the database root holding this factory's objects; empty when they are not stored there. */
    protected abstract String getRootIdentifier();

    /** Drops the id caches of every factory; they are rebuilt from the database on the next lookup. */
    public static void discardAllCaches() {
        synchronized (FACTORIES) {
            for (BOFactory factory : FACTORIES) {
                factory.index = null;
            }
        }
    }

    /**
     * Stores the object (and its data) in the database under this factory's root. Needs an open
     * read-write transaction: rolling it back removes the object again. An object without id gets
     * the highest int id in use plus one; an object whose id is already taken is refused.
     */
    public void addObject(TBO tbo) {
        PoetDatabase database = PoetDatabase.getInstance();
        synchronized (database) {
            List<TBO> extent = getExtent(database, true);
            for (TBO stored : extent) {
                if (stored == tbo) {
                    return;
                }
            }
            if (tbo._id == null) {
                tbo._id = new DefaultIntBOId(nextIntId(extent));
            } else if (findInExtent(extent, tbo._id) != null) {
                throw new DuplicateKeyException("An object with id " + tbo._id + " is already stored under "
                        + getRootIdentifier());
            }
            database.makePersistent(tbo);
            if (tbo.data != null) {
                database.makePersistent(tbo.data);
            }
            extent.add(tbo);
            index = null;
        }
    }

    /** The stored object with this id. */
    public BO getBO(BOId id) throws NoSuchObjectException {
        PoetDatabase database = PoetDatabase.getInstance();
        synchronized (database) {
            Map<BOId, TBO> objects = index;
            if (objects == null) {
                objects = new HashMap<BOId, TBO>();
                for (TBO tbo : getExtent(database, false)) {
                    objects.put(tbo.getId(), tbo);
                }
                index = objects;
            }
            TBO tbo = objects.get(id);
            // The cache may predate a rollback or another factory instance's change: check it.
            if (tbo == null || !id.equals(tbo.getId()) || !database.isPersistent(tbo)) {
                index = null;
                tbo = findInExtent(getExtent(database, false), id);
            }
            if (tbo == null) {
                throw new NoSuchObjectException("No object with id " + id + " under " + getRootIdentifier());
            }
            return tbo.getBO();
        }
    }

    /** The objects this factory stores, in the order they were stored. */
    public BOCollection getCollection() {
        PoetDatabase database = PoetDatabase.getInstance();
        synchronized (database) {
            return new BOCollection(getExtent(database, false));
        }
    }

    @SuppressWarnings("unchecked")
    private List<TBO> getExtent(PoetDatabase database, boolean create) {
        String root = getRootIdentifier();
        if (root == null || root.isEmpty()) {
            if (create) {
                throw new InvalidStateException(getClass().getName() + " keeps no objects in the database");
            }
            return Collections.emptyList();
        }
        List<TBO> extent = (List<TBO>) database.getRootObject(root);
        if (extent == null) {
            if (!create) {
                return Collections.emptyList();
            }
            extent = new ArrayList<TBO>();
            database.setRootObject(root, extent);
        }
        return extent;
    }

    private static TBO findInExtent(List<TBO> extent, BOId id) {
        for (TBO tbo : extent) {
            if (id.equals(tbo.getId())) {
                return tbo;
            }
        }
        return null;
    }

    private static int nextIntId(List<TBO> extent) {
        int max = 0;
        for (TBO tbo : extent) {
            if (tbo.getId() instanceof DefaultIntBOId) {
                max = Math.max(max, ((DefaultIntBOId) tbo.getId()).getId());
            }
        }
        return max + 1;
    }
}
