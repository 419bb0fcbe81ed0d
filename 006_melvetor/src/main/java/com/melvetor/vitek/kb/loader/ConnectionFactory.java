/*
 * Opens the PostgreSQL connections used by the command-line loaders, on the host named by a system
 * property. Auto-commit is turned off, so the loader's caller decides when data becomes permanent.
 */
package com.melvetor.vitek.kb.loader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens the JDBC connections of the stand-alone loaders to the PostgreSQL server of this machine
 * (the host is the system property REN.db.host, 127.0.0.1 by default). The connections do not
 * commit by themselves.
 */
public final class ConnectionFactory {

	/** System property naming the database host. */
	public static final String HOST_PROPERTY = "REN.db.host";

	private ConnectionFactory() {
	}

	/**
	 * @param user the user
	 * @param password the password
	 * @param database the database name
	 * @param port the port
	 * @return a connection with auto-commit off
	 * @throws SQLException if the database cannot be reached
	 */
	public static Connection createConnection(String user, String password, String database, String port) throws SQLException {
		String host = System.getProperty(HOST_PROPERTY, "127.0.0.1");
		Properties properties = new Properties();
		properties.setProperty("user", user);
		// A null password is left out of the properties, so the driver connects without one.
		if (password != null) {
			properties.setProperty("password", password);
		}
		Connection connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/" + database, properties);
		// With auto-commit off, every statement of a load belongs to one transaction until commit.
		connection.setAutoCommit(false);
		return connection;
	}
}
