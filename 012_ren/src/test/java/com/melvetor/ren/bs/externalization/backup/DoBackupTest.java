/*
 * Runs DoBackup in its own JVM against a PostgreSQL database created for each test and a temporary
 * folder holding the files it packs. The outcome is judged by the zip in the destination folder,
 * the last audit row and the child's output. setUp creates the database, loads the schema, lays
 * out the folders and picks a free port for the Session service. dropDatabase kills any child
 * still running and then drops the database. One test calls BackupBSImpl in process instead and
 * reads the alarm row it leaves.
 */
package com.melvetor.ren.bs.externalization.backup;

import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.backup.impl.BackupBSImpl;
import com.melvetor.ren.share.primitives.RENProperties;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * DoBackup run as its users run it (its own JVM, the Windows commands sc and cmd by their stand-ins
 * in stubs/bin; headless: its error message box is logged), on a folder set up here and a throwaway database.
 */
public class DoBackupTest {

	/**
	 * Local server with user postgres and an empty password, for every connection of this class.
	 */
	private static final String SERVER = "jdbc:postgresql://127.0.0.1:5432/";

	/**
	 * Hex of System.nanoTime, so each test instance gets its own database name.
	 */
	private final String database = "ren_backup_" + Long.toHexString(System.nanoTime());

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The ren folder, passed as REN.base, holding the database files, aesLib and backuprestore.
	 */
	private File base;

	/**
	 * Empty at first and stored as default_backup_location, so the zip count in it shows the
	 * outcome.
	 */
	private File dest;

	/**
	 * The child's stdout and stderr merged into one file.
	 */
	private File output;

	private int sessionPort;

	private Process doBackup;

	@Before
	public void setUp() throws Exception {
		// Run against the postgres database, since the new database does not exist yet.
		execute("postgres", "create database " + database);
		try (Connection connection = DriverManager.getConnection(SERVER + database, "postgres", "")) {
			ScriptUtils.executeSqlScript(connection, new ClassPathResource("db/ren-schema.sql"));
		}
		base = folder.newFolder("ren");
		dest = folder.newFolder("dest");
		// The ? is bound to the path of dest through execute.
		execute(database, "update general_configuration set default_backup_location = ?, ext_communication_option = 'OPTION_BCI'",
				dest.getPath());
		write("ren/database/BO/objects.dat", "objects");
		write("ren/database/BO/recovery/objects.rcv", "recovery");
		write("ren/aesLib/rules.lib", "rules");
		write("data/skeeper/keeper.txt", "keeper");
		write("install/BCILink/BciRoot/config/bci.cfg", "link=on");
		write("install/BCILink/lib_server/properties/bci.properties", "port=5001");
		write("mirth/StopAllMirthChannels.bat", "echo stopped > channels.txt");
		// The database, dictionary and recovery folders are absolute paths under base, and the
		// skeeper folder is under the temporary root.
		write("ren/backuprestore/DatabaseInfo.properties", "databaseDirectory=" + base + "/database/BO\n"
				+ "dictionaryDirectory=" + base + "/database/BO\nrecoveryDirectory=" + base + "/database/BO/recovery\n"
				+ "skeeperDirectory=" + folder.getRoot() + "/data/skeeper\n");
		write("ren/backuprestore/VersionInfo.xml", "<VersionInfoRoot numVersionInfos=\"1\"><VersionInfo>"
				+ "<Product componentName=\"" + VersionInfoUtilities.PROD_CORE_KEY + "\" version=\"9.03\" copyright=\"lab\"/>"
				+ "</VersionInfo></VersionInfoRoot>");
		try (ServerSocket socket = new ServerSocket(0)) {
			sessionPort = socket.getLocalPort();
		}
		output = new File(folder.getRoot(), "output.txt");
	}

	@After
	public void dropDatabase() throws Exception {
		if (doBackup != null) {
			// The child is killed and awaited first, so it no longer uses the database being
			// dropped.
			doBackup.destroyForcibly().waitFor();
		}
		// WITH (FORCE) ends any other open connections before the drop.
		execute("postgres", "drop database if exists " + database + " with (force)");
	}

	@Test(timeout = 90000)
	public void backupMakesTheZipWithTheFilesAndTheAudit() throws Exception {
		doBackup = start();
		File zip = null;
		// Loops until exactly one backup zip exists and the last audit is BACKUP_COMPLETED, since
		// the zip may appear before the audit row.
		while (zip == null || !"BACKUP_COMPLETED".equals(lastAudit())) {
			// Fails at once, showing the output, if the child has already ended.
			assertTrue("DoBackup ended early: " + read(output), doBackup.isAlive());
			Thread.sleep(250);
			File[] zips = dest.listFiles((dir, name) -> name.startsWith("V2CBkp-") && name.endsWith(".zip"));
			// No zip, or more than one, counts as not ready yet.
			zip = zips.length == 1 ? zips[0] : null;
		}
		// the restarted service monitor keeps the program's Session service: it ends when shut down
		HttpURLConnection shutdown = (HttpURLConnection) new URL("http://127.0.0.1:" + sessionPort + "/Session/shutdown")
				.openConnection();
		shutdown.setRequestMethod("POST");
		assertEquals(200, shutdown.getResponseCode());
		// The child must exit within 10 seconds of the shutdown request.
		assertTrue(doBackup.waitFor(10, TimeUnit.SECONDS));

		List<String> entries = new ArrayList<String>();
		try (ZipFile backup = new ZipFile(zip)) {
			backup.stream().forEach(entry -> entries.add(entry.getName()));
			// The second line of RenaissanceLocale.txt must be user.language=en, which matches the
			// -Duser.language=en given to the child.
			assertEquals("user.language=en", new String(backup.getInputStream(backup.getEntry("RenaissanceLocale.txt"))
					.readAllBytes(), StandardCharsets.UTF_8).split("\n")[1].trim());
		}
		// Entries are sorted because their order in the zip is not fixed.
		Collections.sort(entries);
		// Nine entries, with folders renamed: database/BO becomes db, its recovery folder becomes
		// recovery, the install BCILink folders become bciLink/config and bciLink/properties, and
		// data/skeeper becomes skeeper.
		assertEquals("[RenaissanceBackup.txt, RenaissanceLocale.txt, VersionInfo.xml, aesLib/rules.lib, bciLink/config/bci.cfg, "
				+ "bciLink/properties/bci.properties, db/objects.dat, recovery/objects.rcv, skeeper/keeper.txt]",
				entries.toString());
		assertEquals("stopped", read(new File(folder.getRoot(), "mirth/channels.txt")).trim());
	}

	@Test(timeout = 90000)
	public void missingDatabaseFolderFailsTheBackupAndIsAudited() throws Exception {
		// The recovery files go first, because File.delete does not remove a folder that still has
		// content.
		for (File file : new File(base, "database/BO/recovery").listFiles()) {
			file.delete();
		}
		new File(base, "database/BO/recovery").delete();
		new File(base, "database/BO/objects.dat").delete();
		// Only the last delete is asserted: BO must be gone for the test to mean anything.
		assertTrue(new File(base, "database/BO").delete());

		doBackup = start();
		assertTrue(doBackup.waitFor(80, TimeUnit.SECONDS));
		// DoBackup still exits with 0 when the backup fails; the failure shows only in the output
		// and the audit.
		assertEquals(0, doBackup.exitValue());
		assertTrue(read(output), read(output).contains("COULD_NOT_OPEN_DATABASE_EXCEPTION"));
		// No zip is left behind.
		assertEquals(0, dest.list().length);
		assertEquals("BACKUP_FAILED", lastAudit());
	}

	@Test(timeout = 90000)
	public void backupWithoutTheSkeeperFolderMakesTheZip() throws Exception {
		assertTrue(new File(folder.getRoot(), "data/skeeper/keeper.txt").delete());
		assertTrue(new File(folder.getRoot(), "data/skeeper").delete());

		doBackup = start();
		// Waits until an audit row appears or the child ends.
		while (lastAudit() == null && doBackup.isAlive()) {
			Thread.sleep(250);
		}
		// The child's output serves as the failure message.
		assertEquals(read(output), "BACKUP_COMPLETED", lastAudit());
		assertEquals(1, dest.list().length);
	}

	@Test(timeout = 60000)
	public void failedScheduledBackupRaisesTheBackupAlarm() throws Exception {
		new File(base, "database/BO/recovery/objects.rcv").delete();
		new File(base, "database/BO/recovery").delete();
		new File(base, "database/BO/objects.dat").delete();
		assertTrue(new File(base, "database/BO").delete());
		// System properties are copied here and put back in finally, so this in-process run leaves
		// the JVM's properties as they were.
		Properties systemProperties = (Properties) System.getProperties().clone();
		RENProperties.load(new String[] { "REN.db.name=" + database, "REN.base=" + base });
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("config/backupRestoreBSConfig.xml")) {
			context.getBean("backupBS", BackupBSImpl.class).internalBackupWithAlarm(true, "labuser");
			fail("backed up without its database folder");
		} catch (RuntimeException e) {
			// The failure surfaces as a RuntimeException whose cause must be a FileBSException.
			assertTrue(e.toString(), e.getCause() instanceof FileBSException);
		} finally {
			System.setProperties(systemProperties);
		}
		try (Connection connection = DriverManager.getConnection(SERVER + database, "postgres", "");
				Statement statement = connection.createStatement();
				ResultSet rows = statement.executeQuery("select display_code, severity, source, acknowledged from alarm")) {
			assertTrue(rows.next());
			// Exactly one alarm: BACKUP_FAILED with severity 2, from BackupRestore, not
			// acknowledged.
			assertEquals("BACKUP_FAILED 2 BackupRestore false",
					rows.getString(1) + " " + rows.getInt(2) + " " + rows.getString(3) + " " + rows.getBoolean(4));
			assertFalse(rows.next());
		}
	}

	private Process start() throws IOException {
		// The child uses the same java binary and classpath as this JVM, runs headless and uses
		// the en_US locale. The REN arguments point it at this test's database and folders.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.language=en", "-Duser.country=US", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				DoBackup.class.getName(), "REN.db.name=" + database, "REN.base=" + base,
				"REN.melvetorVitek.base=" + folder.getRoot() + "/vitek/", "REN.temp.dir=" + folder.newFolder("tmp"),
				"REN.mirth.script.dir=" + folder.getRoot() + "/mirth", "rest.sds.port=" + sessionPort);
		// stubs/bin comes first on PATH, so the sc and cmd commands resolve to the files there.
		builder.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		builder.environment().put("MELVETOR_INSTALL_DIR", folder.getRoot() + "/install");
		// The child's temporary files go to the test's root folder.
		builder.environment().put("TMPDIR", folder.getRoot().getPath());
		// Stdout and stderr go to output, which is replaced on each start.
		return builder.redirectErrorStream(true).redirectOutput(output).start();
	}

	private String lastAudit() throws Exception {
		try (Connection connection = DriverManager.getConnection(SERVER + database, "postgres", "");
				Statement statement = connection.createStatement();
				ResultSet rows = statement.executeQuery(
						"select application_event_type from audit_session_entry order by id desc limit 1")) {
			// Returns null while no audit row exists yet.
			return rows.next() ? rows.getString(1) : null;
		}
	}

	private void write(String path, String content) throws IOException {
		File file = new File(folder.getRoot(), path);
		// Creates the missing parent folders, so any path under the root can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException {
		// A missing file reads as "", so callers can use the output before the child writes
		// anything.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static void execute(String db, String sql, Object... values) throws Exception {
		try (Connection connection = DriverManager.getConnection(SERVER + db, "postgres", "");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are numbered from 1, so value i binds parameter i + 1.
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		}
	}
}
