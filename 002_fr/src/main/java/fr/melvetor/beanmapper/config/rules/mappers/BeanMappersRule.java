/*
 * Starts a bean-mappers document by pushing an empty BeanMapper list; nothing pops it, so
 * BeanMapperRule.end appends to it and BeanMappersLoader receives it from the parse.
 */
package fr.melvetor.beanmapper.config.rules.mappers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Rule;
import org.ralrera.BeanMapper;
import org.xml.sax.Attributes;

public class BeanMappersRule extends Rule {

	public void begin(String namespace, String name, Attributes attributes)	throws Exception {
		List<BeanMapper> list = new ArrayList<BeanMapper>();
		getDigester().push(list);
	}
	

} // BeanMappersRule
