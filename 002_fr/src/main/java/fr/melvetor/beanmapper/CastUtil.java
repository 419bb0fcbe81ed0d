package fr.melvetor.beanmapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Utility that provide several method to cast various object from java object to parameterized generic java object.
 */
public class CastUtil {

	/**
	 * Cast an java.lang.Object to a generic Collection<T>.
	 * @param clazz The class of the objects contained in the collection.
	 * @param obj The object to cast to a Collection<T>.
	 * @return A generic generic Collection<T>.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Collection<T> castCollection(Class<T> clazz, Object obj) {
		// The class arguments only fix the generic type. Only the outer type is checked, so wrong
		// elements fail later where they are used. A null argument returns null.
		return (Collection<T>) Collection.class.cast(obj);
	}

	/**
	 * Cast an java.lang.Object to a generic List<T>.
	 * @param clazz The class of the objects contained in the list.
	 * @param obj The object to cast to a List<T>.
	 * @return A generic generic List<T>.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> castList(Class<T> clazz, Object obj) {
		return (List<T>) List.class.cast(obj);
	}

	/**
	 * Cast an java.lang.Object to a generic Map<T, K>.
	 * @param keyClass The class of the keys contained in the map.
	 * @param valueClass The class of the values contained in the map.
	 * @param obj The object to cast to a Map<T, K>.
	 * @return A generic generic Map<T, K>.
	 */
	@SuppressWarnings("unchecked")
	public static <T, K> Map<T, K> castMap(Class<T> keyClass, Class<K> valueClass, Object obj) {
		return (Map<T, K>) Map.class.cast(obj);
	}
}
