/*
 * Converts between java.lang.String and the framework FWKString wrapper, in both directions. The
 * direction is chosen only from the runtime class of the value; the target type is ignored.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKString;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKStringToStringConverter implements BeanConverter {

	private static final long serialVersionUID = 1038925036024260912L;

	public Object convert(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		// Null stays null, a String is wrapped in a new FWKString, and an FWKString is unwrapped
		// through getValue. Any other class raises BeanMappingException.
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			return convert((String) value);
		} else if (value instanceof FWKString) {
			return convert((FWKString) value);
		} else {
			throw new BeanMappingException(getClass().getName() + " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected String convert(final FWKString value) {
		return value.getValue();
	}

	protected FWKString convert(final String value) {
		return new FWKString(value);
	}
}
