/*
 * Turns a Relationship into the identifier of the business object it points to. It takes the
 * related object's TBO and delegates to TBOToBOIdConverter, passing that TBO's runtime class as
 * the type. The value must be a non-null Relationship.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.bo.TBO;
import fr.melvetor.pepito.fwk.cs.relationship.Relationship;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class RelationshipToBOIdConverter implements BeanConverter {

	private static final long serialVersionUID = 1425936749617739105L;

	public Object convert(final Class type, final Object value, final MappingContext context) throws PropertyMappingException, BeanMappingException {
		final TBO tbo = ((Relationship) value).getRelatedObject().getTBO();
		final TBOToBOIdConverter converter = new TBOToBOIdConverter();
		return converter.convert(tbo.getClass(), tbo, context);
	}

}
