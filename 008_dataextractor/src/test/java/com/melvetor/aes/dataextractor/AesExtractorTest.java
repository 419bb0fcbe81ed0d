/*
 * Creates three labels inside one outer read-write transaction and writes an input descriptor that
 * extracts the name and synonyms of translatable labels into properties files under a temporary
 * bundles folder. It then drives AesExtractor.main to extract, to inject a French bundle, and to
 * reject bad argument lists. setUp points PropertyFileDataWriter at the bundles folder through an
 * override class loader, and tearDown resets it together with the default locale. Rolling back the
 * outer transaction then removes the labels and fails if the extractor left a transaction open.
 */
package com.melvetor.aes.dataextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.aes.dataextractor.sample.LabelBOFactory;
import com.melvetor.aes.dataextractor.sample.LabelTBO;

import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AesExtractor's command line over labels kept in the pepito object database. Each test works inside
 * one outer transaction that is rolled back at the end, so the database is left as found.
 */
public class AesExtractorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private UserTransaction outer;
	private Locale defaultLocale;
	private File bundles;
	private String descriptorUrl;
	private LabelTBO blood;
	private LabelTBO urine;
	private LabelTBO qcStrain;

	@Before
	public void setUp() throws IOException {
		// The default locale is saved so tearDown can put it back.
		defaultLocale = Locale.getDefault();
		// Every object created below exists only inside this transaction, which tearDown rolls
		// back.
		outer = TransactionManager.newReadWriteTransaction();
		outer.begin();
		LabelBOFactory factory = LabelBOFactory.getInstance();
		// Blood is translatable and has two synonyms, Urine is translatable with none, and the QC
		// strain is not translatable, so the filter drops it.
		blood = factory.create("Blood", true, "Whole blood", "Venous blood");
		urine = factory.create("Urine", true);
		qcStrain = factory.create("QC strain", false);

		bundles = folder.newFolder("bundles");
		File labels = new File(bundles, "labels");
		labels.mkdir();
		// The descriptor uses BOKeyResolver for keys and writes one properties file into the
		// labels folder with a "Labels" header. It keeps only LabelBO objects whose "translatable"
		// field is true, and extracts their "name" and "synonyms" fields.
		String descriptor = "<input-descriptor xmlns='http://com.melvetor.dataextractor/config/descriptor'>"
				+ "<default-key-resolver classname='com.melvetor.aes.dataextractor.bo.BOKeyResolver'/>"
				+ "<default-data-writer classname='com.melvetor.aes.dataextractor.bo.BOPropertyFileDataWriter'>"
				+ "<property name='filepath' value='" + labels.getAbsolutePath() + "'/>"
				+ "<property name='header' value='Labels'/>"
				+ "<property name='resourcePath' value='labels'/></default-data-writer>"
				+ "<default-extractable-object-factory classname='com.melvetor.aes.dataextractor.bo.BOExtractableObjectFactory'/>"
				+ "<default-single-object-extractor classname='com.melvetor.aes.dataextractor.bo.BOSingleObjectExtractor'/>"
				+ "<extractable-class name='com.melvetor.aes.dataextractor.sample.LabelBO'>"
				+ "<object-filter classname='com.melvetor.aes.dataextractor.bo.BooleanFieldObjectFilter'>"
				+ "<property name='fieldName' value='translatable'/></object-filter>"
				+ "<field name='name'/><field name='synonyms'/></extractable-class></input-descriptor>";
		File descriptorFile = folder.newFile("descriptor.xml");
		Files.write(descriptorFile.toPath(), descriptor.getBytes(StandardCharsets.UTF_8));
		descriptorUrl = descriptorFile.toURI().toURL().toExternalForm();
		// Bundles written under the temporary folder are found through this loader, which serves
		// the bundles folder.
		PropertyFileDataWriter.setOverrideClassLoader(new URLClassLoader(new URL[] { bundles.toURI().toURL() }));
	}

	@After
	public void tearDown() {
		// Both resets are static state that would otherwise carry over into the next test.
		PropertyFileDataWriter.setOverrideClassLoader(null);
		Locale.setDefault(defaultLocale);
		// Fails if the extractor left a nested transaction open.
		outer.rollback();
	}

	@Test
	public void extractWritesTheTextsOfTheStoredObjects() throws Exception {
		AesExtractor.main("-extract", "-url", descriptorUrl);

		File written = new File(bundles, "labels/Label.properties");
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(written)) {
			properties.load(in);
		}
		// The key bases are built the way BOKeyResolver builds them: the type, a dot, then the id.
		String b = "LabelTBO." + blood.getId();
		String u = "LabelTBO." + urine.getId();
		assertEquals("Blood", properties.getProperty(b + ".name"));
		// Each element of an array field gets its index appended, so the synonyms become
		// .synonyms.0 and .synonyms.1.
		assertEquals("Whole blood", properties.getProperty(b + ".synonyms.0"));
		assertEquals("Venous blood", properties.getProperty(b + ".synonyms.1"));
		assertEquals("Urine", properties.getProperty(u + ".name"));
		// The filter leaves out the label that is not translatable.
		assertEquals(4, properties.size());
		String text = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
		// The header property appears as the file's opening comment line.
		assertTrue(text, text.startsWith("# Labels"));
	}

	@Test
	public void injectWritesTheBundleValuesIntoTheStoredObjects() throws Exception {
		writeFrenchBundle(true);

		AesExtractor.main("-inject", "-url", descriptorUrl, "-locale", "fr");

		// The bundle's doubled apostrophe ('') is read as a single one.
		assertEquals("Sang d'un patient", blood.getData().name);
		assertEquals(Arrays.asList("Sang total", "Sang veineux"), Arrays.asList(blood.getData().synonyms));
		assertEquals("Urine (fr)", urine.getData().name);
		// The filtered label keeps its stored name, and only two objects were injected.
		assertEquals("QC strain", qcStrain.getData().name);
		assertEquals(2, AesExtractor.getLastInjectedObjects().length);
	}

	@Test
	public void aMissingBundleKeyStopsTheInjectionAndEndsItsTransactions() throws Exception {
		// Without Urine's name, injection reaches a key the bundle does not have and throws
		// MissingResourceException.
		writeFrenchBundle(false);
		try {
			AesExtractor.main("-inject", "-url", descriptorUrl, "-locale", "fr");
			fail("injected without a value for every field");
		} catch (MissingResourceException expected) {
			// tearDown checks that no transaction was left open inside the test's own
		}
	}

	@Test
	public void aBadArgumentListPrintsTheUsage() throws Exception {
		// The real stdout is saved, so the usage text can be captured and stdout restored
		// afterwards.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// The three lists are -url with no value, -file in place of -url, and -locale with no
			// value; each prints the usage once.
			AesExtractor.main("-extract", "-url");
			AesExtractor.main("-extract", "-file", descriptorUrl);
			AesExtractor.main("-extract", "-url", descriptorUrl, "-locale");
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		// Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one is
		// the number of usage texts: 3.
		assertEquals(text, 3, text.split("AES Extractor usage:", -1).length - 1);
		// None of the bad calls extracted anything.
		assertFalse(new File(bundles, "labels/Label.properties").exists());
	}

	private void writeFrenchBundle(boolean complete) throws IOException {
		String b = "LabelTBO." + blood.getId();
		String u = "LabelTBO." + urine.getId();
		// Blood's three keys are always written, and Urine's name only when the bundle is
		// complete.
		String bundle = b + ".name=Sang d''un patient\n" + b + ".synonyms.0=Sang total\n" + b + ".synonyms.1=Sang veineux\n"
				+ (complete ? u + ".name=Urine (fr)\n" : "");
		// The bundle is written in ISO 8859-1, the encoding that Properties.load(InputStream)
		// reads.
		Files.write(new File(bundles, "labels/Label_fr.properties").toPath(), bundle.getBytes(StandardCharsets.ISO_8859_1));
	}
}
