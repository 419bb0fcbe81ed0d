/*
 * A JUnit rule that creates a new database on the local PostgreSQL server before each test, loads
 * the server schema and then the loaders' schema into it, and force-drops it afterwards. Tests
 * seed and read it with execute and query, and run a loader's main in a separate JVM with run,
 * whose printed output is kept in the output field for assertions.
 */
package com.melvetor.vitek.kb.loader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.util.FileSystemUtils;

/**
 * A throwaway database ren_loaders_* on the PostgreSQL server of this machine, made with the
 * server's schema and the loaders' tables, dropped after the test; runs the loaders' mains as a
 * user runs them (a new JVM).
 */
public class LoaderDatabase extends ExternalResource {

	/**
	 * The database name is appended to this URL; every connection uses user postgres with an empty
	 * password.
	 */
	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/";

	/**
	 * The hex of nanoTime gives each rule instance its own database name, so the databases of
	 * different tests do not clash.
	 */
	public final String name = "ren_loaders_" + Long.toHexString(System.nanoTime());

	/** What the last {@link #run} printed. */
	public String output;

	@Override
	protected void before() throws Exception {
		// The new database cannot be connected to yet, so the postgres database is used to create
		// it.
		execute("postgres", "create database " + name);
		try (Connection connection = DriverManager.getConnection(URL + name, "postgres", "")) {
			// The server schema is loaded first, then the loaders' tables.
			ScriptUtils.executeSqlScript(connection, new ClassPathResource("db/ren-schema.sql"));
			ScriptUtils.executeSqlScript(connection, new ClassPathResource("db/kb-loaders-schema.sql"));
		}
	}

	@Override
	protected void after() {
		try {
			// WITH (FORCE) ends any sessions still connected, such as a leftover loader
			// connection, so the drop does not fail. after() cannot throw checked exceptions,
			// hence the wrapping.
			execute("postgres", "drop database if exists " + name + " with (force)");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void execute(String sql) throws SQLException {
		execute(name, sql);
	}

	/**
	 * Every call opens its own connection. The tests pass several statements separated by ';' in
	 * one string.
	 */
	private static void execute(String database, String sql) throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL + database, "postgres", "");
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	/** @return the rows of the query, each its values joined by '|' */
	public List<String> query(String sql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = DriverManager.getConnection(URL + name, "postgres", "");
				Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				// Values are joined with '|'. A SQL NULL is appended by StringBuilder as the text
				// "null", while an empty string adds nothing, as in "1|uniqueDeviceIdentifier|".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/**
	 * Runs a main in a new JVM with this class path and the given system properties ("-Dk=v"), in
	 * a temporary directory dropped after it (with the log files it writes there).
	 * 
	 * @return its exit status; its output is in {@link #output}
	 */
	public int run(List<String> properties, Class<?> main, String... args) throws Exception {
		// The child uses the java binary of the running JDK and the same class path, so the loader
		// classes and the JDBC driver are available to it.
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path")));
		// System properties must come before the main class name, or the JVM would pass them to
		// main as arguments.
		command.addAll(properties);
		command.add(main.getName());
		command.addAll(Arrays.asList(args));
		File dir = Files.createTempDirectory("loader").toFile();
		File log = new File(dir, "output.log");
		try {
			// The temporary directory is the working directory, so log files written with relative
			// paths land there; stderr is merged into the same output.log.
			Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
			int status = process.waitFor();
			// The log is read only after waitFor, so it holds the whole output; it is decoded as
			// UTF-8.
			output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			return status;
		} finally {
			// This removes the directory and its log even when the start or the wait fails.
			FileSystemUtils.deleteRecursively(dir);
		}
	}
}
