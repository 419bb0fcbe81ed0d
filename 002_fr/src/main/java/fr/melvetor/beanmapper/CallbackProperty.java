package fr.melvetor.beanmapper;

import org.ralrera.MappingContext;

/**
 * Interface used to define a callback that will be called after a property is processed. The instance of this object
 * that is set on a PropertyMapping object will be called just after a call to {@link
 * org.ralrera.PropertyMapper#mapProperty(Object, String, Object, String, MappingContext, org.ralrera.BeanConverter)} is performed. By
 * giving a certain level of control in the way properties are handled, the callback leads to an excellent flexibility
 * in cases of transformation between the source and target objects.<br>
 */
public interface CallbackProperty {

	/**
	 * Post mapping method. This method is called after a PropertyMapper execution.
	 * @param sourceObject Source Object that contains the property being mapped.
	 * @param srcProperty The property inside the source object.
	 * @param targetObject Target Object that will contains the mapped property.
	 * @param targetProperty The property inside the target object.
	 * @param context The context of the call. The objects contained in this class can be directly used, i.e., you can
	 *            get the BeanMapper, the BeanConverter and the ReflectionUtil.
	 * @see MappingContext
	 */
	void postMapping(Object sourceObject, String srcProperty, Object targetObject, String targetProperty, MappingContext context);
}
