/*
 * The public path methods split a name on dots and hand each segment to the abstract
 * single-property methods a subclass supplies. getValue and setValue walk values; getPropertyType
 * and the accessibility checks walk declared types. The stop class is state that the subclasses
 * read when they list properties, and newNoSuchFieldException builds every exception they throw.
 */
package fr.melvetor.beanmapper.util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Reads and writes the properties of a bean. A property name may be a path like 'suppliers.id':
 * each segment is read on the value of the previous one. How a single property is reached (field
 * or getter/setter) is left to the subclasses.
 * <p>
 * The stop class bounds the properties listed by {@link #getAllProperties(Class)}: the properties
 * declared by the stop class and its superclasses are not listed. It does not restrict the
 * properties that are named explicitly.
 */
public abstract class ReflectionUtil implements Serializable {

	private static final long serialVersionUID = 2650386478466394561L;

	/**
	 * The class at which the listing of properties stops.
	 */
	private Class<?> stopClass = Object.class;

	/**
	 * Set the class at which the listing of properties stops.
	 * @param stopClass The stop class; null lists the properties of the whole hierarchy.
	 */
	public void setStopClass(Class<?> stopClass) {
		this.stopClass = stopClass;
	}

	/**
	 * @return The class at which the listing of properties stops.
	 */
	protected Class<?> getStopClass() {
		return stopClass;
	}

	/**
	 * Read the value of a property, a path like 'suppliers.id' included. A null value met on the
	 * path gives null.
	 * @param instance The bean to read.
	 * @param property The property name or path.
	 * @return The value of the property.
	 * @throws NoSuchFieldException The property cannot be read.
	 */
	public Object getValue(Object instance, String property) throws NoSuchFieldException {
		Object value = instance;
		// StringTokenizer skips empty segments: "a..b" reads a then b, and an empty name reads
		// nothing and returns the instance itself.
		StringTokenizer tokenizer = new StringTokenizer(property, ".");
		while (tokenizer.hasMoreTokens()) {
			String segment = tokenizer.nextToken();
			// Checked before each segment, so for "supplier.id" with a null supplier the result is
			// null, not an exception. A null read by the last segment is returned as is.
			if (value == null) {
				return null;
			}
			value = getSimpleValue(value, segment);
		}
		return value;
	}

	/**
	 * Write the value of a property. For a path like 'suppliers.id' the value is written to the
	 * object read through 'suppliers'.
	 * @param instance The bean to write.
	 * @param property The property name or path.
	 * @param value The value to write.
	 * @throws NoSuchFieldException The property cannot be written.
	 */
	public void setValue(Object instance, String property, Object value) throws NoSuchFieldException {
		Object target = instance;
		String last = property;
		// Only the last dot splits the name: for "order.supplier.id" the object at
		// "order.supplier" is read with getValue, and "id" is written on it.
		int dot = property.lastIndexOf('.');
		if (dot != -1) {
			// A null target may come from any segment of the prefix, since getValue turns a null
			// met on the way into null.
			target = getValue(instance, property.substring(0, dot));
			last = property.substring(dot + 1);
			if (target == null) {
				throw newNoSuchFieldException("Unable to set property {0} in class {1} : the path leads to a null object !", property,
						instance.getClass(), null);
			}
		}
		setSimpleValue(target, last, value);
	}

	/**
	 * Return the declared type of a property, a path like 'suppliers.id' included.
	 * @param clazz The bean class.
	 * @param property The property name or path.
	 * @return The type of the property.
	 * @throws NoSuchFieldException The class has no such property.
	 */
	public Class<?> getPropertyType(Class<?> clazz, String property) throws NoSuchFieldException {
		// Types are taken as declared, not from values: if suppliers is declared as List,
		// "suppliers.id" looks for id on List and fails.
		Class<?> type = clazz;
		StringTokenizer tokenizer = new StringTokenizer(property, ".");
		while (tokenizer.hasMoreTokens()) {
			// Each segment must resolve before the next one is looked up; the first missing one
			// throws.
			type = getSimplePropertyType(type, tokenizer.nextToken());
		}
		return type;
	}

	/**
	 * @param clazz The bean class.
	 * @param property The property name or path.
	 * @return true if the property can be read on instances of the class.
	 */
	public boolean isReadAccessible(Class<?> clazz, String property) {
		// A null class or name, or an unreadable segment before the last one, gives false.
		Class<?> owner = getOwnerType(clazz, property);
		return owner != null && isSimpleReadAccessible(owner, lastSegment(property));
	}

	/**
	 * @param clazz The bean class.
	 * @param property The property name or path.
	 * @return true if the property can be written on instances of the class.
	 */
	public boolean isWriteAccessible(Class<?> clazz, String property) {
		Class<?> owner = getOwnerType(clazz, property);
		return owner != null && isSimpleWriteAccessible(owner, lastSegment(property));
	}

	/**
	 * Return the names of the properties that can be both read and written on the class, from the
	 * class up to the stop class (excluded). The set returned is a new one that the caller may
	 * change.
	 * @param clazz The bean class; null gives an empty set.
	 * @return The property names.
	 */
	public abstract Set<String> getAllProperties(Class<?> clazz);

	/**
	 * Read a single property (no path).
	 */
	public abstract Object getSimpleValue(Object instance, String property) throws NoSuchFieldException;

	/**
	 * Write a single property (no path).
	 */
	public abstract void setSimpleValue(Object instance, String property, Object value) throws NoSuchFieldException;

	/**
	 * Return the declared type of a single property (no path).
	 */
	protected abstract Class<?> getSimplePropertyType(Class<?> clazz, String property) throws NoSuchFieldException;

	/**
	 * @return true if a single property (no path) can be read.
	 */
	protected boolean isSimpleReadAccessible(Class<?> clazz, String property) {
		// Succeeds whenever the subclass can find the property's type. A subclass that can check
		// for an accessor overrides this.
		try {
			getSimplePropertyType(clazz, property);
			return true;
		}
		catch (NoSuchFieldException e) {
			return false;
		}
	}

	/**
	 * @return true if a single property (no path) can be written.
	 */
	protected boolean isSimpleWriteAccessible(Class<?> clazz, String property) {
		// Without an override, writable means the same as readable.
		return isSimpleReadAccessible(clazz, property);
	}

	/**
	 * Build the exception thrown when a property cannot be reached.
	 * @param errorMessage A MessageFormat pattern: {0} is the property, {1} the class name.
	 * @param field The property name.
	 * @param clazz The class.
	 * @param t The cause, or null.
	 * @return The exception to throw.
	 */
	protected NoSuchFieldException newNoSuchFieldException(String errorMessage, String field, Class<?> clazz, Throwable t) {
		// clazz must not be null, since its name goes into the message. A single quote in a
		// pattern would start a quoted section in MessageFormat and hide the placeholders, so the
		// patterns here contain none.
		NoSuchFieldException exception = new NoSuchFieldException(MessageFormat.format(errorMessage, field, clazz.getName()));
		if (t != null) {
			// NoSuchFieldException has no constructor that takes a cause, so the cause is attached
			// afterwards.
			exception.initCause(t);
		}
		return exception;
	}

	/**
	 * Return the type that owns the last segment of the path: the class itself for a simple name,
	 * null if a segment before the last cannot be read.
	 */
	private Class<?> getOwnerType(Class<?> clazz, String property) {
		if (clazz == null || property == null) {
			return null;
		}
		Class<?> type = clazz;
		int dot = property.lastIndexOf('.');
		if (dot != -1) {
			// For "a.b.c" only "a.b" is walked: each segment must be readable, and its declared
			// type becomes the next owner, so c is checked on the type of b.
			StringTokenizer tokenizer = new StringTokenizer(property.substring(0, dot), ".");
			while (tokenizer.hasMoreTokens()) {
				String segment = tokenizer.nextToken();
				// Intermediate segments must be readable even for isWriteAccessible, since writing
				// c first reads a and b.
				if (!isSimpleReadAccessible(type, segment)) {
					return null;
				}
				try {
					type = getSimplePropertyType(type, segment);
				}
				catch (NoSuchFieldException e) {
					return null;
				}
			}
		}
		return type;
	}

	private String lastSegment(String property) {
		// With no dot, lastIndexOf gives -1 and the whole name is returned; "suppliers.id" gives
		// "id".
		return property.substring(property.lastIndexOf('.') + 1);
	}
}
