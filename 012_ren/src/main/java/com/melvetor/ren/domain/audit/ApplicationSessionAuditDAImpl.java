/*
 * Implements the application session audit queries with Hibernate on the session supplied by the
 * generic base class. Archive readiness comes from two named queries, one counting and one
 * listing. The other lookups build criteria on the archived flag, active flag, event type and
 * nested timestamp property. The first-logon and latest-event lookups share one pattern: filter by
 * event type, sort by timestamp ascending or descending, and take the head of the list, or null
 * when nothing matches.
 */
package com.melvetor.ren.domain.audit;

import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.GenericDAImpl;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class ApplicationSessionAuditDAImpl extends GenericDAImpl<ApplicationSessionAuditEntry, Long> implements ApplicationSessionAuditDA {

   @Override
   public int countApplicationAuditsReadyForArchive() {
      Query query = getSession().getNamedQuery("SessionAuditEntry.countApplicationAuditsReadyForArchive");
      // The named query yields a single Long count, which is narrowed to int here.
      int count = ((Long)query.uniqueResult()).intValue();
      return count;
   }
   
   @Override
   public List<ApplicationSessionAuditEntry> getApplicationAuditsReadyForArchive() {
      Query query = getSession().getNamedQuery("SessionAuditEntry.getApplicationAuditsReadyForArchive");
      return query.list();
   }
   
   @Override
   @SuppressWarnings("unchecked")
   public List<ApplicationSessionAuditEntry> getApplicationAuditEntries(boolean archiveState) {  
	   Criteria crit = getSession().createCriteria(ApplicationSessionAuditEntry.class);
       // Matches entries whose isArchived flag equals the argument, so passing false returns
       // entries not yet archived.
       crit.add(Restrictions.eq("isArchived", Boolean.valueOf(archiveState)));
       return crit.list();
   }

   /**
    * Gets the active session audit entries which are older than the specified number of days.
    * 
    * @param ageInDays The number of days
    * @return The list of qualifying session audit entries
    */
   @SuppressWarnings("unchecked")
   public List<ApplicationSessionAuditEntry> getOldActiveAuditEntries(int ageInDays) {
      // One day is 86,400,000 ms, which fits in int; multiplying by ageInDays below widens to
      // long, so for 30 days the cutoff lies 2,592,000,000 ms before now.
      long millisecondsPerDay = 24 * 60 * 60 * 1000;
      long cutoffDateMillis = System.currentTimeMillis() - ageInDays * millisecondsPerDay;     
      Criteria c = getSession().createCriteria(ApplicationSessionAuditEntry.class);
      // Strictly earlier than the cutoff on the nested timestamp property, so an entry exactly at
      // the cutoff is excluded.
      c.add(Restrictions.lt("timestamp.t", new Date(cutoffDateMillis)));
      c.add(Restrictions.eq("active", Boolean.TRUE));
      return c.list();
   }

   /**
    * Gets the earliest user logon audit entry.
    * 
    * @return The earliest user logon entry, or null if there is none
    */
   @SuppressWarnings("unchecked")
   public ApplicationSessionAuditEntry getFirstApplicationLoginEvent() {
      Criteria crit = getSession().createCriteria(ApplicationSessionAuditEntry.class);
    crit.add(Restrictions.eq("applicationEventType", ApplicationEventEnum.USER_LOGON));
    // Ascending order puts the oldest logon at index 0; an empty result leaves the return value
    // null.
    crit.addOrder(Order.asc("timestamp.t"));
    List list = crit.list();
    ApplicationSessionAuditEntry firstEntry = null;
    if (list.size() > 0) {
       firstEntry = (ApplicationSessionAuditEntry) list.get(0);
    }
    return firstEntry;
   }
   
   @SuppressWarnings("unchecked")
   public ApplicationSessionAuditEntry getLatestApplicationAuditEntry(ApplicationEventEnum applicationEventType) {
	   Criteria crit = getSession().createCriteria(ApplicationSessionAuditEntry.class);
	   crit.add(Restrictions.eq("applicationEventType", applicationEventType));
	   // Descending order puts the newest entry of the requested type at index 0; no match yields
	   // null.
	   crit.addOrder(Order.desc("timestamp.t"));
	   List list = crit.list();
	   ApplicationSessionAuditEntry latestEntry = null;
	   if (list.size() > 0) {
		   latestEntry = (ApplicationSessionAuditEntry) list.get(0);
	   }
	   return latestEntry;
   }
}
