// Stand-in for the maker's framework build tools (fr.melvetor.pepito.tools): examines a business-service
// interface (an interface extending BS) for the generators of its remote face.
package fr.melvetor.pepito.tools.bs;

import fr.melvetor.pepito.fwk.bs.BS;
import fr.melvetor.pepito.tools.PostProcess;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class BSComputer {

    /** Fails with IllegalArgumentException when the class is not an interface extending BS. */
    public ComputeResult compute(Class<?> serviceInterface) {
        if (!serviceInterface.isInterface() || !BS.class.isAssignableFrom(serviceInterface) || serviceInterface == BS.class) {
            throw new IllegalArgumentException(serviceInterface.getName() + " is not an interface extending " + BS.class.getName());
        }
        List<Method> methods = new ArrayList<Method>();
        for (Method method : serviceInterface.getMethods()) {
            if (method.getDeclaringClass() != BS.class && !Modifier.isStatic(method.getModifiers()) && !method.isDefault()) {
                methods.add(method);
            }
        }
        methods.sort(Comparator.comparing((Method m) -> m.getName()).thenComparing(m -> Arrays.toString(m.getParameterTypes())));
        PostProcess.log.fine(serviceInterface.getName() + ": " + methods.size() + " methods to distribute");
        return new ComputeResult(serviceInterface, methods);
    }
}
