/*
 * Every read and write goes through getSimpleField, which finds the nearest declaration of the
 * name from the runtime class upward and opens it with setAccessible. Listing goes through
 * getValidFields, which walks the same hierarchy up to the stop class and keeps only non-static,
 * non-final fields. Every failure comes out as NoSuchFieldException.
 */
package fr.melvetor.beanmapper.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Reaches the properties of a bean through its fields, whatever their visibility. A field is
 * searched in the class and then in its superclasses.
 */
public class FieldReflectionUtil extends ReflectionUtil {

	private static final long serialVersionUID = -3417716024938413402L;

	public Object getSimpleValue(Object instance, String field) throws NoSuchFieldException {
		Class<?> clazz = instance.getClass();
		Field fieldRef = getSimpleField(clazz, field);
		try {
			// Field.get boxes the value of a primitive field: an int field comes back as an
			// Integer.
			return fieldRef.get(instance);
		}
		catch (IllegalAccessException e) {
			throw newNoSuchFieldException("Illegal access on property {0} in class {1} !", field, clazz, e);
		}
	}

	public void setSimpleValue(Object instance, String field, Object value) throws NoSuchFieldException {
		Class<?> clazz = instance.getClass();
		Field fieldRef = getSimpleField(clazz, field);
		try {
			fieldRef.set(instance, value);
		}
		catch (IllegalArgumentException e) {
			throw newNoSuchFieldException("Illegal argument on property {0} in class {1} !", field, clazz, e);
		}
		catch (IllegalAccessException e) {
			throw newNoSuchFieldException("Illegal access on property {0} in class {1} !", field, clazz, e);
		}
	}

	/**
	 * Return the field of the class (or of a superclass), made accessible.
	 * @param clazz The class.
	 * @param field The field name.
	 * @return The accessible field.
	 * @throws NoSuchFieldException No such field, or it cannot be made accessible.
	 */
	public Field getSimpleField(Class<?> clazz, String field) throws NoSuchFieldException {
		Field fieldRef = getField(clazz, field);
		try {
			fieldRef.setAccessible(true);
		}
		catch (RuntimeException e) {
			// e.g. a private field of a JDK class, closed by its module
			throw newNoSuchFieldException("Property {0} in class {1} cannot be accessed !", field, clazz, e);
		}
		return fieldRef;
	}

	/**
	 * Search the field in the class, then in its superclasses.
	 * @param clazz The class.
	 * @param field The field name.
	 * @return The field found.
	 * @throws NoSuchFieldException No class of the hierarchy declares the field.
	 */
	protected Field getField(Class<?> clazz, String field) throws NoSuchFieldException {
		for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
			try {
				// The nearest declaration wins: if B extends A and both declare id, B's field is
				// used and A's is never reached by name.
				return current.getDeclaredField(field);
			}
			catch (NoSuchFieldException e) {
				// try the superclass
			}
		}
		// Static and final fields are found here too; only the listing filters them out.
		throw newNoSuchFieldException("Unable to find property {0} in class {1} !", field, clazz, null);
	}

	protected Class<?> getSimplePropertyType(Class<?> clazz, String field) throws NoSuchFieldException {
		// Gives the declared type of the field, not the type of its current value.
		return getField(clazz, field).getType();
	}

	/**
	 * Return the accepted fields declared by the class and its superclasses, up to the stop class
	 * (excluded).
	 * @param clazz The class.
	 * @return A new set of fields.
	 */
	public Set<Field> getValidFields(Class<?> clazz) {
		Set<Field> fields = new HashSet<Field>();
		// The stop class itself is excluded. With a null stop class the walk reaches Object, and
		// when clazz is the stop class the set is empty.
		for (Class<?> current = clazz; current != null && current != getStopClass(); current = current.getSuperclass()) {
			for (Field field : current.getDeclaredFields()) {
				if (acceptProperty(field)) {
					// Fields are distinct per declaring class, so an id declared in both B and A
					// adds two entries here.
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * @param field A declared field.
	 * @return true for the fields that hold a property: the non static, non final ones.
	 */
	protected boolean acceptProperty(Field field) {
		int modifiers = field.getModifiers();
		// Synthetic fields, such as an inner class's reference to its enclosing instance, are left
		// out as well.
		return !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic();
	}

	public Set<String> getAllProperties(Class<?> clazz) {
		Set<String> names = new HashSet<String>();
		if (clazz != null) {
			for (Field field : getValidFields(clazz)) {
				// Shadowed fields share a name, so the two id fields above become one entry.
				names.add(field.getName());
			}
		}
		return names;
	}
}
