/*
 * Archives the isolates marked READY and the inactive application audits of the server context
 * into a folder on disk, then reads them back through the archive and audit retrieval services. A
 * single test seeds two isolates, their isolate audit entries and one inactive application audit
 * through execute, then calls archiveIsolatesAndApplicationAudits. It checks the database side
 * (archived_state, isolate_archive_entry, is_archived) before reading from the folder: archived
 * isolates by lab id, the media check, and the audit trail filtered by user and event type. It
 * ends by reading a folder with no archive, which must throw.
 */
package com.melvetor.ren.ds.externalization.sessionarchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.ren.common.enums.externalization.sessionarchive.SessionArchiveSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.externalization.sessionaudit.RenSessionAuditRetrievalDS;
import com.melvetor.ren.offload.utilities.ArchiveHelper;
import com.melvetor.ren.server.ServerContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Session archives of the server context: the isolates ready for archive and the inactive
 * application audits go to an archive folder, and their audit trail is read back from it.
 */
public class SessionArchiveTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void isolatesArchivedAndTheirAuditReadBackFromTheArchive() throws Exception {
		// No extra server properties; the default context is enough for archiving.
		try (ServerContext server = new ServerContext("ren_arch_", new String[0])) {
			// Each isolate needs its own id result row, referenced by id_isolate_result_id below.
			server.execute("insert into isolate_id_result (id) values (1), (2)");
			// Both isolates are inactive, approved and READY, so both are expected to be archived,
			// though only L-100 is read back.
			server.execute("insert into isolate (id, labid, isolate_number, state, active, committed, bci_id, archived_state, id_isolate_result_id,"
					+ " creation_date_timestamp) values (1, 'L-100', '1', 'APPROVED', false, true, 0, 'READY', 1, now() - interval '3 days'),"
					+ " (2, 'L-101', '1', 'APPROVED', false, true, 1, 'READY', 2, now() - interval '2 days')");
			// Isolate 1 gets two entries, one creation and one organism change, and isolate 2 gets
			// one, so a trail for L-100 should hold exactly two.
			server.execute("insert into audit_session_entry (entry_type, received_date_timestamp, username, isolate_event_type,"
					+ " isolate_event_isolate_id, old_value, new_value) values"
					+ " ('isolate', now() - interval '3 days', 'labtech', 'ISOLATE_CREATED', 1, null, null),"
					+ " ('isolate', now() - interval '2 days', 'labtech', 'ISOLATE_ORGANISM_UPDATED', 1, 'E. coli', 'K. pneumoniae'),"
					+ " ('isolate', now() - interval '2 days', 'labtech', 'ISOLATE_CREATED', 2, null, null)");
			// An inactive application audit, which the archive run should flag as archived.
			server.execute("insert into audit_session_entry (entry_type, received_date_timestamp, username, application_event_type,"
					+ " active) values ('application', now() - interval '40 days', 'SYSTEM_USER', 'BACKUP_COMPLETED', false)");
			// The service is fetched from the lookup's application context by bean name.
			SessionArchiveDS archiveDS = (SessionArchiveDS) DSLookupUtil.getContext().getBean("sessionArchiveDS");
			String archive = folder.newFolder("archive").getPath();

			archiveDS.archiveIsolatesAndApplicationAudits(archive);

			// server.rows ends every row with a bar, so two rows read COMPLETED|COMPLETED|.
			assertEquals("COMPLETED|COMPLETED|", server.rows("select archived_state from isolate order by id"));
			assertEquals("L-100|L-101|", server.rows("select lab_id from isolate_archive_entry order by lab_id"));
			// t is PostgreSQL's text form of true.
			assertEquals("t|", server.rows("select is_archived from audit_session_entry where entry_type = 'application'"));
			// Only the lab id is given; the other criteria are null and the source is the archive
			// disk.
			ArchivedIsolateVO[] onDisk = archiveDS.getArchivedIsolates(archive, "L-100", null, null, null, null,
					SessionArchiveSource.ARCHIVE_DISK);
			assertEquals(1, onDisk.length);
			assertTrue(archiveDS.isIsolateOnMedia(archive, onDisk[0]));

			RenSessionAuditRetrievalDS auditDS = DSLookupUtil.getSessionAuditRetrievalDS();
			// Reads the trail for L-100 from the folder just written, not from the database.
			IsolateSessionAuditEntryVO[] trail = auditDS.getIsolateEntries(archive, "L-100", null, null, null, null, null, null,
					AuditTrailSource.ARCHIVE_CD);
			assertEquals(2, trail.length);
			assertEquals("ISOLATE_CREATED", trail[0].getIsolateEvent().getCode());
			// The second entry carries the organism change with its old value, new value and user.
			assertEquals("E. coli K. pneumoniae labtech",
					trail[1].getOldValue() + " " + trail[1].getNewValue() + " " + trail[1].getUsername());
			// A user who made no entry yields an empty array rather than an error.
			assertEquals(0, auditDS.getIsolateEntries(archive, "L-100", null, null, null, null, "nobody", null,
					AuditTrailSource.ARCHIVE_CD).length);
			// The user together with MODIFIED narrows the two entries down to the organism update.
			IsolateSessionAuditEntryVO[] modified = auditDS.getIsolateEntries(archive, "L-100", null, null, null, null, "labtech",
					IsolateEventTypeEnum.MODIFIED, AuditTrailSource.ARCHIVE_CD);
			assertEquals(1, modified.length);
			assertEquals("ISOLATE_ORGANISM_UPDATED", modified[0].getIsolateEvent().getCode());

			try {
				// A freshly made empty folder holds no archive info file.
				auditDS.getIsolateEntries(folder.newFolder("empty").getPath(), "L-100", null, null, null, null, null, null,
						AuditTrailSource.ARCHIVE_CD);
				fail("an archive read from a folder holding none");
			} catch (RenDSInternalException expected) {
				// The exception message must name the archive info file it looked for.
				assertTrue(expected.getMessage().contains(ArchiveHelper.ARCHIVE_INFO_FILE));
			}
		}
	}
}
