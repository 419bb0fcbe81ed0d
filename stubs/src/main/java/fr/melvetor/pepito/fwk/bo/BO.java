// Stand-in for the maker's persistence framework (fr.melvetor.pepito): a business object as its users
// see it. Each stored object is a TBO, which is also its own BO.
package fr.melvetor.pepito.fwk.bo;

public interface BO {

    /** The stored (transactional) object behind this business object. */
    TBO getTBO();

    /** The id the object's factory gave it when it was stored; null before that. */
    BOId getId();
}
