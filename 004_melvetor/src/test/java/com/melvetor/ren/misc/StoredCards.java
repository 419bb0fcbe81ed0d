/*
 * Creates a PostgreSQL database of its own for each instance and loads the schema script from the
 * classpath. It then inserts the knowledge-base and configuration rows over plain JDBC. Once a
 * caller has a Hibernate context up on that database, store saves the isolates and their cards
 * through the domain mappings. The required order is constructor, then store, then drop. store
 * reads back by id what the constructor inserted: AST card definition 1, drug 1 and ID card
 * definition 5. The barcode constants and the static isolate and readingData helpers are public so
 * the tests can use them, and ReportData builds its isolates with the isolate helper.
 */
package com.melvetor.ren.misc;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.ast.ASTDrugAnalysisMessageEnum;
import com.melvetor.ren.common.enums.ast.ASTTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.hibernate.Session;

/**
 * A throwaway database (ren_tools_*) with the server's schema, its configuration rows and a small
 * knowledge base (AST card AST-GN67 with ampicillin, ID card GN with three wells: 1 at 428 nm with
 * its control in well 2, 3 and 5 at 660 nm); store() adds, through the Hibernate mappings, two
 * isolates of today with one AST card each: L-100 (ejected, a BCI download K.pneumoniae) and L-101
 * (eject pending), and L-102 with an ejected ID card.
 */
public class StoredCards {

	/**
	 * The barcodes double as raw file names. In sorted order ID_EJECTED comes first, then EJECTED,
	 * then EJECT_PENDING.
	 */
	public static final String EJECTED = "24212345678902612310001";

	public static final String EJECT_PENDING = "24212345678902612310002";

	public static final String ID_EJECTED = "21112345678902612310003";

	/**
	 * The name is built from the nanosecond clock in hexadecimal, so two instances in one run get
	 * different databases.
	 */
	public final String database = "ren_tools_" + Long.toHexString(System.nanoTime());

	public StoredCards() throws Exception {
		// The CREATE is sent while connected to the postgres database, since the new database does
		// not exist yet.
		execute("postgres", "create database " + database);
		// The whole schema script goes to the server in one execute call on the new database.
		try (InputStream schema = StoredCards.class.getClassLoader().getResourceAsStream("db/ren-schema.sql")) {
			execute(database, new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		}
		// These are the rows store() and the raw-file program rely on. They are drug 1 and AST
		// card definition 1 with card code 242, and ID card definition 5 with card code 211. Its
		// welldefs 51, 53 and 55 put wells 1, 3 and 5 on the card, and only well 1 has a control
		// well, well 2. The BCI download row is keyed by lab id L-100 and isolate number 1.
		execute(database, "insert into ast_drug (id, mnemo, name, formulation) values (1, 'am', 'Ampicillin', 'A1');"
				+ "insert into commonkb.mcfarland_range (id, product_class, min_value, max_value) values (1, 'GN', 0.5, 0.63);"
				+ "insert into carddef (id, cardname, card_code, card_type, mcfarland_range_id) values (1, 'AST-GN67', '242', 'AST', 1);"
				+ "insert into carddef_flex (carddef_id, ast_drug_id, card_code) values (1, 1, '242');"
				+ "insert into ren_drug (id, key, mnemo, long_name) values (1, 1, 'am', 'Ampicillin');"
				+ "insert into idkb.ren_id_carddef (id, card_code, card_name, card_type) values (5, '211', 'GN', 'ID');"
				+ "insert into idkb.ren_id_welldef (id, carddef_id, loca_well, loca_ctrl, wavelength) values"
				+ " (51, 5, 1, 2, 428), (53, 5, 3, 0, 660), (55, 5, 5, 0, 660);"
				+ "insert into idkb.ren_id_carddef_welldef values (5, 55), (5, 51), (5, 53);"
				+ "insert into bci_download_organism (creation_date_timestamp, lab_id, isolate_number, bmx_organism_code,"
				+ " organism_code, organism_name, organism_origin) values (now(), 'L-100', '1', 'kpne', 'kpne', 'K.pneumoniae', 'BCI')");
		// the product row: the core component's name without " Core"
		execute(database, "insert into version_product_component (name, component_version) values (?, '9.02')",
				VersionInfoUtilities.PROD_CORE_KEY.replace(" Core", ""));
	}

	/** Stores the two isolates (the Hibernate context must be up on this database). */
	public void store() {
		// One session and transaction covers all three isolates and is closed at the end. The
		// private store helper saves within it and opens nothing itself.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		Session session = HibernateUtil.getCurrentSession();
		RenASTCardDefinition card = session.get(RenASTCardDefinition.class, 1L);
		RenDrug drug = session.get(RenDrug.class, 1L);
		// L-100 and L-101 share the card definition and the drug, and differ only in barcode and
		// card status.
		store(card, drug, "L-100", EJECTED, CardStatusEnum.EJECTED);
		store(card, drug, "L-101", EJECT_PENDING, CardStatusEnum.EJECT_PENDING);
		Isolate isolate = isolate("L-102", IsolateStateEnum.FINAL_QUALIFIED);
		IDAssay assay = new IDAssay();
		assay.setBarCode(ID_EJECTED);
		assay.setCardStatus(CardStatusEnum.EJECTED);
		assay.setTestStatus(TestStatusEnum.FINAL);
		assay.setIdCardDefinition(session.get(RenIDCardDefinition.class, 5L));
		assay.setInoculationEpoch(60);
		// The ID card has one reading, at 960, against the same inoculation epoch of 60 as the AST
		// cards, which gives its raw file the 00015 lines.
		assay.getResult().addReading(new Reading(1, 960, "ID", readingData()));
		isolate.addAssay(assay);
		new IsolateDAImpl().save(isolate);
		HibernateUtil.closeSessionAndTransaction(container);
	}

	/** A new isolate number 1 of a lab id, of the customer's organism, which it still needs. */
	public static Isolate isolate(String labId, IsolateStateEnum state) {
		Isolate isolate = new Isolate();
		isolate.setLabId(labId);
		// The isolate number is always "1", so the isolates made here differ by lab id alone.
		isolate.setIsolateNum("1");
		isolate.setState(state);
		isolate.setOrgOrigin(OrganismSourceEnum.CUSTOMER);
		isolate.setOrganismStatus(OrganismStatusEnum.NEEDS_ORGANISM);
		return isolate;
	}

	/** A card reading: four values a well, two characters a value: 0, 1, 2, ... 63, 0, 1, ... */
	public static String readingData() {
		StringBuilder data = new StringBuilder();
		// Builds 256 two-character values, 512 characters in all. The second character runs from
		// '!' + 0 to '!' + 63 and then wraps. With four values to a well, the first value of well
		// k is 4k mod 64: 0, 4, 8, 12, 16, as the raw-file tests expect.
		for (int i = 0; i < 256; i++) {
			data.append('!').append((char) ('!' + i % 64));
		}
		return data.toString();
	}

	private static void store(RenASTCardDefinition card, RenDrug drug, String labId, String barcode, CardStatusEnum status) {
		Isolate isolate = isolate(labId, IsolateStateEnum.FINAL_QUALIFIED);
		ASTAssay assay = new ASTAssay();
		assay.setBarCode(barcode);
		assay.setCardStatus(status);
		assay.setTestStatus(TestStatusEnum.FINAL);
		assay.setAstCardDefinition(card);
		// Slot 3 shows up as 03 in the card line that the raw-file test expects.
		assay.setSlotNumber(3);
		assay.setCarouselSlot(65);
		assay.setInoculationEpoch(60);
		// Two readings, at 960 and 1860, give each AST raw file its two reading lines.
		assay.getResult().addReading(new Reading(1, 960, "AST", readingData()));
		assay.getResult().addReading(new Reading(2, 1860, "AST", readingData()));
		assay.getResult().setTestStatus(ASTTestAnalysisMessageEnum.AST_TEST_NONE);
		ASTAnalysisResult result = new ASTAnalysisResult();
		result.setDrug(drug);
		// An MIC of 2 with LESS_THAN is expected as <=2.0 in the raw file and as <= 2 in the lab
		// report.
		result.setMic(2f);
		result.setRelationshipOperator(RelationshipValueEnum.LESS_THAN);
		result.setDrugStatusInfo(ASTDrugAnalysisMessageEnum.AST_DRUG_NONE);
		result.setSortCode(1);
		result.setDrugStatus(DrugStatusEnum.FINAL);
		assay.getResult().getAnalysisResults().add(result);
		isolate.addAssay(assay);
		// The save happens inside the session that store() opened and later closes.
		new IsolateDAImpl().save(isolate);
	}

	public void drop() throws Exception {
		// The DROP connects through the postgres database, and the force option makes PostgreSQL
		// end any connections still open on the dropped one.
		execute("postgres", "drop database if exists " + database + " with (force)");
	}

	private static void execute(String database, String sql, Object... values) throws Exception {
		// Each call opens and closes its own connection to the local server as user postgres. The
		// values bind to the ? placeholders in order, with parameter indexes counted from 1.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		}
	}
}
