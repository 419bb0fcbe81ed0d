package com.melvetor.ren.ds.cassette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.exceptions.CassetteNotFoundException;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.rs.RestServer;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Virtual cassettes (J17) through the cassette data service of the core server started from its
 * main: cassette numbers 1 to 9, one active virtual cassette per number.
 */
public class CassetteServicesTest {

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
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"), Arrays.asList(cassetteDS.getAvailableVirtualCassettes()));

		server.sql("insert into cassette (id, cassette_number, is_virtual, cassette_type, status) values"
				+ " (1, '3', true, 'VIRTUAL', 'INCOMPLETE'), (2, '5', true, 'VIRTUAL', 'COMPLETE')");
		// a complete cassette gives its number back
		assertEquals(Arrays.asList("1", "2", "4", "5", "6", "7", "8", "9"), Arrays.asList(cassetteDS.getAvailableVirtualCassettes()));
		assertFalse(cassetteDS.isBarcodeUsed("2420000002", CassetteTypeEnum.VIRTUAL));

		cassetteDS.deleteVirtualCassette(new IDHandle(1), false);
		assertEquals("2", server.query("select id from cassette"));
		assertEquals(9, cassetteDS.getAvailableVirtualCassettes().length);

		try {
			cassetteDS.deleteVirtualCassette(new IDHandle(1), false);
			fail("deleted twice");
		} catch (CassetteNotFoundException expected) {
			assertEquals("Cassette 1 not found.", expected.getMessage());
		}
	}
}
