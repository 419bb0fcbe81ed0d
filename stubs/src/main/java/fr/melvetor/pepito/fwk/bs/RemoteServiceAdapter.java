// Stand-in for the maker's service framework (fr.melvetor.pepito): the remote face of a service that a program
// publishes for other programs (see BSContainer): the calls of its interfaces, by method name and types.
package fr.melvetor.pepito.fwk.bs;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteServiceAdapter extends Remote {

    /** The names of the interfaces the service offers. */
    String[] getInterfaceNames() throws RemoteException;

    /** Calls the method on the service; an exception it throws is thrown as it is. */
    Object invoke(String methodName, Class<?>[] types, Object[] args) throws Exception;
}
