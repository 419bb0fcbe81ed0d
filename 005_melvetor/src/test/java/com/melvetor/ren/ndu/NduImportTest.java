/*
 * Exports a general configuration with NduExport into a release folder. It then imports that
 * folder with NduImport.main or NduImportModule.proceed and reads the resulting tables back as
 * list strings through rows. The @BeforeClass seed and the REN.db.name property are shared by all
 * tests, so the tests that import again first delete result_validation. export writes into a fresh
 * subfolder per test and returns its 08.01 release folder. The tests set temp.dir and release.name
 * as system properties and do not restore them.
 */
package com.melvetor.ren.ndu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.ndu.ModuleParameters;
import com.melvetor.ndu.module.NduImportModule;
import com.melvetor.ren.bo.config.GeneralConfigTBO;
import com.melvetor.ren.bo.config.RenBooleanBO;
import com.melvetor.vitek.kb.loader.LoaderDatabase;

import fr.melvetor.beanmapper.BeanMappersContainer;
import fr.melvetor.combo.phenotype.PhenotypeTBO;
import fr.melvetor.combo.sample.InfectionSiteBOFactory;
import fr.melvetor.combo.sample.InfectionSiteTBO;
import fr.melvetor.combo.util.SequenceNumberFactory;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKInteger;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKString;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The NDU import as its users run it, on a throwaway database: NduExport writes the files of a
 * general configuration, NduImport (main) and NduImportModule read them, create the result
 * validation rows and run the six clean-ups. One database for the class: the import builds its
 * Spring context once per JVM.
 */
public class NduImportTest {

	/**
	 * Class rules give all tests one database and one temporary folder, both created before
	 * createDatabase runs.
	 */
	@ClassRule
	public static LoaderDatabase db = new LoaderDatabase();

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void createDatabase() throws Exception {
		// The seed gives each clean-up a case. Taxon 10, on active isolate 1000, differs from its
		// KB organism ECOLI. Taxon 11 uses code GONE, which is not in the KB. Taxon 12 has no
		// isolate. Assay 1 belongs to the active isolate 1000 and assay 2 to the inactive 1001.
		// Organism 2 has a MIC range of 0.5 to 2 for the card's drug, while organism 1 has a blank
		// low and a null high value. Infection site 5 carries an old name.
		db.execute("insert into commonkb.phenotype values (7), (8);"
				+ "insert into commonkb.organism (id, mnemo, name, short_name, ast_claimed, id_claimed) values"
				+ " (1, 'ECOLI', 'Escherichia coli (KB)', 'E.coli', true, true), (2, 'ATCC1', 'QC strain', 'QC', true, true);"
				+ "insert into taxon_result (id, key, organismcode, name, ast_claimed, deleted) values"
				+ " (10, 1, 'ECOLI', 'Escherichia coli', true, false), (11, 2, 'GONE', 'Removed organism', true, false),"
				+ " (12, 1, 'ECOLI', 'Escherichia coli', true, false);"
				+ "insert into isolate_id_result (id, taxon_result_id) values (100, 10), (101, 11);"
				+ "insert into isolate (id, active, id_isolate_result_id) values (1000, true, 100), (1001, false, 101);"
				+ "insert into assay (id, discriminator, bar_code, id_assay_isolate_id, ast_assay_isolate_id)"
				+ " values (1, 'id', '2410001', 1000, null), (2, 'ast', '2410002', null, 1001);"
				// the columns of primitive fields the rows leave empty
				+ "do $$ declare r record; begin for r in select table_name t, column_name c, data_type d"
				+ " from information_schema.columns where table_schema = 'public' and table_name in ('isolate', 'assay')"
				+ " and data_type in ('boolean', 'integer') loop execute format('update %I set %I = %s where %I is null',"
				+ " r.t, r.c, case when r.d = 'boolean' then 'false' else '0' end, r.c); end loop; end $$;"
				+ "update isolate set bci_id = 0;"
				+ "insert into ast_drug (id, mnemo) values (1, 'AM');"
				+ "insert into carddef (id, cardname) values (1, 'AST-N1');"
				+ "insert into carddef_flex (carddef_id, ast_drug_id) values (1, 1);"
				+ "insert into carddef_qctaxons values (1, 1);"
				+ "insert into ast_qc_antibiotic (id, ast_drug_id) values (1, 1);"
				+ "insert into ast_qc_result (qc_antibiotic_id, qc_taxon_id, expected_low_mic, expected_high_mic)"
				+ " values (1, 2, '0.5', '2'), (1, 1, ' ', null);"
				+ "insert into assay_aes_infection_site (key, name) values (5, 'old name'), (-1, 'inactive');");
		// Set after the seed, so every later export and import in this JVM uses the test database.
		System.setProperty("REN.db.name", db.name);
	}

	/** The old release's general configuration (phenotypes 7 reviewed, 8 and 12 not) exported to a folder. */
	private static File export(String name) throws Exception {
		// The configuration and the sequence numbers are written and committed before NduExport
		// runs, so the export finds them.
		UserTransaction t = TransactionManager.newReadWriteTransaction();
		t.begin();
		Map<PhenotypeTBO, RenBooleanBO> phenotypes = new HashMap<PhenotypeTBO, RenBooleanBO>();
		phenotypes.put(new PhenotypeTBO(7), new RenBooleanBO(true));
		phenotypes.put(new PhenotypeTBO(8), new RenBooleanBO(false));
		// Phenotype 12 is not among the KB phenotypes 7 and 8 seeded above.
		phenotypes.put(new PhenotypeTBO(12), new RenBooleanBO(false));
		PoetDatabase.getInstance().makePersistent(new GeneralConfigTBO(phenotypes));
		Map<FWKString, FWKInteger> numbers = new HashMap<FWKString, FWKInteger>();
		numbers.put(new FWKString("IsolateSeqNb"), new FWKInteger(41));
		// The sequence numbers are stored as a root object keyed by the SequenceNumberFactory
		// class name, with IsolateSeqNb at 41.
		PoetDatabase.getInstance().setRootObject(SequenceNumberFactory.class.getName(), numbers);
		t.commit();
		File dir = tmp.newFolder(name);
		// The release name and the output folder are passed as properties, and the files land in a
		// subfolder named after the release, which export returns.
		System.setProperty("release.name", "08.01");
		System.setProperty("temp.dir", dir.getPath());
		// The container is a singleton shared by every test in the JVM, so these two named mappers
		// are removed before each export.
		BeanMappersContainer.getInstance().removeBeanMapper("ndu-ex");
		BeanMappersContainer.getInstance().removeBeanMapper("ndu-im");
		NduExport.main(new String[0]);
		return new File(dir, "08.01");
	}

	@Test
	public void mainImportsTheExportAndRunsTheCleanUps() throws Exception {
		File files = export("main");
		UserTransaction t = TransactionManager.newReadWriteTransaction();
		t.begin();
		// Site 5 is named Urine between the export and the import; the expected rows show key 5 as
		// Urine and key -1 unchanged.
		InfectionSiteBOFactory.getInstance().addObject(new InfectionSiteTBO(5, "Urine"));
		t.commit();
		// The import is pointed at the release folder itself through temp.dir.
		System.setProperty("temp.dir", files.getPath());

		NduImport.main(new String[0]);

		// Only the KB phenotypes 7 and 8 get a row, each with its exported review value; phenotype
		// 12 gets none.
		assertEquals("[7=true, 8=false]", rows("select phenotype_id || '=' || review from result_validation order by 1"));
		// orphan taxon result 12 deleted; 11 (organism gone from KB) flagged; 10 renamed after KB
		assertEquals("[10:Escherichia coli (KB):E.coli:false, 11:Removed organism:null:true]",
				rows("select id || ':' || name || ':' || coalesce(shortname, 'null') || ':' || deleted from taxon_result order by id"));
		// QC organisms of the card: only those with an expected MIC range
		assertEquals("[2]", rows("select taxon_id from carddef_qctaxons where carddef_id = 1"));
		assertEquals("[-1:inactive, 5:Urine]", rows("select key || ':' || name from assay_aes_infection_site order by key"));
		// card usage of the assays of active isolates only
		assertEquals("[1:2410001:false]", rows("select assay_id || ':' || barcode || ':' || qc from card_usage"));
	}

	@Test
	public void moduleImportsFromTheExportLocation() throws Exception {
		File files = export("module");
		// The class shares one database, so the rows of an earlier import are removed before this
		// import is checked.
		db.execute("delete from result_validation");
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The module takes the export folder from this parameter rather than from temp.dir.
		parameters.put("$RENNDU_EXPORT_LOCATION$", files.getPath());
		parameters.put(NduImportModule.VERSION_STRING, "09.01");

		new NduImportModule().proceed(new ModuleParameters(parameters), null, null, null);

		assertEquals("[7=true, 8=false]", rows("select phenotype_id || '=' || review from result_validation order by 1"));
	}

	@Test
	public void missingExportLocationStopsTheModule() throws Exception {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(NduImportModule.VERSION_STRING, "09.01");
		// Without an export location the module is expected to fail with IllegalArgumentException
		// and the message below.
		try {
			new NduImportModule().proceed(new ModuleParameters(parameters), null, null, null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("directory name must not be null", e.getMessage());
		} finally {
			// Clears every bean mapper, even on failure, so this run leaves none registered for
			// the next test.
			BeanMappersContainer.getInstance().removeAll();
		}
	}

	@Test
	public void unknownReleaseImportsNothing() throws Exception {
		File files = export("unknown");
		db.execute("delete from result_validation");
		// The files are exported for 08.01 but the import asks for 07.01, so result_validation
		// stays empty.
		System.setProperty("temp.dir", files.getPath());
		System.setProperty("release.name", "07.01");

		NduImport.main(new String[0]);

		assertEquals("[]", rows("select phenotype_id from result_validation"));
	}

	private static String rows(String query) throws Exception {
		// List.toString gives the "[a, b]" form that the assertions compare against.
		return db.query(query).toString();
	}
}
