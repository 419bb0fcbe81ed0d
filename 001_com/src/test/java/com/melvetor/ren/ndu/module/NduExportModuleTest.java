/*
 * Commits one general configuration and leaves a second one pending in an open transaction, then
 * runs the export module with the export location and previous version as parameters. The checks
 * show that the pending transaction was closed, that the database is open again, and that only the
 * committed configuration is among the exported objects.
 */
package com.melvetor.ren.ndu.module;

import static com.melvetor.ren.ndu.NduExportTest.generalConfig;
import static com.melvetor.ren.ndu.NduExportTest.map;
import static com.melvetor.ren.ndu.NduExportTest.phenotypeMaps;
import static com.melvetor.ren.ndu.NduExportTest.readAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvetor.ndu.ModuleParameters;
import com.melvetor.ren.bo.config.GeneralConfigTBO;
import com.melvetor.ren.ndu.to.config.ConfigGeneralTo;
import com.poet.odmg.Extent;

import fr.melvetor.beanmapper.BeanMappersContainer;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabaseTestProxy;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export as the NDU host runs it: the module writes the export files straight into the export
 * location, after closing an object database left with pending transactions (which undoes them).
 */
public class NduExportModuleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void moduleExportsCommittedObjectsToTheExportLocation() throws Exception {
		BeanMappersContainer.getInstance().removeBeanMapper("ndu-ex");
		UserTransaction committed = TransactionManager.newReadWriteTransaction();
		committed.begin();
		PoetDatabase.getInstance().makePersistent(generalConfig(21, true, 22, true));
		// Committed before the module runs, so this configuration must survive the database close
		// and be exported.
		committed.commit();
		UserTransaction pending = TransactionManager.newReadWriteTransaction();
		pending.begin();
		// Never committed: closing the database inside the module must end this transaction, and
		// this configuration must not reach the export files.
		PoetDatabase.getInstance().makePersistent(generalConfig(31, false, 32, false));

		File location = tmp.newFolder("export");
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("$RENNDU_EXPORT_LOCATION$", location.getPath());
		parameters.put("$PREVIOUS_VERSION$", "09.01");
		new NduExportModule().proceed(new ModuleParameters(parameters), null, null, null);

		assertFalse(pending.isOpen());
		assertTrue(PoetDatabaseTestProxy.isOpen());
		List<ConfigGeneralTo> exported = readAll(location, "ConfigGeneralTo");
		// Counted after the module ran, so only the objects still in the database after the close
		// are expected.
		assertEquals(new Extent(GeneralConfigTBO.class).size(), exported.size());
		assertTrue(phenotypeMaps(exported).contains(map(21, true, 22, true)));
		assertFalse(phenotypeMaps(exported).contains(map(31, false, 32, false)));
	}
}
