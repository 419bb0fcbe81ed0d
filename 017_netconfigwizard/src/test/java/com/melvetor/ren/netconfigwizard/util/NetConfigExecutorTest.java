/*
 * Writes sh scripts under the executor's script names into a temporary install folder and runs the
 * executor on it. From what the scripts leave behind, it checks which ones ran, with which
 * arguments, and that the run stopped at the failing one. Skipped where the file separator is a
 * backslash.
 */
package com.melvetor.ren.netconfigwizard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NetConfigExecutorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A stand-in script under the name the executor runs: records its arguments, ends with exitCode. */
	private Path script(String dir, String name, int exitCode) throws Exception {
		Path script = tmp.getRoot().toPath().resolve(dir).resolve(name);
		Files.createDirectories(script.getParent());
		// $0 is the script's own path, so each run leaves its arguments on one line in a .ran file
		// beside it; no such file means the script never ran.
		Files.write(script, ("#!/bin/sh\necho \"$@\" > \"$0.ran\"\nexit " + exitCode + "\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(script.toFile().setExecutable(true));
		return script;
	}

	@Test
	public void runsTheScriptsInOrderAndStopsAtTheFirstFailure() throws Exception {
		Assume.assumeFalse("stand-in scripts are sh scripts", File.separatorChar == '\\');
		Path shortcuts = script("bin", NetConfigExecutor.ScriptNames.CREATE_FLEX_PREP_SHORTCUTS, 0);
		Path casData = script("commonPlatform", NetConfigExecutor.ScriptNames.CONFIGURE_CAS_DATA, 3);
		Path certs = script("bin", NetConfigExecutor.ScriptNames.CONFIGURE_CERTIFICATE_DEFAULT_CAS, 0);
		List<String> status = new ArrayList<>();

		NetConfigExecutorParams params = new NetConfigExecutorParams(false, tmp.getRoot().getPath(), "PC1", false, "pc1", "flexhost");
		int ret = new NetConfigExecutor(params, status::add).execute();

		// The second script exits with 3: execute returns 1 rather than the script's code, reports
		// the failing command with that code, and never starts the third script.
		assertEquals(String.join("\n", status), 1, ret);
		assertEquals("/remote flexhost\n", new String(Files.readAllBytes(Path.of(shortcuts + ".ran")), StandardCharsets.UTF_8));
		assertEquals("pc1\n", new String(Files.readAllBytes(Path.of(casData + ".ran")), StandardCharsets.UTF_8));
		assertFalse(Files.exists(Path.of(certs + ".ran")));
		assertTrue(status.toString(), status.contains("Command 2 of 3 failed with exit code 3: \"opendsfixParamBased.bat\" \"pc1\""));
	}
}
