/*
 * Collects the business objects for an extractable class. It reflectively calls the static
 * getInstance of a factory class named after that class and walks the factory's whole collection.
 * It keeps each object whose analysis name matches the requested class and which the current
 * filter accepts. Results go into a HashSet, so equal objects collapse and order is not preserved.
 * Reflection failures become IllegalArgumentException with the cause attached.
 */
package com.melvetor.aes.dataextractor.bo;

import com.melvetor.aes.dataextractor.AcceptAllObjectFilter;
import com.melvetor.aes.dataextractor.ExtractableObjectFactory;
import com.melvetor.aes.dataextractor.ObjectFilter;
import com.melvetor.common.reflect.ClassHelper;

import fr.melvetor.pepito.fwk.bo.BO;
import fr.melvetor.pepito.fwk.bo.BOFactory;
import fr.melvetor.pepito.fwk.cs.relationship.BOCollection;
import fr.melvetor.pepito.fwk.cs.relationship.BOIterator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class BOExtractableObjectFactory implements ExtractableObjectFactory {

	public final static String TEST_MODE_PROPERTY = "BOExtractableObjectFactory.testMode";
	
	/**
	 * Starts as accept-all, and setFilter keeps it non-null.
	 */
	private ObjectFilter filter = new AcceptAllObjectFilter();
	
	public Object[] getExtractableObjects(Class<?> extractableClass) {
		String extractableClassName = extractableClass.getName();
		// For example, p.ItemBO gives p.ItemBOFactory, which must be on the class path.
		String boFactoryName = extractableClassName + "Factory";
		try {
			Class<?> boFactoryClass = Class.forName(boFactoryName);
			Method getInstanceMethod = boFactoryClass.getMethod("getInstance", (Class[]) null);
			// The target is null because getInstance is static.
			BOFactory factory = (BOFactory) getInstanceMethod.invoke(null, (Object[]) null);
			BOCollection boCollection = factory.getCollection();
			Set<BO> boSet = new HashSet<BO>();
			BOIterator iterator = boCollection.iterator();
			while (iterator.hasNext()) {
				BO candidate = (BO) iterator.next();
				// Comparing analysis names rather than classes lets an interface and an
				// implementation whose names differ only in suffix match; interface p.ItemBO and
				// class p.ItemXBO both give p.Item.
				if (getAnalysisName(extractableClass).equals(getAnalysisName(candidate.getClass())) && filter.accept(candidate)) {
					boSet.add(candidate);
				}
			}
			return boSet.toArray(new BO[] {});
		} catch (ClassNotFoundException cause) {
			IllegalArgumentException e = new IllegalArgumentException("Error loading class: " + boFactoryName);
			e.initCause(cause);
			throw e;
		} catch (NoSuchMethodException cause) {
			IllegalArgumentException e = new IllegalArgumentException("Error invoking method: getInstance");
			e.initCause(cause);
			throw e;
		} catch (IllegalAccessException cause) {
			IllegalArgumentException e = new IllegalArgumentException("Error accessing class: " + extractableClassName);
			e.initCause(cause);
			throw e;
		} catch (InvocationTargetException cause) {
			IllegalArgumentException e = new IllegalArgumentException("Error invoking method on BOFactory: getInstance");
			e.initCause(cause);
			throw e;
		}
	}

	protected Field getBODataField(Class<?> clazz) throws NoSuchFieldException {
		Field[] fields = new ClassHelper((Class) clazz).getAllFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals("data")) {
				return fields[i];
			}
		}
		throw new NoSuchFieldException("Unknown BOData field. Expecting a \"data\" field");
	}

	private String getAnalysisName(Class<?> extractableClass) {
		String boName = extractableClass.getName();
		// Interfaces drop two trailing characters and classes drop three; a name shorter than that
		// throws StringIndexOutOfBoundsException.
		if (extractableClass.isInterface()) {
			return boName.substring(0, boName.length() - 2);
		}
		return boName.substring(0, boName.length() - 3);
	}

	public void setFilter(ObjectFilter filter) {
		// Null resets the filter to accept-all, so accept is never called on a null filter.
		if (filter == null) {
			filter = new AcceptAllObjectFilter();
		}
		this.filter = filter;
	}

	public ObjectFilter getFilter() {
		return this.filter;
	}
}
