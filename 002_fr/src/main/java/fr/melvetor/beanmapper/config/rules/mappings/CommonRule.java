package fr.melvetor.beanmapper.config.rules.mappings;

import fr.melvetor.beanmapper.config.BeanMapperLogger;

import java.text.MessageFormat;
import java.util.logging.Level;

import org.apache.commons.digester.Rule;
import org.ralrera.BeanMappingException;
import org.ralrera.configurator.Configurator;
import org.ralrera.creator.BeanCreator;

/**
 * Base class for all <code>Rule</code> to facilitate generic operations.
 */
public class CommonRule extends Rule {

	/** The <code>Configurator</code> to be linked with BeanMapping. */
	private Configurator configurator;

	/** Indicate that a problem during <code>BeanMapping</code> parsing is stopping */
	private boolean stopOnFailure = true;
	
	
	/**
	 * Creates the rule with the given <code>Configurator</code>.
	 */
	public CommonRule(Configurator configurator) {
		this.configurator = configurator;
	}
	
	/**
	 * Leaves the configurator null, so getConfigurator() returns null for rules built this way.
	 */
	public CommonRule() {
	}
	
	protected Configurator getConfigurator() {
		return configurator;
	}
	
	
	/**
	 * Return the current <code>Class</code> refered by the given name.
	 * @param bean is the current Class name
	 * @return the current <code>Class</code> refered by the given name.
	 * @throws BeanMappingException if the class cannot be found.
	 */
	protected Class<?> getBeanClass(String bean) throws BeanMappingException {
		Class<?> clazz = null;

		try {
			// Class.forName resolves the name through the class loader that loaded this class.
			clazz = Class.forName(bean);
		} catch (ClassNotFoundException e) {
			throw new BeanMappingException(
				"Unable to find class [" + bean + "]", e);
		}
		
		return clazz;
	}
	
	/**
	 * Instantiate a new BeanCreator with the name of the class and return it.<br>
	 * If <code>bean</code> is null or the instance is not isntanceOf <code>BeanCreator</code>
	 * then, an exception is thrown.
	 * @param bean is the name of the class to instantiate.
	 * @return a new instance of BeanCreator
	 * @throws BeanMappingException
	 */
	protected BeanCreator instantiateCreator(String bean) throws BeanMappingException {
		Class<?> clazz;
		try {
			clazz = getBeanClass(bean);
			
			// newInstance needs an accessible no-arg constructor; anything that constructor throws
			// is not wrapped here.
			Object obj = clazz.newInstance();
			
			if(obj instanceof BeanCreator)
				return (BeanCreator)obj;
			else
				throw new BeanMappingException(
						"The creator specified [" + bean + "] does not implement " +
						"org.ralrera.creator.BeanCreator.");
		} catch (IllegalAccessException e) {
			throw new BeanMappingException(
				"IllegalAccessException in instantiating BeanCreator [" + bean + "] !", e);
		} catch (InstantiationException e) {
			throw new BeanMappingException(
				"Unable to instantiate BeanCreator [" + bean + "] !", e);
		} 
	}

	/**
	 * Instantiate a new instance for the given class name.<br>
	 * @param className is the name of the class to instantiate.
	 * @return a new instance of the class
	 * @throws BeanMappingException
	 */
	protected Object instantiate(String className) throws BeanMappingException {
		try {
			Class<?> clazz = Class.forName(className);
			return clazz.newInstance();
		} catch (IllegalAccessException e) {
			throw new BeanMappingException(
				"IllegalAccessException in instantiating class [" + className + "] !", e);
		} catch (InstantiationException e) {
			throw new BeanMappingException(
				"Unable to instantiate class [" + className + "] !", e);
		} catch (ClassNotFoundException e) {
			throw new BeanMappingException(
				"Unable to find class [" + className + "]", e);
		}
	}
	
	/**
	 * Return the <code>BeanCreator</code> to use for instantiation of classes. 
	 * @param creator is the fully qualified name of the BeanCreator.class
	 * @return the <code>BeanCreator</code> to use for instantiation.
	 */
	protected BeanCreator getBeanCreator(String creator) {
		// Null and empty both mean "no creator", and the caller picks the fallback.
		// BeanMappingException passes through without a throws clause, so it is unchecked.
		if(creator != null && ! "".equals(creator))
			return instantiateCreator(creator);
		
		return null;
	}

	
	/**
	 * @return <code>stopOnFailure</code> - true if a problem during parsing
	 * should stop current process.
	 */
	public boolean isStopOnFailure() {
		return stopOnFailure;
	}

	/**
	 * Set <code>stopOnFailure</code> - true if a problem during parsing
	 * should stop current process.
	 * @param stopOnFailure is true if a problem during parsing
	 * should stop current process.
	 */
	public void setStopOnFailure(boolean stopOnFailure) {
		this.stopOnFailure = stopOnFailure;
	}
	
	/**
	 * Throws an Exception and check the <code>stopOnFailure</code> 
	 * @param message is the exception message.
	 * @param values is the values to put in the exception message.
	 * @throws Exception
	 */
	protected void throwsException(String message, Exception t, String... values) throws Exception {
		
		// When stopping, t is thrown as is, so it must be non-null; callers pass null only after
		// checking that stopOnFailure is false. Otherwise the method returns normally and the
		// caller carries on.
		if(isStopOnFailure())
			throw t;
		else {
			if(BeanMapperLogger.VALIDATION.isLoggable(Level.SEVERE))
				log(message, t, values);
		}
	}
	
	/**
	 * Log error.
	 * @param message is the message to log.
	 * @param values is the message arguments.
	 */
	protected void log(String message, Throwable t, String... values) {
		// Values fill {0}, {1}, ... in order: "Invalid file {0} !" with "m.xml" gives "Invalid
		// file m.xml !". MessageFormat treats single quotes as escapes, so messages must avoid
		// them.
		String error = MessageFormat.format(message, (Object[])values);
		
		if(t != null)
			error += "\n" + t.getMessage();
		
		BeanMapperLogger.VALIDATION.severe(error);
	}
	

	/** Get the current fileName in the widh parsing task. */
	protected String getFileName() {
		// Reads the named "fileName" stack, which must be filled before parsing starts.
		return (String)getDigester().peek("fileName");
	}
}
