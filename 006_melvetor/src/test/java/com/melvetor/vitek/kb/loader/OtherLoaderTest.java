/*
 * Runs OtherLoader in its own JVM against a fresh LoaderDatabase. It loads a directory of .dat
 * files and then a zip that updates one row, and checks the exit status, the printed output and
 * the table contents after a missing data file and after too few arguments.
 */
package com.melvetor.vitek.kb.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OtherLoader run from its main on a data directory, as the version update runs it.
 */
public class OtherLoaderTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The arguments are the data path (directory or zip), user, empty password, database name and
	 * port; the exit status is returned.
	 */
	private int load(File data) throws Exception {
		return db.run(Collections.<String> emptyList(), OtherLoader.class, data.getPath(), "postgres", "", db.name, "5432");
	}

	@Test
	public void loadsADirectoryThenAZipWhoseRowsReplaceThoseOfTheSameId() throws Exception {
		File data = folder.newFolder("other");
		File table = new File(data, "version_product_component.dat");
		// Each row is id|name|version.
		Files.write(table.toPath(), "1|Core|9.03\n2|AES|2.1\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(db.output, 0, load(data));
		assertEquals(Arrays.asList("1|Core|9.03", "2|AES|2.1"), db.query("select * from version_product_component order by id"));

		File zip = folder.newFile("version_update_dou.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Inside the zip, the table file sits in a "version" folder.
			out.putNextEntry(new ZipEntry("version/version_product_component.dat"));
			out.write("2|AES|2.2\n".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(db.output, 0, load(zip));
		// Row 2 was replaced by the zip's row with the same id, and row 1 was kept.
		assertEquals(Arrays.asList("1|Core|9.03", "2|AES|2.2"), db.query("select * from version_product_component order by id"));
	}

	@Test
	public void failsWithoutDataFileOrArguments() throws Exception {
		// A zip that does not exist gives status 1 and "No data file", and the table keeps only
		// what the schema put there.
		assertEquals(1, load(new File(folder.getRoot(), "missing.zip")));
		assertTrue(db.output, db.output.contains("No data file"));
		// the fresh install's row alone
		assertEquals(Arrays.asList("1|uniqueDeviceIdentifier|"), db.query("select * from version_product_component"));

		// With too few arguments, the run fails with status 1 and an
		// ArrayIndexOutOfBoundsException in its output.
		assertEquals(1, db.run(Collections.<String> emptyList(), OtherLoader.class, folder.getRoot().getPath(), "postgres"));
		assertTrue(db.output, db.output.contains("ArrayIndexOutOfBoundsException"));
	}
}
