package com.melvetor.ren.ds.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.value.BOHandle;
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
 * J26: the import/export DS of the server context answers from the database and the product
 * version, and refuses an export location that is not a writable folder. (The export itself runs
 * server-side COPY into the program's folder: see the notes.)
 */
public class IsolateImportExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void answersFromTheDatabaseAndRefusesABadLocation() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", new String[0])) {
			server.execute("insert into version_product_component (name, component_version) values ('VITEK 2 Systems', '9.03.1')");
			IsolateImportExportDS ds = DSLookupUtil.getIsolateImportExportDS();
			assertFalse(ds.databaseHasIsolates());
			server.execute("insert into isolate (id, bci_id, labid, isolate_number, active) values (41, 41, 'LAB-41', '1', true)");
			assertTrue(ds.databaseHasIsolates());

			String version = ds.getProductVersion();
			assertTrue(ds.isImportable(new File(folder.getRoot(), "RenExport_" + version + ".zip")));
			assertFalse(ds.isImportable(new File(folder.getRoot(), "RenExport_0.0.zip")));

			File notAFolder = folder.newFile("export.txt");
			try {
				ds.exportIsolates(new BOHandle[] { new IDHandle(41L) }, notAFolder.getPath());
				fail("an export went to a plain file");
			} catch (InvalidImportExportLocationException expected) {
				assertTrue(notAFolder.length() == 0);
			}
		}
	}
}
