/*
 * Maps fields of type BOVector or any subtype to "java.util.ArrayList", as ListMappingStrategy
 * does for BOList. Attribute names and get/set methods are left from the base mapping.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.cs.relationship.BOVector;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * BOVector to java.util.ArrayList.
 */
public class VectorMappingStrategy extends AbstractMappingStrategy
{

    public boolean accept(Field field)
    {
		return BOVector.class.isAssignableFrom(field.getType());
	}

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Type
		desc.setType(ArrayList.class.getName());
		return desc;
	}
}
