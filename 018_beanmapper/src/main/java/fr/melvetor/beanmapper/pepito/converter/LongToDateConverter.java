package fr.melvetor.beanmapper.pepito.converter;

import java.util.Date;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class LongToDateConverter implements BeanConverter {

	private static final long serialVersionUID = 6527101620771103613L;

	/**
	 * A Long becomes a Date holding the same epoch milliseconds; 0L gives 1970-01-01T00:00:00Z.
	 * Null gives null; every other value is cast to Date and converted back to a Long.
	 */
	public Object convert(final Class type, final Object value, final MappingContext context) throws PropertyMappingException, BeanMappingException {
		if (value == null) {
			return null;
		} else if (value instanceof Long) {
			return new Date((((Long) value).longValue()));
		} else {
			return Long.valueOf(((Date) value).getTime());
		}
	}

}
