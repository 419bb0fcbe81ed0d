/*
 * Drives the card REST endpoints end to end. A class-wide RestServer is started once with the
 * knowledge base loaded. Before every test the four test tables are reset to one isolate holding
 * one AST card. Each test then sends HTTP requests and checks both the status code and the rows
 * the server left in the database. Requests carry the isolate version, so a test that makes a
 * second change reads the current version back with query instead of assuming it. Tables other
 * than the four reset ones keep what earlier tests inserted for the rest of the class.
 */
package com.melvetor.ren.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST card (CardRS) served by the core server started from its main, on a test stored in its
 * database: isolate 1 (L-100, accession 1) holding the AST card 1.
 */
public class CardRSTest {

	/**
	 * Assay rows carry the ids of the isolate and assay_ast_result rows, so they are deleted
	 * first, and the inserts add the referenced rows before the rows that name them. The final
	 * setval moves the id sequence of each of the four tables to 100, so rows the server creates,
	 * such as the isolate made by a move, get ids from 101 up and never collide with the fixed ids
	 * 1 to 7 used here.
	 */
	private static final String STORED_TEST = "delete from assay; delete from assay_ast_result; delete from isolate;"
			+ " delete from isolate_id_result;"
			+ " insert into isolate_id_result (id) values (1);"
			+ " insert into isolate (id, version, labid, isolate_number, state, organism_status, id_isolate_result_id, active,"
			+ " committed, bci_id) values (1, 0, 'L-100', '1', 'PRELIMINARY', 'NEEDS_ORGANISM', 1, true, true, 0);"
			+ " insert into assay_ast_result (id) values (1);"
			+ " insert into assay (id, discriminator, bar_code, tech_name, test_status, ast_assay_isolate_id, isolate_id,"
			+ " ast_assay_result_id) values (1, 'ast', '2420000002', 'tech1', 'Preliminary', 1, 1, 1);"
			+ " select setval(pg_get_serial_sequence(t, 'id'), 100) from unnest(array['isolate', 'isolate_id_result',"
			+ " 'assay', 'assay_ast_result']) t;";

	/** The other primitive fields of the stored rows: false / 0. */
	private static final String ZEROS = " do $$ declare c record; begin for c in select table_name t, column_name n, data_type d"
			+ " from information_schema.columns where table_schema = 'public' and table_name in ('isolate', 'assay',"
			+ " 'assay_ast_result') and data_type in ('boolean', 'integer', 'bigint', 'real') and column_name not like '%\\_id' loop"
			+ " execute format('update %I set %I = %s where %I is null', c.t, c.n, case when c.d = 'boolean' then 'false'"
			+ " else '0' end, c.n); end loop; end $$;";

	/** E. coli and S. aureus; ampicillin (drug 70, AES result drug 7) on the AST card AST-N1 (code 242), AST-N2 (243). */
	private static final String KNOWLEDGE_BASE = "insert into commonkb.organism (id, org_key, mnemo, name) values (30, 30, 'eco',"
			+ " 'Escherichia coli'), (31, 31, 'sau', 'Staphylococcus aureus');"
			+ " insert into commonkb.drug_family (id, family_key, name) values (1, 1, 'Penicillins');"
			+ " insert into commonkb.drug (id, drug_key, mnemo, name, drug_family_id, drug_group_id) values (70, 70, 'AM', 'Ampicillin', 1, 1);"
			+ " insert into ren_drug (id, key, mnemo, long_name) values (7, 70, 'AM', 'Ampicillin');"
			+ " insert into carddef (id, cardname, card_code, card_type, card_category) values (9, 'AST-N1', '242', 'AST', 'GNS'),"
			+ " (11, 'AST-N2', '243', 'AST', 'GNS');";

	private static RestServer server;

	/**
	 * Runs once for the class, after start has created the database; STORED_TEST never clears the
	 * configuration or knowledge base tables, so they serve every test.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = new RestServer();
		server.start();
		// the settings of an installed system
		server.sql("update general_configuration set ext_communication_option = 'OPTION_BCI',"
				+ " review_isolate_mode = 'NO_REVIEW_OR_APPROVE', laboratory_application_mode = 'CLINICAL'");
		server.sql(KNOWLEDGE_BASE);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Every test starts from isolate 1 at version 0 with card 1, whatever the previous test
	 * changed or deleted.
	 */
	@Before
	public void storeTest() throws Exception {
		server.sql(STORED_TEST + ZEROS);
	}

	@Test
	public void setsTheCommentAndTheTechnicianOfAStoredTest() throws Exception {
		// Version 0 matches the freshly stored isolate; a successful change raises it, which is
		// why the next request reads the version back.
		assertEquals(204, server.send("POST", "card/setComment/isolateId/1/cardId/1/version/0",
				"{\"cardComment\":\"repeat the test\"}").statusCode());
		assertEquals("repeat the test", server.query("select comment from assay where id = 1"));

		String version = server.query("select version from isolate where id = 1");
		assertEquals(204, server.send("POST", "card/1/isolateId/1/version/" + version + "/techName",
				"{\"changeComment\":\"new tech\",\"techUserInfo\":{\"userName\":\"jdoe\",\"fullName\":\"J. Doe\"}}").statusCode());
		// The technician's full name lands in tech_name and the user name in tech_user_id, joined
		// with "|" so one query checks both.
		assertEquals("J. Doe|jdoe", server.query("select tech_name || '|' || tech_user_id from assay where id = 1"));
	}

	@Test
	public void commentsLongerThan800CharactersAreRefused() throws Exception {
		// 800 characters is the accepted limit: the single request sends 801 (the extra "c") and
		// gets 400, and the batch below fails the same way.
		String comment800 = "c".repeat(800);
		assertEquals(400, server.send("POST", "card/setComment/isolateId/1/cardId/1/version/0",
				"{\"cardComment\":\"" + comment800 + "c\"}").statusCode());
		// one comment too long refuses the whole batch
		assertEquals(400, server.send("POST", "card/setComments/1/0", "[{\"testHandle\":{\"id\":1,\"isolateId\":1,"
				+ "\"isolateVersion\":0},\"cardComment\":\"ok\"},{\"testHandle\":{\"id\":1,\"isolateId\":1,"
				+ "\"isolateVersion\":0},\"cardComment\":\"" + comment800 + "c\"}]").statusCode());
		// Nothing of the batch was written, not even its valid first entry; coalesce is needed
		// because query turns a null comment into the text "null".
		assertEquals("", server.query("select coalesce(comment, '') from assay where id = 1"));

		// The isolate version is still 0 here, since the refused requests changed nothing, and a
		// comment of exactly 800 characters is stored in full.
		assertEquals(204, server.send("POST", "card/setComments/1/0", "[{\"testHandle\":{\"id\":1,\"isolateId\":1,"
				+ "\"isolateVersion\":0},\"cardComment\":\"" + comment800 + "\"}]").statusCode());
		assertEquals(comment800, server.query("select comment from assay where id = 1"));
	}

	@Test
	public void anOutdatedVersionAnUnknownIsolateOrABadBodyChangeNothing() throws Exception {
		assertEquals(204, server.send("POST", "card/setComment/isolateId/1/cardId/1/version/0",
				"{\"cardComment\":\"first\"}").statusCode());
		// the isolate version moved on: the isolate is stale for this caller
		assertEquals(500, server.send("POST", "card/setComment/isolateId/1/cardId/1/version/0",
				"{\"cardComment\":\"second\"}").statusCode());
		// no isolate 99: deleted by an unknown user
		assertEquals(500, server.send("POST", "card/setComment/isolateId/99/cardId/1/version/0",
				"{\"cardComment\":\"third\"}").statusCode());
		// A body that is not JSON gets 400, a client error, unlike the 500 of the stale and the
		// unknown isolate.
		assertEquals(400, server.send("POST", "card/setComment/isolateId/1/cardId/1/version/1", "comment").statusCode());
		// Only the first request left a trace; none of the refused ones changed the comment.
		assertEquals("first", server.query("select comment from assay where id = 1"));
	}

	@Test
	public void movesATestIntoANewIsolateButNotIntoOneOfAnotherAccession() throws Exception {
		// No isolate L-200 number 2 exists, so the move creates it; its id comes from the sequence
		// that STORED_TEST set to 100, so it is read from the assay rather than assumed.
		assertEquals(204, server.send("POST", "card/1/move", "{\"srcIsolateId\":{\"isolateId\":1,\"isolateVersion\":0},"
				+ "\"targetIsolateLabId\":\"L-200\",\"targetIsolateNum\":2}").statusCode());
		String isolate = server.query("select ast_assay_isolate_id from assay where id = 1");
		assertEquals("L-200-2", server.query("select labid || '-' || isolate_number from isolate where id = " + isolate));

		String version = server.query("select version from isolate where id = " + isolate);
		// Moving the card into isolate 1, whose accession L-100 differs from the card's current
		// L-200, is refused with 500 and leaves the assay where it was.
		assertEquals(500, server.send("POST", "card/1/move", "{\"srcIsolateId\":{\"isolateId\":" + isolate
				+ ",\"isolateVersion\":" + version + "},\"targetIsolateId\":\"1\"}").statusCode());
		assertEquals(isolate, server.query("select ast_assay_isolate_id from assay where id = 1"));
	}

	@Test
	public void listsTheOfflineTestsOfTheCardOfABarcode() throws Exception {
		// two offline tests on AST-N1
		server.sql("insert into offlinetest (id, code, name, test_order) values (5, 'ESBL', 'ESBL test', 2), (6, 'BLAC', 'Beta-lactamase', 1),"
				+ " (7, 'OXI', 'Oxidase', 3); insert into carddef_offlinetest values (9, 5), (9, 6)");
		// The barcode starts with 242, the card code of AST-N1 (carddef 9), which links offline
		// tests 5 and 6 but not 7.
		HttpResponse<String> response = server.get("card/offlineTests?barcode=24212345678902612310001");
		assertEquals(200, response.statusCode());
		// the card's two, in their order; not the third test of the knowledge base
		String body = response.body();
		// Entries follow test_order, so Beta-lactamase (order 1) must come before the ESBL test
		// (order 2) even though its id is higher.
		int first = body.indexOf("{\"value\":\"6\",\"id\":6,\"objectId\":\"6\"},\"name\":\"Beta-lactamase\",\"code\":\"BLAC\",\"order\":1");
		int second = body.indexOf("{\"value\":\"5\",\"id\":5,\"objectId\":\"5\"},\"name\":\"ESBL test\",\"code\":\"ESBL\",\"order\":2");
		assertTrue(body, first > 0 && second > first && !body.contains("OXI"));
		// a card code that no AST card has: the ID card's
		server.sql("insert into idkb.ren_id_carddef (id, card_code, card_name, card_type) values (5, '211', 'GN', 'ID');"
				+ " insert into idkb.ren_id_offlinetest (id, code, name, test_order) values (8, 'OXI', 'Oxidase', 1);"
				+ " insert into idkb.ren_id_carddef_offlinetest values (5, 8)");
		// No AST carddef has code 211, so the lookup uses the ID card definitions of idkb; a
		// single "code" key in the body shows that only the one linked test, Oxidase, is listed.
		response = server.get("card/offlineTests?barcode=21112345678902612310003");
		body = response.body();
		assertTrue(body, body.startsWith("[{") && body.contains("\"code\":\"OXI\"") && body.indexOf("\"code\"") == body.lastIndexOf("\"code\""));
	}

	@Test
	public void moveCandidatesAreTheOtherIsolatesOfTheAccessionWithTheSameOrganism() throws Exception {
		// isolate 1 (E. coli, AST-N1) and, in its accession L-100 / 1, isolates 2 (E. coli, AST-N2)
		// and 3 (S. aureus, AST-N2); each isolate holds its own copy of its organism
		server.sql("insert into taxon_result (id, key, name, organismcode) values (11, 30, 'Escherichia coli', 'eco'),"
				+ " (12, 30, 'Escherichia coli', 'eco'), (13, 31, 'Staphylococcus aureus', 'sau');"
				+ " update isolate_id_result set taxon_result_id = 11 where id = 1;"
				+ " update assay set bar_code = '24212345678903012310001', ast_card_definition_id = 9 where id = 1;"
				+ " insert into isolate_id_result (id, taxon_result_id) values (2, 12), (3, 13);"
				+ " insert into isolate (id, version, labid, isolate_number, state, id_isolate_result_id, active, committed, bci_id)"
				+ " values (2, 0, 'L-100', '1', 'PRELIMINARY', 2, true, true, 2), (3, 0, 'L-100', '1', 'PRELIMINARY', 3, true, true, 3);"
				+ " insert into assay_ast_result (id) values (2), (3);"
				+ " insert into assay (id, discriminator, bar_code, test_status, ast_assay_isolate_id, isolate_id, ast_assay_result_id,"
				+ " ast_card_definition_id) values (2, 'ast', '24312345678903012310002', 'Final', 2, 2, 2, 11),"
				+ " (3, 'ast', '24312345678903012310003', 'Final', 3, 3, 3, 11);" + ZEROS);
		// Isolate 2 matches through its own taxon_result row 12 with organism key 30, so the match
		// does not rest on the row id, and its card AST-N2 differs from card 1's. Isolate 3 has
		// key 31, and isolate 1 is the card's own isolate.
		HttpResponse<String> candidates = server.get("card/1/move/candidates?labId=L-100&isolateNum=1");
		assertEquals(200, candidates.statusCode());
		// Captures the id after each "isolateHandle" in body order, so the assertion also rules
		// out repeated ids.
		Matcher isolate = Pattern.compile("\"isolateHandle\":\\{\"id\":(\\d+)").matcher(candidates.body());
		List<String> ids = new ArrayList<>();
		while (isolate.find()) {
			ids.add(isolate.group(1));
		}
		assertEquals(Arrays.asList("2"), ids);
	}

	@Test
	public void aesCorrectionsOfAStoredResultAnswerWithTheSitesOfTheExpertSystem() throws Exception {
		// card 7 of isolate 7 tests ampicillin (MIC 2); what an expertise stored for it: an unusual
		// MIC and, at the expert system's "Other" site (key 0), a therapeutic correction S -> R
		server.sql("insert into isolate_id_result (id) values (7);"
				+ " insert into isolate (id, version, labid, isolate_number, state, id_isolate_result_id, active, committed, bci_id)"
				+ " values (7, 0, 'L-700', '1', 'PRELIMINARY', 7, true, true, 7);"
				+ " insert into assay_ast_result (id) values (7);"
				+ " insert into assay (id, discriminator, bar_code, test_status, ast_assay_isolate_id, isolate_id, ast_assay_result_id,"
				+ " ast_card_definition_id) values (7, 'ast', '24212345678903012310007', 'Final', 7, 7, 7, 9);"
				+ " insert into assay_ast_analysis_result (ast_assay_result_id, list_index, drug, drug_status, mic, relationship_operator)"
				+ " values (7, 0, 7, 'Final', 2, 'EQUALS');" + ZEROS
				+ " insert into assay_aes_infection_site (id, key, name) values (1, 0, 'Other');"
				+ " insert into assay_aes_unusual_result (id, action, reason) values (1, 'CONFIRM_RESULTS', 'NO_RANGE_DEFINED');"
				+ " insert into assay_aes_result (id, result_type, relationship_value, tested_drug, unusual_result_id,"
				+ " ast_assay_observed_result_id) values (1, 'observed', 'EQUALS', 7, 1, 7);"
				+ " insert into assay_aes_result_category_call_map values (1, 1, 'R');"
				+ " insert into assay_aes_result_original_aes_category_call_map values (1, 1, 'S');"
				+ " insert into assay_aes_result_interpretation_correction (id, correction_reason) values (1, 'THERAPEUTIC');"
				+ " insert into assay_aes_result_interpretation_correction_map values (1, 1, 1);");
		HttpResponse<String> unusual = server.get("card/unusualFinding/testSID/7/drugSID/70");
		assertEquals(200, unusual.statusCode());
		assertTrue(unusual.body(), unusual.body().contains("\"reason\":{\"code\":\"NO_RANGE_DEFINED\"")
				&& unusual.body().contains("\"name\":\"Other\",\"key\":\"0\",\"other\":true"));
		HttpResponse<String> correction = server.get("card/interpretationCorrection/testSID/7/drugSID/70/infectionSite/0");
		assertEquals(200, correction.statusCode());
		assertTrue(correction.body(), correction.body().contains("\"correctionReason\":{\"code\":\"THERAPEUTIC\"")
				&& correction.body().contains("\"correctedSites\":[{\"code\":\"0\",\"name\":\"Other\""));
		// a MIC discrepancy the result does not hold: no body; the drug's reporting turned on
		assertEquals(204, server.get("card/micPatternDiscrepancy/testSID/7/drugSID/70").statusCode());
		assertEquals(204, server.send("POST", "card/drugRepStatus/isolateId/7/cardId/7/version/0",
				"{\"drugSID\":\"70\",\"reportingEnabled\":true}").statusCode());
		// PostgreSQL's JDBC driver returns a boolean through getString as "t" or "f", so "t" means
		// reporting is now enabled.
		assertEquals("t", server.query("select reporting_status from assay_ast_analysis_result where ast_assay_result_id = 7"));
	}

	@Test
	public void ejectsAndDeletesATest() throws Exception {
		assertEquals(204, server.send("PUT", "card/eject?isolateId=1&cardId=1&version=0", null).statusCode());
		assertEquals("EJECT_PENDING", server.query("select card_status from assay where id = 1"));

		String version = server.query("select version from isolate where id = 1");
		// Eject raised the version, so the delete reads it back; because the isolate held only
		// this card, it goes too.
		assertEquals(204, server.send("DELETE", "card?isolateId=1&cardId=1&version=" + version, null).statusCode());
		// the isolate's only test is gone, and the isolate with it
		assertEquals("0|0", server.query("select (select count(*) from assay) || '|' || (select count(*) from isolate)"));
	}
}
