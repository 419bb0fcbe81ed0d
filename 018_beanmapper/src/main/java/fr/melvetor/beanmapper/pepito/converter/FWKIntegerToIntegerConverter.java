/*
 * Converts between java.lang.Integer and the framework FWKInteger wrapper, in both directions. The
 * direction follows only the runtime class of the value; the target type argument is ignored.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKInteger;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKIntegerToIntegerConverter implements BeanConverter {

	private static final long serialVersionUID = -7865948562270301342L;

	public Object convert(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		// Null stays null, and an Integer becomes a new FWKInteger holding the same int. An
		// FWKInteger is unwrapped with getValue, and any other class raises BeanMappingException.
		if (value == null) {
			return null;
		} else if (value instanceof Integer) {
			return convert((Integer) value);
		} else if (value instanceof FWKInteger) {
			return convert((FWKInteger) value);
		} else {
			throw new BeanMappingException(getClass().getName() + " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected Integer convert(final FWKInteger value) {
		return value.getValue();
	}

	protected FWKInteger convert(final Integer value) {
		return new FWKInteger(value.intValue());
	}
}
