// Stand-in for the maker's persistence framework (fr.melvetor.pepito): vector of business objects held
// by a business object (instances come from Implementation.newBOVector(Collection)).
package fr.melvetor.pepito.fwk.cs.relationship;

public interface BOVector extends BOContainer {

    /** The business objects of the vector, in order. */
    BOCollection values();
}
