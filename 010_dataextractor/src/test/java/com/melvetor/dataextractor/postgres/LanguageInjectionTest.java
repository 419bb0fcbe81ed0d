/*
 * The database is created and filled once for the whole class; each injecting test first resets
 * the translated columns to English, then injects and checks every table through assertFrench.
 * French is the default locale for the class, and bundles come either from the kbu/ resource
 * folder or from a temporary folder. Two tests check failures: a step without its class loader,
 * and a bundle that lacks one drug, which must leave the database as it was.
 */
package com.melvetor.dataextractor.postgres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melvetor.aes.dataextractor.PropertyFileDataWriter;
import com.melvetor.dataextractor.dou.LanguageInjectorStep;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.vitek.kb.loader.LoaderDatabase;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The six tasks writing localized names into PostgreSQL, on a throwaway database: run by
 * PostgresLanguageInjector.inject (own context and transaction) and by LanguageInjectorStep inside
 * the data-only update's transaction, with the French bundles of a KBU (test resources kbu/).
 */
public class LanguageInjectionTest {

	@ClassRule
	public static LoaderDatabase db = new LoaderDatabase();
	/**
	 * Run before each injecting test, because the tests share one database and an earlier
	 * injection leaves French names behind.
	 */
	private static final String ENGLISH = "update commonkb.drug set name = 'Ampicillin' where id = 1;"
			+ "update resistance_mechanism set name = 'Penicillinase';"
			+ "update bci_antibiotic_translation set name = null; update bci_field set field_description = null;";
	private static Locale defaultLocale;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void createDatabase() throws Exception {
		defaultLocale = Locale.getDefault();
		// Some rows must stay as they are: user comment U1 (predefined false) and field F2
		// (supported false), whose description stays null.
		db.execute("insert into commonkb.drug_family (id, family_key, name) values (1, 3, 'Penicillins'), (2, 4, 'Beta-lactams');"
				+ "insert into commonkb.drug (id, drug_key, mnemo, name) values (1, 10, 'AM', 'Ampicillin'), (2, 11, 'NA', 'Nalidixic acid');"
				+ "insert into resistance_mechanism (id, name) values (7, 'Penicillinase');"
				+ "insert into bioart_antibiotic_condition (id) values (1);"
				+ "insert into bioart_action (id, action_type) values (1, 'com.melvetor.ren.bioart.action.SuppressFromReportingAction');"
				+ "insert into bioart_antibiotic (drug_mnemo, condition_id, reporting_action_id) values ('AM', 1, null), ('NA', null, 1);"
				+ "insert into bioart_antibiotic_mic_condition (drug_mnemo) values ('NA');"
				+ "insert into coded_comment (code, comment, predefined) values ('C1', 'Disabled', true), ('U1', 'User', false);"
				+ "insert into bci_antibiotic_translation_infection_site values ('U', '2');"
				+ "insert into bci_antibiotic_translation (bmx_code, drug_mnemo, infection_site_code) values ('AM', 'AM', ''), ('AMU', 'AM', 'U');"
				+ "insert into antibiotic_encoding_value (bmx_drug_code) values ('AMU');"
				+ "insert into bci_field (direction, field_code, supported) values ('UPLOAD', 'F1', true), ('UPLOAD', 'F2', false);");
		// Passes the throwaway database's name to the code under test through this system
		// property.
		System.setProperty("REN.db.name", db.name);
		// French default locale, matching the French bundles the tests provide.
		Locale.setDefault(Locale.FRANCE);
	}

	@AfterClass
	public static void restoreLocale() throws Exception {
		Locale.setDefault(defaultLocale);
	}

	private static ClassLoader kbu() throws Exception {
		// A class loader over the test resource folder kbu/, serving the KBU bundles the way the
		// update's class loader would.
		return new URLClassLoader(new URL[] { LanguageInjectionTest.class.getResource("/kbu/") });
	}

	private static void assertFrench() throws Exception {
		// Only predefined comments and supported fields get translated; the row with infection
		// site U, and the encoding value with bmx code AMU, get the urine form of the name.
		assertEquals("[Ampicilline, Acide nalidixique d'origine]", rows("select name from commonkb.drug order by id"));
		assertEquals("[Pénicillines, Bêta-lactamines]", rows("select name from commonkb.drug_family order by id"));
		assertEquals("[Ampicilline, Acide nalidixique d'origine]", rows("select drug_full_name from bioart_antibiotic order by id"));
		assertEquals("[Acide nalidixique d'origine]", rows("select drug_full_name from bioart_antibiotic_mic_condition"));
		assertEquals("[C1 Antibiotique désactivé, U1 User]", rows("select code || ' ' || comment from coded_comment order by code"));
		assertEquals("[Ampicilline, Ampicilline (urine)]", rows("select name from bci_antibiotic_translation order by id"));
		assertEquals("[Ampicilline (urine)]", rows("select encoding_scheme_drug_name from antibiotic_encoding_value"));
		assertEquals("[Numéro du patient, null]", rows("select coalesce(field_description, 'null') from bci_field order by field_code"));
		assertEquals("[Pénicillinase de haut niveau]", rows("select name from resistance_mechanism"));
	}

	@Test
	public void injectWritesTheLocalizedNames() throws Exception {
		db.execute(ENGLISH);
		// The static override makes PropertyFileDataWriter read bundles from kbu/; it is reset in
		// finally so later tests read their own.
		PropertyFileDataWriter.setOverrideClassLoader(kbu());
		try {
			new PostgresLanguageInjector().inject();
		} finally {
			PropertyFileDataWriter.setOverrideClassLoader(null);
		}
		assertFrench();
	}

	@Test
	public void stepInjectsInTheUpdateTransaction() throws Exception {
		db.execute(ENGLISH);
		// Sets up Hibernate and Spring for the step, which opens no context of its own.
		new PostgresConnection().setupHibernateSpring();
		Map<String, Object> config = new HashMap<String, Object>();
		// The step takes its bundles from this configuration entry, not from the static override.
		config.put("KBU_CLASSLOADER", kbu());
		// The step runs inside this open session and transaction, as in an update; closing them
		// ends the transaction before the checks read the rows.
		HibernateSessionTransactionContainer txn = HibernateUtil.createSessionAndTransaction();
		new LanguageInjectorStep().performUpdate(null, null, config, new HashMap<String, Object>());
		HibernateUtil.closeSessionAndTransaction(txn);
		assertFrench();
	}

	@Test
	public void stepWithoutUpdateClassLoaderFails() {
		try {
			// There is no KBU_CLASSLOADER entry, so the step fails with this cause.
			new LanguageInjectorStep().performUpdate(null, null, new HashMap<String, Object>(), new HashMap<String, Object>());
			fail();
		} catch (DataOnlyUpdateStepException e) {
			assertEquals("kbu classloader not provided", e.getCause().getMessage());
		}
	}

	@Test
	public void drugMissingFromTheBundleRollsEverythingBack() throws Exception {
		db.execute(ENGLISH);
		File bo = new File(tmp.getRoot(), "resources/bo");
		bo.mkdirs();
		// Only drug key 10 gets a French name; drug key 11 is missing, so the injection cannot
		// complete.
		Files.write(new File(bo, "PseudoDrug_fr.properties").toPath(),
				"com.melvetor.microbio.antibiogram.reagent.PseudoDrug.10.name=Ampicilline".getBytes(StandardCharsets.ISO_8859_1));
		PropertyFileDataWriter.setOverrideClassLoader(new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }));
		try {
			// inject must return normally here; the check below shows that everything was rolled
			// back.
			new PostgresLanguageInjector().inject();
		} finally {
			PropertyFileDataWriter.setOverrideClassLoader(null);
		}
		// Drug 1 keeps its English name, although its French name was in the bundle.
		assertEquals("[Ampicillin]", rows("select name from commonkb.drug where id = 1"));
	}

	private static String rows(String query) throws Exception {
		// The query's rows as a list string, as in "[a, b]".
		return db.query(query).toString();
	}
}
