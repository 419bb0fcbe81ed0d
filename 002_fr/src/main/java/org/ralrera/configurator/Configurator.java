/*
 * Declares a settings holder with five collaborators: a property mapper, a bean converter, a bean
 * creator, and separate read and write reflection helpers. Each has a getter and setter pair.
 */
package org.ralrera.configurator;

import fr.melvetor.beanmapper.util.ReflectionUtil;

import java.io.Serializable;

import org.ralrera.BeanConverter;
import org.ralrera.PropertyMapper;
import org.ralrera.creator.BeanCreator;

public interface Configurator extends Serializable {
	public PropertyMapper getPropertyMapper();

	public void setPropertyMapper(PropertyMapper propertyMap);

	public BeanConverter getBeanConverter();

	public void setBeanConverter(BeanConverter beanConverter);

	public BeanCreator getBeanCreator();

	public void setBeanCreator(BeanCreator beanCreator);
	
	/**
	 * The read and write reflection helpers are set independently, so replacing one leaves the
	 * other in place.
	 */
	public ReflectionUtil getReadReflectionUtil();

	public void setReadReflectionUtil(ReflectionUtil reflection);		
	
	public ReflectionUtil getWriteReflectionUtil();

	public void setWriteReflectionUtil(ReflectionUtil reflection);
	
	
}
