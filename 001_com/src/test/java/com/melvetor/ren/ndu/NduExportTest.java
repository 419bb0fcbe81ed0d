/*
 * Seeds the shared in-memory object database inside a read-write transaction that stays open, runs
 * the export, then reads the written files back with Serializer and compares them with what was
 * stored. @After rolls the seed back. The static helpers build general configurations and read
 * exported ones, and the module test reuses them.
 */
package com.melvetor.ren.ndu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.ren.bo.config.GeneralConfigTBO;
import com.melvetor.ren.bo.config.RenBooleanBO;
import com.melvetor.ren.ndu.to.config.ConfigGeneralTo;
import com.melvetor.ren.ndu.util.Serializer;
import com.poet.odmg.Extent;

import fr.melvetor.beanmapper.BeanMappersContainer;
import fr.melvetor.combo.phenotype.PhenotypeTBO;
import fr.melvetor.combo.util.SequenceNumberFactory;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabaseTestProxy;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKInteger;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * NDU export as the command line runs it: the objects put in the object database come out, mapped
 * to transfer objects, in &lt;temp.dir&gt;/&lt;release&gt;/&lt;Name&gt;.0.serialize with their count in
 * &lt;Name&gt;.len; the sequence numbers in SequenceNumber.*.
 */
public class NduExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Left open during the test, so rolling it back afterwards removes what the test stored. */
	private UserTransaction seed;

	@Before
	public void seedObjectDatabase() throws Exception {
		// The database proxy stays open across tests in the same JVM, so it is opened only when no
		// earlier test has done so.
		if (!PoetDatabaseTestProxy.isOpen()) {
			PoetDatabaseTestProxy.open(2);
		}
		// Removes the mapper registered under "ndu-ex" from the shared container, so none is left
		// from an earlier test when the export runs.
		BeanMappersContainer.getInstance().removeBeanMapper("ndu-ex");
		seed = TransactionManager.newReadWriteTransaction();
		seed.begin();
		store(generalConfig(7, true, 12, false));
		Map<FWKString, FWKInteger> numbers = new HashMap<FWKString, FWKInteger>();
		numbers.put(new FWKString("IsolateSeqNb"), new FWKInteger(41));
		// The sequence numbers are stored as a root object named after SequenceNumberFactory, with
		// framework wrapper types as key and value; the check below expects a plain String key and
		// the value 41.
		PoetDatabase.getInstance().setRootObject(SequenceNumberFactory.class.getName(), numbers);
	}

	@After
	public void undoSeed() {
		seed.rollback();
	}

	@Test
	public void exportWritesStoredObjectsAsTransferObjects() throws Exception {
		File tempDir = tmp.newFolder("temp");
		NduExport export = new NduExport();
		export.setRelease("08.01");
		// The release sub-folder is part of the path given, and the files are then read from
		// tempDir/08.01.
		export.setTempDir(tempDir + "/08.01");
		export.run();

		File releaseDir = new File(tempDir, "08.01");
		assertTrue(new File(releaseDir, "ConfigGeneralTo.0.serialize").isFile());
		List<ConfigGeneralTo> exported = readAll(releaseDir, "ConfigGeneralTo");
		// Compared with the extent, so every GeneralConfigTBO already in the shared database, not
		// only the seeded one, must be exported.
		assertEquals(new Extent(GeneralConfigTBO.class).size(), exported.size());
		// The seeded configuration must come out with phenotype keys as integers and settings as
		// booleans: {7=true, 12=false}.
		assertTrue(phenotypeMaps(exported).contains(map(7, true, 12, false)));

		Serializer numbers = new Serializer(releaseDir.getPath(), "SequenceNumber");
		assertTrue(numbers.hasObjects());
		// This compares objects, so the value must be an Integer equal to 41 found under a String
		// key; the wrapper types of the seed must have been mapped.
		assertEquals(41, ((Map<?, ?>) numbers.nextObject()).get("IsolateSeqNb"));
	}

	@Test
	public void dumpToListsTheTransferObjectOfEachExtent() throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setProperty("release.name", "08.01");
		System.setProperty("temp.dir", tmp.getRoot().getPath());
		try {
			NduExport.main(new String[] { "-dumpto" });
		} finally {
			System.setOut(out);
			// System.err is restored as well, in case main replaced it.
			System.setErr(err);
			System.clearProperty("release.name");
			System.clearProperty("temp.dir");
		}
		// The printed text serves as the failure message. The check is that the dump ends with the
		// ConfigGeneralTo entry, followed by a comma and a newline.
		assertTrue(printed.toString(), printed.toString().endsWith("expto(\"config.ConfigGeneralTo\"),\n"));
	}

	public static GeneralConfigTBO generalConfig(int key1, boolean review1, int key2, boolean review2) {
		Map<PhenotypeTBO, RenBooleanBO> phenotypes = new HashMap<PhenotypeTBO, RenBooleanBO>();
		phenotypes.put(new PhenotypeTBO(key1), new RenBooleanBO(review1));
		phenotypes.put(new PhenotypeTBO(key2), new RenBooleanBO(review2));
		return new GeneralConfigTBO(phenotypes);
	}

	public static void store(Object object) {
		PoetDatabase.getInstance().makePersistent(object);
	}

	public static Map<Integer, Boolean> map(int key1, boolean review1, int key2, boolean review2) {
		Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		map.put(key1, review1);
		// If key1 equals key2, this put replaces the first one, leaving a single entry that holds
		// review2.
		map.put(key2, review2);
		return map;
	}

	/** Every object of the export file, checked against the count of its .len file. */
	public static List<ConfigGeneralTo> readAll(File dir, String name) throws Exception {
		Serializer serializer = new Serializer(dir.getPath(), name);
		List<ConfigGeneralTo> objects = new ArrayList<ConfigGeneralTo>();
		while (serializer.hasObjects()) {
			// An object that is not a ConfigGeneralTo fails here with a ClassCastException.
			objects.add((ConfigGeneralTo) serializer.nextObject());
		}
		assertEquals(serializer.getLen(), objects.size());
		return objects;
	}

	public static List<Map<Integer, Boolean>> phenotypeMaps(List<ConfigGeneralTo> tos) {
		List<Map<Integer, Boolean>> maps = new ArrayList<Map<Integer, Boolean>>();
		for (ConfigGeneralTo to : tos) {
			maps.add(to.getPhenotypeMap());
		}
		return maps;
	}
}
