// Stand-in for the maker's service framework (fr.melvetor.pepito): base class of a business service.
// It keeps the life cycle (activate, passivate, destroy) and calls the hooks activateBS, passivateBS
// and destroyBS, which subclasses override.
package fr.melvetor.pepito.fwk.bs;

import fr.melvetor.pepito.fwk.exception.runtime.InvalidServiceStateException;

public abstract class AbstractBS implements BS {

    private String bsName;

    private boolean active;

    private boolean destroyed;

    /** Runs activateBS once; a destroyed service cannot be activated again. */
    public synchronized void activate() throws BSErrorException {
        if (destroyed) {
            throw new InvalidServiceStateException("Service " + bsName + " is destroyed");
        }
        if (!active) {
            activateBS();
            active = true;
        }
    }

    public synchronized void passivate() throws BSErrorException {
        if (active) {
            passivateBS();
            active = false;
        }
    }

    /** Passivates the service first when it is active. */
    public synchronized void destroy() throws BSErrorException {
        if (!destroyed) {
            passivate();
            destroyBS();
            destroyed = true;
        }
    }

    public synchronized boolean isActive() {
        return active;
    }

    public boolean isActif() {
        return isActive();
    }

    public synchronized boolean isDestroy() {
        return destroyed;
    }

    public String getBsName() {
        return bsName;
    }

    public synchronized void setBsName(String bsName) throws InvalidServiceStateException {
        if (active) {
            throw new InvalidServiceStateException("Cannot rename active service " + this.bsName + " to " + bsName);
        }
        this.bsName = bsName;
    }

    protected void activateBS() throws BSErrorException {
    }

    /** Hook run by Spring once the service's collaborators are set (the bean's init-method). */
    public void activateSpring() {
    }

    protected void passivateBS() throws BSErrorException {
    }

    protected void destroyBS() throws BSErrorException {
    }
}
