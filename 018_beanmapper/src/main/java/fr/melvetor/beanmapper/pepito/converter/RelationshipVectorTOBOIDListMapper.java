/*
 * Turns a RelationshipVector into a list of business object identifiers, one per relationship, in
 * the order the vector enumerates them. Each relationship goes through
 * RelationshipToBOIdConverter, and an empty vector gives an empty list.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.relationship.Relationship;
import fr.melvetor.pepito.fwk.cs.relationship.RelationshipVector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class RelationshipVectorTOBOIDListMapper implements BeanConverter {

	private static final long serialVersionUID = 4344911135892407397L;

	public Object convert(final Class type, final Object value, final MappingContext context) throws PropertyMappingException, BeanMappingException {
		final List<Object> list = new ArrayList<Object>();
		final Enumeration iter = ((RelationshipVector) value).relationships();
		// A single converter instance serves every element; the type passed to it is not used by
		// that converter.
		final RelationshipToBOIdConverter converter = new RelationshipToBOIdConverter();
		while (iter.hasMoreElements()) {
			final Relationship next = (Relationship) iter.nextElement();
			final Object to = converter.convert(Relationship.class, next, context);
			list.add(to);
		}
		return list;
	}
}
