/*
 * Tests lab-record services (web-user configuration, organism lists, QC shipments, SRF organisms
 * and card usage) against one ServerContext shared by the whole class. The context is started once
 * in startServer, with the knowledge-base rows seeded and labuser as the request user, and closed
 * in stopServer. Every test writes to the same database, so rows one test leaves stay visible to
 * the others. Each test calls a DS or BS obtained from DSLookupUtil or the Spring context and
 * checks the returned objects, or the raw rows through server.rows.
 */
package com.melvetor.ren.ds.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.exception.CreateDSException;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.value.config.WebUserConfigInfo;
import com.melvetor.ren.common.value.config.WebUserConfigInfo.WebUserConfigInfoColumn;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.qc.LotDataFactory;
import com.melvetor.ren.common.value.qc.LotDetailData;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.common.value.reporting.CardUsageVO;
import com.melvetor.ren.common.value.srf.CardDefinitionHandle;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismSummary;
import com.melvetor.ren.common.value.srf.StatusEnum;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.config.WebUserConfigDS;
import com.melvetor.ren.ds.qc.QualityControlDS;
import com.melvetor.ren.ds.srf.SRFDS;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.server.ServerContext;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web-user configuration, the organism lists, QC shipments, user-defined (SRF) organisms and
 * card usage through their services in the server context, on one database with a small knowledge base: organisms eco, sau
 * and the QC organism ecoqc, the AST card AST-GN67 (code 242) and the ID card GN (code 211).
 */
public class LabRecordsTest {

	/**
	 * Shared by all tests; because rows persist between them, the SRF tests use distinct codes
	 * such as USR1 and USR2.
	 */
	private static ServerContext server;

	@BeforeClass
	public static void startServer() throws Exception {
		// No AES configuration is passed: an empty configuration array.
		server = new ServerContext("ren_rules_", new String[0]);
		// Services that read the current user get labuser, the same name the shipments use as
		// receiver.
		RequestSourceIdentifier.instance().setUsername("labuser");
		// eco has a null QC code and sau an empty one; only ecoqc has a non-empty code, and the
		// organism test expects it alone in the QC list.
		server.execute("insert into commonkb.organism (id, org_key, mnemo, name, qc_org_code) values"
				+ " (30, 30, 'eco', 'Escherichia coli', null), (31, 31, 'sau', 'Staphylococcus aureus', ''),"
				+ " (40, 40, 'ecoqc', 'Escherichia coli ATCC 25922', 'ATCC 25922-1');"
				+ "insert into carddef (id, cardname, card_code, card_type) values (1, 'AST-GN67', '242', 'AST');"
				+ "insert into idkb.ren_id_carddef (id, card_code, card_name, card_type) values (10, '211', 'GN', 'ID')");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void webUserConfigurationIsWrittenReadAndCleared() throws Exception {
		WebUserConfigDS webUserConfigDS = (WebUserConfigDS) server.context.getBean("webUserConfigDS");
		// Two columns and 35 rows per page; the list is wrapped in an ArrayList so it can be
		// changed.
		webUserConfigDS.setWebUserConfigInfo(new WebUserConfigInfo(new ArrayList<>(Arrays.asList(
				new WebUserConfigInfoColumn("fullIsolateNum", 120), new WebUserConfigInfoColumn("isolateCreationDate", 80))), 35));
		WebUserConfigInfo read = webUserConfigDS.getWebUserConfigInfo();
		assertEquals(35, read.getRowsPerSearchPage());
		// get(1) is the second column, so the columns must be read back in the order written.
		assertEquals("isolateCreationDate", read.getArrangedColumns().get(1).getSelector());

		webUserConfigDS.clearWebUserConfigInfo();
		// After clearing, rows per page falls back to 20. Both configuration tables must be empty,
		// which server.rows reports as "".
		assertEquals(20, webUserConfigDS.getWebUserConfigInfo().getRowsPerSearchPage());
		assertEquals("", server.rows("select username from web_user_configuration union all select selector from web_user_configuration_column"));
	}

	@Test
	public void organismsAndQcOrganismsAreListedApart() throws Exception {
		// Lists are compared with their order; the QC organism ecoqc must not appear among the
		// ordinary organisms.
		assertEquals(Arrays.asList("eco", "sau"), codes(DSLookupUtil.getOrganismDS().getAllOrganisms()));
		assertEquals(Arrays.asList("ecoqc"), codes(DSLookupUtil.getOrganismDS().getAllQCOrganisms()));
	}

	@Test
	public void qcShipmentsAreAddedListedAndEdited() throws Exception {
		QualityControlDS qualityControlDS = DSLookupUtil.getQualityControlDS();
		// lot barcodes of the AST card: card code, lot digits, expiration date; one lot (2421234567)
		qualityControlDS.addOrEditShipment(shipment("2421234567890261231", 20, "2026-12-01"));
		qualityControlDS.addOrEditShipment(shipment("2421234567891270630", 10, "2026-12-02"));
		List<String> shipments = new ArrayList<>();
		for (ShipmentData shipment : qualityControlDS.getAllShipments()) {
			shipments.add(shipment.getLot().getLotNumber() + " " + shipment.getQuantity());
		}
		// Sorted so the assert does not depend on the order getAllShipments returns.
		Collections.sort(shipments);
		assertEquals(Arrays.asList("2421234567 10", "2421234567 20"), shipments);

		// a shipment read back and written with another quantity is the same row
		long id = Long.parseLong(server.rows("select id from assay_shipment where quantity_received = 20").replace("|", ""));
		ShipmentData read = qualityControlDS.getShipmentById(id);
		read.setQuantity(21);
		// The read shipment keeps its id, so addOrEditShipment updates that row instead of
		// inserting a new one; the same id and a total still of 2 prove it.
		qualityControlDS.addOrEditShipment(read);
		assertEquals(id + " 2421234567 21|", server.rows("select id || ' ' || lot_number || ' ' || quantity_received"
				+ " from assay_shipment where quantity_received <> 10"));
		assertEquals(2, qualityControlDS.getAllShipments().size());
	}

	@Test
	public void userDefinedOrganismIsSavedAndItsCodeNotTakenTwice() throws Exception {
		SRFDS srfDS = DSLookupUtil.getSRFDS();
		SRFOrganismSummary saved = srfDS.createOrganism(srfOrganism("USR1"));
		SRFOrganismInfo read = srfDS.getOrganismInfo(saved.getOrgHandle().getBOHandle());
		assertEquals("USR1 Lab strain INACTIVE", read.getCode() + " " + read.getName() + " " + read.getStatus());
		// "usr1" is refused against the saved "USR1", so the code check ignores case. The message
		// arguments carry the code as given and the source SRF.
		assertEquals("[usr1, SRF]", refusal(srfDS, "usr1"));
		// eco is a knowledge-base organism, reported with the source BMX.
		assertEquals("[eco, BMX]", refusal(srfDS, "eco"));
		// a knowledge-base code is named as the HL7 host's when the external link is HL7
		server.execute("update general_configuration set ext_communication_option = 'OPTION_HL7'");
		try {
			assertEquals("[eco, HL7]", refusal(srfDS, "eco"));
		} finally {
			server.execute("update general_configuration set ext_communication_option = 'OPTION_BCI'");
		}
	}

	@Test
	public void userDefinedOrganismKeepsItsExternalCode() throws Exception {
		SRFOrganismInfo organism = srfOrganism("USR2");
		organism.setExternalCode("EXT2");
		DSLookupUtil.getSRFDS().createOrganism(organism);
		assertEquals("EXT2|", server.rows("select external_organism_code from srf_taxon where organism_code = 'USR2'"));
	}

	@Test
	public void cardUsageOfTwoCardsIsReadBackByCriteria() throws Exception {
		// Writes run in one session-and-transaction container and reads in a second, fresh one.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		Session session = HibernateUtil.getCurrentSession();
		Instrument instrument = new Instrument("VTK-1", "00001234", false, "127.0.0.1");
		session.save(instrument);
		Isolate isolate = new Isolate();
		isolate.setLabId("LAB-9");
		isolate.setIsolateNum("1");
		IDAssay idAssay = new IDAssay();
		idAssay.setIdCardDefinition(session.get(RenIDCardDefinition.class, 10L));
		ASTAssay astAssay = new ASTAssay();
		astAssay.setAstCardDefinition(session.get(RenASTCardDefinition.class, 1L));
		for (Assay assay : Arrays.asList(idAssay, astAssay)) {
			// Each barcode begins with its card's code: 211 for the ID card GN, 242 for AST-GN67,
			// as seeded in startServer.
			assay.setBarCode(assay == idAssay ? "21112345678902612310001" : "24212345678902612310002");
			assay.setCardStatus(CardStatusEnum.EJECTED);
			assay.setInstrument(instrument);
			isolate.addAssay(assay);
		}
		// The isolate is saved with both assays before their usage is recorded.
		new IsolateDAImpl().save(isolate);
		CardUsageBS cardUsageBS = (CardUsageBS) server.context.getBean("cardUsageBS");
		cardUsageBS.recordCardUsage(idAssay);
		cardUsageBS.recordCardUsage(astAssay);
		HibernateUtil.closeSessionAndTransaction(container);

		container = HibernateUtil.createSessionAndTransaction();
		try {
			// Empty criteria return both records, the ID card first, and each has a count of 1 and
			// the instrument's serial.
			List<CardUsageVO> details = cardUsageBS.getCardUsageDetailsVOsByCriteria(new CardUsageSearchCriteriaVO());
			assertEquals(2, details.size());
			assertEquals(CardTypeEnum.ID, details.get(0).getCardTypeEnum());
			assertEquals("00001234", details.get(1).getInstrumentSerial());
			assertEquals(1, details.get(1).getCount());
			CardUsageSearchCriteriaVO astOnly = new CardUsageSearchCriteriaVO();
			// An empty ID card-type list leaves out ID cards, so the summary holds only the AST
			// card.
			astOnly.setIdCardTypes(new ArrayList<>());
			List<CardUsageVO> summary = cardUsageBS.getCardUsageSummaryVOsByCriteria(astOnly);
			assertEquals(1, summary.size());
			assertEquals(CardTypeEnum.AST, summary.get(0).getCardTypeEnum());
		} finally {
			// Closing in finally keeps a failed assert from leaving the container open on the
			// shared context.
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	private static ShipmentData shipment(String lotBarcode, int quantity, String receiveDate) throws Exception {
		// The lot is built from the barcode by LotDataFactory, then completed by the service from
		// its latest shipment.
		LotDetailData lot = DSLookupUtil.getQualityControlDS().getLotDetailByLatestShipment(new LotDataFactory().createFromLotBarcode(lotBarcode));
		ShipmentData shipment = new ShipmentData();
		shipment.setLot(lot);
		shipment.setQuantity(quantity);
		shipment.setReceiverId("labuser");
		shipment.setReceiveDate(new SimpleDateFormat("yyyy-MM-dd").parse(receiveDate));
		return shipment;
	}

	private static SRFOrganismInfo srfOrganism(String code) {
		// Uses ID card 10 (GN) seeded in startServer.
		CardDefinitionHandle card = new CardDefinitionHandle(new IDHandle(RenIDCardDefinition.class.getName(), 10), "GN");
		// "Lab strain" and INACTIVE are the name and status the save test reads back.
		return new SRFOrganismInfo(null, code, "", "Lab strain", card, "", false, StatusEnum.INACTIVE, 0);
	}

	/** The arguments of the message refusing an SRF organism of this code. */
	private static String refusal(SRFDS srfDS, String code) throws Exception {
		try {
			srfDS.createOrganism(srfOrganism(code));
			// fail throws an AssertionError, which the CreateDSException catch does not take, so a
			// code accepted twice fails the test; the return is never reached.
			fail("the code " + code + " was taken twice");
			return null;
		} catch (CreateDSException refused) {
			assertEquals(RenSystemMessageCode.ORGANISM_CODE_ALREADY_IN_USE, refused.getSystemMessage().getMessageCode());
			// Arrays.toString renders the arguments as "[code, source]".
			return Arrays.toString(refused.getSystemMessage().getArguments());
		}
	}

	private static List<String> codes(List<? extends OrganismInfo> organisms) {
		List<String> codes = new ArrayList<>();
		for (OrganismInfo organism : organisms) {
			codes.add(organism.getOrgCode());
		}
		return codes;
	}
}
