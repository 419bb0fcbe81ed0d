package org.ralrera;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.ralrera.creator.BeanCreator;
import org.ralrera.creator.DefaultBeanCreator;

/**
 * A <code>BeanMapping</code> is an object which contains all mapping
 * information necessary to convert one instance of a class to an instance
 * of another class. For this instance, the destBean is the instance targeted for 
 * update according to the sourceBean and the relating BeaMapper.
 * 
 
 * @see org.ralrera.PropertyMapping
 */
public class BeanMapping implements Serializable {

	private static final long serialVersionUID = 4913990665711851293L;

	/** Hold the source bean class */
	private Class<?> sourceClass;
	/** Hold the target bean class */
	private Class<?> targetClass;

	private BeanCreator beanCreator;

	private boolean inheritance;

	private boolean overrides;

	private List<String> excludes = new ArrayList<String>();

	private boolean errorOnUnMappedProperty;

	/**
	 * A List of PropertyMapping objects. The details for each object is used
	 * to detail how the conversion of the property of the src bean should be 
	 * implemented.
	 */
	private List<PropertyMapping> propertyMappings = new ArrayList<PropertyMapping>();

	/**
	 * Default constructor, using a <code>DefaultBeanCreator</code>.
	 */
	public BeanMapping() {
		// Every new mapping starts with a DefaultBeanCreator, so getBeanCreator is non-null unless
		// null is set explicitly.
		setBeanCreator(new DefaultBeanCreator());
	}

	/**
	 * @return Returns the sourceClass.
	 */
	public Class<?> getSourceClass() {
		return sourceClass;
	}

	/**
	 * @param sourceClass
	 *            The sourceClass to set.
	 */
	public void setSourceClass(Class<?> sourceClass) {
		this.sourceClass = sourceClass;
	}

	/**
	 * Used to create new destBean instances.
	 * 
	 * @return Returns the destClass.
	 */
	public Class<?> getTargetClass() {
		return targetClass;
	}

	/**
	 * Used to create new destBean instances.
	 * 
	 * @param destClass
	 *            The destClass to set.
	 */
	public void setTargetClass(Class<?> destClass) {
		this.targetClass = destClass;
	}

	/**
	 * @return Returns the checker.
	 */
	public BeanCreator getBeanCreator() {
		return beanCreator;
	}

	/**
	 * @param checker
	 *            The checker to set.
	 */
	public void setBeanCreator(BeanCreator checker) {
		this.beanCreator = checker;
	}

	/**
	 * Each PropertyMapping object contains details necessary for the bean mapper
	 * to map a single property from the
	 * source bean to the destBean. 
	 * 
	 * @return Returns the propertyMappings.
	 */
	public List<PropertyMapping> getPropertyMappings() {
		// This is the live list, not a copy. Adding to it or clearing it changes this mapping
		// directly.
		return propertyMappings;
	}

	/**
	 * Returns the correct PropertyMapping for a property in the current BeanMapping.
	 * 
	 * @param property the source property name
	 * @return the matching PropertyMapping, or null if none
	 */
	public PropertyMapping getPropertyMapping(String property) {
		// This is a linear scan in list order. If two entries share a srcProperty, the first one
		// wins. A null argument matches nothing, so the method returns null.
		List<PropertyMapping> propertyMappings = this.getPropertyMappings();
		for (PropertyMapping propertyMapping : propertyMappings) {
			// equals is called on the stored name, so every stored PropertyMapping needs a
			// non-null srcProperty.
			if (propertyMapping.getSrcProperty().equals(property)) {
				return propertyMapping;
			}
		}
		return null;
	}

	/**
	 * @param propertyMappings
	 *            The propertyMappings to set.
	 */
	public void setPropertyMappings(List<PropertyMapping> propertyMappings) {
		// The given list is stored by reference. Later addPropertyMapping calls append to that
		// caller's list.
		this.propertyMappings = propertyMappings;
	}

	/**
	 * Adds a single property mapping to the list of property mappings
	 * necessary to map the source bean to dest bean.
	 * 
	 * @param mapping The PropertyMapping object to add to the list
	 */
	public void addPropertyMapping(PropertyMapping mapping) {
		propertyMappings.add(mapping);
	}

	/**
	 * @return Returns true if all properties are mapped or an exception is thrown (default is false); (see {@link BeanMapper#map(Object)})
	 */
	public boolean isErrorOnUnMappedProperty() {
		return errorOnUnMappedProperty;
	}

	/**
	 * @param errorOnUnMappedProperty true If all properties are mapped
	 */
	public void setErrorOnUnMappedProperty(boolean errorOnUnMappedProperty) {
		this.errorOnUnMappedProperty = errorOnUnMappedProperty;
	}

	/**
	 * @return true to check the inheritance 
	 */
	public boolean isInheritance() {
		return inheritance;
	}

	/**
	 * @param value specify that the inheritance should be checked (value is true) or not
	 */
	public void setInheritance(boolean value) {
		this.inheritance = value;
	}

	/**
	 * @return Returns the list of properties to exclude.
	 * 
	 */
	public List<String> getExcludes() {
		// This is the live list. Callers add exclusions to it directly.
		return excludes;
	}

	/**
	 * @param excludes
	 *            The list of properties to exclude.
	 */
	public void setExcludes(List<String> excludes) {
		this.excludes = excludes;
	}

	@Override
	public String toString() {
		String dump = "Mapping source=\"{0}\"  target=\"{1}\"\n{2}\n{3}";
		String mappings = "";
		for (PropertyMapping entry : propertyMappings) {
			mappings += entry + "\n";
		}
		// After formatting, each newline is followed by a tab. This indents the creator and the
		// nested property mappings, and each of those already ends its lines with "\n".
		return MessageFormat.format(dump, new Object[] { getSourceClass(), getTargetClass(), getBeanCreator(), mappings })
				.replaceAll("\n", "\n\t");
	}

	public boolean isOverrides() {
		return overrides;
	}

	public void setOverrides(boolean overrides) {
		this.overrides = overrides;
	}

}
