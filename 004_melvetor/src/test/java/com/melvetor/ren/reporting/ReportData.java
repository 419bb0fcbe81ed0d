/*
 * Fills the running server's database with the data the report tests need. The instrument is
 * registered first, through a message. One Hibernate session and transaction then carries plain
 * SQL for the knowledge-base and configuration rows, followed by the cassette, the isolates and
 * their cards saved through the mappings, with card usage and an isolate audit entry recorded in
 * the same transaction. After that transaction is closed, the SRF organism, the alarm and the
 * application audit entry go through their own services. The ids of what was saved are left in
 * public fields for the tests to look up.
 */
package com.melvetor.ren.reporting;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.cardusage.CardUsageBS;
import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.srf.CardDefinitionHandle;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.common.value.srf.StatusEnum;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.RenAESIsolateInformation;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ExpectedASTQCDrugResult;
import com.melvetor.ren.domain.result.ExpectedQCInformation;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.misc.StoredCards;
import com.melvetor.ren.server.MessagesTest;

import java.util.Collections;
import java.util.Date;

import org.hibernate.Session;

/**
 * The data of a running laboratory the reports are made of, stored in the running server's
 * database through its services and mappings: instrument 00005678 (registered by its first
 * message), an AST card (AST-GN67 of taxon group AGNS; ampicillin, three wells after its control
 * well) and an ID card (GN) of the knowledge base, cassette
 * C-1 holding isolate L-200/1 (an ID and an AST card, expertized) and the QC isolates of an ID and
 * an AST card (E. coli ATCC25922, lot LOT-7), the card usage of these cards, an audit entry of the
 * isolate and one of the application, an alarm; the approved isolates L-300/1 and L-301/1 of E. coli
 * (committed, an AST card each in C-1), the inactive isolates L-400/1 (alternate organism label
 * Coliform) and L-401/1, the virtual card VC-GN (ampicillin of AST-GN67) of the virtual card tool.
 */
public class ReportData {

	/**
	 * The same serial number is used in the first message and in the lookup that gives cassette
	 * C-1 its instrument.
	 */
	public static final String INSTRUMENT = "00005678";

	/** The AST card of L-300. */
	public static final String APPROVED_CARD = "24212345678902612310005";

	/** Ids of what store() made. */
	public long isolate, qcIdIsolate, qcAstIsolate, idCard, astCard, qcIdCard, qcAstCard, cassette;

	/** Stores the data (the server's context must be up and ready for connections). */
	public void store() throws Exception {
		// This has to come first: the instrument it registers is looked up by serial number
		// further down, when C-1 is given its instrument.
		DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.2", MessagesTest.instInfo(INSTRUMENT));
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			Session session = HibernateUtil.getCurrentSession();
			// The rows are written in the open session, so the session.get calls below can read
			// them. The ampicillin ast_drug row has three wells and names PC, the positive-control
			// drug's formulation, as its control. The carddef sequence restarts at 3 because ids 1
			// and 2 are inserted explicitly, so rows numbered by the sequence later start after
			// them.
			for (String sql : new String[] { "update general_configuration set facility_name = 'Lab One'",
					"insert into commonkb.organism (id, org_key, mnemo, name, aes_code, ast_claimed) values (30, 30, 'eco', 'Escherichia coli', 'eco', true)",
					"insert into commonkb.drug_family (id, family_key, name) values (1, 1, 'Penicillins')",
					"insert into commonkb.drug (id, drug_key, mnemo, name, drug_family_id, drug_group_id) values (70, 70, 'am', 'Ampicillin', 1, 1)",
					"insert into commonkb.drug (id, drug_key, mnemo, name, drug_family_id, drug_group_id) values (71, 71, 'pc', 'Positive control', 1, 1)",
					"insert into ast_drug (id, mnemo, name, formulation, drug_id, mnemo_for_aes, product_class, well_count, drug_control)"
							+ " values (1, 'am', 'Ampicillin', 'A1', 70, 'AMP', 'gns', 3, 'PC'), (2, 'pc', 'Positive control', 'PC', 71, null, 'gns', 1, null)",
					"insert into ren_drug (key, mnemo, long_name) values (1, 'am', 'Ampicillin')",
					"insert into commonkb.mcfarland_range (id, product_class, min_value, max_value) values (1, 'GNS', 0.5, 0.63)",
					"insert into ast_taxon_group (id, taxon_group_code) values (1, 'AGNS')",
					"insert into carddef (id, cardname, card_code, card_product, card_type, mcfarland_range_id, card_category, taxon_group_id)"
							+ " values (1, 'AST-GN67', '242', 'AST-GN', 'AST', 1, 'GNS', 1), (2, 'VC-GN', '1999', 'AST-GN', 'AST', 1, 'GNS', 1)",
					"alter sequence carddef_id_seq restart with 3",
					"insert into carddef_flex (carddef_id, ast_drug_id, card_code) values (1, 1, '242'), (2, 1, '1999')",
					"insert into idkb.ren_id_carddef (id, card_code, card_name, card_type, mcfarland_range_id) values (2, '212', 'GN', 'ID', 1)",
					"insert into idkb.ren_biochemical (id, biochemical_key, mnemo, name) values (1, 1, 'APPA', 'Ala-Phe-Pro-arylamidase')",
					"insert into idkb.ren_id_welldef (id, carddef_id, biochemical_id, loca_well) values (1, 2, 1, 2)",
					"insert into idkb.ren_id_carddef_welldef (carddef_id, welldef_id) values (2, 1)" }) {
				session.createSQLQuery(sql).executeUpdate();
			}
			// The product row carries the core component's name with " Core" removed, bound as a
			// parameter.
			session.createSQLQuery("insert into version_product_component (name, component_version) values (?, '9.02')")
					.setParameter(0, VersionInfoUtilities.PROD_CORE_KEY.replace(" Core", "")).executeUpdate();
			// Ids 1 and 2 are the AST and ID card definitions inserted above, and RenDrug 1 is
			// looked up by the id that the ren_drug table generated for the row inserted without
			// one.
			RenASTCardDefinition astCardDefinition = session.get(RenASTCardDefinition.class, 1L);
			RenIDCardDefinition idCardDefinition = session.get(RenIDCardDefinition.class, 2L);
			RenDrug drug = session.get(RenDrug.class, 1L);

			Cassette c1 = new Cassette();
			c1.setCassetteNumber("C-1");
			c1.setType(CassetteTypeEnum.REAL);
			c1.setStatus(CassetteStatusEnum.COMPLETE);
			c1.setCreationDate(new Date());
			c1.setInstrument(BSLookupUtil.getInstrumentBS().getInstrumentBySerialNumber(INSTRUMENT));
			cassette = (Long) session.save(c1);
			// The slot count is set by SQL after the save, and the statement has no where clause,
			// so it applies to every cassette row.
			session.createSQLQuery("update cassette set slot_count = 10").executeUpdate();

			// L-200's cards are added to C-1 first, so its AST card takes slot 0 and its ID card
			// slot 1.
			Isolate l200 = isolate("L-200", false);
			Assay ast = astAssay(astCardDefinition, drug, "24212345678902612310001", c1);
			Assay id = idAssay(idCardDefinition, "21212345678902612310002", c1);
			l200.addAssay(ast);
			l200.addAssay(id);
			// L-200 carries AES isolate information with confidence UNEXPERTIZED.
			RenAESIsolateInformation aes = new RenAESIsolateInformation();
			aes.setAesConfidence(RenAesConfidence.UNEXPERTIZED);
			l200.setAesIsolateInfo(aes);
			isolate = (Long) session.save(l200);

			// A single shipment of lot LOT-7 is shared by both QC cards and is saved before the
			// cards that refer to it.
			Shipment shipment = new Shipment();
			shipment.setLotNumber("LOT-7");
			session.save(shipment);
			Isolate qcId = isolate("QC-ID", true);
			// The QC ID card takes slot 2 and the QC AST card slot 3.
			Assay qcIdAssay = idAssay(idCardDefinition, "21212345678902612310003", c1);
			qcIdAssay.setShipment(shipment);
			qcId.addAssay(qcIdAssay);
			qcIdIsolate = (Long) session.save(qcId);
			Isolate qcAst = isolate("QC-AST", true);
			Assay qcAstAssay = astAssay(astCardDefinition, drug, "24212345678902612310004", c1);
			qcAstAssay.setShipment(shipment);
			qcAst.addAssay(qcAstAssay);
			// The expected QC range for ampicillin on the QC AST isolate is 2 to 8, given as
			// strings, and the stored MIC of that card is 2.
			ExpectedASTQCDrugResult expected = new ExpectedASTQCDrugResult();
			expected.setDrugCode("am");
			expected.setDrugName("Ampicillin");
			expected.setLowMic("2");
			expected.setHighMic("8");
			qcAst.getExpectedQCInformation().addAllExpectedResults(Collections.singletonList(expected));
			qcAstIsolate = (Long) session.save(qcAst);
			// Each pass stores one approved and one inactive isolate. n = 0 gives L-300 with card
			// ...0005 in slot 4 (APPROVED_CARD) and the inactive L-400 with the Coliform label. n
			// = 1 gives L-301 with ...0006 in slot 5 and L-401 without a label. The inactive
			// isolates have no cards.
			for (int n = 0; n < 2; n++) {
				Isolate approved = isolate("L-30" + n, false);
				approved.setState(IsolateStateEnum.APPROVED);
				approved.setCommitted(true);
				approved.setTaxon(ecoli());
				approved.addAssay(astAssay(astCardDefinition, drug, "2421234567890261231000" + (5 + n), c1));
				session.save(approved);
				Isolate inactive = isolate("L-40" + n, false);
				inactive.setActive(false);
				inactive.setTaxon(ecoli());
				if (n == 0) {
					AlternateOrganismLabel coliform = new AlternateOrganismLabel();
					coliform.setCode("COLI");
					coliform.setLabel("Coliform");
					inactive.setAlternateOrganismLabel(coliform);
				}
				session.save(inactive);
			}
			// The card ids are read only after flush has written the pending rows, so the cards
			// saved along with their isolates have their ids by then.
			session.flush();
			idCard = id.getId();
			astCard = ast.getId();
			qcIdCard = qcIdAssay.getId();
			qcAstCard = qcAstAssay.getId();

			// The isolate audit entry and the card usage are recorded before the transaction is
			// closed. Usage is recorded for each of the six cards in C-1, in the cassette's order.
			BSLookupUtil.getSessionAuditBS().addIsolateEntry(l200, "labtech", IsolateEventEnum.CARD_ADDED);
			// The card usage service is taken by bean name from the application context.
			CardUsageBS cardUsage = (CardUsageBS) BSLookupUtil.getApplicationContext().getBean("cardUsageBS");
			for (Assay assay : c1.getAssays()) {
				cardUsage.recordCardUsage(assay);
			}
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
		// Created after the transaction is closed: the inactive SRF organism srf1, on ID card
		// definition 2 (GN).
		DSLookupUtil.getSRFDS().createOrganism(new SRFOrganismInfo(null, "srf1", null, "Ward 3 strain", new CardDefinitionHandle(new IDHandle(2),
				"GN"), "seen on ward 3", false, StatusEnum.INACTIVE, 0));
		// An alarm of the LIS link and the application audit entry of a completed backup follow,
		// outside the transaction as well.
		DSLookupUtil.getAlarmDS().addAlarm(2, "LIS", "link down");
		BSLookupUtil.getSessionAuditBS().addApplicationEntry("labtech", ApplicationEventEnum.BACKUP_COMPLETED);
	}

	private static Isolate isolate(String labId, boolean qc) {
		// Starts from the StoredCards isolate: number 1, FINAL_QUALIFIED, the customer's organism,
		// still needing an organism.
		Isolate isolate = StoredCards.isolate(labId, IsolateStateEnum.FINAL_QUALIFIED);
		isolate.setQCIsolate(qc);
		// A QC isolate gets the E. coli taxon with QC organism code ATCC25922, plus expected QC
		// information for the same code, version 1.
		if (qc) {
			TaxonResult taxon = ecoli();
			taxon.setQcOrgCode("ATCC25922");
			isolate.setTaxon(taxon);
			ExpectedQCInformation expected = new ExpectedQCInformation();
			expected.setOrgCode("ATCC25922");
			expected.setVersionNumber("1");
			isolate.setExpectedQCInformation(expected);
		}
		return isolate;
	}

	/** E. coli, the organism 30 of the knowledge base. */
	private static TaxonResult ecoli() {
		TaxonResult taxon = new TaxonResult();
		// Key 30 and code eco match the commonkb.organism row that store() inserts.
		taxon.setKey(30);
		taxon.setName("Escherichia coli");
		taxon.setShortName("E.coli");
		taxon.setOrganismCode("eco");
		return taxon;
	}

	private static ASTAssay astAssay(RenASTCardDefinition definition, RenDrug drug, String barcode, Cassette cassette) {
		ASTAssay assay = new ASTAssay();
		// The shared card fields and the cassette slot are set first, then the AST definition and
		// one ampicillin result.
		card(assay, barcode, cassette);
		assay.setAstCardDefinition(definition);
		assay.getResult().setTestStatus(ASTTestAnalysisMessageEnum.AST_TEST_NONE);
		ASTAnalysisResult result = new ASTAnalysisResult();
		result.setDrug(drug);
		// An MIC of 2 with LESS_THAN and category SUSCEPTIBLE, the same on every AST card made
		// here.
		result.setMic(2f);
		result.setRelationshipOperator(RelationshipValueEnum.LESS_THAN);
		result.setCategoryCall(RenAesTherapeuticInterpretation.SUSCEPTIBLE);
		result.setDrugStatusInfo(ASTDrugAnalysisMessageEnum.AST_DRUG_NONE);
		result.setDrugStatus(DrugStatusEnum.FINAL);
		result.setSortCode(1);
		assay.getResult().getAnalysisResults().add(result);
		return assay;
	}

	private static IDAssay idAssay(RenIDCardDefinition definition, String barcode, Cassette cassette) {
		IDAssay assay = new IDAssay();
		card(assay, barcode, cassette);
		assay.setIdCardDefinition(definition);
		return assay;
	}

	/** An ejected final card read on the cassette's instrument, in the next slot of the cassette (slots counted from 0). */
	private static void card(Assay assay, String barcode, Cassette cassette) {
		assay.setInstrument(cassette.getInstrument());
		assay.setCassetteType(CassetteTypeEnum.REAL);
		assay.setBarCode(barcode);
		assay.setCardStatus(CardStatusEnum.EJECTED);
		assay.setTestStatus(TestStatusEnum.FINAL);
		assay.setDilutionType(DilutionTypeEnum.PRE_DILUTE);
		// The slot is the number of cards already in the cassette, so it is read before the card
		// is added: an empty cassette gives slot 0, and the sixth card gets slot 5.
		assay.setSlotNumber(cassette.getAssays().size());
		cassette.addAssay(assay);
	}
}
