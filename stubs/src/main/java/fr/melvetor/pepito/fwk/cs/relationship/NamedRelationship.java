// Stand-in for the maker's persistence framework (fr.melvetor.pepito): relationship that carries a name
// (instances come from Implementation.newNamedRelationship(to, container, name)).
package fr.melvetor.pepito.fwk.cs.relationship;

import fr.melvetor.pepito.fwk.bo.TBO;

public class NamedRelationship extends Relationship {

    private final String name;

    public NamedRelationship(TBO related, TBO container, String name) {
        super(related, container);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
