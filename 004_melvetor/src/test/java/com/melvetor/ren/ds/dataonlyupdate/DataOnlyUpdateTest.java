/*
 * Runs one ServerContext for the whole class, on folders inside a TemporaryFolder, with system
 * properties pointing the server's base, temp and script folders there. Before each test,
 * installedVersion resets the version, bench, audit and alarm rows and the two installed files to
 * release 9.09. Each .kbu package is built in memory by kbu and zip from name-content pairs. run
 * then calls performUpdateImpl inside executeWithinTransaction on the implementation behind the
 * Spring proxy. Results are checked in the database through query over JDBC, in the files, in the
 * update log, and in the progress messages that progress consumes in order.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.UserRequestWO;
import com.melvetor.dou.DataOnlyUpdateModel;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.externalization.backup.BackupDS;
import com.melvetor.ren.ds.externalization.backup.LangChangeDS;
import com.melvetor.ren.ds.externalization.backup.RestoreDS;
import com.melvetor.ren.server.ServerContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.aop.framework.Advised;

/**
 * .kbu packages run by the data-only update service of the server context: the update body that
 * performUpdate runs in its transaction (performUpdate itself first pauses 31 s for the clients);
 * the client's backup, restore and language-change services on the same folders.
 */
public class DataOnlyUpdateTest {

	/** The product row of version_product_component: the core component's name without " Core". */
	private static final String PRODUCT = VersionInfoUtilities.PROD_CORE_KEY.replace(" Core", "");


	/**
	 * As a class rule, the folder is created before startServer and deleted after stopServer, so
	 * it outlives every test of the class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static ServerContext server;

	/**
	 * The server's base folder. The tests read and write the installed files under it.
	 */
	private static File base;

	private static DataOnlyUpdateDS ds;

	/**
	 * The implementation behind the proxy ds, used to call performUpdateImpl and
	 * executeWithinTransaction directly.
	 */
	private static DataOnlyUpdateDSImpl impl;

	private static final String STEPS_XML = "KnowledgeBaseUpdateSteps.xml";

	/**
	 * The four steps of a plain package, in the order listed: SQL, product version, file install,
	 * alarms.
	 */
	private static final String STEPS = "<KnowledgeBaseUpdateSteps>\n"
			+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.SQLQueryExecutorStep\"/>\n"
			+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.ProductVersionUpdateLoadStep\"/>\n"
			+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.FileInstallStep\"/>\n"
			+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.SendAlarmsStep\"/>\n"
			+ "</KnowledgeBaseUpdateSteps>\n";

	private static final String PROPERTIES = "KnowledgeBaseUpdate.properties";

	private static final String SQL = "sql_queries.dat";

	/**
	 * installedVersion empties the bench table before each test, so a B7 row shows that the SQL
	 * step's work was kept.
	 */
	private static final String INSERT_BENCH = "insert into bench (bench_id, name) values ('B7', 'Bench from the update')\n";

	/**
	 * Each line reads: kind | entry in the package | target path. ${sysprop.REN.base} refers to
	 * the REN.base property set to the base folder.
	 */
	private static final String FILES = "file_install.config";

	@BeforeClass
	public static void startServer() throws Exception {
		base = folder.newFolder("ren");
		new File(base, "log").mkdir();
		new File(base, "docs").mkdir();
		// what the backup and restore steps read: the object database folders, the BCI link of the
		// installation (MELVETOR_INSTALL_DIR, set by the pom), the channel script, a temporary folder
		write(new File(base, "backuprestore/DatabaseInfo.properties"), "databaseDirectory=" + base + "/database/BO\ndictionaryDirectory="
				+ base + "/database/BO\nrecoveryDirectory=" + base + "/database/BO/recovery\nskeeperDirectory=" + base + "/skeeper\n");
		new File(base, "database/BO/recovery").mkdirs();
		new File(base, "skeeper").mkdir();
		new File(System.getenv("MELVETOR_INSTALL_DIR"), "BCILink/lib_server/properties").mkdirs();
		// A script that only exits with code 0.
		write(new File(base, "mirth/StopAllMirthChannels.bat"), "exit 0\n");
		server = new ServerContext("REN.base=" + base, "REN.melvetorVitek.base=" + base, "REN.temp.dir=" + folder.newFolder("tmp"),
				"REN.mirth.script.dir=" + base + "/mirth", "REN.restore.initial.pause.seconds=0", "rest.sds.port=0", "user.language=en", "user.country=US");
		ds = DSLookupUtil.getDataOnlyUpdateDS();
		// ds is a Spring AOP proxy. Its target source yields the implementation object, which has
		// methods the interface does not.
		impl = (DataOnlyUpdateDSImpl) ((Advised) ds).getTargetSource().getTarget();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Before
	public void installedVersion() throws Exception {
		// Each test starts from installed release 9.09, with no bench, audit or alarm rows, and
		// with the two files the updates replace holding their 9.09 contents.
		server.execute("delete from version_product_component; delete from bench; delete from audit_session_entry; delete from alarm");
		server.execute("insert into version_product_component (name, component_version) values (?, '9.09')", PRODUCT);
		write(new File(base, "docs/readme.txt"), "installed with 9.09\n");
		write(new File(base, "database/BO/objects.dat"), "objects of 9.09\n");
	}

	@Test(timeout = 60000)
	public void runsTheStepsOfAPackage() throws Exception {
		// Extra steps are inserted before the closing tag: knowledge-base, AES version, HL7 and
		// BCI loads, a database backup, and the AES export.
		String steps = STEPS.replace("</KnowledgeBaseUpdateSteps>", "<step class=\"com.melvetor.ren.ds.dataonlyupdate.CommonKBLoadStep\"/>\n"
				+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.ASTKBLoadStep\"/>\n"
				+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.AesVersionUpdateLoadStep\"/>\n"
				+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.Hl7KBLoadStep\"/>\n"
				+ "<step class=\"com.melvetor.ndu.module.BciLoaderStep\"/>\n"
				+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.BackupDatabaseStep\"/>\n"
				+ "<step class=\"com.melvetor.aes.dou.AesExportStep\"/>\n</KnowledgeBaseUpdateSteps>");
		// Entries come as name-content pairs, with the nested zips passed as bytes.
		// SupportedVersions lists 9.09, the release installedVersion sets.
		File kbu = kbu("update.kbu", PROPERTIES, "Release=9.10\nSupportedVersions=9.08,9.09\n", STEPS_XML, steps, SQL, INSERT_BENCH,
				FILES, "file | docs/readme.txt | ${sysprop.REN.base}/docs/readme.txt\n", "docs/readme.txt", "installed by the update\n",
				"alarms.cfg", "com.melvetor.ren.common.enums.dataonlyupdate.PatchUpdateSystemMessageCode.READY_FOR_UPDATE\n",
				"commonkb_update_dou.zip", zip("drug_family.dat", "1|1|Penicillins|1|\n", "organism.dat", "100|100|eco|Escherichia coli|E. coli\n"),
				"astkb_update_dou.zip", zip("ast_drug.dat", "7|AM|Ampicillin|AM|AM01|AM|0\n"),
				"version_knowledge_component.dat", "3|AES knowledge base|2.5|2024-05-01 00:00:00\n",
				"hls_configuration_encodings_dou.zip", zip("hls_encoding_type.dat", "4|t|ORGANISM|t|SNOMED|INACTIVE|SNOMED\n"),
				"bci_configuration_dou.zip", zip("bci_field.dat", "1|UPLOAD|F1|Patient id|PATIENT_ID|20|f|t|t|1|t\n"));

		DataOnlyUpdateModel model = ds.getKnowledgeBaseUpdateModel(kbu.getPath());
		assertEquals("9.10", model.getRelease());
		assertEquals("9.08,9.09", model.getSupportedVersions());

		Map<String, Object> results = run(kbu);
		// Two results are left by the run: the AES export provider and the backup zip file. They
		// are sorted by name here.
		assertEquals("[AES_UPDATE_RESULT_PROVIDER, BackupFile]", new TreeSet<>(results.keySet()).toString());
		assertEquals("AesUpdateResultProviderWO[export=null, report=[]]", results.get("AES_UPDATE_RESULT_PROVIDER").toString());
		try (ZipFile backup = new ZipFile((File) results.get("BackupFile"))) {
			// The backup zip holds the object database file under db/.
			assertNotNull(backup.getEntry("db/objects.dat"));
		}
		assertEquals("[PRE_TASKS_STARTED, PRE_TASKS_COMPLETE, AST_UPDATE_COMPLETE, PRE_TASKS_STARTED, PRE_TASKS_COMPLETE, "
				+ "AES_EXPORT_STARTED, AES_EXPORT_COMPLETE, UPDATE_COMPLETE]", progress(8));
		// In PostgreSQL, a null value anywhere in a || chain makes the whole result null. So one
		// missing load turns the result into null, which query returns as the empty string.
		assertEquals("Penicillins Escherichia coli Ampicillin AES knowledge base 2.5 ACTIVE PATIENT_ID", query("select "
				+ "(select name from commonkb.drug_family where id = 1) || ' ' || (select name from commonkb.organism where id = 100) || ' ' || "
				+ "(select name from ast_drug where id = 7) || ' ' || (select name || ' ' || component_version from version_knowledge_component) "
				+ "|| ' ' || (select status from hls_encoding_type where id = 4) || ' ' || (select field_name from bci_field)"));
		assertEquals("9.10", ds.getCurrentVersionInformation());
		assertEquals("B7 Bench from the update", query("select bench_id || ' ' || name from bench"));
		assertEquals("installed by the update\n", read(new File(base, "docs/readme.txt")));
		// SendAlarmsStep raised the alarm listed in alarms.cfg, stored under its display code.
		assertEquals("READY_FOR_UPDATE", query("select display_code from alarm"));
		// One audit entry: the event, the old and new release, and the package file name.
		assertEquals("DATA_ONLY_UPDATE_PERFORMED 9.09 9.10 update.kbu",
				query("select application_event_type || ' ' || old_value || ' ' || new_value || ' ' || comment from audit_session_entry"));
		assertTrue(read(new File(base, "appDescriptor.xml")).contains("<productName>V2S</productName><productVersion>9.10</productVersion>"));
		assertFalse(new File(base, "_KnowledgeBaseUpdateActive.tmp").exists());
		String log = read(new File(ds.getLogFileLocation()));
		assertTrue(log, log.contains(":::Beginning knowledge base update from file: " + kbu.getAbsolutePath()));
		assertTrue(log, log.contains(":::Finished execution of FileInstallStep"));
		assertTrue(log, log.contains(":::Done with all update steps."));
	}

	@Test(timeout = 20000)
	public void aFailingStepRollsTheUpdateBack() throws Exception {
		// The second file line names docs/missing.txt, which the package does not contain, so
		// FileInstallStep fails after ProductVersionUpdateLoadStep has finished.
		File kbu = kbu("failing.kbu", PROPERTIES, "Release=9.10\nSupportedVersions=9.09\n", STEPS_XML, STEPS, SQL, INSERT_BENCH, FILES,
				"file | docs/readme.txt | ${sysprop.REN.base}/docs/readme.txt\nfile | docs/missing.txt | ${sysprop.REN.base}/docs/missing.txt\n",
				"docs/readme.txt", "installed by the update\n");

		DSException failure = failedRun(kbu);
		assertTrue(failure.getCause() instanceof RenDSInternalException);
		assertEquals("[PRE_TASKS_STARTED, PRE_TASKS_COMPLETE, UPDATE_FAILED]", progress(3));
		// the transaction of the update is rolled back, the file step puts back what it replaced
		assertEquals("9.09", ds.getCurrentVersionInformation());
		// string_agg over no rows is null, which query returns as the empty string. So "" means
		// the bench insert was rolled back.
		assertEquals("", query("select string_agg(bench_id, ',') from bench"));
		assertEquals("installed with 9.09\n", read(new File(base, "docs/readme.txt")));
		assertFalse(new File(base, "_KnowledgeBaseUpdateActive.tmp").exists());
		assertEquals("DATA_ONLY_UPDATE_FAILED failing.kbu", query("select application_event_type || ' ' || comment from audit_session_entry"));
		String log = read(new File(ds.getLogFileLocation()));
		assertTrue(log, log.contains(":::Finished execution of ProductVersionUpdateLoadStep"));
		assertTrue(log, log.contains(":::Error executing update step."));
		assertTrue(log, log.contains("docs/missing.txt"));
	}

	@Test(timeout = 20000)
	public void aFailingStepRunsItsFailureStep() throws Exception {
		// failureClass names the step run when this one fails. Here that step installs a file, so
		// the file's presence shows the failure step ran.
		String steps = "<KnowledgeBaseUpdateSteps>\n<step class=\"com.melvetor.ren.ds.dataonlyupdate.SQLQueryExecutorStep\" "
				+ "failureClass=\"com.melvetor.ren.ds.dataonlyupdate.FileInstallStep\"/>\n</KnowledgeBaseUpdateSteps>\n";
		// The SQL names a table that does not exist, so SQLQueryExecutorStep fails.
		File kbu = kbu("failure-step.kbu", PROPERTIES, "Release=9.10\nSupportedVersions=9.09\n", STEPS_XML, steps, SQL,
				"insert into no_such_table values (1)\n", FILES, "file | docs/after-failure.txt | ${sysprop.REN.base}/docs/after-failure.txt\n",
				"docs/after-failure.txt", "put by the failure step\n");

		failedRun(kbu);
		assertEquals("[PRE_TASKS_STARTED, PRE_TASKS_COMPLETE, UPDATE_FAILED]", progress(3));
		assertEquals("put by the failure step\n", read(new File(base, "docs/after-failure.txt")));
		assertFalse(new File(base, "_KnowledgeBaseUpdateActive.tmp").exists());
		assertEquals("9.09", ds.getCurrentVersionInformation());
		String log = read(new File(ds.getLogFileLocation()));
		assertTrue(log, log.contains(":::Beginning execution of SQLQueryExecutorStep"));
		assertTrue(log, log.contains(":::Error executing update step."));
		assertTrue(log, log.contains("no_such_table"));
	}

	@Test(timeout = 20000)
	public void anUpdateFrom902MaintenanceTo903SetsTheDeviceIdentifier() throws Exception {
		// The installed version becomes 9.02.3, the only version the package supports. An old
		// device identifier row is added for the step to overwrite.
		server.execute("update version_product_component set component_version = '9.02.3'");
		server.execute("insert into version_product_component (name, component_version) values ('uniqueDeviceIdentifier', 'old')");
		File kbu = kbu("to903.kbu", PROPERTIES, "Release=9.03\nSupportedVersions=9.02.3\n", STEPS_XML,
				"<KnowledgeBaseUpdateSteps>\n<step class=\"com.melvetor.ren.ds.dataonlyupdate.ProductVersionUpdateLoadStep\"/>\n</KnowledgeBaseUpdateSteps>\n");

		run(kbu);
		assertEquals("[PRE_TASKS_STARTED, PRE_TASKS_COMPLETE, UPDATE_COMPLETE]", progress(3));
		assertEquals(DataOnlyUpdateDSImpl.VERSION_903_3_UDI,
				query("select component_version from version_product_component where name = 'uniqueDeviceIdentifier'"));
	}

	@Test(timeout = 60000)
	public void aBrokenPackageIsRestoredFromItsBackup() throws Exception {
		// The backup runs first. The restore step, named as failureClass of the SQL step, then has
		// a 9.09 copy of the object database to put back after the file step has overwritten it.
		String steps = "<KnowledgeBaseUpdateSteps>\n<step class=\"com.melvetor.ren.ds.dataonlyupdate.BackupDatabaseStep\"/>\n"
				+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.FileInstallStep\"/>\n"
				+ "<step class=\"com.melvetor.ren.ds.dataonlyupdate.SQLQueryExecutorStep\" "
				+ "failureClass=\"com.melvetor.ren.ds.dataonlyupdate.RestoreDatabaseStep\"/>\n</KnowledgeBaseUpdateSteps>\n";
		File kbu = kbu("broken.kbu", PROPERTIES, "Release=9.10\nSupportedVersions=9.09\n", STEPS_XML, steps, FILES,
				"file | db/objects.dat | ${sysprop.REN.base}/database/BO/objects.dat\n", "db/objects.dat", "objects of 9.10\n", SQL,
				INSERT_BENCH + "insert into no_such_table values (1)\n");

		failedRun(kbu);
		assertEquals("[PRE_TASKS_STARTED, PRE_TASKS_COMPLETE, PRE_TASKS_STARTED, PRE_TASKS_COMPLETE, UPDATE_FAILED]",
				progress(5));
		// the object database back from the backup the package made, the database rows rolled back
		assertEquals("objects of 9.09\n", read(new File(base, "database/BO/objects.dat")));
		assertEquals("9.09", ds.getCurrentVersionInformation());
		assertEquals("", query("select string_agg(bench_id, ',') from bench"));
		assertFalse(new File(base, "_KnowledgeBaseUpdateActive.tmp").exists());
	}

	@Test(timeout = 20000)
	public void theInstalledAnalysisLibraryIsPutBackWhenTheNewOneCannotBeExtracted() throws Exception {
		// The step gets its own folder, so its installed library file is separate from everything
		// else under the base folder.
		DeployAstAnalysisDllStep step = new DeployAstAnalysisDllStep(folder.newFolder("v2c").getPath());
		write(step.getInstalledDllFile(), "installed library\n");
		File truncated = new File(folder.getRoot(), "truncated.kbu");
		// Only the first 20 bytes of a valid zip are kept, so the entry cannot be extracted.
		Files.write(truncated.toPath(), Arrays.copyOf(zip("astAnalysis.dll", "new library\n"), 20));
		try {
			step.performUpdate(truncated, null, new HashMap<>(), new HashMap<>());
			fail();
		} catch (DataOnlyUpdateStepException expected) {
			// the package is damaged
		}
		assertEquals("installed library\n", read(step.getInstalledDllFile()));
	}

	@Test(timeout = 20000)
	public void aPackageWithoutStepsFails() throws Exception {
		// The package has properties and SQL but no KnowledgeBaseUpdateSteps.xml, so loading the
		// steps fails and the SQL is not applied.
		File kbu = kbu("nosteps.kbu", PROPERTIES, "Release=9.10\nSupportedVersions=9.09\n", SQL, INSERT_BENCH);

		DSException failure = failedRun(kbu);
		assertTrue(failure.getCause() instanceof RenDSInternalException);
		assertTrue(failure.getCause().getCause().getMessage().contains("Unable to load steps from zip file"));
		assertEquals("[PRE_TASKS_STARTED, PRE_TASKS_COMPLETE, UPDATE_FAILED]", progress(3));
		assertEquals("9.09", ds.getCurrentVersionInformation());
		assertEquals("", query("select string_agg(bench_id, ',') from bench"));
	}

	@Test(timeout = 20000)
	public void onlyASupportedVersionIsUpdated() throws Exception {
		File other = kbu("other.kbu", PROPERTIES, "Release=9.20\nSupportedVersions=9.10, 9.09\n", STEPS_XML, STEPS, SQL, INSERT_BENCH);
		try {
			run(other);
			fail();
		} catch (InvalidVersionForUpdateException expected) {
			// " 9.09" (with the blank) is not 9.09
		}
		// Release 9.09 equals the installed version, and 9.08 does not list 9.09 either. The
		// expected VersionReapplicationException shows the reapplication check comes first.
		File same = kbu("same.kbu", PROPERTIES, "Release=9.09\nSupportedVersions=9.08\n", STEPS_XML, STEPS, SQL, INSERT_BENCH);
		try {
			run(same);
			fail();
		} catch (VersionReapplicationException expected) {
			// the installed release again
		}
		// Both refusals happen in the pre-tasks: each run posts STARTED, then FAILED, and no
		// update message.
		assertEquals("[PRE_TASKS_STARTED, PRE_TASKS_FAILED, PRE_TASKS_STARTED, PRE_TASKS_FAILED]", progress(4));
		String log = read(new File(ds.getLogFileLocation()));
		assertTrue(log, log.contains(":::The current version (9.09) matches the version in update file " + same.getAbsolutePath()));
		assertEquals("", query("select string_agg(bench_id, ',') from bench"));
	}

	@Test(timeout = 60000)
	public void theClientsBackupRestoreAndLanguageChangeServicesReachTheirServices() throws Exception {
		// A new, empty folder that the backup writes into, so the first listed entry below is what
		// the backup created.
		File dest = folder.newFolder("dest");
		// the versions of the running system, as the server keeps them
		write(new File(base, "backuprestore/VersionInfo.xml"), "<VersionInfoRoot numVersionInfos=\"1\"><VersionInfo><Product componentName=\""
				+ PRODUCT + "\" version=\"9.09\" copyright=\"lab\" buildnumber=\"1\"/><Component componentName=\"" + VersionInfoUtilities.PROD_CORE_KEY
				+ "\" version=\"9.09.1\" copyright=\"lab\"/></VersionInfo></VersionInfoRoot>");
		// the media checks the client makes of the chosen folder
		assertTrue(((BackupDS) server.context.getBean("backupDS")).isMediaPresent(dest));
		assertFalse(((RestoreDS) server.context.getBean("restoreDS")).isMediaDamaged(dest));
		((BackupDS) server.context.getBean("backupDS")).backup(dest.getPath(), "labuser");
		assertTrue(((RestoreDS) server.context.getBean("restoreDS")).checkVersionIn(dest.listFiles()[0].getPath()));
		((LangChangeDS) server.context.getBean("langChangeDS")).auditLangChange(Locale.US, Locale.FRANCE, "labuser");
		// The backup entry has no old or new value, so ' ' || old_value is null; coalesce turns
		// that into '' instead of nulling the whole entry.
		assertEquals("BACKUP_COMPLETED labuser, GENERAL_CONFIG_CHANGED labuser en_US fr_FR", query("select string_agg(application_event_type"
				+ " || ' ' || username || coalesce(' ' || old_value || ' ' || new_value, ''), ', ' order by id) from audit_session_entry"));
	}

	private Map<String, Object> run(File kbu) throws DSException {
		// performUpdateImpl runs inside executeWithinTransaction, so a failing step rolls back
		// every row the run wrote. Calling it directly also avoids performUpdate's pause.
		return impl.executeWithinTransaction(() -> impl.performUpdateImpl(kbu.getPath(), new UserRequestWO()));
	}

	/**
	 * Returns the DSException of a failed run. A run that succeeds fails the test with an
	 * AssertionError.
	 */
	private DSException failedRun(File kbu) {
		try {
			run(kbu);
		} catch (DSException e) {
			return e;
		}
		throw new AssertionError("the update did not fail");
	}

	private static File kbu(String name, Object... entries) throws IOException {
		// The package is written into the temporary root under the given name. Files.write
		// truncates any earlier file with that name.
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), zip(entries));
		return file;
	}

	/** A zip of the entries: name, then content (text, or the bytes of a zip inside). */
	private static byte[] zip(Object... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Entries are read in pairs, i being the name and i + 1 the content, so the count must
			// be even.
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				// byte[] content, such as a nested zip, is written as is. Any other content is
				// cast to String and written as UTF-8.
				zip.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		// Closing the ZipOutputStream writes the zip's central directory, so the bytes are taken
		// only after the try has closed it.
		return bytes.toByteArray();
	}

	private static void write(File file, String text) throws IOException {
		// Parent folders are created first, so nested paths such as
		// backuprestore/DatabaseInfo.properties can be written into a fresh base folder.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The next progress messages (getLatestUpdateStatus waits for each). */
	private static String progress(int count) {
		// Each call takes the next message, so a test must read exactly as many as its runs post.
		// Leftovers would be read by the next test, and reading one too many waits until the test
		// timeout.
		List<String> types = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			types.add(ds.getLatestUpdateStatus().getType().getCode());
		}
		return types.toString();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String query(String sql) throws Exception {
		// Opens its own JDBC connection to the server's database on the local PostgreSQL, port
		// 5432, so it sees only committed rows.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + server.database, "postgres", "");
				Statement statement = connection.createStatement();
				ResultSet rows = statement.executeQuery(sql)) {
			// Only the first column of the first row is read, and a null value comes back as the
			// empty string.
			rows.next();
			String value = rows.getString(1);
			return value == null ? "" : value;
		}
	}
}
