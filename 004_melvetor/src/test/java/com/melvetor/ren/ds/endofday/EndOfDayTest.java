/*
 * Runs end-of-day processing on a new ServerContext for each test, with the database prefix
 * ren_eod_. Rows are seeded through server.execute and read back through a direct PostgreSQL
 * connection. Each test writes the general configuration and seeds the rows the tasks select.
 * Where processing must run, it marks the session service ready for connections. It then calls the
 * end-of-day service and compares the alarm, isolate and audit tables. The client wait is set to
 * zero, so processing does not pause for clients.
 */
package com.melvetor.ren.ds.endofday;

import static org.junit.Assert.assertEquals;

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
	 * A new folder for each test, used as the base folder and the log folder, so each context
	 * starts without a database folder to back up.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 30000)
	public void endOfDayPurgesOldAlarmsAuditsAndExcessInactiveIsolatesAndAlarmsAFailedBackup() throws Exception {
		// With maxInactiveIsolates=1, of the two inactive isolates seeded below only one may stay.
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.endOfDay.clientWaitLength=0",
				"REN.endOfDay.maxInactiveIsolates=1", "REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			server.execute(CONFIGURATION);
			// the automatic backup has no database folder to save (REN.base holds none): it fails
			server.execute("update general_configuration set enable_automatic_backup = true, default_backup_location = ?",
					folder.newFolder("backup").getPath());
			// The 40-day-old alarm is beyond alarm_age 30 and is purged; the alarm created now is
			// kept.
			server.execute("insert into alarm (date_created, display_code, source) values"
					+ " (now() - interval '40 days', 'CARD_TERMINATED', 'core'), (now(), 'CARD_TERMINATED', 'core')");
			// The same split for audits: only the 40-day-old entry is past audit_age.
			server.execute("insert into audit_session_entry (entry_type, received_date_timestamp, received_date_timezone, username, active,"
					+ " application_event_type) values ('application', now() - interval '40 days', 'UTC', 'labtech', true, 'BACKUP_COMPLETED'),"
					+ " ('application', now(), 'UTC', 'labtech', true, 'BACKUP_COMPLETED')");
			// Two inactive isolates, three days old and new; with a maximum of one, only the newer
			// one stays.
			server.execute("insert into isolate (active, is_qc, state, labid, bci_id, creation_date_timestamp, creation_date_timezone) values"
					+ " (false, false, 'APPROVED', 'old', 0, now() - interval '3 days', 'UTC'), (false, false, 'APPROVED', 'new', 0, now(), 'UTC')");
			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();

			DSLookupUtil.getEndOfDayDS().doEndOfDayProcessing();

			// The old alarm is gone, and the failed automatic backup has added BACKUP_FAILED after
			// the kept alarm.
			assertEquals("CARD_TERMINATED,BACKUP_FAILED", query(server, "select string_agg(display_code, ',' order by id) from alarm"));
			assertEquals("new", query(server, "select labid from isolate"));
			// The kept audit entry comes first, followed by the backup failure and the completion
			// that this processing wrote.
			assertEquals("BACKUP_COMPLETED,BACKUP_FAILED,END_OF_DAY_PROCESSING_COMPLETED", query(server,
					"select string_agg(application_event_type, ',' order by id) from audit_session_entry"));
		}
	}

	@Test(timeout = 30000)
	public void lateEndOfDayIsAlarmedAndAnEndOfDayWithNothingToPurgeOnlyAuditsItself() throws Exception {
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.endOfDay.clientWaitLength=0",
				"REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			server.execute(CONFIGURATION);
			// The only log-on is 30 hours old and no end of day is recorded, so the check finds
			// the end of day late.
			server.execute("insert into audit_session_entry (entry_type, received_date_timestamp, received_date_timezone, username, active,"
					+ " application_event_type) values ('application', now() - interval '30 hours', 'UTC', 'labtech', true, 'USER_LOGON')");
			EndOfDayDS endOfDayDS = DSLookupUtil.getEndOfDayDS();

			// first log-on 30 hours ago and no end of day since: late
			endOfDayDS.checkForEndOfDay();
			assertEquals("EOD_LATE", query(server, "select string_agg(display_code, ',') from alarm"));

			// the server is not ready for connections (it is starting): the end of day is skipped
			endOfDayDS.doEndOfDayProcessing();
			// Still only the seeded log-on: a skipped end of day writes no completion audit.
			assertEquals("1", query(server, "select count(*) from audit_session_entry"));

			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();
			endOfDayDS.doEndOfDayProcessing();
			// Nothing is old enough to purge, so the EOD_LATE alarm stays as the only alarm.
			assertEquals("1", query(server, "select count(*) from alarm"));
			assertEquals("USER_LOGON,END_OF_DAY_PROCESSING_COMPLETED", query(server,
					"select string_agg(application_event_type, ',' order by id) from audit_session_entry"));

			// an end of day within the last 24 hours: not late
			endOfDayDS.checkForEndOfDay();
			assertEquals("1", query(server, "select count(*) from alarm"));
		}
	}

	@Test(timeout = 30000)
	public void endOfDayWith21CFRKeepsOldAuditsAlarmsAnOverdueArchiveAndAuditsItsCompletion() throws Exception {
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.endOfDay.clientWaitLength=0",
				"REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			// With 21 CFR on, old audits are kept but made inactive instead of purged.
			server.execute(CONFIGURATION + ", enable21_cfr = true");
			// never archived: the earliest isolate, 100 days old, is older than the 90 days allowed
			server.execute("insert into isolate (active, is_qc, state, labid, bci_id, creation_date_timestamp, creation_date_timezone)"
					+ " values (false, false, 'APPROVED', 'old', 0, now() - interval '100 days', 'UTC')");
			server.execute("insert into audit_session_entry (entry_type, received_date_timestamp, received_date_timezone, username, active,"
					+ " application_event_type) values ('application', now() - interval '40 days', 'UTC', 'labtech', true, 'USER_LOGON')");
			((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();

			DSLookupUtil.getEndOfDayDS().doEndOfDayProcessing();

			assertEquals("ARCHIVE_INTERVAL_EXCEEDED", query(server, "select string_agg(display_code, ',') from alarm"));
			// Both the 40-day-old log-on and the new completion entry end up with active false.
			assertEquals("USER_LOGON false,END_OF_DAY_PROCESSING_COMPLETED false", query(server,
					"select string_agg(application_event_type || ' ' || active, ',' order by id) from audit_session_entry"));
		}
	}

	@Test(timeout = 30000)
	public void deletingExcessInactiveIsolatesKeepsTheNewestUpToTheMaximum() throws Exception {
		// Without the end-of-day service or a configuration update, the maximum of 1 is passed
		// straight to deleteExcessIsolates.
		try (ServerContext server = new ServerContext("ren_eod_", new String[] { "REN.base=" + folder.getRoot(), "log.dir=" + folder.getRoot() })) {
			server.execute("insert into isolate (active, is_qc, state, labid, bci_id, creation_date_timestamp, creation_date_timezone) values"
					+ " (false, false, 'APPROVED', 'old', 0, now() - interval '3 days', 'UTC'), (false, false, 'APPROVED', 'new', 0, now(), 'UTC')");

			((InactiveExportDS) server.context.getBean("inactiveExportDS")).deleteExcessIsolates(new InactiveExportOptionsVO(), 1);

			assertEquals("new", query(server, "select string_agg(labid, ',') from isolate"));
		}
	}

	/**
	 * Unlike the other tests' helper, a null first column comes back as null; each query here
	 * expects a non-empty value.
	 */
	private static String query(ServerContext server, String sql) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + server.database, "postgres", "");
				Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
			rows.next();
			return rows.getString(1);
		}
	}
}
