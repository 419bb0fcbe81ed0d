package org.ralrera;

import fr.melvetor.beanmapper.BeanMappersContainer;
import fr.melvetor.beanmapper.DuplicateBeanMappingException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.ralrera.configurator.Configurator;
import org.ralrera.creator.BeanCreator;
import org.xml.sax.InputSource;

/**
 * An <code>BeanMapper</code> is an object which instance will be used to
 * convert bean from a class to another.
 * <p>This object models the chain of responsibilities partners.</p>
 * 
 
 */
public interface BeanMapper extends Serializable {

	/**
	 * @return the name of the BeanMappper
	 */
	public String getName();

	/**
	 * @param name the name to give to the BeanMapper to use it as a handler factory
	 */
	public void setName(String name);

	/**
	 * Registers in this container all the bean mapping file defined in the configUrl
	 * @param inputSource - <code>inputSource</code> An XML file parsed with SAX
	 * @param id - id for the InputSource if it can NOT be extracted directly from Biomap2.xml
	 * @throws BeanMappingException
	 */
	public void registerBeanMappings(InputSource inputSource, String id) throws BeanMappingException;

	/**
	 * 	Register new BeanMappings defined programaticaly in this BeanMapper.
	 *	@param newBeanMappings - a list of BeanMappings 
	 */
	public void registerBeanMappings(List<BeanMapping> newBeanMappings) throws BeanMappingException;

	/**
	 * Add a map of classes to be registered as interfaces for srcClasses
	 * The mapper already contains a set of well know interfaces for 
	 * lists, sets, maps, enumerations and iterators.
	 * @param interfaces - map of classes (key - interface, value - implementation)
	 */
	public void addSourceInterfaces(Map<Class<?>, Class<?>> interfaces);

	/**
	 * Add a map of classes to be registered as interfaces for targetClasses
	 * The mapper already contains a set of well know interfaces for 
	 * lists, sets, maps, enumerations and iterators.
	 * @param interfaces - map of classes (key - interface, value - implementation)
	 */
	public void addTargetInterfaces(Map<Class<?>, Class<?>> interfaces);

	/**
	 * Add a map of checkers to be registered as interfaces for targetClasses
	 * The mapper already contains a set of well know interfaces for 
	 * lists, sets, maps, enumerations and iterators.
	 * @param interfaces - map of classes (key - interface, value - implementation)
	 */
	public void addTargetCreators(Map<Class<?>, BeanCreator> interfaces);

	/**
	 * Map the source JavaBean and return the converted JavaBean instance.
	 * Map methods used {@link #map(Object sourceBean, CustomizableContext properties) } with properties argument with null.
	 * @param sourceBean Input JavaBean instance
	 * @return Converted JavaBean instance
	 * @throws BeanMappingException
	 */
	public Object map(Object sourceBean) throws BeanMappingException;

	/**
	 * Map the source JavaBean and return the converted JavaBean instance.
	 * @param sourceBean Input JavaBean instance
	 * @param properties  Your properties for using them in the callback {@link CallbackProperty} 
	 * @return Converted JavaBean instance
	 * @throws BeanMappingException
	 */
	public Object map(Object sourceBean, CustomizableContext properties) throws BeanMappingException;

	/**
	 * @param srcClass - Input JavaBean class for which a BeanMapping is desired
	 * @return BeanMapping - Converter if it exists otherwise null
	 */
	public BeanMapping getBeanMapping(Class<?> srcClass);

	/**
	 * Add an interface to the interface map. If a Field object has defined
	 * bean mapper and the interface key is present in the this map, the system
	 * will search for this interface as a possible implementation of a bean
	 * mapping. Note however, that the real implementing instance will also be
	 * checked and look for a valid bean mapping.
	 * 
	 * @param interfac interface to find as a possible bean mapping
	 * @param impl class to use as a type of this interface. Must be specific to the return type you desire.
	 * @return the last value associated with this interface if any. 
	 */
	public Class<?> addSourceInterface(Class<?> interfac, Class<?> impl);

	/**
	 * Add an interface to the interface map. If a Field object has defined
	 * bean mapper and the interface key is present in the this map, the system
	 * will search for this interface as a possible implementation of a bean
	 * mapping. Note however, that the real implementing instance will also be
	 * checked and look for a valid bean mapping.
	 * 
	 * @param interfac interface to find as a possible bean mapping
	 * @param impl class implementing this interface that should be used. Must be specific to the return type you desire.
	 * @return the last value associated with this interface if any. 
	 */
	public Class<?> addTargetInterface(Class<?> interfac, Class<?> impl);

	/**
	 * Add an interface to the interface map. If a Field object has defined bean
	 * mapper and the interface key is present in the this map, the system will
	 * search for this interface as a possible implementation of a bean mapping.
	 * Note however, that the real implementing instance will also be checked
	 * and look for a valid bean mapping.
	 * 
	 * @param interfac interface to find as a possible bean mapping
	 * @param creator checker-type that should be used for this.
	 * @return the last value associated with this interface if any. 
	 */
	public BeanCreator addTargetCreator(Class<?> interfac, BeanCreator creator);

	/**
	 * Gets the registered interface for a possible implementing class. 
	 * @param implementation implementation of the registered interface
	 * @return registered interface or <code>null</code> if not found
	 */
	public Class<?> getSourceInterface(Class<?> implementation);

	/**
	 * Gets the registered type for an interface.
	 * @param interfac - interface for which you want an implementation
	 * @return Implementation or <code>null</code> if not found
	 */
	public Class<?> getTargetImplementation(Class<?> interfac);

	/**
	 * Gets the registered checker for an interface.
	 * @param interfac - interface you wish to find a checker for
	 * @return checker or <code>null</code> if not found.
	 */
	public BeanCreator getTargetCreator(Class<?> interfac);

	/**
	 * Convenience method for registering new bean mappings on the fly.
	 * @param newBeanMapping - Bean mapping instance to add
	 */
	public void addBeanMapping(BeanMapping newBeanMapping) throws DuplicateBeanMappingException;

	/**
	 * Convenience method for remove a bean mappings.
	 * @param newBeanMapping - Bean mapping instance to remove
	 * @return - Bean mapping instance removed
	 */
	public BeanMapping removeBeanMapping(BeanMapping newBeanMapping);

	/**
	 * @return Returns the configurator.
	 */
	public Configurator getConfigurator();

	/**
	 * @param configurator The configurator to set.
	 */
	public void setConfigurator(Configurator configurator);

	/**
	 * @return Returns true if the mapper removes the unmapped value when a mapping fails
	 */
	public boolean isStopInFailure();

	/**
	 * @param stopInFailure To remove the unmapped value when a mapping fails  
	 */
	public void setStopInFailure(boolean stopInFailure);

	/**
	 * MappingContext copies this container when it is constructed, and converters use it to look
	 * up other mappers by name.
	 */
	public BeanMappersContainer getContainer();

	/**
	 * Set this before building a MappingContext for this mapper. A context already built keeps the
	 * container it copied and does not see a later change. The unmodifiable wrapper from
	 * BeanMappers rejects this call with UnsupportedOperationException.
	 */
	public void setContainer(BeanMappersContainer container);

	/**
	 * Define the properties values that will be dependent of the environment (e.g : language)
	 * for the BeanMapper
	 * @param properties {@link Properties} that will be used using the call back mechanism
	 * @see CallbackProperty
	 */
	public void setProperties(Properties properties);

	/**
	 * @return return the properties 
	 */
	public Properties getProperties();

}
