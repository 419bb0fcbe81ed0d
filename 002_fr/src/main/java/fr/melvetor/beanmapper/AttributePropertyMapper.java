package fr.melvetor.beanmapper;

import fr.melvetor.beanmapper.util.ReflectionUtil;

import java.util.StringTokenizer;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMapper;
import org.ralrera.PropertyMappingException;
import org.ralrera.configurator.Configurator;
import org.ralrera.creator.BeanCreator;

/**
 * Property mapper for attribute like 'suppliers.id'.
 */
public class AttributePropertyMapper implements PropertyMapper {

	private static final long serialVersionUID = -8052298583435492936L;

	/**
	 * Object containing a property name for a specific object instance.
	 */
	private static final class PropertyDefintion {

		private Object instance;

		private String property;

		/**
		 * Returns the Object instance associated with the current property name.
		 * @return The object instance.
		 */
		public Object getInstance() {
			return instance;
		}

		/**
		 * Set the object instance.
		 * @param instance The object instance.
		 */
		public void setInstance(Object instance) {
			this.instance = instance;
		}

		/**
		 * Returns the name of the property.
		 * @return The name of the property.
		 */
		public String getProperty() {
			return property;
		}

		/**
		 * Set the property name of the object instance.
		 * @param property The property name;
		 */
		public void setProperty(String property) {
			this.property = property;
		}

		/**
		 * Returns the current object instance type.
		 * @return The object instance type.
		 */
		public Class<?> getType() {
			// Requires the instance to be set first; it is the runtime class, so a subclass
			// instance may expose properties the declared type does not.
			return getInstance().getClass();
		}

	}

	/**
	 * Reads the source value, resolves the target path down to the object that owns its last
	 * segment, then converts the value to that segment's declared type before writing it. A
	 * missing field is rethrown as a PropertyMappingException naming the mapper.
	 */
	public void mapProperty(Object srcObject, String srcProperty,
			Object targetObject, String targetProperty,
			MappingContext context, BeanConverter converter)
			throws PropertyMappingException, BeanMappingException {
		Configurator mapperConf = context.getMapper().getConfigurator();
		try {
			ReflectionUtil readUtil = mapperConf.getReadReflectionUtil();
			Object srcPropertyValue = readUtil.getValue(srcObject, srcProperty);

			PropertyDefintion def = prepareTarget(targetObject, targetProperty, context);

			ReflectionUtil writeUtil = mapperConf.getWriteReflectionUtil();
			// The type is taken from the class of the owning instance, so for 'suppliers.id' it is
			// the type of 'id' on the object held in 'suppliers', not on the target itself.
			Class<?> lastPropertyType = writeUtil.getPropertyType(def.getType(), def.getProperty());

			Object targetPropertyValue = converter.convert(lastPropertyType, srcPropertyValue, context);
			writeUtil.setValue(def.getInstance(), def.getProperty(), targetPropertyValue);
		}
		catch (NoSuchFieldException e) {
			BeanMapper mapper = context.getMapper();
			throw new PropertyMappingException("Invalid mapping definition for mapper named: " + mapper.getName(), e);
		}
	}

	/**
	 * Initialize the property definition.
	 * @param targetObject The target object.
	 * @param targetProperty The target attribute like 'suppliers.id'.
	 * @param context The mapping context.
	 * @return The property definition for the current mapping.
	 */
	private PropertyDefintion prepareTarget(Object targetObject, String targetProperty, MappingContext context) throws NoSuchFieldException {
		// For 'suppliers.id' the result holds the object found in 'suppliers' and the property
		// 'id'. A name without a dot keeps the target and the name unchanged.
		PropertyDefintion def = new PropertyDefintion();

		if (targetProperty.lastIndexOf(".") != -1) {
			ReflectionUtil writeUtil = context.getMapper().getConfigurator().getWriteReflectionUtil();

			// On procede à un split de l'attribut
			StringTokenizer tokenizer = new StringTokenizer(targetProperty, ".");
			Object newObject = targetObject;

			// StringTokenizer drops empty tokens, so 'a..b' and '.a.b' both resolve as 'a.b'.
			while (tokenizer.hasMoreTokens()) {
				// On a besoin d'un pointeur d'objet
				def.setInstance(newObject);

				def.setProperty(tokenizer.nextToken());

				newObject = writeUtil.getValue(def.getInstance(), def.getProperty());
				// Only intermediate segments are created when null. The value read for the last
				// segment is discarded because the converted source value replaces it.
				if (newObject == null && tokenizer.hasMoreElements()) {
					try {
						// On instancie l'objet si necessaire en fonction du type de la propriete
						newObject = instantiateObject(context, def.getProperty(), def.getInstance());
					}
					catch (InstantiationException e) {
						throw new PropertyMappingException("Unable to instantiate property  " + def.getProperty() + " in object " + def.getType(), e);
					}
					catch (IllegalAccessException e) {
						throw new PropertyMappingException("IllegalAccess when trying to instantiate object reference by property " + def.getProperty() + " in object " + def.getType(), e);
					}
				}
			}
		}
		else {
			def.setProperty(targetProperty);
			def.setInstance(targetObject);
		}

		return def;
	}

	/**
	 * Instanciate de target object.
	 * @param context The mapping context.
	 * @param property The name of the property.
	 * @param targetObject The current object to process.
	 * @return The newly created object.
	 * @throws InstantiationException Can't instantiate the object.
	 * @throws IllegalAccessException Access error.
	 * @throws BeanMappingException Can't find a bean mapping or an appropriate bean creator for the target class.
	 * @throws PropertyMappingException If the property is not a field of the target object.
	 */
	private Object instantiateObject(MappingContext context, String property, Object targetObject) throws InstantiationException, IllegalAccessException, BeanMappingException, PropertyMappingException {
		// The new bean is stored on its owner before being returned, so the next path segment
		// continues from an object already attached to the target. A creator registered on the
		// mapper for the property type takes precedence over the configurator's default one.
		BeanMapper mapper = context.getMapper();
		Configurator config = mapper.getConfigurator();
		ReflectionUtil writeUtil = config.getWriteReflectionUtil();
		try {
			Class<?> lastPropertyType = writeUtil.getPropertyType(targetObject.getClass(), property);

			// Instentiate the target object
			BeanCreator creator = mapper.getTargetCreator(lastPropertyType);
			if (creator == null) {
				creator = config.getBeanCreator();
			}
			Object targetPropertyValue = creator.createBean(lastPropertyType, context);
			writeUtil.setValue(targetObject, property, targetPropertyValue);
			return targetPropertyValue;
		}
		catch (NoSuchFieldException e) {
			throw new PropertyMappingException("Unable to instantiate class " + targetObject.getClass(), e);
		}
	}
}
