/*
 * Claims only fields declared exactly as FWKString and sets the unqualified type "String". Unlike
 * BOIdMappingStrategy, which also yields "String", it attaches no import converter.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKString;

import java.lang.reflect.Field;

/**
 * Mapping of FWKString to java primitive.
 */
public class FWKStringStrategy extends AbstractMappingStrategy
{
    public boolean accept(Field field)
    {
    	return field.getType().equals(FWKString.class);
    }

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Type
		desc.setType("String");
		return desc;
	}
}
