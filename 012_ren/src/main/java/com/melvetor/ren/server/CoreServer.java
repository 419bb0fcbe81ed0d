/*
 * Brings the core server up in a fixed order and takes it down again. main calls start, blocks in
 * the /Session service until it is shut down, then calls stop; on any failure it shuts the session
 * down if it exists, stops, and exits with status 1. start reads the settings into system
 * properties before anything reads them, and prepares the database before the Spring context is
 * built. It hands the context to the lookups before resetting the instruments and publishing the
 * instrument data service, since both fetch their beans through those lookups. The context,
 * session and RMI objects are static fields shared by start and stop, which both lock the class.
 */
package com.melvetor.ren.server;

import com.melvetor.aes.rs.config.RSConfig;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.share.logging.LoggingSetup;
import com.melvetor.project.aesconfigcore.http.AesHttpServer;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.instrument.InstrumentBSImpl;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.instrument.InstrumentDSRemoteBSImpl;
import com.melvetor.ren.ds.instrument.bmx_InstrumentDSImpl;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.rest.SessionImpl;
import com.melvetor.ren.share.primitives.RENProperties;

import fr.melvetor.pepito.fwk.bs.BSContainer;
import fr.melvetor.pepito.util.RessourceManager;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.ws.rs.Path;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * Starts the core server: reads the settings (pepito and config/ren.properties, then the program
 * arguments key=value), makes the database and its schema when missing, builds the Spring context,
 * hands it to the lookups, resets the instruments' comm flags, publishes the instrument data
 * service over RMI for the instrument communication server, starts the HTTP server with the REST
 * resources of the context and publishes the /Session service. The server runs until the /Session
 * service is shut down (POST .../Session/shutdown) or the JVM is stopped.
 */
public class CoreServer {

	private static final CommonLogger logger = new CommonLogger(CoreServer.class);

	/**
	 * The Spring files of the server: those of the other programs of the core, then the HTTP server.
	 */
	static final String[] SPRING_CONFIG_FILES = { "config/dataAccess.xml", "hibernate.cfg.xml",
			"config/bsConfig.xml", "config/valueObjectBSConfig.xml", "config/reportingDSConfig.xml",
			"config/dataAccessDSConfig.xml", "config/httpServerConfig.xml" };

	/** The schema made on an empty database. */
	static final String SCHEMA_SCRIPT = "db/ren-schema.sql";

	/** The schemas of the database; a database without a table in them is empty. */
	private static final String[] SCHEMAS = { "public", "idkb", "commonkb" };

	/**
	 * Built once by initializeSpringFramework and cleared by stop; it is null whenever the server
	 * is not started.
	 */
	private static AbstractApplicationContext context;

	/**
	 * Set near the end of start, so it is still null if start fails earlier; main checks for that
	 * before shutting it down.
	 */
	private static SessionImpl session;

	/** The RMI registry of the instrument data service and the service's remote adapter. */
	private static Registry instrumentRegistry;

	private static bmx_InstrumentDSImpl instrumentService;

	/**
	 * @param args settings key=value (or -Dkey=value), over those of config/ren.properties
	 */
	public static void main(String[] args) {
		try {
			start(args);
			// Blocks until the /Session service is shut down.
			session.run();
			stop();
		} catch (Exception e) {
			logger.fatal("main()", "The core server failed", e);
			if (session != null) {
				session.shutdown();
			}
			stop();
			// The non-zero exit status reports the failure to whatever launched the server.
			System.exit(1);
		}
	}

	/**
	 * Starts the server; returns once it answers.
	 * 
	 * @return the Spring context of the server
	 */
	static synchronized AbstractApplicationContext start(String[] args) throws Exception {
		RessourceManager.addPropertiesFile("/config/pepito/pepito.properties");
		// Loaded before createDatabase, which reads its connection settings from these system
		// properties.
		RENProperties.load(args);
		LoggingSetup.setLogFileName("CoreServer");

		createDatabase();
		initializeSpringFramework();
		// The lookups must hold the context before resetInstruments and publishInstrumentDS, which
		// fetch their services through BSLookupUtil and DSLookupUtil.
		BSLookupUtil.setApplicationContext(context);
		DSLookupUtil.setContext(context);
		resetInstruments();
		publishInstrumentDS();

		// The REST resources of the context are served by the REST application of the HTTP server.
		RSConfig rsConfig = context.getBean("rsConfig", RSConfig.class);
		// Every bean annotated with Path is registered before the HTTP server starts, so the
		// resources are served from its first request on.
		for (Object resource : context.getBeansWithAnnotation(Path.class).values()) {
			rsConfig.register(resource);
		}
		AesHttpServer httpServer = context.getBean("aesHttpServer", AesHttpServer.class);
		httpServer.start();

		((SessionBS) context.getBean("sessionBS")).coreIsReadyForConnections();
		session = SessionImpl.singleton();
		session.register();
		logger.info("start()", "Core server started: HTTP " + httpServer.getServerName() + ", " + session.getTarget());
		return context;
	}

	/**
	 * Closes the Spring context (HTTP server, database connections).
	 */
	static synchronized void stop() {
		// Unpublished first, so the instrument communication server loses its way in before the
		// services behind it close; this runs even when the context was never built.
		unpublishInstrumentDS();
		// The null check makes a second call do nothing beyond the unpublish, as happens when main
		// calls stop after a failure.
		if (context != null) {
			// The lookups are cleared before the close, so they never hand out a closed context.
			DSLookupUtil.setContext(null);
			BSLookupUtil.setApplicationContext(null);
			context.close();
			context = null;
			logger.info("stop()", "Core server stopped");
		}
	}

	/**
	 * No instrument communicates before it sends again: the comm flags of the instruments are reset,
	 * in a transaction.
	 */
	static void resetInstruments() {
		// activateSpring runs inside this Hibernate session and transaction; the finally closes
		// them even when it throws.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			((InstrumentBSImpl) BSLookupUtil.getInstrumentBS()).activateSpring();
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	/**
	 * The way in of the instrument communication server (InstrumentDSRemoteBSImpl): the instrument
	 * data service registered in the BS container under the name its remote adapter forwards to, and
	 * that adapter bound under the same name in an RMI registry opened on this machine's port
	 * REN.instrument.rmi.port.
	 */
	static void publishInstrumentDS() throws RemoteException {
		String name = InstrumentDSRemoteBSImpl.class.getName();
		// Registered under the class name of InstrumentDSRemoteBSImpl, the same name the RMI
		// binding uses below.
		BSContainer.getContainer().register(name, DSLookupUtil.getInstrumentRemoteDS());
		// Integer.parseInt throws NumberFormatException when the property is missing or not a
		// number, which aborts start.
		int port = Integer.parseInt(System.getProperty("REN.instrument.rmi.port"));
		// createRegistry opens a new registry inside this JVM and fails with a RemoteException if
		// the port is taken.
		instrumentRegistry = LocateRegistry.createRegistry(port);
		instrumentService = new bmx_InstrumentDSImpl();
		// rebind replaces any earlier binding of the name instead of failing.
		instrumentRegistry.rebind(name, instrumentService);
		logger.info("publishInstrumentDS()", "Instrument data service bound as " + name + " on port " + port);
	}

	/** Closes the way in of the instrument communication server. */
	static void unpublishInstrumentDS() {
		try {
			if (instrumentService != null) {
				// A forced unexport ends the objects even with calls still in progress, so stop
				// never waits on a client.
				UnicastRemoteObject.unexportObject(instrumentService, true);
			}
			if (instrumentRegistry != null) {
				UnicastRemoteObject.unexportObject(instrumentRegistry, true);
			}
		} catch (NoSuchObjectException e) {
			// Thrown when an object was already unexported; it is only logged, and both fields are
			// cleared below in any case.
			logger.warning("unpublishInstrumentDS()", e.getMessage());
		}
		instrumentService = null;
		instrumentRegistry = null;
	}

	/**
	 * Built once; the definitions of a later file override those of the same name before it.
	 */
	private static void initializeSpringFramework() {
		if (context == null) {
			// Files are read in SPRING_CONFIG_FILES order, and refresh then creates the
			// singletons. A failing bean therefore aborts start before the context field is set,
			// so a later call builds the context again.
			GenericApplicationContext newContext = new GenericApplicationContext();
			XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(newContext);
			for (String configFile : SPRING_CONFIG_FILES) {
				xmlReader.loadBeanDefinitions(new ClassPathResource(configFile));
			}
			newContext.refresh();
			// Spring closes the context when the JVM exits.
			newContext.registerShutdownHook();
			context = newContext;
		}
	}

	/**
	 * Makes the database named by REN.db.name when the PostgreSQL server has none of that name, and
	 * its schema when it has no table.
	 */
	static void createDatabase() throws SQLException {
		// The server address ends in a slash so that a database name can be appended: first the
		// maintenance database postgres, then REN.db.name.
		String server = "jdbc:postgresql://" + System.getProperty("REN.db.host") + ":" + System.getProperty("REN.db.port") + "/";
		String name = System.getProperty("REN.db.name");
		Properties credentials = new Properties();
		credentials.setProperty("user", System.getProperty("REN.db.user"));
		credentials.setProperty("password", System.getProperty("REN.db.password", ""));

		// Connects to the postgres database because the target may not exist yet. Autocommit stays
		// on, as PostgreSQL refuses CREATE DATABASE inside a transaction block.
		try (Connection connection = DriverManager.getConnection(server + "postgres", credentials)) {
			boolean exists;
			try (PreparedStatement query = connection.prepareStatement("select 1 from pg_database where datname = ?")) {
				query.setString(1, name);
				try (ResultSet result = query.executeQuery()) {
					exists = result.next();
				}
			}
			if (!exists) {
				try (Statement create = connection.createStatement()) {
					// The name is written as a quoted identifier with its inner double quotes
					// doubled, e.g. ren"x becomes "ren""x", and it keeps its letter case.
					create.execute("create database \"" + name.replace("\"", "\"\"") + "\"");
				}
				logger.info("createDatabase()", "Database " + name + " created");
			}
		}

		try (Connection connection = DriverManager.getConnection(server + name, credentials)) {
			boolean empty;
			// Counts the tables in the three SCHEMAS only, passed as one SQL array for = any;
			// tables in other schemas leave the database counted as empty.
			try (PreparedStatement query = connection.prepareStatement(
					"select count(*) from information_schema.tables where table_schema = any (?)")) {
				query.setArray(1, connection.createArrayOf("varchar", SCHEMAS));
				try (ResultSet result = query.executeQuery()) {
					// count(*) always yields one row, so the result of next is not checked.
					result.next();
					empty = result.getLong(1) == 0;
				}
			}
			if (empty) {
				// One transaction: a failing script leaves the database empty.
				connection.setAutoCommit(false);
				ScriptUtils.executeSqlScript(connection, new ClassPathResource(SCHEMA_SCRIPT));
				connection.commit();
				logger.info("createDatabase()", "Schema of database " + name + " created");
			}
		}
	}
}
