/*
 * Pushes a fresh XMLConfigContent when the mappers root element begins; nothing pops it, so it
 * stays on the stack for FileRule and is returned by the parse.
 */
package fr.melvetor.beanmapper.config.rules;

import fr.melvetor.beanmapper.config.XMLConfigContent;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

public class MappersRule extends Rule {

	public void begin(String namespace, String name, Attributes attributes)	throws Exception {
		getDigester().push(new XMLConfigContent());
	}

} // MappersRule
