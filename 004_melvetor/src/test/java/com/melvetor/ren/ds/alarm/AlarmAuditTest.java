/*
 * Each test opens its own ServerContext in try-with-resources, so the context is closed even when
 * an assertion fails. Services come from DSLookupUtil and Spring beans from server.context. The
 * first test runs one flow in order: it raises two alarms, reads them back through AlarmData's
 * private fields, acknowledges one, and starts a long poll on a second thread that waits until the
 * other is acknowledged. It then writes and reads an audit entry and has a log-on refused. The
 * second test renames the alarm table after a first poll, so the next poll must fail.
 */
package com.melvetor.ren.ds.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.userrights.UserRightsTemplateMethod;
import com.melvetor.ren.common.value.alarm.AlarmNotification;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.reporting.value.AlarmData;
import com.melvetor.ren.server.ServerContext;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Alarms (raise, read back, acknowledge, long poll), the audit trail (write, read back) and the log-on of a
 * user through the services of the server context, on a throwaway database.
 */
public class AlarmAuditTest {

	/**
	 * The filter passed to getUnacknowledgedAlarms. The assertions below expect both raised alarms
	 * to pass it.
	 */
	private static final int[] SYSTEM = { 3 };

	@Test(timeout = 30000)
	public void alarmsAreRaisedReadPolledAndAcknowledgedTheAuditTrailIsWrittenAndReadLogOnIsRefused() throws Exception {
		try (ServerContext server = new ServerContext("ren_eod_", new String[0])) {
			AlarmDS alarmDS = DSLookupUtil.getAlarmDS();
			// The argument 95 is carried in the system message of the raised alarm.
			alarmDS.addSystemAlarm(new SystemMessage(RenSystemMessageCode.ARCHIVE_INTERVAL_EXCEEDED, new Serializable[] { 95 }));
			// an alarm raised by text has the display code "NA", which Alarms.xml does not name
			alarmDS.addAlarm(2, "LIS", "link down");

			AlarmData[] pending = alarmDS.getUnacknowledgedAlarms(SYSTEM);
			// The pending alarms come back in the order they were raised: the archive alarm first,
			// then the text alarm.
			assertEquals(2, pending.length);
			assertEquals(2L, alarmDS.countUnacknowledgedAlarms());
			SystemMessage archive = (SystemMessage) field(pending[0], "systemMessage");
			assertEquals(RenSystemMessageCode.ARCHIVE_INTERVAL_EXCEEDED, archive.getMessageCode());
			SystemMessage unknown = (SystemMessage) field(pending[1], "systemMessage");
			// The unknown display code turns the message into ALARM_CODE_DOESNT_EXIST with NA as
			// its single argument, while the given text is kept as defaultText.
			assertEquals(RenSystemMessageCode.ALARM_CODE_DOESNT_EXIST, unknown.getMessageCode());
			assertEquals("[NA]", Arrays.toString(unknown.getArguments()));
			assertEquals("link down", field(pending[1], "defaultText"));

			// Acknowledging by id takes one alarm off the unacknowledged list, while getAllAlarms
			// still returns both.
			alarmDS.acknowledgeAlarms(Arrays.asList(((IDHandle) field(pending[0], "alarmHandle")).getId()));
			assertEquals(1, alarmDS.getUnacknowledgedAlarms(SYSTEM).length);
			assertEquals(2, alarmDS.getAllAlarms().length);

			// long poll: a client that saw the pending system alarm waits until its acknowledgement
			AlarmNotification seen = alarmDS.getMessage(null);
			// getMessage(null) returns without waiting and reports the current state: one pending
			// alarm type.
			assertEquals(1, seen.getPendingAlarmTypeCount());
			ExecutorService client = Executors.newSingleThreadExecutor();
			// Passing the last seen notification makes the call wait for a change, so one second
			// later it must still be running.
			Future<AlarmNotification> poll = client.submit(() -> alarmDS.getMessage(seen));
			Thread.sleep(1000);
			assertFalse(poll.isDone());
			// Acknowledging the second alarm leaves nothing pending. This releases the poll, which
			// must report 0 within 10 s.
			alarmDS.acknowledgeAlarms(Arrays.asList(((IDHandle) field(pending[1], "alarmHandle")).getId()));
			assertEquals(0, poll.get(10, TimeUnit.SECONDS).getPendingAlarmTypeCount());
			client.shutdown();

			RenSessionAuditBS auditBS = (RenSessionAuditBS) server.context.getBean("sessionAuditBS");
			// The query window runs from one minute before now to one minute after, so the entry
			// written next falls inside it.
			Date start = new Date(System.currentTimeMillis() - 60000);
			auditBS.addApplicationEntry("labtech", ApplicationEventEnum.BACKUP_COMPLETED);
			// Apart from the time window, only the DATABASE source is given. Exactly one entry is
			// expected, so the database holds no other application entry in that window.
			ApplicationSessionAuditEntryVO[] entries = DSLookupUtil.getSessionAuditRetrievalDS().getApplicationEntries(null, start,
					new Date(System.currentTimeMillis() + 60000), null, null, AuditTrailSource.DATABASE);
			assertEquals(1, entries.length);
			assertEquals("labtech", entries[0].getUsername());
			assertEquals(ApplicationEventEnum.BACKUP_COMPLETED, entries[0].getApplicationEventEnum());
			// the user store (Windows, a stand-in here) refuses: no full name, and no log-on
			assertNull(entries[0].getUserFullName());
			try {
				((UserRightsTemplateMethod) server.context.getBean("userRightsDelegate")).login("labtech", "secret");
				fail("logged on");
			} catch (UserManagementException refused) {
				assertEquals(RenSystemMessageCode.WINDOWS_LOCAL_USER_STORE_CONNECTION, refused.getSystemMessage().getMessageCode());
			}
		}
	}

	@Test(timeout = 30000)
	public void aPollThatCannotReadTheAlarmsFailsInsteadOfReportingThemCleared() throws Exception {
		try (ServerContext server = new ServerContext("ren_eod_", new String[0])) {
			// The alarm is raised and seen first, so that the next poll has a state to compare
			// against.
			AlarmDS alarmDS = DSLookupUtil.getAlarmDS();
			alarmDS.addAlarm(2, "LIS", "link down");
			AlarmNotification seen = alarmDS.getMessage(null);
			// With the table renamed, every alarm read fails. getMessage must throw rather than
			// return a notification; if one comes back, fail reports its count.
			server.execute("alter table alarm rename to alarm_away");
			try {
				fail("pending alarm types: " + alarmDS.getMessage(seen).getPendingAlarmTypeCount());
			} catch (RuntimeException unreadable) {
				// the client keeps its last state
			}
		}
	}

	/** AlarmData has no getters: its fields are what the client receives. */
	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses, and
		// setAccessible allows a private field to be read.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
