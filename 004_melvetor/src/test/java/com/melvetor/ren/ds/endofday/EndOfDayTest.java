/*
 * Runs the end-of-day processing of the server context against a throwaway PostgreSQL database and
 * checks which rows it purges, keeps or adds. Each test opens its own ServerContext in
 * try-with-resources, points REN.base and log.dir at the temporary folder, and seeds configuration
 * and rows through execute. The order within a test matters: seeding first, then
 * sessionBS.coreIsReadyForConnections, then doEndOfDayProcessing, because the second test shows
 * that processing before the ready call is skipped without any audit. Results are read back
 * through the query helper on a separate JDBC connection, usually as a string_agg ordered by id,
 * so expected strings list rows oldest first.
 */
package com.melvetor.ren.ds.endofday;

import static org.junit.Assert.assertEquals;

import com.melvetor.ren.bs.externalization.util.VersionInfoUtilities;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.inactiveexport.InactiveExportDS;
import com.melvetor.ren.server.ServerContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The end of day of the server context (endOfDayDS) on a throwaway database with rows its tasks
 * select: old alarms and audit entries, more inactive isolates than kept; the late end-of-day check.
 */
public class EndOfDayTest {

	/** Keeps 10 alarms, alarms and audit entries of 30 days at most. */
	private static final String CONFIGURATION = "update general_configuration set alarm_count = 10, alarm_age = 30, audit_age = 30, log_file_age = 30,"
			+ " ext_communication_option = 'OPTION_BCI', card_usage_retention = 'ONE_MONTH'";

	/**
	 * A fresh folder per test, removed by the rule afterwards, so the base folder, log folder and
	 * backup location never carry files between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The 30 second timeout turns a hung end-of-day or database wait into a failure instead of a
	 * stalled build.
	 */
	@Test(timeout = 30000)
	public void endOfDayPurgesOldAlarmsAuditsAndExcessInactiveIsolatesAndAlarmsAFailedBackup() throws Exception {
		// maxInactiveIsolates=1 makes one of the two inactive isolates seeded below excess;
		// clientWaitLength=0 is passed as a property to every test that runs the full end of day.
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.endOfDay.clientWaitLength=0",
				"REN.endOfDay.maxInactiveIsolates=1", "REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			// CONFIGURATION sets 30 day ages, so the rows dated 40 days back are purge candidates
			// while the rows dated now() are not.
			server.execute(CONFIGURATION);
			// the automatic backup has no database folder to save (REN.base holds none): it fails
			server.execute("update general_configuration set enable_automatic_backup = true, default_backup_location = ?",
					folder.newFolder("backup").getPath());
			// One alarm is 40 days old, beyond alarm_age 30, and one is fresh; only the fresh
			// CARD_TERMINATED should survive.
			server.execute("insert into alarm (date_created, display_code, source) values"
					+ " (now() - interval '40 days', 'CARD_TERMINATED', 'core'), (now(), 'CARD_TERMINATED', 'core')");
			// The same split for audits: the 40 day entry is past audit_age 30 and the fresh one
			// is kept.
			server.execute("insert into audit_session_entry (entry_type, received_date_timestamp, received_date_timezone, username, active,"
					+ " application_event_type) values ('application', now() - interval '40 days', 'UTC', 'labtech', true, 'BACKUP_COMPLETED'),"
					+ " ('application', now(), 'UTC', 'labtech', true, 'BACKUP_COMPLETED')");
			// Two inactive isolates, 3 days old and new; with the maximum of 1 only the newest,
			// labid new, may remain.
			server.execute("insert into isolate (active, is_qc, state, labid, bci_id, creation_date_timestamp, creation_date_timezone) values"
					+ " (false, false, 'APPROVED', 'old', 0, now() - interval '3 days', 'UTC'), (false, false, 'APPROVED', 'new', 0, now(), 'UTC')");
			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();

			// A single run must purge, attempt the backup and write its own audit, all checked
			// below.
			DSLookupUtil.getEndOfDayDS().doEndOfDayProcessing();

			// Ordering by id puts the surviving seeded alarm before the BACKUP_FAILED alarm the
			// run appended.
			assertEquals("CARD_TERMINATED,BACKUP_FAILED", query(server, "select string_agg(display_code, ',' order by id) from alarm"));
			// A single labid in the result also proves exactly one isolate row is left, since more
			// rows would make the helper read only the first.
			assertEquals("new", query(server, "select labid from isolate"));
			// The fresh seeded audit stays first, then the run appends the backup failure and,
			// last, its completion entry.
			assertEquals("BACKUP_COMPLETED,BACKUP_FAILED,END_OF_DAY_PROCESSING_COMPLETED", query(server,
					"select string_agg(application_event_type, ',' order by id) from audit_session_entry"));
		}
	}

	/**
	 * Only the fresh EOD_LATE alarm is ever created, so CONFIGURATION's purge limits leave it in
	 * place throughout.
	 */
	@Test(timeout = 30000)
	public void lateEndOfDayIsAlarmedAndAnEndOfDayWithNothingToPurgeOnlyAuditsItself() throws Exception {
		// No maxInactiveIsolates here, so isolate purging plays no part in this test.
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.endOfDay.clientWaitLength=0",
				"REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			server.execute(CONFIGURATION);
			// A log-on 30 hours ago, more than 24 hours back, with no end-of-day audit after it,
			// is what checkForEndOfDay treats as late.
			server.execute("insert into audit_session_entry (entry_type, received_date_timestamp, received_date_timezone, username, active,"
					+ " application_event_type) values ('application', now() - interval '30 hours', 'UTC', 'labtech', true, 'USER_LOGON')");
			EndOfDayDS endOfDayDS = DSLookupUtil.getEndOfDayDS();

			// first log-on 30 hours ago and no end of day since: late
			endOfDayDS.checkForEndOfDay();
			// string_agg without order is enough here because exactly one alarm is expected.
			assertEquals("EOD_LATE", query(server, "select string_agg(display_code, ',') from alarm"));

			// the server is not ready for connections (it is starting): the end of day is skipped
			endOfDayDS.doEndOfDayProcessing();
			// The count stays at the single seeded log-on: a skipped run writes no
			// END_OF_DAY_PROCESSING_COMPLETED entry.
			assertEquals("1", query(server, "select count(*) from audit_session_entry"));

			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();
			// Same service instance as before; only the ready call in between changes the outcome.
			endOfDayDS.doEndOfDayProcessing();
			// The EOD_LATE alarm is fresh, so the run's purge keeps it and adds no alarm of its
			// own.
			assertEquals("1", query(server, "select count(*) from alarm"));
			// The 30 hour log-on is within the 30 day audit age and survives, followed by the
			// run's completion entry.
			assertEquals("USER_LOGON,END_OF_DAY_PROCESSING_COMPLETED", query(server,
					"select string_agg(application_event_type, ',' order by id) from audit_session_entry"));

			// an end of day within the last 24 hours: not late
			endOfDayDS.checkForEndOfDay();
			// The completion entry just written is under 24 hours old, so the check adds no second
			// EOD_LATE alarm.
			assertEquals("1", query(server, "select count(*) from alarm"));
		}
	}

	/**
	 * Same seeding pattern as the first test, but with 21 CFR enabled the old audit is expected to
	 * stay.
	 */
	@Test(timeout = 30000)
	public void endOfDayWith21CFRKeepsOldAuditsAlarmsAnOverdueArchiveAndAuditsItsCompletion() throws Exception {
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.endOfDay.clientWaitLength=0",
				"REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			// enable21_cfr is appended to the same update statement, so it rides on
			// CONFIGURATION's column list.
			server.execute(CONFIGURATION + ", enable21_cfr = true");
			// never archived: the earliest isolate, 100 days old, is older than the 90 days allowed
			server.execute("insert into isolate (active, is_qc, state, labid, bci_id, creation_date_timestamp, creation_date_timezone)"
					+ " values (false, false, 'APPROVED', 'old', 0, now() - interval '100 days', 'UTC')");
			// A 40 day old audit, past audit_age 30, which would be purged without 21 CFR.
			server.execute("insert into audit_session_entry (entry_type, received_date_timestamp, received_date_timezone, username, active,"
					+ " application_event_type) values ('application', now() - interval '40 days', 'UTC', 'labtech', true, 'USER_LOGON')");
			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();

			DSLookupUtil.getEndOfDayDS().doEndOfDayProcessing();

			// ARCHIVE_INTERVAL_EXCEEDED is the only alarm, so the run raises no backup or purge
			// failure here.
			assertEquals("ARCHIVE_INTERVAL_EXCEEDED", query(server, "select string_agg(display_code, ',') from alarm"));
			// Concatenating the boolean yields PostgreSQL's text form false; both the kept old
			// entry and the new completion entry end up inactive.
			assertEquals("USER_LOGON false,END_OF_DAY_PROCESSING_COMPLETED false", query(server,
					"select string_agg(application_event_type || ' ' || active, ',' order by id) from audit_session_entry"));
		}
	}

	/**
	 * Checks the AES detail report written when end of day makes an isolate inactive.
	 */
	@Test(timeout = 30000)
	public void anIsolateWithAnAstCardMadeInactiveKeepsItsAesReportDataAsWellFormedXml() throws Exception {
		// Same server properties as the other end-of-day tests; the data set below is built by
		// hand.
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.endOfDay.clientWaitLength=0",
				"REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			// 21 CFR on: the approved isolate L1 of 100 days, E. coli with a final ampicillin result, is made inactive
			server.execute(CONFIGURATION + ", enable21_cfr = true");
			// The product version row is named by PROD_CORE_KEY with " Core" removed; its 9.02 is
			// what the expected report data carries.
			server.execute("insert into version_product_component (name, component_version) values (?, '9.02')",
					VersionInfoUtilities.PROD_CORE_KEY.replace(" Core", ""));
			// Ids chain the rows together: commonkb.drug 70 is referenced by ast_drug 8 and
			// ren_drug 7, carddef 9 lists ast_drug 8 in its flex, assay 5 ties isolate 1 to AST
			// result 4 and carddef 9, and the analysis result of result 4 is on ren_drug 7 with
			// MIC 2.
			server.execute("insert into commonkb.drug (id, drug_key, mnemo, name) values (70, 70, 'AM', 'Ampicillin');"
					+ "insert into ast_drug (id, mnemo, drug_id) values (8, 'AM', 70); insert into ren_drug (id, key, mnemo) values (7, 70, 'AM');"
					+ "insert into commonkb.mcfarland_range (id, min_value, max_value) values (1, 0.5, 0.63);"
					+ "insert into carddef (id, cardname, card_code, card_type, mcfarland_range_id) values (9, 'AST-GN67', '242', 'AST', 1);"
					+ "insert into carddef_flex (carddef_id, ast_drug_id) values (9, 8);"
					+ "insert into taxon_result (id, key, name) values (3, 30, 'Escherichia coli'); insert into isolate_id_result (id, taxon_result_id) values (2, 3);"
					+ "insert into isolate (id, bci_id, labid, isolate_number, state, active, committed, id_isolate_result_id, organism_origin, organism_status,"
					+ " cassette_type, creation_date_timestamp, creation_date_timezone) values (1, 1, 'L1', '1', 'APPROVED', true, true, 2, 'CUSTOMER',"
					+ " 'NEEDS_ORGANISM', 'REAL', now() - interval '100 days', 'UTC');"
					+ "insert into assay_ast_result (id, call_time, elapsed_time, test_status) values (4, 0, 0, 'AST_TEST_NONE');"
					+ "insert into assay (id, discriminator, bar_code, test_status, isolate_id, ast_assay_isolate_id, ast_assay_result_id, ast_card_definition_id)"
					+ " values (5, 'ast', '24212345678902612310001', 'Final', 1, 1, 4, 9);"
					+ "insert into assay_ast_analysis_result (ast_assay_result_id, drug, drug_status, drug_status_info, mic, relationship_operator)"
					+ " values (4, 7, 'Final', 'AST_DRUG_NONE', 2, 'EQUALS')");
			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();

			// The isolate is 100 days old and approved, which under 21 CFR is expected to make it
			// inactive during this run.
			DSLookupUtil.getEndOfDayDS().doEndOfDayProcessing();

			// The join finds the report through the isolate's aes_detail_report_id, and the data
			// column must equal this exact fragment, so any change in XML layout fails the test.
			assertEquals("<productVersion><string>9.02</string></productVersion>", query(server, "select r.data from isolate i"
					+ " join isolate_aes_detail_report r on r.id = i.aes_detail_report_id where not i.active"));
		}
	}

	/**
	 * Checks that a failure surfacing only at commit is still alarmed.
	 */
	@Test(timeout = 30000)
	public void aMaintenanceTaskWhoseWorkFailsToCommitIsAlarmed() throws Exception {
		// Same properties as the other end-of-day tests, with no maxInactiveIsolates.
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.endOfDay.clientWaitLength=0",
				"REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			server.execute(CONFIGURATION);
			// A single alarm past alarm_age 30, so the purge has exactly one row to delete.
			server.execute("insert into alarm (date_created, display_code, source) values (now() - interval '40 days', 'CARD_TERMINATED', 'core')");
			// the purge of the old alarm fails at its commit
			server.execute("create function refuse() returns trigger language plpgsql as $$ begin raise exception 'refused'; end $$;"
					+ "create constraint trigger refuse after delete on alarm deferrable initially deferred for each row execute function refuse()");
			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();

			DSLookupUtil.getEndOfDayDS().doEndOfDayProcessing();

			// The old alarm survives because its delete was rolled back, and INTERNAL_ERROR is
			// added after it.
			assertEquals("CARD_TERMINATED,INTERNAL_ERROR", query(server, "select string_agg(display_code, ',' order by id) from alarm"));
		}
	}

	/**
	 * Calls the isolate purge directly, without running the end of day.
	 */
	@Test(timeout = 30000)
	public void deletingExcessInactiveIsolatesKeepsTheNewestUpToTheMaximum() throws Exception {
		// No end-of-day properties are needed, since deleteExcessIsolates gets its maximum as an
		// argument.
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			// Same two inactive isolates as the first test, 3 days old and new.
			server.execute("insert into isolate (active, is_qc, state, labid, bci_id, creation_date_timestamp, creation_date_timezone) values"
					+ " (false, false, 'APPROVED', 'old', 0, now() - interval '3 days', 'UTC'), (false, false, 'APPROVED', 'new', 0, now(), 'UTC')");

			((InactiveExportDS) server.context.getBean("inactiveExportDS")).deleteExcessIsolates(new InactiveExportOptionsVO(), 1);

			// With maximum 1 only the newest isolate is left.
			assertEquals("new", query(server, "select string_agg(labid, ',') from isolate"));
		}
	}

	/**
	 * Opens its own JDBC connection to the context's database, so it sees only what the server
	 * code has committed.
	 */
	private static String query(ServerContext server, String sql) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + server.database, "postgres", "");
				Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
			// The queries here are aggregates, which always yield one row; string_agg over no rows
			// yields null.
			rows.next();
			return rows.getString(1);
		}
	}
}
