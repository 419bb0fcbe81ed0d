/*
 * Runs the client and server roles of IPepitoTestBS as two separate JVMs and checks their console
 * output for the expected local, remote and callback results. Before each test the role property
 * files are copied into a temporary config/pepito/test folder with fresh ports. That folder leads
 * each child's class path, so the copies are found first. Each child's output goes to a role.txt
 * file in the folder, which the tests poll; the timeouts bound the polling, and the After method
 * kills both processes.
 */
package com.melvetor.ren.bs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BS container self test run as its users run it: the client and the server roles, each its own
 * program, calling each other through the container (config/pepito/test/*.pepito.properties).
 */
public class IPepitoTestBSTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Process client;

	private Process server;

	/** The role files with free ports for 10990 and 10991 (another build on the machine may hold those), ahead on the class path. */
	@Before
	public void freePorts() throws IOException {
		File roles = folder.newFolder("config", "pepito", "test");
		// Both sockets are held open together, so the two ports differ; they are released before
		// the children bind them.
		try (ServerSocket serverPort = new ServerSocket(0); ServerSocket clientPort = new ServerSocket(0)) {
			for (String role : new String[] { "server", "client" }) {
				String file = role + ".pepito.properties";
				String text = new String(getClass().getResourceAsStream("/config/pepito/test/" + file).readAllBytes(), StandardCharsets.UTF_8);
				// Both files get the same pair of ports, so each role finds the other at the port
				// it listens on.
				Files.write(new File(roles, file).toPath(), text.replace("10990", String.valueOf(serverPort.getLocalPort()))
						.replace("10991", String.valueOf(clientPort.getLocalPort())).getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	@After
	public void stop() {
		for (Process process : new Process[] { client, server }) {
			if (process != null) {
				process.destroyForcibly();
			}
		}
	}

	@Test(timeout = 30000)
	public void clientAndServerCallEachOtherLocallyRemotelyAndBack() throws Exception {
		client = start("client");
		// The client starts first and gets a head start before the server. The loop then waits for
		// the client's last line, and the test timeout fails the test if that line never comes.
		Thread.sleep(1500);
		server = start("server");
		String clientOutput;
		do {
			Thread.sleep(200);
			clientOutput = read("client");
		} while (!clientOutput.contains("Remote call w/callback -> "));

		String serverOutput = read("server");
		assertTrue(serverOutput, serverOutput.contains("Local call -> TestData: BSID: LocalServerService: from getData"));
		assertTrue(serverOutput, serverOutput.contains("Remote call -> TestData: BSID: LocalClientService: from getData"));
		assertTrue(clientOutput, clientOutput.contains("Local call -> TestData: BSID: LocalClientService: from getData"));
		assertTrue(clientOutput, clientOutput.contains("Remote call -> TestData: BSID: LocalServerService: from getData"));
		assertTrue(clientOutput, clientOutput.contains("Remote call + server local -> TestData: BSID: LocalServerService: "
				+ "from testLocalNestData\nNested: TestData: BSID: LocalServerService: from getData\nNested: null"));
		assertTrue(clientOutput, clientOutput.contains("Remote call w/callback -> TestData: BSID: LocalServerService: "
				+ "from testCallbackNestData\nNested: TestData: BSID: LocalClientService: from getData\nNested: null"));
	}

	@Test(timeout = 30000)
	public void serverWithoutItsClientFailsItsCallback() throws Exception {
		// Only the server runs, so its callback to the client has nothing to connect to.
		server = start("server");
		String output;
		do {
			Thread.sleep(200);
			output = read("server");
		} while (!output.contains("BSErrorException"));
		assertTrue(output, output.contains("Local call -> TestData: BSID: LocalServerService: from getData"));
		assertTrue(output, output.contains("Connection refused"));
		// The server must not reach its session loop after the failed callback.
		assertFalse(output, output.contains("Entering Session Server run() loop"));
	}

	private Process start(String role) throws IOException {
		int sessionPort;
		// Another free port per process for rest.sds.port, so the client and server do not clash
		// on the session service.
		try (ServerSocket socket = new ServerSocket(0)) {
			sessionPort = socket.getLocalPort();
		}
		// Uses the java of the running JVM; stderr is merged into stdout, and both go to the
		// role's file.
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Drest.sds.port=" + sessionPort,
				"-cp", folder.getRoot() + File.pathSeparator + System.getProperty("java.class.path"), IPepitoTestBS.class.getName(), role).redirectErrorStream(true)
				.redirectOutput(new File(folder.getRoot(), role + ".txt")).start();
	}

	private String read(String role) throws IOException {
		// Reads the whole file each time, so every poll sees all output so far.
		return new String(Files.readAllBytes(new File(folder.getRoot(), role + ".txt").toPath()), StandardCharsets.UTF_8);
	}
}
