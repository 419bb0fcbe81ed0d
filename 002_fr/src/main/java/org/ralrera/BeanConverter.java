package org.ralrera;

import java.io.Serializable;

/**
 * This interface defines a contract for all class that plays the role of a <code>PropertyHandler</code> it is used
 * to map a property to another it depends on the type  

 * 
 */
public interface BeanConverter extends Serializable {

	/**
	 * A <code>PropertyHandler</code> interface must provide a method to
	 * implement the way the value should be set in the dest object.
	 * 
	 * @param targetType The destination type
	 * @param srcValue The source property
	 * @param context The mappingContext 
	 * @throws PropertyMappingException Exception occurred during mapping the property
	 * @throws BeanMappingException When the bean can not be transformed for desired reason
	 */
	public Object convert(Class<?> targetType, Object srcValue, MappingContext context)
			throws PropertyMappingException, BeanMappingException;

}
