/*
 * Checks AST card definitions made two ways against one running server. One card is built and
 * edited through the card tool service. Another is learnt from scanned entry barcodes through a
 * maintenance session and then committed. Each test seeds knowledge-base and AST rows by SQL, then
 * checks the results through service getters and raw SQL on the same database. The second test
 * shows that a drug barcode refused for overfilling the card leaves the session usable, so the
 * scan can be repeated with other drugs.
 */
package com.melvetor.ren.ds.iuocardtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.astmaintenance.Entry1Barcode;
import com.melvetor.ren.bs.astmaintenance.Entry2Barcode;
import com.melvetor.ren.bs.astmaintenance.EntryDrugBarcode;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionSession;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.astmaintenance.ASTMaintenanceDS;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.rs.RestServer;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AST card definitions through the card tool and the card maintenance of the core server started
 * from its main: a card saved by the tool reads back whole; a card learnt from its bar codes is
 * stored with its creator, its drugs' wells and QC antibiotic and a well map of its drugs' maps; the
 * tool deletes only its own cards; a card's organisms are read back.
 */
public class CardDefinitionToolsTest {

	/**
	 * Started once for the class and stopped after it, so both tests write into the same database;
	 * their seed rows therefore use distinct ids (drug family 1 and 2, ast_drug 1–2 and 3–4).
	 */
	private static RestServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new RestServer().start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void cardsSavedAndLearntReadBackWhole() throws Exception {
		// Ampicillin has drug barcode 11, 3 wells and map 'A'; gentamicin has barcode 12, 2 wells
		// and map 'G'; ampicillin is QC antibiotic 1 with a 2–8 MIC range on QC organism 31; the
		// GNS catalog row supplies incubation 18 and pipetter volume 145 to the learnt card.
		server.sql("insert into commonkb.drug_family (id, family_key, name) values (1, 1, 'Penicillins');"
				+ "insert into commonkb.drug (id, drug_key, mnemo, name, drug_family_id, drug_group_id) values (70, 70, 'am', 'Ampicillin', 1, 1), (71, 71, 'gm', 'Gentamicin', 1, 1);"
				+ "insert into ast_drug (id, mnemo, name, formulation, product_class, drug_bcd, drug_id, well_count, drug_map) values"
				+ " (1, 'am', 'Ampicillin', 'AM01', 'gns', 11, 70, 3, 'A'), (2, 'gm', 'Gentamicin', 'GM01', 'gns', 12, 71, 2, 'G');"
				+ "insert into commonkb.organism (id, org_key, mnemo, name, qc_org_code) values (30, 30, 'eco', 'Escherichia coli', null), (31, 31, 'ecoqc', 'E. coli QC', 'ATCC25922');"
				+ "insert into ast_qc_antibiotic (id, ast_drug_id) values (1, 1);"
				+ "insert into ast_qc_result (qc_antibiotic_id, qc_taxon_id, expected_low_mic, expected_high_mic) values (1, 31, '2', '8');"
				+ "insert into commonkb.mcfarland_range (id, product_class, min_value, max_value) values (1, 'GNS', 0.5, 0.63);"
				+ "insert into ast_taxon_group (id, taxon_group_code) values (1, 'AGNS');"
				+ "insert into ast_card_catalog (card_class, id_mate_name, max_incubation_time, pipetter_volume, mcfarland_range_id) values ('GNS', 'GN', 18, 145, 1)");
		RequestSourceIdentifier.instance().setUsername("smoreau");
		IUOCardToolDS tool = (IUOCardToolDS) DSLookupUtil.getContext().getBean("iuoCardToolDS");
		DrugDefVO am = tool.getDrug("AM01", "GNS");
		am.setN_mfg_seq(1);
		// Three wells match ampicillin's well_count of 3 and are read back unchanged as [1, 2, 3].
		am.setWellLocationsArray(new int[] { 1, 2, 3 });
		tool.saveCardDefinition("501", "AST-N501", "N", "GNS", 18, 145, WellMapSizeEnum.CARD_104, "AAA", Arrays.asList(am));
		// The null arguments leave their fields as saved; only incubation moves from 18 to 20,
		// which is what the read-back expects.
		tool.updateCardDefinition("501", null, null, null, 20, null, null, null);

		CardDefVO saved = tool.getCardDefVO("501");
		assertEquals("N GNS 20 145 CARD_104 AAA", saved.getGramStain() + " " + saved.getPrdClass() + " " + saved.getIncubationTime() + " "
				+ saved.getPipetterVol() + " " + saved.getCardPhysical() + " " + saved.getWellmap());
		assertEquals("[1, 2, 3]", Arrays.toString(saved.getDrugList().get(0).getWellLocationsArray()));

		ASTMaintenanceDS maintenance = (ASTMaintenanceDS) DSLookupUtil.getContext().getBean("astMaintenanceDS");
		// Card number 601 of class GNS; the learnt card is stored under code '0601', the form the
		// SQL checks below look up.
		ASTCardDefinitionSession session = maintenance.createSession(Entry1Barcode.toBarcode(1, 601, 2, ASTCardClassEnum.GNS));
		session = maintenance.updateSession(session, Entry2Barcode.toBarcode("AST-N601", 0, 0));
		// Sequence 'C' lists drug barcodes 11 and 12, so the card gets ampicillin and gentamicin
		// in that order.
		session = maintenance.updateSession(session, EntryDrugBarcode.toBarcode('C', Arrays.asList(11L, 12L)));
		assertEquals("smoreau", maintenance.commitSession("smoreau", session).getCreatorUserID());
		// GRAM- comes from the GNS class, 145 and 18 come from the catalog, and CARD_64 is the
		// physical size. The map starts AAA for ampicillin's 3 wells and GG for gentamicin's 2,
		// then 0 for the next unused well.
		assertEquals("GRAM-,145,18,CARD_64,AAAGG0", server.query("select concat_ws(',', card_class, pipettor_vol, max_incubation_time, card_physical,"
				+ " substr(well_map, 1, 6)) from carddef where card_code = '0601'"));
		// Flex rows in id order: ampicillin with 3 wells and QC antibiotic 1, then gentamicin with
		// 2 wells and no QC antibiotic, which coalesce turns into an empty string.
		assertEquals("3:1,2:", server.query("select f.well_count || ':' || coalesce(f.qc_antibiotic_id::text, '') from carddef_flex f"
				+ " join carddef c on c.id = f.carddef_id where c.card_code = '0601' order by f.id"));
		// Both cards are listed: the learnt one under the user passed to commitSession, the tool's
		// card under the tool's own creator name.
		assertEquals("0601 smoreau,501 IUOCardTool", maintenance.getASTCardBaseDefs().stream().map(c -> c.getCardCode() + " " + c.getCreator())
				.sorted().reduce((a, b) -> a + "," + b).get());
		try {
			// The learnt card has a different creator, so the tool must refuse the delete with a
			// business exception naming that reason.
			tool.deleteCardDefinition("0601");
			fail("a learnt card deleted by the card tool");
		} catch (IUOCardToolBusinessException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("not created by IUOCardTool"));
		}

		// Links organism 30 (mnemo 'eco') to the tool's card directly in SQL, so the read below
		// goes through the card definition service alone.
		server.sql("insert into carddef_taxons (carddef_id, taxon_id) select id, 30 from carddef where card_code = '501'");
		// The business service is called outside any service transaction, so a Hibernate session
		// is opened here and closed in finally even when the assertion fails.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			assertEquals("eco", BSLookupUtil.getCardDefinitionBS().getAssociatedTaxons("501").get(0).getOrganismCode());
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	@Test
	public void drugBarcodeRefusedForWantOfWellsCanBeScannedAgain() throws Exception {
		server.sql("insert into commonkb.drug_family (id, family_key, name) values (2, 2, 'Aminoglycosides');"
				+ "insert into commonkb.drug (id, drug_key, mnemo, name, drug_family_id, drug_group_id) values (72, 72, 'ak', 'Amikacin', 2, 2), (73, 73, 'tm', 'Tobramycin', 2, 2);"
				+ "insert into ast_drug (id, mnemo, name, formulation, product_class, drug_bcd, drug_id, well_count, drug_map) values"
				+ " (3, 'ak', 'Amikacin', 'AN01', 'gns', 13, 72, 3, 'A'), (4, 'tm', 'Tobramycin', 'TM01', 'gns', 14, 73, 2, 'G')");
		ASTMaintenanceDS maintenance = (ASTMaintenanceDS) DSLookupUtil.getContext().getBean("astMaintenanceDS");
		// Card 602 is declared with 22 where the first test used 2, and it is held to 64 wells
		// below.
		ASTCardDefinitionSession session = maintenance.createSession(Entry1Barcode.toBarcode(1, 602, 22, ASTCardClassEnum.GNS));
		session = maintenance.updateSession(session, Entry2Barcode.toBarcode("AST-N602", 0, 0));
		// Sequences C to F each list amikacin five times at 3 wells each: 4 × 5 × 3 = 60 wells
		// taken.
		for (char sequence = 'C'; sequence <= 'F'; sequence++) {
			session = maintenance.updateSession(session, EntryDrugBarcode.toBarcode(sequence, Arrays.asList(13L, 13L, 13L, 13L, 13L)));
		}
		try {
			// Two more amikacin entries would need 60 + 6 = 66 wells, more than the card's 64, so
			// the barcode must be refused.
			maintenance.updateSession(session, EntryDrugBarcode.toBarcode('G', Arrays.asList(13L, 13L)));
			fail("66 wells taken on a 64-well card");
		} catch (InvalidBarcodeException expected) {
		}
		// The same sequence G is scanned again with two tobramycin entries at 2 wells each,
		// reaching exactly 64 and completing the card.
		session = maintenance.updateSession(session, EntryDrugBarcode.toBarcode('G', Arrays.asList(14L, 14L)));
		assertTrue(session.isComplete());
	}
}
