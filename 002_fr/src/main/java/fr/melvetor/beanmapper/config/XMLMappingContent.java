/*
 * Collects what one bean-mappings document declares: the bean mappings in order and, per
 * interface, the source implementation, target implementation and target creator. Getters hand out
 * the live collections, so changes made through them affect this object.
 */
package fr.melvetor.beanmapper.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralrera.BeanMapping;
import org.ralrera.creator.BeanCreator;

public class XMLMappingContent {

	private List<BeanMapping> mappings = new ArrayList<BeanMapping>();
			
	private Map<Class<?>, BeanCreator> targetCreators = new HashMap<Class<?>, BeanCreator>(); 

	private Map<Class<?>, Class<?>> sourceInterfaces = new HashMap<Class<?>, Class<?>>(); 

	private Map<Class<?>, Class<?>> targetInterfaces = new HashMap<Class<?>, Class<?>>(); 

	public boolean addBeanMapping(BeanMapping mapping) {
		return mappings.add(mapping);
	}

	/**
	 * Removes the first equal mapping and returns false if none was present.
	 */
	public boolean removeBeanMapping(BeanMapping mapping) {
		return mappings.remove(mapping) ;
	} 
	
	/**
	 * Both maps are keyed by the same interface so the implementation and the creator stay paired;
	 * adding an interface again replaces both entries.
	 */
	public void addTargetInterface(Class<?> interfac, Class<?> impl, BeanCreator creator) {
		targetInterfaces.put(interfac, impl) ;
		targetCreators.put(interfac, creator) ;
	} 

	public void addSourceInterface(Class<?> interfac, Class<?> impl) {
		sourceInterfaces.put(interfac, impl) ;
	} 

	/**
	 * Returns null for an interface with no entry, as do the other two single lookups.
	 */
	public Class<?> getTargetImplementation(Class<?> interfac) {
		return targetInterfaces.get(interfac) ;
	} 

	public BeanCreator getTargetCreator(Class<?> interfac) {
		return targetCreators.get(interfac) ;
	} 

	public Class<?> getSourceImplementation(Class<?> interfac) {
		return sourceInterfaces.get(interfac) ;
	} 

	public Map<Class<?>, Class<?>> getTargetInterfaces() {
		return targetInterfaces;
	}

	public Map<Class<?>,BeanCreator> getTargetCreators() {
		return targetCreators;
	}

	public Map<Class<?>, Class<?>> getSourceInterfaces() {
		return sourceInterfaces;
	}

	public List<BeanMapping> getMappings() {
		return mappings;
	}
	
} // XMLMappingContent
