package fr.melvetor.beanmapper.config.rules.mappings;

import fr.melvetor.beanmapper.config.XMLMappingContent;

import org.ralrera.BeanMapping;
import org.ralrera.BeanMappingException;
import org.ralrera.configurator.Configurator;
import org.ralrera.configurator.DefaultConfigurator;
import org.ralrera.creator.BeanCreator;
import org.xml.sax.Attributes;

/**
 * This rule creates the <code>BeanMapping</code> object with all metadata
 * specified in the bean-mapping node.<br>
 * The special case where <code>inheritance</code> and <code>overrides</code>
 * attributes are defined belong to this rule.
 */
public class BeanMappingRule extends CommonRule {
	
	/** Error message */
	private static final String ERROR_MESSAGE =
		"Invalid file {0} !\n" +
		"The attribute <bean-mapping ... {1}={2} ...> is invalid ! Class cannot be instantiate.";


	/**
	 * Creates the rule with the given <code>Configurator</code>.
	 */
	public BeanMappingRule(Configurator configurator) {
		super(configurator);
	}
	
	/**
	 * Without a configurator, the defaults come from a new DefaultConfigurator.
	 */
	public BeanMappingRule() {
		this(new DefaultConfigurator());
	}
	
	
	/**
	 * Process the start of this element. Creates the <code>BeanMapping</code>
	 * object and fill it with all values specified in the bean-mapping node.
	 * @param namespace
	 * @param name
	 * @param attributes
	 */
	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		// the Attributes
		String srcBean = attributes.getValue("src");
		String targetBean = attributes.getValue("target");
		String creator = attributes.getValue("creator");
		// parseBoolean yields false for a missing attribute and true only for "true" in any letter
		// case.
		boolean overrides = Boolean.parseBoolean(attributes.getValue("overrides"));
		boolean inheritance = Boolean.parseBoolean(attributes.getValue("inheritance")); 
		BeanMapping beanMapping = new BeanMapping();
		
		if(srcBean != null){
			try {
				beanMapping.setSourceClass(getBeanClass(srcBean));
			} catch (BeanMappingException e) {
				throwsException(ERROR_MESSAGE, e, getFileName(), "src", srcBean);
			}
		} else {
			// A missing src or target always throws, whatever stopOnFailure says; only class
			// lookup failures honour that flag.
			throw new BeanMappingException("The 'src' attribute is required for a <bean-mapping> element");
		}

		
		if(targetBean != null){
			try {
				beanMapping.setTargetClass(getBeanClass(targetBean));
			} catch (BeanMappingException e) {
				throwsException(ERROR_MESSAGE, e, getFileName(), "target", targetBean);
			}
		} else {
			throw new BeanMappingException("The 'target' attribute is required for a <bean-mapping> element");
		}

		// Instantiate the BeanCreator, if required
		try {
			BeanCreator creatorInstance = getBeanCreator(creator);
			// With no creator attribute, the configurator's default creator is used.
			if(creatorInstance == null)
				creatorInstance = getConfigurator().getBeanCreator();
			
			beanMapping.setBeanCreator(creatorInstance);
		} catch (BeanMappingException e) {
			throwsException(ERROR_MESSAGE, e, getFileName(), "creator", creator);
		}

		// The mapping is pushed even if a class lookup failed in lenient mode, so end() always has
		// a mapping to pop.
		beanMapping.setInheritance(inheritance);
		beanMapping.setOverrides(overrides);
		
		// Stack the BeanMapping
		getDigester().push(beanMapping);
	}
	
	
	/**
	 * Process the end of the origin node.<br>
	 * Read the current BeanMapping and add it to the <code>XMLMappingContent</code>.
	 */
	public void end(String namespace, String name) throws Exception {
		// Pairs with the push in begin(); nested rules peek at this mapping until here. The
		// XMLMappingContent must lie directly beneath it.
		BeanMapping mapping = (BeanMapping)getDigester().pop();
		XMLMappingContent content = (XMLMappingContent)getDigester().peek();
		content.addBeanMapping(mapping);
	}
}
