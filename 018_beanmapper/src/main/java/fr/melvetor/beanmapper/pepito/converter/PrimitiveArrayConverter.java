/*
 * Converts between the framework's primitive arrays and vectors and ordinary Java collections or
 * arrays. Going from the framework, each primitive is boxed into a List in order, and
 * UtilConverter.convertListTo then shapes that list into the requested type. Going to the
 * framework, the value is first turned into a collection by UtilConverter.convertToList, copied
 * into a list and handed to the same convertListTo. The elements themselves are never mapped
 * individually.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.pepito.fwk.collections.FWKBooleanArray;
import fr.melvetor.pepito.fwk.collections.FWKByteArray;
import fr.melvetor.pepito.fwk.collections.FWKByteVector;
import fr.melvetor.pepito.fwk.collections.FWKCharArray;
import fr.melvetor.pepito.fwk.collections.FWKCharVector;
import fr.melvetor.pepito.fwk.collections.FWKDoubleArray;
import fr.melvetor.pepito.fwk.collections.FWKDoubleVector;
import fr.melvetor.pepito.fwk.collections.FWKFloatArray;
import fr.melvetor.pepito.fwk.collections.FWKFloatVector;
import fr.melvetor.pepito.fwk.collections.FWKIntArray;
import fr.melvetor.pepito.fwk.collections.FWKIntVector;
import fr.melvetor.pepito.fwk.collections.FWKLongArray;
import fr.melvetor.pepito.fwk.collections.FWKLongVector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class PrimitiveArrayConverter implements BeanConverter {

	private static final long serialVersionUID = -4282951100549778479L;

	public Object convert(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		// The direction is decided by the target type, not by the value: a framework target means
		// the value is being converted into the framework.
		if (UtilConverter.isPepitoType(type)) {
			return convertToPepito(type, value, context);
		} else {
			return convertFromPepito(type, value, context);
		}
	}

	/**
	 * Null stays null. Otherwise the source is unpacked into a list of boxed values, which
	 * UtilConverter.convertListTo turns into the requested type.
	 */
	protected Object convertFromPepito(final Class type, final Object col, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		if (col != null) {
			final List<Object> list = convertElements(col, context);
			return UtilConverter.convertListTo(type, list);
		} else {
			return null;
		}
	}

	/**
	 * Tries each of the thirteen supported framework array and vector classes in turn. The
	 * matching source's elements() array is boxed element by element into a list presized to its
	 * length, keeping the element order. For example, an FWKIntArray holding 3 and 7 yields a list
	 * of Integer 3 and Integer 7, and an empty source yields an empty list.
	 */
	private List<Object> convertElements(final Object col, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		if (col instanceof FWKBooleanArray) {
			final boolean[] value = ((FWKBooleanArray) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final boolean next : value) {
				list.add(Boolean.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKByteArray) {
			final byte[] value = ((FWKByteArray) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final byte next : value) {
				list.add(Byte.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKByteVector) {
			// Vector classes are read exactly like their array counterparts, through elements().
			final byte[] value = ((FWKByteVector) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final byte next : value) {
				list.add(Byte.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKCharArray) {
			final char[] value = ((FWKCharArray) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final char next : value) {
				list.add(Character.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKCharVector) {
			final char[] value = ((FWKCharVector) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final char next : value) {
				list.add(Character.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKDoubleArray) {
			final double[] value = ((FWKDoubleArray) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final double next : value) {
				list.add(Double.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKDoubleVector) {
			final double[] value = ((FWKDoubleVector) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final double next : value) {
				list.add(Double.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKFloatArray) {
			final float[] value = ((FWKFloatArray) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final float next : value) {
				list.add(Float.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKFloatVector) {
			final float[] value = ((FWKFloatVector) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final float next : value) {
				list.add(Float.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKIntArray) {
			final int[] value = ((FWKIntArray) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final int next : value) {
				list.add(Integer.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKIntVector) {
			final int[] value = ((FWKIntVector) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final int next : value) {
				list.add(Integer.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKLongArray) {
			final long[] value = ((FWKLongArray) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final long next : value) {
				list.add(Long.valueOf(next));
			}
			return list;
		} else if (col instanceof FWKLongVector) {
			final long[] value = ((FWKLongVector) col).elements();
			final List<Object> list = new ArrayList<Object>(value.length);
			for (final long next : value) {
				list.add(Long.valueOf(next));
			}
			return list;
		}

		// Reached only when no branch matched; the message names the class of the unsupported
		// source.
		throw new PropertyMappingException(col.getClass() + " is not a supported type !");
	}

	/**
	 * Null stays null. Otherwise UtilConverter.convertToList supplies the elements, which are
	 * copied in iteration order into a new list before convertListTo builds the framework object.
	 */
	protected Object convertToPepito(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		if (value != null) {
			final Collection col = UtilConverter.convertToList(value);
			final List<Object> list = new ArrayList<Object>();
			for (final Object next : col) {
				list.add(next);
			}

			return UtilConverter.convertListTo(type, list);
		} else {
			return null;
		}
	}

}
