// Stand-in for the maker's service framework (fr.melvetor.pepito): base of the generated client-side
// services (<Name>RemoteBSImpl) that forward each call to the remote adapter of a service in another
// program. The adapter is looked up in the RMI registry named by the settings pepito.rmi.host (default
// 127.0.0.1) and pepito.rmi.port (default 1099), under this class's name.
package fr.melvetor.pepito.fwk.bs;

import fr.melvetor.pepito.fwk.exception.runtime.SystemRuntimeException;
import fr.melvetor.pepito.util.RessourceManager;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

public abstract class RemoteBS extends AbstractBS {

    /** The remote adapter, checked to be of the given remote interface. */
    protected Remote castRemoteObject(Class<?> remoteInterface) throws RemoteException {
        String host = RessourceManager.getString("pepito.rmi.host", "127.0.0.1");
        int port = Integer.parseInt(RessourceManager.getString("pepito.rmi.port", "1099"));
        String bindingName = getClass().getName();
        Remote remote;
        try {
            remote = LocateRegistry.getRegistry(host, port).lookup(bindingName);
        } catch (NotBoundException e) {
            throw new RemoteException("No remote service bound as " + bindingName + " on " + host + ":" + port, e);
        }
        if (!remoteInterface.isInstance(remote)) {
            throw new RemoteException("Remote service " + bindingName + " is not a " + remoteInterface.getName());
        }
        return remote;
    }

    /** The unchecked exception to throw when a remote call failed. */
    protected RuntimeException exception(String methodName, RemoteException cause) {
        return new SystemRuntimeException("Remote call " + getClass().getName() + "." + methodName + " failed", cause);
    }
}
