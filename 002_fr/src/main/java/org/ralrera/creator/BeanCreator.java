/*
 * Contract for building an object of a requested class within a mapping context.
 */
package org.ralrera.creator;

import java.io.Serializable;

import org.ralrera.MappingContext;

public interface BeanCreator extends Serializable{
	
	Object createBean(Class<?> clazz, MappingContext context) throws InstantiationException,
		IllegalAccessException;
}
