/*
 * Converts the business-object containers BOList, BOArray and BOVector to and from other
 * collection shapes, passing every element through the context's BeanMapper with the nested
 * context. The target type chooses the direction. Either way, the mapped elements are collected
 * into a list that UtilConverter.convertListTo turns into the requested container. A null source
 * yields null.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.bo.TBO;
import fr.melvetor.pepito.fwk.cs.relationship.BOArray;
import fr.melvetor.pepito.fwk.cs.relationship.BOList;
import fr.melvetor.pepito.fwk.cs.relationship.BOVector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class BOContainerConverter implements BeanConverter {

	private static final long serialVersionUID = 6008504173900807954L;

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
			// The source is first flattened into a list of already-mapped elements; only then is
			// the container of the target type built.
			List<Object> list = convertElements(col, context);
			return UtilConverter.convertListTo(type, list);
		} else {
			return null;
		}
	}

	private List<Object> convertElements(Object col, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		// The branches differ only in how elements are read: BOList is iterated directly, while
		// BOArray and BOVector are read through a snapshot array of values().
		if (col instanceof BOList) {
			BOList iter = (BOList) col;
			List<Object> list = new ArrayList<Object>(iter.size());
			BeanMapper mapper = context.getMapper();
			for (Object next : iter) {
				Object to = mapper.map(next, context.getContext());
				list.add(to);
			}
			return list;

		} else if (col instanceof BOArray) {

			Object[] iter = ((BOArray) col).values().toArray();
			List<Object> list = new ArrayList<Object>(iter.length);
			BeanMapper mapper = context.getMapper();
			for (Object next : iter) {
				Object to = mapper.map(next, context.getContext());
				list.add(to);
			}
			return list;

		} else if (col instanceof BOVector) {

			Object[] iter = ((BOVector) col).values().toArray();
			List<Object> list = new ArrayList<Object>(iter.length);
			BeanMapper mapper = context.getMapper();
			for (Object next : iter) {
				Object to = mapper.map(next, context.getContext());
				list.add(to);
			}
			return list;

		} else {
			// Any other container class is refused. The message uses Class.toString, so it reads
			// like "class a.B is not a supported type !".
			throw new PropertyMappingException(col.getClass()
					+ " is not a supported type !");
		}

	}

	protected Object convertToPepito(Class type, Object value,
			MappingContext context) throws PropertyMappingException,
			BeanMappingException {
		if (value != null) {
			// UtilConverter.convertToList first makes the non-Pepito source iterable, so arrays
			// and collections share the loop below.
			Collection col = UtilConverter.convertToList(value);
			List<Object> list = new ArrayList<Object>();
			BeanMapper mapper = context.getMapper();
			for (Object next : col) {
				// Each mapped element is cast to TBO, so a mapper result of another class throws
				// ClassCastException here.
				TBO tbo = (TBO) mapper.map(next, context.getContext());
				list.add(tbo);
			}
			return UtilConverter.convertListTo(type, list);
		} else {
			return null;
		}
	}
}
