/*
 * Data access for Isolate entities, built on Hibernate and the current session. Simple counts and
 * id lists come from named queries. Report searches are built by chaining add*Criteria helpers
 * onto one Criteria, and their aliases must be created before any later restriction or sort order
 * refers to them. The cumulative QC report is filtered first in the database and then in memory.
 * Lab ids are mapped to shared BCI ids, AES results are cleared, and native SQL counts test
 * whether a drug / infection-site pair is still used by active isolates.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.endofday.util.BciTranslationInfo;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.DateTypeEnum;
import com.melvetor.ren.common.enums.QCReportType;
import com.melvetor.ren.common.enums.ReportEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.IsolateQCTypeEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.CardConfigInfo;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import com.melvetor.ren.common.value.exportreports.ReportSearchCriteriaInfo;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResults;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResultsImpl;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.ShipmentDA;
import com.melvetor.ren.domain.assay.ShipmentDAImpl;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.date.RenDateUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

/**
 * Inherits getSession() and newCriteria() from GenericDAImpl keyed by Long ids; apart from the
 * static logger it holds no state, so each call works only through the current Hibernate session.
 */
public class IsolateDAImpl extends GenericDAImpl<Isolate, Long> implements IsolateDA {
    private static final CommonLogger logger = new CommonLogger(IsolateDAImpl.class);

    /**
     * Named query whose single BigInteger result getNextBciId turns into a new BCI id.
     */
    private static final String NEXT_BCI_ID_QUERY = "Isolate.getNextBciId";

    /**
     * Match mode for the lot number filter in getCumulativeQCIsolates: FULL compares exactly,
     * START is a prefix match (input ended with '*') and END is a suffix match (input began with
     * '*').
     */
    private static enum LotNumberType {
        FULL, START, END
    };

    /**
     * The named query's single value is read as a BigInteger and narrowed to long; the -1 start
     * value is always overwritten by that result.
     */
    protected long getNextBciId() {
        long id = -1;
        Query query = HibernateUtil.getCurrentSession().getNamedQuery(NEXT_BCI_ID_QUERY);

        BigInteger result = (BigInteger) query.uniqueResult();
        id = result.longValue();
        return id;
    }

    /**
     * Gives the isolate the BCI id already used by another active isolate with the same labId, or
     * a fresh id when there is none, then saves it. For example, if an active isolate with labId
     * "L1" has BCI id 42, a new "L1" isolate also gets 42.
     */
    @Override
    public void resolveLabIdForBCI(Isolate isolate) {
        long bciId = -1;

        String labId = isolate.getLabId();
        long isolateId = isolate.getId();

        Criteria c = getSession().createCriteria(Isolate.class);
        c.add(Restrictions.eq("active", Boolean.TRUE));
        c.add(Restrictions.eq("labId", labId));
        // Excludes the isolate itself so that its own, possibly stale, BCI id is never taken as a
        // match.
        c.add(Restrictions.ne("id", isolateId));
        @SuppressWarnings("unchecked")
        List<Isolate> list = c.list();

        Isolate matchingIsolate = null;

        if (!list.isEmpty()) {
            // Only the first match's BCI id is read. The criteria sets no order, so if matches
            // carry different ids, the one chosen depends on the order the database returns.
            matchingIsolate = list.get(0);
            bciId = matchingIsolate.getBciId();
            logger.debug("resolveLabIdForBCI", "number of isolates found for labId = " + labId + " = " + list.size()
                    + " ; using bci id = " + bciId);
        } else {
            bciId = getNextBciId();
            logger.debug("resolveLabIdForBCI", "no isolates found for labId = " + labId
                    + " ; using new bci id = " + bciId);
        }

        isolate.setBciId(bciId);
        // saveOrUpdate persists the new BCI id whether or not the isolate is already attached to
        // the session.
        getSession().saveOrUpdate(isolate);
    }

    @Override
    public int getArchivableIsolatesCount() {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.countArchivable");
        // The Long count is narrowed to int, so a count above Integer.MAX_VALUE would wrap around.
        int count = ((Long) query.uniqueResult()).intValue();
        return count;
    }

    @Override
    public int getIsolatesCount() {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.countIsolates");
        int count = ((Long) query.uniqueResult()).intValue();
        return count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Long> getArchiveableIsolates() {
        // Returns only ids; callers load the entities in batches through getIsolatesByIds.
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.isolateIDsReadyForArchive");
        return query.list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Isolate> getIsolatesByIds(List<Long> ids) {
        // Loads the given isolates with their bench, specimen, patient, result, taxon, lab reports
        // and AST assays in one query. Fetch-joining the collections repeats each isolate once per
        // collection row, so the distinct-root transformer reduces the list to one entry per
        // isolate.
        Criteria crit = getSession().createCriteria(Isolate.class);
        crit.add(Restrictions.in("id", ids));
        crit.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
        crit.setFetchMode("bench", FetchMode.JOIN);
        crit.setFetchMode("specimen", FetchMode.JOIN);
        crit.setFetchMode("specimen.patient", FetchMode.JOIN);
        crit.setFetchMode("result", FetchMode.JOIN);
        crit.setFetchMode("result.taxonResult", FetchMode.JOIN);
        crit.setFetchMode("result.taxonResult.slashlineTaxonOptions", FetchMode.JOIN);
        crit.setFetchMode("labReports", FetchMode.JOIN);
        crit.setFetchMode("astAssays", FetchMode.JOIN);
        crit.setFetchMode("astAssays.result", FetchMode.JOIN);

        return crit.list();
    }

    @Override
    public int getIsolateReportCountForArchivableIsolates() {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.reportCountForArchivableIsolates");
        int count = ((Long) query.uniqueResult()).intValue();
        return count;
    }

    @Override
    public int getAuditCountForArchivableIsolates() {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.auditCountForArchivableIsolates");
        int count = ((Long) query.uniqueResult()).intValue();
        return count;
    }

    @Override
    public RenScrollableIsolateSearchResults search(Boolean active, Boolean isQC, String labId, ArchiveStateEnum archiveState) {
        // Only committed isolates are returned; each null or empty filter argument is skipped, so
        // search(null, null, null, null) scrolls over every committed isolate.
        Criteria c = getSession().createCriteria(Isolate.class);
        c.add(Restrictions.eq("committed", Boolean.TRUE));
        if (active != null) {
            c.add(Restrictions.eq("active", active));
        }
        if (isQC != null) {
            c.add(Restrictions.eq("QCIsolate", isQC));
        }
        if (archiveState != null) {
            c.add(Restrictions.eq("archiveState", archiveState));
        }
        if (StringUtil.isNotEmpty(labId)) {
            c.add(Restrictions.eq("labId", labId));
        }
        // Eagerly joins the associations needed for the result rows so that scrolling does not
        // trigger a lazy load per isolate.
        c.setFetchMode("specimen", FetchMode.JOIN);
        c.setFetchMode("specimen.patient", FetchMode.JOIN);
        c.setFetchMode("result", FetchMode.JOIN);
        c.setFetchMode("result.taxonResult", FetchMode.JOIN);
        c.setFetchMode("bench", FetchMode.JOIN);
        c.setFetchMode("aesIsolateInfo", FetchMode.JOIN);

        // Wraps a live cursor, so the caller must read it while the session is still open.
        RenScrollableIsolateSearchResults results = new RenScrollableIsolateSearchResultsImpl(c.scroll());
        return results;
    }

    @Override
    public List<Isolate> findIsolatesForReporting(ReportSearchCriteriaInfo criteriaInfo, boolean isSortByPatient) {
        // An empty whitelist (QC types, workspaces or reports) can match nothing, so the method
        // returns without querying.
        if (isEliminatesAllResults(criteriaInfo)) {
            logger.info("Criteria eliminates all rows.");
            return Collections.emptyList();
        }
        Criteria c = createReportSearchQueryCriteria(criteriaInfo);

        // The sort refers to the "patient" and "specimen" aliases, which
        // createReportSearchQueryCriteria creates, so it must be applied after that call.
        addSortOrder(criteriaInfo, isSortByPatient, c);

        // The card type aliases left-join the astAssays collection, which yields one row per AST
        // assay; DISTINCT_ROOT_ENTITY collapses these rows back to one isolate each.
        c.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        @SuppressWarnings("unchecked")
        List<Isolate> list = c.list();
        return list;
    }

    private void addSortOrder(ReportSearchCriteriaInfo criteriaInfo, boolean isSortByPatient, Criteria c) {
        // Patient name sorting goes first when requested; labId, isolate number and the chosen
        // date always follow, in that order.
        if (isSortByPatient) {
            c.addOrder(Order.asc("patient.lastName"));
            c.addOrder(Order.asc("patient.firstName"));
        }
        c.addOrder(Order.asc("labId"));
        c.addOrder(Order.asc("isolateNum"));

        // The last sort key follows the report's date type; any other value throws
        // IllegalArgumentException.
        if (criteriaInfo.getDateType().equals(DateTypeEnum.COLLECTION_DATE)) {
            c.addOrder(Order.asc("specimen.collectionDate"));
        } else if (criteriaInfo.getDateType().equals(DateTypeEnum.COMPLETION_DATE)) {
            c.addOrder(Order.asc("finalDate"));
        } else {
            throw new IllegalArgumentException("Invalid date type: " + criteriaInfo.getDateType());
        }
    }

    @Override
    public int findIsolateCountForReporting(ReportSearchCriteriaInfo criteriaInfo) {
        if (isEliminatesAllResults(criteriaInfo)) {
            logger.info("Criteria eliminates all rows.");
            return 0;
        }

        Criteria c = createReportSearchQueryCriteria(criteriaInfo);
        // Counting distinct ids keeps this figure equal to the size of the distinct list from
        // findIsolatesForReporting, even though the joins multiply rows.
        c.setProjection(Projections.countDistinct("id"));
        return ((Number) c.uniqueResult()).intValue();
    }

    /**
     * QC types, workspaces and reports each list the allowed values, so a null or empty list
     * admits no isolate. Card types and benches are not checked here because an empty list has its
     * own meaning for them (no card, no bench).
     */
    private boolean isEliminatesAllResults(ReportSearchCriteriaInfo criteriaInfo) {
        if (isEmpty(criteriaInfo.getIsolateQCTypes())) {
            return true;
        }
        if (isEmpty(criteriaInfo.getDataWorkspaces())) {
            return true;
        }
        if (isEmpty(criteriaInfo.getReports())) {
            return true;
        }
        return false;
    }

    private Criteria createReportSearchQueryCriteria(ReportSearchCriteriaInfo criteriaInfo) {
        // The helpers below share this one Criteria; addPatientCriteria and addCardTypeCriteria
        // create the aliases that the later helpers and the sort order depend on, so their order
        // must be kept.
        Criteria c = getSession().createCriteria(Isolate.class);
        c.add(Restrictions.eq("committed", true));

        addPatientCriteria(criteriaInfo, c);
        addLabIdCriteria(criteriaInfo, c);
        addIsoNumberCriteria(criteriaInfo, c);
        addQCRefIdCriteria(criteriaInfo, c);
        addQCTypeCriteria(criteriaInfo, c);
        addCardTypeCriteria(criteriaInfo, c);
        addBenchCriteria(criteriaInfo, c);
        addDateCriteria(criteriaInfo, c);
        addWorkspaceCritiera(criteriaInfo, c);
        addReportsCriteria(criteriaInfo, c);
        return c;
    }

    private void addPatientCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        // These left-join aliases are created even without a patient filter, because
        // addQCRefIdCriteria, addDateCriteria and addSortOrder refer to them. Left joins keep
        // isolates that have no specimen or result.
        c.createAlias("specimen", "specimen", Criteria.LEFT_JOIN);
        c.createAlias("specimen.patient", "patient", Criteria.LEFT_JOIN);
        c.createAlias("result", "result", Criteria.LEFT_JOIN);
        c.createAlias("result.taxonResult", "taxonResult", Criteria.LEFT_JOIN);
        if (StringUtils.isNotBlank(criteriaInfo.getPatientName())) {
            // Turns '*' into '%' and appends '%', so "Sm*th" becomes "Sm%th%". It is matched
            // case-insensitively against either the first or the last name.
            String searchValue = searchifyForProperName(criteriaInfo.getPatientName());

            SimpleExpression likeFirstName = Restrictions.like("patient.firstName", searchValue).ignoreCase();
            SimpleExpression likeLastName = Restrictions.like("patient.lastName", searchValue).ignoreCase();
            c.add(Restrictions.or(likeFirstName, likeLastName));
        }
        if (StringUtils.isNotBlank(criteriaInfo.getPatientId())) {
            // Id-style search has no trailing wildcard: "AB*" becomes the prefix pattern "AB%",
            // while "AB12" matches only AB12, ignoring case.
            String searchValue = searchifyForId(criteriaInfo.getPatientId());
            c.add(Restrictions.like("patient.patientId", searchValue).ignoreCase());
        }
    }

    private void addLabIdCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        if (StringUtils.isNotBlank(criteriaInfo.getLabId())) {
            String searchValue = searchifyForId(criteriaInfo.getLabId());
            c.add(Restrictions.like("labId", searchValue).ignoreCase());
        }
    }

    private void addIsoNumberCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        if (StringUtils.isNotBlank(criteriaInfo.getIsolateNumber())) {
            String searchValue = searchifyForId(criteriaInfo.getIsolateNumber());
            c.add(Restrictions.like("isolateNum", searchValue).ignoreCase());
        }
    }

    private void addQCRefIdCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        if (StringUtils.isNotBlank(criteriaInfo.getQcReferenceId())) {
            String searchValue = searchifyForId(criteriaInfo.getQcReferenceId());
            // Filters on the QC organism code through the taxonResult alias from
            // addPatientCriteria.
            c.add(Restrictions.like("taxonResult.qcOrgCode", searchValue).ignoreCase());
        }
    }

    private void addQCTypeCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        // When the caller selects as many QC types as the enum has, no restriction is added and
        // both QC and non-QC isolates pass. Because the test compares counts, a repeated value
        // that makes the list the same length also skips the filter.
        if (criteriaInfo.getIsolateQCTypes().size() != IsolateQCTypeEnum.getSortedEnumValues().size()) {
            List<Boolean> values = new ArrayList<Boolean>();
            for (IsolateQCTypeEnum type : criteriaInfo.getIsolateQCTypes()) {
                // QC maps to QCIsolate = true and NonQC to false; for example, [QC] becomes
                // QCIsolate in (true).
                Boolean val = translateType(type);
                values.add(val);
            }
            c.add(Restrictions.in("QCIsolate", values));
        }
    }

    private void addCardTypeCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        // uses joins and disjunction, because when it is
        // filtering for ID cards, it should ignore the fact
        // that there might be AST cards too.
        c.createAlias("idAssay", "idAssay", Criteria.LEFT_JOIN);
        // Left joins keep isolates that lack an ID assay or AST assays, so each branch below can
        // test for null card definitions.
        c.createAlias("idAssay.idCardDefinition", "idCardDefinition", Criteria.LEFT_JOIN);
        c.createAlias("astAssays", "astAssays", Criteria.LEFT_JOIN);
        c.createAlias("astAssays.astCardDefinition", "astCardDefinition", Criteria.LEFT_JOIN);
        // Null card type lists translate to empty id lists, which choose the branch below.
        List<Long> idCardTypes = translateIdCardTypes(criteriaInfo.getIdCardTypes());
        List<Long> astCardTypes = translateAstCardTypes(criteriaInfo.getAstCardTypes());

        // With both lists set, an isolate passes if either card matches. With only ID types [5],
        // the restriction is idCardDefinition.id in (5) and AST cards are ignored.
        if (!idCardTypes.isEmpty() && !astCardTypes.isEmpty()) {
            c.add(Restrictions.or(Restrictions.in("idCardDefinition.id", idCardTypes),
                    Restrictions.in("astCardDefinition.id", astCardTypes)));
        } else if (!idCardTypes.isEmpty()) {
            c.add(Restrictions.in("idCardDefinition.id", idCardTypes));
        } else if (!astCardTypes.isEmpty()) {
            c.add(Restrictions.in("astCardDefinition.id", astCardTypes));
        } else if (astCardTypes.isEmpty() && idCardTypes.isEmpty()) {
            // When no card type is selected at all, only isolates that have neither an ID nor an
            // AST card definition pass.
            c.add(Restrictions.isNull("astCardDefinition.id"));
            c.add(Restrictions.isNull("idCardDefinition.id"));
        }
    }

    private void addBenchCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        // When the bench option is off, the bench is not filtered and no bench alias is created.
        if (!criteriaInfo.isBenchEnabled()) {
            return;
        }
        c.createAlias("bench", "bench", Criteria.LEFT_JOIN);

        // A null or empty bench list keeps only isolates with no bench; otherwise the isolate's
        // bench must be one of those selected.
        if (isEmpty(criteriaInfo.getBenches())) {
            c.add(Restrictions.isNull("bench.id"));
        } else {
            List<Long> benchIds = translateBenches(criteriaInfo.getBenches());
            c.add(Restrictions.in("bench.id", benchIds));
        }
    }

    private void addDateCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        if (criteriaInfo.getFromDate() != null) {
            // The range applies only when fromDate is set. The assert checks toDate only when
            // assertions are enabled; otherwise a null toDate reaches dayOnly.
            assert (criteriaInfo.getToDate() != null);

            String propertyName = "";

            // Widens the range to whole days: a from value of 14:30 on one day and a to value of
            // 09:00 two days later span from 00:00:00 of the first day to 23:59:59.999 of the
            // last. The between bounds are inclusive.
            Date fr = dayOnly(criteriaInfo.getFromDate(), false);
            Date to = dayOnly(criteriaInfo.getToDate(), true);

            if (criteriaInfo.getDateType().equals(DateTypeEnum.COLLECTION_DATE)) {
                propertyName = "specimen.collectionDate";
            } else if (criteriaInfo.getDateType().equals(DateTypeEnum.COMPLETION_DATE)) {
                // Completion date is filtered through the "t" component of finalDate.
                propertyName = "finalDate.t";
            } else {
                throw new IllegalArgumentException("Invalid date type: " + criteriaInfo.getDateType());
            }
            c.add(Restrictions.between(propertyName, fr, to));
        }
    }

    private Date dayOnly(Date date, boolean useEndOfDay) {
        // Calendar.getInstance() uses the default time zone, so day boundaries follow the JVM's
        // zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (useEndOfDay) {
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
        } else {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        }
        return cal.getTime();
    }

    private void addWorkspaceCritiera(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        // Same count rule as the QC types: selecting as many workspaces as the enum has adds no
        // restriction on "active".
        if (criteriaInfo.getDataWorkspaces().size() != DataWorkspaceEnum.getSortedEnumValues().size()) {
            List<Boolean> values = new ArrayList<Boolean>();
            for (DataWorkspaceEnum wk : criteriaInfo.getDataWorkspaces()) {
                Boolean val = translate(wk);
                values.add(val);
            }
            c.add(Restrictions.in("active", values));
        }
    }

    private void addReportsCriteria(ReportSearchCriteriaInfo criteriaInfo, Criteria c) {
        // Restricts only when AES_DETAIL is the sole report selected; with AES_DETAIL plus any
        // other report, nothing is filtered here.
        if (isAesDetailReportOnly(criteriaInfo)) {
            filterForIsolatesWithAESDetailReports(c);
        }
    }

    private void filterForIsolatesWithAESDetailReports(Criteria c) {
        // Uses the astCardDefinition alias from addCardTypeCriteria, which runs earlier, and keeps
        // non-QC isolates that have an AST card.
        c.add(Restrictions.isNotNull("astCardDefinition.id"));
        c.add(Restrictions.eq("QCIsolate", false));
    }

    private boolean isAesDetailReportOnly(ReportSearchCriteriaInfo criteriaInfo) {
        return ((criteriaInfo.getReports().size() == 1) && criteriaInfo.getReports().contains(ReportEnum.AES_DETAIL));
    }

    /**
     * Maps the workspace choice onto the isolate's "active" flag: ACTIVE gives true and INACTIVE
     * gives false; any other value throws.
     */
    private Boolean translate(DataWorkspaceEnum wk) {
        if (wk.equals(DataWorkspaceEnum.ACTIVE)) {
            return true;
        } else if (wk.equals(DataWorkspaceEnum.INACTIVE)) {
            return false;
        } else {
            throw new IllegalArgumentException("Invalid workspace value: " + wk);
        }
    }

    private List<Long> translateBenches(List<BenchInfo> benches) {
        List<Long> ids = new ArrayList<Long>();
        if (benches == null) {
            return ids;
        }
        for (BenchInfo b : benches) {
            // Each bench is identified by the id of its BO handle.
            ids.add(b.getBOHandle().getId());
        }
        return ids;
    }

    private List<Long> translateAstCardTypes(List<CardConfigInfo> astCardTypes) {
        List<Long> ids = new ArrayList<Long>();
        if (astCardTypes == null) {
            return ids;
        }
        for (CardConfigInfo carddef : astCardTypes) {
            // Each selected card id is logged at info level as it is added.
            logger.info("Adding ast card type: " + carddef.getId());
            ids.add(carddef.getId());
        }
        return ids;
    }

    private boolean isEmpty(List<?> list) {
        // Treats null the same as an empty list, so callers need no separate null check.
        return list == null || list.isEmpty();
    }

    private List<Long> translateIdCardTypes(List<IdCardConfigInfo> idCardTypes) {
        List<Long> ids = new ArrayList<Long>();
        if (idCardTypes == null) {
            return ids;
        }
        for (IdCardConfigInfo dt : idCardTypes) {
            logger.info("Adding id card type: " + dt.getCarddefId());
            ids.add(dt.getCarddefId());
        }
        return ids;
    }

    private Boolean translateType(IsolateQCTypeEnum type) {
        // Maps onto the QCIsolate flag; any other enum value throws IllegalArgumentException and
        // names its code.
        if (type.equals(IsolateQCTypeEnum.QC)) {
            return true;
        } else if (type.equals(IsolateQCTypeEnum.NonQC)) {
            return false;
        } else {
            throw new IllegalArgumentException("Unknown isolate qc type: " + type.getCode());
        }
    }

    private String searchifyForId(String id) {
        // Only '*' is translated; any '%' or '_' the user types stays in the pattern and acts as a
        // LIKE wildcard.
        return id.replace('*', '%');
    }

    private String searchifyForProperName(String value) {
        // Appends '%' so that a bare name acts as a prefix: "Ann" becomes "Ann%".
        return value.replace('*', '%') + "%";
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Isolate> getCumulativeQCIsolates(Date startDate, Date endDate, String cardType, String qcRefID,
            String lotNumber, boolean deviationsOnly, boolean withoutCertificateOnly, QCReportType reportType) {

        // Database filters come first; card type, lot number and certificate compliance are then
        // checked in memory on the loaded list.
        Criteria crit = getSession().createCriteria(Isolate.class);
        crit.add(Restrictions.eq("QCIsolate", Boolean.TRUE));

        // For the cumulative report, only QC isolates that are approved or inactive qualify.
        if (reportType == QCReportType.CUMULATIVE) {
            crit.add(Restrictions.or(Restrictions.eq("state", IsolateStateEnum.APPROVED),
                    Restrictions.eq("active", Boolean.FALSE)));
        }

        if (startDate != null) {
            // Both bounds test creationDate.t and are inclusive; a null bound is left open.
            crit.add(Restrictions.ge("creationDate.t", startDate));
        }
        if (endDate != null) {
            crit.add(Restrictions.le("creationDate.t", endDate));
        }
        if (deviationsOnly) {
            // A false deviationsOnly adds no restriction, so isolates with and without deviations
            // are both kept.
            crit.add(Restrictions.eq("containsQCDeviations", deviationsOnly));
        }

        if (StringUtil.isNotEmpty(qcRefID)) {
            // The nested sub-criteria inner-join result and taxonResult, so isolates without a
            // taxon result drop out when qcRefID is given.
            crit.createCriteria("result").createCriteria("taxonResult").add(Restrictions.eq("qcOrgCode", qcRefID));
        }

        List<Isolate> list = crit.list();

        boolean hasCardType = StringUtil.isNotEmpty(cardType);
        boolean hasLotNumber = StringUtil.isNotEmpty(lotNumber);
        // We have to filter any isolates with an associated composite lot that
        // is certificate compliant.

        if (hasCardType || hasLotNumber || withoutCertificateOnly) {
            // A fresh ShipmentDAImpl is created here to look up composite lots; it is called only
            // when certificate filtering is asked for.
            ShipmentDAImpl impl = new ShipmentDAImpl();

            LotNumberType lotNumberType = LotNumberType.FULL;
            // determine lot number matching type
            if (hasLotNumber) {
                // A leading '*' is checked first: "*12" becomes a suffix match on "12", and "AB*"
                // becomes a prefix match on "AB". For "*12*" only the leading star is stripped,
                // leaving "12*" as a literal suffix.
                if (lotNumber.startsWith("*")) {
                    lotNumber = lotNumber.substring(1);
                    lotNumberType = LotNumberType.END;
                } else if (lotNumber.endsWith("*")) {
                    lotNumber = lotNumber.substring(0, lotNumber.length() - 1);
                    lotNumberType = LotNumberType.START;
                }
            }

            Iterator<Isolate> iter = list.iterator();
            // Removal goes through the iterator so that the list can shrink while it is being
            // walked.
            while (iter.hasNext()) {
                Isolate isolate = iter.next();
                Assay assay = isolate.getAssay();
                // Card name is compared exactly and case-sensitively against the assay's card
                // definition.
                if (hasCardType && !assay.getCardDefinition().getCardName().equals(cardType)) {
                    iter.remove();
                    continue;
                }
                // don't even bother checking compliance if lot number doesn't
                // match.
                if (hasLotNumber) {
                    // The match is against the lot number of the assay's shipment, using the mode
                    // chosen above.
                    String shipmentLotN = assay.getShipment().getLotNumber();
                    boolean itsMatch = true;
                    switch (lotNumberType) {
                    case FULL:
                        itsMatch = shipmentLotN.equals(lotNumber);
                        break;
                    case START:
                        itsMatch = shipmentLotN.startsWith(lotNumber);
                        break;
                    case END:
                        itsMatch = shipmentLotN.endsWith(lotNumber);
                        break;
                    }
                    if (!itsMatch) {
                        iter.remove();
                        continue;
                    }
                }

                // Runs last, so the composite lot lookup happens only for isolates that passed the
                // card and lot checks; isolates whose lot has a certificate of compliance are
                // removed.
                if (withoutCertificateOnly && ((ShipmentDA) impl).getCompositeLot(assay.getShipment().getLotNumber())
                        .isCertificate_of_compliance()) {
                    iter.remove();
                }
            }

        }
        return list;
    }

    @Override
    public int getCountActiveIsolatesLinkedToSRFOrganism(String srfCode) {
        // Counts active isolates whose ID assay result has an analysis result whose taxon has the
        // given organism code.
        Criteria crit = getSession().createCriteria(Isolate.class);
        crit.add(Restrictions.eq("active", Boolean.TRUE));
        crit.setProjection(Projections.rowCount());

        // createAlias defaults to inner joins, so isolates missing any link in this chain are not
        // counted.
        crit.createAlias("idAssay", "id").createAlias("id.result", "result").createAlias("result.analysisResults", "ar")
                .createAlias("ar.resultTaxon", "taxon");

        crit.add(Restrictions.eq("taxon.organismCode", srfCode));

        @SuppressWarnings("unchecked")
        List<Long> list = crit.list();

        // A rowCount projection yields a one-element list, so its first entry is the count.
        return list.get(0).intValue();
    }

    @Override
    public Date getEarliestIsolateDate() {
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.getEarliestIsolateDate");
        return (Date) query.uniqueResult();
    }

    @Override
    public long getCountDrugStatusOfASTAnalysisResults(Isolate isolate, DrugStatusEnum drugStatusEnum) {
        // Counts the AST analysis results of this isolate that have the given drug status.
        Query query = HibernateUtil.getCurrentSession().getNamedQuery(
                "Isolate.getCountDrugStatusOfASTAnalysisResults");
        query.setParameter("isolateId", isolate.getId());
        query.setParameter("drugStatus", drugStatusEnum);

        return (Long) query.uniqueResult();
    }

    @Override
    public RenAESResult getAESDeducedResultByKey(ASTAssay astAssay, int testedDrugKey) {
        // Looks up the deduced AES result for one tested drug of the assay; Hibernate's
        // uniqueResult gives null when no row matches and throws if several differ.
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.getAESDeducedResultByKey");
        query.setParameter("assayId", astAssay.getId());
        query.setParameter("drugKey", Integer.valueOf(testedDrugKey));

        return (RenAESResult) query.uniqueResult();
    }

    @Override
    public RenAESResult getAESObservedResultByKey(ASTAssay astAssay, int testedDrugKey) {
        // Same lookup as the deduced one, but for the observed AES result.
        Query query = HibernateUtil.getCurrentSession().getNamedQuery("Isolate.getAESObservedResultByKey");
        query.setParameter("assayId", astAssay.getId());
        query.setParameter("drugKey", Integer.valueOf(testedDrugKey));

        return (RenAESResult) query.uniqueResult();
    }

    @Override
    public Isolate getById(Long id) {
        Isolate found = null;

        // Loads the isolate with the default fetch plan of its mapping; the transformer keeps one
        // root should any mapped join repeat it.
        Criteria crit = getSession().createCriteria(Isolate.class);
        crit.add(Restrictions.eq("id", id));
        crit.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
        found = (Isolate) crit.uniqueResult();

        return found;
    }

    public RenAESObservedDrugResult getObservedDrugResult(Long id) {
        RenAESObservedDrugResult found = null;
        // Loads a single observed drug result by id, or null when none exists.
        Criteria crit = getSession().createCriteria(RenAESObservedDrugResult.class);
        crit.add(Restrictions.eq("id", id));
        found = (RenAESObservedDrugResult) crit.uniqueResult();
        return found;
    }

    @Override
    public Isolate getByIdForIsolateInfo(Long id) {
        Isolate found = null;

        // Loads one isolate together with everything its detail view reads: assays, results, taxa,
        // messages, AES info and signatures.
        Criteria crit = getSession().createCriteria(Isolate.class);
        crit.add(Restrictions.eq("id", id));
        // Many collections are fetch-joined at once, so the isolate comes back on many rows; the
        // distinct transformer collapses them before uniqueResult.
        crit.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);

        crit.setFetchMode("bench", FetchMode.JOIN);
        crit.setFetchMode("specimen", FetchMode.JOIN);
        crit.setFetchMode("specimen.patient", FetchMode.JOIN);
        crit.setFetchMode("result", FetchMode.JOIN);
        crit.setFetchMode("result.taxonResult", FetchMode.JOIN);
        crit.setFetchMode("astAssays", FetchMode.JOIN);
        crit.setFetchMode("astAssays.offlineAncillaryResults", FetchMode.JOIN);
        crit.setFetchMode("astAssays.astCardDefinition", FetchMode.JOIN);
        crit.setFetchMode("astAssays.astCardDefinition.offlineAssays", FetchMode.JOIN);
        crit.setFetchMode("astAssays.astCardDefinition.offlineAssays.resultEnumValues", FetchMode.JOIN);
        crit.setFetchMode("astAssays.result", FetchMode.JOIN);
        crit.setFetchMode("idAssay", FetchMode.JOIN);
        crit.setFetchMode("idAssay.offlineAncillaryResults", FetchMode.JOIN);
        crit.setFetchMode("idAssay.result", FetchMode.JOIN);
        crit.setFetchMode("idAssay.result.wellResultMap", FetchMode.JOIN);
        crit.setFetchMode("idAssay.result.analysisResults", FetchMode.JOIN);
        crit.setFetchMode("idAssay.result.analysisResults.resultTaxon", FetchMode.JOIN);
        crit.setFetchMode("idAssay.result.analysisResults.orgMessages", FetchMode.JOIN);
        crit.setFetchMode("idAssay.result.analysisResults.supplementalTestList", FetchMode.JOIN);
        crit.setFetchMode("idAssay.result.analysisResults.contraTestList", FetchMode.JOIN);
        crit.setFetchMode("aesIsolateInfo", FetchMode.JOIN);
        crit.setFetchMode("electronicSignatures", FetchMode.JOIN);

        found = (Isolate) crit.uniqueResult();
        return found;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getIsolatesWithAOLcode(String code) {
        // Native SQL returning "labid-isolate_number" strings for active isolates that have the
        // given AOL code.
        Query query = HibernateUtil
                .getCurrentSession()
                .createSQLQuery(
                        "select i.labid || '-' || i.isolate_number from isolate i, isolate_aol_set a where i.active=true and i.id=a.isolate_id and a.code=?");
        // The code is bound as the single positional parameter rather than concatenated into the
        // SQL.
        query.setString(0, code);
        return query.list();
    }

    protected <T extends RenAESResult> void clearList(List<T> drugResultList) {
        // Each result is taken out of the list before it is deleted from the session, so the
        // collection no longer refers to a deleted entity.
        Iterator<T> iter = drugResultList.iterator();
        while (iter.hasNext()) {
            T result = iter.next();
            // A result not in the session is logged as a warning but still removed and passed to
            // delete.
            if (!HibernateUtil.getCurrentSession().contains(result)) {
                logger.warning("IsolateDAImpl.clearList() expected to find object in the session! result = "
                        + result.toString() + " ; class = " + result.getClass());
            }
            iter.remove();
            HibernateUtil.getCurrentSession().delete(result);
        }
        drugResultList.clear();
    }

    @Override
    public void clearAESResults(Isolate isolate) {
        // Empties the deduced and observed drug result lists of each AST assay and saves each
        // assay result with its emptied lists.
        for (ASTAssay astAssay : isolate.getASTAssayList()) {
            ASTAssayResult astAssayResult = astAssay.getResult();

            clearList(astAssayResult.getDeducedDrugResults());

            clearList(astAssayResult.getObservedDrugResults());

            HibernateUtil.getCurrentSession().saveOrUpdate(astAssayResult);
        }

        RenAESIsolateInformation orphanAesIsolateInfo = isolate.getAesIsolateInfo();
        // The reference is cleared before the AES info is deleted, so the isolate does not point
        // at a deleted row.
        if (orphanAesIsolateInfo != null) {
            isolate.setAesIsolateInfo(null);
            HibernateUtil.getCurrentSession().delete(orphanAesIsolateInfo);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<Long> getActiveIsolatesForEndOfDayProcessing(Date isolateRemovalDate, int maxResults) {
        // Returns at most maxResults ids of isolates in one of the four listed states, selected by
        // the named query against sinceDate.
        Query q = HibernateUtil.getCurrentSession().getNamedQuery(
                "Isolate.getActiveIsolatesForEndOfDayProcessing");
        q.setTimestamp("sinceDate", isolateRemovalDate);
        q.setParameterList(
                "states",
                Arrays.asList(IsolateStateEnum.APPROVED, IsolateStateEnum.DELETED,
                        IsolateStateEnum.PRELIMINARY_QUALIFIED, IsolateStateEnum.FINAL_QUALIFIED));
        q.setMaxResults(maxResults);

        List<Long> isolateIds = q.list();
        return isolateIds;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Isolate> getUncommittedIsolatesCreatedBefore(Date date) {
        Query q = HibernateUtil.getCurrentSession().getNamedQuery(
                "Isolate.getUncommittedIsolatesCreatedBefore");
        // The date is bound to the query's first positional parameter as a timestamp.
        q.setTimestamp(0, date);
        return q.list();
    }

    @Override
    public List<Isolate> getVirtualIsolatesForEndOfDayProcessing() {
        // Delegates with a cutoff that RenDateUtil computes from the current time.
        Date sinceDate = RenDateUtil.calculateIsolateRemovalDate(new Date(), 3);
        return getVirtualIsolatesForEndOfDayProcessing(sinceDate);
    }

    @SuppressWarnings("unchecked")
    protected List<Isolate> getVirtualIsolatesForEndOfDayProcessing(Date sinceDate) {
        // The protected overload takes the cutoff directly, which lets the date be supplied
        // without going through the current time.
        Query q = getSession().getNamedQuery("Isolate.getVirtualIsolatesForEndOfDayProcessing");
        q.setParameter("sinceDate", sinceDate);
        return q.list();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Isolate> getActiveCommittedNonQCIsolatesByLabID(String LabId) {
        Query q = HibernateUtil.getCurrentSession().getNamedQuery(
                "Isolate.getActiveCommittedNonQCIsolatesByLabId");
        // The lab id is bound to positional parameter 0.
        q.setString(0, LabId);
        List<Isolate> isolates = q.list();
        return isolates;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Isolate> getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(String LabId, String isolateNumber) {
        Query q = HibernateUtil.getCurrentSession().getNamedQuery(
                "Isolate.getActiveCommittedNonQCIsolatesByLabIdAndIsolateNumber");
        // Lab id and isolate number are bound to positional parameters 0 and 1, in that order.
        q.setString(0, LabId);
        q.setString(1, isolateNumber);
        List<Isolate> isolates = q.list();
        return isolates;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Isolate> getActiveNonQCIsolatesByLabIDAndIsolateNumber(String LabId, String isolateNumber) {
        Query q = HibernateUtil.getCurrentSession().getNamedQuery(
                "Isolate.getActiveNonQCIsolatesByLabIdAndIsolateNumber");
        // Same as the committed variant, but runs the named query that omits the committed
        // condition.
        q.setString(0, LabId);
        q.setString(1, isolateNumber);
        List<Isolate> isolates = q.list();
        return isolates;
    }

    @Override
    public long countIsolateDisallowingIsolateStateChange() {
        Session session = HibernateUtil.getCurrentSession();
        // Counts every isolate in NEEDS_REVIEW or REVIEWED, with no active or QC condition.
        Query query = session
                .createQuery("select count(*) from Isolate as isolate where isolate.state = ? or isolate.state = ? ");
        // States are bound by their code strings, not by the enum values.
        query.setString(0, IsolateStateEnum.NEEDS_REVIEW.getCode());
        query.setString(1, IsolateStateEnum.REVIEWED.getCode());
        long count = (Long) query.uniqueResult();
        return count;
    }

    @Override
    public long countIsolateDisallowingPatientDemographicsChange() {
        Session session = HibernateUtil.getCurrentSession();
        // Counts only active non-QC isolates in any of the four review or qualified states.
        Query query = session
                .createQuery("select count(*) from Isolate as isolate where "
                        + " (isolate.state = ? or isolate.state = ? or isolate.state = ? or isolate.state = ?) "
                        + " and isolate.QCIsolate = false and isolate.active = true");
        query.setString(0, IsolateStateEnum.NEEDS_REVIEW.getCode());
        query.setString(1, IsolateStateEnum.REVIEWED.getCode());
        query.setString(2, IsolateStateEnum.PRELIMINARY_QUALIFIED.getCode());
        query.setString(3, IsolateStateEnum.FINAL_QUALIFIED.getCode());
        long count = (Long) query.uniqueResult();
        return count;
    }

    @Override
    public List<BciTranslationInfo> filterDrugInfectionSitePairReferencedInActiveWorkspace(List<BciTranslationInfo> pairs) {
        List<BciTranslationInfo> list = new ArrayList<BciTranslationInfo>();

        // Keeps a pair only if none of the three checks finds an active reference. Because &&
        // short-circuits, the later queries are skipped once one finds a reference, so each pair
        // runs one to three SQL counts.
        for (BciTranslationInfo pair : pairs) {
            if (!isReferencedInActiveWorkspaceByObservedDrugResult(pair)
                    && !isReferencedInActiveWorkspaceByDeducedDrugResult(pair) 
                    && !isReferencedInActiveWorkspaceByRenAESDeductionMethod(pair)) 
            {
                list.add(pair);
            }
        }

        return list;
    }

    /**
     * Deletes the passed in <code>IsolateSessionAuditEntry</code>.
     */
    @Override
    public void delete(IsolateSessionAuditEntry auditEntry) {
        // Deletes through the current session.
        getSession().delete(auditEntry);
    }

    /**
     * Runs the provided SQL query as a count(*) query and returns the first
     * result, or null if there is none.
     */
    protected BigInteger runSqlCountQuery(String sql) {
        BigInteger result = null;
        // Native count(*) results are read as BigInteger.
        Query query = HibernateUtil.getCurrentSession().createSQLQuery(sql);
        @SuppressWarnings("unchecked")
        List<BigInteger> countList = query.list();
        if (countList != null && !countList.isEmpty()) {
            result = countList.get(0);
        }
        return result;
    }

    protected boolean runSqlCountQueryBoolean(String sql) {
        boolean result = false;
        BigInteger count = runSqlCountQuery(sql);
        // True for any count of one or more.
        if (count.intValue() >= 1) {
            result = true;
        }
        return result;
    }

    protected int runSqlCountQueryInt(String sql) {
        int result = -1;
        // A missing row gives -1, so a caller can tell "no result" from a zero count.
        BigInteger count = runSqlCountQuery(sql);
        if (count != null) {
            result = count.intValue();
        }
        return result;
    }

    /**
     * Counts the active workspace references of a drug / infection site pair.
     * 
     * @param pair
     *            - DrugInfectionSite pair.
     * @param isObserved
     *            - true if observed drug results, false for deduced drug
     *            results.
     * @return count of references, or -1 if the query returns no result.
     */
    protected int countReferencedInActiveWorkspaceByDrugResult(BciTranslationInfo pair, boolean isObserved) {
        int result = -1;
        // Reuses the same SQL as the boolean check but returns the count itself.
        String sql = sqlForIsReferencedInActiveWorkspaceByDrugResult(pair, isObserved);
        result = runSqlCountQueryInt(sql);
        return result;
    }

    protected boolean isReferencedInActiveWorkspaceByDrugResult(BciTranslationInfo pair, boolean isObserved) {
        boolean result = false;
        // True as soon as the count query finds at least one matching row.
        String sql = sqlForIsReferencedInActiveWorkspaceByDrugResult(pair, isObserved);
        result = runSqlCountQueryBoolean(sql);
        return result;
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private String escapeSqlLiteral(Object value) {
        // For example, O'Brien becomes O''Brien; a null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    protected String sqlForIsReferencedInActiveWorkspaceByDrugResult(BciTranslationInfo pair, boolean isObserved) {
        RenDrug renDrug = pair.getDrug();
        InfectionSite infectionSite = pair.getInfectionSite();
        // Chooses which column of assay_aes_result links back to the AST result: the observed
        // column or the deduced one.
        String drugSpecifier = "a_aes_r.ast_assay_observed_result_id";
        if (!isObserved) {
            drugSpecifier = "a_aes_r.ast_assay_deduced_result_id ";
        }

        // Joins active isolates through their AST assay results to AES results, the tested drug
        // and the infection sites in the original category call map.
        StringBuilder sql = new StringBuilder("select count(*) ");
        sql.append(" from isolate iso, assay a, assay_ast_result a_ast_r, assay_aes_result a_aes_r, ren_drug rd, ");
        sql.append("      assay_aes_infection_site inf, assay_aes_result_original_aes_category_call_map orig_cat_call_map ");
        sql.append(" where iso.active = true ");
        sql.append(" and iso.id = a.ast_assay_isolate_id ");
        sql.append(" and a.ast_assay_result_id = a_ast_r.id  ");
        sql.append(" and a_ast_r.id =  " + drugSpecifier + " ");
        sql.append(" and a_aes_r.tested_drug = rd.id ");
        sql.append(" and a_aes_r.id = orig_cat_call_map.result_id ");
        sql.append(" and inf.id = orig_cat_call_map.infection_site_id ");
        // The drug must match on all four of mnemo, key, type and long name, and the infection
        // site on both key and name.
        sql.append(" and rd.mnemo = '" + escapeSqlLiteral(renDrug.getMnemo()) + "' ");
        sql.append(" and rd.key = '" + escapeSqlLiteral(renDrug.getKey()) + "' ");
        sql.append(" and rd.type = '" + escapeSqlLiteral(renDrug.getType()) + "' ");
        sql.append(" and rd.long_name = '" + escapeSqlLiteral(renDrug.getLongName()) + "' ");
        sql.append(" and inf.key = '" + escapeSqlLiteral(infectionSite.getKey()) + "' ");
        sql.append(" and inf.name = '" + escapeSqlLiteral(infectionSite.getName()) + "' ");

        return sql.toString();
    }

    protected boolean isReferencedInActiveWorkspaceByObservedDrugResult(BciTranslationInfo pair) {
        boolean result = isReferencedInActiveWorkspaceByDrugResult(pair, true);
        logger.info("reference status (ObservedDrugResult) for mnemo = " + pair.getDrug().getMnemo() + " ; inf site = "
                + pair.getInfectionSite().getName() + " = " + result);
        return result;
    }

    protected boolean isReferencedInActiveWorkspaceByDeducedDrugResult(BciTranslationInfo pair) {
        boolean result = isReferencedInActiveWorkspaceByDrugResult(pair, false);
        logger.info("reference status (DeducedDrugResult) for mnemo = " + pair.getDrug().getMnemo() + " ; inf site = "
                + pair.getInfectionSite().getName() + " = " + result);
        return result;
    }

    protected boolean isReferencedInActiveWorkspaceByRenAESDeductionMethod(BciTranslationInfo pair) {
        boolean result = false;
        RenDrug renDrug = pair.getDrug();
        InfectionSite infectionSite = pair.getInfectionSite();

        // Same kind of count, but it reaches the drug through the deduction-method drug list
        // linked to deduced AES results.
        StringBuilder sql = new StringBuilder("select count(*) ");
        sql.append(" from isolate iso, assay a, assay_ast_result a_ast_r, assay_aes_result a_aes_r, ren_drug rd, ");
        sql.append("      assay_aes_infection_site inf,  assay_aes_result_deduction_method_map deduce_map, ");
        sql.append("      assay_aes_deduction_method_drugs deduce_drugs ");
        sql.append(" where iso.active = true ");
        sql.append(" and iso.id = a.ast_assay_isolate_id ");
        sql.append(" and a.ast_assay_result_id = a_ast_r.id  ");
        sql.append(" and a_ast_r.id = a_aes_r.ast_assay_deduced_result_id ");
        sql.append(" and a_aes_r.id = deduce_map.result_id ");
        sql.append(" and deduce_map.infection_site_id = inf.id ");
        sql.append(" and deduce_map.deduction_method_id = deduce_drugs.deduction_method_id ");
        sql.append(" and deduce_drugs.drug_id = rd.id ");
        sql.append(" and rd.mnemo = '" + escapeSqlLiteral(renDrug.getMnemo()) + "' ");
        sql.append(" and rd.key = '" + escapeSqlLiteral(renDrug.getKey()) + "' ");
        sql.append(" and rd.type = '" + escapeSqlLiteral(renDrug.getType()) + "' ");
        sql.append(" and rd.long_name = '" + escapeSqlLiteral(renDrug.getLongName()) + "' ");
        sql.append(" and inf.key = '" + escapeSqlLiteral(infectionSite.getKey()) + "' ");
        sql.append(" and inf.name = '" + escapeSqlLiteral(infectionSite.getName()) + "' ");

        // Any positive count means the pair is still referenced through a deduction method.
        result = runSqlCountQueryBoolean(sql.toString());

        logger.info("reference status (RenAESDeductionMethod) for mnemo = " + pair.getDrug().getMnemo() + " ; inf site = "
                + pair.getInfectionSite().getName() + " = " + result);
        return result;
    }

    @Override
    public ScrollableResults getActiveIsolates() {
        Session session = HibernateUtil.getCurrentSession();
        Criteria c = session.createCriteria(Isolate.class);
        c.add(Restrictions.eq("active", Boolean.TRUE));

        // Returns a live cursor over every active isolate; it must be read while the session is
        // open.
        ScrollableResults scroll = c.scroll();
        return scroll;
    }

    @Override
    public int getCountActiveIsolateWithOrgModifer(OrgModifier orgModifier) {
        Criteria c = HibernateUtil.getCurrentSession().createCriteria(Isolate.class);
        c.add(Restrictions.eq("active", Boolean.TRUE));
        // Matches isolates whose orgModifier is this entity instance.
        c.add(Restrictions.eq("orgModifier", orgModifier));
        c.setProjection(Projections.rowCount());

        return ((Long) c.uniqueResult()).intValue();
    }

    @Override
    public Isolate getIsolateByTaxonResult(TaxonResult taxonResult) {
        Criteria c = newCriteria();

        // Inner-joins result and matches on its taxonResult; uniqueResult expects at most one
        // isolate per taxon result.
        c.createCriteria("result").add(Restrictions.eq("taxonResult", taxonResult));

        return (Isolate) c.uniqueResult();
    }

    @Override
    public List<Isolate> findIsolatesWithCardDefinitions(List<RenASTCardDefinition> cardDefs) {
        // Selects isolates having at least one AST assay whose card definition is in cardDefs.
        Criteria c = newCriteria();
        
        // INNER_JOIN drops isolates without a matching AST assay.
        Criteria assayCriteria = c.createCriteria("astAssays", Criteria.INNER_JOIN);
        assayCriteria.add(Restrictions.in("astCardDefinition", cardDefs));
        assayCriteria.setFetchMode("astCardDefinition", FetchMode.JOIN);
        assayCriteria.setFetchMode("instrument", FetchMode.JOIN);
        
        c.setFetchMode("astAssays", FetchMode.JOIN);
        c.setFetchMode("astAssays.astCardDefinition", FetchMode.JOIN);
        
        @SuppressWarnings("unchecked")
        List<Isolate> isolates = c.list();
        
        // do this to prevent further lazy loading exceptions trying to access isolate information.
        for (Isolate isolate : isolates) {
            // simple access of isolate object should load it, if it isn't already.
            Hibernate.initialize(isolate);
            // Forces the AST assay collection to load while the session is open.
            Hibernate.initialize(isolate.getAstAssays());
            // Result, taxon result and ID assay may be null, so each is initialized only when
            // present.
            if (isolate.getResult() != null) {
                Hibernate.initialize(isolate.getResult());
                if (isolate.getResult().getTaxonResult() != null) {
                    Hibernate.initialize(isolate.getResult().getTaxonResult());
                    
                }
            }
            if (isolate.getIdAssay() != null) {
                Hibernate.initialize(isolate.getIdAssay());
            }
        }
        return isolates;
    }

    @Override
    public long getBrokenIsolateCount() {
        Criteria c = HibernateUtil.getCurrentSession().createCriteria(Isolate.class);
        // Counts isolates in the BROKEN state.
        c.add(Restrictions.eq("state", IsolateStateEnum.BROKEN));
        c.setProjection(Projections.rowCount());

        return (Long) c.uniqueResult();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Isolate> getBrokenIsolates(int limit) {
        Criteria c = HibernateUtil.getCurrentSession().createCriteria(Isolate.class);
        c.add(Restrictions.eq("state", IsolateStateEnum.BROKEN));
        // Returns at most limit broken isolates, in no set order.
        c.setMaxResults(limit);

        return c.list();
    }
}
