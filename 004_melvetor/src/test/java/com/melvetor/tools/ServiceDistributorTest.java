/*
 * Drives ServiceDistributor.main through its two system properties and checks the sources it
 * writes under a temporary folder. distribute sets both properties, runs main and returns the
 * folder of the instrument package. The @After hook clears the properties, so each test starts
 * with neither of them set. One test compiles the three generated files against the test class
 * path, one feeds a list that holds bad entries, and one runs main with no list at all.
 */
package com.melvetor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ServiceDistributor as a build runs it: the class list and the output folder are system
 * properties; it writes the remote interface, the server adapter and the client service of each
 * business-service interface.
 */
public class ServiceDistributorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearProperties() {
		System.clearProperty("distributed.bs.name.list");
		System.clearProperty("distributed.bs.directory");
	}

	private File distribute(String names) throws Exception {
		File out = folder.newFolder("generated");
		System.setProperty("distributed.bs.name.list", names);
		System.setProperty("distributed.bs.directory", out.getPath());
		ServiceDistributor.main(new String[0]);
		// The returned folder is where the package com.melvetor.ren.ds.instrument lands under the
		// output folder; it is built from the path, whether or not main created it.
		return new File(out, "com/melvetor/ren/ds/instrument");
	}

	@Test
	public void generatedSourcesOfInstrumentDSCompile() throws Exception {
		File dir = distribute("com.melvetor.ren.ds.instrument.InstrumentDS");
		List<String> files = new ArrayList<String>(Arrays.asList(dir.list()));
		// Natural String order puts upper case before lower case, so InstrumentDSRemoteBSImpl.java
		// sorts ahead of the two bmx_ files in the expected list.
		files.sort(null);
		assertEquals(Arrays.asList("InstrumentDSRemoteBSImpl.java", "bmx_InstrumentDSImpl.java", "bmx_InstrumentDSInt.java"), files);
		String remote = new String(Files.readAllBytes(new File(dir, "bmx_InstrumentDSInt.java").toPath()), StandardCharsets.UTF_8);
		assertTrue(remote, remote.contains("public void newMessageArrived(java.lang.String p0, com.melvetor.ren.common.value.instrument.message.Message p1)"
				+ " throws java.rmi.RemoteException, com.melvetor.common.exception.DSInternalException;"));

		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		File classes = folder.newFolder("classes");
		// The test's own class path lets the generated code resolve the types its signatures name.
		// -proc:none keeps annotation processors out and -nowarn silences warnings.
		List<String> args = new ArrayList<String>(Arrays.asList("-nowarn", "-proc:none", "-d", classes.getPath(), "-cp", System.getProperty("java.class.path")));
		for (String f : files) {
			args.add(new File(dir, f).getPath());
		}
		// JavaCompiler.run returns 0 only when every file compiles; its diagnostics go to
		// System.err because all three streams are null.
		assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
	}

	@Test
	public void aNameThatIsNoServiceIsSkippedAndTheNextOneGenerated() throws Exception {
		// An unknown class and a class that is no business-service interface are logged; the run goes on.
		File dir = distribute("no.such.FooDS, java.lang.String ,com.melvetor.ren.ds.instrument.InstrumentDS");
		// Only the last name yields files, the same three sources as in the previous test, so the
		// spaces around the commas do not stop the run.
		assertEquals(3, dir.list().length);
		// The temporary root's only child is the output folder, and it holds a single entry, the
		// package tree, so the skipped names left nothing beside it.
		assertEquals(1, folder.getRoot().listFiles()[0].list().length);
	}

	@Test(expected = NullPointerException.class)
	public void missingClassListFails() throws Exception {
		// Neither property is set here, because the @After hook clears them after every test, so
		// main runs without a class list and throws the expected NullPointerException.
		ServiceDistributor.main(new String[0]);
	}
}
