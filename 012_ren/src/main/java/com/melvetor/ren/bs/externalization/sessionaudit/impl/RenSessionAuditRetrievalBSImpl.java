/*
 * Retrieves session audit entries for isolates and for the application, either from the database
 * through Hibernate or from archive media through the injected SessionArchiveBS and
 * ArchiveDataAccessIntf, and exports an audit report file to a CD or a directory. The public V101
 * methods first call validateParameters, which rejects bad parameter combinations and, when every
 * filter is null, narrows the search to the last 30 days. Database reads cap results at maxIndex
 * entries plus a trailing "more" indicator, while archive reads are filtered and sorted in memory
 * by filterEntries and the two comparators. Collaborators arrive through setters and must be set
 * before the archive or media methods run.
 */
package com.melvetor.ren.bs.externalization.sessionaudit.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.MediaBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.impl.AbstractExternalizationBSImpl;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionarchive.SessionArchiveSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.RenSessionAuditContextTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.audit.ApplicationSessionAuditDA;
import com.melvetor.ren.domain.audit.ApplicationSessionAuditDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.dataaccess.ArchiveDataAccessIntf;
import com.melvetor.ren.offload.mediaaccess.FileException;
import com.melvetor.ren.offload.searchcriteria.GeneralAuditSearchCriteria;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;
import com.melvetor.ren.osutils.MediaAgent;
import com.melvetor.ren.osutils.MediaAgentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Extends AbstractExternalizationBSImpl for the media helpers used by exportReport and
 * getApplicationEntriesV201 (validation, space checks, CD burning, marker files).
 */
public class RenSessionAuditRetrievalBSImpl extends AbstractExternalizationBSImpl implements RenSessionAuditRetrievalBS {

    /**
     * Logger for this class
     */
    private static final CommonLogger logger = new CommonLogger(RenSessionAuditRetrievalBSImpl.class);

    /**
     * Default prefix for exported Session Audit Report
     */
    private static final String EXPORTED_AUDIT_REPORT_PREFIX = "V2CAudit-";

    /**
     * Date format for exported Session Audit Report file name
     */
    private static final DateFormat EXPORTED_AUDIT_REPORT_DATE_FORMAT = new SimpleDateFormat("yyyyMMMdd-HH.mm");

    /**
     * Last audit entry index that gets reported (or gets exported)
     */
    private static final int LAST_AUDIT_ENTRY_INDEX_TO_REPORT = 1100;

    /**
     * Evaluates to " LIMIT 1101": one row past the report cap, so the isolate query can tell
     * whether more matches exist than are shown. It is fixed at compile time and does not follow
     * setMaxIndex.
     */
    private static final String LIMIT_STR = " LIMIT " + (LAST_AUDIT_ENTRY_INDEX_TO_REPORT + 1);

    /**
     * Supplies archived isolate audits, archived application audits and media ids; must be set
     * before any ARCHIVE_CD lookup or getMediaId call.
     */
    private SessionArchiveBS sessionArchiveBS;
    /**
     * Reads application audits from offloaded archives in getApplicationEntriesV201; must be set
     * before that call.
     */
    private ArchiveDataAccessIntf archiveData;

    // Can be changed through setMaxIndex
    private int maxIndex = LAST_AUDIT_ENTRY_INDEX_TO_REPORT;

    /**
     * Orders entries by timestamp only; entries with equal timestamps keep their relative order,
     * because Collections.sort is stable.
     */
    private static class ApplicationAuditEntryDateComparator implements Comparator<SessionAuditEntry> {

        @Override
        @SuppressWarnings("unchecked")
        public int compare(SessionAuditEntry o1, SessionAuditEntry o2) {
            // The raw Comparable cast lets any timestamp type that is Comparable be compared
            // without a typed bound; a null timestamp on o1 would throw here.
            return ((Comparable) o1.getTimestamp()).compareTo(o2.getTimestamp());
        }
    }

    /**
     * Orders by timestamp, then by id, so the order is fully determined even when events share a
     * timestamp.
     */
    private static class IsolateAuditEntryDateComparator implements Comparator<SessionAuditEntry> {

        @SuppressWarnings("unchecked")
        @Override
        public int compare(SessionAuditEntry o1, SessionAuditEntry o2) {
            int compareValue = ((Comparable) o1.getTimestamp()).compareTo(o2.getTimestamp());

            // Example: two entries stamped at the same instant with ids 7 and 9 compare by id, so
            // id 7 sorts first.
            if (compareValue == 0) {
                return ((Comparable) new Long(o1.getId())).compareTo(new Long(o2.getId()));
            } else {
                return compareValue;
            }
        }
    };

    /**
     * Keeps the entries that pass every non-null criterion; a null criterion is skipped, so
     * all-null arguments keep every entry. Both date bounds are inclusive: an entry stamped
     * exactly at from or to is kept.
     */
    private static List<? extends SessionAuditEntry> filterEntries(List<? extends SessionAuditEntry> entries, RenSessionAuditContextTypeEnum contextType,
            Date from, Date to, Wildcard username) {

        // An empty input is returned as the same list instance rather than a copy; a null list
        // would throw here, which is why both callers check for null first.
        if (entries.size() == 0) {
            return entries;
        }

        ArrayList<SessionAuditEntry> passed = new ArrayList<SessionAuditEntry>();

        for (SessionAuditEntry entry : entries) {
            boolean keep = true;

            // The context check is what separates isolate entries from application entries when a
            // mixed list is passed in.
            if ((contextType != null) && (!contextType.equals(entry.getContextType()))) {
                keep = false;
            }

            // Timestamps are wrapped in LocalizedDate before comparison, so the bounds are
            // compared through that wrapper rather than against the raw timestamp.
            if ((from != null) && (LocalizedDate.getInstance(entry.getTimestamp()).compareTo(from) < 0)) {
                keep = false;
            }

            if ((to != null) && (LocalizedDate.getInstance(entry.getTimestamp()).compareTo(to) > 0)) {
                keep = false;
            }

            if ((username != null) && (!username.isMatch(entry.getUsername()))) {
                keep = false;
            }

            if (keep) {
                passed.add(entry);
            }
        }

        return passed;
    }

    /**
     * Filter a list of IsolateSessionAuditEntry according to the other parameters. If all parameters are null,
     * then return all entries
     *
     * @param entries Collection of entries to be filtered
     * @param from
     * @param to
     * @param username
     * @param eventType
     * @return Filtered collection
     */
    private static List<SessionAuditEntry> filterAndSortIsolateEntries(List<SessionAuditEntry> entries, Date from, Date to,
            Wildcard username, IsolateEventTypeEnum eventType) {
        // Combines the common filter (restricted to ISOLATE context) with an optional event type
        // check, then sorts by timestamp and id; a null or empty input gives a new empty list.
        List<SessionAuditEntry> passed = new ArrayList<SessionAuditEntry>();

        if ((entries == null) || (entries.size() == 0)) {
            return new ArrayList<SessionAuditEntry>();
        }

        for (SessionAuditEntry baseEntry : filterEntries(entries, RenSessionAuditContextTypeEnum.ISOLATE, from, to, username)) {
            boolean keep = true;

            if (eventType != null) {
                // Only entries that passed the ISOLATE context filter reach this point, which is
                // what makes the cast hold.
                IsolateEventEnum candidateEvent = (IsolateEventEnum) RenSessionAuditUtilities.getEventDescriptionEnum(baseEntry); // Safe cast

                if (!candidateEvent.isEventType(eventType)) {
                    keep = false;
                }
            }

            if (keep) {
                passed.add(baseEntry);
            }
        }

        // Sorting happens after filtering, so only the kept entries are ordered.
        Collections.sort(passed, new IsolateAuditEntryDateComparator());
        return passed;
    }

    /**
     * Filter a list of ApplicationSessionAuditEntry according to the other parameters. If all parameters are null,
     * then return all entries
     *
     * @param entries Collection of entries to be filtered
     * @param from
     * @param to
     * @param username
     * @param eventType
     * @return Filtered collection
     */
    private static List<ApplicationSessionAuditEntry> filterAndSortApplicationEntries(List<ApplicationSessionAuditEntry> entries, Date from,
            Date to, Wildcard username, ApplicationEventTypeEnum eventType) {
        // Same flow as the isolate version but restricted to APPLICATION context and sorted by
        // timestamp alone, with no id tie-break.
        List<ApplicationSessionAuditEntry> passed = new ArrayList<ApplicationSessionAuditEntry>();

        if ((entries == null) || (entries.size() == 0)) {
            return new ArrayList<ApplicationSessionAuditEntry>();
        }

        for (SessionAuditEntry baseEntry : filterEntries(entries, RenSessionAuditContextTypeEnum.APPLICATION, from, to, username)) {
            boolean keep = true;

            if (eventType != null) {
                // Entries here have passed the APPLICATION context filter, so their event
                // description is taken to be an ApplicationEventEnum.
                ApplicationEventEnum candidateEvent = (ApplicationEventEnum) RenSessionAuditUtilities.getEventDescriptionEnum(baseEntry);

                if (!candidateEvent.isEventType(eventType)) {
                    keep = false;
                }
            }

            if (keep) {
                // The cast holds because every element came from the input list, whose type is
                // already ApplicationSessionAuditEntry.
                passed.add((ApplicationSessionAuditEntry )baseEntry);
            }
        }

        Collections.sort(passed, new ApplicationAuditEntryDateComparator());
        return passed;
    }

    /**
     * Get a list of Isolates that match the blend of parameters entered.
     *
     * Some special handling is done for QC isolates.
     *
     * If all parameters are null, returns only those isolates newer than 30 days old
     *
     * @param labId The isolate's lab id; null indicates a wildcard
     * @param isolateNumber The isolate's accession number; null indicates a wildcard
     * @param qcRefId For QC isokates only, the QC Ref ID; null indicates a wildcard
     */
    private List<Isolate> getIsolates(Wildcard labId, Wildcard isolateNumber, Wildcard qcRefId, boolean allFieldsEmpty) {
        // Matching is done in memory: the query loads every isolate (or, with allFieldsEmpty, only
        // those whose finalDate falls in the last 30 days), and each candidate is then tested
        // against the wildcards.
        List<Isolate> matching;

        // A QC reference id and a lab id or accession number identify different kinds of isolate,
        // so combining them is rejected outright.
        if ( (qcRefId != null) && ((labId != null) || (isolateNumber != null)) ) {
            throw new IllegalArgumentException("Illegal combination of parameters; if qcRefId is non-null, then labId and isolateNumber must be null");
        }

        matching = new ArrayList<Isolate>();

        Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(Isolate.class);

        if (allFieldsEmpty) {
            // Only keep last 30 days
            criteria.add(Restrictions.ge("finalDate", RenSessionAuditUtilities.getCurrentDateMinus30Days()));
        }

        // The result of criteria.list() is unchecked, so the cast to List<Isolate> relies on the
        // criteria having been built for Isolate.class.
        for (Isolate candidate : (List<Isolate> ) criteria.list()) {
            if (qcRefId != null) { // If we're dealing with a QCRefId, then labId and accessionNuber arguments are ignored
                // In QC mode only QC isolates whose reference id matches are kept; non-QC isolates
                // never pass.
                if (candidate.isQCIsolate() && RenSessionAuditUtilities.isQCMatch(candidate, qcRefId)) {
                    matching.add(candidate);
                }
            } else { // if qcRefId is null, then treat as normal, non-QC isolate
                // With no filters at all, every loaded isolate is kept, QC or not.
                if ((labId == null) && (isolateNumber == null)) {
                    matching.add(candidate);
                } else { // At least one parameter is non-null
                    // Once a lab id or accession pattern is given, QC isolates are excluded even
                    // if they would match.
                    if (!candidate.isQCIsolate() && RenSessionAuditUtilities.isMatch(candidate, labId, isolateNumber)) {
                        matching.add(candidate);
                    }
                }
            }
        }

        return matching;
    }

    /**
     * Isolate audits that are *not* attached to a context do not get displayed with their isolate.
     * (The user sees them as messages)
     * As a result.  we never find them in our queries.
     *
     * So, we essentially do a get filtered on (a) isolates in context and (b) filters to match parameters to get a list
     * of unattached isolate audits, if any.
     *
     * NOTE: returned list is not sorted
     *
     * @param labId
     * @param isolateNumber
     * @param qcRefId
     */
    private List<SessionAuditEntry> getIsolateAuditsWithoutContexts( Wildcard labId, Wildcard isolateNumber, Wildcard qcRefId ) {

        // Same parameter rule as getIsolates and validateParameters: a QC reference id excludes
        // lab id and accession number.
        if ( (qcRefId != null) && ((labId != null) || (isolateNumber != null)) ) {
            throw new IllegalArgumentException("Illegal combination of parameters; if qcRefId is non-null, then labId and isolateNumber must be null");
            }

        List<SessionAuditEntry> matching;

        // Lab id and isolate number are folded into one accession pattern so unattached audits,
        // which carry only an accession number, can be matched.
        Wildcard nonQCAccession = null;

        if ( (labId != null) || (isolateNumber != null) ) {
            nonQCAccession = RenSessionAuditUtilities.getNonQCAccession(labId, isolateNumber);
        }

        matching = new ArrayList<SessionAuditEntry>();

        // Loads every isolate audit row and filters in memory; attached audits and audits without
        // an accession number are skipped below.
        List<IsolateSessionAuditEntry> allFromDB = HibernateUtil.getCurrentSession().createCriteria(IsolateSessionAuditEntry.class).list();
        for (IsolateSessionAuditEntry candidate : allFromDB ) {
            if (candidate.isAttachedToContext()) { // only interested in non-attached audits in this method
                continue;
            }

            String candidateAccession = candidate.getAccessionNumber();

            if (candidateAccession == null) {
                continue;
            }

            // if we get here, we have a candidate audit that isn't attached to an isolate

            if (qcRefId != null) { // If we're dealing with a QCRefId, then labId and accessionNuber arguments are ignored
                // In QC mode the QC reference pattern is matched directly against the audit's
                // accession number.
                if (qcRefId.isMatch(candidateAccession) ) {
                    matching.add(candidate);
                }
            } else { // We're not trying to match a QCRefId
                if (nonQCAccession != null) { // Deal with wildcarded accession
                    if (nonQCAccession.isMatch(candidateAccession)) {
                        matching.add(candidate);
                    }
                } else { // If neither a non-QCAccession nor a qcRefId was specified, it's a wildcard that matches everything
                    matching.add(candidate);
                }
            }
        }

        return matching;
    }


    /**
     * Return array of an isolate's single audit entries and audit sequence entries
     *
     * @param isolates
     * @return
     */
    private SessionAuditEntry[] getAuditEntries(List<Isolate> isolates) {

        // Entries are gathered isolate by isolate; each isolate's block is sorted, but the
        // combined array is grouped by isolate and not sorted overall.
        List<SessionAuditEntry> entries = new ArrayList<SessionAuditEntry>();

        for (Isolate isolate : isolates) {
            entries.addAll(getSingleIsolateEntries(isolate));
        }

        SessionAuditEntry[] retval = entries.toArray(new SessionAuditEntry[0]);
        return retval;
    }

    @Override
    public IsolateEventTypeEnum[] getIsolateEventTypes() {
        // Returns every defined isolate event type, for callers that offer them as filter choices.
        IsolateEventTypeEnum[] retval = IsolateEventTypeEnum.getAllInstances();
        return retval;
    }

    @Override
    public ApplicationEventTypeEnum[] getApplicationEventTypes() {
        // Returns every defined application event type, for callers that offer them as filter
        // choices.
        ApplicationEventTypeEnum[] retval = ApplicationEventTypeEnum.getAllInstances();
        return retval;
    }

    @Override
    public List<SessionAuditEntry> getSingleIsolateEntries(Isolate isolate) {

        // Copying into a new list lets the sort run without reordering the list held by the
        // isolate itself.
        List<SessionAuditEntry> retval = new ArrayList<SessionAuditEntry>();
        retval.addAll(isolate.getIsolateAuditEntryList());
        Collections.sort(retval, new IsolateAuditEntryDateComparator());
        return retval;
    }

    /**
     * Review the user parameters and return one of the following:
     * - list of IsolateAuditEntry objects from the database that are relevant to the user's parameters.
     * - list of IsolateAuditEntry objects from an archive that are relevant to the user's parameters.
     * @param archiveFile the archive file to be used, this may be null
     * @param labId A non-null value is interpreted as a lab id pattern; null values types and containing asterisk (or percent) characters are interpreted as wildcards
     * @param isolateNumber A non-null value is interpreted as a accession number pattern; null values types and containing asterisk (or percent) characters are interpreted as wildcards
     * @param qcRefId A non-null value is interpreted as a lab id pattern; null values types and containing asterisk (or percent) characters are interpreted as wildcards
     * @param from A IsolateAuditEntrys before this date are excluded; null indicates we are not filtering using this criterion.
     * @param to A SessionAuditTrail items after this date are excluded; null indicates we are not filtering using this criterion.
     * @param username A SessionAuditTrail item from this user; null types and containing asterisk (or percent) characters are interpreted as wildcards
     * @param source How to access the data (i.e. from database, or from an archive CD.
     * @see AuditTrailSource
     *@param eventType Only select entries with this event type; null indicates we are not filtering using this criterion.
     * @return list of IsolateAuditEntry objects that match the search criteria, sorted by date.
     *@throws RenSessionAuditBSException wraps any exceptions this business service encounters.
     */
    @Override
    public List<SessionAuditEntry> getIsolateEntriesV101(File archiveFile, Wildcard labId, Wildcard isolateNumber, Wildcard qcRefId, Date from, Date to, Wildcard username, IsolateEventTypeEnum eventType, AuditTrailSource source)
            throws RenSessionAuditBSException, InvalidImportExportLocationException {

        // "empty" indicates that we're loading the last 30 days
        boolean allFieldsEmpty = validateParameters(labId, isolateNumber, qcRefId, from, to, username, eventType) ;

        // With no filters given, the search is bounded to the last 30 days by setting from, so the
        // database query below also gets a lower date bound.
        if (allFieldsEmpty) {
            from = RenSessionAuditUtilities.getCurrentDateMinus30Days();
        }

        List<SessionAuditEntry> entries = null;

        // A null source is treated as the database; the database path returns directly because its
        // query already filters, sorts and caps.
        if ( (source == null) || (source == AuditTrailSource.DATABASE) ) {
            return getIsolateEntriesFromDB(labId, isolateNumber, qcRefId, from, to, username, eventType);
        } else if (source == AuditTrailSource.ARCHIVE_CD) {

            try {
            // The archive lookup narrows by isolate identity and dates first; username and event
            // type are applied afterwards by filterAndSortIsolateEntries.
            ArchivedIsolateVO[] isolateVOs = sessionArchiveBS.getArchivedIsolatesV101(archiveFile, labId, isolateNumber, qcRefId, from, to, SessionArchiveSource.ARCHIVE_DISK);

            entries = sessionArchiveBS.getAuditTrails(isolateVOs);
            } catch (SessionArchiveBSException ex) {
                throw new RenSessionAuditBSException(ex);
            } catch (FileBSException ex) {
                throw new RenSessionAuditBSException(ex);
            } catch (ArchiveException ex) {
                throw new RenSessionAuditBSException(ex);
            }
        } else {
            // Any other source value ends here; the archive and database branches cover the only
            // handled values.
            throw new IllegalStateException("Don't know what to do with AuditTrailSource " + source.getCode());
        }

        // Archive results are filtered again and sorted here, so username and event type are
        // applied and the order matches the database path.
        return filterAndSortIsolateEntries( entries, from, to, username, eventType);
    }

    /**
     * Builds one AND-ed Hibernate restriction from the non-null filters, sorts ascending, and caps
     * the list at maxIndex real entries, adding a marker entry when more exist.
     */
    public List<ApplicationSessionAuditEntry> getApplicationEntriesFromDB(Date from, Date to, Wildcard username, ApplicationEventTypeEnum eventType) {

        // Each addRestrictionToConjunction call receives its filter value as given, including null
        // ones; the event type is first expanded into the list of its events for an IN test.
        Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(ApplicationSessionAuditEntry.class);

        Conjunction conjanction = Restrictions.conjunction();

        RenSessionAuditUtilities.addRestrictionToConjunction(conjanction, "username", username, RenSessionAuditUtilities.OPERATION.EQ);
        RenSessionAuditUtilities.addRestrictionToConjunction(conjanction, "timestamp", from, RenSessionAuditUtilities.OPERATION.GE);
        RenSessionAuditUtilities.addRestrictionToConjunction(conjanction, "timestamp", to, RenSessionAuditUtilities.OPERATION.LE);
        RenSessionAuditUtilities.addRestrictionToConjunction(conjanction, "applicationEventType", RenSessionAuditUtilities.getListEventsFromEventType(eventType), RenSessionAuditUtilities.OPERATION.IN);

        criteria.add(conjanction);

        // fetch one more than the maximum to know whether more entries exist
        criteria.setMaxResults(this.maxIndex + 1);
        // Timestamp then id gives the same stable order the IsolateAuditEntryDateComparator gives
        // for archive data.
        criteria.addOrder(Order.asc("timestamp"));
        criteria.addOrder(Order.asc("id")); // add id, in case 2 events with same date
        logger.debug("getApplicationEntriesFromDB", "getApplicationEntriesFromDB: Executing criteria: " + criteria.toString());
        List<ApplicationSessionAuditEntry> entries = criteria.list();

        // Example with maxIndex 1100: if 1101 rows come back, the 1101st (index 1100) is dropped
        // and the "more" indicator is appended, so the caller gets 1100 entries plus the marker.
        // With 1100 rows or fewer, nothing changes.
        if (entries.size() > this.maxIndex) {
            entries.remove(this.maxIndex);
            entries.add(RenSessionAuditUtilities.getMoreIndicator_Application());
        }

        return entries;
    }

    /**
     * Runs in two steps: a native SQL query selects matching audit ids with a fixed LIMIT, then
     * Hibernate loads those entities by id and sorts them by timestamp and id. Package-private so
     * it can be called without the parameter checks in validateParameters.
     */
    List<SessionAuditEntry> getIsolateEntriesFromDB(Wildcard labId, Wildcard isolateNumber, Wildcard qcRefId,
            Date from, Date to, Wildcard username, IsolateEventTypeEnum eventType) {

        String jdbcQuery = "SELECT a.id FROM audit_session_entry a \n";

        String methodName = "getIsolateEntriesFromDB";

        List<SessionAuditEntry> entries = new ArrayList<SessionAuditEntry>();

        Wildcard accNum;

        // In QC mode the QC reference pattern is used as the accession filter; a lab id or isolate
        // number replaces it with the combined non-QC pattern.
        accNum = qcRefId;            // for non-qc, accNum will be null

        if ( (labId != null) || (isolateNumber != null) ) {
            accNum = RenSessionAuditUtilities.getNonQCAccession(labId, isolateNumber);
        }

        // Conditions are chained in order onto the WHERE text; the QC or unattached clause depends
        // on accNum, and the LIMIT suffix is appended last so it ends the statement.
        String where = "";

        where = RenSessionAuditUtilities.addCondition(where, "accession_number", accNum, RenSessionAuditUtilities.OPERATION.EQ);
        where = RenSessionAuditUtilities.addCondition(where, "received_date_timestamp", from, RenSessionAuditUtilities.OPERATION.GE);
        where = RenSessionAuditUtilities.addCondition(where, "received_date_timestamp", to, RenSessionAuditUtilities.OPERATION.LE);
        where = RenSessionAuditUtilities.addCondition(where, "username", username, RenSessionAuditUtilities.OPERATION.EQ);
        where = RenSessionAuditUtilities.addCondition(where, "isolate_event_type", RenSessionAuditUtilities.getListEventsFromEventType(eventType), RenSessionAuditUtilities.OPERATION.IN);

        where = RenSessionAuditUtilities.addCondition(where, "is_QC", getIsQCorUnattachedCondition(accNum, (qcRefId != null)), RenSessionAuditUtilities.OPERATION.SQL );

        where = where + LIMIT_STR;

        // Timings are taken only for the debug log lines and do not affect the result.
        long startTime = new Date().getTime();
        logger.debug(methodName, "Preparing query: " + jdbcQuery + where);
        SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(jdbcQuery + where);
        // The raw List from query.list() is taken as BigInteger ids without a per-element check.
        List<BigInteger> bigInts = query.list();        // native query returns ids as BigInteger
        long endTime1 = new Date().getTime();
        logger.debug(methodName, "Selected " + bigInts.size() + " audit IDs in " + (endTime1 - startTime) + " milliseconds");

        if (!bigInts.isEmpty()) {

            List<Long> auditIDs = new ArrayList<Long> ();

            // The loop stops once index exceeds maxIndex, so at most maxIndex + 1 ids are kept;
            // with the default maxIndex of 1100 and LIMIT 1101 this takes every id the query
            // returned.
            for (int i =0; i < bigInts.size(); i++) {
                if (i > this.maxIndex) {
                    break;
                }
                auditIDs.add(bigInts.get(i).longValue());
            }

            Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(IsolateSessionAuditEntry.class);
            // Ordering is applied here rather than in the native SQL, so the fixed LIMIT picks
            // rows in whatever order the database returns them, and only the loaded subset is
            // sorted.
            criteria.add(Restrictions.in("id", auditIDs));
            criteria.addOrder(Order.asc("timestamp"));
            criteria.addOrder(Order.asc("id"));
            entries = criteria.list();
            long endTime2 = new Date().getTime();
            logger.debug(methodName, "Selected and sorted by hibirnate in " + (endTime2 - endTime1) + " milliseconds");

            // Same trimming as for application entries: one extra row means more matches exist, so
            // it is replaced by the isolate "more" indicator.
            if (entries.size() > this.maxIndex) {
                entries.remove(this.maxIndex);
                entries.add(RenSessionAuditUtilities.getMoreIndicator_Isolate());
            }
        }
        return entries;
    }

    /**
     * Returns null when no accession filter is set; otherwise builds SQL that keeps audits
     * attached to neither an isolate nor an assay, plus audits whose isolate, directly or through
     * an assay, has is_qc equal to isQC.
     */
    private String getIsQCorUnattachedCondition (Wildcard accNum, boolean isQC) {

        String condition = null;

        if (accNum != null) {
            condition = "(a.isolate_event_isolate_id is null and a.isolate_event_assay_id is null) ";
            // The boolean is concatenated into the SQL as the literal true or false.
            condition += "\nor (exists (select 1 from isolate i where i.id = a.isolate_event_isolate_id and i.is_qc = " + isQC + "))";
            // An assay reaches its isolate through either id_assay_isolate_id or
            // ast_assay_isolate_id, so both links are checked.
            condition += "\nor (exists (select 1 from isolate i, assay s where s.id = a.isolate_event_assay_id and \n(i.id = s.id_assay_isolate_id or i.id = s.ast_assay_isolate_id) and i.is_qc = " + isQC + "))";
        }

        return condition;
    }

    /**
     * Shared by the isolate and application lookups; the application lookup passes null for the
     * three isolate-identity wildcards.
     */
    @SuppressWarnings("rawtypes")
    private boolean validateParameters(Wildcard labId, Wildcard isolateNumber, Wildcard qcRefId, Date from, Date to, Wildcard username, AbstractEnum eventType) {
        // "empty" indicates that we're loading the last 30 days
        boolean allFieldsEmpty = false;

        // Fails fast with IllegalArgumentException before any database or archive access.
        if ( (qcRefId != null) && ((labId != null) || (isolateNumber != null)) ) {
            throw new IllegalArgumentException("Illegal combination of parameters; if qcRefId is non-null, then labId and isolateNumber must be null");
        }

        // A from date later than the to date is rejected; equal dates are allowed and select a
        // single instant.
        if ((from != null) && (to != null) && (from.compareTo(to) > 0)) {
            throw new IllegalArgumentException ("Value of \"from\" parameter must be later than value of \"to\" parameter.  from = " + from.getTime() + ", to = " + to.getTime());
        }

        // True only when all seven filters are null; a single non-null filter disables the 30-day
        // default.
        allFieldsEmpty = ( (username == null) && (eventType == null) && (qcRefId == null) && (isolateNumber == null) && (labId == null) && (from == null) && (to == null) );

        return allFieldsEmpty;
    }


    /**
     * Get a list of ApplicationAuditEntry objects that match parameters defined in the query (or from an archive CD, if the AuditTrailSource indicates to do so)
     *
     * @param from Find entries on or after this value.
     * @param to Find entries on or before this value.
     * @param username Formal user name (can be wildcard pattern).
     * @param eventType Only match entries with this event name.
     * @param source Enum values indicating data source (Archive CD or DB)
     * @param archiveFile required if AuditTrailSource value is ARCHIVE_CD.
     * @return array of objects matching the criteria.
     *@throws RenSessionAuditBSException wraps any exceptions this business service encounters.
     */
    @Override
    public List<ApplicationSessionAuditEntry> getApplicationEntriesV101(File archiveFile, Date from, Date to, Wildcard username, ApplicationEventTypeEnum eventType, AuditTrailSource source)
            throws RenSessionAuditBSException {
        // Only the archive branch fills this list; the database branch returns its own list.
        List<ApplicationSessionAuditEntry> allEntries = new ArrayList<ApplicationSessionAuditEntry>();

        // "empty" indicates that we're loading the last 30 days
        boolean allFieldsEmpty = validateParameters( null, null, null, from, to, username, eventType);

        // Same 30-day default as for isolates, applied before the source is chosen so both
        // branches see it.
        if (allFieldsEmpty) {
            from = RenSessionAuditUtilities.getCurrentDateMinus30Days();
        }

        if ( (source == null) || (source == AuditTrailSource.DATABASE) ) {
            return getApplicationEntriesFromDB(from, to, username, eventType);
        } else if (source == AuditTrailSource.ARCHIVE_CD) {

            try {
                // The archive method takes only the file, so every archived application audit is
                // loaded and filtering happens after.
                allEntries.addAll(sessionArchiveBS.getArchivedApplicationAuditsFromMediaV101(archiveFile));
            } catch (SessionArchiveBSException ex) {
                throw new RenSessionAuditBSException(ex);
            } catch (FileBSException ex) {
                throw new RenSessionAuditBSException(ex);
            } catch (ArchiveException ex) {
                throw new RenSessionAuditBSException(ex);
            } catch (InvalidImportExportLocationException ex) {
                throw new RenSessionAuditBSException(ex);
            }
            // Filters by APPLICATION context, dates, username and event type, then sorts by
            // timestamp; no maxIndex cap or "more" marker is applied on this path.
            List<ApplicationSessionAuditEntry> retval = filterAndSortApplicationEntries(allEntries, from, to, username, eventType);
            return retval;

        } else {
            throw new IllegalStateException("Don't know what to do with AuditTrailSource " + source.getCode());
        }


    }

    @Override
    public List<OffloadedAuditEntryVO> getApplicationEntriesV201(File archiveDir, GeneralAuditSearchCriteria generalAuditSearchCriteria) throws ArchiveException, FileBSException, InvalidImportExportLocationException {
        try {
            // The archive directory is checked for reading before the data access layer is asked
            // for matching audits; a FileException from either call is wrapped in FileBSException.
            validateMediaForReading(archiveDir);
            return this.archiveData.getArchivedApplicationAudits(archiveDir, generalAuditSearchCriteria);
        } catch (FileException e) {
            throw new FileBSException(e);
        }
    }

    @Override
    public ApplicationSessionAuditEntry getLastEndOfDayEvent() {
        // A new data access object is created on each call; it holds no state shared with this
        // class.
        ApplicationSessionAuditDA auditDA = new ApplicationSessionAuditDAImpl();
        return auditDA.getLatestApplicationAuditEntry(ApplicationEventEnum.END_OF_DAY_PROCESSING_COMPLETED);
    }

    @Override
    public ApplicationSessionAuditEntry getFirstApplicationLoginEvent() {
        ApplicationSessionAuditDA auditDA = new ApplicationSessionAuditDAImpl();
        return auditDA.getFirstApplicationLoginEvent();
    }

    @Override
    public File exportReport(byte[] reportHtmlBytes, String suffix,
            String location) throws FileBSException, ProcessBSException,
            MediaBSException, InvalidImportExportLocationException {
        // Stays false until the report is fully written; the finally block uses it to clean up and
        // discard the result on any failure.
        boolean burnedSuccess = false;
        // A null location means the destination is the configured writable CD; a given location is
        // a directory, which may still turn out to be a writable CD.
        boolean isWritableCD = (location == null);

        ExternalizationTypeEnum mediaHas = null;
        // The null check runs before any media is touched, so a missing report fails without side
        // effects.
        if (reportHtmlBytes == null)
            throw new IllegalArgumentException("report parameter canniot be null");

        File drive;

        if (isWritableCD) {
            drive = getDestinationMedia();

            if (!isMediaPresent(drive)) {
                throw new InvalidImportExportLocationException(
                        ExternalizationSystemMessageCode.REN_CLIENT_MEDIA_DAMAGED_OR_NOT_INSERTED,
                        drive);
            }

            // Any failure to read what the media holds is treated as NONE, which then requires the
            // media to be empty.
            try {
                mediaHas = mediaContains(getDestinationMedia());
            } catch (Exception e) {
                mediaHas = ExternalizationTypeEnum.NONE;
            }
            // Blank media must be truly empty; media already holding an audit history report may
            // receive another; media of any other type is rejected with that type's own message.
            if (mediaHas == ExternalizationTypeEnum.NONE) {
                if (!isMediaEmpty(drive)) {
                    throw new MediaBSException(
                            ExternalizationSystemMessageCode.MEDIA_IS_NOT_EMPTY);
                }
            } else if (mediaHas != ExternalizationTypeEnum.AUDIT_HISTORY_REPORT) {
                throw new MediaBSException(mediaHas.getSystemMessageCode());
            }

            if (isMediaDamaged(drive)) {
                throw new MediaBSException(
                        ExternalizationSystemMessageCode.NO_MEDIA_HAS_BEEN_INSERTED_OR_MEDIA_IS_DAMAGED);
            }
        } else {
            try {
                drive = new File(location);
                validateMediaForWriting(drive);
                // Re-evaluated for the given location, so a path pointing at a CD drive is burned
                // rather than copied.
                isWritableCD = isWritableCD(drive);
            } catch (InvalidImportExportLocationException ex) {
                // Location errors are rethrown unchanged; other SystemExceptions, such as those
                // from the media checks, are wrapped in FileBSException.
                throw ex;
            } catch (SystemException ex) {
                throw new FileBSException(ex);
            }

        }

        File retval = null;
        File tempDir = null;

        try {
            // The report is first written to a temporary directory so it can be sized and checked
            // before anything reaches the destination.
            tempDir = FileUtility.createTempDirectory("V2CAudit");

            // The name is the V2CAudit- prefix, the current time in yyyyMMMdd-HH.mm form, then the
            // caller's suffix unchanged, so the suffix carries any extension.
            String reportFileName = "V2CAudit-" + EXPORTED_AUDIT_REPORT_DATE_FORMAT.format(new Date()) + suffix;

            File reportFile = new File(tempDir, reportFileName);

            FileUtility.write(reportFile, reportHtmlBytes);

            // Compares the file already written against the space left in the temp directory; on
            // failure the temp folder is removed before throwing.
            if (reportFile.length() > MediaAgent.instance().getFreeDiskSpace(tempDir)) {
                deleteExternalizationDataFolder(tempDir);
                throw new FileBSException(
                        ZipUtilities.makeCouldNotWriteFileMessage(reportFile));
            }
            // UNC network locations skip the destination space check; other destinations need at
            // least the report's size free.
            if (!isUNCLocation(drive) && getSpaceAvailable(drive) < reportFile.length()) {
                deleteExternalizationDataFolder(tempDir);
                throw new MediaBSException(
                        ExternalizationSystemMessageCode.MEDIA_DOES_NOT_HAVE_ENOUGH_SPACE);
            }

            List<File> filesToBurn = new ArrayList<File>();

            // A marker file is written only for blank media, so later reads can tell the media
            // holds an audit history report; it is added first so the report stays last.
            if (mediaHas == ExternalizationTypeEnum.NONE)
                filesToBurn.add(writeMarkerFile(tempDir,
                        ExternalizationTypeEnum.AUDIT_HISTORY_REPORT));
            filesToBurn.add(reportFile);
            if (isWritableCD) {

                // Burning returns the files placed on the CD in the order given, or null on
                // failure, which is turned into a FileBSException.
                File[] burned = burnToCD(filesToBurn
                        .toArray(new File[0]), true);
                if (burned == null) {
                    deleteExternalizationDataFolder(tempDir);
                    throw new FileBSException(
                            new SystemMessage(
                                    ExternalizationSystemMessageCode.COULD_NOT_BURN_CD_EXCEPTION));
                }

                // Return reference to last file burned (w/out the marker)
                retval = burned[burned.length - 1];
            } else { // location not CD, copy the files there
                // After the loop, retval refers to the last copied file, which is the report
                // because the marker, when present, was added first.
                for (File source : filesToBurn) {
                    retval = new File(location, source.getName());
                    FileUtility.copy(source, retval);
                }
            }

            burnedSuccess = true;
        } catch (PropertyNotFoundException ex) {
            throw new FileBSException(new SystemMessage(
                    ExternalizationSystemMessageCode.CONFIG_EXCEPTION), ex);
        } catch (FileNotFoundException ex) {
            throw new FileBSException(
                    ExternalizationSystemMessageCode.FILE_NOT_FOUND, ex);
        } catch (IOException ex) {
            throw new FileBSException(
                    ExternalizationSystemMessageCode.IO_EXCEPTION, ex);
        } catch (MediaAgentException ex) {
            // If throwFileBSException returns instead of throwing, burnedSuccess is still false,
            // so the finally block clears retval and null is returned.
            throwFileBSException(ex);
        } finally {
            // Any failure, checked or unchecked, removes the temp folder and nulls the result; on
            // success the temp folder is left in place.
            if (!burnedSuccess) {
                deleteExternalizationDataFolder(tempDir);
                retval = null;
            }
        }
        return retval;
    }

    @Override
    public String getMediaId(File archiveDir) throws ArchiveException, FileBSException, InvalidImportExportLocationException {
        // Delegates to the session archive service, so sessionArchiveBS must already be set.
        String retval = this.sessionArchiveBS.getMediaId(archiveDir);
        return retval;
    }

    public void setSessionArchiveBS(SessionArchiveBS sessionArchiveBS) {
        this.sessionArchiveBS = sessionArchiveBS;
    }

    public void setArchiveData(ArchiveDataAccessIntf archiveData) {
        this.archiveData = archiveData;
    }

    /**
     * Package-private; changes the cap used by both database lookups, but not the SQL LIMIT in
     * LIMIT_STR, which stays at 1101.
     */
    void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }
}
