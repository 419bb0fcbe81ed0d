/*
 * Builds a DefaultConfigurator for the BeanMapper on top of the digester stack and installs it
 * once every setting has been processed. Each of the five settings (creator, property mapper, bean
 * converter, read reflection, write reflection) comes from the configurator element's attribute.
 * When the attribute is absent, it comes from the property of the same name in the profile
 * definition on the "definitions" stack. A failure for one setting goes to throwsException with
 * the file, mapper, element, attribute and value, and that setting is not stored.
 */
package fr.melvetor.beanmapper.config.rules.mappers;

import fr.melvetor.beanmapper.config.rules.mappings.CommonRule;
import fr.melvetor.beanmapper.util.ReflectionUtil;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.ralrera.PropertyMapper;
import org.ralrera.configurator.DefaultConfigurator;
import org.ralrera.creator.BeanCreator;
import org.xml.sax.Attributes;

public class ConfiguratorRule extends CommonRule {

	/**
	 * Placeholders: {0} document, {1} mapper name, {2} element name, {3} attribute name, {4}
	 * attribute value.
	 */
	private static final String ERROR_MESSAGE = 
		"Invalid file {0} !\nInvalid defintion in <bean-mapper name={1}>.\n" +
		"The attribute <{2} ... {3}= \"{4}\" ..> is invalid !";

	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		DefaultConfigurator config = new DefaultConfigurator();
		
		MapperDefinition def = (MapperDefinition) getDigester().peek("definitions");
		BeanMapper mapper = (BeanMapper) getDigester().peek();
		
		String defaultCreator = attributes.getValue("default-creator");
		// For example, with no default-creator attribute and a profile property default-creator
		// naming a creator class, that class is instantiated; an attribute value would take
		// precedence over the profile.
		if (defaultCreator == null) {
			defaultCreator = (String) def.getProperties().get("default-creator");
		}
		try {
			config.setBeanCreator((BeanCreator)instantiate(defaultCreator));						
		} catch (BeanMappingException e) {
			this.throwsException(ERROR_MESSAGE, e, getFileName(), mapper.getName(), name, "default-creator", defaultCreator);
		}
		
		String defaultMapper = attributes.getValue("default-property-mapper");
		if (defaultMapper == null) {
			defaultMapper = (String) def.getProperties().get("default-property-mapper");
		}
		try {
			config.setPropertyMapper((PropertyMapper)instantiate(defaultMapper));
		} catch (BeanMappingException e) {						
			this.throwsException(ERROR_MESSAGE, e, getFileName(), mapper.getName(), name, "default-property-mapper", defaultMapper);
		}

		String defaultConverter = attributes.getValue("default-bean-converter");
		if (defaultConverter == null) {
			defaultConverter = (String) def.getProperties().get("default-bean-converter");
		}
		try {
			config.setBeanConverter((BeanConverter)instantiate(defaultConverter));
		} catch (BeanMappingException e) {					
			this.throwsException(ERROR_MESSAGE, e, getFileName(), mapper.getName(), name, "default-bean-converter", defaultConverter);
		}

		String readReflection = attributes.getValue("default-read-reflection-mode");
		if (readReflection == null) {
			readReflection = (String) def.getProperties().get("default-read-reflection-mode");
		}
		String readBaseClass = attributes.getValue("default-read-reflection-stopClass");
		if (readBaseClass == null) {
			readBaseClass = (String) def.getProperties().get("default-read-reflection-stopClass");
		}
		// The read utility needs two values: the mode names the ReflectionUtil class, and
		// stopClass names the class given to setStopClass; a failure in either is reported under
		// the mode attribute.
		try {
			ReflectionUtil util = (ReflectionUtil)instantiate(readReflection);
			util.setStopClass(getBeanClass(readBaseClass)) ;
			config.setReadReflectionUtil(util);
		} catch (BeanMappingException e) {						
			this.throwsException(ERROR_MESSAGE, e, getFileName(), mapper.getName(), name, "default-read-reflection-mode", readReflection);
		}

		String writeReflection = attributes.getValue("default-write-reflection-mode");
		if (writeReflection == null) {
			writeReflection = (String) def.getProperties().get("default-write-reflection-mode");
		}
		String writeBaseClass = attributes.getValue("default-write-reflection-stopClass");
		if (writeBaseClass == null) {
			writeBaseClass = (String) def.getProperties().get("default-write-reflection-stopClass");
		}
		try {
			ReflectionUtil util = (ReflectionUtil)instantiate(writeReflection);
			util.setStopClass(getBeanClass(writeBaseClass)) ;
			config.setWriteReflectionUtil(util);
		} catch (BeanMappingException e) {						
			this.throwsException(ERROR_MESSAGE, e, getFileName(), mapper.getName(), name, "default-write-reflection-mode", writeReflection);
		}

		// Set last, after all five settings have been attempted.
		mapper.setConfigurator(config);
	}
	
}
