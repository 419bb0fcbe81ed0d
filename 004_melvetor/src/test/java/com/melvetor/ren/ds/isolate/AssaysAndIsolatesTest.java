/*
 * Exercises the assay and isolate data services of one server context shared by every test in the
 * class, on a small hand-built knowledge base and configuration seeded once in startServerContext.
 * Tests share the database, so each one that stores cards uses its own lab id and barcodes, and
 * rows are found back by barcode. storeLoadedCards writes an isolate pair within its own Hibernate
 * session, row and isolate read the database through server.rows, and the handle helper always
 * re-reads the isolate version so a handle reflects earlier changes. Tests that call
 * Hibernate-backed services themselves open a session and transaction first and close it in
 * finally. Audit usernames are set on RequestSourceIdentifier before calls that write audit
 * entries.
 */
package com.melvetor.ren.ds.isolate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.IDataAccess;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.config.IDConfigInfo;
import com.melvetor.ren.common.value.config.SlashlineOrgInfo;
import com.melvetor.ren.common.value.instrument.message.CardDataMessage;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.ast.ASTTaxonGroupDAImpl;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.id.PartClassDAImpl;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.config.IDConfigDS;
import com.melvetor.ren.ds.session.UsersAndMediaTest;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.misc.StoredCards;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.server.ServerContext;

import java.util.List;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Assays and isolates through the data services of the server context, on a small knowledge base:
 * ID card 211 GN (its SRF twin 211_srf on know base 8), AST card 242 of class GNS (mated with GN by
 * the card catalog; two offline tests), organisms E. coli, K. pneumoniae and the slashline of both;
 * the ID configuration with SRF analysis on.
 */
public class AssaysAndIsolatesTest {

	/**
	 * Barcode of the ID card, which the card data test sends readings for and finds its result by.
	 */
	private static final String ID_CARD = "21112345678902612310003";

	/**
	 * Barcode of the AST card, used the same way for the AST result.
	 */
	private static final String AST_CARD = "24212345678902612310001";

	/**
	 * A class rule, because the users file it holds must outlive every test that signs in.
	 */
	@ClassRule
	public static final TemporaryFolder FOLDER = new TemporaryFolder();

	/**
	 * One context for the whole class, created in startServerContext and closed in dropDatabase.
	 */
	private static ServerContext server;

	@BeforeClass
	public static void startServerContext() throws Exception {
		// a technologist and a supervisor of the sign-in service
		server = new ServerContext("ren_assays_", new String[] { "REN.skeeper.properties=" + UsersAndMediaTest.usersFile(FOLDER) });
		// The ids line up across tables: organism 102 is the slashline of 100 and 101 and resolves
		// to 100; ID card 5 on know base 7 names 211_srf, card 500000 on know base 8; AST carddef
		// 1 is class GNS, mated with GN by the catalog, with offline tests 5 and 6; the one
		// instrument has the serial number the card data messages use.
		server.execute("update general_configuration set ext_communication_option = 'OPTION_BCI', laboratory_application_mode = 'CLINICAL',"
				+ " review_isolate_mode = 'NO_REVIEW_OR_APPROVE';"
				+ "update id_configuration set enable_srf_analysis = true;"
				+ "insert into commonkb.organism (id, mnemo, name, id_claimed) values (100, 'eco', 'E. coli', true),"
				+ " (101, 'kpn', 'K. pneumoniae', true), (102, 'eco/kpn', 'E. coli/K. pneumoniae', true);"
				+ "insert into commonkb.organism_slashline values (102, 100), (102, 101);"
				+ "insert into id_configuration_slashline_resolution_map select id, 102, 100 from id_configuration;"
				+ "insert into idkb.know_bases values (7, 70), (8, 80); insert into idkb.part_know_base values (70, 7, 0), (80, 8, 0);"
				+ "insert into idkb.ren_id_carddef (id, card_code, card_name, card_type, know_base_id, srf_card, srf_card_code) values"
				+ " (5, '211', 'GN', 'ID', 7, false, '211_srf'), (500000, '211_srf', 'GN', 'ID', 8, true, null);"
				+ "insert into carddef (id, cardname, card_code, card_type, card_category) values (1, 'AST-GN67', '242', 'AST', 'GNS');"
				+ "insert into ast_card_catalog (card_class, id_mate_name) values ('GNS', 'GN');"
				+ "insert into offlinetest (id, code, name, test_order) values (5, 'ESBL', 'ESBL test', 2), (6, 'BLAC', 'Beta-lactamase', 1);"
				+ "insert into carddef_offlinetest values (1, 5), (1, 6);"
				+ "with t as (insert into instrument_type (type, cassette_size, max_carousel_temperature, min_carousel_temperature,"
				+ " waste_container_size) values ('VITEK2', 60, 38, 33, 100) returning id)"
				+ " insert into instrument (serial_number, name, address, comm_enabled, deleted, valid, cardmap_capacity, cardmap_usage,"
				+ " carousel_size, diluent, straws, last_update_epoch, instrument_type_id)"
				+ " select '00001234', 'lab 1', '', true, false, true, 0, 0, 60, 0, 0, 0, id from t");
		((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();
	}

	/**
	 * Stores two isolates of a lab id, number 1, as loaded from two cassettes: one with the ID card
	 * of the barcode, one with the AST card.
	 */
	private static void storeLoadedCards(String labId, String idBarcode, String astBarcode) {
		// Everything saved below is written in this one session; later row queries in the tests
		// find both isolates.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		Session session = HibernateUtil.getCurrentSession();
		// uniqueResult expects the single instrument created in setup; a second instrument would
		// make the query fail.
		Instrument instrument = (Instrument) session.createQuery("from Instrument").uniqueResult();
		IDAssay id = new IDAssay();
		// Card definition 5 is the GN ID card, not its SRF twin.
		id.setIdCardDefinition(session.get(RenIDCardDefinition.class, 5L));
		storeLoaded(labId, id, idBarcode, instrument);
		ASTAssay ast = new ASTAssay();
		// Carddef 1 is the AST card of class GNS.
		ast.setAstCardDefinition(session.get(RenASTCardDefinition.class, 1L));
		storeLoaded(labId, ast, astBarcode, instrument);
		HibernateUtil.closeSessionAndTransaction(container);
	}

	private static void storeLoaded(String labId, Assay assay, String barcode, Instrument instrument) {
		// Each call makes its own isolate, so a lab id ends up with two isolates of number 1, one
		// per card.
		Isolate isolate = StoredCards.isolate(labId, IsolateStateEnum.PRELIMINARY);
		assay.setBarCode(barcode);
		assay.setCardStatus(CardStatusEnum.LOADED);
		assay.setTestStatus(TestStatusEnum.PRELIMINARY);
		assay.setCassetteType(CassetteTypeEnum.REAL);
		assay.setInstrument(instrument);
		// All stored cards share this inoculation epoch, read 900 seconds later by readEpoch 960.
		assay.setInoculationEpoch(60);
		// The assay is attached before saving so the isolate save stores it with its parent.
		isolate.addAssay(assay);
		new IsolateDAImpl().save(isolate);
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		server.close();
	}

	/**
	 * Drops the trailing bar server.rows adds, so a one-row query gives its value alone.
	 */
	private static String row(String sql) throws Exception {
		String rows = server.rows(sql);
		return rows.substring(0, rows.length() - 1);
	}

	/**
	 * The same id serves as both handle ids, and the version is read fresh so the handle matches
	 * the row after earlier updates.
	 */
	private static IsolateChildIDHandle isolate(String id) throws Exception {
		return new IsolateChildIDHandle(Long.parseLong(id), Long.parseLong(id), Integer.parseInt(row("select version from isolate where id = " + id)));
	}

	@Test
	public void idConfigurationIsReadWithItsSlashlines() throws Exception {
		// Reads the configuration seeded in setup, including the slashline resolution map.
		IDConfigInfo configuration = ((IDConfigDS) server.context.getBean("idConfigDS")).getIDConfigData();
		// The setup inserts one slashline, so the first entry is the one checked.
		SlashlineOrgInfo slashline = configuration.getSlashlineOrgList()[0];
		assertEquals(1, configuration.getSlashlineOrgList().length);
		assertEquals("eco/kpn", slashline.getSlashOrgCode());
		// The resolution map row links slashline 102 to organism 100, so the resolved organism is
		// eco.
		assertEquals("eco", slashline.getResolvedOrganism().getOrgCode());
		// the slashline first, then the organisms it stands for
		assertEquals(3, slashline.getOrganismList().length);
	}

	@Test
	public void supervisorReadsOfTheKnowledgeBaseAndLabDataAnswer() throws Exception {
		// Builds a taxon tree under root 1 with E. coli and K. pneumoniae, adds QC organism 110
		// under the same root, makes it a QC taxon of AST carddef 1, and turns on streamline QC
		// for card product 211.
		server.execute("insert into commonkb.organism (id, mnemo, name) values (1, 'ROOT', 'Organisms');"
				+ "update commonkb.organism set parent_id = 1 where id in (100, 101);"
				+ "insert into commonkb.organism (id, mnemo, name, qc_org_code, parent_id) values (110, 'ecoqc', 'E. coli 25922', 'ATCC25922-E', 1);"
				+ "update common_kb_configuration set root_organism_id = 1; insert into carddef_qctaxons values (1, 110);"
				+ "insert into idcard_streamline_qc (streamline_qc, id_card_product_id) values (true, '211')");
		// A lab id made from a QC organism code, so the isolate can act as a QC isolate once
		// flagged.
		storeLoadedCards("ATCC25922-1", "21112345678902612310023", "24212345678902612310021");
		// The AST card's isolate is the one flagged as QC, making it the only row matched by is_qc
		// below.
		server.execute("update isolate set is_qc = true where id = (select ast_assay_isolate_id from assay where bar_code = '24212345678902612310021')");
		// the ID card but its SRF twin, then the AST card
		assertEquals(2, DSLookupUtil.getSettingsDS().getAllCardDefinitions().size());
		// the tree from the knowledge base's root, its QC organism left out
		assertEquals(2, DSLookupUtil.getOrganismDS().getASTTaxonTree().getChildren().size());
		assertTrue(DSLookupUtil.getQualityControlDS().getIdCardConfigByCardCode("211").isStreamLineQc());
		// Called only to check that building the filter options does not throw.
		DSLookupUtil.getIsolateDS().getFilterFieldsOptions(true);
		// The QC isolate's AST card is carddef 1, whose QC taxon 110 carries the reference checked
		// here.
		assertEquals("ATCC25922", DSLookupUtil.getIsolateDS().getQCOrganismsForIsolate(isolate(row("select id from isolate where is_qc")))[0].getQcRefID());
		// The one slashline seeded in setup is the first returned.
		assertEquals("eco/kpn", ((IDConfigDS) server.context.getBean("idConfigDS")).getAllSlashlines().get(0).getSlashOrgCode());
	}

	@Test
	public void knowledgeBaseLookUpsAnswerFromTheirTables() throws Exception {
		// Seeds well definitions 52 and 51 for card 5, empty wells 1 and 2 of card 5 and 3 of card
		// 6, two tests of know base 7, two taxa of know base 7 in part class 1200, two typicities
		// of taxon 900, two unresolved organisms, a taxon group, and drug 9 as a non-antibiotic
		// test with results.
		server.execute("insert into idkb.ren_id_welldef (id, carddef_id, loca_well, wavelength) values (52, 5, 2, 660), (51, 5, 1, 428);"
				+ "insert into idkb.empty_card_well values (1, 5), (2, 5), (3, 6);"
				+ "insert into idkb.biochtest_know values (301, 'ADO', 7), (302, 'PyrA', 7);"
				+ "insert into idkb.taxa_know_base (taxon_know_id, know_base_id, taxon_id) values (900, 7, 100), (901, 7, 101);"
				+ "insert into idkb.part_class (part_class_id, part_know_id, taxon_id, classif_type) values (1200, 70, 1, 'T');"
				+ "insert into idkb.taxa_know_base_part_class values (900, 1200), (901, 1200);"
				+ "insert into idkb.typic_and_stat (taxon_know_id, biochtest_id, status_attr, typic1) values (900, 302, 'N', 5), (900, 301, 'N', 7);"
				+ "insert into unresolved_organism (mnemo) values ('eco'), ('zzz');"
				+ "insert into ast_taxon_group (taxon_group_code) values ('AGN');"
				+ "insert into commonkb.drug (id, mnemo) values (9, 'esbl'); insert into ast_drug (id, mnemo, drug_id) values (9, 'esbl', 9);"
				+ "insert into test_result_interpretation (id, interp_ast) values (1, '+'), (2, '-');"
				+ "insert into non_antibiotic_test_result values (1, 1, 2); insert into non_antibiotic_test_result_ast_drug values (1, 9)");
		// The data access calls below need a current Hibernate session, closed in finally whatever
		// the assertions do.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			IDataAccess kb = BSLookupUtil.getDataAccessBS();
			assertEquals("211", kb.getIDCardDataForCardID(5).getCardCode());
			// Card 5 has two wells, and the first returned is well 1 although its row was inserted
			// second; two of the three empty-well rows belong to card 5.
			assertEquals("2|1|2", kb.getCardWellInfoList(5).size() + "|" + kb.getCardWellInfoList(5).get(0).getLocaWell() + "|"
					+ kb.getEmptyCardWellList(5).size());
			// Both biochemical tests of know base 7 are returned.
			assertEquals(2, kb.getBiochTestKnowDataList(7).size());
			// the two taxa of the part class's partition once each, and a taxon's typicities in test order
			assertEquals(2, kb.getIDTaxonKnowBaseListForPartKnow(70).size());
			// Taxon 900's first typicity is for test 301 although its row was inserted after the
			// one for 302.
			assertEquals(301, kb.getTypicAndStatDataList(900).get(0).getBiochTestKnow().getBiochTestId());
			// the SRF ids start above the knowledge base's
			assertEquals(500000, new PartClassDAImpl().getNextSRFPartClassId());
			// the AST knowledge base: a taxon group by its code, a drug that is a non-antibiotic test
			assertEquals("AGN", new ASTTaxonGroupDAImpl().getTaxonGroupByGroupCode("AGN").getTaxonGroupCode());
			assertTrue(BSLookupUtil.getNonAntibioticTestResultBS().hasTestResults("ESBL"));
			// unresolved organisms the knowledge base has a name for
			assertEquals("eco E. coli", BSLookupUtil.getOrganismBS().getUnresolvedOrganisms().get(0).getMnemo() + " "
					+ BSLookupUtil.getOrganismBS().getUnresolvedOrganisms().get(0).getFullName());
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	@Test
	public void cardDataIsAnalyzedAgainstTheKnowledgeBase() throws Exception {
		// Stores the ID and AST isolates for L-1 under the class's own barcode constants.
		storeLoadedCards("L-1", ID_CARD, AST_CARD);
		// One reading per card, each through the same remote entry point as an instrument message.
		for (String barcode : new String[] { ID_CARD, AST_CARD }) {
			CardDataMessage message = new CardDataMessage();
			// The serial number matches the instrument seeded in setup, so the message is tied to
			// that instrument.
			message.setSerialNum("00001234");
			message.setBarcode(barcode);
			message.setReadNumber(0);
			// The read comes 900 seconds after the inoculation epoch of 60 set in storeLoaded.
			message.setReadEpoch(960);
			// StoredCards supplies the packed reading for both cards.
			message.setPackedReading(StoredCards.readingData());
			DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", message);
		}
		// each reading stored; the ID card analyzed as SRF analysis on the card's SRF twin (without
		// the twin the analysis stops), the AST card on its card: both preliminary for want of data
		assertEquals("2", row("select count(*) from assay_result_reading"));
		// The ID result is found through the assay's id_assay_result_id and the barcode.
		assertEquals("ID_TEST_PRM_INSUF_DATA", row("select r.test_status from assay_id_result r join assay a on a.id_assay_result_id = r.id"
				+ " where a.bar_code = '" + ID_CARD + "'"));
		// The AST result is found through ast_assay_result_id in the same way.
		assertEquals("AST_TEST_PRM_INSUF_DATA", row("select r.test_status from assay_ast_result r join assay a on a.ast_assay_result_id = r.id"
				+ " where a.bar_code = '" + AST_CARD + "'"));
		// the isolate as its information is read, with its AST card's offline tests, in their order
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			// Loads the AST card's isolate through the isolate-info path, inside the session
			// opened above.
			Isolate isolate = BSLookupUtil.getIsolateBS().getByIdForIsolateInfo(Long.valueOf(row("select ast_assay_isolate_id from assay"
					+ " where bar_code = '" + AST_CARD + "'")));
			List<OfflineAssay> offlineTests = isolate.getAstAssays().get(0).getAstCardDefinition().getOfflineAssays();
			// BLAC has test_order 1 and ESBL 2, so BLAC comes first although it was inserted
			// second.
			assertEquals("BLAC ESBL", offlineTests.get(0).getCode() + " " + offlineTests.get(1).getCode());
			assertEquals(2, offlineTests.size());
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	@Test
	public void theCallTimeOfAnIdCardIsTakenInMinutes() throws Exception {
		IDAssay card = new IDAssay();
		card.getResult().setCallTime(90);
		// The call time is taken in minutes: 90 gives 90 × 60000 = 5,400,000 milliseconds.
		assertEquals(90 * 60000L, ((IDAssayBS) server.context.getBean("idAssayBS")).getCallTime(card).getTime());
	}

	@Test
	public void aQCIsolateWhoseIDCardCallsAnotherOrganismHasADeviation() throws Exception {
		// a QC isolate of E. coli on the SRF twin card (no wells) whose analysis calls K. pneumoniae
		Isolate isolate = new Isolate();
		// The isolate is built in memory and never stored; only the card definition comes from the
		// database.
		isolate.setQCIsolate(true);
		isolate.setTaxon(new TaxonResult());
		// The isolate's own taxon is key 100, E. coli.
		isolate.getTaxon().setKey(100);
		IDAnalysisResult call = new IDAnalysisResult();
		call.setResultTaxon(new TaxonResult());
		// The analysis calls key 101, which differs from the isolate's taxon.
		call.getResultTaxon().setKey(101);
		call.getResultTaxon().setOrganismCode("kpn");
		IDAssay card = new IDAssay();
		card.getResult().addAnalysisResult(call);
		isolate.addAssay(card);
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			// Card definition 500000 is the SRF twin seeded in setup, which has no well rows.
			card.setIdCardDefinition(HibernateUtil.getCurrentSession().get(RenIDCardDefinition.class, 500000L));
			assertTrue(BSLookupUtil.getQualityControlBS().getContainsQCDeviations(isolate));
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	@Test
	public void aQCIsolateWhoseASTDrugIsOutOfItsExpectedRangeHasADeviation() throws Exception {
		// a card (not stored) with a flex of am whose QC antibiotic expects 2 to 8 of E. coli ATCC 25922; MIC 32
		server.execute("insert into commonkb.organism (id, mnemo, name, qc_org_code) values (120, 'ecoqc2', 'E. coli 25922', 'ATCC25922-1');"
				+ "insert into ast_drug (id, mnemo) values (11, 'am'); insert into ast_qc_antibiotic (id, ast_drug_id) values (1, 11);"
				+ "insert into ast_qc_result (qc_antibiotic_id, qc_taxon_id, expected_low_mic, expected_high_mic) values (1, 120, '2', '8');"
				+ "insert into carddef_flex (id, ast_drug_id, qc_antibiotic_id) values (1, 11, 1)");
		Isolate isolate = new Isolate();
		isolate.setTaxon(new TaxonResult());
		// The QC organism code must match the one in the expected range row for the range to
		// apply.
		isolate.getTaxon().setQcOrgCode("ATCC25922-1");
		ASTAnalysisResult result = new ASTAnalysisResult();
		result.setDrug(new RenDrug());
		result.getDrug().setMnemo("am");
		// MIC 32 with EQUALS is above the expected high of 8.
		result.setMic(32);
		result.setRelationshipOperator(RelationshipValueEnum.EQUALS);
		ASTAssay card = new ASTAssay();
		// A new card definition whose flex list receives only the stored flex 1 below.
		card.setAstCardDefinition(new RenASTCardDefinition());
		card.getResult().getAnalysisResults().add(result);
		isolate.addAssay(card);
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			// Flex 1 is loaded inside the session, which the QC check runs in as well.
			card.getAstCardDefinition().getFlexList().add(HibernateUtil.getCurrentSession().get(RenASTFlex.class, 1L));
			assertTrue(BSLookupUtil.getQualityControlBS().getContainsQCDeviations(isolate));
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	@Test
	public void aReanalysisDropsTheOrganismsTheAnalysisProposedWithTheirLists() throws Exception {
		// A fresh pair for L-3, so the analysis rows below belong only to this isolate.
		storeLoadedCards("L-3", "21112345678902612310033", "24212345678902612310031");
		String isolate = row("select id_assay_isolate_id from assay where bar_code = '21112345678902612310033'");
		// Adds one analysis result with probability 95 to the ID card's result, plus one organism
		// message and one supplemental test on it.
		server.execute("with r as (insert into assay_id_analysis_result (pct_probability, assay_id_result_id) select '95', id_assay_result_id from assay"
				+ " where bar_code = '21112345678902612310033' returning id), m as (insert into assay_id_analysis_org_message select id, 0, 'Excellent' from r)"
				+ " insert into assay_id_analysis_supplemental_test (id_analysis_result_id, test) select id, 'OXI' from r");
		// The username set here is what the analysis audit entries carry.
		RequestSourceIdentifier.instance().setUsername("smoreau");
		// Reanalyzes the ID card's isolate, using a handle that carries the current version.
		DSLookupUtil.getIsolateDS().reanalyzeIsolate(isolate(isolate), false);
		// the engine stand-in proposes no organism: the old one is gone with its message and test
		assertEquals("0|0|0", row("select (select count(*) from assay_id_analysis_result) || '|' || (select count(*) from assay_id_analysis_org_message)"
				+ " || '|' || (select count(*) from assay_id_analysis_supplemental_test)"));
		// The analysis audit comes as a begin entry followed by a completion entry, both under the
		// requesting user.
		assertEquals("ISOLATE_ANALYSIS_BEGINS smoreau|ISOLATE_ANALYSIS_COMPLETES smoreau|", server.rows("select isolate_event_type || ' ' || username"
				+ " from audit_session_entry where username = 'smoreau' and isolate_event_isolate_id = " + isolate + " order by id"));
	}

	@Test
	public void theBenchOfAnIsolateIsCleared() throws Exception {
		// A fresh pair for L-4.
		storeLoadedCards("L-4", "21112345678902612310043", "24212345678902612310041");
		String isolate = row("select id_assay_isolate_id from assay where bar_code = '21112345678902612310043'");
		// Seeds bench 50 and assigns it to the ID card's isolate.
		server.execute("insert into bench (id, bench_id, name) values (50, 'B1', 'Bench 1');"
				+ "update isolate set bench_id = 50 where id = " + isolate);
		RequestSourceIdentifier.instance().setUsername("tlee");
		// A null bench clears the assignment, with the comment no bench.
		DSLookupUtil.getIsolateDS().setBench(isolate(isolate), null, "no bench", "tlee", null);
		// An empty result means bench_id is null on that isolate.
		assertEquals("", server.rows("select bench_id from isolate where id = " + isolate + " and bench_id is not null"));
		// new_value is null after clearing, so coalesce keeps the concatenation from becoming
		// null; the entry holds the old bench name and the comment.
		assertEquals("Bench 1||no bench", row("select old_value || '|' || coalesce(new_value, '') || '|' || comment from audit_session_entry"
				+ " where isolate_event_type = 'ISOLATE_BENCH_UPDATED' and isolate_event_isolate_id = " + isolate));
	}

	@Test
	public void theIDCardOfAReviewedIsolateIsDeletedWithElectronicSignaturesOn() throws Exception {
		// A fresh pair for L-6, with the AST card first moved into the ID card's isolate.
		storeLoadedCards("L-6", "21112345678902612310063", "24212345678902612310061");
		String target = row("select id_assay_isolate_id from assay where bar_code = '21112345678902612310063'");
		String source = row("select ast_assay_isolate_id from assay where bar_code = '24212345678902612310061'");
		String astTest = row("select id from assay where bar_code = '24212345678902612310061'");
		String idTest = row("select id from assay where bar_code = '21112345678902612310063'");
		// The test handle carries the assay id, its current isolate and that isolate's version.
		DSLookupUtil.getIsolateDS().moveTest(new IsolateChildIDHandle(Long.parseLong(astTest), Long.parseLong(source),
				isolate(source).getIsolateVersion()), isolate(target), null, null, null, null, null, null);
		// Turns on reviewing and electronic signatures and marks the target isolate REVIEWED
		// before the delete.
		server.execute("update general_configuration set review_isolate_mode = 'REVIEW_ALL_ISOLATES', electronic_signature_enabled = true;"
				+ "update isolate set state = 'REVIEWED' where id = " + target);
		RequestSourceIdentifier.instance().setUsername("tlee");
		try {
			// the server resets the organism of the isolate left with its AST card on its own, unsigned
			DSLookupUtil.getTestDS().deleteTest(new IsolateChildIDHandle(Long.parseLong(idTest), Long.parseLong(target),
					isolate(target).getIsolateVersion()));
			// Zero means the ID assay is gone, and the target id means the AST assay still belongs
			// to the target isolate.
			assertEquals("0|" + target, row("select (select count(*) from assay where id = " + idTest + ") || '|' ||"
					+ " (select ast_assay_isolate_id from assay where id = " + astTest + ")"));
		} finally {
			// Restores the configuration in finally because every later test in the class shares
			// this database.
			server.execute("update general_configuration set review_isolate_mode = 'NO_REVIEW_OR_APPROVE', electronic_signature_enabled = false");
		}
	}

	@Test
	public void testMovedAndDeletedIsolateEditedReviewedAndApproved() throws Exception {
		// A fresh pair for L-2, the lab id later edited to L-9.
		storeLoadedCards("L-2", "21112345678902612310013", "24212345678902612310011");
		String target = row("select id_assay_isolate_id from assay where bar_code = '21112345678902612310013'");
		// The AST card's isolate is the move's source, emptied by the move.
		String source = row("select ast_assay_isolate_id from assay where bar_code = '24212345678902612310011'");
		String astTest = row("select id from assay where bar_code = '24212345678902612310011'");
		IsolateDS isolateDS = DSLookupUtil.getIsolateDS();

		// the AST card joins the ID card's isolate, then is deleted from it
		isolateDS.moveTest(new IsolateChildIDHandle(Long.parseLong(astTest), Long.parseLong(source), isolate(source).getIsolateVersion()),
				isolate(target), null, null, null, null, null, null);
		// The AST assay now points at the ID card's isolate.
		assertEquals(target, row("select ast_assay_isolate_id from assay where id = " + astTest));
		// the isolate left without a test is gone
		assertEquals("", server.rows("select id from isolate where id = " + source));
		// The target's version is read again here because the move changed the isolate.
		DSLookupUtil.getTestDS().deleteTest(new IsolateChildIDHandle(Long.parseLong(astTest), Long.parseLong(target),
				isolate(target).getIsolateVersion()));
		// The moved AST assay is gone after the delete.
		assertEquals("0", row("select count(*) from assay where id = " + astTest));

		// organism and lab id edited, each written to the audit trail
		RequestSourceIdentifier.instance().setUsername("tlee");
		// Organism key 100 is E. coli, set with customer source and the comment colony seen.
		isolateDS.setOrganism(isolate(target), new KBHandle(100), OrganismSourceEnum.CUSTOMER, "colony seen", "tlee", null);
		// Changes the lab id from L-2 to L-9 with the comment typing error.
		isolateDS.setLabIDNum(isolate(target), "L-9", false, "typing error", "tlee", null, false);
		// The organism entry also records the user's full name, taken from the sign-in service's
		// users file.
		assertEquals("|E. coli|tlee|Tina Lee|colony seen", row("select old_value || '|' || new_value || '|' || username || '|' || user_full_name"
				+ " || '|' || comment from audit_session_entry where isolate_event_type = 'ISOLATE_ORGANISM_UPDATED'"));
		assertEquals("L-2|L-9|typing error", row("select old_value || '|' || new_value || '|' || comment from audit_session_entry"
				+ " where isolate_event_type = 'ISOLATE_LAB_ID_UPDATED' and isolate_event_isolate_id = " + target));

		// reviewed by the technologist, approved by the supervisor (electronic signatures off); the
		// technologist may not approve in this mode
		server.execute("update general_configuration set review_isolate_mode = 'REVIEW_AND_APPROVE_ALL_ISOLATES';"
				+ "update isolate set state = 'NEEDS_REVIEW' where id = " + target);
		// Reviewing moves the isolate from NEEDS_REVIEW to REVIEWED and records the technologist
		// as last reviewer.
		isolateDS.setReviewed(isolate(target), "tlee", null);
		assertEquals("REVIEWED|tlee", row("select state || '|' || last_reviewer from isolate where id = " + target));
		isolateDS.setApproved(isolate(target), "tlee", null);
		// The state is unchanged after the technologist's approval attempt.
		assertEquals("REVIEWED", row("select state from isolate where id = " + target));
		RequestSourceIdentifier.instance().setUsername("smoreau");
		// The supervisor's approval is made with the supervisor set as the request's user.
		isolateDS.setApproved(isolate(target), "smoreau", null);
		assertEquals("APPROVED|smoreau", row("select state || '|' || last_reviewer from isolate where id = " + target));
		// Only two entries match, so the refused approval wrote no APPROVED audit.
		assertEquals("REVIEWED tlee|APPROVED smoreau|", server.rows("select isolate_event_type || ' ' || username from audit_session_entry"
				+ " where isolate_event_type in ('REVIEWED', 'APPROVED') and isolate_event_isolate_id = " + target + " order by id"));
	}
}
