/*
 * Runs CoreServer.main on its own thread against a PostgreSQL database named freshly for each
 * test. It waits for the session service over HTTP and uses data services through DSLookupUtil in
 * the same JVM. It then shuts the server down and checks that the server left no thread, context,
 * logged exception or open connection behind. A second test calls createDatabase twice and checks
 * that a database with tables keeps its rows. After each test the system properties are restored
 * and the database is dropped.
 */
package com.melvetor.ren.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.domain.maldi.slide.MaldiFileParameters;
import com.melvetor.ren.domain.maldi.slide.MaldiPlateInfo;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.alarm.AlarmDS;
import com.melvetor.ren.ds.maldi.slide.MaldiDS;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.RENProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The core server started as its users start it (main), on a database that does not exist yet.
 */
public class CoreServerTest {

	/**
	 * The maintenance database is used because a database cannot be dropped while connected to it.
	 */
	private static final String POSTGRES = "jdbc:postgresql://127.0.0.1:5432/postgres";

	/**
	 * nanoTime in hex gives each test instance a new database name.
	 */
	private final String database = "ren_test_" + Long.toHexString(System.nanoTime());

	/**
	 * Copy taken before the test; dropDatabase restores it so settings made by the run do not
	 * reach the next test.
	 */
	private final Properties systemProperties = (Properties) System.getProperties().clone();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void dropDatabase() throws Exception {
		System.setProperties(systemProperties);
		// if exists is needed because the first test drops the database itself; with (force) ends
		// any connection still open to it.
		execute("drop database if exists " + database + " with (force)");
	}

	@Test(timeout = 120000)
	public void startsOnAnEmptyDatabaseAnswersAndStopsOnShutdown() throws Exception {
		int sessionPort;
		int rmiPort;
		// Free ports are found by binding port 0 and closing again, so the server can bind them.
		try (ServerSocket socket = new ServerSocket(0); ServerSocket rmiSocket = new ServerSocket(0)) {
			sessionPort = socket.getLocalPort();
			rmiPort = rmiSocket.getLocalPort();
		}
		String[] args = { "REN.db.name=" + database, "rest.sds.port=" + sessionPort, "REN.http.port=0",
				"REN.instrument.rmi.port=" + rmiPort, "log.dir=" + folder.getRoot() };
		// main returns only after shutdown, so it runs on its own thread and the test joins it.
		Thread server = new Thread(() -> CoreServer.main(args), "core-server");
		server.start();

		String session = "http://127.0.0.1:" + sessionPort + "/Session";
		// Polls until the session service listens; the first answer must be STARTING.
		assertEquals("STARTING", waitForAnswer(session + "/status"));
		assertEquals("OK", request("GET", session + "/ping"));

		MaldiDS maldiDS = DSLookupUtil.getMaldiDS();
		MaldiFileParameters written = new MaldiFileParameters();
		written.setDestination(folder.getRoot().getPath());
		written.setFormat("csv");
		written.setSeparator(";");
		maldiDS.setFileParameters(written);
		MaldiFileParameters read = maldiDS.getFileParameters();
		assertEquals(folder.getRoot().getPath(), read.getDestination());
		assertEquals("csv", read.getFormat());
		assertEquals(";", read.getSeparator());
		MaldiPlateInfo entry = new MaldiPlateInfo();
		entry.setSlot("A1");
		entry.setLabId("LAB-1");
		entry.setIsolateNumber("2");
		// An empty message means the plate was saved; the P7_ file holds A1;LAB-1-2;, that is the
		// slot, then lab id and isolate number joined by '-', each ending in ';'.
		assertEquals("", maldiDS.savePlate("P7", Collections.singletonList(entry)).getMessage());
		File[] plate = folder.getRoot().listFiles((dir, name) -> name.startsWith("P7_") && name.endsWith(".csv"));
		assertEquals("A1;LAB-1-2;", Files.readString(plate[0].toPath()));

		// the configuration rows of a fresh install hold what the alarms read
		AlarmDS alarmDS = DSLookupUtil.getAlarmDS();
		// Raised with the single argument 95; exactly one unacknowledged alarm is expected for the
		// filter passed.
		alarmDS.addSystemAlarm(new SystemMessage(RenSystemMessageCode.ARCHIVE_INTERVAL_EXCEEDED, new Serializable[] { 95 }));
		assertEquals(1, alarmDS.getUnacknowledgedAlarms(new int[] { 3 }).length);

		try {
			request("POST", session + "/shutdown");
		} catch (IOException closed) {
			// the service may stop listening before its answer is read: the stop is what counts
		}
		// Waits at most 60 seconds for main to return.
		server.join(60000);
		assertFalse("the server still runs", server.isAlive());
		// After shutdown, DSLookupUtil must no longer hold a context.
		assertNull(DSLookupUtil.getContext());
		// The server's log under log.dir must not mention any Exception.
		assertFalse(Files.readString(folder.getRoot().toPath().resolve("CoreServer0.log")).contains("Exception"));
		// every connection of the server is closed: the database can be dropped
		execute("drop database " + database);
	}

	@Test
	public void keepsADatabaseThatHasTables() throws Exception {
		// Only the database name is loaded; createDatabase must then create the database with its
		// tables, since the insert below needs maldi_file_parameters.
		RENProperties.load(new String[] { "REN.db.name=" + database });
		CoreServer.createDatabase();
		String url = "jdbc:postgresql://127.0.0.1:5432/" + database;
		try (Connection connection = DriverManager.getConnection(url, "postgres", "");
				Statement statement = connection.createStatement()) {
			statement.execute("insert into maldi_file_parameters (destination) values ('kept')");
			// A second call on a database that already has tables; the row inserted before it must
			// still be the only one.
			CoreServer.createDatabase();
			try (ResultSet rows = statement.executeQuery("select destination from maldi_file_parameters")) {
				assertTrue(rows.next());
				assertEquals("kept", rows.getString(1));
				assertFalse(rows.next());
			}
		}
	}

	private static void execute(String sql) throws Exception {
		try (Connection connection = DriverManager.getConnection(POSTGRES, "postgres", "");
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	private static String waitForAnswer(String url) throws Exception {
		// Retries every 200 ms while nothing listens; any other failure ends the loop with its
		// exception.
		while (true) {
			try {
				return request("GET", url);
			} catch (ConnectException notYet) {
				Thread.sleep(200);
			}
		}
	}

	private static String request(String method, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		// getResponseCode opens the connection, so a refused one throws the ConnectException that
		// waitForAnswer catches; any status other than 200 fails the test.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			in.transferTo(answer);
			return new String(answer.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
