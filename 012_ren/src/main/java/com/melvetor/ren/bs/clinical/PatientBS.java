package com.melvetor.ren.bs.clinical;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.PatientInfoEx;
import com.melvetor.ren.common.value.demographics.PatientSearchCriteria;
import com.melvetor.ren.common.value.demographics.PatientSummary;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;
import com.melvetor.ren.offload.vo.PatientSearchResultVO;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Collection;
import java.util.List;

/**
 * This interface exposes the functionality provided by the <code> PatientBSImpl </code> class.
 * 
 * This class enables access to a single patient by using functions that already
 * understand the RE-Net environment. For example, a single patient is determined by
 * by searching for active Specimens with a given labId. Alternatively, certain search criteria may be
 * used where the matched Patient is determined in a related way to the RE-Net context.
 * 
 * Regardless of the search criteria, the matched patient's state is also important to the context.
 * For example, a patient entity can only be changed when that patient has an Active Specimen whose linkage
 * level is < REVIEWED, that is, the specimen is in one of the "pending" states.
 */
public interface PatientBS extends BS, EndOfDayMaintenanceProcess
{
	/**
	 * Retrieve a patient entity by the persistence ID
	 * @param id A persistence handle for a patient
	 * @return the patient entity. May be one of several Patients
	 * having the same Patient ID.
	 */
	Patient getPatientById(long id);

	/**
	 * Retrieves a patient who has an active Specimen <i>Isolate</i> that matches a given Patient ID.
	 * @param patientId A (non-null and nonempty) Patient ID
	 * @return a patient entity containing the given Patient ID and an active Isolate, or null if none exists
	 */
	Patient getActivePatientByPatientId(String patientId);

	/**
	 * Retrieves a patient who has an active Specimen <i>Isolate</i> that matches a given Lab ID.
	 * @param labId A (non-null and nonempty) Lab ID
	 * @return a patient entity containing the given labId, or null if none exists
	 */
	Patient getActivePatientByLabId(String labId);

	/**
	 * Provides a list of all active Patients
	 * @return this list may be empty but will not be null
	 */
	List<Patient> getPatientList();

	/**
	 * This function updates an existing patient with the information received via
	 * a <code>PatientInfo</code> transfer object. The system picks up the specified patient
	 * by looking up it's ID in an RE-Net database. The system fails to update the patient if the
	 * following business rules are not observed:
	 * <ol> <li> Patient can only be modified if a Specimen <i>Isolate</i> for the patient
	 * exists and has a linkage level < REVIEWED. </li> </ol>
	 * @param patientInfo A <code>PatientInfo</code> transfer object. The given patient info object contains
	 * the information that replaces the current information in the RE-Net database.
	 * @return the persistent <code>Patient</code> entity
	 * @throws UpdateBSException If unable to save change. Some acceptable reasons may be:
	 * <ol><li> the system could not find the patient in the database </li> </ol>
	 * Some acceptable reasons may be:
	 * <ol><li> Patient can only be modified if a specimen for the patient
	 * exists and has a linkage level < REVIEWED. </li> </ol>
	 */
	Patient updatePatient(PatientInfo patientInfo) throws UpdateBSException;
	
	/**
	 * Retrieves a list of Patient entities whose AltPatientId field matches the given value
	 * @param altPatientId an external ID used to display results
	 * @return a non-null list of Patient which may be empty
	 */
	List<Patient> getPatientsByAltId(String altPatientId);

	/**
	 * Create a new Patient with provided information.
	 * 
	 * This function creates a new patient with the specified data received via
	 * a <code>PatientInfo</code> transfer object. If a specimen associated
	 * with the patient has errors then the PatientBS asks the SpecimenBS
	 * client in this class to roll back the specimen.
	 * 
	 * @param patientInfo a <code>PatientInfo</code> transfer object. The given patient info object contains
	 * the information that is stored in the RE-Net database.
	 * @param specInfo a <code>SpecimenInfo</code> transfer object. The given specimen info object contains
	 * the information that is stored in the RE-Net database.
	 * @return the persistent <code>Patient</code> entity
	 * @throws CreateBSException If unable to save changes. Some acceptable reasons may be:
	 * <ol><li> a value in the given patientInfo is unacceptable, e.g., PatientId exists already </li>
	 * <li> the given data does not contain a required field </li> </ol>
	 */
	Patient createPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specInfo) throws CreateBSException;

	/**
	 * Create a new Patient with provided information.
	 * 
	 * This function creates a new patient with the specified data received via
	 * a <code>PatientInfo</code> transfer object. If a specimen associated
	 * with the patient has errors then the patient is or is not rolled back 
	 * depending on the rollbackPatientOnError flag. If a patient is rolled back
	 * then any specimens that were successfully created will also be rolled back.
	 * If the flag is false then any successfully created specimens will remain
	 * and the patient record will be created.
	 * 
	 * @param patientInfo a <code>PatientInfo</code> transfer object. The given patient info object contains
	 * the information that is stored in the RE-Net database.
	 * @param specInfo a <code>SpecimenInfo</code> transfer object. The given specimen info object contains
	 * the information that is stored in the RE-Net database.
	 * @param rollbackPatientOnError specifies if patient record should be rolled back
	 * @return the persistent <code>Patient</code> entity
	 * @throws CreateBSException If unable to save changes. Some acceptable reasons may be:
	 * <ol><li> a value in the given patientInfo is unacceptable, e.g., PatientId exists already </li>
	 * <li> the given data does not contain a reqired field </li> </ol>
	 */
	Patient createPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specInfo, boolean rollbackPatientOnError) throws ReadBSException,
			CreateBSException, DataManagementCompositeException;
	
	/**
	 * Add the given specimen to the given patient.
	 * The constraints of the specimen are expected
	 * to cause this method to fail and throw an exception if and only if it is supposed
	 * to.
	 * @param patient
	 * @param specimen
	 * @return the added specimen
	 * @throws UpdateBSException if the specimen cannot be added
	 */
	Specimen addSpecimen(Patient patient, Specimen specimen) throws UpdateBSException;
	
	/**
	 * Deletes the patient with the given handle if it has no specimens.
	 * @param fromPatientHandle a handle to the patient that should be deleted.
	 */
	void deletePatient(Long fromPatientHandle);

	/**
	 * Provides a list of all Active Patients
	 * @return this list may be empty but will not be null
	 */
	List<Patient> getActivePatients();

	/**
	 * See {@link EndOfDayMaintenanceProcess#endOfDayProcessing(DataWorkspaceEnum)}
	 */
	@Override
	void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException;

	/**
	 * Provides a mapper between data that <i>currently</i> decorates a Patient BO within
	 * the system and the formal data that represents a patient within the API
	 * @param realPatient 
	 * @return a non-null service type based on a Handle for a Patient object.
	 * This PatientInfo object will contain the same information the given Patient,
	 * has at the time of the call.
	 */
	PatientInfo createPatientInfo(Patient realPatient);

	/**
	 *	Provides a mapper between data that <i>currently</i> decorates a Patient BO within
	 * the system and the formal data that represents a patient within the API. This extended 
	 * info includes the collection of specimens within the given patient.
	 * @param realPatient
	 * @return a non-null service type based on a Handle for a Patient object.
	 * This PatientInfo object will contain the same information the given Patient
	 * has at the time of the call. 
	 */
	PatientInfoEx createPatientInfoEx(Patient realPatient);

	/**
	 * This summary is used as a compromise solution for dropdown lists and other situations where
	 * space is limited. It contains the patient's handle, Patient ID, name and
	 * specimen summaries.
	 * @param realPatient
	 * @return
	 */
	PatientSummary createPatientSummary(Patient realPatient);

	/**
	 * Creates a summary for each of the given patients, see {@link #createPatientSummary(Patient)}.
	 * @param allPatients
	 * @return
	 */
	Collection<PatientSummary> createPatientSummaries(Collection<Patient> allPatients);

	/**
	 * Provides automatic audit capability when information about a patient has changed as a
	 * result of a user action.
	 * @param newInfo data intended to be saved
	 * @param patient the patient record to be updated
	 * @param oldInfo previous data, in other words before the user modified it
	 * @throws RenSessionAuditBSException if the creation of audit entries failed
	 */
	void auditPatientUpdates(Patient patient, PatientInfo oldInfo, PatientInfo newInfo) throws RenSessionAuditBSException;

	/**
	 * get patients with no active specimens for the given criteria
	 * (searches are case insensitive)
	 * 
	 * search will consider:
	 * - patient id (exact match)
	 * - alt patient id (exact match)
	 * - first name (partial match)
	 * - last name (partial match)
	 * - any isolate id (exact match)
	 * 
	 * criteria must contain AT LEAST ONE of the following:
	 * - patient id (exact match)
	 * - alt patient id (exact match)
	 * - partial name (first and/or last for example "MARK M")
	 * - isolate id (exact match)
	 * 
	 * @param criteria
	 *            the criteria to search with
	 * @return In-active patients IF and ONLY IF. 1. No active specimens exist for said patient. 2. The above search
	 *         criteria
	 */
	List<PatientSearchResultVO> getInactivePatientSearchResults(PatientSearchCriteria criteria) throws DataAccessException;

}
