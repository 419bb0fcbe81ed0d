/*
 * Starts a ServerContext and, by reflection, calls every public static no-argument getter on
 * DSLookupUtil. It checks that each one returns a non-null object of its declared return type. It
 * then checks that four services are Spring AOP proxies carrying the expected aspects.
 * Try-with-resources closes the context even when an assertion fails.
 */
package com.melvetor.ren.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvetor.ren.hibernate.aop.CassetteDefinitionLockAspect;
import com.melvetor.ren.hibernate.aop.IsolateUpdateNotificationAspect;
import com.melvetor.ren.hibernate.aop.IsolateVersionCheckAspect;
import com.melvetor.ren.hibernate.aop.TransactionalIsolateLockAspect;
import com.melvetor.ren.server.ServerContext;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJPrecedenceInformation;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

/**
 * The data services of the server context, as DSLookupUtil hands them out, and the isolate
 * lock/version aspects on the services whose methods carry their annotations.
 */
public class DSContextTest {

	@Test
	public void everyLookupResolvesAndAspectsAdviseMarkedServices() throws Exception {
		try (ServerContext server = new ServerContext()) {
			Set<String> resolved = new TreeSet<>();
			for (Method getter : DSLookupUtil.class.getMethods()) {
				// getContext is left out, and Object's methods drop out because none of them is
				// static.
				if (Modifier.isStatic(getter.getModifiers()) && getter.getName().startsWith("get")
						&& getter.getParameterCount() == 0 && !getter.getName().equals("getContext")) {
					Object service = getter.invoke(null);
					assertNotNull(getter.getName(), service);
					assertTrue(getter.getName(), getter.getReturnType().isInstance(service));
					resolved.add(getter.getName());
				}
			}
			// The count is of distinct getter names, so adding or removing a lookup in
			// DSLookupUtil means changing this 32.
			assertEquals(32, resolved.size());

			assertAdvisedBy(DSLookupUtil.getIsolateDS(), IsolateVersionCheckAspect.class, TransactionalIsolateLockAspect.class,
					IsolateUpdateNotificationAspect.class);
			assertAdvisedBy(DSLookupUtil.getTestDS(), TransactionalIsolateLockAspect.class, IsolateUpdateNotificationAspect.class);
			assertAdvisedBy(DSLookupUtil.getCassetteDS(), CassetteDefinitionLockAspect.class);
			assertAdvisedBy(server.context.getBean("patientHelper"), TransactionalIsolateLockAspect.class);
		}
	}

	private static void assertAdvisedBy(Object service, Class<?>... aspects) {
		assertTrue(AopUtils.isAopProxy(service));
		Set<String> names = new TreeSet<>();
		for (Advisor advisor : ((Advised) service).getAdvisors()) {
			// Only AspectJ advisors report an aspect name; all other advisors are skipped.
			if (advisor instanceof AspectJPrecedenceInformation) {
				names.add(((AspectJPrecedenceInformation) advisor).getAspectName());
			}
		}
		for (Class<?> aspect : aspects) {
			// The expected bean name is the simple class name with its first letter lowercased, so
			// IsolateVersionCheckAspect gives isolateVersionCheckAspect. Extra aspects on the
			// service do not fail the check.
			String bean = Character.toLowerCase(aspect.getSimpleName().charAt(0)) + aspect.getSimpleName().substring(1);
			assertTrue(names + " lacks " + bean, names.contains(bean));
		}
	}
}
