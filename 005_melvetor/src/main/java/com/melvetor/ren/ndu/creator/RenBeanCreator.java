package com.melvetor.ren.ndu.creator;

import fr.melvetor.pepito.fwk.bo.BOData;
import fr.melvetor.pepito.fwk.bo.BOFactory;
import fr.melvetor.pepito.fwk.bo.TBO;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.ralrera.MappingContext;
import org.ralrera.creator.BeanCreator;

/**
 * Creates beans by reflection: a TBO subclass is built around a new BOData and registered with its
 * BOFactory, and any other class uses its no-argument constructor.
 */
public class RenBeanCreator implements BeanCreator {

	private static final long serialVersionUID = 6654272978504853579L;

	/**
	 * use reflection to create instances of the objects, registering TBO instances
	 * with their BOFactory as they are created.
	 * @param target the Class to instantiate
	 * @param mappingContext the mapping context
	 * @see BeanCreator#createBean(java.lang.Class, MappingContext)
	 */
	public Object createBean(Class<?> target, MappingContext mappingContext) throws InstantiationException, IllegalAccessException {
		Object instance;
		if (TBO.class.isAssignableFrom(target)) {
			instance = newInstanceByFactory(target);
		} else {
			instance = target.newInstance();
		}
		return instance;
	}

	/**
	 * The order is fixed: derive the BOData class, instantiate it, call the TBO constructor that
	 * takes it, then register. Reflection failures surface as InstantiationException with the
	 * original as cause.
	 */
	protected Object newInstanceByFactory(Class<?> target) throws InstantiationException {
		try {
			TBO obj = null;
			Class<BOData> bodataClass = getBodataClassForClass(target);
			BOData bodata = newBodata(bodataClass);
			@SuppressWarnings( "unchecked" ) 
			Constructor<TBO> c = (Constructor<TBO>) getConstructor(target, bodataClass);
			obj = newInstance(bodata, c);
			BOFactory factory = obj.getBOFactory();
			// Registration is skipped when the new object reports no factory.
			if (factory != null) {
				factory.addObject(obj);
			}
			return obj;
		} catch (IllegalAccessException e) {
			throw rethrow(target, e);
		} catch (NoSuchMethodException e) {
			throw rethrow(target, e);
		} catch (IllegalArgumentException e) {
			throw rethrow(target, e);
		}
	}

	/**
	 * get the corresponding BOData class for the clazz
	 * @param clazz
	 * @return the class for the TBO class's Bodata class
	 */
	private Class<BOData> getBodataClassForClass(Class<?> clazz) throws InstantiationException {
		try {
			// Every "TBO" in the full name is replaced, package included; for example a.b.FooTBO
			// becomes a.b.FooBOData.
			String bodataName = clazz.getName().replace("TBO", "BOData");
			Class<BOData> bodataClass = getBodataClass(bodataName);
			return bodataClass;
		} catch (ClassNotFoundException e) {
			throw rethrow(clazz, e);
		}
	}

	protected BOData newBodata(Class<BOData> bodataClass) throws InstantiationException, IllegalAccessException {
		BOData bodata = bodataClass.newInstance();
		return bodata;
	}

	protected TBO newInstance(Object bodata, Constructor<? extends TBO> c) throws InstantiationException, IllegalAccessException {
		try {
			TBO obj = c.newInstance(bodata);
			return obj;
		} catch (InvocationTargetException e) {
			// Reports the exception thrown inside the constructor itself, not its reflection
			// wrapper.
			throw rethrow(c.getDeclaringClass(), e.getTargetException());
		}
	}

	protected Constructor<?> getConstructor(Class<?> target, Class<? extends BOData> bodataClass)
			throws NoSuchMethodException {
		// The target must declare a constructor taking exactly the derived BOData class;
		// setAccessible lets a non-public one be used.
		Constructor<?> c = target.getDeclaredConstructor(bodataClass);
		c.setAccessible(true);
		return c;
	}

	@SuppressWarnings("unchecked")
	protected Class<BOData> getBodataClass(String bodataName) throws ClassNotFoundException {
		Class<BOData> bodataClass = (Class<BOData>) Class.forName(bodataName);
		return bodataClass;
	}

	/**
	 * Convert exceptions to InstantiationException
	 * @param tboClass the TBO class that we tried to create
	 * @param e the exception to wrap
	 * @return an InstantiationException with the given exception's message 
	 */
	private InstantiationException rethrow(Class<?> tboClass, Throwable e) {
		InstantiationException i = new InstantiationException("Unable to create class " + tboClass.getName()
				+ " \ncaused by: " + e.getClass().getName() + " :\n" + e.getMessage());
		i.initCause(e);
		return i;
	}
}
