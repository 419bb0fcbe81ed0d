package com.melvetor.ren.hibernate.aop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation is used for acquiring and releasing the isolate lock
 * with no version check.
 * 
 * @see IsolateLockNoVersionCheckAspect for implementation details
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface IsolateLockNoVersionCheck {
	
	/**
	 * This flag indicates whether the IsolateComparison notifier
	 * should fire when this method is invoked. This is true by default.
	 *
	 * @return true if an IsolateComparison should fire.
	 */
	boolean isEnableFmlaNotification() default true;
}
