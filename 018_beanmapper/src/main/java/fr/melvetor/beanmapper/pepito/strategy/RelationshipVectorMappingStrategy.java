/*
 * Claims only fields declared exactly as RelationshipVector, since accept uses equals, so
 * subclasses go to later strategies. The type becomes "java.util.ArrayList", and the base
 * mapping's names and accessors are kept.
 */
package fr.melvetor.beanmapper.pepito.strategy;

import fr.melvetor.pepito.fwk.cs.relationship.RelationshipVector;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * RelationshipVector to java.util.ArrayList.
 */
public class RelationshipVectorMappingStrategy  extends AbstractMappingStrategy
{

    public boolean accept(Field field)
    {
    	return field.getType().equals(RelationshipVector.class);
    }

    public MappingDescription getMapping(Class clazz, Field field)
    {
        MappingDescription desc = super.getMapping(clazz, field);
        // Type
        desc.setType(ArrayList.class.getName());
        return desc;
    }
}
