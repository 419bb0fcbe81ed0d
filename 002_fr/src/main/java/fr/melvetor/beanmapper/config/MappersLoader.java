/*
 * Reads the top-level mappers document, which lists bean-mappers files, into an XMLConfigContent
 * holding their names. MappersRule pushes the content at the root, and FileRule appends each
 * bean-mappers file attribute to it. A missing document is not an error: it is logged at INFO and
 * yields empty lists.
 */
package fr.melvetor.beanmapper.config;

import fr.melvetor.beanmapper.config.rules.FileRule;
import fr.melvetor.beanmapper.config.rules.MappersRule;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.digester.Digester;
import org.ralrera.BeanMappingException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MappersLoader extends Loader {
	private static final Logger log = Logger.getLogger(MappersLoader.class.getName());
	
	public XMLConfigContent load(String fileName) {
		InputStream stream = this.getClass().getResourceAsStream(fileName);
		if (stream== null) {
			// Checking isLoggable first skips building the message when INFO is off.
			if (log.isLoggable(Level.INFO)) {
				log.info("File " + fileName + " is not in the classpath ! BeanMappers have not been registered."); 
			}
			XMLConfigContent content = new XMLConfigContent();
			return content;
		}
		
		InputSource source = new InputSource(stream);		
		try {
			Digester digester = getDigester("/fr/melvetor/beanmapper/mappers.xsd", fileName);
			
			digester.addRule("mappers", new MappersRule()) ;		
			digester.addRule("*/bean-mappers", new FileRule()) ;
			prepareDigester(digester);
			// The root object returned by parse is the XMLConfigContent pushed by MappersRule.
			XMLConfigContent content = (XMLConfigContent)digester.parse(source);		
			return content;
		} catch (SAXException e) {
			throw new BeanMappingException("Unable to parse file " + fileName + "!", e) ;
		} catch (IOException e) {
			throw new BeanMappingException("Unexpected IO exception in parsing file " + fileName + " !", e) ;
		}
	}
}
