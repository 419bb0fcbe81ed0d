/*
 * Picks one of four conversion paths for a non-null value: mapping out of a Pepito type, mapping
 * into one, the inherited conversion for loop types, or the inherited target property lookup.
 */
package fr.melvetor.beanmapper.configurator;

import fr.melvetor.beanmapper.pepito.converter.UtilConverter;

import org.ralrera.BeanMappingException;
import org.ralrera.DefaultBeanConverter;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class PepitoBeanConverter extends DefaultBeanConverter {

	private static final long serialVersionUID = -7307313653559794302L;

	@Override
	public Object convert(Class type, Object value, MappingContext context)
			throws BeanMappingException, PropertyMappingException {
		Object result = null;
		// A null value skips every branch and yields null.
		if (value != null) {			
			Class srcType = value.getClass();
			// The source class is tested first, so it wins when both source and target are Pepito
			// types.
			if (UtilConverter.isPepitoType(srcType)) {
				result = UtilConverter.mapFromPepito(type, value, context);
			} else if (UtilConverter.isPepitoType(type)) {
				result = UtilConverter.mapToPepito(type, value, context);
			} else if (isLoopType(srcType)) {
				result = super.convert(type, value, context);
			} else {
				result = getTargetPropertyValue(context, type, srcType, value);
			}
		}
		return result;
	}
}
