// Stand-in for the maker's framework build tools (fr.melvetor.pepito.tools): writes the server-side
// adapter bmx_<Name>Impl, which forwards each remote call to the local service registered in the
// BSContainer under the name of the client-side class <Name>RemoteBSImpl.
package fr.melvetor.pepito.tools.bs;

import java.io.IOException;
import java.lang.reflect.Method;

public class ServiceImplGenerator {

    public String generate(ComputeResult result, String baseDirectory) throws IOException {
        String service = result.getServiceInterface().getCanonicalName();
        StringBuilder body = new StringBuilder();
        body.append("public class ").append(result.getServiceImplName())
                .append(" extends fr.melvetor.pepito.fwk.bs.ServiceImpl implements ")
                .append(result.getRemoteInterfaceName()).append(" {\n\n");
        body.append("    private static final long serialVersionUID = 1L;\n\n");
        body.append("    public ").append(result.getServiceImplName()).append("() throws java.rmi.RemoteException {\n");
        body.append("        super(").append(result.getRemoteBSName()).append(".class.getName());\n    }\n\n");
        body.append("    ").append(service).append(" getBS() {\n        try {\n");
        body.append("            return (").append(service)
                .append(") fr.melvetor.pepito.fwk.bs.BSContainer.getContainer().getBS(getName());\n");
        body.append("        } catch (fr.melvetor.pepito.fwk.bs.BSErrorException ex) {\n");
        body.append("            throw new fr.melvetor.pepito.fwk.exception.runtime.NoSuchServiceException(")
                .append("\"Cannot find BS [\" + getName() + \"]\", ex);\n        }\n    }\n");
        for (Method method : result.getMethods()) {
            body.append("\n    @Override\n    ").append(SourceWriter.header(method, "java.rmi.RemoteException"))
                    .append(" {\n        ").append(SourceWriter.returnsValue(method) ? "return " : "")
                    .append("getBS().").append(SourceWriter.call(method)).append(";\n    }\n");
        }
        body.append("}\n");
        return SourceWriter.write(result, baseDirectory, result.getServiceImplName(), body.toString());
    }
}
