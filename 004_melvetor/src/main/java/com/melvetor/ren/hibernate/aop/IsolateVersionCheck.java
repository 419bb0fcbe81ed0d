package com.melvetor.ren.hibernate.aop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Wraps a method signature with "check modified" logic.
 * This annotation should be applied to any method that should check modification
 * on the Isolate that is passed as an argument to that method.
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface IsolateVersionCheck
{
    /**
     * @return whether "fmla" notification should be sent in exceptional circumstances
     */
    boolean isEnableFmlaNotification() default true;
}
