/*
 * Runs Generator.main on three empty temporary folders and reads back the files it wrote for the
 * GeneralConfig class: the TO source, the export mapping from TBO to TO, and the import mapping
 * that names the creator. The second test checks that a missing package folder is created.
 */
package fr.melvetor.beanmapper.pepito.generator;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The generator writes, for each class of /fr/melvetor/ndu/creatorList.properties, an empty TO and,
 * with a creator, the export mapping (TBO -> TO) into the export directory and the import mapping
 * (TO -> TBO through the creator) into the import directory.
 */
public class GeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTransferObjectAndMappingsIntoTheirDirectories() throws Exception {
		String pkg = "com/melvetor/ren/bo/config";
		File to = tmp.newFolder("to");
		File imp = tmp.newFolder("import");
		File exp = tmp.newFolder("export");
		// The package folder is made here; the second test leaves it out to see the generator make
		// it.
		new File(to, pkg).mkdirs();

		// The arguments, in order, are the TO, import and export folders, each ending in a slash.
		Generator.main(new String[] { to + "/", imp + "/", exp + "/" });

		String transferObject = read(new File(to, pkg + "/GeneralConfigTO.java"));
		assertTrue(transferObject, transferObject.contains("public class GeneralConfigTO extends fr.melvetor.ndu.TO"));
		String export = read(new File(exp, pkg + "/GeneralConfigMapping.xml"));
		// The target TO is named in the TBO's own package, matching the folder the TO file was
		// written to.
		assertTrue(export, export.contains("src=\"com.melvetor.ren.bo.config.GeneralConfigTBO\" target=\"com.melvetor.ren.bo.config.GeneralConfigTO\""));
		String imported = read(new File(imp, pkg + "/GeneralConfigMapping.xml"));
		assertTrue(imported, imported.contains("creator=\"com.melvetor.ren.ndu.creator.GeneralConfigCreator\""));
	}

	@Test
	public void createsThePackageFolderOfAnEmptyTransferObjectDirectory() throws Exception {
		File to = tmp.newFolder("to");
		File imp = tmp.newFolder("import");
		File exp = tmp.newFolder("export");

		Generator.main(new String[] { to + "/", imp + "/", exp + "/" });

		assertTrue(new File(to, "com/melvetor/ren/bo/config/GeneralConfigTO.java").isFile());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
