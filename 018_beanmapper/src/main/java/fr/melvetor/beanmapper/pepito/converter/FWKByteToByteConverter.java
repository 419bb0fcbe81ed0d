/*
 * Converts both ways between Byte and FWKByte. The value's runtime class picks the direction, and
 * the target type is ignored.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKByte;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKByteToByteConverter implements BeanConverter {

	private static final long serialVersionUID = -104975357054774056L;

	public Object convert(Class type, Object value, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		// A null value returns null before any wrapping or unwrapping.
		if (value == null) {
			return null;
		}
		if (value instanceof Byte) {
			return convert((Byte)value);
		} else if (value instanceof FWKByte) {
			return convert((FWKByte)value);
		} else {
			// Values of any other class, an Integer for instance, are rejected with
			// BeanMappingException.
			throw new BeanMappingException(this.getClass().getName()
					+ " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected Byte convert(FWKByte fwk) {
		return fwk.getValue();
	}

	protected FWKByte convert(Byte plain) {
		return new FWKByte(plain);
	}
	
}
