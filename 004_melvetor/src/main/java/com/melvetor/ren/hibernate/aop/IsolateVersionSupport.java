/*
 * Contract that both annotation aspects delegate to, covering how the around advice is run and how
 * late-bound beans are wired after a context refresh.
 */
package com.melvetor.ren.hibernate.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;

public interface IsolateVersionSupport {
    Object doAround( ProceedingJoinPoint pjp, boolean supportWrite, boolean supportVersionCheck ) throws Throwable;
    /**
     * In the shown implementation, this form always turns version checking on.
     */
    Object doAround( ProceedingJoinPoint pjp, boolean supportWrite ) throws Throwable;
    void onApplicationEvent( ApplicationEvent event );
    void configureCircularReferenceBeans(ApplicationContext context);
}
