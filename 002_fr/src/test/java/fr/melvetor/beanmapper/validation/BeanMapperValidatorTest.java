/*
 * Checks the validator in two ways. BeanMapperValidator.main runs on a file with faults, and the
 * SEVERE records logged to BeanMapperLogger.VALIDATION are collected and searched for each
 * expected fault. A BeanMapperImpl with stopping on failure turned off registers a mapping whose
 * source class does not exist.
 */
package fr.melvetor.beanmapper.validation;

import static org.junit.Assert.assertTrue;

import fr.melvetor.beanmapper.BeanMapperImpl;
import fr.melvetor.beanmapper.config.BeanMapperLogger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;
import org.xml.sax.InputSource;

public class BeanMapperValidatorTest {

	@Test
	public void reportsTheFaultsOfAnInvalidFile() {
		final List<String> errors = new ArrayList<String>();
		// Keeps only the message of each SEVERE record. flush and close have nothing to do because
		// nothing is buffered.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				if (record.getLevel() == Level.SEVERE) {
					errors.add(record.getMessage());
				}
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// The handler is attached only for the main call and removed in finally, so records from
		// later logging to this shared logger are not collected.
		BeanMapperLogger.VALIDATION.addHandler(handler);
		try {
			BeanMapperValidator.main("/fr/melvetor/beanmapper/validation/invalid-mappers.xml");
		} finally {
			BeanMapperLogger.VALIDATION.removeHandler(handler);
		}

		String report = errors.toString();
		// a schema violation, a property the source bean lacks, a mappings file that does not exist
		assertTrue(report, report.contains("'inheritance'"));
		assertTrue(report, report.contains("[src=depth]"));
		assertTrue(report, report.contains("/fr/melvetor/beanmapper/validation/missing-mappings.xml"));
	}

	@Test
	public void goesOnPastAMappingOfAnUnknownClass() {
		BeanMapperImpl mapper = new BeanMapperImpl();
		// With stopping on failure off, the unknown class java.awt.NoSuch must not raise an
		// exception; the test passes as long as registerBeanMappings returns normally.
		mapper.setStopInFailure(false);
		mapper.registerBeanMappings(new InputSource(new StringReader("<bean-mappings>"
				+ "<bean-mapping src='java.awt.NoSuch' target='java.awt.Point'><property-mapping src='x' target='x'/>"
				+ "<default-property-mappings excludes='y'/></bean-mapping></bean-mappings>")), "test");
	}
}
