package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.beanmapper.pepito.converter.BOIDToStringConverter;
import fr.melvetor.pepito.fwk.bo.BOId;

import java.lang.reflect.Field;

/**
 * Strategy of mapping of BOID objects (converts them into String)
 */
public class BOIdMappingStrategy extends AbstractMappingStrategy
{

    
    public boolean accept(Field field)
    {
    	// Subclasses of BOId are accepted too, not only BOId itself.
    	return BOId.class.isAssignableFrom(field.getType());
    }

	public MappingDescription getMapping(Class clazz, Field field)
	{
		MappingDescription desc = super.getMapping(clazz, field);
		// Type
		desc.setType("String");
		// Import converter.
		desc.setImportConverter(BOIDToStringConverter.class);
		return desc;
	}
}
