package org.ralrera;

import java.io.Serializable;

/**
 * This interface defines a contract for all class that plays the role of a <code>PropertyHandler</code> it is used
 * to map a property to another it depends on the type  
 * 
 
 */
public interface PropertyMapper extends Serializable {

	/**
	 * A <code>PropertyHandler</code> interface must provide a method to
	 * implement the way the value should be set in the target object.
	 *  
	 * @param srcBean the source bean
	 * @param srcProperty Name of the source property
	 * @param destBean the target bean
	 * @param targetProperty Name of the target property
	 * @param context Mapping management instance
	 * @param converter the converter
	 * @throws PropertyMappingException When <code>BeanConverter</code> method fails to map the property
	 * @throws BeanMappingException When BeanCreator converter fails
	 */
	public void mapProperty(Object srcBean, String srcProperty, Object destBean, String targetProperty,
			MappingContext context, BeanConverter converter) throws PropertyMappingException, BeanMappingException;

}
