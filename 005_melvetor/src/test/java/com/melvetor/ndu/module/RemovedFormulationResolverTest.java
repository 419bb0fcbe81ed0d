/*
 * Tests a tool that removes card definitions whose AST drugs have been removed, run both as a
 * separate process with -D arguments and as an installer action reading system properties. Each
 * test starts on a fresh LoaderDatabase holding three cards: flex rows with no drug for cards 1
 * and 2, a well and an offline test on card 1, and a card_note row that refers to card 2. The drug
 * file lists one removed drug. System properties are copied when the test object is built and
 * restored after each test, because the installer and connection tests set them for the whole JVM.
 */
package com.melvetor.ndu.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.vitek.kb.loader.LoaderDatabase;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The removal of the card definitions using removed AST drugs, from the command line
 * (RemovedFormulationResolver) and as the installer's action (RemovedFormulationIAResolver).
 * Card 1 goes; card 2 is still referenced elsewhere, so it is only marked deleted and reported;
 * card 3 keeps all its drugs.
 */
public class RemovedFormulationResolverTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new test object for each test, so this copy is taken just before each test
	 * begins.
	 */
	private final Properties systemProperties = (Properties) System.getProperties().clone();

	private File drugs;

	@Before
	public void cards() throws Exception {
		// card_note is created with a foreign key to carddef and points at card 2, which leaves
		// card 2 still referenced after its flex rows are removed.
		db.execute("insert into carddef (id, cardname, card_code) values (1, 'AST-X1', 'X1'), (2, 'AST-X2', 'X2'), (3, 'AST-OK', 'OK');"
				+ "insert into carddef_flex (id, carddef_id, ast_drug_id) values (10, 1, null), (11, 2, null);"
				+ "insert into carddef_welldef (flex_id) values (10); insert into carddef_offlinetest values (1, 5);"
				+ "create table card_note (carddef_id bigint references carddef (id)); insert into card_note values (2)");
		drugs = folder.newFile("removedASTDrugs.dat");
		// One bar-separated line in the removed-drug file format.
		Files.write(drugs.toPath(), "PreInstall|F1|AM\n".getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void restoreProperties() {
		System.setProperties(systemProperties);
	}

	/**
	 * The drug directory is given with a trailing separator; the drug file name is passed
	 * separately so one test can name a file that does not exist.
	 */
	private List<String> properties(String drugFile) {
		return Arrays.asList("-DREN.db.name=" + db.name, "-DREN.base=" + folder.getRoot(),
				"-DremovedASTDrugDir=" + folder.getRoot() + File.separator, "-DremovedASTDrugFile=" + drugFile);
	}

	private void assertRemoved(File report) throws Exception {
		// Card 1 is gone, card 2 remains with deleted=t, and card 3 is untouched.
		assertEquals(Arrays.asList("2|t", "3|f"), db.query("select id, deleted from carddef order by id"));
		// Card 1's well and offline test rows are removed, leaving one flex row.
		assertEquals(Arrays.asList("0|0|1"), db.query("select (select count(*) from carddef_welldef), "
				+ "(select count(*) from carddef_offlinetest), (select count(*) from carddef_flex)"));
		String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
		// The HTML report lists only the card that could not be removed.
		assertTrue(html, html.contains("<h4>Card definitions</h4>") && html.contains("<td>AST-X2</td>") && !html.contains("AST-X1"));
	}

	@Test
	public void commandLineRemovesTheCardsAndReportsThoseItOnlyMarked() throws Exception {
		// db.output is used as the failure message if the process does not exit with 0.
		assertEquals(db.output, 0, db.run(properties(drugs.getName()), RemovedFormulationResolver.class));
		assertRemoved(new File(folder.getRoot(), "DeleteFailures.html"));
	}

	@Test
	public void installerActionRemovesTheCardsAndSetsTheReportVariables() throws Exception {
		for (String property : properties(drugs.getName())) {
			// substring(2) drops "-D", and a split limit of 2 keeps any "=" inside the value.
			String[] setting = property.substring(2).split("=", 2);
			System.setProperty(setting[0], setting[1]);
		}
		System.setProperty("REN.db.port", "5432");
		InstallerProxy installer = new InstallerProxy();
		installer.setVariable("$USER_INSTALL_DIR$", folder.getRoot().getPath());
		new RemovedFormulationIAResolver().install(installer);
		assertEquals("Success", installer.substitute("$HTML_ERROR$"));
		String location = installer.substitute("$HTML_LOCATION$");
		// The expected path is built with backslashes, under a log folder of the install
		// directory.
		assertEquals(folder.getRoot() + "\\log\\DeleteFailures.html", location);
		assertRemoved(new File(folder.getRoot() + "\\log\\", "DeleteFailures.html"));
	}

	@Test
	public void failsWhenItsConnectionCannotBeOpened() throws Exception {
		for (String property : properties(drugs.getName())) {
			String[] setting = property.substring(2).split("=", 2);
			System.setProperty(setting[0], setting[1]);
		}
		SpringHibernateConnection.setupHibernateSpring();
		// Port 1 is set after the Spring context has been built, and removeData is then expected
		// to fail with an IOException caused by an SQLException.
		System.setProperty("REN.db.port", "1");
		try {
			((RemovedFormulationDataRemover) SpringHibernateConnection.getSpringContext().getBean("removedFormulationDataRemover")).removeData();
			fail("reported as done");
		} catch (IOException e) {
			assertTrue(e.getCause() instanceof SQLException);
		} finally {
			// The context is closed whether or not removeData threw.
			SpringHibernateConnection.getSpringContext().close();
		}
	}

	@Test
	public void failsWithoutTheRemovedDrugFile() throws Exception {
		// Exit code 1, an error line naming the missing file, and every card left undeleted.
		assertEquals(1, db.run(properties("missing.dat"), RemovedFormulationResolver.class));
		assertTrue(db.output, db.output.contains("Removed Formulation Resolver - Error: ") && db.output.contains("missing.dat"));
		assertEquals(Arrays.asList("1|f", "2|f", "3|f"), db.query("select id, deleted from carddef order by id"));
	}
}
