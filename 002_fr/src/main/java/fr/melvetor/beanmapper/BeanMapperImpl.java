package fr.melvetor.beanmapper;

import fr.melvetor.beanmapper.config.BeanMappingsLoader;
import fr.melvetor.beanmapper.config.XMLMappingContent;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMapping;
import org.ralrera.BeanMappingException;
import org.ralrera.CustomizableContext;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMapper;
import org.ralrera.PropertyMapping;
import org.ralrera.configurator.Configurator;
import org.ralrera.configurator.DefaultConfigurator;
import org.ralrera.creator.BeanCreator;
import org.xml.sax.InputSource;

/**
 * The BeanMapper class allow you to map two beans together using a BeanMapping object. This is the central point of the
 * JavaBeanMapper library. There is a many-to-one relationship between BeanMapping objects and BeanMapper, i.e. a
 * BeanMapper contains 0..x BeanMapping objects that describe a mapping between a source and a target object.
 */
public class BeanMapperImpl implements BeanMapper, Serializable {

	/**
	 * Changing this value stops previously serialized mappers from being deserialized.
	 */
	private static final long serialVersionUID = -5370557333219368492L;

	/**
	 * Map containing the bean mapping between Class source and BeanMapping object.
	 */
	private Map<Class<?>, BeanMapping> beanMappings = new HashMap<Class<?>, BeanMapping>();

	/**
	 * Map containing the source implementation and its associated interface.
	 */
	private Map<Class<?>, Class<?>> sourceInterfaces  = new HashMap<Class<?>, Class<?>>();

	/**
	 * Map containing the target interface and its associated creator.
	 */
	private Map<Class<?>, BeanCreator> targetCreators = new HashMap<Class<?>, BeanCreator>();

	/**
	 * Map containing the target interface and its associated implementation.
	 */
	private Map<Class<?>, Class<?>> targetInterfaces = new HashMap<Class<?>, Class<?>>();

	/**
	 * Configuration of the mapper.
	 */
	private Configurator configurator;

	/**
	 * The name of the mapper.
	 */
	private String name;

	/**
	 * Should the mapper stop on failure ?
	 */
	private boolean stopInFailure = true;

	/**
	 * Specific properties for the current mapper.
	 */
	private Properties properties;

	/**
	 * Container of the mapper.
	 */
	private BeanMappersContainer container;

	/**
	 * If this mapper inherits of an another mapper this attribute contains an instance of the parent Bean mpper.
	 */
	private BeanMapper parentMapper;

	private static final Logger log = Logger.getLogger(BeanMapperImpl.class.getName());

	/**
	 * Create a new BeanMapper.
	 */
	public BeanMapperImpl() {

	}

	/**
	 * Create a new BeanMapper with the provided parent BeanMapper.
	 * @param parentMapper The parent BeanMapper.
	 */
	public BeanMapperImpl(BeanMapper parentMapper) {
		// The parent is consulted whenever this mapper has no mapping for a source class.
		this.parentMapper = parentMapper;
	}

	/**
	 * The name of this BeanMapper.
	 * @return The name of the BeanMapper.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set a new name for the BeanMapper.
	 * @param name The new name of this mapper.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Add one or more BeanMapping to this mapper, from an xml inputSource.
	 * @param inputSource A SAX InputSource (an entity) that contains xml BeanMappings.
	 * @param description A description entity for the mapper.
	 * @throws BeanMappingException Can't register the bean mappings.
	 */
	public void registerBeanMappings(InputSource inputSource, String description) throws BeanMappingException {
		// Mappings are registered before this file's interfaces and creators. Their duplicate
		// checks therefore only see source interfaces registered by earlier calls.
		BeanMappingsLoader loader = new BeanMappingsLoader();
		loader.setStopOnFailure(isStopInFailure());
		XMLMappingContent content = loader.load(inputSource, getConfigurator(), description);

		List<BeanMapping> newBeanMappings = content.getMappings();
		registerBeanMappings(newBeanMappings);

		// Add source and target interfaces
		addSourceInterfaces(content.getSourceInterfaces());
		addTargetInterfaces(content.getTargetInterfaces());
		addTargetCreators(content.getTargetCreators());
	}

	/**
	 * Add one or more BeanMapping to this mapper, from a list of BeanMapping.
	 * @param newBeanMappings List of bean mapping.
	 * @throws BeanMappingException Can't register the bean mappings.
	 */
	public void registerBeanMappings(List<BeanMapping> newBeanMappings) throws BeanMappingException {
		// Each mapping is added, then, if it declares inheritance, completed from the closest
		// registered superclass mapping. The superclass lookup happens now, so a superclass
		// mapping must be registered earlier, in this list or before, to be inherited.
		for (BeanMapping beanMapping : newBeanMappings) {
			Class<?> srcClass = beanMapping.getSourceClass();
			// With stop-on-failure off, a mapping without a source class ends the whole
			// registration and the rest of the list is not added.
			if (srcClass == null && !isStopInFailure()) {
				return;
			}
			addBeanMapping(beanMapping);

			// Recupere le Bean Mapping de la classe parente pour les mappings par heritage
			BeanMapping superMapping = null;
			Class<?> superClass = srcClass.getSuperclass();
			if (superClass != null && !superClass.equals(Object.class) && beanMapping.isInheritance()) {
				do {
					// On remonte dans l'arbre d'heritage jusqu'au premier bean mapping trouvé
					superMapping = getBeanMapping(superClass);
					if (superMapping == null) {
						superClass = superClass.getSuperclass();
					}
				}
				while (superMapping == null && superClass != null && !superClass.equals(Object.class));

				if (superMapping != null) {
					// Recopie les mappings de la classe parente
					appendPropertyMappingsFrom(srcClass, superClass, false);

					// Exclusions are applied from the found superclass up to, but not including,
					// Object. Example: for C extends B extends A with a mapping on B, the property
					// mappings come from B, and the exclusions come from both B and A.
					do {
						// On supprime les proprietes exclues par les classes parentes
						removeExcludedProperties(srcClass, superClass);
						superClass = superClass.getSuperclass();
					}
					while (superClass != null && !superClass.equals(Object.class));
				}
			}
		}
	}

	/**
	 * Add source interface to the list of interfaces. This allow the processing of interface during the mapping process.
	 * @param interfaces The map containing the interfaces to add to the container.
	 */
	public void addSourceInterfaces(Map<Class<?>, Class<?>> interfaces) {
		for (Map.Entry<Class<?>, Class<?>> entry : interfaces.entrySet()) {
			addSourceInterface(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Add target interface to the list of interfaces. This allow the processing of interface during the mapping process.
	 * @param interfaces The map containing the interfaces to add to the container.
	 */
	public void addTargetInterfaces(Map<Class<?>, Class<?>> interfaces) {
		for (Map.Entry<Class<?>, Class<?>> entry : interfaces.entrySet()) {
			addTargetInterface(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Add target creators to the list of interfaces. This allow the processing of interface during the mapping process.
	 * @param interfaces They map containing the interfaces to add to the container.
	 */
	public void addTargetCreators(Map<Class<?>, BeanCreator> interfaces) {
		for (Map.Entry<Class<?>, BeanCreator> entry : interfaces.entrySet()) {
			addTargetCreator(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Append the property mappings from a super class mapping to the corresponding class mapping.
	 * @param srcClass The source class to which we want to append the property mappings from the super class.
	 * @param targetClass The parent class.
	 * @param overwrite Should we overwrite mappings that already exists ?
	 */
	protected void appendPropertyMappingsFrom(Class<?> srcClass, Class<?> targetClass, boolean overwrite) {
		BeanMapping beanMapping = getBeanMapping(srcClass);
		BeanMapping targetBeanMapping = getBeanMapping(targetClass);

		if (targetBeanMapping == null) return;

		List<PropertyMapping> targetMappings = targetBeanMapping.getPropertyMappings();
		for (PropertyMapping superPropertyMapping : targetMappings) {
			String propertyName = superPropertyMapping.getSrcProperty();
			PropertyMapping srcPropertyMapping = getMapping(srcClass, propertyName);

			// A subclass mapping of the same source property blocks the copy unless it is a
			// default property mapping.
			if (!overwrite && srcPropertyMapping != null && (!srcPropertyMapping.isDefaultProperty() || superPropertyMapping == null)) {
				continue;
			}
			beanMapping.addPropertyMapping(superPropertyMapping);
		}
	}

	/**
	 * Remove the property mappings excluded by a super class mapping from the corresponding class mapping.
	 * @param srcClass The source class from which we want to remove the property mappings excluded by the super class.
	 * @param targetClass The parent class.
	 */
	protected void removeExcludedProperties(Class<?> srcClass, Class<?> targetClass) {
		BeanMapping beanMapping = getBeanMapping(srcClass);
		BeanMapping targetBeanMapping = getBeanMapping(targetClass);

		if (targetBeanMapping == null) return;

		List<String> excluded = targetBeanMapping.getExcludes();
		for (String propertyName : excluded) {
			PropertyMapping propertyMapping = getMapping(srcClass, propertyName);
			// Only default property mappings are removed, so a superclass exclusion never drops a
			// mapping the subclass declared explicitly.
			if (propertyMapping != null && propertyMapping.isDefaultProperty()) {
				beanMapping.getPropertyMappings().remove(propertyMapping);
			}
		}
	}

	/**
	 * Return the property mapping for the source class described by srcClass and the property described by srcProperty.
	 * @param srcClass The source class.
	 * @param srcProperty The source property.
	 * @return A property mapping that match the source parameters.
	 */
	protected PropertyMapping getMapping(Class<?> srcClass, String srcProperty) {
		// A mapping must exist for srcClass. The first property mapping with that source property
		// wins.
		BeanMapping beanMapping = getBeanMapping(srcClass);
		List<PropertyMapping> mappings = beanMapping.getPropertyMappings();

		for (PropertyMapping mapping : mappings) {
			if (mapping.getSrcProperty().equals(srcProperty)) {
				return mapping;
			}
		}
		return null;
	}

	/**
	 * Create a new object and map its attribute from the sourceBean element.
	 * @param sourceBean The Object which attributes will be mapped to this BeanMapping targetClass.
	 * @param properties The properties of the context, if any.
	 * @return An Object of, or subclass of the class define in the target attribute of the mapping, projected from
	 *         sourceBean.
	 * @throws BeanMappingException If something wrong occurs.
	 */
	public Object map(Object sourceBean, CustomizableContext properties) throws BeanMappingException {
		// A null source maps to null without creating a context.
		if (sourceBean == null) {
			return null;
		}

		// Each call gets a fresh context. The supplied properties may be null, as map(Object)
		// passes.
		MappingContext context = new MappingContext(this);
		context.setContext(properties);

		Class<?> srcClass = sourceBean.getClass();
		BeanMapping beanMapping = getBeanMapping(srcClass);

		if (beanMapping == null) {
			return mapWithoutBeanMapping(sourceBean, context);
		}
		else {
			return mapWithBeanMapping(beanMapping, sourceBean, context);
		}
	}

	/**
	 * Create a new object and map its attribute from the sourceBean element.
	 * @param sourceBean The Object which attributes will be mapped to this BeanMapping targetClass.
	 * @return An Object of, or subclass of the class define in the target attribute of the mapping, projected from
	 *         sourceBean.
	 * @throws BeanMappingException If something wrong occurs.
	 */
	public Object map(Object sourceBean) throws BeanMappingException {
		return map(sourceBean, null);
	}

	/**
	 * Map a source object with a bean mapping.
	 * @param beanMapping The bean mapping.
	 * @param sourceBean The source bean to map.
	 * @param context The mapping context.
	 * @return The mapped bean.
	 */
	protected Object mapWithBeanMapping(BeanMapping beanMapping, Object sourceBean, MappingContext context) {
		try {
			// The source object stays pushed for the whole bean and each property mapping is
			// pushed for its own step. The callback therefore runs while the context still shows
			// the current property.
			context.pushSourceObject(sourceBean);
			BeanCreator beanCreator = beanMapping.getBeanCreator();
			Object targetObject = beanCreator.createBean(beanMapping.getTargetClass(), context);
			List<PropertyMapping> propertyMappings = beanMapping.getPropertyMappings();

			for (PropertyMapping propertyMapping : propertyMappings) {
				PropertyMapper propertyMapper = propertyMapping.getPropertyMapper();
				context.pushPropertyMapping(propertyMapping);
				String srcProperty = propertyMapping.getSrcProperty();
				String targetProperty = propertyMapping.getTargetProperty();
				BeanConverter converter = propertyMapping.getConverter();

				// The message is assembled only when FINE is enabled for this logger.
				if (log.isLoggable(Level.FINE)) {
					logMapping(sourceBean, targetObject, srcProperty, targetProperty, converter);
				}

				propertyMapper.mapProperty(sourceBean, srcProperty, targetObject, targetProperty, context, converter);

				// Callback de l'objet target si y'en a une
				CallbackProperty callback = propertyMapping.getCallback();
				if (callback != null) {
					callback.postMapping(sourceBean, srcProperty, targetObject, targetProperty, context);
				}

				context.popPropertyMapping();
			}
			context.popSourceObject();
			return targetObject;
		}
		catch (IllegalAccessException e) {
			throw new BeanMappingException(e);
		}
		catch (InstantiationException e) {
			throw new BeanMappingException(e);
		}
	}

	/**
	 * Map a source object without a bean mapping.
	 * @param sourceBean The source bean.
	 * @param context The mapping context.
	 * @return The mapped bean.
	 * @throws BeanMappingException The exception thrown if a problem occurs during the mapping process.
	 */
	protected Object mapWithoutBeanMapping(Object sourceBean, MappingContext context) throws BeanMappingException {
		Class<?> srcClass = sourceBean.getClass();

		// An array has no mapping of its own. Its element mapping gives the target element class,
		// and the converter is asked for an array of it. Example: Foo[] with Foo mapped to Bar
		// requests Bar[].class, built from an empty Bar array.
		if (srcClass.isArray()) {
			BeanMapping beanMapping = getBeanMapping(srcClass.getComponentType());

			if (beanMapping == null) {
				throw new BeanMappingException("The class [" + srcClass.getComponentType() + "] does not have a mapping registered.");
			}

			// Convert the array to an array of the target class of the element mapping
			BeanConverter converter = getConfigurator().getBeanConverter();
			return converter.convert(Array.newInstance(beanMapping.getTargetClass(), 0).getClass(), sourceBean, context);
		}
		else if (Collection.class.isAssignableFrom(srcClass) || Map.class.isAssignableFrom(srcClass)) {
			BeanConverter converter = getConfigurator().getBeanConverter();
			return converter.convert(srcClass, sourceBean, context);
		}
		else {
			throw new BeanMappingException("The class [" + srcClass + "] does not have a mapping registered.");
		}
	}

	/**
	 * Return the BeanMapping for a given source class. Use this method to check if there is a BeanMapping defined for a
	 * given class.
	 * @param srcClass The source class to get the BeanMapping for.
	 * @return The BeanMapping defined or inherited for the srcClass or null if there is no BeanMapping defined.
	 */
	public BeanMapping getBeanMapping(Class<?> srcClass) {

		// Check if the class is a CGLIB or Javassist proxy
		if (srcClass.getName().contains("$$EnhancerByCGLIB$$") || srcClass.getName().contains("$$_javassist")) {
			return getSimpleBeanMapping(srcClass.getSuperclass());
		}
		return getSimpleBeanMapping(srcClass);
	}

	/**
	 * Return the mapping associated with the provided source class or its source interface.
	 * @param srcClass The source class.
	 * @return The BeanMapping or null if no mapping are associated with the provided source class.
	 */
	protected BeanMapping getSimpleBeanMapping(Class<?> srcClass) {

		// Lookup order is the exact class, then its registered source interface, then the parent
		// mapper.
		BeanMapping mapping = beanMappings.get(srcClass);
		if (mapping == null) {
			mapping = beanMappings.get(getSourceInterface(srcClass));
		}

		// Si pas trouvé dans ce mapper, on cherche dans le mapper parent. Attention risque BOUCLE INFINIE
		if (mapping == null && getParentMapper() != null) {
			mapping = getParentMapper().getBeanMapping(srcClass);
		}

		return mapping;
	}

	/**
	 * Add an interface to source implementation mapping. Use this method when you want to add an interface for a source
	 * implementation.
	 * @param interfac The interface.
	 * @param impl The implementation.
	 * @return The class previously associated with the implementation class.
	 */
	public Class<?> addSourceInterface(Class<?> interfac, Class<?> impl) {
		// Keyed by implementation, so each implementation has one interface and a later call
		// replaces it. The arguments come in the opposite order to the map's key and value.
		return sourceInterfaces.put(impl, interfac);
	}

	/**
	 * Add an interface to target implementation mapping. Use this method when you want to add an implementation for a
	 * target interface.
	 * @param interfac The interface.
	 * @param impl The implementation.
	 * @return The class previously associated with the interface.
	 */
	public Class<?> addTargetInterface(Class<?> interfac, Class<?> impl) {
		return targetInterfaces.put(interfac, impl);
	}

	/**
	 * Add an interface to target creator mapping. Use this method when you want to add a BeanCreator for a target
	 * interface.
	 * @param interfac The interface.
	 * @param creator The creator.
	 * @return The creator previously associated with the interface.
	 */
	public BeanCreator addTargetCreator(Class<?> interfac, BeanCreator creator) {
		return targetCreators.put(interfac, creator);
	}

	/**
	 * Return the interface associated with the provided implementation.
	 * @param implementation The class which interface we want to get.
	 * @return The interface associated with the implementation class.
	 */
	public Class<?> getSourceInterface(Class<?> implementation) {
		return sourceInterfaces.get(implementation);
	}

	/**
	 * Return the implementation associated with the provided interface.
	 * @param interfac The interface which implementation we want to get.
	 * @return The implementation associated with the interface class.
	 */
	public Class<?> getTargetImplementation(Class<?> interfac) {
		return targetInterfaces.get(interfac);
	}

	/**
	 * Return the creator associated with the provided interface.
	 * @param interfac The interface which creator we want to get.
	 * @return The creator associated with the interface class.
	 */
	public BeanCreator getTargetCreator(Class<?> interfac) {
		return targetCreators.get(interfac);
	}

	/**
	 * Add a new BeanMapping to the mapper.
	 * @param mapping The bean mapping.
	 * @throws DuplicateBeanMappingException if a mapping already exists for the source class and the new mapping does
	 *             not override it.
	 */
	public void addBeanMapping(BeanMapping mapping) throws DuplicateBeanMappingException {
		Class<?> srcClass = mapping.getSourceClass();
		// The check goes through getBeanMapping, so a mapping reached through the parent mapper or
		// a source interface also counts as a duplicate. With overrides set, only this mapper's
		// entry is replaced.
		if (getBeanMapping(srcClass) != null && !mapping.isOverrides()) {
			throw new DuplicateBeanMappingException("A mapping for source " + srcClass + " has already been register for BeanMapper " + getName() + " !");
		}
		beanMappings.put(srcClass, mapping);
	}

	/**
	 * Remove a bean mapping from the mapper.
	 * @param mapping The bean mapping to remove.
	 * @return The removed bean mapping or null there is no assoicated bean mapping.
	 */
	public BeanMapping removeBeanMapping(BeanMapping mapping) {
		return beanMappings.remove(mapping.getSourceClass());
	}

	/**
	 * Return the mapper configuration.
	 * @return The configuration of this BeanMapper, a default one is created if none is set.
	 */
	public Configurator getConfigurator() {
		// A default configurator is created on first use and kept afterwards.
		if (configurator == null) {
			setConfigurator(new DefaultConfigurator());
		}
		return configurator;
	}

	/**
	 * Set a new Configurator for this mapper. Configurator is responsible for creating BeanConverter. It provides a
	 * factory that can be used by the mapping to help converting value from source to target bean.
	 * @param configurator The new Configurator for the BeanMapper.
	 */
	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

	/**
	 * Return a String representation of the mapper.
	 * @return A String representation of the mapper.
	 */
	@Override
	public String toString() {
		String dump = "Mapper name=\"{0}\"\n{1}\n{2}";
		String mappings = "";

		for (Map.Entry<Class<?>, BeanMapping> entry : beanMappings.entrySet()) {
			mappings += entry.getValue() + "\n";
		}
		// Every newline, including those inside mapping dumps, is followed by a tab so nested
		// output is indented one level.
		return MessageFormat.format(dump, getName(), getConfigurator(), mappings).replaceAll("\n", "\n\t");
	}

	/**
	 * Allow logging the mapping.
	 * @param srcObject The source object.
	 * @param targetObject The target object.
	 * @param srcProperty The name of the source property.
	 * @param targetProperty The name of the target property.
	 * @param converter The current converter for this mapping.
	 */
	private void logMapping(Object srcObject, Object targetObject, String srcProperty, String targetProperty, BeanConverter converter) {
		Class<?> srcClass = null;
		Class<?> targetClass = null;

		if (srcObject != null) {
			srcClass = srcObject.getClass();
		}

		if (targetObject != null) {
			targetClass = targetObject.getClass();
		}

		// The converter must not be null.
		log.info("Mapping property [" + srcProperty + "] of class [" + srcClass + "] to property [" + targetProperty + "] of class [" + targetClass
				+ "] using BeanConverter [" + converter.getClass() + "]");
	}

	/**
	 * Determines if this mapper will generate an Exception or not if XML declaration is wrong or if the mapping cannot
	 * correctly performed. This parameter should be set to true if you are not performing unit-test, but false if you
	 * are debugging or testing bean mapping.
	 * @return For Unit test purposes, it should be true, for development purpose, it sould be false.
	 */
	public boolean isStopInFailure() {
		return stopInFailure;
	}

	/**
	 * Determines if this mapper will generate an Exception or not if XML declaration is wrong or if the mapping cannot
	 * correctly performed. This parameter should be set to true if you are not performing unit-test, but false if you
	 * are debugging or testing bean mapping.
	 * @param stopInFailure True if you want the BeanMapper to generate Exception instead of log error.
	 */
	public void setStopInFailure(boolean stopInFailure) {
		this.stopInFailure = stopInFailure;
	}

	/**
	 * Return the BeanMappersContainer which contains this mapper.
	 * @return The BeanMappersContainer which contains this mapper.
	 */
	public BeanMappersContainer getContainer() {
		return container;
	}

	/**
	 * Set the BeanMappersContainer which contains this mapper.
	 * @param container The BeanMappersContainer which contains this mapper.
	 */
	public void setContainer(BeanMappersContainer container) {
		this.container = container;
	}

	/**
	 * Returns the properties used to configure this mapper.
	 * @return The properties used to configure this mapper.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Set the properties of the BeanMapper.
	 * @param properties The properties of the BeanMapper.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Return the parent mapper of this mapper.
	 * @return The parent mapper of this mapper.
	 */
	public BeanMapper getParentMapper() {
		return parentMapper;
	}
}
