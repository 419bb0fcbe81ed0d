package com.melvetor.ren.ds.demographics;

import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.demographics.PatientFilterEnum;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.PatientInfoEx;
import com.melvetor.ren.common.value.demographics.PatientSearchCriteria;
import com.melvetor.ren.common.value.demographics.PatientSearchResult;
import com.melvetor.ren.common.value.demographics.PatientSummary;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfoEx;
import com.melvetor.ren.common.value.demographics.SpecimenSummary;
import com.melvetor.ren.hibernate.IDHandle;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * DS interface for the patient domain and specimens.
 */
public interface PatientDS extends BS {

    /**
     * Add a Patient and optional Specimen.
     * 
     * @param patientInfo
     *            Any updated Patient and demographic info.
     * @param specInfo
     *            Optional, new Specimen information.
     * @return The updated data structure for the patient or null if user
     *         cancels.
     * @throws CreateDSException
     *             Error creating.
     * @throws RenDSInternalException
     *             An internal error occurred
     * @throws IsolateOptimisticLockException
     *             An isolate update conflicted, so user should reload and retry
     */
    PatientSummary addPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specInfo) throws CreateDSException,
            RenDSInternalException, IsolateOptimisticLockException;

    /**
     * Add a Specimen to a Patient.
     * 
     * @param patientId
     *            Key of Patient to use.
     * @param specInfo
     *            Specimen information
     * @return The data structure for the patient
     * @throws CreateDSException
     *             Error creating
     * @throws RenDSInternalException
     *             An internal error occurred
     * @throws IsolateOptimisticLockException
     *             An isolate update conflicted, so user should reload and retry
     */
    SpecimenSummary addSpecimenToPatient(Long patientId, SpecimenInfo specInfo) throws CreateDSException,
            RenDSInternalException, IsolateOptimisticLockException;

    /**
     * Get a PatientInfoEx by its handle/id.
     * 
     * @param patientHandle
     *            Handle/id of a Patient
     * @return Patient data structure
     * @throws RenDSInternalException
     *             An error occurred
     */
    PatientInfoEx getPatientInfoByHandle(Long patientHandle) throws RenDSInternalException;

    /**
     * Get a Patient by its alternate Id.
     * 
     * @param altId
     *            Alternate Id to find
     * @return Patient or null
     * @throws RenDSInternalException
     *             An error occurred
     */
    List<PatientInfoEx> getPatientInfoByAltId(String altId) throws RenDSInternalException;

    /**
     * Get a patient by its user visible ID. Note: It is possible for more than
     * one patient to have the same patient ID.
     * 
     * @param patientId
     *            Patient ID to find.
     * @return Corresponding Patient or null if none exists.
     * @throws RenDSInternalException
     *             An error occurred
     */
    PatientInfoEx getPatientInfo(String patientId) throws RenDSInternalException;

    /**
     * Get a PatientInfoEx by a Lab Id.
     * 
     * @param labId
     *            Lab Id of a Specimen associated with the Patient
     * @return Patient data structure
     * @throws RenDSInternalException
     *             An error occurred
     */
    PatientInfoEx getPatientInfoByLabId(String labId) throws RenDSInternalException;

    /**
     * Get a patient by one of its orders.
     * 
     * @param orderEid
     *            EID of order to look for.
     * @return Matching Patient or null if none found.
     * @throws RenDSInternalException
     *             An error occurred
     */
    PatientInfoEx getPatientInfoByOrderNumber(String orderEid) throws RenDSInternalException;

    /**
     * Get basic SpecimenInfo by Specimen handle.
     * 
     * @param specimenHandle
     *            The specimen handle.
     * @return SpecimenInfo for the given handle.
     * @throws RenDSInternalException
     *             An error occurred
     */
    SpecimenInfo getSpecimenInfo(IDHandle specimenHandle) throws RenDSInternalException;

    /**
     * Get basic SpecimenInfo by lab Id.
     * 
     * @param labId
     *            The specimen lab id.
     * @return SpecimenInfo for the given lab Id.
     * @throws RenDSInternalException
     *             An error occurred
     */
    SpecimenInfo getSpecimenInfoByLabId(String labId) throws RenDSInternalException;

    /**
     * Update an existing Patient and its information, and optionally any
     * demographic information.
     * 
     * @param patientInfo
     *            The patient info to update with.
     * @throws UpdateDSException
     *             Error saving updates.
     * @return The data structure for the patient.
     * @throws RenDSInternalException
     *             An error occurred
     */
    PatientSummary updatePatientInfo(PatientInfo patientInfo) throws UpdateDSException, RenDSInternalException;

    /**
     * Update a Specimen.
     * 
     * @param specinfo
     *            Specimen information.
     * @return The SpecimenSummary with handle if newly created specimen.
     * @throws RenDSInternalException
     */
    SpecimenSummary updateSpecimenInfo(SpecimenInfo specinfo) throws UpdateDSException, RenDSInternalException;

    /**
     * Delete a Specimen.
     * 
     * @param specHandle
     *            Specimen handle.
     * @throws DeleteDSException
     *             Any detected error prevented deletion.
     * @throws RenDSInternalException
     *             An error occurred
     */
    void deleteSpecimen(BOHandle specHandle) throws DeleteDSException, RenDSInternalException;

    /**
     * Get a list of Patients satisfying the given PatientFilterEnum.
     * Note: this returns a limited data set.
     * 
     * @param patFilter
     *            Filter criteria.
     * @return List of matching Patients and selected data.
     * @throws RenDSInternalException
     *             An error occurred
     */
    List<PatientInfoEx> getPatientInfoList(PatientFilterEnum patFilter) throws RenDSInternalException;

    /**
     * Get all information for the specimen with the given handle.
     * 
     * @param specHandle
     *            Handle of a specimen.
     * @return SpecimenInfo object.
     * @throws RenDSInternalException
     *             An error occurred
     */
    SpecimenInfoEx getSpecimenInfoEx(IDHandle specHandle) throws RenDSInternalException;

    /**
     * Get list of Patients with their associated Specimens and Isolates.
     * Note: this can retrieve a large amount of data and involves processing.
     * 
     * @return List of all Patients with Specimens data.
     * @throws RenDSInternalException
     *             An error occurred
     */
    PatientSummary[] getPatientList() throws RenDSInternalException;

    /**
     * Move a Specimen to a new Patient.
     * 
     * @param specHandle patient-to-move's specimen-handle
     * @param patientHandle Destination patient's handle
     * @return updated patient summary data
     * @throws UpdateDSException error thrown if specimen not found
     * @throws RenDSInternalException thrown if an internal exception occurs
     */
    PatientSummary moveSpecimen(IDHandle specHandle, Long patientHandle) throws UpdateDSException,
            RenDSInternalException;

    /**
     * Delete a Patient, and all of its still unassociated Specimens
     * 
     * @param patHandle
     *            Patient handle.
     * @throws DeleteDSException
     *             Any detected error prevented deletion.
     */
    void deletePatient(Long patHandle) throws DeleteDSException;

    /**
     * Get a list of patients that match the specified search criteria.
     * 
     * @param searchCriteria PatientSearchCriteria The search criteria.
     * @return PatientSearchResult[] The patient search results.
     * @throws RenDSInternalException
     *             An error occurred
     */
    PatientSearchResult[] getPatientSearchResults(PatientSearchCriteria searchCriteria) throws RenDSInternalException;

    /**
     * Short cut method used to submit work.
     * 
     * @param resource
     *            resource name to use.
     */
    void queryForWork(String resource);
}
