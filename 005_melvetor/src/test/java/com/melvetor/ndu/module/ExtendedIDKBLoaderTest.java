package com.melvetor.ndu.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.vitek.kb.loader.LoaderDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ExtendedIDKBLoader run from its main on a data directory: the ID card definitions replaced,
 * then the clean-ups of a configuration without SRF analysis.
 */
public class ExtendedIDKBLoaderTest {

	@Rule
	public LoaderDatabase db = new LoaderDatabase();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void data() throws Exception {
		db.execute("insert into idkb.ren_id_carddef values (1, 'GN', 'GN old'), (2, 'GP', 'GP old');"
				+ "insert into commonkb.organism (id, mnemo) values (100, 'eco'), (101, 'kpn');"
				+ "insert into id_configuration_slashline_resolution_map values (1, 100, 101), (1, 102, 100);"
				+ "insert into idcard_streamline_qc (id_card_product_id) values ('GN_srf'), ('GN')");
	}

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
		assertEquals(Arrays.asList("1|100|101"), db.query("select * from id_configuration_slashline_resolution_map"));
		assertEquals(Arrays.asList("GN"), db.query("select id_card_product_id from idcard_streamline_qc"));
		assertEquals(Arrays.asList("0"), db.query("select count(*) from pg_tables where tablename = 'ren_id_carddef_temp'"));
	}

	@Test
	public void failsWithoutDataOrArguments() throws Exception {
		assertEquals(1, load(new File(folder.getRoot(), "missing")));
		assertTrue(db.output, db.output.contains("No data file"));
		assertEquals(255, load(folder.getRoot(), "delete"));
		assertTrue(db.output, db.output.contains("ExtendedIDKBLoader usage"));
		assertEquals(Arrays.asList("1|GN|GN old", "2|GP|GP old"), db.query("select id, card_code, card_name from idkb.ren_id_carddef order by id"));
	}
}
