package fr.melvetor.beanmapper.config;

import java.util.logging.Logger;

/**
 * Logging can be configured using the "logging.properties" file.
 * <p>
 * i.e. : A logging.properties file could be created with the following
 * property. <br>
 * " <strong>BmxBeanMapper.validation.level</strong> = FINER" <br>
 * <p>
 * The logging.properties file should then be located in the following place : $
 * JAVA_HOME$/jre/lib/logging.properties".
 */
public interface BeanMapperLogger {

	/**
	 * Logger for validation messages
	 */
	static Logger VALIDATION = Logger
			.getLogger("BmxBeanMapper.validation");

}
