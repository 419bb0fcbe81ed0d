/*
 * setUp adds the sites 21 and 22 under a read-write transaction that tearDown rolls back, so each
 * test sees them fresh and nothing stays stored. The tests cover extraction into a temporary
 * folder, French injection, and two bad runs that must leave the stored names untouched.
 */
package com.melvetor.dataextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.melvetor.combo.sample.InfectionSiteBOFactory;
import fr.melvetor.combo.sample.InfectionSiteTBO;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Extractor's command line and LanguageInjector (its -inject run with the program's descriptor) over
 * infection sites kept in the object database, inside one outer transaction rolled back at the end.
 */
public class ExtractorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private UserTransaction outer;
	private Locale defaultLocale;
	private InfectionSiteTBO urine;
	private InfectionSiteTBO blood;

	@Before
	public void setUp() {
		// Saved so that tearDown can restore it whatever a test sets.
		defaultLocale = Locale.getDefault();
		outer = TransactionManager.newReadWriteTransaction();
		outer.begin();
		urine = new InfectionSiteTBO(21, "Urine");
		blood = new InfectionSiteTBO(22, "Blood");
		InfectionSiteBOFactory.getInstance().addObject(urine);
		InfectionSiteBOFactory.getInstance().addObject(blood);
	}

	@After
	public void tearDown() {
		Locale.setDefault(defaultLocale);
		outer.rollback();
	}

	@Test
	public void extractWritesTheNamesOfTheStoredSites() throws Exception {
		// Copies the program's descriptor with its output folder resources/bo pointed at the
		// temporary folder, so the extract writes there and not into the working directory.
		String descriptor = new String(Files.readAllBytes(new File(getClass()
				.getResource("/config/descriptor/RenDataExtractorInputDescriptor.xml").toURI()).toPath()), StandardCharsets.UTF_8)
				.replace("value=\"resources/bo\"", "value=\"" + folder.getRoot().getAbsolutePath() + "\"");
		File file = folder.newFile("descriptor.xml");
		Files.write(file.toPath(), descriptor.getBytes(StandardCharsets.UTF_8));

		Extractor.main(new String[] { "-extract", "-url", file.toURI().toString() });

		// Read as ISO-8859-1, the encoding of Java properties files; keys are built from class
		// name, id and field, as in InfectionSiteTBO.21.name.
		String written = new String(Files.readAllBytes(new File(folder.getRoot(), "InfectionSite.properties").toPath()),
				StandardCharsets.ISO_8859_1);
		assertTrue(written, written.contains("InfectionSiteTBO.21.name=Urine"));
		assertTrue(written, written.contains("InfectionSiteTBO.22.name=Blood"));
	}

	@Test
	public void languageInjectorWritesTheTranslatedNames() throws Exception {
		// Needs the French bundle on the test class path; constructing the injector is enough to
		// inject.
		new LanguageInjector("fr");

		assertEquals("Urine (mi-jet)", urine.getName());
		assertEquals("Sang d'un patient", blood.getName());
	}

	@Test
	public void missingArgumentPrintsTheUsage() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// -cplocation without its value makes the command line incomplete, so main prints the
			// usage and injects nothing.
			Extractor.main(new String[] { "-inject", "-cplocation" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("Extractor usage:"));
		// The name is still English, so nothing was injected.
		assertEquals("Urine", urine.getName());
	}

	@Test
	public void invalidLocaleFailsTheInjection() {
		try {
			new LanguageInjector("fr_FR_x_y");
			fail();
		} catch (Exception e) {
			// The constructor wraps the locale error; the cause's message is asserted exactly as
			// it is spelled.
			assertEquals("Invalide locale: fr_FR_x_y", e.getCause().getMessage());
		}
		assertEquals("Urine", urine.getName());
	}
}
