/*
 * Fetches the TBO's BOId and passes it, with String as target and the caller's context, to a new
 * BOIDToStringConverter. The requested type argument is ignored, and the result is whatever that
 * converter returns.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.bo.BOId;
import fr.melvetor.pepito.fwk.bo.TBO;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

/**
 * Converts a TBO to the String form of its BOId.
 */
public class TBOToBOIdConverter implements BeanConverter {

	private static final long serialVersionUID = -7102632745620072051L;

	public Object convert(Class type, Object value, MappingContext context) throws PropertyMappingException, BeanMappingException {
		TBO tbo = (TBO)value;
		BOId id = tbo.getId();
		BOIDToStringConverter mapper = new BOIDToStringConverter();
		return mapper.convert(String.class, id, context);
	}

}
