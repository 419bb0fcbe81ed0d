/*
 * Serializes all methods carrying the CassetteDefinitionLock annotation behind one lock, so only
 * one such call runs at a time in the JVM. The advice takes the lock, proceeds, and releases it in
 * a finally block.
 */
package com.melvetor.ren.hibernate.aop;

import com.melvetor.common.share.logging.CommonLogger;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.Ordered;

@Aspect
public class CassetteDefinitionLockAspect implements Ordered {
	
    private static final CommonLogger logger = new CommonLogger(CassetteDefinitionLockAspect.class);
	
	/**
	 * Static, so every aspect instance shares it; reentrant, so an annotated method may call
	 * another on the same thread without deadlocking.
	 */
	private static final Lock CassetteDefinitionLock = new ReentrantLock();
	
    @Pointcut("@annotation(com.melvetor.ren.hibernate.aop.CassetteDefinitionLock)")
    public void methodAnno() {}

    @Around("com.melvetor.ren.hibernate.aop.CassetteDefinitionLockAspect.methodAnno()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {		
    	logger.finer("Requesting Cassette Definition Lock");
    	CassetteDefinitionLock.lock();
    	logger.finer("Acquired Cassette Definition Lock");
		Object returned = null;
		try {
			returned =  pjp.proceed();
		} finally {
			try{
				CassetteDefinitionLock.unlock();
				logger.finer("Released Cassette Definition Lock");
			} catch(Throwable t) {
		    	logger.log(Level.SEVERE, "Remove CassetteDefinition lock: " + t.getMessage(), t);
			}
		}
		return returned;
    }

	/**
	 * Lower values take precedence, so an aspect ordered 110 wraps outside this lock.
	 */
	public int getOrder() {
		return 150;
	}

}
