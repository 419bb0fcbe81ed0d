/*
 * Claims only fields declared exactly as FWKDouble, since accept uses equals rather than
 * isAssignableFrom. Their type becomes the unqualified "Double", with names and accessors left as
 * AbstractMappingStrategy computed them.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKDouble;

import java.lang.reflect.Field;

/**
 * Mapping of FWKDouble to java primitive.
 */
public class FWKDoubleStrategy extends AbstractMappingStrategy
{
    public boolean accept(Field field)
    {
    	return field.getType().equals(FWKDouble.class);
    }

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Type
		desc.setType("Double");
		return desc;
	}
}
