/*
 * Parses one bean-mappings XML document, checked against the bean-mappings schema, into an
 * XMLMappingContent. The caller supplies the input and a Configurator. Every nested mapping,
 * interface, property-mapping and default-property-mappings rule receives that same configurator,
 * while the root bean-mappings rule starts the result. The description is handed to the digester
 * setup in the place where the other loaders pass a file name.
 */
package fr.melvetor.beanmapper.config;

import fr.melvetor.beanmapper.config.rules.mappings.BeanMappingRule;
import fr.melvetor.beanmapper.config.rules.mappings.BeanMappingsRule;
import fr.melvetor.beanmapper.config.rules.mappings.BeanSourceInterfaceRule;
import fr.melvetor.beanmapper.config.rules.mappings.BeanTargetInterfaceRule;
import fr.melvetor.beanmapper.config.rules.mappings.DefaultBeanMappingsRule;
import fr.melvetor.beanmapper.config.rules.mappings.PropertyMappingRule;

import java.io.IOException;

import org.apache.commons.digester.Digester;
import org.ralrera.BeanMappingException;
import org.ralrera.configurator.Configurator;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BeanMappingsLoader extends Loader {
	
	public XMLMappingContent load(
			InputSource inputSource, 
			Configurator config, 
			String desccription) throws BeanMappingException {
		
		try {
			Digester digester = getDigester("/fr/melvetor/beanmapper/bean-mappings.xsd", desccription);			
			digester.addRule("bean-mappings", new BeanMappingsRule()) ;
			digester.addRule("*/bean-mapping", new BeanMappingRule(config)) ;
			digester.addRule("*/source-interface", new BeanSourceInterfaceRule(config)) ;
			digester.addRule("*/target-interface", new BeanTargetInterfaceRule(config)) ;
			digester.addRule("*/property-mapping", new PropertyMappingRule(config)) ;
			digester.addRule("*/default-property-mappings", new DefaultBeanMappingsRule(config)) ;
			prepareDigester(digester);
			// The cast expects the root object of the parse, left by the bean-mappings rule, to be
			// an XMLMappingContent; any other root fails with ClassCastException.
			return (XMLMappingContent)digester.parse(inputSource) ;
		} catch (SAXException e) {
			throw new BeanMappingException("Unable to parse the input source !", e) ;
		}
		catch (IOException e)
		{
			throw new BeanMappingException("Unexpected IOException in parsing input source !", e) ;
		}
	}
}
