/*
 * Converts between java.lang.Short and the framework FWKShort wrapper, in both directions. The
 * direction is chosen only from the runtime class of the value; the target type is never
 * consulted.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKShort;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKShortToShortConverter implements BeanConverter {

	private static final long serialVersionUID = -8352451288346296945L;

	public Object convert(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		// Null stays null, and a Short becomes a new FWKShort holding the same short. An FWKShort
		// is unwrapped through getValue, and any other class raises BeanMappingException.
		if (value == null) {
			return null;
		} else if (value instanceof Short) {
			return convert((Short) value);
		} else if (value instanceof FWKShort) {
			return convert((FWKShort) value);
		} else {
			throw new BeanMappingException(getClass().getName() + " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected Short convert(final FWKShort value) {
		return value.getValue();
	}

	protected FWKShort convert(final Short value) {
		return new FWKShort(value.shortValue());
	}

}
