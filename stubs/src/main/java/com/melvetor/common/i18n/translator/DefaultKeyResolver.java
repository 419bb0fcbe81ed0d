// Stand-in for the maker's common library (com.melvetor.common): default key resolver (short class name).
package com.melvetor.common.i18n.translator;

/**
 * The base key is the short class name of the target, or of the caller when there is no target
 * (a Class passed as caller counts as that class).
 */
public class DefaultKeyResolver implements KeyResolver {

    public DefaultKeyResolver() {
    }

    public String resolveKey(Object caller, String key, Object target, Object context) {
        Object source = target != null ? target : caller;
        if (source == null) {
            return key;
        }
        Class<?> c = source instanceof Class ? (Class<?>) source : source.getClass();
        String name = c.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(dot + 1);
    }
}
