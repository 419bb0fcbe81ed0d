/*
 * Acts as a catch-all: accept returns true for every field, so once added to
 * MappingStrategyManager it takes all fields not claimed by earlier strategies. It keeps the
 * field's own class name and sets ObjectMapper as export converter.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.beanmapper.pepito.converter.ObjectMapper;

import java.lang.reflect.Field;

/**
 * Strategy accepting any field, exported through ObjectMapper.
 */
public class ObjectStrategy extends AbstractMappingStrategy
{

    public boolean accept(Field field)
    {
		return true;
	}

	public MappingDescription getMapping(Class clazz, Field field)
	{
	    MappingDescription desc = super.getMapping(clazz, field);
		// Exporter
		desc.setExportConverter(ObjectMapper.class);
		return desc;
	}
}
