/*
 * Converts in both directions between a RelationshipVector and a java.util.List of
 * RelationshipDescription, one element at a time, through
 * RelationshipToRelationshipDescriptionConverter. convert picks the direction from the value's
 * runtime class together with the requested type, then delegates to one of two protected loops
 * that keep element order.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.beanmapper.CastUtil;
import fr.melvetor.pepito.fwk.cs.relationship.Relationship;
import fr.melvetor.pepito.fwk.cs.relationship.RelationshipVector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class RelationshipVectorToListOfRelationshipDescriptionConverter implements BeanConverter {

    private static final long serialVersionUID = 4134507227289141862L;

    /**
     * A null value returns null for any requested type. A RelationshipVector is converted only
     * when a List type is requested, and a List only when a RelationshipVector type is requested.
     * Every other pairing throws BeanMappingException naming the value's class, including a
     * RelationshipVector requested as a RelationshipVector.
     */
    public Object convert(Class type, Object value, MappingContext context) throws PropertyMappingException, BeanMappingException {

        if (value == null) {
            return null;
        }
        if(value instanceof RelationshipVector && List.class.isAssignableFrom(type) ){
            return convertRelationshipVector((RelationshipVector)value,context);
        }
        if(value instanceof List && RelationshipVector.class.isAssignableFrom(type)){
            return convertList(CastUtil.<RelationshipDescription>castList(RelationshipDescription.class, value) ,context);

        }
        throw new BeanMappingException(this.getClass().getName() + " converter does not support instance of "+value.getClass().getName());
    }

    protected List<RelationshipDescription> convertRelationshipVector(RelationshipVector refs,MappingContext context) throws PropertyMappingException, BeanMappingException {
        // Walks the vector's Enumeration and converts each Relationship with one converter
        // instance reused for the whole loop; an empty vector gives an empty ArrayList.
        List<RelationshipDescription> list = new ArrayList<RelationshipDescription>();
        Enumeration iter = refs.relationships();
        RelationshipToRelationshipDescriptionConverter converter = new RelationshipToRelationshipDescriptionConverter();
        while(iter.hasMoreElements()){
            Relationship next = (Relationship) iter.nextElement();
            list.add((RelationshipDescription)converter.convert(RelationshipDescription.class, next, context));
        }
        return list;

    }
    protected RelationshipVector convertList(List<RelationshipDescription> descs,MappingContext context) throws PropertyMappingException, BeanMappingException {
        // Reverse of convertRelationshipVector: each description is converted with Relationship as
        // the target and added to a new RelationshipVector in list order.
        RelationshipVector list = new RelationshipVector();
        RelationshipToRelationshipDescriptionConverter converter = new RelationshipToRelationshipDescriptionConverter();
        for (RelationshipDescription next : descs) {
            list.addRelationship((Relationship)converter.convert(Relationship.class, next, context));
        }
        return list;

    }



}
