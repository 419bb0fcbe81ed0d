/*
 * Converts both ways between Float and FWKFloat, deciding the direction from the value's runtime
 * class; the target type is not consulted.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKFloat;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKFloatToFloatConverter implements BeanConverter {

	private static final long serialVersionUID = 130772939196127753L;

	public Object convert(Class type, Object value, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		// A null value is returned as null.
		if (value == null) {
			return null;
		}
		if (value instanceof Float) {
			return convert((Float)value);
		} else if (value instanceof FWKFloat) {
			return convert((FWKFloat)value);
		} else {
			// Other classes are refused: a Double, for instance, throws BeanMappingException.
			throw new BeanMappingException(this.getClass().getName()
					+ " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected Float convert(FWKFloat fwk) {
		return fwk.getValue();
	}

	protected FWKFloat convert(Float plain) {
		return new FWKFloat(plain);
	}
	
}
