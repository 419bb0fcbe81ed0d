/*
 * A subclass builds its Digester with getDigester, adds its rules, then calls prepareDigester
 * before parsing. The loader keeps the file name and the stop-on-failure flag: the rules receive
 * the flag, and the error handler reads both from the loader at each report.
 */
package fr.melvetor.beanmapper.config;

import fr.melvetor.beanmapper.config.rules.mappings.CommonRule;

import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.logging.impl.NoOpLog;
import org.ralrera.BeanMappingException;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Base of the XML loaders. It builds a Digester that validates the file against its XML schema
 * and hands the file name and the stop-on-failure flag to the rules.
 * <p>
 * With stop-on-failure on, the first schema violation ends the parsing with a SAXException. With
 * it off, each violation is logged on {@link BeanMapperLogger#VALIDATION} and the parsing goes on.
 * The Digester's own log is off: every fault it would log is thrown to the caller or reported here.
 */
public abstract class Loader {

	/** Placeholders: file, line, column, parser message. */
	private static final String ERROR_MESSAGE = "Invalid file {0} !\nLine {1}, column {2}: {3}";

	/** Should a problem in the file stop the loading ? */
	private boolean stopOnFailure = true;

	/** Name of the file being parsed, as given to getDigester. */
	private String fileName;

	/**
	 * Create a namespace aware Digester that validates the document against the given schema.
	 * @param xsdResource The classpath resource of the XML schema.
	 * @param fileName The name of the file about to be parsed, used in error reports.
	 * @return The Digester, without rules.
	 * @throws SAXException The schema cannot be read.
	 */
	protected Digester getDigester(String xsdResource, String fileName) throws SAXException {
		this.fileName = fileName;
		// A name without a leading '/' is looked up in the package of Loader, not in the
		// subclass's package.
		URL xsd = Loader.class.getResource(xsdResource);
		if (xsd == null) {
			// BeanMappingException is thrown unchecked here, outside the declared SAXException.
			throw new BeanMappingException("Schema " + xsdResource + " is not in the classpath !");
		}
		// A schema that cannot be read or parsed raises the SAXException of the signature.
		Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd);

		Digester digester = new Digester();
		digester.setLogger(new NoOpLog());
		digester.setNamespaceAware(true);
		// DTD validation stays off; the checking comes from the schema set on the next line, and
		// its violations reach the handler's error method.
		digester.setValidating(false);
		digester.setXMLSchema(schema);
		// Replaces the Digester's default error handling, so the stop-on-failure flag decides what
		// a violation does.
		digester.setErrorHandler(new ValidationErrorHandler());
		return digester;
	}

	/**
	 * Called once the rules are added: pushes the file name on the "fileName" stack read by the
	 * rules and gives every CommonRule the stop-on-failure flag of this loader.
	 * @param digester The Digester built by getDigester.
	 */
	protected void prepareDigester(Digester digester) {
		// The file name goes on a named stack, separate from the object stack, where the rules
		// look it up.
		digester.push("fileName", fileName);
		// Only the rules present now get the flag, so this must run after the last rule is added.
		// A later setStopOnFailure still reaches the error handler, which reads the flag at each
		// error, but not the rules.
		for (Rule rule : digester.getRules().rules()) {
			if (rule instanceof CommonRule) {
				((CommonRule) rule).setStopOnFailure(isStopOnFailure());
			}
		}
	}

	public boolean isStopOnFailure() {
		return stopOnFailure;
	}

	public void setStopOnFailure(boolean stopOnFailure) {
		this.stopOnFailure = stopOnFailure;
	}

	/**
	 * Throws on schema violations when stopping on failure, logs them otherwise. A document that
	 * is not well formed always ends the parsing.
	 */
	private class ValidationErrorHandler implements ErrorHandler {

		public void warning(SAXParseException exception) throws SAXException {
			log(Level.WARNING, exception);
		}

		public void error(SAXParseException exception) throws SAXException {
			if (isStopOnFailure()) {
				throw exception;
			}
			log(Level.SEVERE, exception);
		}

		public void fatalError(SAXParseException exception) throws SAXException {
			throw exception;
		}

		private void log(Level level, SAXParseException exception) {
			// Checked first, so the message is formatted only when it will be logged.
			if (BeanMapperLogger.VALIDATION.isLoggable(level)) {
				BeanMapperLogger.VALIDATION.log(level, MessageFormat.format(ERROR_MESSAGE, fileName,
						String.valueOf(exception.getLineNumber()), String.valueOf(exception.getColumnNumber()), exception.getMessage()));
			}
		}
	}
}
