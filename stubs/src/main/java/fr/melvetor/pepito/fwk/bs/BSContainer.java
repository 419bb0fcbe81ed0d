// Stand-in for the maker's service framework (fr.melvetor.pepito): the registry of business services
// by name. A service is registered with register(name, service), or is declared in the framework
// settings (RessourceManager) as "pepito.bs.<name>=<class>" and then created (no-argument constructor),
// named and registered on first lookup. Lookups hand out the service activated.
package fr.melvetor.pepito.fwk.bs;

import fr.melvetor.pepito.fwk.exception.runtime.NoSuchServiceException;
import fr.melvetor.pepito.util.RessourceManager;

import java.util.HashMap;
import java.util.Map;

public class BSContainer {

    public static final String SERVICE_PREFIX = "pepito.bs.";

    private static final BSContainer CONTAINER = new BSContainer();

    private final Map<String, BS> services = new HashMap<String, BS>();

    protected BSContainer() {
    }

    public static BSContainer getContainer() {
        return CONTAINER;
    }

    /** Names the service and registers it under that name, replacing any service of that name. */
    public synchronized void register(String name, BS service) {
        service.setBsName(name);
        services.put(name, service);
    }

    /** The active service of that name; BSErrorException when there is none or it cannot start. */
    public synchronized BS getBS(String name) throws BSErrorException {
        BS service = lookup(name);
        if (service == null) {
            throw new BSErrorException("No service named " + name);
        }
        return service;
    }

    /** Like getBS, but an unknown name gives NoSuchServiceException. */
    public synchronized BS find(String name) {
        BS service = lookup(name);
        if (service == null) {
            throw new NoSuchServiceException("No service named " + name);
        }
        return service;
    }

    private BS lookup(String name) {
        BS service = services.get(name);
        if (service == null) {
            String className = RessourceManager.getString(SERVICE_PREFIX + name, null);
            if (className == null) {
                return null;
            }
            service = create(name, className.trim());
            register(name, service);
        }
        if (!service.isActive()) {
            service.activate();
        }
        return service;
    }

    private static BS create(String name, String className) {
        try {
            Class<?> serviceClass = Class.forName(className);
            return (BS) serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new BSErrorException(new IllegalArgumentException("Cannot create service " + name + " of class "
                    + className, e));
        }
    }
}
