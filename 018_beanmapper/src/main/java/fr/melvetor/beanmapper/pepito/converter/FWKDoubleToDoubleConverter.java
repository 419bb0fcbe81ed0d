/*
 * Converts both ways between Double and FWKDouble. The direction comes from the value's runtime
 * class alone, never from the target type.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKDouble;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKDoubleToDoubleConverter implements BeanConverter {

	private static final long serialVersionUID = -617904766959164095L;

	public Object convert(Class type, Object value, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		// A null input comes back as null.
		if (value == null) {
			return null;
		}
		if (value instanceof Double) {
			return convert((Double)value);
		} else if (value instanceof FWKDouble) {
			return convert((FWKDouble)value);
		} else {
			// Other numeric classes are not widened: a Float or Integer value throws
			// BeanMappingException.
			throw new BeanMappingException(this.getClass().getName()
					+ " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected Double convert(FWKDouble fwk) {
		return fwk.getValue();
	}

	protected FWKDouble convert(Double plain) {
		return new FWKDouble(plain);
	}
}
