/*
 * Maps any field assignable to Relationship to the fully qualified RelationshipDescription class
 * name. Attribute and accessor names come from the base mapping, and no converter is attached.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.beanmapper.pepito.converter.RelationshipDescription;
import fr.melvetor.pepito.fwk.cs.relationship.Relationship;

import java.lang.reflect.Field;

/**
 * Implementation of MappingStrategy of basic relationship (convertes into
 * RelationshipDescription object).
 */
public class RelationshipMappingStrategy extends AbstractMappingStrategy
{

    public boolean accept(Field field)
    {
		return Relationship.class.isAssignableFrom(field.getType());
	}

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Type
		desc.setType(RelationshipDescription.class.getName());
		return desc;
	}
}
