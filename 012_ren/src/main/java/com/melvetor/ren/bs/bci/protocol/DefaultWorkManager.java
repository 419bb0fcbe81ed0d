/*
 * Runs each submitted Work on its own new daemon thread in a shared thread group and returns at
 * once without waiting. The group's uncaughtException first applies the default ThreadGroup
 * handling. It may then pass the throwable to a handler class named by a system property.
 */
package com.melvetor.ren.bs.bci.protocol;

import com.melvetor.ren.bs.bci.resource.work.Work;
import com.melvetor.ren.bs.bci.resource.work.WorkException;
import com.melvetor.ren.bs.bci.resource.work.WorkManager;

import java.lang.reflect.Method;

public class DefaultWorkManager implements WorkManager {

	private final ThreadGroup threadGroup;

	public DefaultWorkManager() {
		threadGroup = new WorkThreadGroup();
	}

	@Override
	public long startWork(Work work) throws WorkException {
		Thread thread = new Thread(threadGroup, work);
		// As daemon threads, these do not keep the JVM running at exit.
		thread.setDaemon(true);
		thread.start();
		return 0L;
	}

	private static class WorkThreadGroup extends ThreadGroup {
		public static final String handlerPropName = "sun.awt.exception.handler";
		private static String handlerClassName = null;
		public static final String NAME = "WorkManagerThreadGroup";

		public WorkThreadGroup() {
			super(NAME);
		}

		public WorkThreadGroup(ThreadGroup parent) {
			super(parent, NAME);
		}

		/**
		 * Propegate uncaught exceptions to the normal uncaughtException method
		 * and to "sun.awt.exception.handler" handler class's handle method
		 * (if it exists), with the exception given as argument.
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			super.uncaughtException(thread, throwable);
			try {
				// Once the class name is found, it is kept in a static field; while the property
				// stays unset, every exception reads it again.
				if (handlerClassName == null) {
					handlerClassName = System.getProperty(handlerPropName);
					if ((handlerClassName == null) || handlerClassName.equals("")) {
						return;
					}
				}
				ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
				// A fresh handler instance is made for each exception through the calling thread's
				// context class loader, and any failure in loading or calling it is swallowed.
				Class handlerClass = Class.forName(handlerClassName, true, contextClassLoader);
				Method handleMethod = handlerClass.getMethod("handle", Throwable.class);
				Object handler = handlerClass.newInstance();
				handleMethod.invoke(handler, throwable);
			} catch (Throwable ex) {
				// silently ignore any problem
			}
		}
	}

}
