/*
 * Drives one simulated instrument session through the core server and checks what it leaves
 * behind. ServerContext supplies a per-test database and server context. The CARDS SQL seeds the
 * instrument type and the ID and AST card definitions, and InstrumentCommServerStandIn plays the
 * instrument's messages. Afterwards the test checks the answers DeviceCommStandIn recorded for
 * serial "00001234" and the instrument, cassette, isolate, assay, reading, result and alarm rows.
 * The first test reaches the instrument data service over RMI, published on a free port. The
 * second calls the remote data service from DSLookupUtil in-process, then resends a card load
 * marked as retransmitted. Both must call coreIsReadyForConnections before any message arrives.
 */
package com.melvetor.ren.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.value.instrument.message.CardLoadMessage;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.devicecomm.DeviceCommStandIn;
import com.melvetor.ren.devicecomm.InstrumentCommServerStandIn;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.instrument.InstrumentDSRemoteBSImpl;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The instrument communication server's messages of one instrument and one cassette, sent over RMI
 * to the instrument data service the server publishes, in the server's Spring context.
 */
public class InstrumentCommServerTest {

	/** The instrument type and the ID and AST cards the instrument stand-in loads. */
	private static final String CARDS = "insert into instrument_type (type, cassette_size, waste_container_size) values ('VITEK2', 60, 100);"
			+ "insert into idkb.ren_id_carddef (id, card_code, card_name, card_type) values (1, '021', 'GN', 'ID');"
			+ "insert into ast_card_catalog (card_class, id_mate_name) values ('GNS', 'GN');"
			+ "insert into carddef (id, cardname, card_code, card_type, card_category, well_map)"
			+ " values (1, 'AST-GN67', '242', 'AST', 'GNS', repeat('F', 60) || repeat('0', 4))";

	/**
	 * A full session over RMI, then checks of every row the messages produced, then a simulated
	 * next start that disables instrument communication.
	 */
	@Test
	public void cassetteOfOneSampleMakesOneIsolateWithItsReadingsAndResults() throws Exception {
		int port;
		// Port 0 makes the operating system pick a free port. The socket is closed at the end of
		// the try, so the port is free again for the server's RMI use.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File settings = File.createTempFile("instrument", ".pepito.properties");
		settings.deleteOnExit();
		Files.write(settings.toPath(), ("pepito.rmi.host=127.0.0.1\npepito.rmi.port=" + port + "\n").getBytes());
		// The same port is given to the server's RMI setting and, through the settings file, to
		// the client's, so both ends agree on it.
		try (ServerContext server = new ServerContext("ren_instr_", new String[] { "REN.instrument.rmi.port=" + port,
				"pepito.config.file=" + settings })) {
			server.execute(CARDS);
			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();
			// Published before the session starts. It is unpublished in finally, so a failing run
			// does not leave the binding behind for later tests.
			CoreServer.publishInstrumentDS();
			try {
				// run() returns before the checks below, which read what the session produced.
				new InstrumentCommServerStandIn(new InstrumentDSRemoteBSImpl(), "00001234", "127.0.0.1").run();
			} finally {
				CoreServer.unpublishInstrumentDS();
			}

			// Joins the command names in the order they were sent, each followed by '|', so one
			// assertion checks both the count and the order of the answers.
			StringBuilder answers = new StringBuilder();
			for (Message answer : server.context.getBean(DeviceCommStandIn.class).getSentMessages("00001234")) {
				answers.append(answer.getCmdName()).append('|');
			}
			assertEquals("AuthSetMode|LangChange|TimeResponse|", answers.toString());
			// server.rows returns each row followed by '|', as every expected string here shows.
			// The filter on comm_enabled also shows the instrument was enabled by its messages.
			assertEquals("99|", server.rows("select straws from instrument where serial_number = '00001234' and comm_enabled"));
			assertEquals("true COMPLETE|", server.rows("select is_real || ' ' || status from cassette"));
			assertEquals("S 100 true|", server.rows("select labid || ' ' || isolate_number || ' ' || committed from isolate"));
			assertEquals("id LOADED|ast LOADED|", server.rows("select a.discriminator || ' ' || a.card_status from assay a"
					+ " join isolate i on i.id = a.isolate_id order by a.slot_number"));
			// Four readings were stored, each with padded_data exactly 512 long.
			assertEquals("512|512|512|512|", server.rows("select length(padded_data) from assay_result_reading"));
			assertEquals("ID_TEST_PRM_INSUF_DATA|AST_TEST_PRM_INSUF_DATA|",
					server.rows("select test_status from assay_id_result union all select test_status from assay_ast_result"));
			// Ordered by id, so the instrument's alarm, created first, precedes the
			// rejected-barcode alarm. Each row is display code, severity and default text.
			assertEquals("1234 2 Vacuum chamber: pressure too low|REJECTED_CARD_BARCODE 2 REJECTED_CARD_BARCODE: 0211234|",
					server.rows("select display_code || ' ' || severity || ' ' || default_text from alarm"
							+ " where instrument_id is not null or display_code = 'REJECTED_CARD_BARCODE' order by id"));
			// the status of the instrument its messages made, asked by its id
			assertNotNull(DSLookupUtil.getInstrumentLocalDS().getCurrentInstrumentStatus(Long.parseLong(server.rows("select id from instrument").replace("|", ""))));

			// the next start: no instrument communicates before it sends again
			CoreServer.resetInstruments();
			// PostgreSQL returns the text form 'f' for a false boolean.
			assertEquals("f|", server.rows("select comm_enabled from instrument"));
		}
	}

	/**
	 * A card load that repeats one already handled gets no answer and leaves both assays LOADED.
	 */
	@Test
	public void retransmittedLoadOfALoadedCardIsNotEjected() throws Exception {
		// No property overrides and no RMI publishing: messages go straight to the remote data
		// service inside this JVM.
		try (ServerContext server = new ServerContext("ren_instr_", new String[0])) {
			server.execute(CARDS);
			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();
			new InstrumentCommServerStandIn(DSLookupUtil.getInstrumentRemoteDS(), "00001234", "127.0.0.1").run();

			// the instrument sends the load of its AST card once more
			CardLoadMessage load = new CardLoadMessage();
			load.setSerialNum("00001234");
			load.setBarcode(InstrumentCommServerStandIn.AST_BARCODE);
			// The carousel slot of the AST card in the session just played. The retransmitted flag
			// marks this load as a repeat.
			load.setCarouselSlot(2);
			load.setRetransmitted(true);
			DSLookupUtil.getInstrumentRemoteDS().newMessageArrived("127.0.0.1", load);

			StringBuilder answers = new StringBuilder();
			for (Message answer : server.context.getBean(DeviceCommStandIn.class).getSentMessages("00001234")) {
				answers.append(answer.getCmdName()).append('|');
			}
			// The same three answers as after the session alone, so the repeated load produced no
			// further message to the instrument.
			assertEquals("AuthSetMode|LangChange|TimeResponse|", answers.toString());
			// Both assays keep their LOADED state after the repeat.
			assertEquals("id LOADED|ast LOADED|", server.rows("select a.discriminator || ' ' || a.card_status from assay a"
					+ " join isolate i on i.id = a.isolate_id order by a.slot_number"));
		}
	}
}
