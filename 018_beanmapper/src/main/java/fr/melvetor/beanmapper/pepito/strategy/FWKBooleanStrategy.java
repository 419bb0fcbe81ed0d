/*
 * Claims only fields declared exactly as FWKBoolean, since accept compares with equals, so
 * subclasses are rejected. Their type becomes the unqualified "Boolean", and the base mapping's
 * attribute and accessor names are kept.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKBoolean;

import java.lang.reflect.Field;

/**
 * Mapping of FWKBoolean to java primitive.
 */
public class FWKBooleanStrategy extends AbstractMappingStrategy
{
    public boolean accept(Field field)
    {
    	return field.getType().equals(FWKBoolean.class);
    }

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Type
		desc.setType("Boolean");
		return desc;
	}
}
