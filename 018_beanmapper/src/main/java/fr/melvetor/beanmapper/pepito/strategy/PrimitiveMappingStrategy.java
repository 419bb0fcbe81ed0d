/*
 * Claims primitives, Number subclasses, String and exactly java.util.Date, since a Date subclass
 * fails the equals test. The type stays the field's own class name.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Java primitve strategy
 */
public class PrimitiveMappingStrategy extends AbstractMappingStrategy
{

	public boolean accept(Field field)
	{
		return field.getType().isPrimitive() || 
			   (Number.class.isAssignableFrom(field.getType())) ||
			   (String.class.isAssignableFrom(field.getType())) ||
			   (field.getType().equals(Date.class));
	}

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Boolean needs additional processing to handles various cases
		String att = desc.getToAttribute();
		// This branch runs only when the renamed attribute is the word "boolean". The get method
		// then becomes "isBoolean" instead of "getBoolean".
		if (att.equals("boolean"))
        {
			if (desc.getToAttribute().toLowerCase().startsWith("is"))
	        {
				desc.setToAttribute(att.substring(2, att.length()));
	        }
			desc.setGetMethod("is" + att.substring(0, 1).toUpperCase() + att.substring(1, att.length()));
        }
		return desc;
	}
}
