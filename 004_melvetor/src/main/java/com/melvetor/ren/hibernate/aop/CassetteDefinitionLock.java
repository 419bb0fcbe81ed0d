package com.melvetor.ren.hibernate.aop;

/**
 * This annotation is used to lock/unlock the CassetteDefinition table
 * and ensure maximum one update or insert can take place at any one time.
 * 
 * @see CassetteDefinitionLockAspect for implementation details 
 */
public @interface CassetteDefinitionLock {

}
