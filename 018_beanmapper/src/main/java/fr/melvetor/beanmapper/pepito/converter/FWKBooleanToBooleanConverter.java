/*
 * Converts both ways between Boolean and FWKBoolean. The runtime class of the value decides the
 * direction and the requested type is unused, so a Boolean always yields an FWKBoolean and the
 * reverse.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.cs.persistence.util.FWKBoolean;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKBooleanToBooleanConverter implements BeanConverter {

	private static final long serialVersionUID = 1779593122919990794L;

	public Object convert(Class type, Object value, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		// Null maps to null in either direction without touching the wrappers.
		if (value == null) {
			return null;
		}
		if (value instanceof Boolean) {
			return convert((Boolean)value);
		} else if (value instanceof FWKBoolean) {
			return convert((FWKBoolean)value);
		} else {
			// Any other class, such as a String "true", throws BeanMappingException.
			throw new BeanMappingException(this.getClass().getName()
					+ " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected Boolean convert(FWKBoolean fwk) {
		return fwk.getValue();
	}

	protected FWKBoolean convert(Boolean plain) {
		return new FWKBoolean(plain);
	}
}
