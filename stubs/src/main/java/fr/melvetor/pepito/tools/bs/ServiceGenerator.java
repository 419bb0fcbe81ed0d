// Stand-in for the maker's framework build tools (fr.melvetor.pepito.tools): writes the remote (RMI)
// interface bmx_<Name>Int of a business service: its methods, each also throwing RemoteException.
package fr.melvetor.pepito.tools.bs;

import java.io.IOException;
import java.lang.reflect.Method;

public class ServiceGenerator {

    /** Returns the full name of the interface written. */
    public String generate(ComputeResult result, String baseDirectory) throws IOException {
        StringBuilder body = new StringBuilder();
        body.append("public interface ").append(result.getRemoteInterfaceName())
                .append(" extends fr.melvetor.pepito.fwk.bs.Service {\n");
        for (Method method : result.getMethods()) {
            body.append("\n    ").append(SourceWriter.header(method, "java.rmi.RemoteException")).append(";\n");
        }
        body.append("}\n");
        return SourceWriter.write(result, baseDirectory, result.getRemoteInterfaceName(), body.toString());
    }
}
