package com.melvetor.ren.bs.bci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.rest.BciRestASConnectorFactory;
import com.melvetor.ren.bs.bci.rest.BciRestASConnectorImpl;
import com.melvetor.ren.bs.bci.rest.BciRestConstants;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.bci.BciMessageManagerDS;
import com.melvetor.ren.server.ServerContext;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * J21 host link BCI through the server context: the connector started and stopped with the BCI
 * mode, the links of the system made those the BCI server reports.
 */
public class BciHostLinkTest {

	@Test(timeout = 60000)
	public void startsAndStopsTheConnectorWithTheLinksOfTheServer() throws Exception {
		// the BCI server stand-in where config/ren.properties points, with the RS-232 link "Serial 1"
		BciRestASConnectorFactory factory = BciRestASConnectorFactory.instance();
		HttpServer bciServer = HttpServer.create(new InetSocketAddress(factory.getBciServerHost(), factory.getBciServerPort()), 0);
		bciServer.createContext("/rs232links", exchange -> {
			byte[] links = "Serial 1;COM1;true\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, links.length);
			exchange.getResponseBody().write(links);
			exchange.close();
		});
		bciServer.start();
		try (ServerContext server = new ServerContext("ren_hosts_", new String[0])) {
			server.execute("update general_configuration set ext_communication_option = 'OPTION_BCI';"
					+ " insert into bci_field (direction, field_code, field_name, field_type, max_field_length, selected, supported, sequence) values"
					+ " ('DOWNLOAD', 'mt', 'messageType', 'TEXT', 3, true, true, 0),"
					+ " ('DOWNLOAD', 'pi', 'patientIdentifier', 'TEXT', 16, true, true, 1),"
					+ " ('DOWNLOAD', 'pn', 'lastName', 'TEXT', 40, true, true, 2),"
					+ " ('DOWNLOAD', 'ci', 'specimenIdentifier', 'TEXT', 20, true, true, 3),"
					+ " ('DOWNLOAD', 't1', 'isolateNumber', 'TEXT', 2, true, true, 4);"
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
			assertEquals("5|", server.rows("select count(*) from bci_field_configuration"));

			// the stop releases the admin, queue and download tasks (the session with the server stays, as the code leaves it)
			bciMessageManagerDS.stopBciMode();
		} finally {
			bciServer.stop(0);
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		while (!condition.call()) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}
}
