package fr.melvetor.beanmapper.config.rules.mappings;

import org.ralrera.BeanMappingException;
import org.ralrera.configurator.Configurator;
import org.ralrera.creator.BeanCreator;
import org.xml.sax.Attributes;

/**
 * This rule inject a <code>BeanInterface</code>, either a SourceBeanInterface or
 * a TargetBeanInterface.
 */
public abstract class BeanInterfaceRule extends CommonRule {
	
	/** Error message */
	private static final String ERROR_MESSAGE =
		"Invalid file {0} !\n" +
		"The attribute <{1} ... {2}={3} ...> is invalid ! Class cannot be instantiate.";

	/**
	 * Creates the rule with the given <code>Configurator</code>.
	 */
	public BeanInterfaceRule(Configurator configurator) {
		super(configurator);
	}
	

	/**
	 * The <code>Rule</code> method is substituted to register the interface
	 * and the implementation specified in the interface definition.<br>
	 *
	 * @param namespace is the namespace URI of the matching element, or an empty
	 *  string if the parser is not namespace aware or the element has no namespace
	 *
	 * @param name is the local name if the parser is namespace aware, or just
	 *  the element name otherwise
	 *
	 * @param attributes The attribute list of this element
	 */
	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		String srcBean = attributes.getValue("interface");
		String targetBean = attributes.getValue("implementation");
		String creator = attributes.getValue("creator");
		
		Class<?> srcClass = null;
		Class<?> targetClass = null;
		
		try {
			// "interface" and "implementation" are fully qualified class names; "creator" may be
			// absent.
			srcClass = Class.forName(srcBean);
		} catch (ClassNotFoundException e) {
			BeanMappingException bme = new BeanMappingException("Unable to find class [" + srcBean + "]", e);
			// When stopOnFailure is false, the error is only logged and parsing continues with
			// srcClass left null.
			throwsException(ERROR_MESSAGE, bme, getFileName(), name, "interface", srcBean);
		}
		
		try {
			targetClass = Class.forName(targetBean);
		} catch (ClassNotFoundException e) {
			BeanMappingException bme =  new BeanMappingException("Unable to find class [" + targetBean + "]", e);
			throwsException(ERROR_MESSAGE, bme, getFileName(), name, "implementation", targetBean);
		}
		
		// Instantiate the BeanCreator, if required
		try {
			// A missing or empty creator attribute gives a null BeanCreator, which is passed on to
			// addInterface unchanged.
			BeanCreator creatorImpl = getBeanCreator(creator);
			addInterface(srcClass, targetClass, creatorImpl);
		} catch (BeanMappingException e) {
			// Any BeanMappingException raised in this block, including one from addInterface, is
			// reported against the "creator" attribute.
			throwsException(ERROR_MESSAGE, e, getFileName(), name, "creator", creator);
		}
	}

	/**
	 * Method called to inject Interface in the <code>XMLMappingContent</code>.
	 * @param interfac is the interface class
	 * @param clazz is the implementation class
	 * @param creator is the <code>BeanCreator</code> to instantiate the implementation class.
	 */
	protected abstract void addInterface(Class<?> interfac, Class<?> clazz, BeanCreator creator); 
}
