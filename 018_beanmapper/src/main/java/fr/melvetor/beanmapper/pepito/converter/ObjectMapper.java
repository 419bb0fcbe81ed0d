/*
 * Hands any value, null included, to the BeanMapper held by the mapping context, along with that
 * context's inner context. The target type is ignored, and the mapper's result is returned as is.
 */
package fr.melvetor.beanmapper.pepito.converter;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class ObjectMapper implements BeanConverter {

	private static final long serialVersionUID = -3979953908777662554L;

	public Object convert(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		final BeanMapper mapper = context.getMapper();
		return mapper.map(value, context.getContext());
	}

}
