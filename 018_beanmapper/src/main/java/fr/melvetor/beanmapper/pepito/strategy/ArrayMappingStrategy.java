/*
 * Describes array fields by element class name plus "[]": an int[] field gets type "int[]" and a
 * String[] field "java.lang.String[]". Attribute and accessor names come unchanged from
 * AbstractMappingStrategy.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import java.lang.reflect.Field;

/**
 * Array mapping (create NDU array whose type are mapped)
 */
public class ArrayMappingStrategy extends AbstractMappingStrategy
{

    
    public boolean accept(Field field)
    {
		return field.getType().isArray();
	}
    
    public MappingDescription getMapping(Class clazz, Field field)
    {
    	MappingDescription desc = super.getMapping(clazz, field);
    	// Type
    	String type = field.getType().getComponentType().getName() + "[]";
    	desc.setType(type);
        return desc;
    }
}
