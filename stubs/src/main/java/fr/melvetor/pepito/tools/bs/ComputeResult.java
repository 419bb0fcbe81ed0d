// Stand-in for the maker's framework build tools (fr.melvetor.pepito.tools): what BSComputer found out
// about a service interface, for the source generators.
package fr.melvetor.pepito.tools.bs;

import java.lang.reflect.Method;
import java.util.List;

public class ComputeResult {

    private final Class<?> serviceInterface;

    private final List<Method> methods;

    ComputeResult(Class<?> serviceInterface, List<Method> methods) {
        this.serviceInterface = serviceInterface;
        this.methods = methods;
    }

    /** The business-service interface, e.g. x.FooDS. */
    public Class<?> getServiceInterface() {
        return serviceInterface;
    }

    /** Its business methods (those of BS itself left out), sorted by name and parameter types. */
    public List<Method> getMethods() {
        return methods;
    }

    public String getPackageName() {
        return serviceInterface.getPackage().getName();
    }

    /** bmx_FooDSInt: the remote interface. */
    public String getRemoteInterfaceName() {
        return "bmx_" + serviceInterface.getSimpleName() + "Int";
    }

    /** bmx_FooDSImpl: the server-side adapter. */
    public String getServiceImplName() {
        return "bmx_" + serviceInterface.getSimpleName() + "Impl";
    }

    /** FooDSRemoteBSImpl: the client-side service. */
    public String getRemoteBSName() {
        return serviceInterface.getSimpleName() + "RemoteBSImpl";
    }
}
