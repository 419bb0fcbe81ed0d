/*
 * Converts between java.lang.Long and the framework FWKLong wrapper, in both directions. The
 * direction is chosen only from the runtime class of the value; the target type is ignored.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKLong;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKLongToLongConverter implements BeanConverter {

	private static final long serialVersionUID = 6937415171201306291L;

	public Object convert(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		// Null stays null, and a Long becomes a new FWKLong holding the same long. An FWKLong is
		// unwrapped through getValue, and any other class raises BeanMappingException.
		if (value == null) {
			return null;
		} else if (value instanceof Long) {
			return convert((Long) value);
		} else if (value instanceof FWKLong) {
			return convert((FWKLong) value);
		} else {
			throw new BeanMappingException(getClass().getName() + " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected Long convert(final FWKLong value) {
		return value.getValue();
	}

	protected FWKLong convert(final Long value) {
		return new FWKLong(value.longValue());
	}

}
