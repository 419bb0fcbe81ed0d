/*
 * Resolves and reads or writes bean properties by path, layering extra fallbacks over the
 * inherited PepitoReflectionUtil lookups. Reads accept "name()" for a method-based lookup,
 * "name[n]" for an array element and "name[key]" for a map entry, and ask the current
 * ObjectServices to resolve the instance first. Writes go to the object held in a "data" field
 * when there is one, walk dotted paths to their last segment, and copy collections into
 * array-typed fields. As a last resort they use an "add..." method, a method-based setter or the
 * TBO's BOData. Failures travel as NoSuchFieldException, with causes chained so that every
 * attempted route stays visible.
 */
package com.melvetor.ren.ndu.util;

import com.poet.odmg.ObjectServices;

import fr.melvetor.beanmapper.pepito.util.PepitoReflectionUtil;
import fr.melvetor.beanmapper.util.FieldReflectionUtil;
import fr.melvetor.beanmapper.util.MethodReflectionUtil;
import fr.melvetor.pepito.fwk.bo.BOData;
import fr.melvetor.pepito.fwk.bo.TBO;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.ralrera.BeanMappingException;

public class RenReflectionUtil extends PepitoReflectionUtil {

    /**
     * Method-based helper used as the fallback in getValue, tryAsArray and getPropertyType; its
     * override builds exceptions whose message has the field name and class name filled in, with
     * the original failure attached as cause.
     */
    private MethodReflectionUtil methodUtil = new MethodReflectionUtil() {
        protected NoSuchFieldException newNoSuchFieldException(String errorMessage, String field, Class<?> clazz, Throwable t) {
            NoSuchFieldException exception = new NoSuchFieldException(MessageFormat.format(errorMessage, field, clazz.getName()));
            if (t != null) {
                exception.initCause(t);
            }
            return exception;
        }

    };
    /**
     * Plain method-based helper used for the "name()" and array-index forms of getSimpleValue.
     */
    private MethodReflectionUtil mru = new MethodReflectionUtil();

    /**
     * Field-based helper used only to read the map behind the "name[key]" form.
     */
    private FieldReflectionUtil fru = new FieldReflectionUtil();

    /**
     * Chooses the access route from the shape of the field string: a trailing "()" is stripped and
     * read through mru, a trailing "]" goes to array or map dereferencing as decided by
     * hasArrayDeref, and anything else reads the declared field directly. IllegalAccessException
     * becomes NoSuchFieldException, so callers handle a single failure type.
     */
    @Override
    public Object getSimpleValue(Object instance, String field) throws NoSuchFieldException {

        Class<? extends Object> clazz = instance.getClass();
        // Resolution happens before any access so that the value comes from the loaded object;
        // failures are swallowed inside resolve.
        resolve(instance);
        try {
            if (field.endsWith("()")) { // method call

                String propertyName = field.substring(0, field.length() - 2);
                Object value = mru.getSimpleValue(instance, propertyName);
                return value;
            }
            if (field.endsWith("]")) {
                if (hasArrayDeref(field)) {
                    return getArrayElement(instance, field);
                }
                return getMapElement(instance, field);
            }

            Field fieldRef = getSimpleField(clazz, field);
            // A transient field is reported as missing rather than read, so callers that catch
            // NoSuchFieldException, such as getValue, move on to their fallback route.
            if ((fieldRef.getModifiers() & Modifier.TRANSIENT) != 0) {
                throw newNoSuchFieldException("not an error, just try again", field, clazz, null);
            }

            Object value = fieldRef.get(instance);
            return value;
        } catch (IllegalAccessException e) {
            throw newNoSuchFieldException("Illegal access on property {0} in class {1} !", field, clazz, e);
        }
    }

    /**
     * The index is a non-negative int because hasArrayDeref checked it, and an index at or past
     * the array length yields null instead of an exception. With a two-element array "profiles[1]"
     * returns the second element and "profiles[2]" returns null. The property must hold an Object
     * array for the cast to succeed.
     */
    private Object getArrayElement(Object instance, String field) throws NoSuchFieldException {
        // e.g. field is : profiles[1]
        String[] parts = field.substring(0, field.length() - 1).split("\\[");
        String propertyName = parts[0];
        // so profiles come back
        Object[] arr = (Object[]) mru.getSimpleValue(instance, propertyName);
        int pos = Integer.parseInt(parts[1]);
        if (pos >= arr.length) {
            return null;
        }
        return arr[pos];
    }

    /**
     * The bracket text is used as a string key in the Map held by the named field, read through
     * the field helper; for the example below the key is "UNSPSC E_001000/", spaces included, and
     * a missing key gives null.
     */
    private Object getMapElement(Object instance, String field) throws NoSuchFieldException {
        // e.g. field is : reagentsDrivers[UNSPSC E_001000/]
        String[] parts = field.substring(0, field.length() - 1).split("\\[");
        String propertyName = parts[0];
        Map map = (Map) fru.getSimpleValue(instance, propertyName);
        String key = parts[1];
        Object mval = map.get(key);
        return mval;
    }

    /**
     * True only for a single "[" whose content parses as an int of zero or more, so "profiles[1]"
     * is an array access while "profiles[-1]" and "drivers[abc]" take the map route.
     */
    private boolean hasArrayDeref(String field) {
        if (!field.endsWith("]")) {
            return false;
        }
        String[] parts = field.substring(0, field.length() - 1).split("\\[");
        if (parts.length != 2) {
            return false;
        }
        try {
            int pos = Integer.parseInt(parts[1]);
            return pos >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Asks the current ObjectServices to resolve the instance unless it already reports it as
     * resolved; any RuntimeException from either call is dropped, so reading goes on against the
     * instance as it is.
     */
    private void resolve(Object instance) {
        ObjectServices services = ObjectServices.current();
        try {
            if (services.isResolved(instance)) {
                return;
            }
            services.resolve(instance);
        } catch (RuntimeException e) { }
    }

    /**
     * set 'editable' fields e.g. the one defined in the TBO itself
     */
    public void setSimpleValue(Object instance, String field, Object value) throws NoSuchFieldException {
        // Writes the declared field directly. If the value is rejected and the field is an array,
        // the value is taken to be a Collection and copied into a new array of the field's
        // component type, e.g. a List of two Strings into a String[2]. An empty collection sets
        // nothing, so the field keeps its previous value, and a primitive component type is
        // refused with RuntimeException; other rejections become NoSuchFieldException.
        Class<? extends Object> aClass = instance.getClass();
        Field fieldRef = getSimpleField(aClass, field);

        try {
            fieldRef.set(instance, value);
        } catch (IllegalArgumentException e) {
            if (!fieldRef.getType().isArray()) {
                throw newNoSuchFieldException("Illegal argument on property {0} in class {1} !", field, aClass, e);
            } else // instead of Field.set fail
            {
                // because collections are recreated as arrays, transform to an array here
                Collection<Object> col = (Collection) value;
                int size = col.size();

                if (size > 0) {
                    // TODO move this into pepito
                    Object arrayHolder = null;
                    try {

                        Class elementType = fieldRef.getType().getComponentType();
                        if (elementType.isPrimitive()) {
                            // TODO : fix
                            throw new RuntimeException("pepito converter should handle int[]");

                        } else {
                            arrayHolder = Array.newInstance(elementType, size);
                            Object[] arr = (Object[]) arrayHolder;
                            // The array has exactly the collection's size, so toArray fills this
                            // same array and it is the object stored in the field.
                            col.toArray(arr);
                            fieldRef.set(instance, arr);
                        }

                    } catch (IllegalArgumentException e1) {
                        throw newNoSuchFieldException("Illegal argument on property {0} in class {1} !", field, aClass, e1);
                    } catch (IllegalAccessException e1) {
                        throw newNoSuchFieldException("Illegal access on property {0} in class {1} !", field, aClass, e1);
                    } catch (ClassCastException e1) {
                        throw new RuntimeException("cast error array = " + (arrayHolder == null ? "" : arrayHolder.getClass()), e1);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw newNoSuchFieldException("Illegal access on property {0} in class {1} !", field, aClass, e);
        }

    }

    /**
     * Tries the inherited lookup first and, when it reports a missing field, the method-based
     * methodUtil. If both fail, the first failure is attached at the bottom of the second one's
     * cause chain and the second is thrown, so the trace shows both attempts.
     */
    @Override
    public Object getValue(Object instance, String field) throws NoSuchFieldException {
        try {
            return super.getValue(instance, field);
        } catch (NoSuchFieldException e) {

            try {
                Object v = methodUtil.getValue(instance, field);
                return v;
            } catch (NoSuchFieldException e1) {
                Throwable e2 = e1;
                // Walks down the chain until a throwable with no further cause is reached.
                while (e2.getCause() != e2 && e2.getCause() != null) {
                    e2 = e2.getCause();
                }
                e2.initCause(e);
                throw e1;
            }
        }
    }

    /**
     * Writes are redirected into the object held in the instance's "data" field. The instance
     * itself is written when it is a BOData, when the field is "_id" or "data", or when "data" is
     * missing or null. Any NoSuchFieldException on the write path hands the original instance, not
     * the data object, to tryAsArray as the last route. A RuntimeException, such as a null
     * intermediate in a dotted path, is not caught here.
     */
    public void setValue(Object instance, String field, Object value) throws NoSuchFieldException {
        try {

            Object data = null;
            if (!(instance instanceof BOData) && !(field.equals("_id")) && !(field.equals("data"))) {
                try {
                    data = super.getSimpleValue(instance, "data");
                    if (data == null) {
                        data = instance;
                    }
                } catch (NoSuchFieldException e) {
                    data = instance;
                }
            } else
                data = instance;

            tryComposite(data, field, value);
        } catch (NoSuchFieldException e) {

            // the last chance is that the field is declared as
            // an array in TBO, but not insured through collection
            tryAsArray(instance, field, value);

        }
    }

    /**
     * Splits the path at its last dot: for "address.city.name" the prefix "address.city" is read
     * with getValue, so each read may use its fallbacks, and "name" is then set on the result with
     * setSimpleValue. A path without a dot is set directly on the instance. A null intermediate
     * ends in RuntimeException naming the field, suffix and value, and a missing field is rethrown
     * with the full path and the instance's class.
     */
    private void tryComposite(Object instance, String field, Object value) throws NoSuchFieldException {
        String compositeField = field;
        try {
            Object target = instance;
            String suffix = compositeField;
            int dot = compositeField.lastIndexOf('.');

            if (dot != -1) {
                String prefix = compositeField.substring(0, dot);
                suffix = compositeField.substring(dot + 1);
                target = getValue(instance, prefix);
            }
            if (target == null) {
                throw new RuntimeException("target object became null, field=" + field + "\nsuffix=" + suffix + ", value=" + value);
            }

            setSimpleValue(target, suffix, value);
        } catch (NoSuchFieldException e) {
            NoSuchFieldException nsfe = new NoSuchFieldException("Unable to set the value from property " + compositeField + " in " + instance.getClass());
            nsfe.initCause(e);
            throw nsfe;
        }
    }

    /**
     * A null value is ignored. With an add method for the property, the value must be a Collection
     * and each element is passed to that method in turn. Without one, methodUtil.setValue is
     * tried; then the instance is treated as a TBO and the field is set on its BOData. If that
     * fails too, its error is printed and the methodUtil failure is thrown. A NullPointerException
     * from methodUtil.setValue ends the call silently, and reflection failures are wrapped in
     * RuntimeException.
     */
    private void tryAsArray(Object instance, String field, Object value) throws NoSuchFieldException {
        try {
            if (value == null) {
                return;
            }
            Method addMethod = getAddMethod(instance.getClass(), field);
            if (addMethod == null) {

                try {
                    methodUtil.setValue(instance, field, value);
                    return;
                } catch (NoSuchFieldException e1) {

                    try {
                        // need updating data directly
                        BOData data = getBodataFromTbo((TBO) instance);
                        setSimpleValue(data, field, value);
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        throw e1;
                    }
                } catch (NullPointerException e) {
                    // pump nullpointerException,
                    // on suppress à l'import
                    return;
                }
            }
            Collection<?> col = (Collection) value;
            Iterator<?> i = col.iterator();
            // One argument array is reused for every call, since the add method receives a single
            // element each time.
            Object[] param = new Object[1];

            while (i.hasNext()) {
                param[0] = i.next();
                addMethod.invoke(instance, param);
            }

        } catch (IllegalArgumentException e1) {
            throw new RuntimeException("field = " + field + " value=" + value + " value.class=" + value.getClass().getName(), e1);
        } catch (IllegalAccessException e1) {
            throw new RuntimeException(e1);
        } catch (InvocationTargetException e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * When the inherited lookup fails, a property with a matching add method is typed as
     * Collection, matching how tryAsArray feeds such properties element by element; otherwise
     * methodUtil decides. If that also fails, its trace is printed and the first exception is
     * thrown.
     */
    @Override
    public Class<?> getPropertyType(Class<? extends Object> clazz, String property) throws NoSuchFieldException {
        try {
            return super.getPropertyType(clazz, property);
        } catch (NoSuchFieldException e) {

            // check if --> do not allow set, create or add
            Method addMethod = getAddMethod(clazz, property);
            if (addMethod != null) {
                return Collection.class;
            }

            try {
                return methodUtil.getPropertyType(clazz, property);
            } catch (NoSuchFieldException e1)
            {
                e1.printStackTrace();

            }
            throw e;
        }
    }

    /**
     * Matches by name only among the class's public methods, inherited ones included, and returns
     * the first match whatever its parameter list; null means none. For "profiles" the name
     * searched is "addProfile". The property needs at least two characters, otherwise the
     * substring calls throw StringIndexOutOfBoundsException.
     */
    protected Method getAddMethod(Class<? extends Object> clazz, String property) {
        // add method name: "add" + capitalized property without its last character
        String inner = property.substring(1);
        inner = inner.substring(0, inner.length() - 1);
        String addName = "add" + new String(property.getBytes(), 0, 1).toUpperCase(Locale.ENGLISH) + inner;
        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++) {

            Method method = methods[i];
            if (method.getName().equals(addName)) {
                return method; // --> ok
            }

        }
        return null;
    }

    /**
     * Reads the "data" field with a fresh FieldReflectionUtil, so it works without an instance of
     * this class; a missing field becomes BeanMappingException, and a value that is not a BOData
     * fails the cast with ClassCastException.
     */
    public static BOData getBodataFromTbo(TBO tbo) throws BeanMappingException {
        FieldReflectionUtil fieldUtil;
        try {
            fieldUtil = new FieldReflectionUtil();
            BOData data = (BOData) fieldUtil.getSimpleValue(tbo, "data");
            return data;
        } catch (NoSuchFieldException e) {
            throw new BeanMappingException(e);
        }

    }

    /**
     * Fills {0} with the field and {1} with the class name, e.g. "Illegal access on property {0}
     * in class {1} !" for field "name" on class Foo gives "Illegal access on property name in
     * class Foo !"; a non-null t is attached as cause.
     */
    protected NoSuchFieldException newNoSuchFieldException(String errorMessage, String field, Class<?> clazz, Throwable t) {
        NoSuchFieldException exception = new NoSuchFieldException(MessageFormat.format(errorMessage, field, clazz.getName()));
        if (t != null) {
            exception.initCause(t);
        }
        return exception;
    }

}
