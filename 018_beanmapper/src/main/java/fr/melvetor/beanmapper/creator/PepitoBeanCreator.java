/*
 * Creates beans through their no-argument constructor, made accessible so private ones also work.
 * When the reflection helper reports a data class for the bean, an instance of that class is
 * created too and stored in the bean's data field.
 */
package fr.melvetor.beanmapper.creator;

import fr.melvetor.beanmapper.pepito.util.PepitoReflectionUtil;

import java.lang.reflect.Constructor;

import org.ralrera.MappingContext;
import org.ralrera.creator.BeanCreator;

public class PepitoBeanCreator implements BeanCreator {

	
	private static final long serialVersionUID = 6654272978504853579L;
	private PepitoReflectionUtil reflectionUtil = new PepitoReflectionUtil();

	public Object createBean(Class clazz, MappingContext context)
												throws InstantiationException, IllegalAccessException {
		if (clazz == null) {
			throw new IllegalArgumentException("clazz must not be null");
		}
		Object instance = newInstanceByIntrospection(clazz);
		// A NoSuchFieldException from either the data-class lookup or the field write is
		// swallowed, so the bean is still returned, only without a data object.
		try {
			// initialize data when TBOObject
			Class dataClass = getReflectionUtil().getDataForTBO(clazz);
			Object data = newInstanceByIntrospection(dataClass);
			getReflectionUtil().setValue(instance, "data", data);
		}catch(NoSuchFieldException nse) {
			// class without a data field: keep the instance as is
		}
		
		return instance;
	}
	
	protected Object newInstanceByIntrospection(Class clazz) throws InstantiationException {
		Constructor constructor;
		Object obj = null;
		try {
			// A null parameter-type array counts as empty, so this finds the no-argument
			// constructor.
			constructor = clazz.getDeclaredConstructor((Class[])null);
			constructor.setAccessible(true);
			obj = constructor.newInstance((Object[])null);
		}catch(Exception e) {
			throw new InstantiationException(
					"Unable to create class " + clazz.getName() + " \n" +
							"caused by: " + e.getClass().getName() + " :\n" +
							e.getMessage());
		}
		return obj;
	}
	
	public PepitoReflectionUtil getReflectionUtil() {
		return reflectionUtil;
	}
}
