// Stand-in for the maker's framework build tools (fr.melvetor.pepito.tools): shared part of the source
// generators (Java type names, method headers, writing the file under the package's folder).
package fr.melvetor.pepito.tools.bs;

import fr.melvetor.pepito.tools.PostProcess;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class SourceWriter {

    /** Writes baseDirectory/<package path>/<className>.java and returns the class's full name. */
    static String write(ComputeResult result, String baseDirectory, String className, String body) throws IOException {
        File folder = new File(baseDirectory, result.getPackageName().replace('.', File.separatorChar));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        File file = new File(folder, className + ".java");
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            out.write("// Generated from " + result.getServiceInterface().getName() + ": do not edit.\n");
            out.write("package " + result.getPackageName() + ";\n\n");
            out.write(body);
        }
        PostProcess.log.fine("Wrote " + file);
        return result.getPackageName() + "." + className;
    }

    /** "public R name(T0 p0, T1 p1) throws E1, E2" with the extra exception first when given. */
    static String header(Method method, String extraException) {
        StringBuilder s = new StringBuilder("public ");
        TypeVariable<Method>[] typeParameters = method.getTypeParameters();
        if (typeParameters.length > 0) {
            List<String> names = new ArrayList<String>();
            for (TypeVariable<Method> variable : typeParameters) {
                String bound = typeName(variable.getBounds()[0]);
                names.add(variable.getName() + ("java.lang.Object".equals(bound) ? "" : " extends " + bound));
            }
            s.append('<').append(String.join(", ", names)).append("> ");
        }
        s.append(typeName(method.getGenericReturnType())).append(' ').append(method.getName()).append('(');
        Type[] parameters = method.getGenericParameterTypes();
        for (int i = 0; i < parameters.length; i++) {
            s.append(i > 0 ? ", " : "").append(typeName(parameters[i])).append(" p").append(i);
        }
        s.append(')');
        Set<String> exceptions = new LinkedHashSet<String>();
        if (extraException != null) {
            exceptions.add(extraException);
        }
        for (Type exception : method.getGenericExceptionTypes()) {
            exceptions.add(typeName(exception));
        }
        if (!exceptions.isEmpty()) {
            s.append(" throws ").append(String.join(", ", exceptions));
        }
        return s.toString();
    }

    /** "name(p0, p1)" */
    static String call(Method method) {
        StringBuilder s = new StringBuilder(method.getName()).append('(');
        for (int i = 0; i < method.getParameterCount(); i++) {
            s.append(i > 0 ? ", " : "").append('p').append(i);
        }
        return s.append(')').toString();
    }

    static boolean returnsValue(Method method) {
        return method.getReturnType() != void.class;
    }

    static String typeName(Type type) {
        if (type instanceof Class) {
            return ((Class<?>) type).getCanonicalName();
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            List<String> arguments = new ArrayList<String>();
            for (Type argument : parameterized.getActualTypeArguments()) {
                arguments.add(typeName(argument));
            }
            return typeName(parameterized.getRawType()) + "<" + String.join(", ", arguments) + ">";
        }
        if (type instanceof GenericArrayType) {
            return typeName(((GenericArrayType) type).getGenericComponentType()) + "[]";
        }
        if (type instanceof WildcardType) {
            WildcardType wildcard = (WildcardType) type;
            if (wildcard.getLowerBounds().length > 0) {
                return "? super " + typeName(wildcard.getLowerBounds()[0]);
            }
            Type upper = wildcard.getUpperBounds()[0];
            return upper == Object.class ? "?" : "? extends " + typeName(upper);
        }
        return type.getTypeName();
    }
}
