/*
 * Runs ExtendedIDKBLoader.main through db.run on a folder that holds ren_id_carddef.dat and checks
 * the ID knowledge-base tables. The @Before seed gives each test two old cards, two organisms, two
 * slashline map rows and two streamline QC rows. One test loads plain cards with SRF analysis off.
 * One turns SRF analysis on, with SRF twins and taxa. One checks that the failing calls leave the
 * old cards untouched.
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
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ExtendedIDKBLoader run from its main on a data directory: the ID card definitions replaced,
 * then the clean-ups of a configuration without SRF analysis, or, with SRF analysis on, the SRF
 * twins of the new cards made and the SRF taxa pointed at them.
 */
public class ExtendedIDKBLoaderTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void data() throws Exception {
		// Map row (1, 102, 100) refers to 102, which is not among the organisms 100 and 101. QC
		// row GN_srf names a card product that the plain load does not bring.
		db.execute("insert into idkb.ren_id_carddef values (1, 'GN', 'GN old'), (2, 'GP', 'GP old');"
				+ "insert into commonkb.organism (id, mnemo) values (100, 'eco'), (101, 'kpn');"
				+ "insert into id_configuration_slashline_resolution_map values (1, 100, 101), (1, 102, 100);"
				+ "insert into idcard_streamline_qc (id_card_product_id) values ('GN_srf'), ('GN')");
	}

	/**
	 * Builds the six normal arguments. Each extra string drops one argument from the end, so
	 * load(dir) passes all six and load(dir, "delete") passes five; the values of the extra
	 * strings are not used.
	 */
	private int load(File data, String... more) throws Exception {
		String[] args = { data.getPath(), "postgres", "", db.name, "5432", "delete" };
		return db.run(Collections.singletonList("-DREN.db.name=" + db.name), ExtendedIDKBLoader.class,
				Arrays.copyOf(args, args.length - more.length));
	}

	@Test
	public void replacesTheCardDefinitionsAndCleansWhatNoLongerFits() throws Exception {
		File data = folder.newFolder("idkb");
		Files.write(new File(data, "ren_id_carddef.dat").toPath(), "10|GN|GN card\n11|YST|Yeast card\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(db.output, 0, load(data));
		assertEquals(Arrays.asList("10|GN|GN card", "11|YST|Yeast card"), db.query("select id, card_code, card_name from idkb.ren_id_carddef order by id"));
		// Only the row with the unknown organism 102 is removed.
		assertEquals(Arrays.asList("1|100|101"), db.query("select * from id_configuration_slashline_resolution_map"));
		// GN_srf is removed because SRF analysis is off, and GN stays.
		assertEquals(Arrays.asList("GN"), db.query("select id_card_product_id from idcard_streamline_qc"));
		// The loader's temporary table no longer exists after the run.
		assertEquals(Arrays.asList("0"), db.query("select count(*) from pg_tables where tablename = 'ren_id_carddef_temp'"));
	}

	@Test
	public void withSrfAnalysisOnTheSrfTwinsAreMadeAgainAndTheSrfTaxaPointAtThem() throws Exception {
		// card 1 has its SRF twin 3, which the lab's two SRF taxa are on
		db.execute("update idkb.ren_id_carddef set srf_card_code = card_code || '_srf';"
				+ "insert into idkb.ren_id_carddef (id, card_code, card_name, srf_card) values (3, 'GN_srf', 'GN old', true);"
				+ "insert into srf_taxon (card_definition_id, organism_code, name, status) values (3, 'SRF1', 'Lab taxon 1', 'INACTIVE'),"
				+ " (3, 'SRF2', 'Lab taxon 2', 'INACTIVE');"
				+ "update id_configuration set enable_srf_analysis = true;"
				+ "insert into idkb.know_bases values (7, 70), (8, 80); insert into idkb.part_know_base values (70, 7, 0), (80, 8, 0)");
		File data = folder.newFolder("idkb");
		// The rows end with the twin codes GN_srf and GP_srf, so GP gets a twin as well, even
		// though none existed before.
		Files.write(new File(data, "ren_id_carddef.dat").toPath(),
				"10|GN|GN card||||0||ID|7|0|0|f|GN_srf\n11|GP|GP card||||0||ID|8|0|0|f|GP_srf\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(db.output, 0, load(data));
		// The log line counts the two SRF taxa seeded on the old twin 3.
		assertTrue(db.output, db.output.contains("Found 2 SRF taxons. SRF enabled = true"));
		// each card of the new knowledge base has its twin again, with a new know base and partition
		List<String> twins = db.query("select c.id, c.card_code, c.srf_card, k.know_base_id, p.part_know_id, p.know_base_id"
				+ " from idkb.ren_id_carddef c join idkb.know_bases k on k.know_base_id = c.know_base_id"
				+ " join idkb.part_know_base p on p.part_know_id = k.part_know_id where c.srf_card order by c.id");
		// Expected twins: ids from 500000 up, and for each twin a new know base and partition,
		// here 9 and 10 with partitions 81 and 82. Each partition points back at its know base.
		assertEquals(Arrays.asList("500000|GN_srf|t|9|81|9", "500001|GP_srf|t|10|82|10"), twins);
		// Both taxa that sat on the old twin 3 now sit on the new GN_srf twin.
		assertEquals(Arrays.asList("SRF1|GN_srf", "SRF2|GN_srf"), db.query("select t.organism_code, c.card_code from srf_taxon t"
				+ " join idkb.ren_id_carddef c on c.id = t.card_definition_id order by t.organism_code"));
		// The foreign key from srf_taxon to the cards exists again after the run.
		assertEquals(Arrays.asList("1"), db.query("select count(*) from pg_constraint where conname = 'srf_taxon_card_definition_fk'"));
	}

	@Test
	public void failsWithoutDataOrArguments() throws Exception {
		// A data folder that does not exist makes the run exit with 1.
		assertEquals(1, load(new File(folder.getRoot(), "missing")));
		assertTrue(db.output, db.output.contains("No data file"));
		// Five arguments make the run exit with 255 and print the usage. Neither failure touched
		// the cards.
		assertEquals(255, load(folder.getRoot(), "delete"));
		assertTrue(db.output, db.output.contains("ExtendedIDKBLoader usage"));
		assertEquals(Arrays.asList("1|GN|GN old", "2|GP|GP old"), db.query("select id, card_code, card_name from idkb.ren_id_carddef order by id"));
	}
}
