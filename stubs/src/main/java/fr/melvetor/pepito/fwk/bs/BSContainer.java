// Stand-in for the maker's service framework (fr.melvetor.pepito): the registry of business services
// by name. A service is registered with register(name, service), or is declared in the framework
// settings (RessourceManager) as "pepito.bs.<name>=<class>" and then created (no-argument constructor),
// named and registered on first lookup. Lookups hand out the service activated.
// Between programs (RMI): "pepito.export=<name>,..." publishes those services of this program in an RMI
// registry it opens on port "pepito.export.port" once its settings are read (start()); a service declared
// "pepito.bs.<name>=rmi://<host>:<port>/<name there>" is the service published so by another program,
// called through a proxy of its interfaces.
package fr.melvetor.pepito.fwk.bs;

import fr.melvetor.pepito.fwk.exception.runtime.NoSuchServiceException;
import fr.melvetor.pepito.util.RessourceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

public class BSContainer {

    public static final String SERVICE_PREFIX = "pepito.bs.";

    private static final BSContainer CONTAINER = new BSContainer();

    private final Map<String, BS> services = new HashMap<String, BS>();

    private final Map<String, RemoteServiceAdapter> exported = new HashMap<String, RemoteServiceAdapter>();

    private Registry registry;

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

    /** Publishes the services named by the setting pepito.export that are not yet published. */
    public synchronized void start() {
        String names = RessourceManager.getString("pepito.export", "");
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty() || exported.containsKey(name)) {
                continue;
            }
            try {
                if (registry == null) {
                    registry = LocateRegistry.createRegistry(Integer.parseInt(RessourceManager.getString("pepito.export.port", "1099")));
                }
                RemoteServiceAdapter adapter = new Adapter(name);
                registry.rebind(name, UnicastRemoteObject.exportObject(adapter, 0));
                exported.put(name, adapter);
            } catch (RemoteException e) {
                throw new BSErrorException(e);
            }
        }
    }

    /** The local face of a service published by another program. */
    private static BS remote(final String name, String address) throws Exception {
        String[] hostPortName = address.substring("rmi://".length()).split("[:/]", 3);
        final RemoteServiceAdapter adapter = (RemoteServiceAdapter) LocateRegistry.getRegistry(hostPortName[0],
                Integer.parseInt(hostPortName[1])).lookup(hostPortName[2]);
        String[] interfaceNames = adapter.getInterfaceNames();
        Class<?>[] interfaces = new Class<?>[interfaceNames.length];
        for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = Class.forName(interfaceNames[i]);
        }
        return (BS) Proxy.newProxyInstance(BSContainer.class.getClassLoader(), interfaces, (proxy, method, args) -> {
            if (method.getDeclaringClass() == BS.class || method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                case "isActive":
                case "isActif":
                    return true;
                case "isDestroy":
                    return false;
                case "getBsName":
                case "toString":
                    return name;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    return null;
                }
            }
            return adapter.invoke(method.getName(), method.getParameterTypes(), args);
        });
    }

    private class Adapter implements RemoteServiceAdapter {

        private final String name;

        Adapter(String name) {
            this.name = name;
        }

        public String[] getInterfaceNames() {
            Class<?>[] interfaces = getBS(name).getClass().getInterfaces();
            String[] names = new String[interfaces.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = interfaces[i].getName();
            }
            return names;
        }

        public Object invoke(String methodName, Class<?>[] types, Object[] args) throws Exception {
            BS service = getBS(name);
            Method method = service.getClass().getMethod(methodName, types);
            try {
                return method.invoke(service, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
    }

    private static BS create(String name, String className) {
        if (className.startsWith("rmi://")) {
            try {
                return remote(name, className);
            } catch (Exception e) {
                throw new BSErrorException(e);
            }
        }
        try {
            Class<?> serviceClass = Class.forName(className);
            return (BS) serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new BSErrorException(new IllegalArgumentException("Cannot create service " + name + " of class "
                    + className, e));
        }
    }
}
