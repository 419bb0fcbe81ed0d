/*
 * Reads, searches and deletes cassettes and their reconciliation records, building on the generic
 * DA base class that supplies getById and delete. Simple lookups run Hibernate named queries or
 * Criteria on the current session. The active-cassette grid and its filter and search option lists
 * are built as native SQL and run through the injected JdbcTemplate, so setTemplate must be called
 * before those methods. Time-bounded searches derive their cut-off from now and either
 * virtualCassetteAgeLimit or a caller-given age. Deletions walk from cassette to reconciliation
 * records to terminated assays, flushing between steps.
 */
package com.melvetor.ren.domain.cassette;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.cassette.CassetteDisplayInfo;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.ReconciliationStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.value.cassette.AssaySearchOptions;
import com.melvetor.ren.common.value.cassette.CassetteFilterFieldsOptions;
import com.melvetor.ren.common.value.cassette.UpdateCassetteRequest;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.filterfields.BlankComparator;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.date.RenDateUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.BigIntegerType;
import org.hibernate.type.StringType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class CassetteDAImpl extends GenericDAImpl<Cassette, Long> implements
		CassetteDA {

	/**
	 * Context under which the localized status labels in the fields below are looked up.
	 */
	static final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("bs.cassette", "CassetteDAImpl");
	
	public static final String CASSETTE_QUERY_IS_REAL_CASSETTE_LOADING = "Cassette.isRealCassetteLoading";
	
	private final CommonLogger logger = new CommonLogger(CassetteDAImpl.class);

	/**
	 * Returns distinct ids of 'webscs' cassettes joined to both the AST and the ID isolate of each
	 * assay; distinct is needed because a cassette has many assays. It ends inside a where clause,
	 * so callers append further conditions starting with " and".
	 */
	public static final String CASSETTE_ISOLATE_BASE = "select distinct cassette.id "
		+ "from cassette "
		+ "left outer join assay on cassette.id=assay.cassette_id "
		+ "left outer join isolate ast_isolate on assay.ast_assay_isolate_id=ast_isolate.id "
		+ "left outer join isolate id_isolate on assay.id_assay_isolate_id=id_isolate.id "
		+ "where cassette.source='webscs'";

	/**
	 * SQL subselect that returns the id of the virtual cassette
	 * reconciled with the current cassette row, ignoring download mismatches and duplicates.
	 */
   private static final String VIRTUAL_CASSETTE_SUB_SELECT = String.format(
		      "(select distinct cassette_reconciliation_record.virtual_cassette_id "
              + "from cassette_reconciliation_record "
		      + "left outer join cassette_slot_reconciliation_record on cassette_reconciliation_record.id=cassette_slot_reconciliation_record.reconciliation_record_id "
		      + "where real_cassette_id = cassette.id "
		      + "and cassette_slot_reconciliation_record.reason != '%1s' "
		      + "and cassette_slot_reconciliation_record.reason != '%2s') ",
		      ReconciliationStatusEnum.BCI_DOWNLOAD_MISMATCH.getCode(),
		      ReconciliationStatusEnum.DUPLICATE.getCode());

	/**
	 * Leading where clause that hides LOADING and UNRECONCILED cassettes; clauses appended after
	 * it, such as the "and assay_count > 0" below, rely on it already holding a condition. The
	 * trailing space lets text be appended directly.
	 */
	private static final String WHERE_STATUS = String.format("where status != '%s' " 
		+ "and status != '%s' ",
		CassetteStatusEnum.LOADING.getCode(),
		CassetteStatusEnum.UNRECONCILED.getCode()); 
	
	/**
	 * Age used by getRecentWebScsDate; it stays 0 until setVirtualCassetteAgeLimit is called.
	 */
	private int virtualCassetteAgeLimit;
	
	/**
	 * Used only by the native SQL methods; it stays null until setTemplate is called.
	 */
	private JdbcTemplate template;
	
	/**
	 * Placeholder that the filter-options SQL coalesces null tech, bench and instrument names to,
	 * so missing values still appear as a selectable option.
	 */
	private final static String BLANK = "<blank>";
	/**
	 * Orders the sets that can hold the BLANK placeholder.
	 */
	private final static Comparator<String> BLANK_COMPARATOR = new BlankComparator();
	
	/**
	 * Row mappers are stateless and shared across calls; each matches the columns of one query
	 * built below.
	 */
	private RowMapper arraySearchRowMapper = new ArraySearchRowMapper();
	private RowMapper filterFieldsRowMapper = new CassetteFilterFieldsRowMapper();
	private RowMapper cassetteInfoRowMapper = new CassetteDisplayInfoRowMapper();
	
	/**
	 * These labels are resolved once, when the object is built, and are compared as plain strings
	 * with the localized status selections and status values.
	 */
	private Translator translator = TranslatorFactory.getInstance().getTranslator();
	private String virtualStatus = translator.getText(TRANSLATOR_CONTEXT, "flexPrep");
	private String loadedStatus = translator.getText(TRANSLATOR_CONTEXT, "loaded");
	private String errorsStatus = translator.getText(TRANSLATOR_CONTEXT, "reconciliationErrors");
	
	/**
	 * The instrument must be non-null because its id is read directly.
	 */
	@Override
	public List<Cassette> findRealCassettes(String cassetteNumber, CassetteStatusEnum status, Instrument instrument){
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.findRealCassettes");
		q.setParameter("status", status);
		q.setParameter("cassetteNumber", cassetteNumber);
		q.setParameter("instrumentId", instrument.getId());
		List<Cassette> cassettes = q.list();
		return cassettes;
	}

	/**
	 * uniqueResult gives null when no assay is in the slot and throws if the query matches more
	 * than one row.
	 */
	@Override
	public Assay getAssayInSlot(Cassette cassette, int slotNumber){
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.getAssayInSlot");
		q.setParameter("cassetteId", cassette.getId());
		q.setParameter("slotNumber", slotNumber);
		return (Assay)q.uniqueResult();
	}

	@Override
	public List<Cassette> findVirtualCassetteByCassetteNumber(String cassetteNumber) {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.findVirtualCassetteByCassetteNumber");
		q.setParameter("cassetteNumber", cassetteNumber);
		return q.list();
	}
	
	@Override
	public List<Cassette> findVirtualCassetteByBarcodes(List<String> barcodes){
		// The barcodes are bound as a string list and expanded into the query's parameter list.
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.findVirtualCassetteByBarcodes");
		q.setParameterList("barcodes", barcodes, StringType.INSTANCE);
		return q.list();
	}

	/**
	 * Counts against the cut-off derived from virtualCassetteAgeLimit.
	 */
	@Override
	public long getCountOfRecentWebScsCassettesWithLabel(String candidateLabel) {
		Date sinceDate = getRecentWebScsDate();
		return getCountOfRecentWebScsCassettesWithLabel(candidateLabel, sinceDate);
	}
	
	/**
	 * Overload that takes an explicit cut-off; the named query's count comes back as a Long and is
	 * unboxed here.
	 */
	protected long getCountOfRecentWebScsCassettesWithLabel(String candidateLabel, Date sinceDate) {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.findCountRecentWebScsLabelMatch");
		q.setParameter("sinceDate", sinceDate);
		q.setParameter("label", candidateLabel);
		return (Long) q.uniqueResult();
	}
	
	/**
	 * "Recent" variants use the virtual-cassette hiding date; "active" variants use the isolate
	 * removal date for the given age.
	 */
	@Override
	public List<Cassette> findRecentCassettesByExample(Cassette exampleCassette) {
		return findCassettesSinceDate(exampleCassette, getRecentWebScsDate());
	}
	
	@Override
	public List<Cassette> findActiveCassettesByExample(Cassette exampleCassette, int age) {
		return findCassettesSinceDate(exampleCassette, getEodDate(age));
	}
	
	/*
	 * Find cassettes matching the example (and its bench, if set) created after sinceDate,
	 * newest first.
	 */
	protected List<Cassette> findCassettesSinceDate(Cassette exampleCassette, Date sinceDate) {
		// Query by example ignores identifiers and associations, which is why the bench is
		// restricted separately below.
		Example cassetteExample = Example.create(exampleCassette);
		Session session = HibernateUtil.getCurrentSession();
		// Only cassettes created strictly after sinceDate are kept, ordered newest first by the
		// timestamp part of creationDate.
		Criteria criteria = session.createCriteria(Cassette.class).add(cassetteExample).add(
				Restrictions.gt("creationDate.t", sinceDate)).addOrder( Order.desc("creationDate.t"));
		if (exampleCassette.getBench() != null) {
			criteria.add(Restrictions.eq("bench.id", exampleCassette.getBench().getId()));
		}
		
		return criteria.list();   
	}

	@Override
	public List<Cassette> findRecentWebScsCassettesByAccession(String labId, String isolateNumber) {
		return findWebScsCassettesByAccessionSinceDate(labId, isolateNumber, getRecentWebScsDate());
	}
	
	@Override
	public List<Cassette> findActiveWebScsCassettesByAccession(String labId, String isolateNumber, int age) {
		return findWebScsCassettesByAccessionSinceDate(labId, isolateNumber, getEodDate(age));
	}

	/*
	 * Matches the lab id ('*' as wildcard) and isolate number against both the AST and the ID isolate.
	 */
	@SuppressWarnings("unchecked")
	protected List<Cassette> findWebScsCassettesByAccessionSinceDate(String labId, String isolateNumber, Date sinceDate) {
		// Native SQL is used here so both isolate joins of CASSETTE_ISOLATE_BASE can be matched;
		// the date limit is applied afterwards by findCassettesByIds.
		StringBuilder idQueryString = new StringBuilder(CASSETTE_ISOLATE_BASE);
		
		if (StringUtils.isNotBlank(labId)) {
			// Turns the user wildcard into the SQL one, so "12*" becomes "12%". When labId is
			// blank and isolateNumber is null, no condition is added and every webscs cassette id
			// is returned.
			labId = labId.replace('*', '%');
			idQueryString.append(" and (ast_isolate.labid like :labId or id_isolate.labid like :labId)");
		}
		
		// Only null skips this filter; an empty string still adds an exact match on an empty
		// isolate number.
		if (isolateNumber != null) {
			idQueryString.append(" and (ast_isolate.isolate_number = :isolateNumber or id_isolate.isolate_number = :isolateNumber)");
		}
		
		// Each named parameter occurs twice in the SQL but is bound once below, and the same
		// conditions decide both appending and binding so they stay in step.
		Query idQuery = HibernateUtil.getCurrentSession().createSQLQuery(idQueryString.toString());
		
		if (StringUtils.isNotBlank(labId) ) {
			idQuery.setParameter("labId", labId);
		}
		
		if (isolateNumber != null) {
			idQuery.setParameter("isolateNumber", isolateNumber);
		}
		
		// The ids come back raw from the native query and are resolved to entities with the date
		// cut-off applied.
		List<BigInteger> ids = idQuery.list();
		return findCassettesByIds(sinceDate, ids);
	}

	@Override
	public List<Cassette> findRecentWebScsQcCassettes() {
		return findWebScsCassettesWithQcIsolatesSinceDate(getRecentWebScsDate());
	}
	
	@Override
	public List<Cassette> findActiveWebScsQcCassettes(int age) {
		return findWebScsCassettesWithQcIsolatesSinceDate(getEodDate(age));
	}

	/*
	 * Finds cassettes where either the AST or the ID isolate is a QC isolate.
	 */
	@SuppressWarnings("unchecked")
	protected List<Cassette> findWebScsCassettesWithQcIsolatesSinceDate(Date sinceDate) {
		// is_qc is a boolean column and is used directly as a predicate.
		String idQueryString = CASSETTE_ISOLATE_BASE + " and (ast_isolate.is_qc or id_isolate.is_qc)";

		Query idQuery = HibernateUtil.getCurrentSession().createSQLQuery(idQueryString);
		List<BigInteger> ids = idQuery.list();
		return findCassettesByIds(sinceDate, ids);
	}

	@Override
	public void removeIsolates(Cassette cassette) {
		Set<Assay> assays = cassette.getAssays();
		for (Assay assay : assays) {
			Isolate isolate = assay.getIsolate();
			if (isolate != null) {
				for (Assay tmpAssay : isolate.getAssays()) {
					isolate.removeAssay(tmpAssay);
					assay.setIsolate(null);
				}
				if (isolate.getSpecimen() != null) {
					isolate.getSpecimen().removeIsolate(isolate);
				} 
				HibernateUtil.getCurrentSession().delete(isolate);
			}
		}
	}

	@Override
	public List<Cassette> getActiveRealCassettes() {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.getActiveRealCassettes");
		List<Cassette> cassettes = q.list();
		return cassettes;
	}

	@Override
	public List<Cassette> getActiveVirtualCassettes() {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.getActiveVirtualCassettes");
		List<Cassette> cassettes = q.list();
		return cassettes;
	}

	@Override
	public List<CassetteDisplayInfo> getActiveCassettes(SortedMap<String, List<String>> filterFields, SortedMap<String, String> searchCriteria) {
		normalizeFilterFields(filterFields);

		String queryString = buildActiveCassettesQuery(filterFields, searchCriteria);
		Object[] params = buildActiveCassettesParams(filterFields, searchCriteria);
		return template.query(queryString, params, cassetteInfoRowMapper);
	}

	/*
	 * Mutates the supplied map
	 */
	void normalizeFilterFields(Map<String, List<String>> filterFields) {
		// A null map or a map without a status entry is left unchanged. The TreeSet removes
		// duplicates and sorts, so a selection of only the loaded label becomes the sorted
		// COMPLETE, INCOMPLETE and errors labels.
		if (filterFields != null) {
			
			String statusName = CassetteFilter.STATUS.getFieldName();
			List<String> statusSelections = filterFields.get(statusName);
			
			if (statusSelections != null) {
				Set<String> rawStatusOptions = new TreeSet<String>(statusSelections);
				
				/*
				 * INCOMPLETE also selects cassettes with reconciliation errors
				 */
				if (rawStatusOptions.contains(CassetteStatusEnum.INCOMPLETE.getLocalizedText())) {
					rawStatusOptions.add(errorsStatus);
				}
				
				/*
				 * LOADED means check INCOMPLETE, COMPLETE and reconciliation errors
				 */
				if (rawStatusOptions.contains(loadedStatus)) {
					// The loaded label is the synthetic option added by getFilterFieldsOptions, so
					// it is replaced by the statuses it stands for.
					rawStatusOptions.remove(loadedStatus);
					rawStatusOptions.add(CassetteStatusEnum.INCOMPLETE.getLocalizedText());
					rawStatusOptions.add(CassetteStatusEnum.COMPLETE.getLocalizedText());
					rawStatusOptions.add(errorsStatus);
				}
				// Replacing the value keeps the key, so the sorted key order used for query and
				// params does not change.
				filterFields.put(statusName, new ArrayList<String>(rawStatusOptions));				
			}
		}
	}
	
	/*
	 * Looks odd, but this is a formatted format with a param placeholder
	 */
	String buildActiveCassettesQuery(SortedMap<String, List<String>> filterFields, SortedMap<String, String> searchCriteria) {
		// Formatting happens in two passes: this call fills in the AST card code and turns %%s
		// into %s, and the calls below fill in the dilution type, giving one count column each for
		// pre-dilute and auto-dilute AST assays.
		String dilutionFormat = String.format(
			"(select count(*) from assay where assay.cassette_id = cassette.id and dilution_type = '%%s' and lower(discriminator) = lower('%s')) ",
			CardTypeEnum.AST.getCode());
		// The inner select is wrapped as t so that the where clause and filter clauses can refer
		// to computed columns such as virtual_cassette_id, pre_dilute and assay_count.
		StringBuilder queryStr = new StringBuilder(new StringBuilder().append("select id, virtual_cassette_id, cassette_label, cassette_number, creation_date_timestamp, ")
				.append("creation_date_timezone, tech_name, tech_user_id, bench, instrument, source, pre_dilute, auto_dilute, cassette_type, status, style from (select cassette.id as id, ")
				.append("tech_name, tech_user_id, bench.name as bench, instrument.name as instrument, source, cassette_type, status, style, cassette_label, cassette_number, ")
				.append("cassette.creation_date_timestamp, cassette.creation_date_timezone, ")
				.append(VIRTUAL_CASSETTE_SUB_SELECT).append("as virtual_cassette_id, ")
				.append(String.format(dilutionFormat, DilutionTypeEnum.PRE_DILUTE.getCode())).append("as pre_dilute, ")
				.append(String.format(dilutionFormat, DilutionTypeEnum.AUTO_DILUTE.getCode())).append("as auto_dilute ")
				.append(getSearchCriteriaSelects(searchCriteria))
				.append("from cassette ")
				.append("left outer join bench on cassette.bench_id=bench.id ")
				.append("left outer join instrument on cassette.instrument_id=instrument.id) t ")
				.append(WHERE_STATUS).toString());
		
		// Filters are appended in sorted key order; names without a matching CassetteFilter are
		// skipped here and in buildActiveCassettesParams alike.
		if (filterFields != null) {
			for (Map.Entry<String, List<String>> entry: filterFields.entrySet()) {
				String fieldName = entry.getKey();
				CassetteFilter cassetteFilter = CassetteFilter.fromFieldName(fieldName);
				if (cassetteFilter != null) {
					List<String> options = filterFields.get(fieldName);
					queryStr.append(cassetteFilter.getQueryClause(options));
				}
			}
		}
			
		// assay_count exists only under the same condition checked in getSearchCriteriaSelects, so
		// both tests must stay identical.
		if ((searchCriteria != null) && !searchCriteria.isEmpty()) {
			queryStr.append("and assay_count > 0");
		}
				
		logger.debug("buildActiveCassettesQuery", queryStr.toString());
		return queryStr.toString();
	}

	Object[] buildActiveCassettesParams(SortedMap<String, List<String>> filterFields, SortedMap<String, String> searchCriteria) {
		// Search criteria parameters go first and filter parameters second, mirroring where their
		// placeholders appear in the query text.
		List<Object> params = new ArrayList<Object>();
		
		/*
		 * Params are positional - iterate over sorted structures to match query configuration.
		*/
		if (searchCriteria != null) {
			for (String type : searchCriteria.keySet()) {
				params.addAll(CassetteSearchType.fromName(type).getParams(searchCriteria));
			}
		}
		
		if (filterFields != null) {
			for (Map.Entry<String, List<String>> entry: filterFields.entrySet()) {
				String fieldName = entry.getKey();
				CassetteFilter cassetteFilter = CassetteFilter.fromFieldName(fieldName);
				if (cassetteFilter != null) {
					List<String> options = filterFields.get(fieldName);
					params.addAll(cassetteFilter.getParams(options));
				}
			}
		}
		
		// A null or empty criteria map and a null filter map add nothing, giving an empty array.
		return params.toArray(new Object[params.size()]);
	}
	
	@Override
	public List<Cassette> getRecentVirtualCassettes() {
		return getVirtualCassettesSinceDate(getRecentWebScsDate());
	}
	
	/**
	 * Runs the named virtual-cassette query against an explicit cut-off date.
	 */
	protected List<Cassette> getVirtualCassettesSinceDate(Date sinceDate) {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.getVirtualCassettesSinceDate");
		q.setParameter("sinceDate", sinceDate);
		List<Cassette> cassettes = q.list();
		return cassettes;
	}

	@Override
	public Cassette getActiveCassette(CassetteTypeEnum cassetteType, String cassetteNumber) {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.getActiveCassette");
		q.setParameter("cassetteType", cassetteType);
		q.setParameter("cassetteNumber", cassetteNumber);
		return (Cassette)q.uniqueResult();
	}
	
	@Override
	public List<Cassette> getInactiveCandidates() {
		List<Cassette> inactiveCandidates = new ArrayList<Cassette>();
		Query query = HibernateUtil.getCurrentSession().createQuery("from Cassette");
		List<Cassette> cassettes = query.list();

		for (Cassette cassette : cassettes) {
			boolean include = true;
			Set<Assay> assays = cassette.getAssays();
			for (Assay assay : assays) {
				Isolate isolate = assay.getIsolate();
				if (isolate != null && isolate.isActive()) {
					include = false;
					break;
				}
			}
			if (include) {
				inactiveCandidates.add(cassette);
			}
		}
		return inactiveCandidates;
	}

	/**
	 * Expects at most one record per virtual cassette, because uniqueResult throws on more.
	 */
	private ReconciliationRecord getReconciliationRecordOfVirtualCassette(long virtualCassetteId) {
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(ReconciliationRecord.class);
		addAliasToGetReconciliationRecordForVirtual(virtualCassetteId, criteria);
		return (ReconciliationRecord)criteria.uniqueResult();
	}

	@Override
	public ReconciliationRecord getReconciliationRecordOfRealCassette(Cassette realCassette) {
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(ReconciliationRecord.class);
		addAliasToGetReconcilationRecordForReal(realCassette, criteria);
		return (ReconciliationRecord)criteria.uniqueResult();
	}

	@Override
	public Assay getTerminatedCard(SlotReconciliationRecord slotReconRecord) {
		Assay assay = null;
		if ( slotReconRecord.getTerminatedCardId() != null ) {
			assay = (Assay) HibernateUtil.getCurrentSession().get( Assay.class,
					slotReconRecord.getTerminatedCardId() );
			if ( assay != null ) {
				logger.debug( "getTerminatedCard", "terminated card id : "
						+ assay.getId() + " barcode : " + assay.getBarCode() );
			}
		}
		return assay;
	}

	@Override
	public void deleteReconciliationRecords(Cassette cassette) {
		List<ReconciliationRecord> reconcRecs = getReconciliationRecords(cassette);
		logger.debug("deleteReconciliationRecords", "Delete reconciliation records for cassette: " +
			cassette + ", " + reconcRecs.size() + " records");
		
		List<Assay> terminatedAssays = new ArrayList<Assay>();
		
		for (ReconciliationRecord reconciliationRecord : reconcRecs) {
			terminatedAssays.addAll( getTerminatedAssays( reconciliationRecord ) );
			logger.debug("deleteReconciliationRecords", "Deleting reconciliationRecord : "
				+ reconciliationRecord.getId()
				+ ", real cassette: " + reconciliationRecord.getRealCassette()
				+ ", virtual cassette: " + reconciliationRecord.getVirtualCassette());
			HibernateUtil.getCurrentSession().delete(reconciliationRecord);
		}
		
		// flush the record deletions before removing the terminated assays
		HibernateUtil.getCurrentSession().flush();

		deleteTerminatedAssays( terminatedAssays );
	}
	
	/**
	 * Only real and virtual cassettes have records; any other type raises
	 * IllegalArgumentException.
	 */
	protected List<ReconciliationRecord> getReconciliationRecords(Cassette cassette) {
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(ReconciliationRecord.class);
		if (cassette.isReal()) {
			addAliasToGetReconcilationRecordForReal(cassette, criteria);
		}
		else {
			if (cassette.isVirtual()) {
				addAliasToGetReconciliationRecordForVirtual(cassette.getId(), criteria);
			}
			else {
				throw new IllegalArgumentException("Cassette type " + cassette.getType() + " is not valid.");
			}
		}

		return criteria.list();
	}

	@Override
	public void deleteCassettes(List<Cassette> obsoleteCassettes){
		for (Cassette cassette : obsoleteCassettes){
			deleteCassette(cassette);
		}
	}

	@Override
	public void deleteCassette(Cassette cassette) {
		deleteReconciliationRecords(cassette);
		String assays = getAssaysForCassette(cassette);
		if (assays.isEmpty()) {
			logger.debug("deleteCassettes", "Obsolete cassette to be deleted: " + cassette);		
			delete(cassette);
		}
		else {
			logger.warning("deleteCassettes", "ERROR: " + cassette + " cannot be deleted while there " +
				"are one or more assay(" + assays + ") that reference it.");
		}
	}	
	
	/**
	 * Builds "id:accession" entries joined by commas, for example "12:A7,15" when assay 15 has no
	 * isolate. An empty result means the cassette has no assays and is used as the delete test.
	 */
	protected String getAssaysForCassette(Cassette cassette) {
		StringBuffer list = new StringBuffer(200);
		for (Assay assay : cassette.getAssays()) {
			if (list.length() > 0) {
				list.append(",");
			}
			list.append(String.valueOf(assay.getId()));
			if (assay.getIsolate() != null) {
				list.append(":").append(assay.getIsolate().getAccessionNumber());
			}
		}
		return list.toString(); 
	}

	@Override
	public List<String> getMatchingCassetteNumbers(String matchPrefix) {
		final String WILDCARD = "%";
		String matchTerm = new StringBuilder()
			.append(matchPrefix)
			.append(WILDCARD)
			.toString();
		Query q = HibernateUtil.getCurrentSession().createQuery("select cassetteNumber from Cassette cassette where cassette.cassetteNumber like :matchTerm");
		q.setParameter("matchTerm", matchTerm);
		
		List<String> results = q.list();
		return results;
	}

	@Override
	public Assay getAssayInSlot(String cassetteNumber, int slotNumber) {
		Assay assay = null;
		Query cassetteQuery = HibernateUtil.getCurrentSession().createQuery(
			"from Cassette cassette where cassette.cassetteNumber = :cassetteNumber");
		cassetteQuery.setParameter("cassetteNumber", cassetteNumber);
	
		Cassette cassette = (Cassette) cassetteQuery.uniqueResult();
		if (cassette != null){
			assay = getAssayInSlot(cassette, slotNumber);
		}
		return assay;
	}
	
	@Override
	public List<Isolate> findObsoleteTemporaryIsolates(UpdateCassetteRequest request){
		List<Isolate> targets = new ArrayList<Isolate>();
		BOHandle cassetteHandle = request.getCassetteInfo().getCassetteSummary().getCassetteHandle();
		long cassetteId = IDHandle.getId(cassetteHandle);
		Cassette cassette = getById(cassetteId);
		Set<Assay> assays = cassette.getAssays();
		for (Assay assay : assays){
			Isolate isolate = assay.getIsolate();
			
			if (isolate != null){
				targets.add(isolate);
				assay.setIsolate(null);
			}
		}
		return targets;
	}

	@Override
	public Cassette deleteAssociatedReconciliationRecords(Cassette rCassette){
		Cassette vcassette =null;
		ReconciliationRecord record = getReconciliationRecordOfRealCassette(rCassette);
		if (record != null){
			vcassette = record.getVirtualCassette();
			logger.debug("deleteAssociatedReconciliationRecords", "Virtual cassette id: " + 
				 vcassette.getId() + " cassette number: " + vcassette.getCassetteNumber() +
				 " : "  + vcassette.getCreationDate());
			
			HibernateUtil.getCurrentSession().delete(record);
		}
		return vcassette;
	}

	@Override
	public long getRealCassetteIdForUnreconciledVirtualCassette(long virtualCassetteId) {
		ReconciliationRecord record = getReconciliationRecordOfVirtualCassette(virtualCassetteId);
		if (record != null) {
			return record.getRealCassette().getId();
		}
		return -1;
	}

	public void setVirtualCassetteAgeLimit(int virtualCassetteAgeLimit) {
		this.virtualCassetteAgeLimit = virtualCassetteAgeLimit;
	}

	@Override
	@SuppressWarnings("unchecked")
	public CassetteFilterFieldsOptions getFilterFieldsOptions() {
		String qryStr = new StringBuilder().append("select status, cassette_type, coalesce(tech_name, ")
				.append("'").append(BLANK).append("') as tech_name, tech_user_id, ")
				.append("coalesce(bench.name, ").append("'").append(BLANK).append("') as bench, coalesce(instrument.name, '").append(BLANK).append("') as instrument, ")
				.append("source, cassette_label, cassette_number, style, ")
				.append(VIRTUAL_CASSETTE_SUB_SELECT)
				.append("notnull as has_reconciliation ")
				.append("from cassette ")
				.append("left outer join bench on cassette.bench_id=bench.id ")
				.append("left outer join instrument on cassette.instrument_id=instrument.id ")
				.append(WHERE_STATUS)
				.toString();

		// The query has no placeholders, hence the empty parameter array.
		List<CassetteFilterFieldsRow> rows = template.query(qryStr, new Object[] { }, filterFieldsRowMapper);
		
		// TreeSets remove duplicate values across rows and return each option list sorted.
		SortedSet<String> statuses = new TreeSet<String>();
		SortedSet<String> techs = new TreeSet<String>(BLANK_COMPARATOR);
		SortedSet<String> benches = new TreeSet<String>(BLANK_COMPARATOR);
		SortedSet<String> instruments = new TreeSet<String>(BLANK_COMPARATOR);
		SortedSet<String> sources = new TreeSet<String>();
		SortedSet<String> labelsOrNumbers = new TreeSet<String>();
		
		for (CassetteFilterFieldsRow row : rows) {
			addIgnoreNull(statuses, row.getStatus());
			addIgnoreNull(techs, row.getTech());
			addIgnoreNull(benches, row.getBench());
			addIgnoreNull(instruments, row.getInstrument());
			addIgnoreNull(sources, row.getSource());
			addIgnoreNull(labelsOrNumbers, row.getLabelOrNumber());
		}
		
		/*
		 * Offer 'Loaded' unless only virtual cassettes exist, and offer 'Incomplete'
		 * whenever cassettes with reconciliation errors exist.
		 */
		if ((statuses.size() > 1) || !statuses.contains(virtualStatus)){
			statuses.add(loadedStatus);
		}
		
		if (statuses.contains(errorsStatus)) {
			statuses.add(CassetteStatusEnum.INCOMPLETE.getLocalizedText());
		}
		
		return new CassetteFilterFieldsOptions(statuses, techs, benches, instruments, sources, labelsOrNumbers);
	}
			
	@Override
	@SuppressWarnings("unchecked")
	public AssaySearchOptions getAssaySearchOptions() {
		String qryStr = new StringBuilder()
			.append("select ")
			.append("assay.lot_number as lot_number, ")
			.append("coalesce((select card_name from idkb.ren_id_carddef as idkbcarddef where assay.id_card_product_id = idkbcarddef.card_code), carddef.cardname) as card_type, ")
			.append("CASE WHEN isolate.is_qc THEN null ELSE taxon_result.shortname END as shortname, ")
			.append("CASE WHEN isolate.is_qc THEN Split_part(taxon_result.qcorgcode, '-', 1) || ', ' || taxon_result.shortname ")
			.append("ELSE ")
			.append("(CASE WHEN coalesce(isolate.labId, '') = '' THEN null ELSE (isolate.labId || '-' || isolate.isolate_number) END) ")
			.append("END AS identifier, ")
			.append("isolate.is_qc ")
			.append("from ")
			.append("assay ")
			.append("left outer join cassette on cassette.id=assay.cassette_id ")
			.append("left outer join isolate on assay.id_assay_isolate_id=isolate.id or assay.ast_assay_isolate_id=isolate.id ")
			.append("inner join isolate_id_result on isolate.id_isolate_result_id=isolate_id_result.id ")
			.append("left outer join taxon_result on isolate_id_result.taxon_result_id=taxon_result.id ")
			.append("left outer join carddef on assay.ast_card_definition_id=carddef.id ")
			.append(WHERE_STATUS)
			.append("order by substring(isolate.labid from '^\\d+$')::numeric, NULLIF(isolate.labid, ''), ")
			.append("NULLIF(isolate.isolate_number, '')::numeric, NULLIF(taxon_result.qcorgcode, '')")
			.toString();

		List<AssaySearchRow> rows = template.query(qryStr, new Object[] { }, arraySearchRowMapper);
		
		SortedSet<String> lotNumbers = new TreeSet<String>();
		SortedSet<String> cardTypes = new TreeSet<String>();
		SortedSet<String> shortnames = new TreeSet<String>();
		// Identifiers keep the SQL order in an insertion-ordered set, while the other lists are
		// re-sorted alphabetically.
		Set<String> identifiers = new LinkedHashSet<String>();
		
		for (AssaySearchRow row : rows) {
			addIgnoreNull(lotNumbers, row.getLotNumber());
			addIgnoreNull(cardTypes, row.getCardType());
			addIgnoreNull(shortnames, row.getShortname());
			addIgnoreNull(identifiers, row.getIdentifier());
		}
		
		return new AssaySearchOptions(lotNumbers, cardTypes, shortnames, identifiers);
	}
	
	public void setTemplate(JdbcTemplate template) {
		this.template = template;
	}

	@Override
	public List<Cassette> getAllVirtual() {
		Query q = HibernateUtil.getCurrentSession().getNamedQuery("Cassette.getVirtualCassettes");
		List<Cassette> cassettes = q.list();
		return cassettes;
	}
	
	/**
	 * An empty id list returns a new empty list without running the query, so no empty parameter
	 * list is ever bound.
	 */
	private List<Cassette> findCassettesByIds(Date sinceDate, List<BigInteger> ids) {
		if (ids.size() > 0) {
			Query q = HibernateUtil.getCurrentSession().getNamedQuery(
				"Cassette.findCassettesByIds");
			q.setParameterList("ids", ids, BigIntegerType.INSTANCE);
			q.setParameter("sinceDate", sinceDate);
			return q.list();   
		}
		return new ArrayList<Cassette>();
	}

	private void addAliasToGetReconciliationRecordForVirtual(long virtualCassetteId, Criteria criteria){
		// Restricts the criteria to records whose virtual cassette has this id.
		criteria.createAlias("virtualCassette", "virtual")
				.add(Restrictions.eq("virtual.id", virtualCassetteId));
	}

	private void addAliasToGetReconcilationRecordForReal(Cassette cassette, Criteria criteria){
		// Restricts the criteria to records whose real cassette has this cassette's id.
		criteria.createAlias("realCassette", "real")
				.add(Restrictions.eq("real.id", cassette.getId()));
	}
	
	/**
	 * Deletes the given terminated assays and flushes the session.
	 */
	 private void deleteTerminatedAssays( List<Assay> terminatedAssays ) {
		for ( Assay assay : terminatedAssays ) {
			logger.debug( "deleteTerminatedAssays",
					"Deleting terminated card id : " + assay.getId() + " barcode : " + assay.getBarCode() );
			HibernateUtil.getCurrentSession().delete( assay );
		}
		// Flushes so the deletes reach the database before the caller continues.
		HibernateUtil.getCurrentSession().flush();
	}
	
	/**
	 * Slots without a terminated card are skipped, so the list may be shorter than the slot count.
	 */
	private List<Assay> getTerminatedAssays(ReconciliationRecord reconciliationRecord) {
		List<Assay> terminatedAssays = new ArrayList<Assay>();
		Set<SlotReconciliationRecord> slotReconRecords = reconciliationRecord
				.getSlotReconciliationRecords();
		for ( SlotReconciliationRecord slotReconciliationRecord : slotReconRecords ) {
			Assay assay = getTerminatedCard( slotReconciliationRecord );
			if ( assay != null ) {
				terminatedAssays.add( assay );
			}
		}
		return terminatedAssays;
	}

	/**
	 * Short-circuits on null; the result is false for null or for a value already present.
	 */
	private <T> boolean addIgnoreNull(Collection<T> collection, T value) {
		return (value != null) && collection.add(value);
	}

	/**
	 * Cut-off for recent queries, derived from now and virtualCassetteAgeLimit.
	 */
	private Date getRecentWebScsDate() {
		return RenDateUtil.calculateVirtualCassetteHidingDate(new Date(), virtualCassetteAgeLimit);
	}

	/**
	 * Cut-off for active queries, derived from now and the given age.
	 */
	private Date getEodDate(int age) {
		return RenDateUtil.calculateIsolateRemovalDate(new Date(), age);
	}

	
	/**
	 * Returns an empty string when there are no criteria; otherwise a leading comma and a
	 * correlated count of this cassette's assays matching every criterion, aliased assay_count.
	 * Keys are walked in sorted order so the clauses line up with the parameters from
	 * buildActiveCassettesParams.
	 */
	private String getSearchCriteriaSelects(SortedMap<String, String> searchCriteria) {
		StringBuilder sb = new StringBuilder();
		if (searchCriteria != null && !searchCriteria.isEmpty()) {
			sb.append(", ")
			  .append("(select count(*) from assay ")
			  .append("left outer join isolate on assay.id_assay_isolate_id=isolate.id or assay.ast_assay_isolate_id=isolate.id ")
			  .append("inner join isolate_id_result on isolate.id_isolate_result_id=isolate_id_result.id ")
			  .append("left outer join taxon_result on isolate_id_result.taxon_result_id=taxon_result.id ")
			  .append("left outer join carddef on assay.ast_card_definition_id=carddef.id ")
			  .append("where assay.cassette_id = cassette.id ");
			for (String type : searchCriteria.keySet()) {
				sb.append(CassetteSearchType.fromName(type).getQueryClause(searchCriteria));
			}
			sb.append(")").append(" as assay_count ");			
		}
		return sb.toString();
	}

	@Override
	public long getCassetteCountByInstrument(Instrument instrument) {
		Session session = HibernateUtil.getCurrentSession();
		// Counts cassettes on the instrument via a count projection, which comes back as a Long.
		Criteria criteria = session.createCriteria(Cassette.class)
			.add(Restrictions.eq("instrument.id", instrument.getId()));
		 criteria.setProjection(Projections.count("id"));

		return (Long) criteria.uniqueResult();
	}

}
