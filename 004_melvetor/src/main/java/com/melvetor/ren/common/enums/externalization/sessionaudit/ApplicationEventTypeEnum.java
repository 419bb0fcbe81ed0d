/*
 * Typed string constants for the application event types an audit trail search can ask for;
 * getAllInstances returns them as an array through the AbstractEnum helper.
 */
package com.melvetor.ren.common.enums.externalization.sessionaudit;

import com.melvetor.common.util.AbstractEnum;

/**
 * Type of application events an audit trail search asks for.
 */
public class ApplicationEventTypeEnum extends AbstractEnum {

    private static final long serialVersionUID = 1L;

    /**
     * ALL is an instance like the others, so getAllInstances returns it too; a caller wanting only
     * the specific types must skip it.
     */
    public static final ApplicationEventTypeEnum ALL = new ApplicationEventTypeEnum("ALL");
    public static final ApplicationEventTypeEnum CONFIGURATION = new ApplicationEventTypeEnum("CONFIGURATION");
    public static final ApplicationEventTypeEnum SECURITY = new ApplicationEventTypeEnum("SECURITY");
    public static final ApplicationEventTypeEnum SYSTEM = new ApplicationEventTypeEnum("SYSTEM");

    private ApplicationEventTypeEnum(String code) {
        super(code);
    }

    /** All the constants, in the order they are declared. */
    public static ApplicationEventTypeEnum[] getAllInstances() {
        return getDefinedEnumsConcrete(ApplicationEventTypeEnum.class);
    }
}
