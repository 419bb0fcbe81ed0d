/*
 * Runs against one RestServer that is started before the first test and stopped after the last.
 * Rows one test writes stay visible to the others. Tests insert rows with server.sql and check
 * them with server.query, which returns the result as text, joining several rows with commas.
 * Services are reached through DSLookupUtil, and value objects are built by the CassetteVOFactory
 * of a new VOFactoryRegistry. The sent helper reads the messages the DeviceCommStandIn recorded
 * for instrument 00001234, so instrument-bound commands can be checked without an instrument.
 */
package com.melvetor.ren.ds.cassette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.exceptions.CassetteNotFoundException;
import com.melvetor.ren.common.value.VOFactoryRegistry;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.SlotDetail;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.cassette.UnassignedIsolateDefinition;
import com.melvetor.ren.common.value.cassette.UpdateCassetteRequest;
import com.melvetor.ren.common.value.cassette.impl.DefaultCassetteSummary;
import com.melvetor.ren.common.value.instrument.message.CardInfoEndMessage;
import com.melvetor.ren.common.value.instrument.message.CardInfoMessage;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.devicecomm.DeviceCommStandIn;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.rs.RestServer;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cassettes through the cassette data service of the core server started from its main, called as
 * the instrument messages and the client call it: virtual cassette numbers 1 to 9, one active virtual
 * cassette per number; a cassette of two cards defined, read and deleted (a card eject sent for each
 * card); a virtual cassette defined (sent to the instruments) and validated.
 */
public class CassetteServicesTest {

	/**
	 * Shared by all tests, so rows such as the complete virtual cassette 102 outlive the test that
	 * inserted them.
	 */
	private static RestServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new RestServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void aStoredVirtualCassetteHoldsItsNumberUntilDeleted() throws Exception {
		CassetteDS cassetteDS = DSLookupUtil.getCassetteDS();
		// On a database with no virtual cassettes, all nine numbers are free and come back as
		// strings in order.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"), Arrays.asList(cassetteDS.getAvailableVirtualCassettes()));

		server.sql("insert into cassette (id, cassette_number, is_virtual, cassette_type, status) values"
				+ " (101, '3', true, 'VIRTUAL', 'INCOMPLETE'), (102, '5', true, 'VIRTUAL', 'COMPLETE')");
		// a complete cassette gives its number back
		assertEquals(Arrays.asList("1", "2", "4", "5", "6", "7", "8", "9"), Arrays.asList(cassetteDS.getAvailableVirtualCassettes()));
		// Neither inserted row sets a barcode, so this barcode is reported unused for the VIRTUAL
		// type.
		assertFalse(cassetteDS.isBarcodeUsed("2420000002", CassetteTypeEnum.VIRTUAL));

		// Deleting the incomplete cassette 101 frees number 3 again. Only row 102 is left, and all
		// nine numbers are offered, 5 included, because 102 is complete.
		cassetteDS.deleteVirtualCassette(new IDHandle(101), false);
		assertEquals("102", server.query("select id from cassette"));
		assertEquals(9, cassetteDS.getAvailableVirtualCassettes().length);

		try {
			// A second delete of the same id finds no cassette and must throw
			// CassetteNotFoundException with the id in its message.
			cassetteDS.deleteVirtualCassette(new IDHandle(101), false);
			fail("deleted twice");
		} catch (CassetteNotFoundException expected) {
			assertEquals("Cassette 101 not found.", expected.getMessage());
		}
	}

	@Test
	public void aSlotWithAValidCurrentDownloadedOfflineResultHasNoMessage() {
		IsolateDefinition isolate = new VOFactoryRegistry().getCassetteVOFactory().createIsolateDefinition();
		BCIOfflineResultInfo offline = new BCIOfflineResultInfo("ESBL", "+", true, false);
		offline.setOfflineResultInfo(new OfflineResultInfo(null, "ESBL test", "+", 1, "ESBL"));
		isolate.setBciOfflineResultInfo(offline);
		SlotDetail slot = new SlotDetail(1);
		slot.setIsolateDefinition(isolate);
		// getMessage gives the empty string, not null, when there is nothing to report for the
		// slot.
		assertEquals("", slot.getMessage());
	}

	@Test
	public void aCassetteOfTwoCardsIsDefinedReadAndDeleted() throws Exception {
		server.sql("insert into commonkb.mcfarland_range (id, product_class, min_value, max_value) values (50, 'GN', 0.5, 0.63);"
				+ "insert into carddef (id, cardname, card_code, card_type, card_category, mcfarland_range_id) values (50, 'AST-GN67', '242', 'AST', 'GNS', 50);"
				+ "insert into instrument_type (id, type, cassette_size, max_carousel_temperature, min_carousel_temperature, waste_container_size)"
				+ " values (50, 'VITEK2', 60, 38, 33, 100);"
				+ "insert into instrument (id, serial_number, name, address, comm_enabled, deleted, valid, cardmap_capacity, cardmap_usage,"
				+ " carousel_size, diluent, straws, last_update_epoch, instrument_type_id) values (50, '00001234', 'lab 1', '127.0.0.1',"
				+ " true, false, true, 0, 0, 60, 0, 0, 0, 50)");
		// the instrument: card info of two cards in slots 1 and 2 of cassette 7, then its end
		Date cassetteTime = new Date();
		// Both cards carry the same serial, cassette number and cassette time. Their barcodes
		// differ only in the last character, which is the slot number, 1 or 2.
		for (int slot = 1; slot <= 2; slot++) {
			CardInfoMessage card = new CardInfoMessage();
			card.setSerialNum("00001234");
			card.setSourceName("lab 1");
			card.setCassetteID("7");
			card.setCassetteTime(cassetteTime);
			card.setCassetteSlot(slot);
			card.setBarcode("2421234567890261231001" + slot);
			DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", card);
		}
		// Sent after both cards, with the same serial, cassette id and time they carry.
		CardInfoEndMessage end = new CardInfoEndMessage();
		end.setSerialNum("00001234");
		end.setSourceName("lab 1");
		end.setCassetteID("7");
		end.setCassetteTime(cassetteTime);
		DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", end);
		// The handle is built from the id stored for cassette number 7.
		IDHandle cassette = new IDHandle(Long.parseLong(server.query("select id from cassette where cassette_number = '7'")));

		CassetteDS cassetteDS = DSLookupUtil.getCassetteDS();
		CassetteInfo info = cassetteDS.getCassetteInfo(cassette);
		assertEquals("7", info.getCassetteSummary().getCassetteNumber());
		// One isolate per card. Cards not yet given an isolate come back as
		// UnassignedIsolateDefinition, and the second one holds the slot 2 barcode.
		assertEquals(2, info.getIsolates().length);
		assertTrue(info.getIsolates()[1] instanceof UnassignedIsolateDefinition);
		assertEquals("24212345678902612310012", info.getIsolates()[1].getTests()[0].getBarcode().getBarcode());

		// the client gives each card an isolate and the technician
		CassetteVOFactory factory = new VOFactoryRegistry().getCassetteVOFactory();
		// The tests of each unassigned isolate move into a new IsolateDefinition, so the cards
		// keep their barcodes under lab ids L-200 and L-201.
		info.setIsolates(new BaseIsolateDefinition[] { isolate(factory, "L-200", info.getIsolates()[0].getTests()),
				isolate(factory, "L-201", info.getIsolates()[1].getTests()) });
		info.setTechFullName("J. Doe");
		info.setTechUserId("jdoe");
		UpdateCassetteRequest request = new UpdateCassetteRequest();
		request.setCassetteInfo(info);
		// With updatesComplete set, the stored cassette must end COMPLETE and both isolates
		// committed.
		request.setUpdatesComplete(true);
		cassetteDS.updateCassetteInfo(request);
		CassetteInfo defined = cassetteDS.getCassetteInfo(cassette);
		assertEquals("L-201", ((IsolateDefinition) defined.getIsolates()[1]).getLabId());
		assertEquals("COMPLETE", server.query("select status from cassette where cassette_number = '7'"));
		// The two rows, ordered by labid, come back joined by a comma: L-200:true,L-201:true.
		assertEquals("L-200:true,L-201:true", server.query("select labid || ':' || committed from isolate order by labid"));

		// a virtual cassette of two isolates, with a card each
		CassetteInfo virtual = factory.createCassetteInfo();
		virtual.setCassetteSummary(new DefaultCassetteSummary());
		// Number 4 is still free here. Once the cassette is defined, it is no longer offered.
		virtual.getCassetteSummary().setCassetteNumber("4");
		virtual.getCassetteSummary().setCassetteStyle(CassetteStyleEnum.STANDARD_15CARD);
		virtual.setCassetteSource(CassetteSourceEnum.LOAD_AND_GO);
		// test builds each card with its barcode and slot number, here 0 and 1.
		virtual.setIsolates(new BaseIsolateDefinition[] { isolate(factory, "L-300", test(factory, "24212345678902612310021", 0)),
				isolate(factory, "L-301", test(factory, "24212345678902612310022", 1)) });
		// The handle comes from the CassetteInfo that defineVirtualCassette returns, not from the
		// one passed in.
		IDHandle virtualHandle = cassetteDS.defineVirtualCassette(virtual).getCassetteSummary().getCassetteHandle();
		CassetteInfo read = cassetteDS.getCassetteInfo(virtualHandle);
		assertEquals("L-301", ((IsolateDefinition) read.getIsolates()[1]).getLabId());
		assertEquals("24212345678902612310021", read.getIsolates()[0].getTests()[0].getBarcode().getBarcode());
		assertFalse(Arrays.asList(cassetteDS.getAvailableVirtualCassettes()).contains("4"));
		// The VCDefine text sent to instrument 00001234 names number 4 and lists the two barcodes,
		// followed by empty entries.
		assertTrue(sent("VCDefine"), sent("VCDefine").contains("|cassetteNumber=4|barcodes=24212345678902612310021,24212345678902612310022,,"));
		// checked as the client checks it before a save: passes, and fails on a bad McFarland value
		assertEquals(null, cassetteDS.validateVirtualCassette(false, read).getErrorMsg());
		assertEquals(0, cassetteDS.validateVirtualCassette(false, read).getUnsupportedInstruments().size());
		// A McFarland value of -1 on one isolate turns the result into INVALID_MCFARLAND_MULTIPLE.
		// read is changed in memory only and is never saved.
		read.getIsolates()[1].setMcFarland(-1f);
		assertEquals(RenSystemMessageCode.INVALID_MCFARLAND_MULTIPLE, cassetteDS.validateVirtualCassette(false, read).getErrorMsg().getMessageCode());

		// an isolate expertised: its AES information, with the graphic the expert system keeps
		server.sql("insert into isolate_ren_aes_isolate_information (id, aes_phenotype_graphical_representation_ref) values (60, 61);"
				+ "insert into isolate_aes_information_graphic (id, aes_phenotype_graphical_representation_ref) values (61, 61);"
				+ "update isolate set aes_isolate_info_id = 60 where labid = 'L-200'");
		List<Long> left = new ArrayList<>();
		// deleteCassette returns the cassettes still present. Their ids are collected so the test
		// can check that the virtual one stays and the deleted one is gone.
		for (CassetteInfo remaining : cassetteDS.deleteCassette(cassette)) {
			left.add(remaining.getCassetteSummary().getCassetteHandle().getId());
		}
		assertTrue(left.contains(virtualHandle.getId()));
		assertFalse(left.contains(cassette.getId()));
		// No assay row is left for the deleted cassette. The AES rows linked to isolate L-200
		// through aes_isolate_info_id are removed along with it.
		assertEquals("", server.query("select id from assay where cassette_id = " + cassette.getId()));
		assertEquals("", server.query("select id from isolate_ren_aes_isolate_information union select id from isolate_aes_information_graphic"));
		assertEquals("Deleted", server.query("select new_value from audit_session_entry where application_event_type = 'CASSETTE_DELETED'"));
		// One EjectCard per card. The pattern admits exactly two messages whose barcodes end in 11
		// or 12, and the two contains checks make sure both barcodes appear, not one twice.
		assertTrue(sent("EjectCard"), sent("EjectCard").matches("(EjectCard\\|.*\\|barcode=2421234567890261231001[12] ){2}")
				&& sent("EjectCard").contains("11 ") && sent("EjectCard").contains("12 "));
		try {
			// Reading the deleted cassette fails the same way as deleting a missing one, with the
			// id in the message.
			cassetteDS.getCassetteInfo(cassette);
			fail("deleted cassette read");
		} catch (CassetteNotFoundException expected) {
			assertEquals("Cassette " + cassette.getId() + " not found.", expected.getMessage());
		}
		// Removing the virtual cassette frees number 4 again.
		cassetteDS.deleteVirtualCassette(virtualHandle, false);
		// the end of day of the fit test runs its isolate pass first
		cassetteDS.performEndOfDayProcessingForFitTest();
	}

	/** The texts of the messages of this command sent to the instruments, each followed by a space. */
	private static String sent(String command) {
		StringBuilder texts = new StringBuilder();
		for (Message message : ((DeviceCommStandIn) BSLookupUtil.getDevCommHttpClient()).getSentMessages("00001234")) {
			// Only messages of the given command are kept. Each text is followed by a space, which
			// the EjectCard pattern counts on.
			if (command.equals(message.getCmdName())) {
				texts.append(message.getOriginalMessageString()).append(' ');
			}
		}
		return texts.toString();
	}

	private static IsolateDefinition isolate(CassetteVOFactory factory, String labId, TestInfo... tests) {
		// Every isolate gets isolate number 1 and the given tests unchanged. The varargs accept
		// either built tests or the test array of a read isolate.
		IsolateDefinition isolate = factory.createIsolateDefinition();
		isolate.setLabId(labId);
		isolate.setIsolateNumber("1");
		isolate.setTests(tests);
		return isolate;
	}

	private static TestInfo test(CassetteVOFactory factory, String barcode, int slot) {
		// A TestInfo with a new BarcodeInfo holding the barcode, and the given cassette slot
		// number.
		BarcodeInfo barcodeInfo = factory.createBarcodeInfo();
		barcodeInfo.setBarcode(barcode);
		TestInfo test = factory.createTestInfo();
		test.setBarcode(barcodeInfo);
		test.setCassetteSlotNumber(slot);
		return test;
	}
}
