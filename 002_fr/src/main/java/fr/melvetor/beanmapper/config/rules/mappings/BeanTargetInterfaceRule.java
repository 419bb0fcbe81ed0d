package fr.melvetor.beanmapper.config.rules.mappings;

import fr.melvetor.beanmapper.config.XMLMappingContent;

import org.ralrera.configurator.Configurator;
import org.ralrera.creator.BeanCreator;

/**
 * This rule create a <code>TargetBeanInterface</code>.
 */
public class BeanTargetInterfaceRule extends BeanInterfaceRule {
	
	/**
	 * Creates the rule with the given <code>Configurator</code>.
	 */
	public BeanTargetInterfaceRule(Configurator configurator) {
		super(configurator);
	}
	

	/**
	 * Add interface to <code>XMLMappingContent</code> on the stack.
	 * @param interfac is the interface class
	 * @param clazz is the implementation class
	 * @param creator is the <code>BeanCreator</code> to instantiate the implementation class.
	 */
	protected void addInterface(Class<?> interfac, Class<?> clazz, BeanCreator creator) {
		// The XMLMappingContent must be on top of the stack. Unlike source interfaces, the creator
		// is kept here, and it is null when none was given.
		XMLMappingContent content = (XMLMappingContent)getDigester().peek();
		content.addTargetInterface(interfac, clazz, creator);
	}
}
