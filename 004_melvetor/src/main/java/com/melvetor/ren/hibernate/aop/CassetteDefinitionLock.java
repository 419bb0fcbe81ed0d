package com.melvetor.ren.hibernate.aop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation is used to lock/unlock the CassetteDefinition table
 * and ensure maximum one update or insert can take place at any one time.
 * 
 * @see CassetteDefinitionLockAspect for implementation details 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CassetteDefinitionLock {

}
