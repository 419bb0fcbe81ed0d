/*
 * Holds one mapper profile: the BeanMapper class named by its BeanMapper.impl property and the
 * profile's properties. Each factory call makes a new instance.
 */
package fr.melvetor.beanmapper.config.rules.mappers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.ralrera.BeanMapper;

public class MapperDefinition {
	private Class<? extends BeanMapper> simple;
	private Properties properties;
	
	public Class<? extends BeanMapper> getSimple() {
		return simple;
	}
	
	/**
	 * Needs an accessible no-arg constructor.
	 */
	public BeanMapper getSimpleBeanMapper() throws IllegalAccessException, InstantiationException {
		return simple.newInstance();
	}
	
	/**
	 * The class must have a public constructor taking exactly a BeanMapper; otherwise
	 * getConstructor throws NoSuchMethodException.
	 */
	public BeanMapper getCompositeBeanMapper(BeanMapper parentMapper) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Constructor<? extends BeanMapper> constructor = simple.getConstructor(BeanMapper.class);
		return constructor.newInstance(parentMapper);
	}
	
	public void setSimple(Class<? extends BeanMapper> simple) {
		this.simple = simple;
	}
	public Properties getProperties() {
		return properties;
	}
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
}
