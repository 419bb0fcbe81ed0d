package com.melvetor.ren.hibernate.aop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method that runs in a top level transaction while holding locks on the Isolates
 * passed as its arguments.
 */
@Retention( RetentionPolicy.RUNTIME )
public @interface TransactionalIsolateLock
{
    /**
     * @return whether "fmla" notification should be sent in exceptional circumstances
     */
    boolean isEnableFmlaNotification() default true;
}
