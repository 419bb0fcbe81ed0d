/*
 * Maps fields of type BOList or any subtype to "java.util.ArrayList", the same target as the
 * vector strategies. No converter is attached, and names and accessors come from the base mapping.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.cs.relationship.BOList;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * BOList to java.util.ArrayList.
 */
public class ListMappingStrategy extends AbstractMappingStrategy
{

    public boolean accept(Field field)
    {
		return BOList.class.isAssignableFrom(field.getType());
	}

	public MappingDescription getMapping(Class clazz, Field field)
	{
	    MappingDescription desc = super.getMapping(clazz, field);
		// Type
		desc.setType(ArrayList.class.getName());
		return desc;
	}
}
