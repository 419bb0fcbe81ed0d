/*
 * Handles each bean-mappers element by adding its file attribute to the XMLConfigContent on top of
 * the digester stack. When isStopOnFailure is false, the name is first looked up on the classpath,
 * and a missing file goes to throwsException instead of the list. When it is true, the name is
 * added without that check.
 */
package fr.melvetor.beanmapper.config.rules;

import fr.melvetor.beanmapper.config.XMLConfigContent;
import fr.melvetor.beanmapper.config.rules.mappings.CommonRule;

import java.io.InputStream;

import org.ralrera.BeanMappingException;
import org.xml.sax.Attributes;

public class FileRule extends CommonRule {

	private static final String ERROR_MESSAGE = "Invalid file {0} !\nInvalid defintion in <bean-mappers name={1}>.";

	public void begin(String namespace, String name, Attributes attributes)	throws Exception {
		String fileName = attributes.getValue("file");
		XMLConfigContent content = (XMLConfigContent)getDigester().peek();
		
		if (!isStopOnFailure()) {
			InputStream stream = this.getClass().getResourceAsStream(fileName);
			if (stream== null) {
				BeanMappingException exception = new BeanMappingException("File " + fileName + " is not in the classpath ! BeanMappers have not been registered." );
				// The message receives the current document name as {0} and the missing file name
				// as {1}.
				this.throwsException(ERROR_MESSAGE, exception, getFileName(), fileName);
			} else {
				content.getMapperFiles().add(fileName);
			}
		} else {
			content.getMapperFiles().add(fileName);
		}
	}

}
