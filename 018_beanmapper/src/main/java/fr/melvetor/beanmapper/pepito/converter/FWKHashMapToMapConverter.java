/*
 * Converts between plain java.util.Map values and the framework map type FWKHashMapIF, in either
 * direction. The direction depends on both the runtime class of the value and the requested target
 * type. Keys and values are converted one at a time through UtilConverter, so framework values
 * nested inside a map are translated too.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.beanmapper.CastUtil;
import fr.melvetor.pepito.fwk.collections.FWKHashMapIF;
import fr.melvetor.pepito.fwk.cs.ImplementationManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class FWKHashMapToMapConverter implements BeanConverter {

	private static final long serialVersionUID = -4319787768941148339L;

	@Override
	public Object convert(final Class type, final Object value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		if (value == null) {
			return null;
		} else if (value instanceof Map && FWKHashMapIF.class.isAssignableFrom(type)) {
			@SuppressWarnings("unchecked")
			final Map<Object, Object> map = CastUtil.castMap(Object.class, Object.class, value); 
			return convertToPepito(type, map, context);
		} else if (value instanceof FWKHashMapIF && Map.class.isAssignableFrom(type)) {
			return convertFromPepito(type, (FWKHashMapIF) value, context);
		} else {
			// Reached when the value class and the target type do not pair up, for example a Map
			// requested as a String; null never gets here because it was handled above.
			throw new BeanMappingException(getClass().getName() + " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	/**
	 * Builds a new HashMap and passes every key and value through UtilConverter.mapFromPepito with
	 * the caller's target type. If two keys convert to equal objects, the later entry overwrites
	 * the earlier one.
	 */
	protected Map convertFromPepito(final Class type, final FWKHashMapIF hashMap, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		final Map<Object, Object> list = new HashMap<Object, Object>();

		final Iterator iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			final java.util.Map.Entry next = (Entry) iter.next();
			final Object key = UtilConverter.mapFromPepito(type, next.getKey(), context);
			final Object val = UtilConverter.mapFromPepito(type, next.getValue(), context);
			list.put(key, val);
		}
		return list;
	}

	/**
	 * Gets an empty framework map from the current ImplementationManager implementation. It then
	 * fills that map with keys and values converted by UtilConverter.mapToPepito, using
	 * Object.class as the type hint.
	 */
	protected FWKHashMapIF convertToPepito(final Class type, final Map<Object, Object> value, final MappingContext context)
			throws PropertyMappingException, BeanMappingException {

		final FWKHashMapIF map = ImplementationManager.getImplementation().newHashMap();

		final Set<Entry<Object, Object>> set = value.entrySet();
		for (final Entry<Object, Object> entry : set) {
			final Object key = UtilConverter.mapToPepito(Object.class, entry.getKey(), context);
			final Object val = UtilConverter.mapToPepito(Object.class, entry.getValue(), context);
			map.put(key, val);
		}
		return map;
	}
}
