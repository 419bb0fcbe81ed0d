package fr.melvetor.beanmapper;

import fr.melvetor.beanmapper.config.BeanMappersLoader;
import fr.melvetor.beanmapper.config.MappersLoader;
import fr.melvetor.beanmapper.config.XMLConfigContent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;

/**
 * BeanMappersContainer is a container for <code>BeanMapper</code>.<br>
 * Calling {@link #getInstance()} will always return the same instance of BeanMapperContainer.
 * BeanMapperContainer will also create its default <b>BeanMapperContainer</b> from a default configuration file. the
 * location of this (resource) file can be overrided by setting the "beanmapper.load.auto" property. By default, the
 * file is stored in the properties folder and its name is:
 * "/properties/bean_mapper.auto.xml".<br>
 * BeanMapperContainer uses a SINGLETON pattern
 */
public class BeanMappersContainer implements Serializable {

	private static final long serialVersionUID = 6415031394663177583L;

	/**
	 * The unique instance of BeanMappersContainer.
	 */
	private static BeanMappersContainer instance;

	/**
	 * List of beanmappers contains in the container.
	 */
	private Map<String, BeanMapper> map = new HashMap<String, BeanMapper>();

	/**
	 * The property to specify auto load of the xml.
	 */
	public static final String AUTO_LOAD = "beanmapper.load.auto";

	/**
	 * Resource path used when the system property named by AUTO_LOAD is not set.
	 */
	private static final String DEFAULT_AUTO_LOAD = "/properties/bean_mapper.auto.xml";

	/**
	 * Should the container stop on the first failure ?
	 */
	private boolean stopOnFailure;

	private static final Logger log = Logger.getLogger(BeanMappersContainer.class.getName());

	/**
	 * Create a new BeanMappersContainer and load the mapper definition file.
	 * @param stopInFailure Should the container stop loading the bean mappers if it fails.
	 * @see #getInstance()
	 */
	public BeanMappersContainer(boolean stopInFailure) {
		// Assigned before load because load passes this flag to every loader it creates.
		stopOnFailure = stopInFailure;
		String fileName = System.getProperty(AUTO_LOAD);
		if (fileName == null) {
			fileName = DEFAULT_AUTO_LOAD;
		}
		// load declares no checked exception, so any loading failure escapes the constructor
		// unchecked. getInstance then leaves the instance null and the next call tries again.
		load(fileName);
	}

	/**
	 * Return the unique instance of BeanMappersContainer. BeanMapperContainer is used to manage all the xml mapping
	 * file. Operation performed on the container have appliance to the global environment ! So pay attention when
	 * registering/removing mapping because this may cause unexepcted error.
	 * @return The unique instance of the BeanMappersContainer for the current ClassLoader.
	 */
	public static synchronized BeanMappersContainer getInstance() {
		// Created lazily under the class lock with stop-on-failure on. The static field makes this
		// one instance per class loader.
		if (instance == null) {
			instance = new BeanMappersContainer(true);
		}
		return instance;
	}

	/**
	 * Load a new mapper from a file name.
	 * @param fileName The name of the mapper file(s) to load.
	 * @return The list of mapper added to the container.
	 * @throws BeanMappingException Can't register mappers from the xml content.
	 */
	public List<BeanMapper> registerBeanMapper(String fileName) throws BeanMappingException {
		BeanMappersLoader loader = new BeanMappersLoader();
		loader.setStopOnFailure(isStopOnFailure());
		List<BeanMapper> mappers = loader.load(fileName, this);

		return mappers;
	}

	/**
	 * Add a new mapper to the container.
	 * @param mapper The Mapper to add to the container.
	 * @return The mapper name.
	 */
	public String addBeanMapper(BeanMapper mapper) {
		String name = mapper.getName();
		// Names are unique: a taken name throws before anything changes. HashMap accepts a null
		// key, so one unnamed mapper can be stored.
		if (getBeanMapper(name) != null) {
			throw new DuplicateBeanMapperException("A Bean mapper already exists with the name " + name);
		}

		if (log.isLoggable(Level.FINE)) {
			log.fine("Add mapper named [" + mapper.getName() + "] to the BeanMappersContainer:\n" + mapper);
		}
		map.put(name, mapper);
		// The mapper is linked back to this container only after it is stored.
		mapper.setContainer(this);
		return name;

	}

	/**
	 * Retrieve the optional configuration of the bean mapping.
	 * @param fileName The name of the file to load.
	 */
	private final void load(String fileName) {
		MappersLoader loader = new MappersLoader();
		loader.setStopOnFailure(isStopOnFailure());

		if (log.isLoggable(Level.FINE)) {
			log.fine("BeanMappersContainer try to load mapper definition file name [" + fileName + "]");
		}

		XMLConfigContent content = loader.load(fileName);

		// load bean mappers
		for (String file : content.getMapperFiles()) {
			// Files are loaded in the order listed. A mapper name repeated across files throws
			// DuplicateBeanMapperException.
			registerBeanMapper(file);
		}
	}

	/**
	 * Return the BeanMapper associated with the supplied mapper name.
	 * @param name The name of the mapper to return.
	 * @return The BeanMapper associated with the supplied mapper name.
	 */
	public BeanMapper getBeanMapper(String name) {
		return map.get(name);
	}

	/**
	 * Remove all the bean mappers.
	 */
	public void removeAll() {
		map.clear();
	}

	/**
	 * Remove the bean mapper which name match the provided name.
	 * @param name The name of the mapper to remove.
	 * @return The removed bean mapper or null.
	 */
	public BeanMapper removeBeanMapper(String name) {
		return map.remove(name);
	}

	/**
	 * Return a representation of this object.
	 * @return A representation of this object.
	 */
	@Override
	public String toString() {
		String dump = "BeanMappersContainer definition: \n";
		for (Map.Entry<String, BeanMapper> entry : map.entrySet()) {
			dump += entry.getValue() + "\n";
		}
		return dump.replaceAll("\n", "\n\t");
	}

	/**
	 * Determines if this mapper will generate an Exception or not if XML declaration is wrong or if the mapping cannot
	 * correctly performed. This parameter should be set to true if you are not performing unit-test, but false if you
	 * are debugging or testing bean mapping.
	 * @return For Unit test purposes, it should be true, for development purpose, it sould be false.
	 */
	public boolean isStopOnFailure() {
		return stopOnFailure;
	}

	/**
	 * Determines if this mapper will generate an Exception or not if XML declaration is wrong or if the mapping cannot
	 * correctly performed. This parameter should be set to true if you are not performing unit-test, but false if you
	 * are debugging or testing bean mapping.
	 * @param stopOnFailure Should the container stop when it got a failure.
	 */
	public void setStopOnFailure(boolean stopOnFailure) {
		this.stopOnFailure = stopOnFailure;
	}
}
