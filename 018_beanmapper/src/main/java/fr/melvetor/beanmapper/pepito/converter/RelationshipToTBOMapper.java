/*
 * Resolves a RelationshipDescription to the business object it points to. Its target is mapped
 * through the context's BeanMapper and the result is cast to TBO; the requested type is ignored.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.bo.TBO;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class RelationshipToTBOMapper implements BeanConverter {

	private static final long serialVersionUID = 7830360601987110892L;

	public Object convert(final Class type, final Object value, final MappingContext context) throws PropertyMappingException, BeanMappingException {
		final BeanMapper mapper = context.getMapper();
		final TBO to = getObject(mapper, value, context);
		return to;
	}

	/**
	 * Static so it can be called with any mapper. The value must be a RelationshipDescription
	 * whose mapped target is a TBO, or the casts fail.
	 */
	public static TBO getObject(final BeanMapper mapper, final Object value, final MappingContext context) throws BeanMappingException {
		final RelationshipDescription next = (RelationshipDescription) value;
		final TBO to = (TBO) mapper.map(next.getTo(), context.getContext());
		return to;
	}
}
