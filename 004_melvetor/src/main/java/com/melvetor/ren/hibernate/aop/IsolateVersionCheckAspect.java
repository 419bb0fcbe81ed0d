/*
 * Sends each call to a method annotated with IsolateVersionCheck through the shared support object
 * in read-only mode: the isolates named by the arguments are locked and version-checked, but their
 * versions are not incremented afterwards.
 */
package com.melvetor.ren.hibernate.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Applies read-only version checking to methods annotated with {@link IsolateVersionCheck}.
 */
@Aspect
public class IsolateVersionCheckAspect implements ApplicationListener
{

    IsolateVersionSupport support;


    public IsolateVersionCheckAspect()
    {
    }


    @Pointcut( "@annotation(com.melvetor.ren.hibernate.aop.IsolateVersionCheck)" )
    public void methodAnno()
    {
    }


    @Around( "com.melvetor.ren.hibernate.aop.IsolateVersionCheckAspect.methodAnno()" )
    public Object doAround( ProceedingJoinPoint pjp ) throws Throwable
    {
        // Passing false means the support does not increment versions, and it sets manual flush
        // mode only when it opens a new transaction.
        return support.doAround( pjp, false );
    }


    @Override
    public void onApplicationEvent( ApplicationEvent event )
    {
        support.onApplicationEvent( event );
    }


    /**
     * This must be called before any advised call or forwarded event, since both go through this
     * field.
     */
    public void setSupport( IsolateVersionSupport support )
    {
        this.support = support;
    }

}
