/*
 * Converts the framework collections FWKArray, FWKList and FWKVectorIF to and from other
 * collection shapes. Each element goes through UtilConverter's Pepito mapping helpers with
 * Object.class as its target. The target type picks the direction, and UtilConverter.convertListTo
 * builds the requested container from the converted list. A null source yields null.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.beanmapper.CastUtil;
import fr.melvetor.pepito.fwk.collections.FWKArray;
import fr.melvetor.pepito.fwk.collections.FWKList;
import fr.melvetor.pepito.fwk.collections.FWKVectorIF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKArrayToArrayConverter implements BeanConverter {

	private static final long serialVersionUID = -4232877769331276897L;

	public Object convert(Class type, Object value, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		if (UtilConverter.isPepitoType(type)) {
			return convertToPepito(type, value, context);
		} else {
			return convertFromPepito(type, value, context);
		}
	}

	protected Object convertFromPepito(Class type, Object col,
			MappingContext context) throws PropertyMappingException,
			BeanMappingException {
		if (col != null) {
			List<Object> list = convertElements(col, context);
			return UtilConverter.convertListTo(type, list);
		} else {
			return null;
		}
	}

	private List<Object> convertElements(Object col, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		// The instanceof order decides the branch for a value implementing more than one of these
		// types. FWKArray and FWKVectorIF are read as arrays, and FWKList through CastUtil as a
		// List.
		if (col instanceof FWKArray) {

			Object[] iter = ((FWKArray) col).elements();
			List<Object> list = new ArrayList<Object>(iter.length);

			for (Object next : iter) {
				// Object.class as the element target leaves the result type to mapFromPepito
				// itself.
				Object to = UtilConverter.mapFromPepito(Object.class, next, context);
				list.add(to);
			}
			return list;

		} else if (col instanceof FWKList) {
			List<Object> iter = CastUtil.castList(Object.class, col);
			List<Object> list = new ArrayList<Object>(iter.size());
			
			for (Object next : iter) {
				Object to = UtilConverter.mapFromPepito(Object.class, next, context);
				list.add(to);
			}
			return list;

		} else if (col instanceof FWKVectorIF) {
			Object[] iter = ((FWKVectorIF) col).toArray();
			List<Object> list = new ArrayList<Object>(iter.length);
			
			for (Object next : iter) {
				Object to = UtilConverter.mapFromPepito(Object.class, next, context);
				list.add(to);
			}
			return list;
		} else {
			// Any other class is refused, and its toString is put in the message.
			throw new PropertyMappingException(col.getClass()
					+ " is not a supported type !");
		}

	}

	protected Object convertToPepito(Class type, Object value,
			MappingContext context) throws PropertyMappingException,
			BeanMappingException {
		if(value != null) {
			// The source becomes a Collection first; each element then passes through mapToPepito
			// before the container is built.
			Collection col = UtilConverter.convertToList(value);
			List<Object> list = new ArrayList<Object>();
			for(Object next : col) {
				Object obj = UtilConverter.mapToPepito(Object.class, next, context);
				list.add(obj);
			}
			return UtilConverter.convertListTo(type, list);
		}else {
			return null;
		}
	}
}
