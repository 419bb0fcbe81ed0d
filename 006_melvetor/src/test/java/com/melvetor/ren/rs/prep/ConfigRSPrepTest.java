/*
 * Starts one RestServer for the whole class and calls its config endpoints over HTTP. The server
 * gets a temporary version file and a users file created by UsersAndMediaTest. All tests share
 * that server and its database, so each test first clears or reseeds the tables it checks through
 * server.sql, then reads them back with server.query. Tests that change shared state restore it in
 * a finally block: the version file, the licence code resolver and the request username. If they
 * did not, later tests would see the wrong prep version or no licence error.
 */
package com.melvetor.ren.rs.prep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.util.config.LicenseCodeResolver;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.config.GeneralConfigDSImpl;
import com.melvetor.ren.ds.session.UsersAndMediaTest;
import com.melvetor.ren.rs.RestServer;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * REST config (ConfigRSPrep) served by the core server started from its main.
 */
public class ConfigRSPrepTest {

	@ClassRule
	public static final TemporaryFolder FOLDER = new TemporaryFolder();

	private static RestServer server;

	private static Path versions;

	@BeforeClass
	public static void startServer() throws Exception {
		versions = Files.createTempFile("versions", ".txt");
		Files.writeString(versions, "VITEK 2 Systems Core;9.03.4;2024-05-01;core.jar;00\n");
		server = new RestServer();
		// Each argument is a key=value setting; the first points version verification at the
		// temporary file.
		server.start("REN.VersionVerification.versionFile=" + versions,
				"REN.skeeper.properties=" + UsersAndMediaTest.usersFile(FOLDER));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		Files.delete(versions);
	}

	@Test
	public void storesTheFlexPrepCassetteConfigurationOfTheUserAndAnswersVersions() throws Exception {
		server.sql("delete from flex_prep_cassette_configuration");
		// The body sets three fields, and the server answers 204 with no content.
		HttpResponse<String> put = server.send("PUT", "config/fp-cassette",
				"{\"densiChekEnabled\":true,\"displayBreakpoint\":true,\"dilutionType\":\"PRE_DILUTE\"}");
		assertEquals(204, put.statusCode());
		// The row is stored under "labuser", the user of the request; the query joins the columns
		// with '|' so the whole row is compared in one string.
		assertEquals("labuser|true|true|PRE_DILUTE", server.query("select username || '|' || densi_chek_enabled || '|'"
				+ " || display_breakpoint || '|' || dilution_type from flex_prep_cassette_configuration"));

		// This replaces the product row with version 9.03.5 and leaves "AST KB" 12.1 as the only
		// knowledge component.
		server.sql("delete from version_product_component where name = 'VITEK 2 Systems'; delete from version_knowledge_component;"
				+ " insert into version_product_component (name, component_version) values ('VITEK 2 Systems', '9.03.5');"
				+ " insert into version_knowledge_component (name, component_version) values ('AST KB', '12.1')");
		HttpResponse<String> version = server.get("config/version");
		assertEquals(200, version.statusCode());
		// The regex fixes the order: the core component from the file, then the knowledge
		// component, then the product configuration with the database version.
		assertTrue(version.body(), version.body().matches(".*\"componentName\":\"VITEK 2 Systems Core\".*"
				+ "\"componentName\":\"AST KB\".*\"productConfig\":\\{\"version\":\"9.03.5\".*"));
		// The prep version comes from the version file's core line (9.03.4), not from the product
		// row (9.03.5).
		assertEquals("\"9.03.4\"", server.get("config/version/prep").body());
		assertEquals("\"1.0\"", server.get("config/compatible-dce-bridge-version").body());
	}

	@Test
	public void aSecondPutChangesTheStoredConfigurationOfTheUser() throws Exception {
		// There are two users, "LABUSER" in upper case and "other", both with display_organism
		// true.
		server.sql("delete from flex_prep_cassette_configuration;"
				+ " insert into flex_prep_cassette_configuration (username, display_organism) values ('LABUSER', true),"
				+ " ('other', true)");
		assertEquals(204, server.send("PUT", "config/fp-cassette", "{\"displayMcFarland\":true}").statusCode());
		// The PUT overwrote the LABUSER row although the case differs: display_organism, which is
		// not in the body, became false, and display_mc_farland became true. The other user's row
		// is untouched. Rows are joined by ',' and sorted by username.
		assertEquals("LABUSER|false|true,other|true|false", server.query("select username || '|' || display_organism || '|' || display_mc_farland"
				+ " from flex_prep_cassette_configuration order by username"));
	}

	@Test
	public void prepVersionFallsBackToTheProductVersionWithoutTheCoreComponent() throws Exception {
		// The file now has no core component, so the prep version must come from the product row,
		// 9.03.5.
		Files.writeString(versions, "AES Module;9.03.1;2024-04-01;aes.jar;00\n");
		try {
			server.sql("delete from version_product_component where name = 'VITEK 2 Systems';"
					+ " insert into version_product_component (name, component_version) values ('VITEK 2 Systems', '9.03.5')");
			assertEquals("\"9.03.5\"", server.get("config/version/prep").body());
		} finally {
			// This restores the core line, because the shared server keeps reading this same file
			// in the other tests.
			Files.writeString(versions, "VITEK 2 Systems Core;9.03.4;2024-05-01;core.jar;00\n");
		}
	}

	@Test
	public void behindTheLicenceCheckASupervisorSavesTheGeneralConfigurationAndTheFlexPrepConfigurationIsRead() throws Exception {
		// The service is taken from the context of the running server, so the resolver set below
		// applies to its REST endpoints as well.
		GeneralConfigDSImpl generalConfigDS = DSLookupUtil.getContext().getBean("generalConfigDS", GeneralConfigDSImpl.class);
		// the test begins behind the check: it hands the service a resolver that accepts the code
		generalConfigDS.setLicenseCodeResolver(new LicenseCodeResolver() {
			@Override
			public int resolveLicenseCode(String code) {
				// Any code is accepted.
				return 1;
			}
		});
		// This user becomes the username on the audit rows checked below.
		RequestSourceIdentifier.instance().setUsername("smoreau");
		try {
			// Clearing the table leaves only the entries written by this update.
			server.sql("delete from audit_session_entry");
			GeneralConfigInfo info = generalConfigDS.getGeneralConfigData();
			info.setFacilityName("North Lab");
			info.setRemoveIsoFromActiveWorkTime(12);
			info.setMaintainIsolateDownload(14);
			generalConfigDS.updateGeneralConfigData(info);

			HttpResponse<String> general = server.get("config/general");
			assertTrue(general.body(), general.body().matches(
					"\\{\"facilityName\":\"North Lab\",\"cassetteStyle\":\\{\"code\":\"STANDARD_15CARD\".*\"removeIsoFromActiveWorkTime\":12,\"maintainIsolateDownload\":14,.*"));
			// There are three audit rows, in id order. The facility name had no old value;
			// coalesce turns it into an empty string, which leaves two spaces between the fields.
			// The two times each go from 7 to the new value.
			assertEquals("smoreau  North Lab FACILITY_NAME,smoreau 7 12 MAX_TIME_BEFORE_ISOLATE_REMOVED_FROM_ACTIVE,"
					+ "smoreau 7 14 TIME_TO_MAINTAIN_ISOLATE_DOWNLOAD", server.query("select concat_ws(' ', username, coalesce(old_value, ''),"
					+ " new_value, comment) from audit_session_entry where application_event_type = 'GENERAL_CONFIG_CHANGED' order by id"));
			// Reading the flex prep configuration succeeds now that the licence code is accepted;
			// compare the 500 in the last test.
			assertEquals(200, server.get("config/fp-cassette").statusCode());
		} finally {
			// Resetting the username and the real resolver keeps this test's state out of the
			// others; errorsOfTheServicesAndBadBodies relies on the licence check failing again.
			RequestSourceIdentifier.instance().setUsername(null);
			generalConfigDS.setLicenseCodeResolver(DSLookupUtil.getContext().getBean("licenseCodeResolver", LicenseCodeResolver.class));
		}
	}

	@Test
	public void errorsOfTheServicesAndBadBodies() throws Exception {
		// no product version row: ReadBSException "No product data version found"
		server.sql("delete from version_product_component where name = 'VITEK 2 Systems'");
		// The version endpoint turns the missing product row into a 500.
		assertEquals(500, server.get("config/version").statusCode());
		// both read the general configuration data, whose remote licence code no resolver accepts
		assertEquals(500, server.get("config/fp-cassette").statusCode());
		assertEquals(500, server.get("config/general").statusCode());

		// A body that is not JSON gets a 400.
		assertEquals(400, server.send("PUT", "config/fp-cassette", "not json").statusCode());
		// dilutionType given as an object instead of a string is also rejected with 400.
		assertEquals(400, server.send("PUT", "config/fp-cassette", "{\"dilutionType\":{\"code\":\"PRE_DILUTE\"}}").statusCode());
	}
}
