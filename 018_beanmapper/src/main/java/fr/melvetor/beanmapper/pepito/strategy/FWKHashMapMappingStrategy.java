/*
 * Maps any field assignable to FWKHashMapIF to the fully qualified type "java.util.HashMap",
 * unlike the unqualified names such as "String" or "Object[]" set by other strategies. Attribute
 * names and get/set methods are left as the base mapping produced them.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.collections.FWKHashMapIF;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * FWKHashMapIF to java.util.HashMap.
 */
public class FWKHashMapMappingStrategy extends AbstractMappingStrategy
{
    
    public boolean accept(Field field)
    {
        return FWKHashMapIF.class.isAssignableFrom(field.getType());
    }

    public MappingDescription getMapping(Class clazz, Field field)
    {
        MappingDescription desc = super.getMapping(clazz, field);
        // Type (mapped as HashMap in NDU)
        desc.setType(HashMap.class.getName());
        return desc;
    }
}
