/*
 * Checks the isolate import/export data service against databases built by ServerContext. The
 * first test needs only the version row and one isolate: it checks the isolate check, the version
 * test on zip names and the refusal of a plain file as an export location. The second test exports
 * two isolates and their AST card setup from one context into a zip in the temporary folder,
 * closes that context, and imports the zip into a fresh one. PRODUCT_VERSION is inserted in each
 * context before any call that reads the product version.
 */
package com.melvetor.ren.ds.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.externalization.importexport.IsolateImportExportDS;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.server.ServerContext;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The import/export DS of the server context answers from the database and the product version,
 * refuses an export location that is not a writable folder, and takes isolates exported from one
 * database (server-side COPY into the program's temporary folder, zipped) into another.
 */
public class IsolateImportExportTest {

	/** The product's version row, under the name VersionUtilities reads. */
	private static final String PRODUCT_VERSION = "insert into version_product_component (name, component_version) values ('"
			+ VersionInfoUtilities.PROD_CORE_KEY.replace(" Core", "") + "', '9.03.1')";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void answersFromTheDatabaseAndRefusesABadLocation() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", new String[0])) {
			server.execute(PRODUCT_VERSION);
			IsolateImportExportDS ds = DSLookupUtil.getIsolateImportExportDS();
			// The new database starts with no isolates, and one inserted row changes the answer.
			assertFalse(ds.databaseHasIsolates());
			server.execute("insert into isolate (id, bci_id, labid, isolate_number, active) values (41, 41, 'LAB-41', '1', true)");
			assertTrue(ds.databaseHasIsolates());

			String version = ds.getProductVersion();
			// The zip name carries the version: a name built from getProductVersion is importable,
			// and one with 0.0 is not.
			assertTrue(ds.isImportable(new File(folder.getRoot(), "RenExport_" + version + ".zip")));
			assertFalse(ds.isImportable(new File(folder.getRoot(), "RenExport_0.0.zip")));

			File notAFolder = folder.newFile("export.txt");
			try {
				// The target is an existing file, not a folder, so the call must throw
				// InvalidImportExportLocationException. The file's length of 0 shows that nothing
				// was written into it.
				ds.exportIsolates(new BOHandle[] { new IDHandle(41L) }, notAFolder.getPath());
				fail("an export went to a plain file");
			} catch (InvalidImportExportLocationException expected) {
				assertTrue(notAFolder.length() == 0);
			}
		}
	}

	@Test
	public void twoIsolatesExportedToAZipAreImportedIntoAnotherDatabase() throws Exception {
		// Declared outside the first try so that the zip outlives the exporting context.
		File zip;
		try (ServerContext server = new ServerContext("ren_rules_", new String[0])) {
			server.execute(PRODUCT_VERSION);
			server.execute("insert into isolate_id_result (id) values (1), (2)");
			// Each isolate points at its own isolate_id_result row, inserted just before.
			server.execute("insert into isolate (id, labid, isolate_number, state, id_isolate_result_id, active, committed, bci_id)"
					+ " values (1, 'L-100', '1', 'PRELIMINARY', 1, true, true, 0), (2, 'L-101', '1', 'PRELIMINARY', 2, true, true, 1)");
			// the card definition of the AST card, with its drug and QC organism of the knowledge base
			server.execute("insert into ast_drug (id, mnemo) values (1, 'am'); insert into commonkb.organism (id, mnemo) values (40, 'ecoqc');"
					+ "insert into carddef (id, cardname, card_code) values (1, 'AST-GN67', '242');"
					+ "insert into carddef_flex (carddef_id, ast_drug_id) values (1, 1); insert into carddef_qctaxons values (1, 40)");
			server.execute("insert into assay_ast_result (id) values (1)");
			server.execute("insert into assay (id, discriminator, bar_code, ast_assay_isolate_id, isolate_id, ast_assay_result_id, ast_card_definition_id)"
					+ " values (1, 'ast', '2420000002', 1, 1, 1, 1)");

			DSLookupUtil.getIsolateImportExportDS().exportIsolates(new BOHandle[] { new IDHandle(1L), new IDHandle(2L) },
					folder.getRoot().getPath());
			// Takes the first entry of the folder root, which assumes the export left exactly one
			// file there.
			zip = folder.getRoot().listFiles()[0];
		}
		try (ServerContext server = new ServerContext("ren_rules_", new String[0])) {
			server.execute(PRODUCT_VERSION);
			IsolateImportExportDS ds = DSLookupUtil.getIsolateImportExportDS();
			assertTrue(ds.isImportable(zip));

			ds.importIsolates(zip);

			// Ordered by id, the fresh database holds both isolates, the AST assay's barcode under
			// isolate 1, and the card definition joined through its drug.
			assertEquals("L-100|L-101|", server.rows("select labid from isolate order by id"));
			assertEquals("2420000002|", server.rows("select bar_code from assay where isolate_id = 1"));
			assertEquals("AST-GN67|", server.rows("select cardname from carddef join carddef_flex on carddef_id = carddef.id where ast_drug_id = 1"));
		}
	}
}
