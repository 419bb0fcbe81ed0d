/*
 * Tests the AES expertise path. Each test opens its own ServerContext with the ampicillin AES
 * configuration in try-with-resources and, through expertize, seeds one isolate with a final AST
 * result. expertize then runs the AES business service on that isolate inside a Spring
 * transaction. The tests check the stored rows with SQL through server.rows, which returns every
 * row followed by "|" and "" when there are none. The lock test uses RenAesLock directly and needs
 * no isolate.
 */
package com.melvetor.ren.ds.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.microbio.antibiogram.ds.LockDS;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesLock;
import com.melvetor.ren.aes.RenAesMICDiscrepancyDirection;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.bs.AntibioticBS;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.common.value.aes.MICPatternDiscrepancy;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.test.TestDS;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.server.ServerContext;

import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A stored isolate with a final AST result expertized through the core's AES service (the expert
 * system stand-in answers "unexpertized"); its AES results are written, their interpretation
 * changed and their MIC discrepancy read through the test data service.
 */
public class AesExpertiseTest {

	/**
	 * The single entry names the AES context configuration resource handed to ServerContext; every
	 * test in this class starts its context with it.
	 */
	private static final String[] AMPICILLIN = { "aes.context.config=com/melvetor/ren/ds/rules/aes-ampicillin.xml" };

	/** E. coli isolate 1 with the AST card 5 (N1): ampicillin (KB drug 70, AES mnemo AMP) final, MIC 2. */
	private static final String STORED_ISOLATE = "update ast_configuration set view_prelim_results = 'VIEW_NONE';"
			+ "insert into commonkb.organism (id, org_key, mnemo, name, aes_code, ast_claimed) values (30, 30, 'eco', 'Escherichia coli', 'eco', true);"
			+ "insert into commonkb.drug_family (id, family_key, name) values (1, 1, 'Penicillins');"
			+ "insert into commonkb.drug (id, drug_key, mnemo, name, drug_family_id, drug_group_id) values (70, 70, 'AM', 'Ampicillin', 1, 1);"
			+ "insert into ast_drug (id, mnemo, drug_id, mnemo_for_aes) values (8, 'AM', 70, 'AMP');"
			+ "insert into carddef (id, cardname, card_code) values (9, 'AST-N1', 'N1');"
			+ "insert into carddef_flex (carddef_id, ast_drug_id) values (9, 8);"
			+ "insert into ren_drug (id, key, mnemo, long_name) values (7, 70, 'AM', 'Ampicillin');"
			+ "insert into taxon_result (id, key, name, organismcode, shortname) values (3, 30, 'Escherichia coli', 'eco', 'eco');"
			+ "insert into isolate_id_result (id, taxon_result_id) values (2, 3);"
			+ "insert into isolate (id, bci_id, labid, isolate_number, state, active, committed, id_isolate_result_id) values (1, 1, 'L1', '1', 'PRELIMINARY', true, true, 2);"
			+ "insert into assay_ast_result (id, call_time, elapsed_time) values (4, 0, 0);"
			+ "insert into assay (id, discriminator, bar_code, test_status, isolate_id, ast_assay_isolate_id, ast_assay_result_id, ast_card_definition_id) values (5, 'ast', '123', 'Final', 1, 1, 4, 9);"
			+ "insert into assay_ast_analysis_result (ast_assay_result_id, list_index, drug, drug_status, mic, relationship_operator) values (4, 0, 7, 'Final', 2, 'EQUALS')";

	@Test
	public void finalIsolateIsExpertizedAndItsResultsStored() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", AMPICILLIN)) {
			// expertize already asserts the UNEXPERTIZED confidence, so this test checks only the
			// row; id 4 is the assay_ast_result seeded in STORED_ISOLATE.
			expertize(server);
			// the tested drug's AES result is stored with the assay
			assertEquals("AM|", server.rows("select d.mnemo from assay_aes_result r join ren_drug d on d.id = r.tested_drug"
					+ " where r.ast_assay_observed_result_id = 4"));
		}
	}

	@Test
	public void theParameterSetOfAnExpertiseIsStoredWithItsVersion() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", AMPICILLIN)) {
			expertize(server);
			// The query has no filter; one expertise runs in this fresh context, so exactly one
			// parameter-set row, with version "version", is expected.
			assertEquals("version|", server.rows("select version from assay_aes_ren_aes_parameter_set"));
		}
	}

	@Test
	public void drugsOfTwoFamiliesAreExpertizedFamilyByFamilyInTheirSortOrder() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", AMPICILLIN)) {
			// the card also tests gentamicin (KB drug 71, AES mnemo GEN, MIC 4), whose family sorts first
			expertize(server, "update commonkb.drug_family set sort_index = 2 where id = 1;"
					+ "insert into commonkb.drug_family (id, family_key, name, sort_index) values (2, 2, 'Aminoglycosides', 1);"
					+ "insert into commonkb.drug (id, drug_key, mnemo, name, drug_family_id, drug_group_id) values (71, 71, 'GM', 'Gentamicin', 2, 2);"
					+ "insert into ast_drug (id, mnemo, drug_id, mnemo_for_aes) values (9, 'GM', 71, 'GEN'); insert into carddef_flex (carddef_id, ast_drug_id) values (9, 9);"
					+ "insert into ren_drug (id, key, mnemo, long_name) values (8, 71, 'GM', 'Gentamicin');"
					+ "insert into assay_ast_analysis_result (ast_assay_result_id, list_index, drug, drug_status, mic, relationship_operator) values (4, 1, 8, 'Final', 4, 'EQUALS')");
			// Ordering by r.id follows insertion order, so "GM|AM|" shows that gentamicin's family
			// (sort_index 1) was expertized before ampicillin's, whose sort_index the extra rows
			// raised to 2.
			assertEquals("GM|AM|", server.rows("select d.mnemo from assay_aes_result r join ren_drug d on d.id = r.tested_drug order by r.id"));
			AntibioticBS antibioticBS = (AntibioticBS) server.context.getBean("antibioticBS");
			// The family name is read inside a TransactionTemplate on txManager, as expertize does
			// for the AES call; 2 is the Aminoglycosides family inserted above.
			assertEquals("Aminoglycosides", new TransactionTemplate((PlatformTransactionManager) server.context.getBean("txManager"))
					.execute(status -> antibioticBS.getDrugFamilyName(2)));
			// the isolate list's filter choices with an AES finding among them
			DSLookupUtil.getIsolateDS().getFilterFieldsOptions(true);
		}
	}

	@Test
	public void theInterpretationOfAnExpertizedResultIsChangedAndItsMicDiscrepancyRead() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", AMPICILLIN)) {
			expertize(server);
			// The card's assay 5 and knowledge-base drug 70 from STORED_ISOLATE identify the
			// result for both the change and the discrepancy reads.
			TestDS testDS = DSLookupUtil.getTestDS();
			// as the REST resource and the client pass them: the card and the knowledge-base drug by
			// id, the site by the name and key of the expert system's site (the stand-in's "Other")
			testDS.changeInterpretation(new IsolateChildIDHandle(5L, 1L, 1), "Other", "0", "70",
					RenAesTherapeuticInterpretation.RESISTANT, false);
			// One category-call row is expected, for site "Other", carrying R for RESISTANT.
			assertEquals("Other:R|", server.rows("select s.name || ':' || m.category_call from assay_aes_result_category_call_map m"
					+ " join assay_aes_infection_site s on s.id = m.infection_site_id"));
			// The change writes one audit entry, going from "?" to "R".
			assertEquals("?:R|", server.rows("select old_value || ':' || new_value from audit_session_entry"));

			// the stand-in finds no MIC discrepancy; one stored with the result is read
			assertNull(testDS.getMICPatternDiscrepancy("5", "70"));
			// The update has no filter and attaches the correction to every AES result row; only
			// the ampicillin result exists here.
			server.execute("insert into assay_aes_mic_correction (id, dilution_direction, number_of_dilutions) values (1, 'ABOVE', 2);"
					+ "update assay_aes_result set mic_correction_id = 1");
			MICPatternDiscrepancy discrepancy = testDS.getMICPatternDiscrepancy("5", "70");
			// Direction and count are joined into one string, so a single assert checks both
			// values of the inserted row: ABOVE and 2.
			assertEquals(RenAesMICDiscrepancyDirection.ABOVE + " 2", discrepancy.getDilutionDirection() + " " + discrepancy.getNumberOfDilutions());
		}
	}

	@Test
	public void theEndOfACustomisationMarksTheTranslationsTheExpertSystemNoLongerListsAsUnused() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", AMPICILLIN)) {
			// Seeds one user-custom translation that is still flagged as used by AES, so the
			// unlock below has something to mark.
			server.execute("insert into bci_antibiotic_translation (aix_code, bmx_code, drug_mnemo, name, used_by_aes, source_type)"
					+ " values ('AM1', 'AM1', 'am', 'Ampicillin custom', true, 'AES_USER_CUSTOM')");
			// LockDS comes from the AES entry point's antibiogram application context, not from
			// server.context.
			LockDS lockDS = (LockDS) AESBSLookupUtil.getEntryPoint().getAtbgApplicationContext().getBS(LockDS.class.getName());
			SubjectLocalisationWO supervisor = new SubjectLocalisationWO();
			supervisor.setSubjectName("labsupervisor");
			// Taking the lock in read-write mode and then unlocking it ends the customisation. The
			// unlock is expected to set used_by_aes to false ("f") and to raise one alarm with the
			// code TRANSLATION_CODE_DELETION_BY_USER.
			lockDS.setLockInReadWriteMode(supervisor);
			lockDS.setLockInUnlockMode(supervisor);
			assertEquals("f|", server.rows("select used_by_aes from bci_antibiotic_translation"));
			assertEquals("TRANSLATION_CODE_DELETION_BY_USER|", server.rows("select display_code from alarm"));
		}
	}

	/**
	 * The timeout fails the test instead of hanging if a lock call never returns.
	 */
	@Test(timeout = 60000)
	public void anExpertiseWaitingForTheAesLockLetsTheHolderReleaseIt() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_", AMPICILLIN)) {
			RenAesLock.acquireRead();
			// A second reader on another thread asks for the lock while the main thread still
			// holds it.
			Thread waiting = new Thread(RenAesLock::acquireRead);
			// Daemon, so a thread still blocked in acquireRead cannot keep the JVM running after
			// the test.
			waiting.setDaemon(true);
			waiting.start();
			// Gives the second thread time to start and reach acquireRead before the main thread
			// releases.
			Thread.sleep(500);
			RenAesLock.release();
			// Waits up to ten seconds; the thread must have finished, meaning its acquireRead
			// returned.
			waiting.join(10000);
			assertFalse(waiting.isAlive());
			// The two acquires are matched by two releases before the context closes.
			RenAesLock.release();
		}
	}

	/** Stores the isolate (with these rows added) and has the core's AES service expertize it (answer: unexpertized). */
	private static void expertize(ServerContext server, String... moreRows) throws Exception {
		server.execute(STORED_ISOLATE);
		// Extra rows run after the base isolate so they can update its rows, as the family
		// sort_index update does.
		for (String rows : moreRows) {
			server.execute(rows);
		}
		AESBS aesBS = (AESBS) server.context.getBean("aesBS");
		TransactionTemplate tx = new TransactionTemplate((PlatformTransactionManager) server.context.getBean("txManager"));
		tx.execute(status -> {
			// Isolate 1 is the one STORED_ISOLATE inserts; it is loaded in the template's current
			// session.
			Isolate isolate = HibernateUtil.getCurrentSession().get(Isolate.class, 1L);
			IsolateContext context = new IsolateContext(isolate);
			// Marks the request as not preliminary, matching the 'Final' assay and drug statuses
			// seeded.
			context.setPrelimRequest(false);
			try {
				aesBS.expertize(context);
			} catch (Exception e) {
				// The transaction callback cannot throw checked exceptions, so they are wrapped. A
				// RuntimeException also makes TransactionTemplate roll back.
				throw new IllegalStateException(e);
			}
			// Checked inside the transaction, while the isolate is still attached to the session.
			assertEquals(RenAesConfidence.UNEXPERTIZED, isolate.getAesIsolateInfo().getAesConfidence());
			return null;
		});
	}
}
