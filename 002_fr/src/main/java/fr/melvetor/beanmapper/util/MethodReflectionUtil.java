/*
 * Each single read, write or type lookup finds the property's PropertyDescriptor by name in the
 * full bean info of the class. getAllProperties instead uses bean info bounded by the stop class
 * and keeps only properties that have both a getter and a setter. Accessor calls go through
 * invoke, which turns every reflective failure into NoSuchFieldException.
 */
package fr.melvetor.beanmapper.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Reaches the properties of a bean through its JavaBeans accessors: getX/isX to read, setX to
 * write.
 */
public class MethodReflectionUtil extends ReflectionUtil {

	private static final long serialVersionUID = 5812004927416305522L;

	public Object getSimpleValue(Object instance, String property) throws NoSuchFieldException {
		Class<?> clazz = instance.getClass();
		// Names follow the Introspector: getName gives "name" and getURL gives "URL". The full
		// bean info is used, so a property above the stop class, such as class from Object, can
		// still be read by name.
		Method getter = getDescriptor(clazz, property).getReadMethod();
		if (getter == null) {
			throw newNoSuchFieldException("No getter for property {0} in class {1} !", property, clazz, null);
		}
		return invoke(getter, instance, property, clazz);
	}

	public void setSimpleValue(Object instance, String property, Object value) throws NoSuchFieldException {
		Class<?> clazz = instance.getClass();
		Method setter = getDescriptor(clazz, property).getWriteMethod();
		if (setter == null) {
			throw newNoSuchFieldException("No setter for property {0} in class {1} !", property, clazz, null);
		}
		invoke(setter, instance, property, clazz, value);
	}

	protected Class<?> getSimplePropertyType(Class<?> clazz, String property) throws NoSuchFieldException {
		Class<?> type = getDescriptor(clazz, property).getPropertyType();
		if (type == null) {
			// indexed-only property
			throw newNoSuchFieldException("Property {0} in class {1} has no plain accessor !", property, clazz, null);
		}
		return type;
	}

	protected boolean isSimpleReadAccessible(Class<?> clazz, String property) {
		try {
			// Overrides the base test, which only asks whether the type can be found, with whether
			// a getter exists.
			return getDescriptor(clazz, property).getReadMethod() != null;
		}
		catch (NoSuchFieldException e) {
			return false;
		}
	}

	protected boolean isSimpleWriteAccessible(Class<?> clazz, String property) {
		try {
			// A property counts as writable only if it has a setter; a read-only one such as class
			// gives false.
			return getDescriptor(clazz, property).getWriteMethod() != null;
		}
		catch (NoSuchFieldException e) {
			return false;
		}
	}

	public Set<String> getAllProperties(Class<?> clazz) {
		Set<String> names = new HashSet<String>();
		if (clazz == null) {
			return names;
		}
		try {
			for (PropertyDescriptor descriptor : getBeanInfo(clazz, true).getPropertyDescriptors()) {
				// Getter-only and setter-only properties are left out.
				if (descriptor.getReadMethod() != null && descriptor.getWriteMethod() != null) {
					names.add(descriptor.getName());
				}
			}
		}
		catch (IntrospectionException e) {
			// no property can be listed
		}
		// When introspection fails, nothing has been added yet, so the set returned is empty.
		return names;
	}

	private PropertyDescriptor getDescriptor(Class<?> clazz, String property) throws NoSuchFieldException {
		try {
			// A linear search of the descriptors; the first one with exactly this name is used.
			for (PropertyDescriptor descriptor : getBeanInfo(clazz, false).getPropertyDescriptors()) {
				if (descriptor.getName().equals(property)) {
					return descriptor;
				}
			}
		}
		catch (IntrospectionException e) {
			throw newNoSuchFieldException("Unable to introspect property {0} in class {1} !", property, clazz, e);
		}
		throw newNoSuchFieldException("Unable to find property {0} in class {1} !", property, clazz, null);
	}

	/**
	 * The listing stops at the stop class when it is a superclass of the bean class.
	 */
	private BeanInfo getBeanInfo(Class<?> clazz, boolean bounded) throws IntrospectionException {
		Class<?> stopClass = getStopClass();
		if (bounded && stopClass != null) {
			// Introspector.getBeanInfo(clazz, stopClass) rejects a stop class that is not a
			// superclass, so the bounded call is made only once the walk finds the stop class.
			// Otherwise, and when clazz is the stop class itself, the full bean info is used.
			for (Class<?> current = clazz.getSuperclass(); current != null; current = current.getSuperclass()) {
				if (current == stopClass) {
					return Introspector.getBeanInfo(clazz, stopClass);
				}
			}
		}
		return Introspector.getBeanInfo(clazz);
	}

	private Object invoke(Method method, Object instance, String property, Class<?> clazz, Object... args) throws NoSuchFieldException {
		try {
			// For a getter args is empty; for a setter it holds the one value.
			return method.invoke(instance, args);
		}
		catch (IllegalAccessException e) {
			throw newNoSuchFieldException("Illegal access on property {0} in class {1} !", property, clazz, e);
		}
		catch (IllegalArgumentException e) {
			throw newNoSuchFieldException("Illegal argument on property {0} in class {1} !", property, clazz, e);
		}
		catch (InvocationTargetException e) {
			// The accessor's own exception becomes the cause, not the InvocationTargetException
			// that wraps it.
			throw newNoSuchFieldException("Accessor of property {0} in class {1} failed !", property, clazz, e.getCause());
		}
	}
}
