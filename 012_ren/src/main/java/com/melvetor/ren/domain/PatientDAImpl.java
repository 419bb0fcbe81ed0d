/*
 * Reads patients and inactive-isolate search rows through the current Hibernate session. The
 * inactive search builds native SQL from a SELECT/FROM prefix prepared once in the constructor. It
 * appends one condition per filled criterion, then the fixed isolate/report join and a subquery
 * that keeps only each isolate's latest report. Each returned row is mapped by column index into a
 * PatientSearchResultVO. The other lookups extend a shared HQL base query with clauses and bind
 * positional parameters in the order the clauses were appended.
 */
package com.melvetor.ren.domain;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.clinical.PatientBSImpl;
import com.melvetor.ren.bs.inactive.InactivePatientSearchCriteriaPG;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.ArchiveStatusSearchEnum;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.offload.dataaccess.databaseconverter.VOAccess;
import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;
import com.melvetor.ren.offload.searchcriteria.InactivePatientSearchCriteria;
import com.melvetor.ren.offload.searchcriteria.InactivePatientSearchCriteriaIntf;
import com.melvetor.ren.offload.vo.PatientSearchResultVO;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.Session;

public class PatientDAImpl extends GenericDAImpl<Patient,Long> implements	PatientDA {

	private final static Logger logger = CommonLogger.getLogger(PatientDAImpl.class);
	
    /**
     * Each clause fragment starts with AND so it can follow the WHERE of ACTIVEPATIENTQUERYSTRING
     * directly; its ? placeholders are bound by position in append order.
     */
    private static String ACTIVEPATIENTQUERYSTRING_SKIP_DBID = " AND (patient.id != ? )";

    /**
     * Selects each patient once when one of its specimens has an active isolate or no isolate at
     * all; since specimens are right-joined, a patient with no specimens never appears here.
     */
    private static String ACTIVEPATIENTQUERYSTRING = "select distinct patient from Patient as patient right join patient.specimens as specimen " +
    "left join specimen.associatedIsolates as isolate where ( isolate.active = true or isolate = null)";
    
    /**
     * Returns patients with no specimen rows, which the right join in ACTIVEPATIENTQUERYSTRING
     * leaves out.
     */
    private static String ACTIVEORPHANPATIENTQUERYSTRING = "select distinct patient from Patient as patient left join patient.specimens as specimen where specimen = null";

    private static String ACTIVEPATIENTQUERYSTRING_PATID_CLAUSE = " AND (patient.patientId = ?)";
    private static String ACTIVEPATIENTQUERYSTRING_PATID_ALTPATID_CLAUSE = " AND (patient.patientId = ? or patient.altPatientId = ?)";

    private static String ACTIVEPATIENTQUERYSTRING_ALTPATID_CLAUSE = " AND (patient.altPatientId = ?)";
	
	/**
	 * Common SELECT and FROM part of the inactive search sql statement.
	 */
	private final StringBuffer basicBuffer;
	
	private static final String EMPTY_STRING = "";
	private static final String SELECT = "SELECT ";
	private static final String FROM = " FROM ";
	private static final String AND = " AND ";
	private static final String OR = " OR ";
	private static final String WHERE = " WHERE ";

	/**
	 * Zero-based positions in each native result row, following the SELECT list order built in the
	 * constructor; index 9 (labrep.renderer_version) is selected but never read, so adding or
	 * moving a column means updating these constants.
	 */
	private static final int PATIENT_ID_COLUMN = 0;
	private static final int PATIENT_NAME_COLUMN = 1;
	private static final int ISOLATE_COMPLETION_TIME_COLUMN = 2;
	private static final int COLLECTION_DATE_COLUMN = 3;
	private static final int COLLECTION_TIME_COLUMN= 4;
	private static final int ISOLATE_KEY_COLUMN = 5;
	private static final int ISOLATE_KEY_VERSION_COLUMN = 6;
	private static final int REPORT_VERSION_TIME_COLUMN = 7;
	private static final int REPORT_VERSION_TIMEZONE_COLUMN = 8;
	private static final int LABID_COLUMN = 10;
	private static final int ISOLATE_NUMBER_COLUMN = 11;
	private static final int ISOLATE_ARCHIVE_STATE_COLUMN = 12;
	
	/**
	 * Presets the common part of the sql statement.
	 */
	public PatientDAImpl(){
		/*********************************
		 *  SELECT Fields
		 *********************************/
		basicBuffer = new StringBuffer(SELECT);
		basicBuffer.append("patient.patientid, ");
		basicBuffer.append("concat(patient.last_name, ', ', patient.first_name) as name, ");
		basicBuffer.append("isol.final_date_timestamp, ");
		basicBuffer.append("specimen.collection_date, ");
		basicBuffer.append("specimen.collection_time, ");
		basicBuffer.append("isol.id, ");
		basicBuffer.append("isol.version, ");
		basicBuffer.append("labrep.version_timestamp, ");
		basicBuffer.append("labrep.version_timezone,  ");
		basicBuffer.append("labrep.renderer_version, ");
		basicBuffer.append("isol.labid, ");
		basicBuffer.append("isol.isolate_number, ");
		basicBuffer.append("isol.archived_state ");
		/*********************************
		 *  From Tables
		 *********************************/
		basicBuffer.append(FROM);
		// Isolate drives the query: specimen and patient are left-joined, so isolates missing
		// either still return rows with nulls there, while labrep is a comma join that only
		// joinCondition ties to the isolate.
		basicBuffer.append("isolate isol "
				+ "LEFT JOIN specimen specimen ON (isol.specimen_id = specimen.id) "
				+ "LEFT JOIN patient patient ON ( specimen.patient_id = patient.id ), ");
		basicBuffer.append("isolate_lab_report labrep ");
	}
	
	/**
	 * Retrieve search results for inactive isolates matching the criteria.
	 * 
	 * @param criteria
	 * @return
	 */
	@Override
	public List<PatientSearchResultVO> getInactivePatientSearchResults(InactivePatientSearchCriteria criteria) throws DataAccessException{
		
		// Only the wrapper's values go into the SQL text; the raw criteria still supply
		// isCollectionDateType for row mapping.
		InactivePatientSearchCriteriaPG criteriaPG = new InactivePatientSearchCriteriaPG(criteria);
		
		String sql = createSQLForInactiveSearchReport(criteriaPG);
		
		List<PatientSearchResultVO> patientResults = new ArrayList<PatientSearchResultVO>();		
		
        // Runs as native SQL in the caller's current session, so each result is an Object[] in
        // SELECT order rather than an entity.
        Session session = HibernateUtil.getCurrentSession();
        @SuppressWarnings("unchecked")
		List<Object[]> isolateList = session.createSQLQuery(sql).list();
        
        for(int i=0; i<isolateList.size(); i++){
        	makePatientSearchResultVO(isolateList.get(i), criteria.isCollectionDateType(), patientResults);
        }
        debug("getInactivePatientSearchResults", "Executing Query:  " + sql );
        
        return patientResults;
	}
	
	protected String createSQLForInactiveSearchReport(InactivePatientSearchCriteriaIntf criteria){
		// Works on a copy so the shared basicBuffer built in the constructor stays unchanged
		// between calls.
		StringBuffer basic = new StringBuffer(basicBuffer);
		StringBuffer refinements = new StringBuffer();
		
		// Every filled criterion appends its condition followed by AND, so non-empty refinements
		// always end with AND and joinCondition can close them; empty strings and null dates add
		// nothing.
		if( StringUtil.isNotEmpty(criteria.getName()) ){
			refinements.append("(patient.first_name ilike ");
			refinements.append(criteria.getName());
			refinements.append(OR);
			refinements.append("patient.last_name ilike ");
			refinements.append(criteria.getName() + ")");
			refinements.append(AND);
		}
		
		if( StringUtil.isNotEmpty(criteria.getPatientId()) ){
			refinements.append("patient.patientid ilike ");
			refinements.append(criteria.getPatientId());
			refinements.append( AND);
		}
		
		if( StringUtil.isNotEmpty(criteria.getLabId()) ){
			refinements.append("isol.labid ilike ");
			refinements.append(criteria.getLabId());
			refinements.append(AND);
		}

		// The date type picks the column: collection dates compare inclusively on
		// specimen.collection_date, otherwise the isolate's final timestamp compares exclusively,
		// so equal start and end values match that collection date but no completion time.
		if( criteria.getEndDate() != null ){
			if(criteria.isCollectionDateType() ){
				refinements.append("specimen.collection_date <= ");
				refinements.append( VOAccess.formatDateToPostgresWithZeroPad(criteria.getEndDate()) );
				refinements.append( AND);
			}
			else{
				refinements.append("isol.final_date_timestamp < ");
				refinements.append(VOAccess.formatTimeStampToPostgres(criteria.getEndDate()));
				refinements.append( AND);
			}
		}
		
		if( criteria.getStartDate() != null ){
			if(criteria.isCollectionDateType() ){
				refinements.append("specimen.collection_date >= ");
				refinements.append( VOAccess.formatDateToPostgresWithZeroPad(criteria.getStartDate()) );
				refinements.append( AND);
			}
			else{
				refinements.append("isol.final_date_timestamp > ");
				refinements.append(VOAccess.formatTimeStampToPostgres(criteria.getStartDate()));
				refinements.append( AND);
			}
		}
		
		// ARCHIVED and NOT_ARCHIVED compare against the COMPLETED state code; any other archive
		// status adds no condition.
		if(ArchiveStatusSearchEnum.ARCHIVED.equals(criteria.getArchiveStatus())) {
			refinements.append("isol.archived_state = '"+ArchiveStateEnum.COMPLETED.getCode()+"'");
			refinements.append( AND);
		}
		
		else if(ArchiveStatusSearchEnum.NOT_ARCHIVED.equals(criteria.getArchiveStatus())) {
			refinements.append("isol.archived_state != '"+ArchiveStateEnum.COMPLETED.getCode()+"'");
			refinements.append( AND);
		}

		// Always applied: only inactive, non-QC isolates, each tied to its own lab report rows.
		String joinCondition = " isol.active=false and isol.is_qc=false and isol.id = labrep.isolate_id ";
		
		// Both branches add WHERE; they differ only in whether the refinements, already ending in
		// AND, come before joinCondition.
		if(refinements.length() != 0){
			basic.append(WHERE);
			basic.append(refinements);
			basic.append(joinCondition);
		}
		else{
			basic.append(WHERE);
			basic.append(joinCondition);	
		}
		
		/*****************************
		 * Join to report for last version
		 *****************************/
		basic.append(AND);
		// Keeps only the report row with the highest list_index for each isolate, so an isolate
		// with three reports yields one row, for its latest report.
		basic.append("labrep.list_index =  ");
		basic.append(" (SELECT   ");
		basic.append("max(labrep.list_index)   ");
		basic.append("FROM   ");
		basic.append("isolate_lab_report labrep   ");
		basic.append("WHERE   ");
		basic.append("labrep.isolate_id = isol.id ) ");

		debug("createSQLForInactiveSearchReport", "SQL string = " + basic.toString());
		
		return basic.toString();
		
	}
	/**
	 * Turns one native row into a result object and appends it to list; the casts follow the types
	 * the SELECT columns come back as, for example isol.id as BigInteger.
	 */
	private void makePatientSearchResultVO(Object[] columns, boolean isCollectionDateType, List<PatientSearchResultVO> list) throws DataAccessException{
		//Accession is Labid, Isolate
		String accessionID = (String)columns[LABID_COLUMN] + "-" + (String)columns[ISOLATE_NUMBER_COLUMN];
		String name = (String)columns[PATIENT_NAME_COLUMN];
		// A null name becomes an empty string so every result carries a name.
		if(name == null){
			name = "";
		}
		String patientID = (String)columns[PATIENT_ID_COLUMN]; 
		
		long isol_id = ((BigInteger)columns[ISOLATE_KEY_COLUMN]).longValue();
		int isolateVersion = (Integer)columns[ISOLATE_KEY_VERSION_COLUMN];
		// The isolate id is passed as both of the handle's first two arguments.
		IsolateChildIDHandle handle = new IsolateChildIDHandle(isol_id, isol_id, isolateVersion);
		
		
		// Combines the latest report's timestamp with its stored timezone text to get the report
		// date.
		Date formattedReportDate = VOAccess.formatTimeStampToDate((Timestamp)columns[REPORT_VERSION_TIME_COLUMN], columns[REPORT_VERSION_TIMEZONE_COLUMN].toString());
		
		Date formattedCompletionCollectionDate;
		
		
		// Shows the same date column the SQL filtered on, so the displayed date matches the search
		// type.
		if(isCollectionDateType) {
			formattedCompletionCollectionDate = (Date)columns[COLLECTION_DATE_COLUMN];
		}
		else {
			formattedCompletionCollectionDate	= (Date)columns[ISOLATE_COMPLETION_TIME_COLUMN];
		}
		
		// Maps the stored archived_state code back to ArchiveStateEnum; only COMPLETED marks the
		// result as archived.
		ArchiveStateEnum archived =	(ArchiveStateEnum)AbstractEnum.getEnum(ArchiveStateEnum.class, (String)columns[ISOLATE_ARCHIVE_STATE_COLUMN]);		
		PatientSearchResultVO patientSearchResultVO = new PatientSearchResultVO(accessionID, formattedCompletionCollectionDate, name, patientID, formattedReportDate, handle);
		patientSearchResultVO.setArchivedState(isArchived(archived));
		list.add(patientSearchResultVO);
	}
	
	/**
	 * Retrieve based on patientId and isolate is active.
	 * 
	 * @param patientId
	 * @return
	 */
	@Override
	public Patient getActivePatientByPatientId(String patientId){
		// Uses a query string defined in PatientBSImpl with one positional parameter; uniqueResult
		// returns null when nothing matches and fails when more than one patient does.
		Query q = HibernateUtil.getCurrentSession().createQuery(PatientBSImpl.ACTIVEPATIENTQUERYSTRING_PATID);	
		q.setString(0, patientId);
		return (Patient)q.uniqueResult();
	}
	
	/**
	 * Convenience for consolidating archived determination code.
	 * 
	 * @param stateEnum
	 * @return
	 */
	private boolean isArchived(ArchiveStateEnum stateEnum) {
		if(stateEnum.equals(ArchiveStateEnum.COMPLETED)) {
			return true;
		}
		return false;
	}
	

    /**
     * Logs at FINE, passing the logger name as the source class and the given method name.
     */
    public void debug(String method, String message){
      logger.logp(Level.FINE, logger.getName(), method, message);
    }

	@Override
	public List<Patient> getPatientsUsingAltId(String altPatientId) {
		// Blank input is rejected before any query runs.
		if (StringUtils.isBlank(altPatientId)) {
            throw new IllegalArgumentException("Alternate Patient ID must not be null or blank.");
        }
        String query = ACTIVEPATIENTQUERYSTRING;
        query += ACTIVEPATIENTQUERYSTRING_ALTPATID_CLAUSE;
        
        Query q = HibernateUtil.getCurrentSession().createQuery(query);
        q.setString(0, altPatientId);

        List<Patient> patients = q.list();
        return patients;
	}

	/**
	 * Matches patientId alone, or patientId or altPatientId when an alternate id is given;
	 * skipExistingDBId, when set, leaves out the patient with that database id.
	 */
	@Override
	public List<Patient> getPatientUsingId(String patientId, String altPatientId, Long skipExistingDBId) {
		if (StringUtils.isBlank(patientId)) {
            throw new IllegalArgumentException("Patient ID must not be null or blank.");
        }
        Query q = null;
        String query = ACTIVEPATIENTQUERYSTRING;
        
        if (StringUtils.isNotBlank(altPatientId)) {
            query += ACTIVEPATIENTQUERYSTRING_PATID_ALTPATID_CLAUSE;
        }
        else {
            query += ACTIVEPATIENTQUERYSTRING_PATID_CLAUSE;
        }

        if (skipExistingDBId != null) {
            query += ACTIVEPATIENTQUERYSTRING_SKIP_DBID;
        }

        q = HibernateUtil.getCurrentSession().createQuery(query);
        // i tracks the next positional index, so bindings follow clause order: with patientId P1,
        // altPatientId A1 and skip id 7 they are 0=P1, 1=A1, 2=7; without an alternate id, 7 goes
        // to index 1.
        int i = 0;
        q.setString(i++, patientId);
        if (StringUtils.isNotBlank(altPatientId)) {
            q.setString(i++, altPatientId);
        }

        if (skipExistingDBId != null) {
            q.setLong(i, skipExistingDBId);
        }

        List<Patient> patients = q.list();
        return patients;
	}

	@Override
	public List<Patient> getActivePatients() {
		Session session = HibernateUtil.getCurrentSession();
		Query q = session.createQuery(ACTIVEPATIENTQUERYSTRING);
		
		List<Patient> patients = q.list();
        return patients;
	}
	
	/**
	 * Returns patients with no specimens, which getActivePatients cannot return.
	 */
	@Override
	public List<Patient> getActivePatientsOrphans() {
		Session session = HibernateUtil.getCurrentSession();
		Query query = session.createQuery(ACTIVEORPHANPATIENTQUERYSTRING);
		List<Patient> patients = query.list();
        return patients;
	}
}
