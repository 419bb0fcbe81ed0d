/*
 * Starts the core server in a thread of the test JVM on a fresh database and free ports, and waits
 * until its session service answers. It then signs on once over HTTP and serves as the tests'
 * client. get and send go to the REST application with the signed-on cookies, while sql and query
 * reach the database over JDBC directly. start must precede any request, and stop undoes what
 * start did, even after a partial start.
 */
package com.melvetor.ren.rs;

import com.melvetor.project.aesconfigcore.http.AesHttpServer;
import com.melvetor.project.aesconfigcore.http.AesHttpServerExample;
import com.melvetor.project.aesconfigcore.http.CasServerStandIn;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.server.CoreServer;

import java.io.IOException;
import java.net.Authenticator;
import java.net.CookieManager;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * The core server started from its main on a throwaway database (ren_rest_*), with the sign-on
 * stand-in; requests go to its REST application (/aes/viewer/rs) as user labuser (org unit LAB).
 */
public class RestServer {

	/**
	 * The hex nano time makes the name unique per instance, so runs never share a database; stop
	 * drops it.
	 */
	private final String database = "ren_rest_" + Long.toHexString(System.nanoTime());

	/**
	 * A copy taken at construction and put back in stop, so system properties changed while the
	 * server ran don't carry over to later tests in the JVM.
	 */
	private final Properties systemProperties = (Properties) System.getProperties().clone();

	private Path logs;

	private CasServerStandIn cas;

	private Thread server;

	private String session;

	private String rest;

	private HttpClient browser;

	public RestServer start(String... settings) throws Exception {
		logs = Files.createTempDirectory("ren_rest_logs");
		cas = new CasServerStandIn(AesHttpServerExample.users());
		int sessionPort;
		int rmiPort;
		// The operating system picks two free ports; the sockets close at the end of the block so
		// the server can bind them.
		try (ServerSocket socket = new ServerSocket(0); ServerSocket rmiSocket = new ServerSocket(0)) {
			sessionPort = socket.getLocalPort();
			rmiPort = rmiSocket.getLocalPort();
		}
		List<String> args = new ArrayList<>(Arrays.asList("REN.db.name=" + database, "rest.sds.port=" + sessionPort,
				"REN.http.port=0", "REN.instrument.rmi.port=" + rmiPort, "REN.http.cas.server.url=" + cas.getUrlPrefix(), "log.dir=" + logs));
		args.addAll(Arrays.asList(settings));
		server = new Thread(() -> CoreServer.main(args.toArray(new String[0])), "core-server");
		server.start();
		session = "http://127.0.0.1:" + sessionPort + "/Session";
		HttpClient client = HttpClient.newHttpClient();
		// The status request is retried every 200 ms while the connection is refused, for up to
		// 601 attempts (about two minutes); any other failure ends start at once.
		for (int wait = 0; ; wait++) {
			try {
				request(client, "GET", session + "/status", null);
				break;
			} catch (java.net.ConnectException notYet) {
				if (wait == 600) {
					throw notYet;
				}
				Thread.sleep(200);
			}
		}
		// This works only because the server runs in this JVM: its application context is read
		// directly for the HTTP server's name.
		rest = DSLookupUtil.getContext().getBean(AesHttpServer.class).getServerName() + "/aes/viewer/rs/";
		// The cookie manager keeps the session cookies from sign-on, and the authenticator answers
		// HTTP authentication challenges as labuser.
		browser = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.ALWAYS).cookieHandler(new CookieManager())
				.authenticator(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication("labuser", "labpass".toCharArray());
					}
				}).build();
		// signs on (the sign-on redirects are followed for a GET only)
		get("config/compatible-dce-bridge-version");
		return this;
	}

	/** Stops what start() started, also after a failed start. */
	public void stop() throws Exception {
		try {
			if (session != null) {
				// Skipped when start failed before the session URL was set; the answer itself is
				// not needed.
				request(HttpClient.newHttpClient(), "POST", session + "/shutdown", null);
			}
		} catch (IOException closed) {
			// the service may stop before its answer is read
		}
		if (server != null) {
			server.join(60000);
		}
		if (cas != null) {
			cas.stop();
		}
		System.setProperties(systemProperties);
		// Dropped through the postgres database, since a database can't be dropped over a
		// connection to itself; force ends the sessions the server may still hold.
		execute("postgres", "drop database if exists " + database + " with (force)");
		if (logs != null) {
			// Only the files directly in the log directory are deleted, then the directory itself.
			try (Stream<Path> files = Files.list(logs)) {
				files.forEach(file -> file.toFile().delete());
			}
			Files.delete(logs);
		}
	}

	public HttpResponse<String> get(String path) throws Exception {
		return request(browser, "GET", rest + path, null);
	}

	/** A request with a JSON body (or none if null). */
	public HttpResponse<String> send(String method, String path, String json) throws Exception {
		return request(browser, method, rest + path, json);
	}

	/** Runs SQL on the server's database. */
	public void sql(String sql) throws Exception {
		execute(database, sql);
	}

	/** The first column of the rows of a query, joined by ",". */
	public String query(String sql) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "");
				Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
			List<String> values = new ArrayList<>();
			while (rows.next()) {
				values.add(rows.getString(1));
			}
			// No rows give "", and a null value adds the text "null", which is why callers wrap
			// nullable columns in coalesce.
			return String.join(",", values);
		}
	}

	private static void execute(String database, String sql) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "");
				Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	private static HttpResponse<String> request(HttpClient client, String method, String url, String json) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
		// Without a body, no Content-Type header is sent.
		if (json == null) {
			request.method(method, HttpRequest.BodyPublishers.noBody());
		} else {
			request.header("Content-Type", "application/json").method(method, HttpRequest.BodyPublishers.ofString(json));
		}
		// A fresh request is built for the retry, and only one retry is made; a second IOException
		// reaches the caller.
		try {
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		} catch (IOException closed) {
			// the server closed the kept-alive connection after an error answer: once more
			return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		}
	}
}
