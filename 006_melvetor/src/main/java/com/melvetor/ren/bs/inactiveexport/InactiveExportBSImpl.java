package com.melvetor.ren.bs.inactiveexport;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.endofday.SessionHelper;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.domain.PatientDA;
import com.melvetor.ren.domain.PatientDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;

/**
 * Builds native SQL over inactive, non-BROKEN isolates, filtered by QC flag, creation dates,
 * archive state, lot number prefix and organism codes. It also deletes the oldest isolates beyond
 * a cap.
 */
public class InactiveExportBSImpl extends RenBaseBS implements InactiveExportBS {

	/**
	 * The Constant DEFAULT_MAX_ISOLATES_DELETED.
	 */
	private static final int DEFAULT_MAX_ISOLATES_DELETED = 1000;

	/**
	 * System property overriding the maximum number of isolates deleted per run.
	 */
	private static final String PROP_MAX_ISOLATES_DELETED = "REN.endOfDay.maxIsolatesDeleted";

	protected static final String IsolateVersionCheckForExtraMICInterpreter = "03.01";

	/** The  Logger. */
	private static final CommonLogger logger = new CommonLogger(
			InactiveExportBSImpl.class);

	// / Some data patterns
	/**
	 * The Constant DATABASE_DATE_FORMAT.
	 */
	private static final String DATABASE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/** The patient DA. */
	private PatientDA patientDA = new PatientDAImpl();

	/**
	 * The session helper.
	 */
	private SessionHelper sessionHelper;

	/**
	 * Isolate BS.
	 */
	private IsolateBS isolateBS;

	// / public interface
	/**
	 * Get The Isolates corresponding to inactive Options.
	 * @param options
	 *            The inactive export options.
	 * @return List"<"Isolate">" The List of Isolates.
	 * @throws ReadBSException
	 *             the read BS exception
	 */
	@Override
	public List<Isolate> getInactiveIsolates(InactiveExportOptionsVO options)
			throws ReadBSException {
		SQLQuery query = sessionHelper.getCurrentSession().createSQLQuery(
				buildSqlQuery(options));
		bindOrganismCodes(query, options);
		query.addEntity(Isolate.class);
		List<Isolate> result = query.list();
		return result;
	}

	@Override
	public int getInactiveIsolateCount(InactiveExportOptionsVO options)
			throws ReadBSException {
		int count = 0;
		// The caller's count flag is set only while the query text is built, then restored.
		final boolean wasCount = options.isCount();
		options.setCount(true);
		final SQLQuery query;
		try {
			query = sessionHelper.getCurrentSession().createSQLQuery(
					buildSqlQuery(options));
		} finally {
			options.setCount(wasCount);
		}
		bindOrganismCodes(query, options);
		logger.info("QueryString: " + query.getQueryString());
		// The cast expects the count column to come back as BigInteger. intValue keeps only the
		// low 32 bits of larger counts.
		BigInteger result = (BigInteger) query.uniqueResult();
		logger.info("count from query is : " + result.intValue());
		return result.intValue();
	}

	// / Query builders
	/**
	 * Build the SQL query string on the InactiveExportOptionsVO.
	 * @param options
	 *            the options to rtv Isolates.
	 * @return String the SQL query string.
	 */
	protected String buildSqlQuery(InactiveExportOptionsVO options) {
		// The where clause refers to the taxon, idassay and astassay aliases, which exist only
		// when the select clause added their joins. Both clauses must therefore be built from the
		// same options.
		return buildSelectClause(options)
				.append(buildWhereClause(options)).toString();
	}



	/**
	 * Build the select clause based on the InactiveExportOptionsVO.
	 * @param options
	 *            the options to rtv Isolates.
	 * @return String the SQL query string.
	 */
	private StringBuffer buildSelectClause(InactiveExportOptionsVO options) {
		StringBuffer sql = new StringBuffer("");

		if (options.isCount()) {
			// Distinct is needed because the outer joins to assay can repeat an isolate row once
			// per matching assay.
			sql.append("select count(distinct iso.*) as CNT from isolate iso ");
		} else {
			sql.append("select distinct iso.* from isolate iso ");
		}

		sql.append(joinOn_Isolate_Id_Result_And_JoinOn_Taxon_Result(options));
		sql.append(joinOn_IdAssay_Or_JoinOn_AstAssay(options));

		return sql;
	}

	/**
	 * Build the where clause based on the InactiveExportOptionsVO.
	 * 
	 * @param options
	 *            the options to rtv Isolates.
	 * @return String the SQL query string.
	 */
	private StringBuffer buildWhereClause(InactiveExportOptionsVO options) {
		StringBuffer sql = new StringBuffer(
				"where iso.active = false and iso.state != '")
				.append(IsolateStateEnum.BROKEN.getCode())
				.append("' ");
		sql.append(whereClauseForIsQc(options));

		sql.append(whereClauseForCreationDateBetweenStartDateAndEndDate(
				options.getStartDate(), options.getEndDate(),
				getDateFormatter(DATABASE_DATE_FORMAT)));

		sql.append(whereClauseForArchiveState(options));

		
		 sql.append(whereClauseForBarCode(options));
		 

		return sql;
	}

	
	/**
	 * Join on the id result and the taxon result based on the options.
	 * @return StringBuffer the SQL join Clause.
	 */
	private StringBuffer joinOn_Isolate_Id_Result_And_JoinOn_Taxon_Result(
			InactiveExportOptionsVO options) {
		StringBuffer sql = new StringBuffer();
		// The taxon joins are added only when filtering by organism, the only place the where
		// clause uses them.
		if (options.getOrganisms().length > 0) {
			sql.append( "left outer join isolate_id_result isoresult on iso.id_isolate_result_id = isoresult.id ")
			.append( "left outer join taxon_result taxon on isoresult.taxon_result_id = taxon.id ");
		
		}
		return sql;
	}

	/**
	 * Join on the id assay and the ast assay based on the options.
	 * @param options
	 *            the options to rtv Isolates.
	 * @return StringBuffer the SQL join Clause.
	 */
	private StringBuffer joinOn_IdAssay_Or_JoinOn_AstAssay(
			InactiveExportOptionsVO options) {
		StringBuffer sql = new StringBuffer();

		// A lot number joins both assay tables because the barcode filter matches either one.
		// Otherwise only a QC export joins the table its ID-only or AST-only filter needs.
		if (StringUtil.isNotEmpty(options.getLotNumber())) {
			sql.append( "left outer join assay idassay on iso.id = idassay.id_assay_isolate_id ")
			.append( "left outer join assay astassay on iso.id = astassay.ast_assay_isolate_id ");
		} else if (options.isExportQC()) {
			if (options.isExportOnlyID()) {
				sql.append( "left outer join assay idassay on iso.id = idassay.id_assay_isolate_id ");
			}

			if (options.isExportOnlyAST()) {
				sql.append( "left outer join assay astassay on iso.id = astassay.ast_assay_isolate_id ");
			}
		}

		return sql;
	}

	/**
	 * Build the where clause based on IsQc.
	 * @param options
	 *            the options to rtv Isolates.
	 * @return StringBuffer the SQL where Clause.
	 */
	private StringBuffer whereClauseForIsQc(InactiveExportOptionsVO options) {
		StringBuffer sql = new StringBuffer();

		if (options.isExportQC()) {
			sql.append( "and iso.is_qc = true ");
			sql.append(whereClauseForIdAssay_Or_AstAssay(options));

			if (options.getOrganisms().length > 0)
				sql.append("and substring(taxon.qcorgcode from '...$') in(:organismCodes) ");

		} else {
			sql.append(" and iso.is_qc = false ");

			if (options.getOrganisms().length > 0)
				sql.append("and taxon.organismcode in(:organismCodes) ");
		}

		return sql;
	}

	/**
	 * Build the where clause based on where clause For IdAssay_Or_AstAssay.
	 * @param options
	 *            the options to rtv Isolates.
	 * @return StringBuffer the SQL where Clause.
	 */
	private StringBuffer whereClauseForIdAssay_Or_AstAssay(
			InactiveExportOptionsVO options) {
		StringBuffer sql = new StringBuffer();

		// If both flags are set, ID-only takes precedence.
		if (options.isExportOnlyID()) {
			sql.append("and idassay.id is not null ");
		} else if (options.isExportOnlyAST()) {
			sql.append("and astassay.id is not null ");
		}

		return sql;
	}

	/**
	 * Build the where clause based on where creation Date Between Start Date
	 * And End Date.
	 * @param startDate
	 *            the start date.
	 * @param endDate
	 *            the end date.
	 * @param dateFormatter
	 *            the date formatter.
	 * @return StringBuffer the where clause Creation
	 *         Date.
	 */
	protected StringBuffer whereClauseForCreationDateBetweenStartDateAndEndDate(
			Date startDate, Date endDate, SimpleDateFormat dateFormatter) {
		StringBuffer sql = new StringBuffer();

		// The date filter applies only when both bounds are set. BETWEEN includes both ends, and
		// the dates are written as literals with milliseconds in the JVM default time zone.
		if (startDate != null && endDate != null) {
			sql.append("and iso.creation_date_timestamp between '")
					.append(dateFormatter.format(startDate)).append("' and '")
					.append(dateFormatter.format(endDate)).append("' ");
		}

		return sql;
	}

	/**
	 * Build the where clause based on where Archive state .
	 * 
	 * @param options the options.
	 * @return StringBuffer the where clause for the archive state.
	 */
	private StringBuffer whereClauseForArchiveState(
			InactiveExportOptionsVO options) {
		StringBuffer sql = new StringBuffer();

		if (options.getArchived()) {
			sql.append("and iso.archived_state = '")
					.append(ArchiveStateEnum.COMPLETED.getCode()).append("' ");
		}
		return sql;
	}

	/**
	 * Build the where clause based on where Bar Code .
	 * @param options the options.
	 * @return StringBuffer the where clause for the bar code.
	 */
	private StringBuffer whereClauseForBarCode(InactiveExportOptionsVO options) {
		StringBuffer sql = new StringBuffer();

		if (StringUtil.isNotEmpty(options.getLotNumber())) {
			// Single quotes are doubled so the value stays inside its string literal; the trailing
			// % makes this a prefix match.
			String lotNumber = escapeSqlLiteral(options.getLotNumber());
			sql.append(
					"and (idassay.bar_code like '")
					.append(lotNumber)
					.append("%' or astassay.bar_code like '")
					.append(lotNumber).append("%') ");
		}

		return sql;
	}

	/**
	 * Doubles single quotes so the value stays inside its SQL string literal.
	 */
	private String escapeSqlLiteral(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Binds the organism codes used by the organism filter of the query.
	 */
	private void bindOrganismCodes(SQLQuery query, InactiveExportOptionsVO options) {
		// The :organismCodes placeholder appears in the SQL only under this same condition, so
		// binding and query text stay in step.
		if (options.getOrganisms().length > 0) {
			query.setParameterList("organismCodes", options.getOrganismCodes());
		}
	}

	@Override
	public int deleteExcessIsolates(InactiveExportOptionsVO options, int max) throws BSException {

		final String method = "deleteExcessIsolates";

		//search the isolates 
		final int candidates = getInactiveIsolateCount(options);

		// Example: 52000 candidates with a max of 50000 gives toDelete = 2000. Zero or a negative
		// result means nothing is deleted.
		final int toDelete = candidates - max;

		logger.info(method, "max:" + max + ", candidates: " + candidates + ", deleting: " + toDelete);

		if (toDelete <= 0) {
			return 0;
		}

		final Session session = sessionHelper.getCurrentSession();
		options.setCount(false);
		// Oldest isolates are removed first, and setMaxResults limits the rows to toDelete. The
		// appended order by relies on the built query ending with a space.
		final SQLQuery query = session.createSQLQuery(buildSqlQuery(options) +  "order by iso.creation_date_timestamp asc");
		bindOrganismCodes(query, options);
		logger.info("ORDERBy QueryString: " + query.getQueryString());

		//sets the maximum number of records to retrive for the query. Invoking this method is equivalent to specifying the SQL maxrows.
		query.setMaxResults(toDelete);

		//Allows the application to move through the result set as it would through an SQL ResultSet (Basic algorithm)
		ScrollableResults cursor = null;

		int count = 0;
		try {
			// open up the cursor
			cursor = query.scroll(ScrollMode.FORWARD_ONLY);

			Isolate isolate = null;

			// cap the number of isolates that can be deleted in one run.

			int maxDeleteCount = getMaxIsolatesToDelete();
			// The first column of iso.* is read as the isolate id, a BigInteger. The isolate is
			// loaded through the session before deleteForEndOfDay.
			while (cursor.next()) {
				//load the isolate by the id (BigInteger) in the first column
				isolate = (Isolate) session.get(Isolate.class, ((BigInteger)cursor.get(0)).longValue());
				isolateBS.deleteForEndOfDay(isolate);
				count++;
				logger.debug(method, "deleted: " + count + " of " + toDelete);

				// Flushing and clearing every 10 deletions keeps the session cache small. Entities
				// loaded before a clear are detached.
				if (((count % 10) == 0)) {
					session.flush();
					session.clear();
				}
				// The per-run cap comes from a system property and defaults to 1000. Example: with
				// toDelete 2000 and a cap of 1000, the loop stops at 1000 and returns 1000.
				if (count == maxDeleteCount) {
					logger.debug(method, "Only deleting 1000 isolates for now.");
					break;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Returns how many excess isolates remain undeleted after this run.
		return (toDelete-count);
	}

	/**
	 * Read on every call; a missing or non-integer property gives 1000.
	 */
	private int getMaxIsolatesToDelete() {
		return Integer.getInteger(PROP_MAX_ISOLATES_DELETED, DEFAULT_MAX_ISOLATES_DELETED);
	}

	// / Private Helpers
	/**
	 * Creates the date formatter.
	 * 
	 * @param dateFormat the date format.
	 * @return SimpleDateFormat the date formatter.
	 */
	protected SimpleDateFormat getDateFormatter(String dateFormat) {
		return new SimpleDateFormat(dateFormat);
	}

	// / Spring injected objects
	/**
	 * Sets the patient DA.
	 * 
	 * @param patientDA the new patient DA
	 */
	public void setPatientDA(PatientDA patientDA) {
		this.patientDA = patientDA;
	}

	/**
	 * Sets the session helper.
	 * 
	 * @param sessionHelper
	 *            the sessionHelper to set
	 */
	public void setSessionHelper(SessionHelper sessionHelper) {
		this.sessionHelper = sessionHelper;
	}

	/**
	 * Sets the isolate BS.
	 * 
	 * @param isolateBS the isolateBS to set
	 */
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}
}
