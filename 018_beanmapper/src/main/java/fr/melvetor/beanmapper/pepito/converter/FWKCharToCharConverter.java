/*
 * Converts both ways between Character and FWKChar, choosing the direction from the value's
 * runtime class; the requested type plays no part.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKChar;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKCharToCharConverter implements BeanConverter {

	private static final long serialVersionUID = -8478179114702742275L;

	public Object convert(Class type, Object value, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		// A null input gives null in both directions.
		if (value == null) {
			return null;
		}
		if (value instanceof Character) {
			return convert((Character)value);
		} else if (value instanceof FWKChar) {
			return convert((FWKChar)value);
		} else {
			// Any other class, for instance a one-letter String, throws BeanMappingException.
			throw new BeanMappingException(this.getClass().getName()
					+ " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected Character convert(FWKChar fwk) {
		return fwk.getValue();
	}

	protected FWKChar convert(Character plain) {
		return new FWKChar(plain);
	}
}
