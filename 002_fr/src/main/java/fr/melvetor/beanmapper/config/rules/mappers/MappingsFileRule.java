package fr.melvetor.beanmapper.config.rules.mappers;

import fr.melvetor.beanmapper.config.rules.mappings.CommonRule;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

/**
 * This rule fill the <code>BeanMapper</code> mappings with all <code>BeanMapping</code>
 * found in an external XML file.
 */
public class MappingsFileRule extends CommonRule {
	
	/** Error message */
	private static final String ERROR_MESSAGE =
		"Invalid file {0} !\n" +
		"Invalid defintion in <bean-mapper name={1}>.";
	
	/**
	 * Fill mappings for a <code>BeanMapper</code> with all <code>BeanMapping</code>
	 * in an external file.
	 */
	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		String fileName = attributes.getValue("name");
		
		try {
			// The BeanMapper being configured must be on top of the digester stack; it receives
			// every mapping read from the file.
			BeanMapper mapper = (BeanMapper)getDigester().peek();
			// The name is resolved relative to this class's package unless it starts with "/".
			InputStream stream = getClass().getResourceAsStream(fileName);
			
			if(stream == null){
				FileNotFoundException excep = new FileNotFoundException(
					"File " + fileName + " defines in BeanMapper " + mapper.getName() + " does not exists !");
				throwsException(ERROR_MESSAGE, excep, getFileName(), mapper.getName());
				// Reached only when stopOnFailure is false: the error has been logged and no
				// mappings are registered for this file.
				return;
			}
			
			// Create an input source
			InputSource source = new InputSource(stream);
	
			// Fill with all BeanMapping found.
			mapper.registerBeanMappings(source, fileName);
		} catch (BeanMappingException e) {
			throw new BeanMappingException("Unable to extract BeanMappings from file " + fileName, e);
		}
	}
}
