package fr.melvetor.beanmapper.config.rules.mappings;

import fr.melvetor.beanmapper.config.XMLMappingContent;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * This rule does nothing more than create the <code>XMLMappingContent</code> to be filled
 * with <code>BeanMapping</code>s, <code>BeanInterface</code> found in the XML.
 */
public class BeanMappingsRule extends Rule {
	
	
	@Override
	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		// This rule has no end(), so the content stays on the stack after the element closes.
		getDigester().push(new XMLMappingContent());
	}
}
