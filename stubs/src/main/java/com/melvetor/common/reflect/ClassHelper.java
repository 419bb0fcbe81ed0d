// Stand-in for the maker's common library (com.melvetor.common): reflection helpers for one class.
package com.melvetor.common.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassHelper {

    private final Class<?> type;

    public ClassHelper(Class<?> type) {
        this.type = type;
    }

    /** The declared fields of the class and of all its superclasses (the class's own first). */
    public Field[] getAllFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        return fields.toArray(new Field[fields.size()]);
    }

    /** The class name without its package (nested classes keep their "Outer$Inner" form). */
    public String getShortName() {
        String name = type.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
