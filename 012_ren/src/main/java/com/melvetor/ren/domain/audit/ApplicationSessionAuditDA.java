/*
 * Declares the queries over application session audit entries on top of generic Long-keyed data
 * access: counting and listing entries ready for archive, filtering by archived flag, finding old
 * active entries, and fetching the first logon or the latest event of a type.
 */
package com.melvetor.ren.domain.audit;

import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.GenericDA;

import java.util.List;

public interface ApplicationSessionAuditDA extends GenericDA<ApplicationSessionAuditEntry, Long> {
   public int countApplicationAuditsReadyForArchive();
   public List<ApplicationSessionAuditEntry> getApplicationAuditsReadyForArchive();
   public List<ApplicationSessionAuditEntry> getApplicationAuditEntries(boolean archiveState);
   public List<ApplicationSessionAuditEntry> getOldActiveAuditEntries(int ageInDays);
   public ApplicationSessionAuditEntry getFirstApplicationLoginEvent();
   public ApplicationSessionAuditEntry getLatestApplicationAuditEntry(ApplicationEventEnum eventType);
}
