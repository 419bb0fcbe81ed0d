/*
 * Exercises invocation recording and replay. The container's invocation recorder writes one file
 * per service call into a storage directory named by a system property.
 * InvocationPlaybackUtil.main then reads a record, from a path argument or from standard input,
 * replays it on the services that config/pepito/playback.pepito.properties declares, and prints
 * the result as XML. Tests check that printed result, the database row a replayed shipment
 * creates, or the exception raised for a method the service lacks. System properties, System.out
 * and System.in belong to the whole JVM, so each test restores them in finally or @After.
 */
package com.melvetor.ren.simulator.pepito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.value.ValueObject;
import com.melvetor.ren.common.value.qc.LotDetailData;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.server.ServerContext;

import fr.melvetor.pepito.fwk.bs.BS;
import fr.melvetor.pepito.fwk.bs.BSContainer;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Calls recorded by the invocation recorder of the container (one file per call), then replayed by
 * InvocationPlaybackUtil on the services of config/pepito/playback.pepito.properties.
 */
public class InvocationPlaybackTest {

	private final Properties systemProperties = (Properties) System.getProperties().clone();

	private final PrintStream out = System.out;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void useThePlaybackServices() {
		// Every test uses the playback services, including the ones that call the container
		// directly.
		System.setProperty("pepito.config.file", "/config/pepito/playback.pepito.properties");
	}

	@After
	public void restore() {
		// Put back even when a test fails before its own reset of System.out.
		System.setOut(out);
		System.setProperties(systemProperties);
	}

	@Test
	public void recordedCallsAreReplayedAndTheirResultsWritten() throws Exception {
		File storage = new File(folder.getRoot(), "recorded");
		// Set before the recorder is fetched from the container, so the recorder writes into this
		// test's temporary folder.
		System.setProperty(InvocationRecorderBSImpl.STORAGE_DIRECTORY_PROPERTY_NAME, storage.getPath());
		// made and activated by the container, as the playback settings declare it
		InvocationRecorderBS recorder = (InvocationRecorderBS) BSContainer.getContainer().getBS("invocationRecorderBS");
		BS service = BSContainer.getContainer().getBS("LocalServerService");
		// A call with no arguments, a null return value and no exception.
		recorder.recordInvocation(new PepitoInvocationRecord(service, "testCallbackNestData", new ValueObject[0],
				(ValueObject) null, null));
		File[] files = storage.listFiles();
		// One recorded call gives exactly one file.
		assertEquals(1, files.length);

		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Autoflushed and UTF-8, so everything the replay prints is in the buffer when it is
		// decoded with the same charset.
		System.setOut(new PrintStream(played, true, "UTF-8"));
		InvocationPlaybackUtil.main(new String[] { files[0].getPath() });
		System.setOut(out);

		String output = played.toString("UTF-8");
		// Only the text from "<?xml" on is decoded, since the replay may print other text before
		// it. If that marker is missing, indexOf gives -1 and substring throws.
		InvocationRecord result = (InvocationRecord) new XMLDecoder(
				new ByteArrayInputStream(output.substring(output.indexOf("<?xml")).getBytes("UTF-8"))).readObject();
		assertEquals("LocalServerService", result.getServiceDescriptor().getServiceName());
		assertEquals("testCallbackNestData", result.getMethodName());
		// The replay reproduced the recorded call: no return value and no exception.
		assertNull(result.getReturnValue());
		assertNull(result.getExceptionRecord());
	}

	@Test
	public void aShipmentRecordedByTheServerIsReplayedOnIt() throws Exception {
		File storage = new File(folder.getRoot(), "recorded");
		// The server context gets the storage directory as a property, so its data service calls
		// are recorded into it.
		try (ServerContext server = new ServerContext(InvocationRecorderBSImpl.STORAGE_DIRECTORY_PROPERTY_NAME + "=" + storage)) {
			LotDetailData lot = new LotDetailData();
			lot.setLotNumber("2410123403");
			lot.setCertificateOfCompliance(true);
			ShipmentData shipment = new ShipmentData();
			shipment.setLot(lot);
			shipment.setQuantity(20);
			shipment.setReceiveDate(new Date(0));
			shipment.setReceiverId("labuser");
			DSLookupUtil.getQualityControlDS().addOrEditShipment(shipment);
			File[] files = storage.listFiles();
			assertEquals(1, files.length);
			// The file name starts with the service bean name and the method, followed by a dot.
			assertTrue(files[0].getName(), files[0].getName().startsWith("qualityControlDS.addOrEditShipment."));
			// The recorded shipment row is deleted, so the row checked below can only come from
			// the replay.
			server.execute("delete from assay_shipment");

			// The replay's printed result is thrown away here. Only its effect on the database is
			// checked.
			System.setOut(new PrintStream(new ByteArrayOutputStream()));
			InvocationPlaybackUtil.main(new String[] { files[0].getPath() });
			System.setOut(out);

			// The replay recreated the shipment with the recorded lot number, quantity, receiver
			// and certificate flag.
			assertEquals("2410123403 20 labuser true|", server.rows("select lot_number || ' ' || quantity_received || ' ' || "
					+ "received_by_name || ' ' || certificate_of_conformance from assay_shipment"));
		}
	}

	@Test
	public void aRecordedMethodTheServiceLacksStopsThePlayback() throws Exception {
		// A record naming the method addShipment on LocalServerService, which that service does
		// not have.
		File record = folder.newFile("unknown.inv");
		Files.write(record.toPath(), new JavaBeanXMLInvocationMarshallingStrategy(false).marshall(
				new PepitoInvocationRecord(BSContainer.getContainer().getBS("LocalServerService"), "addShipment",
						new ValueObject[0], (ValueObject) null, null)));
		try {
			InvocationPlaybackUtil.main(new String[] { record.getPath() });
			fail("replayed a method the service lacks");
		} catch (IllegalStateException e) {
			// The replay fails with IllegalStateException, and its message names both the missing
			// method and the service.
			assertEquals("Could not find BS method addShipment for BS with service name LocalServerService", e.getMessage());
		}
	}

	@Test
	public void aRecordGivenOnStandardInputIsReplayed() throws Exception {
		File record = folder.newFile("played.inv");
		Files.write(record.toPath(), new JavaBeanXMLInvocationMarshallingStrategy(false).marshall(
				new PepitoInvocationRecord(BSContainer.getContainer().getBS("LocalServerService"), "testCallbackNestData",
						new ValueObject[0], (ValueObject) null, null)));
		// The original standard input is kept so finally can put it back.
		InputStream in = System.in;
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		try (InputStream input = new FileInputStream(record)) {
			System.setIn(input);
			System.setOut(new PrintStream(played, true, "UTF-8"));
			// With no arguments, the record is read from standard input, here the file written
			// above.
			InvocationPlaybackUtil.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}

		String output = played.toString("UTF-8");
		InvocationRecord result = (InvocationRecord) new XMLDecoder(
				new ByteArrayInputStream(output.substring(output.indexOf("<?xml")).getBytes("UTF-8"))).readObject();
		assertEquals("testCallbackNestData", result.getMethodName());
	}
}
