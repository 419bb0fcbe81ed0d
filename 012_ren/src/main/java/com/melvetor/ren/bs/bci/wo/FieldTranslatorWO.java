/*
 * Translates a value through a private copy of the given map and returns the input itself when
 * there is no usable mapping.
 */
package com.melvetor.ren.bs.bci.wo;

import java.util.HashMap;
import java.util.Map;

public class FieldTranslatorWO implements FieldTranslator {

    private final Map inToOutHashMap;

    public FieldTranslatorWO(Map translations) {
        this.inToOutHashMap = new HashMap(translations);
    }

    public Object translate(Object o) {
        Object retval = inToOutHashMap.get(o);
        if (retval == null) {
            retval = o;
        }
        // A mapped empty string counts as no mapping, so the original input is returned instead.
        if (retval instanceof String) {
            if (((String) retval).length() == 0) {
                retval = o;
            }
        }
        return retval;
    }

}
