// Stand-in for the maker's service framework (fr.melvetor.pepito): base of the generated RMI adapters
// (bmx_<Name>Impl) that forward remote calls to the local service registered under a name. It is
// exported for RMI when created; binding it in a registry is up to the program that serves it.
package fr.melvetor.pepito.fwk.bs;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class ServiceImpl extends UnicastRemoteObject implements Service {

    private static final long serialVersionUID = 1L;

    private final String name;

    protected ServiceImpl(String name) throws RemoteException {
        this.name = name;
    }

    /** Name of the local service the calls go to (and of the RMI binding). */
    public String getName() {
        return name;
    }
}
