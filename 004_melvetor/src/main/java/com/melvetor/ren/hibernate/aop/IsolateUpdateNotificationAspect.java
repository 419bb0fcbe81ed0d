/*
 * Wraps methods annotated IsolateUpdateNotification: it snapshots the isolates found in the
 * arguments, runs the method, then asks the delegate to snapshot again and notify on the
 * differences.
 */
package com.melvetor.ren.hibernate.aop;

import com.melvetor.ren.ds.isolate.IsolateSnapshot;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.Ordered;

@Aspect
public class IsolateUpdateNotificationAspect implements Ordered {

    private static final Logger LOGGER = Logger.getLogger(IsolateUpdateNotificationAspect.class.getName());
    
    private IsolateUpdateNotificationDelegate support;

    @Pointcut("@annotation(com.melvetor.ren.hibernate.aop.IsolateUpdateNotification)")
    public void methodAnno() {}

    @Around("com.melvetor.ren.hibernate.aop.IsolateUpdateNotificationAspect.methodAnno()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        LOGGER.log(Level.FINER, "Starting isolate update aspect.");
        Set<IsolateSnapshot> snapshots = support.takeSnapshot(pjp.getArgs());

        // No finally: if the method throws, the exception propagates and no update is fired.
        Object result = pjp.proceed();
        LOGGER.log(Level.FINER, "isolate update aspect After method invocation.");

        // Re-reads the same argument objects so the after snapshot resolves the same isolates as
        // before.
        support.fireIsolateUpdate(pjp.getArgs(), snapshots);
        return result;
    }

    public void setSupport(IsolateUpdateNotificationDelegate support) {
        this.support = support;
    }

	/**
	 * Takes precedence over the cassette lock aspect ordered 150, so its snapshots are taken
	 * outside that lock.
	 */
	public int getOrder() {
		return 110;
	}
}
