/*
 * Claims fields whose type is FWKArray or any subtype and overrides only the type, to the
 * unqualified text "Object[]". Attribute names and get/set method names stay as the base mapping
 * built them.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.collections.FWKArray;

import java.lang.reflect.Field;

/**
 * FWKArray mapping (mapped as an Object array)
 */
public class FWKArrayMappingStrategy extends AbstractMappingStrategy
{
    public boolean accept(Field field)
    {
		return FWKArray.class.isAssignableFrom(field.getType());
	}

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Type
		desc.setType("Object[]");
		return desc;
	}
}
