/*
 * Base for the field constants of the data-management entities. Each constant carries its enum
 * code plus the name of the bean property that getField looks up on the entity.
 */
package com.melvetor.ren.common.value.bci.entity;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * A field of a data-management entity: the bean property of the entity that holds its value
 * ({@link EntityInfo#getField(EntityEnum)} reads it).
 */
public abstract class EntityEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    /**
     * Must equal a bean property name as java.beans derives it from the getter, e.g. getTypeCode
     * gives typeCode.
     */
    private final String property;

    protected EntityEnum(String code, String property) {
        super(code);
        this.property = property;
    }

    /** Name of the entity's bean property this field reads. */
    public String getProperty() {
        return property;
    }
}
