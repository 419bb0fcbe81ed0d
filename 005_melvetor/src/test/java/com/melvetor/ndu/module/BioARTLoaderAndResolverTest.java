/*
 * Runs BioARTLoaderAndResolver.main through db.run on a folder of .dat files and reads the tables
 * back afterwards. The successful run checks what is deleted, loaded and dropped. The failing run
 * checks that a bad row still leaves the isolates' message foreign key in place. The last test
 * covers the usage exit.
 */
package com.melvetor.ndu.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.vitek.kb.loader.LoaderDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bioART KB update from its main: predefined rules and AST analysis messages deleted, the
 * KB data loaded, condition 0 dropped, the isolates' message foreign key restored.
 */
public class BioARTLoaderAndResolverTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainReloadsTheBioARTKnowledgeBase() throws Exception {
		// Rule 1 is PREDEFINED and rule 10001 is LOCAL, so only the local rule should survive the
		// run; message 5 should be gone.
		db.execute("insert into ast_analysis_message values (5, 'old');"
				+ "insert into bioart_rule (rule_number, rule_name, rule_type) values (1, 'predefined', 'PREDEFINED'), (10001, 'local', 'LOCAL')");
		File data = folder.newFolder("bioart");
		// Both files carry a condition 0 row, which the run drops; only condition 1 and its
		// organism 101 remain.
		Files.write(new File(data, "bart_condition.dat").toPath(), "0|special\n1|Enterobacterales\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(data, "bart_condition_organism.dat").toPath(), "0|100\n1|101\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(db.output, 0, db.run(Collections.singletonList("-DREN.db.name=" + db.name), BioARTLoaderAndResolver.class,
				data.getPath(), "postgres", "", db.name, "5432", "delete"));
		assertEquals(Arrays.asList("10001|LOCAL"), db.query("select rule_number, rule_type from bioart_rule"));
		assertEquals(Arrays.asList("0"), db.query("select count(*) from ast_analysis_message"));
		assertEquals(Arrays.asList("1|Enterobacterales"), db.query("select * from bart_condition"));
		assertEquals(Arrays.asList("1|101"), db.query("select * from bart_condition_organism"));
		// The constraint is looked up by name in pg_constraint, and one row means it is in place
		// after the load.
		assertEquals(Arrays.asList("1"), db.query("select count(*) from pg_constraint where conname = 'fk_clggncj4q166myj33jh86hnqk'"));
	}

	@Test
	public void mainRestoresTheForeignKeyWhenTheLoadFails() throws Exception {
		File data = folder.newFolder("bioart");
		// The second row has the non-numeric id 'one', this run omits the delete argument, and the
		// expected exit code is 1.
		Files.write(new File(data, "bart_condition.dat").toPath(), "0|special\none|Enterobacterales\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(db.output, 1, db.run(Collections.singletonList("-DREN.db.name=" + db.name), BioARTLoaderAndResolver.class,
				data.getPath(), "postgres", "", db.name, "5432"));
		assertEquals(Arrays.asList("1"), db.query("select count(*) from pg_constraint where conname = 'fk_clggncj4q166myj33jh86hnqk'"));
	}

	@Test
	public void mainFailsWithoutArguments() throws Exception {
		// A lone data path exits with 1 here, not 255, and prints the usage.
		assertEquals(1, db.run(Collections.singletonList("-DREN.db.name=" + db.name), BioARTLoaderAndResolver.class, folder.getRoot().getPath()));
		assertTrue(db.output, db.output.contains("BioARTLoader usage"));
	}
}
