// Stand-in for the maker's common library (com.melvetor.common): turns a caller/target into a resource key.
package com.melvetor.common.i18n.translator;

public interface KeyResolver {

    /**
     * @param caller the object (or class) asking for a text
     * @param key    the key the caller names (may be ignored by a resolver that keys on the target)
     * @param target the object the text is for, or null
     * @param context extra context, or null
     * @return the base key under which the texts are found
     */
    String resolveKey(Object caller, String key, Object target, Object context);
}
