package com.melvetor.ren.bs.bci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.rest.BciRestASConnectorFactory;
import com.melvetor.ren.bs.bci.rest.BciRestASConnectorImpl;
import com.melvetor.ren.bs.bci.rest.BciRestConstants;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.bci.BciConfigDS;
import com.melvetor.ren.ds.bci.BciDownloadIsolateDS;
import com.melvetor.ren.ds.bci.BciDownloadMessageManager;
import com.melvetor.ren.ds.bci.BciMessageManagerDS;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.misc.StoredCards;
import com.melvetor.ren.server.ServerContext;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * Host link BCI through the server context: the connector started and stopped with the BCI
 * mode, the links of the system made those the BCI server reports, downloads of the BCI server
 * making patients and specimens, its alarms and the uploads of a link; a link the BCI server adds, set up as a
 * new link, and the results of an isolate sent to both links; an isolate changed to its downloaded organism.
 */
public class BciHostLinkTest {

	/** The download fields of a link: message type, patient id and name, specimen, isolate number. */
	private static final String DOWNLOAD_FIELDS = " insert into bci_field (direction, field_code, field_name, field_type, max_field_length, selected, supported, sequence) values"
			+ " ('DOWNLOAD', 'mt', 'messageType', 'TEXT', 3, true, true, 0),"
			+ " ('DOWNLOAD', 'pi', 'patientIdentifier', 'TEXT', 16, true, true, 1),"
			+ " ('DOWNLOAD', 'pn', 'lastName', 'TEXT', 40, true, true, 2),"
			+ " ('DOWNLOAD', 'si', 'specimen', 'TEXT', 0, true, true, 3),"
			+ " ('DOWNLOAD', 'ci', 'specimenIdentifier', 'TEXT', 20, true, true, 4),"
			+ " ('DOWNLOAD', 't1', 'isolateNumber', 'TEXT', 2, true, true, 5);";

	@Test(timeout = 60000)
	public void startsAndStopsTheConnectorWithTheLinksOfTheServer() throws Exception {
		// the BCI server stand-in, with the RS-232 link "Serial 1"; the ports of config/ren.properties made free ones, as another
		// build on the machine may hold them
		BciRestASConnectorFactory factory = BciRestASConnectorFactory.instance();
		HttpServer bciServer = HttpServer.create(new InetSocketAddress(factory.getBciServerHost(), 0), 0);
		List<String> rs232links = new CopyOnWriteArrayList<>(List.of("Serial 1;COM1;true\n"));
		AtomicBoolean internalError = new AtomicBoolean();
		Properties ports = factory.readProperties();
		ports.setProperty(BciRestASConnectorFactory.SERVER_PORT_PROPNAME, String.valueOf(bciServer.getAddress().getPort()));
		try (ServerSocket shared = new ServerSocket(0); ServerSocket link1 = new ServerSocket(0); ServerSocket link2 = new ServerSocket(0)) {
			ports.setProperty(BciRestASConnectorFactory.CONNECTION_INSTRUMENT_PORT_SHARED_PROPNAME, String.valueOf(shared.getLocalPort()));
			ports.setProperty(BciRestASConnectorFactory.CONNECTION_INSTRUMENT_PORTS_RS232_PROPNAME, link1.getLocalPort() + "," + link2.getLocalPort());
		}
		factory.init(ports);
		bciServer.createContext("/rs232links", exchange -> {
			byte[] links = String.join("", rs232links).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(internalError.get() ? 500 : 200, links.length);
			exchange.getResponseBody().write(links);
			exchange.close();
		});
		List<String> received = new CopyOnWriteArrayList<>();
		bciServer.createContext("/message", exchange -> {
			received.add(exchange.getRequestURI().getQuery() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("I_SUCCESS".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		bciServer.start();
		try (ServerContext server = new ServerContext("ren_hosts_", new String[] { "BciDownloadMessageConsumer.millisSleepTime=2000" })) {
			server.execute("update general_configuration set ext_communication_option = 'OPTION_BCI';"
					+ DOWNLOAD_FIELDS
					+ " insert into bci_configuration (bci_link_name, bci_link_type, position, character_set, download_date_format)"
					+ " values ('Serial 1', 'BCI_SERIAL', 1, 'UTF-8', 'MMddyyyy');"
					+ " insert into bci_field_configuration (bci_configuration_id, bci_direction, bci_field_id, selected)"
					+ " select c.id, 'DOWNLOAD', f.id, true from bci_configuration c, bci_field f;"
					+ " insert into bci_configuration (bci_link_name, bci_link_type, position, character_set) values ('Gone', 'BCI_SERIAL', 2, 'UTF-8');"
					+ " insert into bci_message (bci_link_name, message, direction, received_date) values ('Gone', 'mtmpr|pi1', 'UPLOAD', now())");
			BSLookupUtil.getSessionBS().coreIsReadyForConnections();

			BciMessageManagerDS bciMessageManagerDS = DSLookupUtil.getBciMessageManagerDS();
			bciMessageManagerDS.startBciMode();
			// the links are those of the BCI server: "Gone" is deleted, its message sent or deleted with it
			waitFor(() -> "".equals(server.rows("select id from bci_message"))
					&& "Serial 1 BCI_SERIAL|".equals(server.rows("select bci_link_name || ' ' || bci_link_type from bci_configuration")));
			// the session of the system with the BCI server, opened by the connector started with the mode
			BciRestASConnectorImpl connector = factory.getBciRestSharedASConnector(BciRestConstants.INSTRUMENT_ID_SHARED_FTP_DISABLED);
			assertTrue(connector.isSessionOpened());
			assertEquals("6|", server.rows("select count(*) from bci_field_configuration"));

			// the BCI server calls the link's endpoint, once the link listens, with two downloads and a faulty one (no patient id)
			waitFor(() -> factory.getInstrumentPortsRs232PoolInUseValues().size() == 1); // the port of "Gone" given back
			int linkPort = factory.getInstrumentPortsRs232PoolInUseValues().iterator().next();
			for (String download : new String[] { "mtmpr|pi12345|pnSMITH|si|ci00017|t11", "mtmpr|pi67890|pnJONES|si|ci00018|t11",
					"mtmpr|pnNOBODY|si|ci00019" }) {
				waitFor(() -> "I_SUCCESS".equals(post(factory.getInstrumentHost(), linkPort, "/message?source=Serial%201", download)));
			}
			waitFor(() -> "12345 SMITH 17|67890 JONES 18|".equals(server.rows("select p.patientid || ' ' || p.last_name || ' ' || s.lab_id"
					+ " from patient p join specimen s on s.patient_id = p.id order by s.lab_id"))
					&& !server.rows("select id from alarm where source = 'BCI_SERIAL'").isEmpty());
			assertTrue(server.rows("select default_text from alarm"), server.rows("select default_text from alarm").startsWith("MISSING_REQUIRED_FIELD: pi"));
			// an alarm of the BCI server becomes an alarm of the system
			post(factory.getInstrumentHost(), factory.getInstrumentPortShared(), "/alarm", "true;false;2026-01-31T10:15:30Z;LIS connection restarted");
			assertEquals("LIS connection restarted 1|", server.rows("select default_text || ' ' || severity from alarm where source = 'BCI'"));
			// an upload message of the link's queue reaches the BCI server
			server.execute("insert into bci_message (bci_link_name, message, direction, received_date) values ('Serial 1', 'mtrsl|pi12345|ci17', 'UPLOAD', now())");
			waitFor(() -> received.contains("link=Serial 1 mtrsl|pi12345|ci17"));

			// "Send to LIS" of an approved isolate through "Serial 1" (its upload fields and parameters set), and through
			// the link the BCI server adds: a new link has the message settings of a new link, its character set changed
			StringBuilder uploadFields = new StringBuilder();
			for (BciFieldEnum field : BciFieldEnum.values()) {
				String code = field.getFieldCode();
				String type = code.matches("mt|zz") ? "INDICATOR" : code.matches("ra|ts|ta|si|ba") ? "SEPARATOR"
						: field.name().matches(".*_(DATE|TIME)") ? field.name().replaceAll(".*_", "") : "TEXT";
				uploadFields.append(code.matches("[a-z0-9]{2}") ? ", ('UPLOAD', '" + code + "', '" + type + "', " + field.getMaxSerialLength() + ", true, true)" : "");
			}
			server.execute("insert into bci_field (direction, field_code, field_type, max_field_length, selected, supported) values" + uploadFields.substring(1) + ";"
					+ " insert into bci_field_configuration (bci_configuration_id, bci_direction, bci_field_id, selected)"
					+ " select c.id, 'UPLOAD', f.id, true from bci_configuration c, bci_field f where f.direction = 'UPLOAD';"
					+ " update bci_configuration set bci_upload_enabled = true, field_length = 'FIXED', case_of_data = 'UPPER', upload_date_format = 'MMddyyyy';"
					+ " insert into commonkb.mcfarland_range (id, product_class, min_value, max_value) values (50, 'GN', 0.5, 0.63);"
					+ " insert into carddef (id, cardname, card_code, card_type, mcfarland_range_id) values (9, 'AST-N1', '242', 'AST', 50);"
					+ " insert into instrument_type (id, type) values (50, 'VITEK2');"
					+ " insert into instrument (id, serial_number, name, instrument_type_id) values (50, '00001234', 'lab 1', 50);"
					+ " insert into taxon_result (id, key, name, organismcode) values (11, 30, 'Escherichia coli', 'eco');"
					+ " insert into isolate_id_result (id, taxon_result_id) values (1, 11);"
					+ " insert into isolate (id, version, labid, isolate_number, state, organism_status, id_isolate_result_id, active, committed, bci_id,"
					+ " creation_date_timestamp, creation_date_timezone) values (1, 0, 'L-100', '1', 'APPROVED', 'SINGLE', 1, true, true, 0, now(), 'UTC');"
					+ " insert into assay_ast_result (id) values (1); insert into assay (id, discriminator, bar_code, test_status, ast_assay_isolate_id,"
					+ " isolate_id, ast_assay_result_id, instrument_id, ast_card_definition_id) values (1, 'ast', '24212345678903012310001', 'Final', 1, 1, 1, 50, 9);"
					+ " do $$ declare c record; begin for c in select table_name t, column_name n, data_type d from information_schema.columns"
					+ " where table_name in ('isolate', 'assay', 'assay_ast_result', 'isolate_id_result', 'instrument')"
					+ " and data_type in ('boolean', 'integer', 'bigint', 'real') and column_name not like '%\\_id' loop execute format("
					+ "'update %I set %I = %s where %I is null', c.t, c.n, case when c.d = 'boolean' then 'false' else '0' end, c.n); end loop; end $$;");
			rs232links.add("Serial 2;COM2;true\n");
			post(factory.getInstrumentHost(), factory.getInstrumentPortShared(), "/configuration", "");
			waitFor(() -> server.rows("select bci_link_name from bci_configuration").contains("Serial 2"));
			assertEquals("UTF-8 VARIABLE UPPER MMddyyyy MMddyyyy|", server.rows("select character_set || ' ' || field_length || ' ' || case_of_data"
					+ " || ' ' || upload_date_format || ' ' || download_date_format from bci_configuration where bci_link_name = 'Serial 2'"));
			BciConfigDS bciConfigDS = DSLookupUtil.getBciConfigDS();
			bciConfigDS.setAnalysisSystemName("VITEK2"); // the name of a new install is empty
			bciConfigDS.setCharacterSet(bciConfigDS.getBciLinkSummaryByLinkName("Serial 2"), CharacterSetEnum.ISO_8859_1);
			assertEquals("ISO-8859-1 ANALYSIS_SYSTEM_NAME changed on BCI link Global BCI Change|ISO-8859-1 CHARACTER_SET changed on BCI link Serial 2|",
					server.rows("select c.character_set || ' ' || a.comment from bci_configuration c, audit_session_entry a"
							+ " where c.bci_link_name = 'Serial 2' and a.application_event_type = 'BCI_CONFIG_CHANGED' order by a.id"));
			server.execute("update bci_configuration set bci_upload_enabled = true");
			DSLookupUtil.getIsolateDS().sendDataToLIS(new IsolateChildIDHandle(1, 1, 0));
			waitFor(() -> received.stream().filter(m -> m.matches("link=Serial [12] MTRSL\\|.*\\|CIL-100\\|.*O1ECO\\|.*\\|ZZ\\|")).count() == 2);
			// an internal error of the BCI server while it lists its links leaves the links of the system as they are
			internalError.set(true);
			post(factory.getInstrumentHost(), factory.getInstrumentPortShared(), "/configuration", "");
			assertEquals("Serial 1|Serial 2|", server.rows("select bci_link_name from bci_configuration order by bci_link_name"));
			assertEquals(2, factory.getInstrumentPortsRs232PoolInUseValues().size());

			// the stop releases the admin, queue and download tasks (the session with the server stays, as the code leaves it)
			bciMessageManagerDS.stopBciMode();
		} finally {
			bciServer.stop(0);
		}
	}

	@Test(timeout = 60000)
	public void readsAndDeletesDownloadsAndSendsTheKnowledgeBaseToObserva() throws Exception {
		try (ServerContext server = new ServerContext("ren_hosts_", new String[0])) {
			// the rows of two downloads of a sample (organism eco, offline test ESBL positive) as the link stores them, an AST
			// card whose offline test ESBL may be "+", and the link "Serial 1" sending to OBSERVA with its host codes
			server.execute("insert into bci_download_organism (lab_id, isolate_number, bmx_organism_code, organism_code, organism_origin,"
					+ " creation_date_timestamp, creation_date_timezone) values ('17', '1', 'eco', 'ECO', 'BCI', now(), 'UTC'), ('17', '1', 'kpn', 'KPN', 'BCI', now(), 'UTC');"
					+ " insert into bci_download_offline_test (lab_id, isolate_number, offline_test_bmx_code, offline_test_result_bmx_code,"
					+ " creation_date_timestamp, creation_date_timezone) values ('17', '1', 'ESBL', 'Pos', now(), 'UTC');"
					+ " insert into commonkb.organism (id, mnemo, name) values (100, 'eco', 'Escherichia coli');"
					+ " insert into commonkb.mcfarland_range (id, product_class) values (50, 'GN');"
					+ " insert into carddef (id, cardname, card_code, card_type, mcfarland_range_id) values (9, 'AST-N1', '242', 'AST', 50);"
					+ " insert into offlinetest (id, code, name) values (5, 'ESBL', 'ESBL test'); insert into carddef_offlinetest values (9, 5);"
					+ " insert into offlinetest_result values (5, 0, '+');"
					+ " insert into bci_configuration (bci_link_name, bci_link_type, position, sending_to_observa) values ('Serial 1', 'BCI_SERIAL', 1, true);"
					+ " insert into bci_translation (bmx_code, entity_type, name) values ('eco', 'ORGANISM', 'Escherichia coli');"
					+ " insert into bci_translation_configuration (bci_configuration_id, bci_translation_id, host_code) select c.id, t.id, 'ECO' from bci_configuration c, bci_translation t;"
					+ " insert into commonkb.drug_family (id, name, root_family_id) values (1, 'Beta-lactams', null), (2, 'Penicillins', 1);"
					+ " insert into commonkb.drug (id, mnemo, name, drug_family_id) values (7, 'am', 'Ampicillin', 1), (8, 'tzp', 'Piperacillin', 2);"
					+ " insert into bci_antibiotic_translation (bmx_code, drug_mnemo, name) values ('am', 'am', 'Ampicillin'), ('tzp', 'tzp', 'Piperacillin');"
					+ " insert into bci_antibiotic_translation_configuration (bci_configuration_id, bci_antibiotic_translation_id, host_code)"
					+ " select c.id, t.id, upper(t.bmx_code) from bci_configuration c, bci_antibiotic_translation t;"
					+ " insert into coded_comment (code, comment) values ('C1', 'Confirm')");
			BciDownloadIsolateDS downloads = (BciDownloadIsolateDS) DSLookupUtil.getContext().getBean("bciDownloadIsolateDS");
			String barcode = "24212345678903012310001";
			assertEquals("ESBL +", downloads.getValidBciOfflineTestResult("17", "1", barcode, new Date()).getTestCode() + " "
					+ downloads.getValidBciOfflineTestResult("17", "1", barcode, new Date()).getTestValue());
			// the request of a stored organism names it: kpn deleted, eco the one valid organism left
			downloads.deleteBciDownloadOrganismByIsolate(List.of(new DownloadOrganismRequest(downloads.getBciDownloadOrganismsByIsolate("17", "1").get(1))));
			assertEquals("eco|", server.rows("select bmx_organism_code from bci_download_organism"));
			assertEquals("eco", downloads.getValidBciOrganism("17", "1", "", new Date()).getOrgCode());
			server.execute("update bci_download_offline_test set offline_test_result_bmx_code = 'Neg'");
			assertNull(downloads.getValidBciOfflineTestResult("17", "1", barcode, new Date()));

			DSLookupUtil.getBciConfigDS().syncWithObserva();
			assertEquals("mtabx|afBeta-lactams|a1AM|a2Ampicillin|a1TZP|a2Piperacillin|zz|mtorg|o1ECO|o2Escherichia coli|zz|mtCOD|ncC1|ndConfirm|zz|SEND_TO_OBSERVA|",
					server.rows("select message from bci_message where bci_link_name = 'Serial 1' order by id")
							+ server.rows("select application_event_type from audit_session_entry"));

			// an isolate of the sample changed to its downloaded organism takes the download's host code, audited
			HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
			Isolate stored = StoredCards.isolate("17", IsolateStateEnum.PRELIMINARY);
			ASTAssay card = new ASTAssay();
			card.setBarCode(barcode);
			card.setTestStatus(TestStatusEnum.FINAL);
			card.setAstCardDefinition(HibernateUtil.getCurrentSession().get(RenASTCardDefinition.class, 9L));
			stored.addAssay(card);
			long isolate = new IsolateDAImpl().save(stored).getId();
			HibernateUtil.closeSessionAndTransaction(container);
			int version = Integer.parseInt(server.rows("select version from isolate").replace("|", ""));
			DSLookupUtil.getIsolateDS().setOrganism(new IsolateChildIDHandle(isolate, isolate, version), new KBHandle(100), OrganismSourceEnum.BCI, "downloaded", null, null);
			assertEquals("BCI ECO|ISOLATE_ORGANISM_ORIGIN_UPDATED BCI|ISOLATE_ORGANISM_UPDATED Escherichia coli|", server.rows("select organism_origin || ' '"
					+ " || bci_organism_host_code from isolate") + server.rows("select isolate_event_type || ' ' || new_value from audit_session_entry where isolate_event_type like 'ISOLATE_ORGANISM%' order by id"));
		}
	}

	@Test(timeout = 60000)
	public void aDownloadWithoutFirstNameKeepsTheStoredNameOfThePatient() throws Exception {
		try (ServerContext server = new ServerContext("ren_hosts_", new String[] { "BciDownloadMessageConsumer.millisSleepTime=500" })) {
			// the link "Serial 1" updates the demographics of a patient it downloads again
			server.execute("update general_configuration set ext_communication_option = 'OPTION_BCI';"
					+ DOWNLOAD_FIELDS
					+ " insert into bci_configuration (bci_link_name, bci_link_type, position, character_set, download_date_format, update_duplicate_demographics)"
					+ " values ('Serial 1', 'BCI_SERIAL', 1, 'UTF-8', 'MMddyyyy', true);"
					+ " insert into bci_field_configuration (bci_configuration_id, bci_direction, bci_field_id, selected)"
					+ " select c.id, 'DOWNLOAD', f.id, true from bci_configuration c, bci_field f");
			BSLookupUtil.getSessionBS().coreIsReadyForConnections();
			BciDownloadMessageManager consumer = (BciDownloadMessageManager) DSLookupUtil.getContext().getBean("bciDownloadMessageManager");
			consumer.startMessageConsumer();
			String download = "insert into bci_message (bci_link_name, message, direction, received_date) values ('Serial 1', 'mtmpr|pi12345|pnSMITH|si|ci00017|t11', 'DOWNLOAD', now())";
			server.execute(download);
			waitFor(() -> "12345 SMITH|".equals(server.rows("select patientid || ' ' || last_name from patient")));
			server.execute("update patient set first_name = 'JOHN'");
			// the same download again, without a first name: the stored first name stays
			server.execute(download);
			waitFor(() -> "".equals(server.rows("select id from bci_message")));
			assertEquals("JOHN SMITH|", server.rows("select first_name || ' ' || last_name from patient"));
			consumer.stopMessageConsumer();
		}
	}

	/** What the endpoint answers to a POST of the text; the failure when none listens. */
	private static String post(String host, int port, String path, String text) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port, path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			return e.toString();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		while (!condition.call()) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}
}
