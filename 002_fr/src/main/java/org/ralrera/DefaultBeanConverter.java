package org.ralrera;

import fr.melvetor.beanmapper.CastUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DefaultBeanConverter is a concrete implementation for the bean converter
 * interface. The method <code>convert</code> implements the way the value
 * should be set in the dest object.
 * {@link org.ralrera.BeanConverter#convert(Class, Object, MappingContext)}
 *
 *
 */
public class DefaultBeanConverter implements BeanConverter {

	private static final long serialVersionUID = 6703898334075090726L;


	public Object convert(Class<?> type, Object value, MappingContext context)
			throws BeanMappingException, PropertyMappingException {
		Object result = null;

		// A null source converts to null without consulting any mapper or the target type.
		if (value != null) {

			Class<?> srcType = value.getClass();

			// The choice is made on the runtime class of the value. For example, an ArrayList held
			// in a field declared as Object is still treated as a loop type.
			if (isLoopType(srcType)) {
				result = getTargetPropertyLoopType(type, value, srcType, context);
			} else {
				result = getTargetPropertyValue(context, type, srcType, value);
			}

		}
		return result;
	}

	/**
	 * This method returns the new instantiated object result of the convertion
	 * of the loop type (collection, array, etc..), it also will perform
	 * transformation on the elements of this collection
	 *  @param destType a <code>Class<?></code> object representing the class that
	 * targeted type for convertion
	 * @param srcPropertyValue an <code>Object</code> object to be converted
	 * @param srcPropertyType of type to be convert. It might be different from
	 * the object source type, If you pass we do not need to figure out it.
	 * @param context an <code>MappingContext</code> instance
	 * @return an <code>Object</code> the result of the transformation
	 * @throws PropertyMappingException When <code>BeanConverter</code> method fails to map the property
	 * @throws BeanMappingException When <code>BeanMapping</code> method fails
	 */
	protected Object getTargetPropertyLoopType(Class<?> destType, Object srcPropertyValue, Class<?> srcPropertyType,
			MappingContext context) throws PropertyMappingException, BeanMappingException {
		Object targetPropertyValue = null;

		try {
			// Only arrays and collections give a real length; any other loop type gives -1.
			int length = getLoopTypeLength(srcPropertyValue);

			if (!isLoopType(destType)) {
				throw new PropertyMappingException("can't map loop type [" + srcPropertyType
						+ "] to non-loop type [" + destType + "]");
			} else if (destType.isArray()) {
				Class<?> singularType = destType.getComponentType();
				targetPropertyValue = Array.newInstance(singularType, length);
			} else if (destType.isInterface()) {

				// Interface targets get a concrete type. List becomes ArrayList, Set becomes
				// HashSet, and Map becomes HashMap. Any other loop interface, such as Collection,
				// becomes an ArrayList.
				if (List.class.isAssignableFrom(destType)) {
					targetPropertyValue = ArrayList.class.newInstance();
				} else if (Set.class.isAssignableFrom(destType)) {
					targetPropertyValue = new HashSet<Object>();
				} else if (Map.class.isAssignableFrom(destType)) {
					targetPropertyValue = new HashMap<Object, Object>();
				} else { // otherwise we'll just force a list
					targetPropertyValue = ArrayList.class.newInstance();
				}
			} else {
				// A concrete target class needs an accessible no-arg constructor. Reflection
				// failures are rethrown below as PropertyMappingException.
				targetPropertyValue = destType.newInstance();
			}

			if (srcPropertyType.isArray()) {
				for (int i = 0; i < length; i++) {
					Object srcElement = Array.get(srcPropertyValue, i);
					Object targetPropertyElement = null;
					if (srcElement != null) {
						// Each element is converted with its own runtime class as the target type.
						// An element with no BeanMapping is therefore copied unchanged, and a null
						// element stays null.
						targetPropertyElement = getTargetPropertyValue(context, srcElement.getClass(), srcElement
								.getClass(), srcElement);
					}

					if (destType.isArray()) {
						Array.set(targetPropertyValue, i, targetPropertyElement);
					} else if (Collection.class.isAssignableFrom(destType)) {
						// We know that if destType is a collection, then
						// targetPropertyValue has been instantiated from the test
						// above
						CastUtil.castCollection(Object.class, targetPropertyValue).add(targetPropertyElement);
					}
				}

			} else if (Collection.class.isAssignableFrom(srcPropertyType)) {
				Collection<?> collection = (Collection<?>) srcPropertyValue;
				int i = 0;

				// Add each element of the collection to the array
				for (Iterator<?> iterator = collection.iterator(); iterator.hasNext(); i++) {
					Object srcElement = iterator.next();
					Object targetPropertyElement = null;
					if (srcElement != null) {
						targetPropertyElement = getTargetPropertyValue(context, srcElement.getClass(), srcElement
								.getClass(), srcElement);
					}

					if (destType.isArray()) {
						Array.set(targetPropertyValue, i, targetPropertyElement);
					} else if (Collection.class.isAssignableFrom(destType)) {
						// We know that if destType is a collection, then
						// targetPropertyValue has been instantiated from the test
						// above
						CastUtil.castCollection(Object.class, targetPropertyValue).add(targetPropertyElement);
					}
				}

			} else if (Map.class.isAssignableFrom(srcPropertyType)) {
				Map<?, ?> srcMap = (Map<?, ?>) srcPropertyValue;

				// Map sources are copied only into Map targets; any other target type fails.
				if (Map.class.isAssignableFrom(targetPropertyValue.getClass())) {
					Map<Object, Object> targetMap = CastUtil.castMap(Object.class, Object.class, targetPropertyValue);

					for (Iterator<?> iterator = srcMap.keySet().iterator(); iterator.hasNext();) {
						// Add to the dest map the transformed key and values
						// from the orig map
						Object srcKey = iterator.next();
						Object destKey = getTargetPropertyValue(context, srcKey.getClass(), srcKey.getClass(),
								srcKey);

						Object srcValue = srcMap.get(srcKey);
						Object targetPropertyElement = null;
						if (srcValue != null) {
							Class<?> srcType = srcValue.getClass();
							targetPropertyElement = getTargetPropertyValue(context, srcType, srcType, srcValue);
						}

						// If two source keys convert to equal target keys, the later put
						// overwrites the earlier one. The order follows the source keySet
						// iteration.
						targetMap.put(destKey, targetPropertyElement);
					}
				} else {
					throw new PropertyMappingException("The type [" + srcPropertyType
							+ "] could not be mapped to the type [" + targetPropertyValue.getClass()
							+ "] because it does not implement the map interface");
				}

			} else if ((srcPropertyValue instanceof Iterator || srcPropertyValue instanceof Enumeration)
					&& Collection.class.isAssignableFrom(destType)) {
				Iterator<?> iterator = srcPropertyValue instanceof Iterator ? (Iterator<?>) srcPropertyValue
						: Collections.list((Enumeration<?>) srcPropertyValue).iterator();

				// Add each remaining element of the source to the collection
				while (iterator.hasNext()) {
					Object srcElement = iterator.next();
					Object targetPropertyElement = null;
					if (srcElement != null) {
						targetPropertyElement = getTargetPropertyValue(context, srcElement.getClass(), srcElement
								.getClass(), srcElement);
					}
					CastUtil.castCollection(Object.class, targetPropertyValue).add(targetPropertyElement);
				}
			}

			return targetPropertyValue;

		} catch (IllegalAccessException e) {
			throw new PropertyMappingException(e);
		} catch (InstantiationException e) {
			throw new PropertyMappingException(e);
		}
	}

	/**
	 * This method returns the length of a loop type: the size of an array or
	 * a collection, otherwise -1.
	 *
	 * @param obj an object which we desire to get the loop type length
	 * @return int
	 */
	protected int getLoopTypeLength(Object obj) {
		int length = -1;
		Class<?> type = obj.getClass();

		if (type.isArray()) {
			length = Array.getLength(obj);
		} else if (Collection.class.isAssignableFrom(type)) {
			Collection<?> collection = (Collection<?>) obj;
			length = collection.size();
		}
		return length;
	}

	/**
	 * @param context The mapping context
	 * @param destType The target object type
	 * @param srcType The source object type
	 * @param srcValue The source instance to retrieve the property
	 * @return Object the source bean for the property
	 * @throws BeanMappingException When the bean can not be transformed for desired reason
	 */
	protected Object getTargetPropertyValue(MappingContext context, Class<?> destType, Class<?> srcType,
			Object srcValue) throws BeanMappingException {

		Object targetValue = null;
		BeanMapper mapper = getMapper(context);
		BeanMapping beanMapping = mapper.getBeanMapping(srcType);

		// A registered BeanMapping takes precedence over plain assignment, even when the types are
		// already assignable.
		if (beanMapping != null) {
			targetValue = mapper.map(srcValue, context.getContext());
		} else if (isAssignable(srcType, destType)) {
			targetValue = srcValue;
		} else {

			Object root = context.peekSourceObject();
			throw new BeanMappingException("Type [" + srcType + "] is not assignable to type [" + destType + "]  in "
					+ root.getClass() + "!");
		}
		return targetValue;
	}

	/**
	 * @return Manages the context to retrieve the right <code>BeanMapper</code>
	 */
	protected BeanMapper getMapper(MappingContext context){
		// The top of the property stack is never empty on a fresh context, because MappingContext
		// pushes a blank PropertyMapping whose mapperName is null.
		PropertyMapping mapping = context.peekPropertyMapping();
		String mapperName = mapping.getMapperName();
		if (mapperName == null) {

			return context.getMapper();
		} else {

			return context.getContainer().getBeanMapper(mapperName);
		}
	}

	/**
	 * @param srcType a class representing the source type
	 * @param targetType a class representing the target type
	 * @return If both classes are compatible
	 */
	protected static boolean isAssignable(Class<?> srcType, Class<?> targetType) {

		// Boxed types match primitives through their TYPE field. For example, Integer to int gives
		// Integer.TYPE == int.class, which is true. Long to int gives long, which is false. String
		// to int has no TYPE field, so the result is false.
		if (targetType.isAssignableFrom(srcType)) {
			return true;
		}

		if (targetType.isPrimitive()) {
			try {
				Field field = srcType.getField("TYPE");
				if (!targetType.equals(field.get(null))) {
					return false;
				}
			} catch (NoSuchFieldException e) {
				return false;
			} catch (IllegalAccessException e) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method returns true if an instance of the specified class represents
	 * something other than a simple object instance. This allows us to treat
	 * collections and arrays more like primitive objects.
	 *
	 * @param clazz an <code>Class<?></code> instance
	 * @return true if an instance of the specified class represents
	 * something else the a simple object instance
	 */
	protected static boolean isLoopType(Class<?> clazz) {
		// Enumeration and Iterator count as loop types here as well as arrays, maps and
		// collections.
		if (clazz == null) return false;
		return clazz.isArray() || Map.class.isAssignableFrom(clazz) || Collection.class.isAssignableFrom(clazz)
				|| Enumeration.class.isAssignableFrom(clazz) || Iterator.class.isAssignableFrom(clazz);
	}
}
