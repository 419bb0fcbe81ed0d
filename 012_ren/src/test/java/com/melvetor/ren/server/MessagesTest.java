/*
 * Runs instrument messages and FMLA-IT queue messages through the core server's Spring context,
 * against a PostgreSQL database that each run creates under a fresh name. buildContext names that
 * database in RENProperties and creates it. It then seeds one VITEK2 instrument with serial
 * 00001234 and sets the FMLA-IT V4 link. Last, it builds the context and hands it to the static BS
 * and DS lookups that the tests call through. Each test sends a message through InstrumentRemoteDS
 * or the queue manager, then checks the result in the DeviceCommStandIn bean, through Hibernate,
 * or with plain SQL. All tests share one database and its seeded instrument, so rows left by one
 * test stay visible to the others until dropDatabase removes everything.
 */
package com.melvetor.ren.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.fmlait.connectivity.api.FMLAMessage;
import com.melvetor.fmlait.connectivity.api.j2se.FMLAConnector;
import com.melvetor.fmlait.connectivity.api.j2se.MessagePublisher;
import com.melvetor.fmlait.connectivity.message.v1.info.AlarmLevelXT;
import com.melvetor.fmlait.connectivity.message.v3.info.InfoAlarmItemXT;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyInfoDataXT;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.fmlait.FmlaItConnectionManager;
import com.melvetor.ren.bs.fmlait.marshaller.FmlaMarshallerFactory;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.value.instrument.SPNBoardEnum;
import com.melvetor.ren.common.value.instrument.message.AuthSetModeMessage;
import com.melvetor.ren.common.value.instrument.message.CardInfoMessage;
import com.melvetor.ren.common.value.instrument.message.FillerEventMessage;
import com.melvetor.ren.common.value.instrument.message.InstInfoMessage;
import com.melvetor.ren.common.value.instrument.message.LangChangeMessage;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.common.value.instrument.message.TimeRequestMessage;
import com.melvetor.ren.common.value.instrument.message.TimeResponseMessage;
import com.melvetor.ren.common.value.instrument.message.UnknownMessage;
import com.melvetor.ren.common.value.qc.LotDataFactory;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.devicecomm.DeviceCommStandIn;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.fmlait.FmlaItDownloadMessageConsumer;
import com.melvetor.ren.ds.fmlait.FmlaItMessageManagerDSImpl;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.primitives.RENProperties;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * Instrument messages and FMLA-IT middleware messages in the Spring context of the core server (its
 * files but the HTTP server), on a database made for the test.
 */
public class MessagesTest {

	/**
	 * Long.toHexString gives only lowercase hex digits, so the name is safe to splice unquoted
	 * into the JDBC URL and the DROP statement, and each run gets a database of its own.
	 */
	private static final String DATABASE = "ren_instr_" + Long.toHexString(System.nanoTime());

	/**
	 * The copy is taken when the class loads, before buildContext runs, so dropDatabase can undo
	 * any system property changed while this class runs.
	 */
	private static final Properties SYSTEM_PROPERTIES = (Properties) System.getProperties().clone();

	/**
	 * Built once in buildContext and closed in dropDatabase; it stays null if buildContext fails
	 * before the context is created, which is why dropDatabase checks it.
	 */
	private static GenericApplicationContext context;

	@BeforeClass
	public static void buildContext() throws Exception {
		// The database name is loaded before CoreServer.createDatabase, and the seeding below
		// connects to DATABASE and expects its tables to exist already.
		RENProperties.load(new String[] { "REN.db.name=" + DATABASE });
		CoreServer.createDatabase();
		// an instrument known from its earlier messages
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "")) {
			// The CTE inserts the VITEK2 type and feeds its returned id into the instrument row,
			// so both rows go in with one statement without knowing the generated id. The row
			// starts as 'old name', with an empty address and comm disabled, which the
			// time-request test expects to see replaced.
			connection.createStatement().execute("with t as (insert into instrument_type (type, cassette_size, max_carousel_temperature,"
					+ " min_carousel_temperature, waste_container_size) values ('VITEK2', 60, 38, 33, 100) returning id)"
					+ " insert into instrument (serial_number, name, address, comm_enabled, deleted, valid, cardmap_capacity, cardmap_usage,"
					+ " carousel_size, diluent, straws, last_update_epoch, instrument_type_id)"
					+ " select '00001234', 'old name', '', false, false, true, 0, 0, 60, 0, 0, 0, id from t");
			// the external link configured: FMLA-IT, messages V4
			connection.createStatement().execute("update general_configuration set ext_communication_option = 'OPTION_MYLA',"
					+ " fmla_it_messaging_version = 'V4'");
		}
		// The context is built by hand so the file ending in httpServerConfig.xml can be skipped;
		// all other files in CoreServer.SPRING_CONFIG_FILES are loaded in their listed order.
		context = new GenericApplicationContext();
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
		for (String file : CoreServer.SPRING_CONFIG_FILES) {
			if (!file.endsWith("httpServerConfig.xml")) {
				reader.loadBeanDefinitions(new ClassPathResource(file));
			}
		}
		// refresh creates the beans only once every definition is loaded, and the lookups below
		// are set only after that, so they never hand out a context that isn't ready.
		context.refresh();
		BSLookupUtil.setApplicationContext(context);
		DSLookupUtil.setContext(context);
		((SessionBS) context.getBean("sessionBS")).coreIsReadyForConnections();
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		// The static lookups are cleared before the context closes, so nothing reached through
		// them afterwards gets beans from a closed context.
		DSLookupUtil.setContext(null);
		BSLookupUtil.setApplicationContext(null);
		if (context != null) {
			context.close();
		}
		System.setProperties(SYSTEM_PROPERTIES);
		// The connection goes to the postgres database because PostgreSQL won't drop the database
		// a session is connected to. WITH (FORCE) ends sessions still open on DATABASE, and IF
		// EXISTS covers a setup that failed before the database was created.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "")) {
			connection.createStatement().execute("drop database if exists " + DATABASE + " with (force)");
		}
	}

	/**
	 * A time request from the seeded serial must get exactly one TimeResponseMessage echoing epoch
	 * 1234. It must also update the stored instrument: source name to name, sender address to
	 * address, and comm enabled.
	 */
	@Test
	public void timeRequestOfAKnownInstrumentIsAnswered() throws Exception {
		TimeRequestMessage request = new TimeRequestMessage();
		request.setSerialNum("00001234");
		request.setSourceName("lab 1");
		request.setOriginatingEpoch(1234L);
		DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", request);

		// getSentMessages returns what the server sent to one serial number, so the count of 1
		// also shows that nothing else went to this instrument.
		List<Message> sent = context.getBean(DeviceCommStandIn.class).getSentMessages("00001234");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0) instanceof TimeResponseMessage);
		assertTrue(sent.get(0).getOriginalMessageString(), sent.get(0).getOriginalMessageString().contains("|originatingEpoch=1234|"));
		// Reading the instrument through InstrumentBS needs an open Hibernate session and
		// transaction, and the finally block closes them even when an assertion fails.
		HibernateSessionTransactionContainer tx = HibernateUtil.createSessionAndTransaction();
		try {
			Instrument instrument = BSLookupUtil.getInstrumentBS().getInstrumentBySerialNumber("00001234");
			assertEquals("lab 1", instrument.getName());
			assertEquals("127.0.0.1", instrument.getAddress());
			assertTrue(instrument.isCommEnabled());
		} finally {
			HibernateUtil.closeSessionAndTransaction(tx);
		}
	}

	/**
	 * Serial 00005678 isn't seeded, so this info message comes from a new instrument. Exactly two
	 * replies must follow, AuthSetMode first and then LangChange, and the stored row must carry
	 * the firmware, type and a zero waste-container usage.
	 */
	@Test
	public void firstInfoOfANewInstrumentRegistersItAndIsAnswered() throws Exception {
		DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.2", instInfo("00005678"));

		List<Message> sent = context.getBean(DeviceCommStandIn.class).getSentMessages("00005678");
		assertEquals(2, sent.size());
		assertTrue(sent.get(0) instanceof AuthSetModeMessage);
		assertTrue(sent.get(1) instanceof LangChangeMessage);
		HibernateSessionTransactionContainer tx = HibernateUtil.createSessionAndTransaction();
		try {
			Instrument instrument = BSLookupUtil.getInstrumentBS().getInstrumentBySerialNumber("00005678");
			assertEquals("09.02", instrument.getFirmwareVersion());
			assertEquals(InstrumentTypeEnum.VITEK2, instrument.getClassification().getType());
			assertEquals(0, instrument.getCarouselB().getWasteContainerUsage());
		} finally {
			HibernateUtil.closeSessionAndTransaction(tx);
		}
	}

	/**
	 * With an empty serial number, nothing may be recorded as sent under the empty serial; the
	 * test checks only that, not other serials.
	 */
	@Test
	public void messageWithoutSerialNumberStopsBeforeItsHandler() throws Exception {
		TimeRequestMessage request = new TimeRequestMessage();
		request.setSerialNum("");
		DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", request);
		assertTrue(context.getBean(DeviceCommStandIn.class).getSentMessages("").isEmpty());
	}

	/**
	 * The only assertion is that newMessageArrived throws DSInternalException for a command name
	 * it doesn't handle, here "CardSpin" from the seeded instrument.
	 */
	@Test(expected = DSInternalException.class)
	public void messageOfAnUnknownCommandIsRefused() throws Exception {
		UnknownMessage message = new UnknownMessage();
		message.setCmdName("CardSpin");
		message.setSerialNum("00001234");
		DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", message);
	}

	/**
	 * A failed fill in cassette 7 must leave an audit row of type FILLER_FAILURE whose new_value
	 * is "7"; only the first matching row is read.
	 */
	@Test
	public void failedFillIsAuditedWithItsCassetteNumber() throws Exception {
		FillerEventMessage message = new FillerEventMessage();
		message.setSerialNum("00001234");
		message.setFillSuccessful(false);
		message.setCassetteId(7);
		DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", message);
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
				ResultSet audit = connection.createStatement().executeQuery("select new_value from audit_session_entry where application_event_type = 'FILLER_FAILURE'")) {
			assertTrue(audit.next());
			assertEquals("7", audit.getString(1));
		}
	}

	/**
	 * sendAlarmState runs inside a Hibernate transaction, then the last upload-queue message is
	 * read back with the alarm-state marshaller of the same factory. With true, the first alarm
	 * must be at ERROR level, name the local host as module and list 00001234 as its first
	 * sub-module.
	 */
	@Test
	public void alarmStateGoesToTheMiddlewareQueueAsXml() throws Exception {
		HibernateSessionTransactionContainer tx = HibernateUtil.createSessionAndTransaction();
		try {
			BSLookupUtil.getFmlaItUploadMessageManagerBS().sendAlarmState(true);
		} finally {
			HibernateUtil.closeSessionAndTransaction(tx);
		}
		String xml = DSLookupUtil.getFmlaItMessageManagerDS().getLastMessageInUploadQueue();

		FmlaMarshallerFactory factory = context.getBean(FmlaMarshallerFactory.class);
		FmlaitAnyAnyInfoDataXT read = (FmlaitAnyAnyInfoDataXT) factory.getAlarmStateMarshaller().getXmlHelper().unmarshall(xml);
		InfoAlarmItemXT alarm = read.getAlarms().getAlarm().get(0);
		assertEquals(AlarmLevelXT.ERROR, alarm.getLevel());
		assertEquals(InetAddress.getLocalHost().getHostName(), alarm.getModule().getIdentifier());
		assertEquals("00001234", alarm.getModule().getSubModules().getModule().get(0).getSerialNumber());
	}

	/**
	 * sendAlarmState(false) first makes the queue non-empty, so the empty check after
	 * purgeMessageQ shows the purge removed messages rather than finding none.
	 */
	@Test
	public void purgeEmptiesTheMiddlewareUploadQueue() throws Exception {
		HibernateSessionTransactionContainer tx = HibernateUtil.createSessionAndTransaction();
		try {
			BSLookupUtil.getFmlaItUploadMessageManagerBS().sendAlarmState(false);
		} finally {
			HibernateUtil.closeSessionAndTransaction(tx);
		}
		assertFalse(DSLookupUtil.getFmlaItMessageManagerDS().getAllMessages().isEmpty());

		DSLookupUtil.getFmlaItMessageManagerDS().purgeMessageQ();
		assertTrue(DSLookupUtil.getFmlaItMessageManagerDS().getAllMessages().isEmpty());
	}

	/**
	 * The purge makes the count start at zero, and the IdentResult is put on the queue directly
	 * through the connector's publisher, which is closed after one send. The queue is then browsed
	 * twice, by getAllMessages and getLastMessageInUploadQueue. A count of 1, not 2, shows the
	 * second browse doesn't count the message again.
	 */
	@Test
	public void browsingTheMiddlewareUploadQueueAgainCountsEachResultOnce() throws Exception {
		FmlaItMessageManagerDSImpl fmla = context.getBean(FmlaItMessageManagerDSImpl.class);
		fmla.purgeMessageQ();
		FMLAConnector connector = context.getBean(FmlaItConnectionManager.class).getConnector();
		FMLAMessage result = connector.createNewMessage();
		result.setContent("<ns2:fmlait_any_fmlait_IdentResult xmlns:ns2=\"urn:fmlait:message:v4\"/>");
		MessagePublisher publisher = connector.createMessagePublisher();
		publisher.send(result);
		publisher.close();

		fmla.getAllMessages();
		fmla.getLastMessageInUploadQueue();
		assertEquals(1, fmla.getMsgCountForType("fmlait_any_fmlait_IdentResult"));
	}

	@Test
	public void downloadRequestsFromTheQueueMakeTheirPatientOrRaiseAnAlarm() throws Exception {
		FmlaItMessageManagerDSImpl fmla = context.getBean(FmlaItMessageManagerDSImpl.class);
		// The download consumer is started so the messages below are taken off the queue, and
		// stopCommunications in the finally block stops it even if a send throws.
		context.getBean(FmlaItDownloadMessageConsumer.class).start();
		try {
			fmla.sendMessageToDownloadQueue("<ns2:fmlait_any_any_Request xmlns:ns2=\"urn:fmlait:message:v4\"><patient><laboratoryAssignedPatientId>P-50"
					+ "</laboratoryAssignedPatientId><lastName>BLACK</lastName></patient><specimen><specimenID>50</specimenID><isolateNumber>1</isolateNumber>"
					+ "</specimen><testOrder><actionCode><code>N</code></actionCode><universalTestID><test><code>AST-GN</code><name>AST</name><uri>BMX</uri>"
					+ "</test></universalTestID></testOrder></ns2:fmlait_any_any_Request>", "fmlait_any_any_Request", "v4");
			// This second request breaks off after an unclosed TestOrder element, so it can't be
			// parsed as XML.
			fmla.sendMessageToDownloadQueue("<fmlait_any_any_Request xmlns=\"urn:fmlait:message:v4\"><TestOrder>", "fmlait_any_any_Request", "v4");
		} finally {
			fmla.stopCommunications();
		}
		// The first request must produce a patient P-50 with specimen lab id 50; only the first
		// joined row is checked. The broken request must produce exactly one FMLA_IT alarm,
		// UNABLE_TO_PARSE_DOWNLOAD_MESSAGE at severity 2.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
				ResultSet patients = connection.createStatement().executeQuery("select p.patientid, s.lab_id from patient p join specimen s on s.patient_id = p.id");
				ResultSet alarms = connection.createStatement().executeQuery("select display_code, severity from alarm where source = 'FMLA_IT'")) {
			assertTrue(patients.next());
			assertEquals("P-50 50", patients.getString(1) + " " + patients.getString(2));
			assertTrue(alarms.next());
			assertEquals("UNABLE_TO_PARSE_DOWNLOAD_MESSAGE", alarms.getString(1));
			assertEquals(2, alarms.getInt(2));
			assertFalse(alarms.next());
		}
	}

	@Test
	public void qcCardOfAShippedLotIsTiedToItsShipmentAndOneOfAnotherLotIsNot() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "")) {
			// One execute runs three statements separated by semicolons. They seed a QC organism
			// with code ATCC25922-E, a card definition with code 242, and the link between the
			// two.
			connection.createStatement().execute("insert into commonkb.organism (id, org_key, mnemo, name, qc_org_code) values"
					+ " (110, 110, 'ecoqc', 'E. coli ATCC 25922', 'ATCC25922-E');"
					+ "insert into carddef (id, cardname, card_code, card_type) values (1, 'AST-GN67', '242', 'AST');"
					+ "insert into carddef_qctaxons values (1, 110)");
		}
		// a shipment of the AST card's lot, its lot made from the lot barcode scanned
		ShipmentData shipment = new ShipmentData();
		// The shipment's lot comes from the latest shipment detail for the lot built from the
		// scanned barcode, and addOrEditShipment then stores it with quantity 20.
		shipment.setLot(DSLookupUtil.getQualityControlDS().getLotDetailByLatestShipment(new LotDataFactory().createFromLotBarcode("2421234567890301231")));
		shipment.setQuantity(20);
		shipment.setReceiverId("labuser");
		shipment.setReceiveDate(new Date());
		DSLookupUtil.getQualityControlDS().addOrEditShipment(shipment);
		// the card info of a QC card of that lot and of one of another lot, each in its cassette
		String[] barcodes = { "24212345678903012310021", "24212345688903012310031" };
		// The first barcode is the lot barcode followed by 0021. The second begins 2421234568, not
		// 2421234567. QC0 and QC1, with cassette times 0 and 1000 ms, put each card in a cassette
		// of its own.
		for (int i = 0; i < barcodes.length; i++) {
			CardInfoMessage card = new CardInfoMessage();
			card.setSerialNum("00001234");
			card.setBarcode(barcodes[i]);
			card.setCassetteID("QC" + i);
			card.setCassetteTime(new Date(1000L * i));
			card.setCassetteSlot(1);
			card.setSampleID("ATCC25922-1");
			DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", card);
		}
		// Rows are sorted by bar_code, so the card whose barcode begins 2421234567 comes first. It
		// must be tied to that lot, be QC and have no mapping status. The other must have no
		// shipment, not be QC and carry NO_SHIPMENT_FOR_SCS_QC. getString returns null for the
		// missing values, and the concatenation prints it as "null".
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
				ResultSet assays = connection.createStatement().executeQuery("select s.lot_number, i.is_qc, m.status from assay a"
						+ " join isolate i on i.id = a.ast_assay_isolate_id left join assay_shipment s on s.id = a.shipment"
						+ " left join assay_scs_mapping_status m on m.assayid = a.id order by a.bar_code")) {
			assertTrue(assays.next());
			assertEquals("2421234567 true null", assays.getString(1) + " " + assays.getBoolean(2) + " " + assays.getString(3));
			assertTrue(assays.next());
			assertEquals("null false NO_SHIPMENT_FOR_SCS_QC", assays.getString(1) + " " + assays.getBoolean(2) + " " + assays.getString(3));
			assertFalse(assays.next());
		}
	}

	/** The instrument info a VITEK 2 "lab 2" of this serial number sends first (firmware 09.02, 60 slots). */
	public static InstInfoMessage instInfo(String serialNumber) {
		InstInfoMessage info = new InstInfoMessage();
		info.setSerialNum(serialNumber);
		info.setSourceName("lab 2");
		info.setType(InstrumentTypeEnum.VITEK2);
		// The board map is left empty; only the overall firmware version is set, and that is what
		// the registration test reads back.
		info.setFirmwareMap(new HashMap<SPNBoardEnum, String>());
		info.setFirmwareVersion("09.02");
		info.setCarouselSize(60);
		return info;
	}
}
