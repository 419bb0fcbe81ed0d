// Stand-in for the maker's persistence framework (fr.melvetor.pepito): the object database as the
// framework's users see it: named root objects.
package fr.melvetor.pepito.fwk.cs.persistence;

public interface FWKDatabase {

    /** The root object stored under this name, or null. */
    Object getRootObject(String name);
}
