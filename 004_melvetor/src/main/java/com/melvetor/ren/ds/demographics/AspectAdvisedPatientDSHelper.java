package com.melvetor.ren.ds.demographics;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.clinical.PatientBS;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.util.IsolateUtilities;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.PatientSummary;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.demographics.SpecimenSummary;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.hibernate.aop.IsolateUpdateNotification;
import com.melvetor.ren.hibernate.aop.TransactionalIsolateLock;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Aspect advised Patient DS helper.
 */
public class AspectAdvisedPatientDSHelper implements IPatientHelper {

    /**
     * Converts an isolate to an isolate ID wrapper
     */
    private final static IsolateToWrapperTransformer ISOLATE_TO_WRAPPER_TRANSFORMER = new IsolateToWrapperTransformer();

    /**
     * Isolate BS.
     */
    private IsolateBS isolateBS;

    /**
     * Patient BS.
     */
    private PatientBS patientBS;

    /**
     * Session audit BS.
     */
    private RenSessionAuditBS sessionAuditBS;

    /**
     * Specimen BS.
     */
    private SpecimenBS specimenBS;

    /* (non-Javadoc)
      * @see IPatientHelper#createPatientAndSpecimen(PatientInfo, SpecimenInfo, IsolateIdWrapper[])
      */
    @IsolateUpdateNotification
    @TransactionalIsolateLock
    public PatientSummary createPatientAndSpecimen(final PatientInfo patientInfo, final SpecimenInfo specimenInfo, final IsolateIdWrapper[] isolateWrappers)
            throws CreateBSException, RenSessionAuditBSException, IsolateOptimisticLockException {

        // create patient and specimen
        final Patient patient = patientBS.createPatientAndSpecimen(patientInfo, specimenInfo);

        // attach specimens to isolates
        for (Specimen specimen : patient.getSpecimens()) {
            // Every specimen of the new patient is linked to the same isolates. With two
            // specimens, each isolate is added to both.
            associate(specimen, isolateWrappers);
        }

        // auditing
        auditPatientAndSpecimenCreation(patient);

        // Built after association and auditing, so the summary includes the linked isolates.
        return patientBS.createPatientSummary(patient);
    }

    /* (non-Javadoc)
      * @see IPatientHelper#createPatientAndSpecimen(PatientInfo, SpecimenInfo)
      */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public PatientSummary createPatientAndSpecimen(final PatientInfo patientInfo, final SpecimenInfo specimenInfo)
            throws CreateBSException, RenSessionAuditBSException {

        // create patient and specimen
        final Patient patient = patientBS.createPatientAndSpecimen(patientInfo, specimenInfo);

        // auditing
        auditPatientAndSpecimenCreation(patient);

        // Uses Spring's default rollback rules, which roll back on unchecked exceptions only. A
        // checked CreateBSException or RenSessionAuditBSException does not trigger a rollback by
        // itself.
        return patientBS.createPatientSummary(patient);
    }

    /* (non-Javadoc)
      * @see IPatientHelper#getIsolateWrappersByLabIdWithNoSpecimen(String)
      */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
    public IsolateIdWrapper[] getIsolateWrappersByLabIdWithNoSpecimen(final String labId) {
        // Produces one wrapper per isolate, in iteration order. If no isolate matches, the result
        // is an empty array, not null.
        final Collection<IsolateIdWrapper> wrappers = CollectionUtils.collect(isolateBS
                .getActiveCommittedNonQCIsolatesByLabIDWithNoSpecimen(labId), ISOLATE_TO_WRAPPER_TRANSFORMER);
        // The zero-length array only supplies the element type; toArray allocates one of the right
        // size.
        final IsolateIdWrapper[] result = wrappers.toArray(new IsolateIdWrapper[] {});
        return result;
    }

    /* (non-Javadoc)
      * @see IPatientHelper#getIsolateWrappersByLabId(String)
      */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
    public IsolateIdWrapper[] getIsolateWrappersByLabId(final String labId) {
        final Collection<IsolateIdWrapper> wrappers = CollectionUtils.collect(isolateBS
                .getActiveCommittedNonQCIsolatesByLabID(labId), ISOLATE_TO_WRAPPER_TRANSFORMER);
        final IsolateIdWrapper[] result = wrappers.toArray(new IsolateIdWrapper[] {});
        return result;
    }

    /* (non-Javadoc)
      * @see IPatientHelper#getIsolateWrappersByLabIdAndIsolateNumber(String, String)
      */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
    public IsolateIdWrapper[] getIsolateWrappersByLabIdAndIsolateNumber(final String labId,
                                                                        final String isolateNumber) {
        final Collection<IsolateIdWrapper> wrappers = CollectionUtils.collect(isolateBS
                .getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(labId, isolateNumber),
                ISOLATE_TO_WRAPPER_TRANSFORMER);
        final IsolateIdWrapper[] result = wrappers.toArray(new IsolateIdWrapper[] {});
        return result;
    }

    /* (non-Javadoc)
      * @see IPatientHelper#addSpecimenToPatient(Long, SpecimenInfo, IsolateIdWrapper[])
      */
    @IsolateUpdateNotification
    @TransactionalIsolateLock
    public SpecimenSummary addSpecimenToPatient(final Long idOfPatient, final SpecimenInfo specimenInfo,
                                                final IsolateIdWrapper[] isolateWrappers) throws CreateBSException,
            IsolateOptimisticLockException, UpdateBSException,
            RenSessionAuditBSException {

        // Start by getting the patient associated with the new specimen.
        Patient patient = patientBS.getPatientById(idOfPatient);

        // create or update the specimen
        final Specimen specimen = specimenBS.createOrUpdateSpecimen(specimenInfo, patient);

        // add the specimen to the patient
        patientBS.addSpecimen(patient, specimen);

        // attach specimens to isolates
        associate(specimen, isolateWrappers);

        // Must follow associate(): the audit takes its isolates from the specimen, so moving it
        // earlier would leave out the isolates just linked.
        auditSpecimenCreation(specimen);

        return specimenBS.createSpecimenSummary(specimen);
    }

    /* (non-Javadoc)
      * @see IPatientHelper#addSpecimenToPatient(Long, SpecimenInfo)
      */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public SpecimenSummary addSpecimenToPatient(final Long idOfPatient, final SpecimenInfo specimenInfo)
            throws CreateBSException, UpdateBSException, RenSessionAuditBSException {

        // Start by getting the patient associated with the new specimen.
        Patient patient = patientBS.getPatientById(idOfPatient);

        // create or update the specimen
        final Specimen specimen = specimenBS.createOrUpdateSpecimen(specimenInfo, patient);

        // add the specimen to the patient
        patientBS.addSpecimen(patient, specimen);

        // No isolates are linked here, so the audit covers only isolates the specimen already had.
        auditSpecimenCreation(specimen);

        return specimenBS.createSpecimenSummary(specimen);
    }

    /* (non-Javadoc)
      * @see IPatientHelper#getSpecimenInfo(long)
      */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
    public SpecimenInfo getSpecimenInfo(final long specimenId) {
        return specimenBS.createSpecimenInfo(specimenBS.getSpecimenById(specimenId));
    }

    /* (non-Javadoc)
      * @see IPatientHelper#updateSpecimen(SpecimenInfo, SpecimenInfo, IsolateIdWrapper[])
      */
    @IsolateUpdateNotification
    @TransactionalIsolateLock
    public SpecimenSummary updateSpecimen(final SpecimenInfo specimenInfo, final SpecimenInfo oldSpecimenInfo,
                                          final IsolateIdWrapper[] isolateWrappers) throws UpdateBSException,
            RenSessionAuditBSException {

        // A CreateBSException from updateSpecimen or associate is rethrown as UpdateBSException,
        // which keeps the exceptions this method declares.
        try {
            // update specimen...
            Specimen specimen = specimenBS.updateSpecimen(specimenInfo);
            associate(specimen, isolateWrappers);
            auditSpecimenUpdate(specimen, oldSpecimenInfo, specimenInfo);
            return specimenBS.createSpecimenSummary(specimen);
        } catch (CreateBSException e) {
            throw new UpdateBSException(e);
        }
    }

    /* (non-Javadoc)
      * @see IPatientHelper#updateSpecimen(SpecimenInfo, SpecimenInfo)
      */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false, rollbackFor = java.lang.Exception.class)
    public SpecimenSummary updateSpecimen(final SpecimenInfo specimenInfo, final SpecimenInfo oldSpecimenInfo)
            throws UpdateBSException, RenSessionAuditBSException {
        // rollbackFor = Exception makes checked exceptions such as UpdateBSException roll back the
        // transaction too. The other writing methods here lack this setting.
        try {
            // update specimen...
            Specimen specimen = specimenBS.updateSpecimen(specimenInfo);
            auditSpecimenUpdate(specimen, oldSpecimenInfo, specimenInfo);
            return specimenBS.createSpecimenSummary(specimen);
        } catch (final CreateBSException e) {
            throw new UpdateBSException(e);
        }
    }

    /**
     * Associates the isolate to the specimen, updating the isolate state as required.
     *
     * @param specimen       The specimen.
     * @param isolateWrappers The isolate ID wrappers.
     * @throws CreateBSException Error adding isolates to a specimen.
     */
    private void associate(final Specimen specimen, final IsolateIdWrapper[] isolateWrappers) throws CreateBSException {
        // A null array throws NullPointerException here. An empty array links nothing, but
        // updateAssociatedIsolatesState still runs.
        for (final IsolateIdWrapper wrapper : isolateWrappers) {
            final Isolate isolate = isolateBS.getIsolate(wrapper.getId());
            specimen.addIsolate(isolate);
        }
        try {
            // Called once, after every isolate has been added, so the state update sees the
            // complete set.
            isolateBS.updateAssociatedIsolatesState(specimen);
        } catch (DataManagementCompositeException e) {
            // Both failures become CreateBSException, the single type this method declares.
            throw new CreateBSException(e);
        } catch (UpdateBSException e) {
            throw new CreateBSException(e);
        }
    }

    /**
     * Audits the creation of a patient and associated specimen.
     *
     * @param patient The patient.
     */
    private void auditPatientAndSpecimenCreation(final Patient patient) throws RenSessionAuditBSException {
        // One PATIENT_CREATED entry covers all of the patient's isolates, with text "<name>
        // (<patientId>)". Each specimen then adds its own two entries.
        sessionAuditBS.addIsolateEntries(IsolateUtilities.getIsolates(patient),
                sessionAuditBS.getLoggedInUserId(), IsolateEventEnum.PATIENT_CREATED, null,
                patient.getName() + " (" + patient.getPatientId() + ")", null);
        for (final Specimen specimen : patient.getSpecimens()) {
            auditSpecimenCreation(specimen);
        }
    }

    /**
     * Audits the creation of a specimen.
     *
     * @param specimen The specimen.
     */
    private void auditSpecimenCreation(final Specimen specimen) throws RenSessionAuditBSException {
        // Isolate Audit
        sessionAuditBS.addIsolateEntries(IsolateUtilities.getIsolates(specimen),
                sessionAuditBS.getLoggedInUserId(), IsolateEventEnum.SPECIMEN_CREATED, null,
                specimen.getLabId() + " (" + specimen.getType() + ")", null);

        // The same isolates get a second entry for the link to the patient. This needs
        // specimen.getPatient() to be non-null, or a NullPointerException is thrown.
        sessionAuditBS.addIsolateEntries(IsolateUtilities.getIsolates(specimen),
                sessionAuditBS.getLoggedInUserId(), IsolateEventEnum.SPECIMEN_ADDED_TO_PATIENT, null,
                specimen.getPatient().getName() + " (" + specimen.getLabId() + ")", null);
    }

    /**
     * Audits the update of a specimen.
     *
     * @param specimen        The specimen being audited.
     * @param originalInfo    The original specimen info.
     * @param updatedInfo     The updated specimen info.
     * @throws RenSessionAuditBSException
     */
    private void auditSpecimenUpdate(final Specimen specimen, final SpecimenInfo originalInfo,
                                     final SpecimenInfo updatedInfo) throws RenSessionAuditBSException {
        // Unlike creation, update auditing is left to specimenBS, which receives both the old and
        // the new info.
        specimenBS.auditSpecimenUpdates(specimen, originalInfo, updatedInfo);
    }

    /**
     * Sets the isolate BS.
     *
     * @param isolateBS The isolate BS.
     */
    public void setIsolateBS(final IsolateBS isolateBS) {
        this.isolateBS = isolateBS;
    }

    /**
     * Sets the patient BS.
     *
     * @param patientBS The patient BS.
     */
    public void setPatientBS(PatientBS patientBS) {
        this.patientBS = patientBS;
    }

    /**
     * Sets the session audit BS.
     *
     * @param sessionAuditBS The session audit BS.
     */
    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

    /**
     * Sets the specimen BS.
     *
     * @param specimenBS The specimen BS.
     */
    public void setSpecimenBS(SpecimenBS specimenBS) {
        this.specimenBS = specimenBS;
    }

    /**
     * Transforms an Isolate BO to an IsolateIdWrapper.
     */
    private static class IsolateToWrapperTransformer implements Transformer {
        @Override
        public Object transform(final Object isolate) {
            // Keeps only the isolate's id. Any element that is not an Isolate causes a
            // ClassCastException.
            return new IsolateIdWrapper(((Isolate) isolate).getId());
        }
    }
}
