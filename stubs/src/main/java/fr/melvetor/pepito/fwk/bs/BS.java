// Stand-in for the maker's service framework (fr.melvetor.pepito): a business service with a name and
// a life cycle (active, passive, destroyed), kept by the BSContainer.
package fr.melvetor.pepito.fwk.bs;

import fr.melvetor.pepito.fwk.exception.runtime.InvalidServiceStateException;

public interface BS {

    void activate() throws BSErrorException;

    void passivate() throws BSErrorException;

    void destroy() throws BSErrorException;

    boolean isActive();

    /** Same as isActive(). */
    boolean isActif();

    boolean isDestroy();

    String getBsName();

    /** Fails while the service is active. */
    void setBsName(String bsName) throws InvalidServiceStateException;
}
