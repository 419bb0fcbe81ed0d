/*
 * Starts a ServerContext for each test, drives the HL7 host link through Spring beans and
 * DSLookupUtil, and checks the outcome in the database with rows queries. Encoding tables go from
 * CSV files built by write into the hls tables and back out to files. Queries and isolate results
 * are read from a ServerSocket that plays the host's upload port. Orders are written to the
 * download port by order, and their acknowledgements are read back. Contexts and sockets are
 * closed by try-with-resources, and context may run only once per test because it creates a fixed
 * file name in the temporary folder.
 */
package com.melvetor.ren.bs.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.demographics.CollectionTime;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.hls.HlsConfigDS;
import com.melvetor.ren.ds.extcomm.ExternalCommunicationsStrategy;
import com.melvetor.ren.ds.hls.HlsUploadMessageManagerDS;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.server.ServerContext;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * HL7 through the server context: encoding tables imported and exported as CSV, results and
 * queries sent to the host's port, host codes resolved, requests of the host consumed.
 */
public class HostLinkHl7Test {

	/**
	 * Holds the version file and the CSV files; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The timeout ends a test whose socket read or order loop would otherwise wait forever.
	 */
	@Test(timeout = 60000)
	public void importsAndExportsAnEncodingTableAsCsv() throws Exception {
		try (ServerContext server = context()) {
			HlsConfigDS hlsConfigDS = (HlsConfigDS) server.context.getBean("hlsConfigDS");
			HlsConfigBSHelper helper = (HlsConfigBSHelper) server.context.getBean("hlsConfigBSHelper");
			// getHlsVersionInfo runs inside a transaction, and the callback cannot throw a checked
			// exception, so a failure is rethrown unchecked and fails the test; the version goes
			// into the third line of each CSV, behind an R.
			String version = new TransactionTemplate(server.context.getBean(PlatformTransactionManager.class)).execute(status -> {
				try {
					return helper.getHlsVersionInfo();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// The layout built by write is classification, type, R plus version, root:XY, the
			// header, then one line per row; here there are two test request codes, UC for ID and
			// BC for AST.
			File csv = write("TEST_REQUEST", "LABTESTS", version, "EXTERNAL_NAME,EXTERNAL_CODE,ID_AST,DEFAULT",
					"Urine culture,UC,ID,true", "Blood culture,BC,AST,false");

			hlsConfigDS.importAllEncoding(csv.getPath(), HLSConfigTypeClassifierEnum.TEST_REQUEST);
			// rows puts a '|' after every result row, so the two imported rows in id order give UC
			// Urine culture ID|BC Blood culture AST|.
			assertEquals("UC Urine culture ID|BC Blood culture AST|", server.rows("select e.scheme_code || ' ' || e.scheme_name || ' ' || e.test_type_classification from hls_test_request_type_encoding e"
							+ " join hls_encoding_type t on t.id = e.encoding_type_id where t.type = 'LABTESTS' order by e.id"));

			File file = new File(folder.getRoot(), "LABTESTS.csv");
			String id = server.rows("select id from hls_encoding_type where type = 'LABTESTS'");
			// The single id comes back as, for example, 7|, and dropping the last character leaves
			// 7 for Long.valueOf.
			hlsConfigDS.exportEncoding(file, Long.valueOf(id.substring(0, id.length() - 1)));
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			// Export quotes every value and keeps the import layout, so the first data row is at
			// index 5, after four heading lines and the column header.
			assertEquals("\"TEST_REQUEST\"", lines.get(0));
			assertEquals("\"LABTESTS\"", lines.get(1));
			assertTrue(lines.toString(), lines.get(5).startsWith("\"Urine culture\",\"UC\",\"ID\""));
			// every table, each into its own file of the folder
			File all = folder.newFolder("all");
			// Each table goes to a file named classification-type-Export.csv, hence
			// TEST_REQUEST-LABTESTS-Export.csv.
			hlsConfigDS.exportAllEncodings(all.getPath());
			assertTrue(Arrays.toString(all.list()), new File(all, "TEST_REQUEST-LABTESTS-Export.csv").isFile());

			// a file of another classification, or a duplicate host code, is refused and nothing is stored
			File antibiotics = write("ANTIBIOTIC", "DRUGS", version, "BMX_DRUG_NAME,EXTERNAL_DRUG_NAME,BMX_DRUG_CODE,EXTERNAL_DRUG_CODE");
			// UC and uc differ only in case, and the import is expected to treat them as the same
			// host code.
			File duplicate = write("TEST_REQUEST", "TWICE", version, "EXTERNAL_NAME,EXTERNAL_CODE,ID_AST,DEFAULT",
					"Urine culture,UC,ID,true", "Urine again,uc,ID,false");
			for (File refused : new File[] { antibiotics, duplicate }) {
				try {
					hlsConfigDS.importAllEncoding(refused.getPath(), HLSConfigTypeClassifierEnum.TEST_REQUEST);
					// Reached only when the import returned without throwing, which fails the test
					// with the file's name.
					fail(refused.getName());
				} catch (UpdateDSException expected) {
					// refused
				}
			}
			// Neither DRUGS nor TWICE was stored, so LABTESTS is the only type left beside
			// DEFAULT.
			assertEquals("LABTESTS|", server.rows("select type from hls_encoding_type where classification = 'TEST_REQUEST' and type <> 'DEFAULT' order by id"));
		}
	}

	@Test(timeout = 60000)
	public void sendsAQueryToTheHostPortAndRaisesAnAlarmWhenNoneListens() throws Exception {
		// Port 0 lets the system pick a free port, with a backlog of 1 and bound to localhost;
		// that port becomes the host port the server sends to.
		try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
				ServerContext server = context("REN.hls.to.lis.message.port=" + host.getLocalPort())) {
			// HL7 and messaging version V4 are switched on in the configuration row before the
			// first message is sent.
			server.execute("update general_configuration set ext_communication_option = 'OPTION_HL7', hls_messaging_version = 'V4'");
			HlsUploadMessageManagerDS upload = DSLookupUtil.getHlsUploadMessageManagerDS();
			upload.queryBySpecimenId("00017");
			String message;
			// readAllBytes returns only when the server closes its end, so the test relies on the
			// server closing the connection after each message.
			try (Socket peer = host.accept(); InputStream in = peer.getInputStream()) {
				message = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(message, message.contains("00017") && message.contains("WOS"));
			// An empty string means no alarm was raised after a delivered message.
			assertEquals("", server.rows("select id from alarm"));

			// With the listener closed, the next query's connection is refused, and that must
			// leave exactly one alarm row.
			host.close();
			upload.queryBySpecimenId("00018");
			assertEquals(1, server.rows("select id from alarm").split("\\|").length);
		}
	}

	@Test(timeout = 60000)
	public void sendsTheResultsOfAStoredIsolateAndTakesTheOrdersOfTheHost() throws Exception {
		// A free port is taken and released again, so the server can bind it as the port where the
		// host's orders arrive.
		int downloadPort;
		try (ServerSocket free = new ServerSocket(0)) {
			downloadPort = free.getLocalPort();
		}
		try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
				ServerContext server = context("REN.hls.to.lis.message.port=" + host.getLocalPort(), "REN.hls.from.lis.message.port=" + downloadPort)) {
			// Card definition 1 is what storeIsolate attaches to the ID test, and UC is the only
			// test code the host may order.
			server.execute("update general_configuration set ext_communication_option = 'OPTION_HL7', hls_messaging_version = 'V4', enable_demographics = true;"
					+ " insert into commonkb.mcfarland_range (id, product_class, min_value, max_value) values (1, 'GN', 0.5, 0.63);"
					+ " insert into idkb.ren_id_carddef (id, card_code, card_name, card_type, mcfarland_range_id) values (1, '21341', 'GN', 'ID', 1);"
					+ " insert into hls_encoding_type (id, classification, short_type_name, status, type) values (1, 'TEST_REQUEST', 'LIS', 'ACTIVE', 'LABTESTS');"
					+ " insert into hls_test_request_type_encoding (encoding_type_id, scheme_code, scheme_name, test_type_classification)"
					+ " values (1, 'UC', 'Urine culture', 'ID')");
			// Stored in its own session, so the transaction below loads it again by id.
			long isolateId = storeIsolate();

			// the ID results of the stored isolate go to the host's port
			TransactionTemplate tx = new TransactionTemplate(server.context.getBean(PlatformTransactionManager.class));
			// sendIsolateResults needs a current session, hence the transaction template; it must
			// return true.
			assertTrue(tx.execute(status -> DSLookupUtil.getHlsUploadMessageManagerDS().sendIsolateResults(
					(Isolate) HibernateUtil.getCurrentSession().get(Isolate.class, isolateId))));
			String results;
			try (Socket peer = host.accept(); InputStream in = peer.getInputStream()) {
				results = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// Patient id P-30 can reach the message only through the specimen of lab id 30 that
			// storeIsolate links to the isolate.
			assertTrue(results, results.contains("fmlait_any_fmlait_IdentResult") && results.contains("<laboratoryAssignedPatientId>P-30<"));

			// an order of the host is taken (acknowledged OK); one of an unknown test is refused (UA) with an alarm
			((ExternalCommunicationsStrategy) DSLookupUtil.getHlsMessageManagerDS()).startCommunications(null);
			String accepted = order(downloadPort, "UC", "ORD-40", "40");
			assertTrue(accepted, accepted.contains("<actionCode><code>OK</code>"));
			// XX has no encoding row, so this order is answered with UA.
			assertTrue(order(downloadPort, "XX", "ORD-41", "41").contains("<actionCode><code>UA</code>"));
			// Only the accepted order produced a test_request row, and that row is tied to the UC
			// encoding.
			assertEquals("40 ORD-40 UC|", server.rows("select r.labid || ' ' || r.placer_order_number || ' ' || e.scheme_code from test_request r"
					+ " join hls_test_request_type_encoding e on e.id = r.test_request_type_encoding_id"));
			// The patient GREY named in the order is created together with a specimen of lab id
			// 40.
			assertEquals("GREY 40|", server.rows("select p.last_name || ' ' || s.lab_id from patient p join specimen s on s.patient_id = p.id where s.lab_id = '40'"));
			// The alarm text names the refused code and the order number.
			assertEquals("INVALID_TEST_REQUEST_TYPE: XX, ORD-41|", server.rows("select default_text from alarm where source = 'HL7'"));
		}
	}

	/** An approved isolate of lab id 30 with its ID test, specimen and patient. */
	private static long storeIsolate() {
		// Opens its own session and transaction; the rows must be stored by
		// closeSessionAndTransaction for the later transaction to find them.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		Session session = HibernateUtil.getCurrentSession();
		// Saved first because the ID test refers to it.
		Instrument instrument = new Instrument("VITEK 2 - A", "00001234", true, "127.0.0.1");
		session.save(instrument);
		Isolate isolate = new Isolate();
		isolate.setLabId("30");
		isolate.setIsolateNum("1");
		isolate.setState(IsolateStateEnum.APPROVED);
		isolate.setCommitted(true);
		isolate.setActive(true);
		isolate.setOrgOrigin(OrganismSourceEnum.ID);
		TaxonResult taxon = new TaxonResult();
		taxon.setOrganismCode("ECOLI");
		isolate.setTaxon(taxon);
		IDAssay test = new IDAssay();
		test.setBarCode("21341000000012712310030");
		test.setInstrument(instrument);
		test.setTestStatus(TestStatusEnum.FINAL);
		test.getResult().setConfidenceLevel(IDConfidenceMessagesEnum.ID_EXCELLENT);
		// Row 1 is inserted by the calling test beforehand; without that row, session.get returns
		// null.
		test.setIdCardDefinition(session.get(RenIDCardDefinition.class, 1L));
		isolate.addAssay(test);
		session.save(isolate);
		Patient patient = new Patient();
		patient.setPatientId("P-30");
		patient.setLastName("WHITE");
		session.save(patient);
		Specimen specimen = new Specimen();
		specimen.setLabId("30");
		specimen.setPatient(patient);
		specimen.setCollectionDate(new Date());
		specimen.setCollectionTime(new CollectionTime(8, 30));
		// Specimen and isolate are linked in both directions before the specimen is saved.
		specimen.addIsolate(isolate);
		isolate.setSpecimen(specimen);
		session.save(specimen);
		HibernateUtil.closeSessionAndTransaction(container);
		// The id was assigned when the isolate was saved, so it can still be read after the
		// session is closed.
		return isolate.getId();
	}

	/** The acknowledgement of a new order the host sends to the download port. */
	private static String order(int port, String test, String orderNumber, String labId) throws Exception {
		// An XML request in the v4 namespace with action code NW: for labId 40 the patient id is
		// P-40 and the specimen id is 40, the test code is the given one, and the order number
		// travels as the uuid.
		String request = "<ns2:fmlait_any_any_Request xmlns:ns2=\"urn:fmlait:message:v4\"><patient><laboratoryAssignedPatientId>P-" + labId
				+ "</laboratoryAssignedPatientId><lastName>GREY</lastName><firstName>Bob</firstName></patient><specimen><specimenID>" + labId
				+ "</specimenID><isolateNumber>1</isolateNumber></specimen><testOrder><actionCode><code>NW</code></actionCode><universalTestID><test><code>"
				+ test + "</code><name>Urine culture</name><uri>LIS</uri></test><testOrderToken><uuid>" + orderNumber
				+ "</uuid></testOrderToken></universalTestID><requestOrderedDateTime>20261214090000</requestOrderedDateTime></testOrder></ns2:fmlait_any_any_Request>\n";
		// the port is closed and opened again after each message: a host resends on a refused or reset connection or a closed stream
		while (true) {
			try (Socket socket = new Socket("localhost", port)) {
				socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
				// readAllBytes waits until the server closes the connection; an empty answer means
				// it closed without replying, and the request is sent again.
				String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				if (!answer.isEmpty()) {
					return answer;
				}
			} catch (SocketException beingReopened) {
				// resent below
			}
			// A 100 ms pause before resending; the loop ends only with an answer or the test's
			// timeout.
			Thread.sleep(100);
		}
	}

	/** The server context, with the version file and product version the CSV headers carry. */
	private ServerContext context(String... settings) throws Exception {
		// newFile with a fixed name throws when the file already exists, which is why context can
		// run only once per test.
		File versions = folder.newFile("versions.txt");
		Files.write(versions.toPath(), "Core;9.03.4;2024-05-01;core.jar;00\n".getBytes(StandardCharsets.UTF_8));
		String[] all = new String[settings.length + 1];
		// The version file setting goes first, followed by the caller's settings.
		all[0] = "REN.VersionVerification.versionFile=" + versions;
		System.arraycopy(settings, 0, all, 1, settings.length);
		ServerContext server = new ServerContext("ren_hosts_", all);
		server.execute("insert into version_product_component (name, component_version) values ('VITEK 2 Systems', '9.03.5')");
		return server;
	}

	private File write(String classification, String type, String version, String header, String... values) throws Exception {
		// For example, classification TEST_REQUEST, type LABTESTS and version 9.1 give the lines
		// TEST_REQUEST, LABTESTS, R9.1, root:XY, the header, then each row, each ending in a
		// newline.
		StringBuilder text = new StringBuilder(classification + "\n" + type + "\nR" + version + "\nroot:XY\n" + header + "\n");
		for (String value : values) {
			text.append(value).append('\n');
		}
		// Each call creates a new, uniquely named file, so write can run any number of times in a
		// test.
		File file = folder.newFile();
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
