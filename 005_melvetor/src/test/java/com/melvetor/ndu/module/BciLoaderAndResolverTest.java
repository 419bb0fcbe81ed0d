/*
 * Checks the BCI load in two ways against the same seeded link configuration and the same BCI zip.
 * BciLoaderAndResolver.main runs through db.run, which takes JVM options and arguments and gives
 * back an exit code and output. BciLoaderStep.performUpdate runs in process. Both runs are checked
 * by one shared assertion. The seed leaves user translation 5 holding host code SAU, and the KB
 * translation for SAU loaded from the zip then collides with it.
 */
package com.melvetor.ndu.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.vitek.kb.loader.LoaderDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BCI configuration loader from its main and as a data-only update step: the KB's BCI tables
 * loaded, then the link configuration completed and the host codes that collide made unknown and
 * reported (bciOrgCodes.htm).
 */
public class BciLoaderAndResolverTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Cloned when the test instance is built, before any test body runs. restoreProperties puts
	 * the whole set back, which undoes the REN.db.name and java.io.tmpdir settings of the step
	 * test.
	 */
	private final Properties systemProperties = (Properties) System.getProperties().clone();

	@Before
	public void link() throws Exception {
		// Configuration 1 links KB translation 1 as ECO and the user-defined translation 5 as SAU.
		// The modifier '+' gives the org quantity configuration a row to link.
		db.execute("insert into bci_configuration values (1, 'Serial 1', 'BCI_SERIAL', 0);"
				+ "insert into bci_translation values (1, 'ECO', 'ECO', 'ORGANISM', 'old', 'REN_KB'), (5, 'USR', 'USR', 'ORGANISM', 'User org', 'AES_USER_CUSTOM');"
				+ "insert into bci_translation_configuration (bci_configuration_id, bci_translation_id, host_code) values (1, 1, 'ECO'), (1, 5, 'SAU');"
				+ "insert into org_modifier (org_modifier, org_quantity) values ('+', 'One plus')");
	}

	@After
	public void restoreProperties() {
		System.setProperties(systemProperties);
	}

	/** The BCI data of a KB update, one file a table. */
	private File data(String name) throws Exception {
		File zip = folder.newFile(name);
		// Each pair holds a table name and its pipe-separated rows, one row per line, and becomes
		// the zip entry named after the table with the suffix .dat.
		String[][] tables = { { "bci_field", "1|UPLOAD|F1|Patient id|PATIENT_ID|20|f|t|t|1|t\n2|DOWNLOAD|F2|Lab id|LAB_ID|20|f|t|t|2|t\n" },
				{ "bci_antibiotic_translation_infection_site", "URINE|1\n" },
				{ "bci_translation", "1|ECO|ECO|ORGANISM|Escherichia coli|REN_KB\n2|SAU|SAU|ORGANISM|Staphylococcus aureus|REN_KB\n" },
				{ "bci_antibiotic_translation", "1|AM|AM|AM|URINE|f|Ampicillin|f|REN_KB\n" } };
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String[] table : tables) {
				out.putNextEntry(new ZipEntry(table[0] + ".dat"));
				out.write(table[1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return zip;
	}

	private void assertLoadedAndReported(File report) throws Exception {
		// The rows are in link order. The ECO link now shows the KB name, the user link keeps SAU,
		// and the new KB link for SAU, which collides with it, gets host code ??0.
		assertEquals(Arrays.asList("Escherichia coli|ECO", "User org|SAU", "Staphylococcus aureus|??0"), db.query("select t.name, c.host_code "
				+ "from bci_translation_configuration c join bci_translation t on t.id = c.bci_translation_id order by c.id"));
		assertEquals(Arrays.asList("AM"), db.query("select host_code from bci_antibiotic_translation_configuration"));
		// Both fields end up linked, and ordering by direction puts DOWNLOAD first.
		assertEquals(Arrays.asList("DOWNLOAD|F2", "UPLOAD|F1"), db.query("select bci_direction, field_code from bci_field_configuration "
				+ "join bci_field f on f.id = bci_field_id order by 1"));
		assertEquals(Arrays.asList("+|1"), db.query("select host_code, org_modifier_id from bci_org_qty_translation_configuration"));
		String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
		// The report row carries the configuration name, the translation, both SAU codes and the
		// replacement code ??0.
		assertTrue(html, html.contains("Organism host codes changed to unknown") && html.contains(
				"<tr><td>Serial 1</td><td>REN_KB</td><td>Staphylococcus aureus</td><td>SAU</td><td>SAU</td><td>??0</td><td>HOST</td></tr>"));
	}

	@Test
	public void mainLoadsCompletesTheLinkAndReportsTheCollidingHostCode() throws Exception {
		File reports = folder.newFolder("reports");
		// Arguments: the data zip, then postgres, an empty string, the database name, port 5432,
		// delete and the report folder. The JVM option points the loader at the test database.
		assertEquals(db.output, 0, db.run(Collections.singletonList("-DREN.db.name=" + db.name), BciLoaderAndResolver.class,
				data("bci_configuration_dou.zip").getPath(), "postgres", "", db.name, "5432", "delete", reports.getPath()));
		assertLoadedAndReported(new File(reports, "bciOrgCodes.htm"));
	}

	@Test
	public void stepLoadsTheBciDataOfTheUpdateAndHandsOnTheReport() throws Exception {
		File kbu = folder.newFile("update.kbu");
		// The update file nests the BCI zip under the entry name bci_configuration_dou.zip. The
		// inner file is created as bci.zip, so only the entry name carries the expected name.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(kbu))) {
			out.putNextEntry(new ZipEntry("bci_configuration_dou.zip"));
			out.write(Files.readAllBytes(data("bci.zip").toPath()));
		}
		System.setProperty("REN.db.name", db.name);
		// Redirects the temporary directory, so the report lands at tmp/bciOrgCodes.htm inside the
		// folder rule.
		System.setProperty("java.io.tmpdir", folder.newFolder("tmp").getPath());
		// The Spring/Hibernate connection is set up, opened, used and closed in that order. The
		// context is closed in finally, so a failing update does not leave it open.
		SpringHibernateConnection.setupHibernateSpring();
		Map<String, Object> results = new HashMap<String, Object>();
		try {
			SpringHibernateConnection.createSpringHibernatConnection();
			new BciLoaderStep().performUpdate(kbu, new HashMap<String, Object>(), results);
			SpringHibernateConnection.closeSprintHibernateConnection();
		} finally {
			SpringHibernateConnection.getSpringContext().close();
		}
		File report = new File(folder.getRoot(), "tmp/bciOrgCodes.htm");
		// The step hands back exactly one result: its key mapped to the report's absolute path.
		assertEquals(Collections.singletonMap(BciLoaderStep.BCI_LOADER_STEP_KEY, report.getAbsolutePath()), results);
		assertLoadedAndReported(report);
	}

	@Test
	public void mainFailsWithoutArgumentsOrData() throws Exception {
		// Seven arguments, without the report folder, make main exit with 255 and print its usage.
		assertEquals(255, db.run(Collections.<String> emptyList(), BciLoaderAndResolver.class, "bci.zip", "postgres", "", db.name, "5432", "delete"));
		assertTrue(db.output, db.output.contains("BciLoaderAndResolver usage"));
		// With all eight arguments but a missing zip, main exits with 1 and reports the missing
		// data file. bci_field stays empty.
		assertEquals(1, db.run(Collections.<String> emptyList(), BciLoaderAndResolver.class,
				new File(folder.getRoot(), "missing.zip").getPath(), "postgres", "", db.name, "5432", "delete", folder.getRoot().getPath()));
		assertTrue(db.output, db.output.contains("No data file"));
		assertEquals(Arrays.asList("0"), db.query("select count(*) from bci_field"));
	}
}
