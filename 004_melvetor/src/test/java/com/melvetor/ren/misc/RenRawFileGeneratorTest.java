package com.melvetor.ren.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RenRawFileGenerator as a user runs it (its own JVM: it ends with System.exit).
 */
public class RenRawFileGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String output;

	/** Runs the main with the arguments; returns its exit code, keeps its standard output. */
	private int run(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), RenRawFileGenerator.class.getName()));
		command.addAll(Arrays.asList(args));
		File out = folder.newFile();
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(out).start();
		int code = process.waitFor();
		output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		return code;
	}

	@Test
	public void typeOtherThanIdAstOrAllIsRefused() throws Exception {
		// The flag names are matched in any case, the type value is not.
		assertEquals(255, run("-TYPE", "id", "-dir", folder.getRoot().getPath(), "-dRange", "01-Jan-2026,31-Jan-2026"));
		assertTrue(output, output.startsWith("File type must be ID, AST, or ALL"));
		assertTrue(output, output.contains("Usage:  RenRawFileGenerator"));
	}

	@Test
	public void outputDirectoryMustExist() throws Exception {
		assertEquals(255, run("-type", "ID", "-dir", new File(folder.getRoot(), "none").getPath(), "-dRange", "01-Jan-2026,31-Jan-2026"));
		assertTrue(output, output.startsWith("-dir must specify an existing directory"));
		assertEquals(255, run("-type", "ID", "-dRange", "01-Jan-2026,31-Jan-2026"));
		assertTrue(output, output.startsWith("Output directory is required."));
	}

	@Test
	public void dateRangeRules() throws Exception {
		String dir = folder.getRoot().getPath();
		assertEquals(255, run("-dir", dir, "-dRange", "01-Jan-2026"));
		assertTrue(output, output.startsWith("date Range argument passed is not valid, likely missing end date"));
		assertEquals(255, run("-dir", dir, "-dRange", "31-Jan-2026,01-Jan-2026"));
		assertTrue(output, output.startsWith("Start Date is greater than End Date"));
		assertEquals(255, run("-dir", dir, "-dRange", "01-Jan-2026,31-Jan-2026", "-status", "x"));
		assertTrue(output, output.startsWith("Invalid Status, should be ep for EJECT_PENDING"));
		assertEquals(255, run());
		assertTrue(output, output.startsWith("Error: Incorrect command line syntax"));
	}
}
