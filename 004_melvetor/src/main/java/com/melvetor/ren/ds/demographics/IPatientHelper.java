package com.melvetor.ren.ds.demographics;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.PatientSummary;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.demographics.SpecimenSummary;
import com.melvetor.ren.hibernate.IsolateIdWrapper;

/**
 * Patient helper interface.
 */
public interface IPatientHelper {

    /**
     * Create and save a new Patient, with a Specimen and join Isolates.
     *
     * @param patientInfo
     *            The new patient.
     * @param specimenInfo
     *            The new specimen.
     * @param isolateWrappers
     *            The isolates to associate with the specimen.
     * @return The new patient summary.
     * @throws CreateBSException
     *             Error creating patient and specimen.
     * @throws RenSessionAuditBSException
     *             Error auditing patient and specimen.
     * @throws IsolateOptimisticLockException
     *             Error locking affected isolates.
     */
    PatientSummary createPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specimenInfo,
                                            IsolateIdWrapper[] isolateWrappers) throws CreateBSException,
            RenSessionAuditBSException, IsolateOptimisticLockException;

    /**
     * Create and save a new Patient, with a Specimen.
     *
     * @param patientInfo  The new patient.
     * @param specimenInfo The new specimen.
     * @return The new patient summary.
     * @throws CreateBSException
     *                                  Error creating patient and specimen.
     * @throws RenSessionAuditBSException
     */
    PatientSummary createPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specimenInfo)
            throws CreateBSException, RenSessionAuditBSException;

    /**
     * Gets a collection of isolate ID wrappers for all active committed non-QC isolates with a given lab ID that are not
     * associated with any specimen.
     *
     * @param labId The lab ID to search for.
     * @return The isolate ID wrappers.
     */
    IsolateIdWrapper[] getIsolateWrappersByLabIdWithNoSpecimen(String labId);

    /**
     * Gets a collection of isolate ID wrappers for all active committed non-QC isolates with a given lab ID
     *
     * @param labId The lab ID to search for.
     * @return The isolate ID wrappers.
     */
    IsolateIdWrapper[] getIsolateWrappersByLabId(String labId);

    /**
     * Gets a collection of isolate ID wrappers for all active committed non-QC isolates with a given lab ID and isolate number.
     *
     * @param labId        The lab ID to search for.
     * @param isolateNumber The isolate number to search for.
     * @return The isolate ID wrappers.
     */
    IsolateIdWrapper[] getIsolateWrappersByLabIdAndIsolateNumber(String labId, String isolateNumber);

    /**
     * Adds a specimen to a patient and joins the given isolates with it.
     *
     * @param idOfPatient     The ID of the patient.
     * @param specimenInfo    The specimen to add.
     * @param isolateWrappers The isolates to join with the specimen.
     * @return Returns a specimen summary.
     * @throws CreateBSException
     *             Thrown if there is an error adding the specimen.
     * @throws UpdateBSException
     *             Thrown if there is an error updating the specimen.
     * @throws RenSessionAuditBSException
     *             Thrown if there is an error auditing the action.
     * @throws IsolateOptimisticLockException
     *             Thrown if there is a problem locking isolates.
     */
    SpecimenSummary addSpecimenToPatient(final Long idOfPatient, final SpecimenInfo specimenInfo,
                                         final IsolateIdWrapper[] isolateWrappers) throws CreateBSException,
            IsolateOptimisticLockException, UpdateBSException, RenSessionAuditBSException;

    /**
     * Adds a specimen to a patient.
     *
     * @param idOfPatient  The ID of the patient.
     * @param specimenInfo The specimen to add.
     * @return Returns a specimen summary.
     * @throws CreateBSException
     *             Thrown if there is an error adding the specimen.
     * @throws UpdateBSException
     *             Thrown if there is an error updating the specimen.
     * @throws RenSessionAuditBSException
     *             Thrown if there is an error auditing the specimen.
     * @throws IsolateOptimisticLockException
     *             Thrown if there is a problem locking isolates.
     */
    SpecimenSummary addSpecimenToPatient(final Long idOfPatient, final SpecimenInfo specimenInfo)
            throws CreateBSException, UpdateBSException, RenSessionAuditBSException, IsolateOptimisticLockException;

    /**
     * Gets the specimen info for a specimen by its ID.
     *
     * @param specimenId The specimen ID.
     * @return The corresponding specimen info object.
     */
    SpecimenInfo getSpecimenInfo(long specimenId);

    /**
     * Updates an existing specimen.
     *
     * @param specimenInfo    The updated specimen info object.
     * @param oldSpecimenInfo The old specimen info object.
     * @param isolateWrappers The isolate ID wrappers.
     * @return The updated summary object.
     * @throws UpdateBSException
     *             Problem during update.
     * @throws RenSessionAuditBSException
     *             Problem auditing updated specimen.
     */
    SpecimenSummary updateSpecimen(final SpecimenInfo specimenInfo, final SpecimenInfo oldSpecimenInfo,
                                   final IsolateIdWrapper[] isolateWrappers) throws UpdateBSException,
            RenSessionAuditBSException;

    /**
     * Updates an existing specimen.
     *
     * @param specimenInfo    The updated specimen info object.
     * @param oldSpecimenInfo The old specimen info object.
     * @return The updated summary object.
     * @throws UpdateBSException
     *             Problem during update.
     * @throws RenSessionAuditBSException
     *             Problem auditing updated specimen.
     */
    SpecimenSummary updateSpecimen(final SpecimenInfo specimenInfo, final SpecimenInfo oldSpecimenInfo)
            throws UpdateBSException, RenSessionAuditBSException;
}
