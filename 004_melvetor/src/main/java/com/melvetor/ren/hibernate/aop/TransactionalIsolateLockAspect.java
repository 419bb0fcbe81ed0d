/*
 * Sends calls to methods annotated with TransactionalIsolateLock through the shared support in
 * write mode. The support locks and version-checks the isolates named by the arguments, runs the
 * method, and then increments each isolate's version before releasing the locks.
 */
package com.melvetor.ren.hibernate.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;

/**
 * Applies isolate locking and version updates to methods annotated with {@link TransactionalIsolateLock}.
 */
@Aspect
public class TransactionalIsolateLockAspect implements ApplicationListener, Ordered
{
    IsolateVersionSupport support;

    public TransactionalIsolateLockAspect()
    {
    }

    @Pointcut( "@annotation(com.melvetor.ren.hibernate.aop.TransactionalIsolateLock)" )
    public void methodAnno()
    {
    }

    @Around( "com.melvetor.ren.hibernate.aop.TransactionalIsolateLockAspect.methodAnno()" )
    public Object doAround( ProceedingJoinPoint pjp ) throws Throwable
    {
        // Passing true makes the support throw IllegalStateException unless it starts a new
        // top-level transaction, so these methods cannot run inside a transaction that is already
        // open.
        return support.doAround( pjp, true );
    }


    @Override
    public void onApplicationEvent( ApplicationEvent event )
    {
        support.onApplicationEvent( event );
    }

    public void setSupport( IsolateVersionSupport support )
    {
        this.support = support;
    }

    /**
     * @return order priority
     * @see org.springframework.core.Ordered
     */
    @Override
    public int getOrder()
    {
        // Spring gives lower order values higher precedence, so 200 places this advice after
        // advisors with lower values.
        return 200;
    }
}
