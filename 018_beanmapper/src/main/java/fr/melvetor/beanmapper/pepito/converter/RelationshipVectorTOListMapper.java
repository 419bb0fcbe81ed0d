/*
 * Turns a RelationshipVector into a list of mapped related objects, in the order the vector
 * enumerates its relationships. Each related object goes through the context's BeanMapper, and an
 * empty vector gives an empty list.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.relationship.Relationship;
import fr.melvetor.pepito.fwk.cs.relationship.RelationshipVector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class RelationshipVectorTOListMapper implements BeanConverter {

	private static final long serialVersionUID = -3039322687982897524L;

	public Object convert(final Class type, final Object value, final MappingContext context) throws PropertyMappingException, BeanMappingException {
		final BeanMapper mapper = context.getMapper();
		final List<Object> list = new ArrayList<Object>();
		final Enumeration iter = ((RelationshipVector) value).relationships();
		while (iter.hasMoreElements()) {
			final Relationship next = (Relationship) iter.nextElement();
			// Only the related object is kept; the relationship's own name and deletion setting
			// are dropped from the result.
			final Object to = mapper.map(next.getRelatedObject(), context.getContext());
			list.add(to);
		}
		return list;
	}
}
