// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the database-specific factory
// of the framework's containers and relationships, and access to the database itself (here the
// in-memory object database of fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase).
package fr.melvetor.pepito.fwk.cs;

import fr.melvetor.pepito.fwk.bo.TBO;
import fr.melvetor.pepito.fwk.collections.FWKHashMapIF;
import fr.melvetor.pepito.fwk.collections.FWKList;
import fr.melvetor.pepito.fwk.collections.FWKVectorIF;
import fr.melvetor.pepito.fwk.cs.persistence.FWKDatabase;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.cs.relationship.BOArray;
import fr.melvetor.pepito.fwk.cs.relationship.BOList;
import fr.melvetor.pepito.fwk.cs.relationship.BOVector;
import fr.melvetor.pepito.fwk.cs.relationship.NamedRelationship;
import fr.melvetor.pepito.fwk.cs.relationship.Relationship;
import fr.melvetor.pepito.fwk.cs.relationship.poet.PoetVector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class Implementation {

    public FWKDatabase getDatabase() {
        return PoetDatabase.getInstance();
    }

    public BOList newBOList() {
        return new BOList();
    }

    /** A vector holding the given business objects, in their iteration order. */
    public BOVector newBOVector(Collection<?> objects) {
        return new PoetVector(objects);
    }

    public BOArray newBOArray(int size) {
        return new BOArray(size);
    }

    /** A list holding the given values, in their iteration order. */
    public FWKList newList(Collection<?> values) {
        return new DatabaseList(values);
    }

    /** A vector holding the given values, in their iteration order. */
    public FWKVectorIF newVector(Collection<?> values) {
        return new DatabaseVector(values);
    }

    public FWKHashMapIF newHashMap() {
        return new DatabaseHashMap();
    }

    /** A relationship from container to the related object "to". */
    public Relationship newRelationship(TBO to, TBO container) {
        return new Relationship(to, container);
    }

    public NamedRelationship newNamedRelationship(TBO to, TBO container, String name) {
        return new NamedRelationship(to, container, name);
    }

    private static final class DatabaseList extends ArrayList<Object> implements FWKList {
        private static final long serialVersionUID = 1L;

        DatabaseList(Collection<?> values) {
            super(values);
        }
    }

    private static final class DatabaseVector extends Vector<Object> implements FWKVectorIF {
        private static final long serialVersionUID = 1L;

        DatabaseVector(Collection<?> values) {
            super(values);
        }
    }

    private static final class DatabaseHashMap extends HashMap<Object, Object> implements FWKHashMapIF {
        private static final long serialVersionUID = 1L;
    }
}
