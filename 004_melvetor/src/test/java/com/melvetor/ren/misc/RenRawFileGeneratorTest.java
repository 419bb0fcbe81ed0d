/*
 * Runs RenRawFileGenerator's main in a separate JVM against a database that StoredCards creates
 * and fills once for the class, then checks the exit code, the merged console output and the raw
 * files the program writes. The class setup loads the database name into RENProperties before it
 * starts the program's Spring context, so the isolates stored through that context land in the
 * throwaway database. The class teardown closes that context, restores the system properties and
 * drops the database. Each test calls run, which stores the child's output in a field that the
 * assertions then read. Successful runs pass the database name again as an argument, because the
 * child JVM does not share this JVM's properties.
 */
package com.melvetor.ren.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.ren.share.primitives.RENProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * RenRawFileGenerator as a user runs it (its own JVM: it ends with System.exit), on a throwaway
 * database holding three cards of today (StoredCards): two AST cards, one ejected, one eject pending,
 * and an ejected ID card.
 */
public class RenRawFileGeneratorTest {

	/**
	 * Snapshot taken when the class is initialized and put back in dropDatabase, so property
	 * changes made while the program's context ran do not reach later test classes.
	 */
	private static final Properties systemProperties = (Properties) System.getProperties().clone();

	private static StoredCards cards;

	private static final String EJECTED = StoredCards.EJECTED;

	private static final String EJECT_PENDING = StoredCards.EJECT_PENDING;

	private static final String ID_EJECTED = StoredCards.ID_EJECTED;

	@BeforeClass
	public static void storeCards() throws Exception {
		cards = new StoredCards();
		RENProperties.load(new String[] { "REN.db.name=" + cards.database });
		// the program's own context, on the same database
		RenRawFileGenerator.initializeSpringFramework();
		// store needs the Hibernate context up on this database, so it can only run after
		// initializeSpringFramework.
		cards.store();
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		((AbstractApplicationContext) RenRawFileGenerator.initializeSpringFramework()).close();
		// The context is closed before the database is dropped, and the snapshot then replaces
		// whatever the program's setup did to the system properties.
		System.setProperties(systemProperties);
		cards.drop();
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String output;

	/** Runs the main with the arguments; returns its exit code, keeps its standard output. */
	private int run(String... args) throws Exception {
		// The child runs the same java binary and the same classpath as the test JVM, with
		// RenRawFileGenerator as its main class, so its System.exit ends only the child and it
		// finds the same resources.
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), RenRawFileGenerator.class.getName()));
		command.addAll(Arrays.asList(args));
		File out = folder.newFile();
		// The child works in the temporary folder and writes standard error into the same file as
		// standard output. waitFor returns only after the child has exited, so the file is
		// complete when it is read.
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(out).start();
		int code = process.waitFor();
		output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		return code;
	}

	@Test
	public void typeOtherThanIdAstOrAllIsRefused() throws Exception {
		// The flag names are matched in any case, the type value is not.
		assertEquals(255, run("-TYPE", "id", "-dir", folder.getRoot().getPath(), "-dRange", "01-Jan-2026,31-Jan-2026"));
		assertTrue(output, output.startsWith("File type must be ID, AST, or ALL"));
		assertTrue(output, output.contains("Usage:  RenRawFileGenerator"));
	}

	@Test
	public void outputDirectoryMustExist() throws Exception {
		// Two refusals: a -dir naming a path that does not exist inside the folder, and no -dir at
		// all.
		assertEquals(255, run("-type", "ID", "-dir", new File(folder.getRoot(), "none").getPath(), "-dRange", "01-Jan-2026,31-Jan-2026"));
		assertTrue(output, output.startsWith("-dir must specify an existing directory"));
		assertEquals(255, run("-type", "ID", "-dRange", "01-Jan-2026,31-Jan-2026"));
		assertTrue(output, output.startsWith("Output directory is required."));
	}

	@Test
	public void dateRangeRules() throws Exception {
		String dir = folder.getRoot().getPath();
		// None of these runs passes -type, so the refusals come from the date-range and status
		// checks. The refused cases are a range with only one date, a start date after the end
		// date, and a -status value other than ep.
		assertEquals(255, run("-dir", dir, "-dRange", "01-Jan-2026"));
		assertTrue(output, output.startsWith("date Range argument passed is not valid, likely missing end date"));
		assertEquals(255, run("-dir", dir, "-dRange", "31-Jan-2026,01-Jan-2026"));
		assertTrue(output, output.startsWith("Start Date is greater than End Date"));
		assertEquals(255, run("-dir", dir, "-dRange", "01-Jan-2026,31-Jan-2026", "-status", "x"));
		assertTrue(output, output.startsWith("Invalid Status, should be ep for EJECT_PENDING"));
		// With no arguments at all, the syntax check is what refuses the run.
		assertEquals(255, run());
		assertTrue(output, output.startsWith("Error: Incorrect command line syntax"));
	}

	private String[] rawFiles(File dir) {
		String[] names = dir.list();
		// File.list returns names in no fixed order, so they are sorted before being compared with
		// the expected lists.
		Arrays.sort(names);
		return names;
	}

	@Test
	public void rawFileWrittenForTheStoredEjectedCard() throws Exception {
		// The stored cards carry the current day, so the range runs from today to today, in the
		// dd-MMM-yyyy form the program parses.
		String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
		File dir = folder.newFolder();
		// Only the EJECTED card is expected. L-101's card is eject pending and is left out without
		// -status EP, and -type AST excludes the ID card of L-102.
		assertEquals(0, run("-type", "AST", "-dir", dir.getPath(), "-dRange", today + "," + today, "REN.db.name=" + cards.database));
		assertTrue(output, output.contains("File with barCode : " + EJECTED + " is done"));
		assertEquals(Arrays.asList(EJECTED + ".r02"), Arrays.asList(rawFiles(dir)));
		List<String> lines = Files.readAllLines(new File(dir, EJECTED + ".r02").toPath());
		assertTrue(lines.get(0), lines.get(0).startsWith("#Generated from "));
		assertEquals(EJECTED + "    FINAL            000000000000  ", lines.get(3));
		assertEquals("AST-GN67         03 B5  L-100                     2421234567     1 ", lines.get(4));
		// minutes since inoculation, wavelength, then one value per well (every fourth value)
		assertTrue(lines.get(6), lines.get(6).startsWith("00015 660  0000 0004 0008 0012 0016"));
		// The reading lines start 00015 and 00030. Those match the readings at 960 and 1860
		// against inoculation epoch 60, counted in minutes: (960 - 60) / 60 = 15 and (1860 - 60) /
		// 60 = 30.
		assertTrue(lines.get(7), lines.get(7).startsWith("00030 660  "));
		assertEquals("|SoftwareVersion|00030|", lines.get(12));
		// The drug line carries mnemonic am, formulation A1 and the stored MIC of 2 with operator
		// LESS_THAN, written here as <=2.0.
		assertEquals("|am|A1|00000|<=2.0|", lines.get(14));
		assertEquals("%END OF FILE", lines.get(lines.size() - 1));
	}

	@Test
	public void statusEpAddsEjectPendingCards() throws Exception {
		String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
		File dir = folder.newFolder();
		// -status EP, given in upper case, brings in the eject pending card, and -type ALL takes
		// both AST and ID cards, so three files are expected.
		assertEquals(0, run("-type", "ALL", "-dir", dir.getPath(), "-dRange", today + "," + today, "-status", "EP", "REN.db.name=" + cards.database));
		// In sorted order the ID barcode, which begins 211, precedes the two that begin 242, and
		// of those ...0001 precedes ...0002.
		assertEquals(Arrays.asList(ID_EJECTED + ".r02", EJECTED + ".r02", EJECT_PENDING + ".r02"), Arrays.asList(rawFiles(dir)));
	}

	@Test
	public void idRawFileHasOneLineAWavelengthForEachReading() throws Exception {
		String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
		File dir = folder.newFolder();
		assertEquals(0, run("-type", "ID", "-dir", dir.getPath(), "-dRange", today + "," + today, "REN.db.name=" + cards.database));
		// -type ID gives a file only for the ID card, even though the AST cards of the same day
		// exist.
		assertEquals(Arrays.asList(ID_EJECTED + ".r02"), Arrays.asList(rawFiles(dir)));
		List<String> lines = Files.readAllLines(new File(dir, ID_EJECTED + ".r02").toPath());
		assertEquals("GN               01 A0  L-102                     2111234567     1 ", lines.get(4));
		// one line a wavelength of the card (in no fixed order); a well's value only on its own
		// wavelength's line, a control well (2) on the line of its test well (1)
		List<String> readings = new ArrayList<String>(lines.subList(6, 8));
		// The two wavelength lines come in no fixed order. Both begin 00015, so after sorting the
		// 428 line comes before the 660 line.
		readings.sort(null);
		assertTrue(readings.get(0), readings.get(0).startsWith("00015 428  0001 0004 0000 0000 0000 0000 "));
		assertTrue(readings.get(1), readings.get(1).startsWith("00015 660  0000 0000 0008 0000 0016 0000 "));
		assertEquals("%END OF RAW DATA", lines.get(9));
	}
}
