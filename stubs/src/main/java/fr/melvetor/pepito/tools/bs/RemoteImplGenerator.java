// Stand-in for the maker's framework build tools (fr.melvetor.pepito.tools): writes the client-side
// service <Name>RemoteBSImpl, which implements the business interface by calling the remote adapter
// and turns a RemoteException into the unchecked exception RemoteBS.exception gives.
package fr.melvetor.pepito.tools.bs;

import java.io.IOException;
import java.lang.reflect.Method;

public class RemoteImplGenerator {

    public String generate(ComputeResult result, String baseDirectory) throws IOException {
        String remote = result.getRemoteInterfaceName();
        StringBuilder body = new StringBuilder();
        body.append("public class ").append(result.getRemoteBSName())
                .append(" extends fr.melvetor.pepito.fwk.bs.RemoteBS implements ")
                .append(result.getServiceInterface().getCanonicalName()).append(" {\n");
        for (Method method : result.getMethods()) {
            body.append("\n    @Override\n    ").append(SourceWriter.header(method, null)).append(" {\n");
            body.append("        try {\n            final ").append(remote).append(" remoteBS = (").append(remote)
                    .append(") castRemoteObject(").append(remote).append(".class);\n");
            body.append("            ").append(SourceWriter.returnsValue(method) ? "return " : "")
                    .append("remoteBS.").append(SourceWriter.call(method)).append(";\n");
            body.append("        } catch (final java.rmi.RemoteException e) {\n");
            body.append("            throw exception(\"").append(method.getName()).append("\", e);\n        }\n    }\n");
        }
        body.append("}\n");
        return SourceWriter.write(result, baseDirectory, result.getRemoteBSName(), body.toString());
    }
}
