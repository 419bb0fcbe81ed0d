/*
 * Typed string constants for the isolate event types an audit trail search can ask for;
 * getAllInstances returns them through the AbstractEnum helper.
 */
package com.melvetor.ren.common.enums.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of isolate events an audit trail search asks for.
 */
public class IsolateEventTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /**
     * Declared with MODIFIED before CREATED; since getAllInstances keeps declaration order, moving
     * these lines changes the array callers receive, ALL included.
     */
    public static final IsolateEventTypeEnum ALL = new IsolateEventTypeEnum("ALL");
    public static final IsolateEventTypeEnum MODIFIED = new IsolateEventTypeEnum("MODIFIED");
    public static final IsolateEventTypeEnum CREATED = new IsolateEventTypeEnum("CREATED");
    public static final IsolateEventTypeEnum DELETED = new IsolateEventTypeEnum("DELETED");

    private IsolateEventTypeEnum(String code) {
        super(code);
    }

    /** All the constants, in the order they are declared. */
    public static IsolateEventTypeEnum[] getAllInstances() {
        return getDefinedEnumsConcrete(IsolateEventTypeEnum.class);
    }
}
