/*
 * Base class of the data-management entities. getField reads a value reflectively by matching an
 * EntityEnum's property name against the class's bean properties, and getEntityType derives a type
 * code from the class name. accept is an empty default that each visited entity overrides to call
 * its own visit overload.
 */
package com.melvetor.ren.common.value.bci.entity;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

import com.melvetor.common.value.AbstractEnumVO;
import com.melvetor.common.value.AbstractValueObject;

/**
 * Base of the data-management entities exchanged with the laboratory information system. A
 * field enum names the bean property that holds the field's value; {@link #getField} reads it.
 */
public abstract class EntityInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    /** The value of the field, read from this entity's property of the same name. */
    public Object getField(EntityEnum fieldEnum) {
        try {
            // Uses getBeanInfo on the runtime class, so the subclass's getters are found and
            // inherited getters such as getEntityType also count as properties.
            for (PropertyDescriptor pd : Introspector.getBeanInfo(getClass()).getPropertyDescriptors()) {
                // A property that has only a setter is skipped, so a name matching such a property
                // falls through to the IllegalArgumentException below.
                if (pd.getName().equals(fieldEnum.getProperty()) && pd.getReadMethod() != null) {
                    // Primitive results come back boxed, e.g. a boolean getter gives a Boolean.
                    return pd.getReadMethod().invoke(this);
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            // Reflection failures and exceptions thrown by the getter itself are wrapped, with the
            // field and the class named in the message.
            throw new IllegalStateException("Cannot read field " + fieldEnum + " of " + getClass().getSimpleName(), e);
        }
        // Reached when no readable property matches, e.g. when a CultureInfoFieldEnum is passed to
        // an AntibioticInfo.
        throw new IllegalArgumentException("Field " + fieldEnum + " does not belong to " + getClass().getSimpleName());
    }

    /** The kind of this entity (its code is the class name without "Info", in capitals: PATIENT, ...). */
    public EntityType getEntityType() {
        return EntityType.of(getClass());
    }

    /**
     * Calls the visitor's {@code visit} for this entity's type. The download entities have no
     * {@code visit} of their own and are not visited.
     */
    public void accept(BciEntityVisitor visitor) {
    }

    /** The kind of a data-management entity, one per entity class. */
    public static final class EntityType extends AbstractEnumVO {

        private static final long serialVersionUID = 1L;

        private EntityType(String code) {
            super(code);
        }

        /**
         * Synchronized, so the look-up and the creation of a missing type run as one step per
         * call.
         */
        static synchronized EntityType of(Class<?> entityClass) {
            String name = entityClass.getSimpleName();
            // A class name without the suffix is used whole.
            if (name.endsWith("Info")) {
                name = name.substring(0, name.length() - "Info".length());
            }
            // Inserts an underscore before each capital that follows a lower-case letter or digit,
            // then upper-cases the result. DataManagementDownloadInfo gives
            // DATA_MANAGEMENT_DOWNLOAD, and IDTestResultInfo gives IDTEST_RESULT because the run
            // of capitals "IDT" gets no break.
            String code = name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
            EntityType type = getEnum(EntityType.class, code);
            // When getEnum finds no type with this code, a new EntityType is made with it.
            return type != null ? type : new EntityType(code);
        }
    }
}
