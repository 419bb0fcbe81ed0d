/*
 * Builds the short text of a BioART value by reflection. describe trims the class name to its
 * kind, then walks the JavaBeans properties and appends each readable one as name=value. valueText
 * flattens arrays and collections and shows AbstractEnum values by their code. Any reflection
 * failure ends as an IllegalStateException naming the class.
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.common.util.AbstractEnum;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;

/**
 * Writes the short text of a BioART condition or action: its kind (the class name without the
 * given prefix and suffix) and its properties, e.g. "AntibioticMic: drugMnemo=AM, ruleMic=8.0".
 */
final class BioARTInfoDescription {

    private BioARTInfoDescription() {
    }

    /**
     * Object as the stop class keeps getClass out of the properties, so only getters declared on
     * the value's own classes appear.
     */
    static String describe(Object info, String prefix, String suffix) {
        String kind = info.getClass().getSimpleName();
        if (kind.startsWith(prefix)) {
            kind = kind.substring(prefix.length());
        }
        if (kind.endsWith(suffix)) {
            kind = kind.substring(0, kind.length() - suffix.length());
        }
        StringBuilder text = new StringBuilder(kind);
        String separator = ": ";
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(info.getClass(), Object.class).getPropertyDescriptors()) {
                String name = property.getName();
                // Write-only properties are skipped, as are id and the short text itself; without
                // the latter check, describing would call getDisplayValueShortVersion and recurse
                // without end.
                if (property.getReadMethod() == null || "id".equals(name) || "displayValueShortVersion".equals(name)) {
                    continue;
                }
                // A getter that throws arrives here as InvocationTargetException and is rethrown
                // below as IllegalStateException.
                Object value = property.getReadMethod().invoke(info);
                text.append(separator).append(name).append('=').append(valueText(value));
                // The first property follows the kind after ": " and later ones after ", "; a
                // class with no listed property yields the bare kind.
                separator = ", ";
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot describe " + info.getClass().getName(), e);
        }
        return text.toString();
    }

    private static String valueText(Object value) {
        // Object arrays go through the collection branch, so a TaxonInfo[] prints as "[a, b]"
        // instead of the array's identity text.
        if (value instanceof Object[]) {
            return valueText(Arrays.asList((Object[]) value));
        }
        if (value instanceof Collection) {
            StringBuilder text = new StringBuilder("[");
            String separator = "";
            for (Object element : (Collection<?>) value) {
                // Elements recurse, so a list of conditions prints each one's own short text, and
                // nested lists flatten the same way.
                text.append(separator).append(valueText(element));
                separator = ", ";
            }
            return text.append(']').toString();
        }
        if (value instanceof AbstractEnum) {
            return ((AbstractEnum) value).getCode();
        }
        // null prints as "null", and any other value prints through its toString.
        return String.valueOf(value);
    }
}
