package com.melvetor.ndu.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.vitek.kb.loader.ConnectionFactory;
import com.melvetor.vitek.kb.loader.LoaderDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BCI configuration loader: its load of the KB's BCI tables (the part before the Hibernate
 * post-processing) and its main's refusals.
 */
public class BciLoaderAndResolverTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void write(File dir, String table, String rows) throws Exception {
		Files.write(new File(dir, table + ".dat").toPath(), rows.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void loadEmptiesTheFieldsAndReplacesTheTranslationsOfTheSameId() throws Exception {
		db.execute("insert into bci_field (id, field_code) values (9, 'OLD');"
				+ "insert into bci_translation (id, aix_code, bmx_code, name) values (1, 'E', 'E', 'old')");
		File data = folder.newFolder("bci");
		write(data, "bci_field", "1|UPLOAD|F1|Patient id|PATIENT_ID|20|f|t|t|1|t\n");
		write(data, "bci_antibiotic_translation_infection_site", "URINE|1\n");
		write(data, "bci_translation", "1|ECO|ECO|ORGANISM|Escherichia coli|REN_KB\n2|SAU|SAU|ORGANISM|Staphylococcus aureus|REN_KB\n");
		write(data, "bci_antibiotic_translation", "1|AM|AM|AM|URINE|f|Ampicillin|f|REN_KB\n");
		try (Connection conn = ConnectionFactory.createConnection("postgres", "", db.name, "5432")) {
			new BciLoaderAndResolver().load(data, conn, true, null);
			conn.commit();
		}
		assertEquals(Arrays.asList("1|F1|UPLOAD"), db.query("select id, field_code, direction from bci_field"));
		assertEquals(Arrays.asList("1|ECO|Escherichia coli", "2|SAU|Staphylococcus aureus"),
				db.query("select id, aix_code, name from bci_translation order by id"));
		assertEquals(Arrays.asList("AM|URINE|REN_KB"), db.query("select aix_code, infection_site_code, source_type from bci_antibiotic_translation"));
	}

	@Test
	public void mainFailsWithoutArgumentsOrData() throws Exception {
		assertEquals(255, db.run(Collections.<String> emptyList(), BciLoaderAndResolver.class, "bci.zip", "postgres", "", db.name, "5432", "delete"));
		assertTrue(db.output, db.output.contains("BciLoaderAndResolver usage"));
		assertEquals(1, db.run(Collections.<String> emptyList(), BciLoaderAndResolver.class,
				new File(folder.getRoot(), "missing.zip").getPath(), "postgres", "", db.name, "5432", "delete", folder.getRoot().getPath()));
		assertTrue(db.output, db.output.contains("No data file"));
	}
}
