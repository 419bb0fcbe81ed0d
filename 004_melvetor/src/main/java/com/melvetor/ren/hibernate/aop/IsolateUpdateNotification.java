package com.melvetor.ren.hibernate.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The IsolateUpdateNotification annotation represents that the annotated method will update
 * one or more isolates, and it will be necessary to notify other users and systems
 * that the isolate has been modified.
 *
 * Recognized arguments are IsolateChildIDHandle, IsolateIdWrapper, and
 * InstrumentMessageHandlerCommandContext carrying a bar-coded message.
 * Arrays and Iterables are traversed; all other arguments are ignored, and
 * a message is logged if no isolate is found on any argument.
 *
 * Snapshots of the isolates are taken before and after the invocation, and the
 * resulting comparisons are passed to the registered IsolateUpdateNotifiers.
 *
 *  @see IsolateUpdateNotificationAspect for implementation details
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IsolateUpdateNotification {

}
