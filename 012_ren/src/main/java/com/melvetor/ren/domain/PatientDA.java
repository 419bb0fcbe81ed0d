/*
 * Defines patient data access on top of GenericDA with Long keys. It offers a search that returns
 * flat result rows for inactive isolates matching InactivePatientSearchCriteria, which may throw
 * DataAccessException. It also offers lookups of patients with active or no isolates by patient
 * id, alternate id or both, a full list of them, and a list of patients with no specimens.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;
import com.melvetor.ren.offload.searchcriteria.InactivePatientSearchCriteria;
import com.melvetor.ren.offload.vo.PatientSearchResultVO;

import java.util.List;

public interface PatientDA extends GenericDA<Patient,Long>{
	
	/**
	 * Retrieve search results for inactive isolates matching the criteria.
	 * 
	 * @param criteria
	 * @return
	 */
	public List<PatientSearchResultVO> getInactivePatientSearchResults(InactivePatientSearchCriteria criteria) throws DataAccessException;

	/**
	 * Retrieve based on patientId and isolate is active.
	 * 
	 * @param patientId
	 * @return
	 */
	public Patient getActivePatientByPatientId(String patientId);

	/**
	 * @param patientId
	 * @param altPatientId
	 * @param skipExistingDBId
	 * @return
	 */
	public List<Patient> getPatientUsingId(String patientId, String altPatientId, Long skipExistingDBId);
	
	public List<Patient> getActivePatients();
	
	public List<Patient> getActivePatientsOrphans();

	/**
	 * @param altPatientId
	 * @return
	 */
	public List<Patient> getPatientsUsingAltId(String altPatientId);
}
