/*
 * Runs PredefinedOrgModiferUpdater.main through db.run with a zip path and an entry name. kb()
 * builds a zip holding org_modifier.dat with two pipe-separated rows. One test checks that a known
 * modifier is updated and a new one inserted; the other checks the usage exit and the
 * missing-entry exit.
 */
package com.melvetor.ndu.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.vitek.kb.loader.LoaderDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PredefinedOrgModiferUpdater run from its main on a KB zip holding a modifier file.
 */
public class PredefinedOrgModiferUpdaterTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every run gets only the database name as a JVM option, and the arguments pass through
	 * unchanged.
	 */
	private int run(String... args) throws Exception {
		return db.run(Collections.singletonList("-DREN.db.name=" + db.name), PredefinedOrgModiferUpdater.class, args);
	}

	private File kb() throws Exception {
		File zip = folder.newFile("kb.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("org_modifier.dat"));
			out.write("1|+|One plus|1+ growth\n2|++|Two plus|2+ growth\n".getBytes(StandardCharsets.UTF_8));
		}
		return zip;
	}

	@Test
	public void setsThePredefinedTextOfKnownModifiersAndAddsTheOthers() throws Exception {
		// Only '+' exists beforehand, with predefined text 'old'.
		db.execute("insert into org_modifier (org_modifier, org_quantity, predefined_text) values ('+', 'One plus', 'old')");
		assertEquals(db.output, 0, run(kb().getPath(), "org_modifier.dat"));
		// '+' takes its text from the file and '++' is added. Both come out with deleted_flag
		// false.
		assertEquals(Arrays.asList("+|One plus|1+ growth|f", "++|Two plus|2+ growth|f"),
				db.query("select org_modifier, org_quantity, predefined_text, deleted_flag from org_modifier order by id"));
	}

	@Test
	public void failsWithoutArgumentsOrModifierFile() throws Exception {
		File kb = kb();
		// A single argument exits with 255 and prints the usage.
		assertEquals(255, run(kb.getPath()));
		assertTrue(db.output, db.output.contains("usage : zipKbFileName datFile"));
		// An entry name missing from the zip exits with 1 and inserts no modifier.
		assertEquals(1, run(kb.getPath(), "missing.dat"));
		List<String> none = db.query("select * from org_modifier");
		assertEquals(Collections.emptyList(), none);
	}
}
