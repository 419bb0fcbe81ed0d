package com.melvetor.ren.common.value.bci.entity;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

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
            for (PropertyDescriptor pd : Introspector.getBeanInfo(getClass()).getPropertyDescriptors()) {
                if (pd.getName().equals(fieldEnum.getProperty()) && pd.getReadMethod() != null) {
                    return pd.getReadMethod().invoke(this);
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot read field " + fieldEnum + " of " + getClass().getSimpleName(), e);
        }
        throw new IllegalArgumentException("Field " + fieldEnum + " does not belong to " + getClass().getSimpleName());
    }

    /**
     * Calls the visitor's {@code visit} for this entity's type. The download entities have no
     * {@code visit} of their own and are not visited.
     */
    public void accept(BciEntityVisitor visitor) {
    }
}
