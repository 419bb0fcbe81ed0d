/*
 * Reads a bean-mappers XML document from the classpath, checked against the bean-mappers schema,
 * and turns it into the list of BeanMapper objects it declares. The root rule pushes an empty
 * list. Each bean-mapper rule builds a mapper, registers it in the given container and appends it
 * to that list. The nested configurator, mappings-file and mappings-dir rules act on the mapper on
 * top of the digester stack. A missing file is an error here, unlike in MappersLoader.
 */
package fr.melvetor.beanmapper.config;

import fr.melvetor.beanmapper.BeanMappersContainer;
import fr.melvetor.beanmapper.CastUtil;
import fr.melvetor.beanmapper.config.rules.mappers.BeanMapperRule;
import fr.melvetor.beanmapper.config.rules.mappers.BeanMappersRule;
import fr.melvetor.beanmapper.config.rules.mappers.ConfiguratorRule;
import fr.melvetor.beanmapper.config.rules.mappers.MappingsDirRule;
import fr.melvetor.beanmapper.config.rules.mappers.MappingsFileRule;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BeanMappersLoader extends Loader {

	public List<BeanMapper> load(String fileName, BeanMappersContainer container) {
		// Class.getResourceAsStream resolves a name starting with "/" from the classpath root and
		// other names relative to this class's package.
		InputStream stream = this.getClass().getResourceAsStream(fileName);
		if (stream== null) {
			throw new BeanMappingException("File " + fileName + " is not in the classpath ! BeanMappers have not been registered."); 
		}
		
		InputSource source = new InputSource(stream);
		try {
			Digester digester = getDigester("/fr/melvetor/beanmapper/bean-mappers.xsd", fileName);
			
			digester.addRule("bean-mappers", new BeanMappersRule()) ;
			digester.addRule("*/configurator", new ConfiguratorRule()) ;
			digester.addRule("*/bean-mapper", new BeanMapperRule(container)) ;
			digester.addRule("*/mappings-file", new MappingsFileRule()) ;
			digester.addRule("*/mappings-dir", new MappingsDirRule()) ;
			prepareDigester(digester);
		
			// The root object returned by parse is the list pushed by BeanMappersRule, which by
			// now holds every mapper the document defined.
			List<BeanMapper> mappers = CastUtil.castList(BeanMapper.class, digester.parse(source));
		    return mappers;
		} catch (SAXException e) {
			throw new BeanMappingException("Unable to parse input sourse !", e);
		} catch (IOException e) {
			throw new BeanMappingException("Unexpected IO exception in parsing input source !", e);
		}
	}
}
