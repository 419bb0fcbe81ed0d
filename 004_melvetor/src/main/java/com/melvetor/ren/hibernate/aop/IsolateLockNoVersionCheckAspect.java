/*
 * Around advice for methods annotated IsolateLockNoVersionCheck that hands the whole invocation to
 * IsolateVersionSupport with both flags false, and forwards every Spring application event to the
 * same support object. The support must be injected through setSupport before either runs.
 */
package com.melvetor.ren.hibernate.aop;

import com.melvetor.common.share.logging.CommonLogger;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

@Aspect
public class IsolateLockNoVersionCheckAspect implements ApplicationListener{
	
	IsolateVersionSupport support;
	
	private static final CommonLogger logger = new CommonLogger(IsolateLockNoVersionCheckAspect.class);

	
    @Pointcut("@annotation(com.melvetor.ren.hibernate.aop.IsolateLockNoVersionCheck)")
    public void methodAnno() {}

    @Around("com.melvetor.ren.hibernate.aop.IsolateLockNoVersionCheckAspect.methodAnno()")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
    	return support.doAround(pjp, false, false);
    }

	/**
	 * Raw ApplicationListener, so it receives every event type published in the context.
	 */
	public void onApplicationEvent(ApplicationEvent event) {
		support.onApplicationEvent(event);
	}

	public void setSupport(IsolateVersionSupport support) {
		this.support = support;
	}
	
}
