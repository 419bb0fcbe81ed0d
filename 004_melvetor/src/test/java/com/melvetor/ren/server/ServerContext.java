/*
 * Starts the core server's Spring context on a newly named PostgreSQL database. Construction loads
 * the settings, creates the database, loads and refreshes the bean definitions, then publishes the
 * context to the static BS and DS lookups. execute and rows open their own JDBC connections to
 * that database for setup and checks. close undoes these steps in reverse and drops the database.
 */
package com.melvetor.ren.server;

import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.share.primitives.RENProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * The Spring context of the core server (CoreServer's files, database made by CoreServer) on a
 * throwaway database, handed to the lookups as CoreServer does; close() drops the database.
 */
public class ServerContext implements AutoCloseable {

	/**
	 * The prefix plus System.nanoTime() in hex, so each construction normally gets a distinct
	 * name.
	 */
	public final String database;

	public final GenericApplicationContext context = new GenericApplicationContext();

	/**
	 * Field initializers run before the constructor body, so this copy holds the system properties
	 * from before RENProperties.load; close restores it.
	 */
	private final Properties systemProperties = (Properties) System.getProperties().clone();

	public ServerContext(String... settings) throws Exception {
		// Uses the default database prefix ren_dou_.
		this("ren_dou_", settings);
	}

	/** @param prefix start of the name of the throwaway database */
	public ServerContext(String prefix, String[] settings) throws Exception {
		database = prefix + Long.toHexString(System.nanoTime());
		// The database name goes first and the given settings follow; one setting gives two args,
		// REN.db.name=<name> and then the setting.
		String[] args = new String[settings.length + 1];
		args[0] = "REN.db.name=" + database;
		System.arraycopy(settings, 0, args, 1, settings.length);
		RENProperties.load(args);
		CoreServer.createDatabase();
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
		for (String file : CoreServer.SPRING_CONFIG_FILES) {
			reader.loadBeanDefinitions(new ClassPathResource(file));
		}
		// refresh instantiates the singleton beans; only after that are the lookups pointed at the
		// context.
		context.refresh();
		BSLookupUtil.setApplicationContext(context);
		DSLookupUtil.setContext(context);
	}

	/** Runs SQL on the server's database; the values fill its ? in order. */
	public void execute(String sql, Object... values) throws Exception {
		// Each call opens and closes its own connection as postgres on localhost port 5432. JDBC
		// auto-commit is on by default, so changes are committed on return.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are 1-based, hence i + 1.
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		}
	}

	/** The first column of the rows of a query on the server's database, each followed by '|'. */
	public String rows(String sql) throws Exception {
		StringBuilder rows = new StringBuilder();
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "");
				Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
			while (result.next()) {
				// Only the first column is read; a SQL null appends the text null.
				rows.append(result.getString(1)).append('|');
			}
		}
		return rows.toString();
	}

	@Override
	public void close() throws Exception {
		// The lookups are cleared before the context closes so that nothing reaches a closed
		// context.
		DSLookupUtil.setContext(null);
		BSLookupUtil.setApplicationContext(null);
		context.close();
		System.setProperties(systemProperties);
		// Connects to the postgres database because a database cannot be dropped over its own
		// connection; with (force) ends any other sessions on it first.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement statement = connection.createStatement()) {
			statement.execute("drop database if exists " + database + " with (force)");
		}
	}
}
