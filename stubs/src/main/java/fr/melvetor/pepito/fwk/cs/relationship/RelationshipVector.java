// Stand-in for the maker's persistence framework (fr.melvetor.pepito): ordered set of relationships held
// by a business object.
package fr.melvetor.pepito.fwk.cs.relationship;

import java.util.Enumeration;
import java.util.Vector;

public class RelationshipVector {

    private final Vector<Relationship> relationships = new Vector<Relationship>();

    public void addRelationship(Relationship relationship) {
        relationships.addElement(relationship);
    }

    /** The relationships in the order they were added. */
    public Enumeration relationships() {
        return relationships.elements();
    }
}
