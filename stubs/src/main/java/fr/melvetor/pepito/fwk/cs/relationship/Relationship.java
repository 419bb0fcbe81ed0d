// Stand-in for the maker's persistence framework (fr.melvetor.pepito): link from a container business
// object to a related one (instances come from Implementation.newRelationship(to, container)).
// Unless told otherwise, deleting the relationship keeps the related object.
package fr.melvetor.pepito.fwk.cs.relationship;

import fr.melvetor.pepito.fwk.bo.BO;
import fr.melvetor.pepito.fwk.bo.TBO;

public class Relationship {

    private final TBO related;

    private final TBO container;

    private boolean relatedTBORemovedOnDeletion;

    public Relationship(TBO related, TBO container) {
        this.related = related;
        this.container = container;
    }

    /** The business object the relationship points to. */
    public BO getRelatedObject() {
        return related.getBO();
    }

    public boolean isRelatedTBORemovedOnDeletion() {
        return relatedTBORemovedOnDeletion;
    }

    public void removeRelatedTBOOnDeletion(boolean remove) {
        relatedTBORemovedOnDeletion = remove;
    }
}
