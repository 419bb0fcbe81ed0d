package com.melvetor.aes.capgaptool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.aes.rs.standin.AesExportStandIn;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs CapGapTool as its users do (its own JVM, MELVETOR_DATA set) against the AES export stand-in
 * on a free local port.
 */
public class CapGapToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheBreakpointsOfTheActiveParameterSet() throws Exception {
		// The folder is created before the run, and afterwards it must hold exactly one file.
		File csvDirectory = tmp.newFolder("drive", "CapGap");
		String output = runTool("/com/melvetor/aes/rs/standin/aes-export-example.json");

		File[] csvFiles = csvDirectory.listFiles();
		assertEquals(output, 1, csvFiles.length);
		// The file name carries eight digits and six digits, for example
		// ActiveBreakpoints_20240501_134500.csv.
		assertTrue(csvFiles[0].getName().matches("ActiveBreakpoints_\\d{8}_\\d{6}\\.csv"));
		// These three columns are the same on every row: the Cap/Gap name, its description and
		// what it is based on.
		String common = "Lab CAP-GAP 2024,Breakpoints of the laboratory,CLSI 2023";
		// Fields that contain a comma are quoted. The SDD range is written as ="4-8", with its
		// quotes doubled inside a quoted field.
		assertArrayEquals(new String[] {
				"Predefined/Custom,Organism,Antibiotic,Card Class,Antibiotic (Card Type/Version),Infection Site,S Range,SDD Range,I Range,R Range,IE Range,Source,Comment,Cap/Gap Name,Cap/Gap Description,Based On",
				"Custom,Candida glabrata,Voriconazole,YSS,AST-YS08 (VRC),All sites,,,,,<=4,CLSI,Insufficient evidence," + common,
				"Custom,Escherichia coli,Ampicillin,GNS,AST-N222 (AM),All sites,<=8,,16,>=32,,,Lab rule," + common,
				"Custom,Escherichia coli,Cefepime,GNS,\"AST-GN96, AST-N222 (FEP)\",Urine,<=2,\"=\"\"4-8\"\"\",,>=16,,CLSI,," + common,
				"Custom,Staphylococcus aureus,Oxacillin,GPS,All card types (OX1),All sites,<=2,,,>=4,,CLSI,Custom screening limit," + common },
				Files.readAllLines(csvFiles[0].toPath(), Charset.defaultCharset()).toArray());
	}

	@Test
	public void anUnknownRangeTypeStopsTheRunBeforeTheFile() throws Exception {
		File csvDirectory = tmp.newFolder("drive", "CapGap");
		String output = runTool("/capgap-unknown-range.json");

		// The run stops on the unknown range type "X", and the exception appears in the printed
		// output.
		assertTrue(output, output.contains("java.lang.IllegalArgumentException: Unknown breakpoint range type: X"));
		assertEquals(0, csvDirectory.listFiles().length);
	}

	/** Serves the JSON resource, runs CapGapTool.main in its own JVM and returns what it printed. */
	private String runTool(String jsonResource) throws Exception {
		// Port 0 makes the server pick a free port; the real port is read back from its URI.
		Server service = AesExportStandIn.start(0, new File(getClass().getResource(jsonResource).toURI()));
		try {
			String base = "http://127.0.0.1:" + service.getURI().getPort() + "/aes/export/";
			// The two service URLs are passed as system properties; the breakpoint URL keeps %s
			// for the tool to fill in.
			ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-cp", System.getProperty("java.class.path"),
					"-Dparameter.set.service.url=" + base + "parametersets",
					"-Dbreakpoint.set.service.url.pattern=" + base + "breakpointsets/%s",
					"com.melvetor.aes.capgaptool.CapGapTool");
			builder.environment().put("MELVETOR_DATA", new File(tmp.getRoot(), "drive/melvetor/data").getPath());
			builder.redirectErrorStream(true);
			Process process = builder.start();
			// All output is read before the wait, so a full pipe cannot block the child.
			byte[] output = process.getInputStream().readAllBytes();
			// This waits at most 60 seconds and fails if the tool is still running.
			assertTrue(process.waitFor(60, TimeUnit.SECONDS));
			return new String(output, Charset.defaultCharset());
		} finally {
			service.stop();
		}
	}
}
