/*
 * Runs BioARTLoader in its own JVM against a fresh database through LoaderDatabase. It checks that
 * the "delete" option replaces the existing condition rows with those from the data files, and
 * that too few arguments give exit status 1 and the usage text.
 */
package com.melvetor.vitek.kb.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BioARTLoader (the load BioARTLoaderAndResolver runs) from its main on a data directory.
 */
public class BioARTLoaderTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void replacesTheConditionsWithThoseOfTheDataWhenAskedToDelete() throws Exception {
		// Condition 7 and its organism link exist before the load; after a delete load neither may
		// remain.
		db.execute("insert into bart_condition values (7, 'old'); insert into bart_condition_organism values (7, 100)");
		File data = folder.newFolder("bioart");
		// Data files have one row per line, with the column values separated by '|'.
		Files.write(new File(data, "bart_condition.dat").toPath(), "0|special\n1|Enterobacterales\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(data, "bart_condition_organism.dat").toPath(), "0|100\n1|101\n".getBytes(StandardCharsets.UTF_8));
		// The arguments are the data directory, user, empty password, database, port and "delete";
		// the loader's output is the failure message.
		assertEquals(db.output, 0, db.run(Collections.<String> emptyList(), BioARTLoader.class, data.getPath(), "postgres", "", db.name, "5432", "delete"));
		assertEquals(Arrays.asList("0|special", "1|Enterobacterales"), db.query("select * from bart_condition order by 1"));
		assertEquals(Arrays.asList("0|100", "1|101"), db.query("select * from bart_condition_organism order by 1"));
		// Two foreign key constraints whose names match bart_condition_organism..._fk must exist
		// after the load.
		assertEquals(Arrays.asList("2"), db.query("select count(*) from pg_constraint where conname like 'bart_condition_organism%_fk'"));
	}

	@Test
	public void failsWithoutArguments() throws Exception {
		// With only the directory and the user, the run ends with status 1 and prints the usage.
		assertEquals(1, db.run(Collections.<String> emptyList(), BioARTLoader.class, folder.getRoot().getPath(), "postgres"));
		assertTrue(db.output, db.output.contains("BioARTLoader usage"));
	}
}
