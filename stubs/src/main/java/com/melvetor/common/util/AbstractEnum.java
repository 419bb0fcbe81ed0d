// Stand-in for the maker's common library (com.melvetor.common): base of the type-safe enums
// (constants made with a code, looked up by class and code).
package com.melvetor.common.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.melvetor.common.i18n.translator.TranslatorFactory;

/**
 * A type-safe enum constant. Every instance registers itself under its concrete class and code;
 * {@link #getEnum(Class, String)} finds it again (the class is initialized first, so its constants
 * exist). Two constants are equal when class and code are equal; deserialization gives back the
 * registered constant.
 */
public abstract class AbstractEnum implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<Class<? extends AbstractEnum>, Map<String, AbstractEnum>> REGISTRY =
            new LinkedHashMap<Class<? extends AbstractEnum>, Map<String, AbstractEnum>>();

    private final String code;
    private transient String localizedText;

    protected AbstractEnum(String code) {
        this.code = code;
        synchronized (REGISTRY) {
            Map<String, AbstractEnum> values = REGISTRY.get(getClass());
            if (values == null) {
                values = new LinkedHashMap<String, AbstractEnum>();
                REGISTRY.put(getClass(), values);
            }
            if (!values.containsKey(code)) {
                values.put(code, this);
            }
        }
    }

    public String getCode() {
        return code;
    }

    /** The text for the user, from the translator's enum bundle (the code if there is none). */
    public String getLocalizedText() {
        if (localizedText == null) {
            TranslatorFactory.getInstance().getTranslator().translate(this, this);
        }
        return localizedText;
    }

    public void setLocalizedText(String localizedText) {
        this.localizedText = localizedText;
    }

    /** The constant of the class with this code, or null if there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractEnum> T getEnum(Class<T> enumClass, String code) {
        return (T) values(enumClass).get(code);
    }

    /** All constants of the class, in the order they were made. */
    public static AbstractEnum[] getDefinedEnums(Class<? extends AbstractEnum> enumClass) {
        Collection<AbstractEnum> values = values(enumClass).values();
        return values.toArray(new AbstractEnum[values.size()]);
    }

    /** All constants of the class, as an array of that class. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractEnum> T[] getDefinedEnumsConcrete(Class<T> enumClass) {
        Collection<AbstractEnum> values = values(enumClass).values();
        T[] result = (T[]) Array.newInstance(enumClass, values.size());
        int i = 0;
        for (AbstractEnum value : values) {
            result[i++] = (T) value;
        }
        return result;
    }

    /** The enum classes that have constants so far. */
    public static Collection<Class<? extends AbstractEnum>> getEnumTypes() {
        synchronized (REGISTRY) {
            return new ArrayList<Class<? extends AbstractEnum>>(REGISTRY.keySet());
        }
    }

    private static Map<String, AbstractEnum> values(Class<? extends AbstractEnum> enumClass) {
        try {
            Class.forName(enumClass.getName(), true, enumClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        synchronized (REGISTRY) {
            Map<String, AbstractEnum> values = REGISTRY.get(enumClass);
            return values == null ? new LinkedHashMap<String, AbstractEnum>()
                    : new LinkedHashMap<String, AbstractEnum>(values);
        }
    }

    protected Object readResolve() throws ObjectStreamException {
        AbstractEnum registered = getEnum(getClass(), code);
        return registered == null ? this : registered;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AbstractEnum other = (AbstractEnum) o;
        return code == null ? other.code == null : code.equals(other.code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}
