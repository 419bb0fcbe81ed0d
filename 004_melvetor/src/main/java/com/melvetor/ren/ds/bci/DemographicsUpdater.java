/*
 * Applies the patient and specimen demographics from one download message to the stored records.
 * updateDemographics finds the active patient by patient id and the active specimen by lab id,
 * rejects a lab id already tied to a different patient, and replaces blank names and type with a
 * placeholder. It then branches on updateDuplicateDemographics. When false, an existing patient is
 * left as stored and only missing specimens or links are created. When true, the patient and
 * specimen are merged with the incoming values by updatePatient and updateSpecimen. Each path
 * attaches isolates found by lab id and writes session audit entries, and the collaborators must
 * be injected through the setters before the first call.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.clinical.PatientBS;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.util.IsolateUtilities;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.value.demographics.CollectionTime;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.hibernate.aop.IsolateUpdateNotification;
import com.melvetor.ren.hibernate.aop.TransactionalIsolateLock;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class DemographicsUpdater implements IDemographicsUpdater
{

    private static final CommonLogger logger = new CommonLogger(DemographicsUpdater.class);
    /**
     * Written by defaultFieldsForPatientAndSpecimen in place of blank values; updatePatient and
     * updateSpecimen treat this exact string as "no value", so on update it never overwrites a
     * stored name or type.
     */
    private static final String UNKNOWN_PATIENT_NAME_STRING = "< >";
    private static final String NULL_SPECIMEN_TYPE_STRING = "< >";

    /**
     * Collaborators stay null until their setters run, and updateDemographics dereferences
     * patientBS, specimenBS, sessionAuditBS and isolateBS.
     */
    private PatientBS               patientBS;
    private SpecimenBS              specimenBS;
    private RenSessionAuditBS       sessionAuditBS;
    private AlarmBS                 alarmBS;

    private IsolateBS isolateBS;

    /**
     * {@inheritDoc}
     */
    @IsolateUpdateNotification
    @TransactionalIsolateLock
    @Override
    public void updateDemographics(final PatientInfo patientInfo,//
            final SpecimenInfo specimenInfo,//
            final boolean updateDuplicateDemographics,//
            final IsolateIdWrapper[] isolateWrappers,//
            final BciAlarmSourceEnum bciAlarmSource) throws IsolateOptimisticLockException, SystemException
    {

        try
        {
            // Dereferences bciAlarmSource, patientInfo and specimenInfo, so a null argument fails
            // here with a NullPointerException before any lookup.
            logger.debug("updateDemographics",//
                    "Received " + bciAlarmSource.getCode() + " download message for patient id: " + patientInfo.getId() + ", name: " + patientInfo.getName() + ", labId: "
                            + specimenInfo.getLabId() + ", updateFlag: " + updateDuplicateDemographics);

            // The lookup key is getPatientId, while the log line above prints getId.
            final Patient existingPatient = this.patientBS.getActivePatientByPatientId(patientInfo.getPatientId());
            final Specimen existingSpecimen = this.specimenBS.getActiveSpecimenByLabId(specimenInfo.getLabId());

            // A null here with a non-null existingSpecimen means the specimen exists but belongs
            // to no patient; later branches link such specimens.
            final Patient patientForExistingSpecimen = (existingSpecimen != null) ? existingSpecimen.getPatient() : null;
            // The lab id must not already belong to a different active patient
            if (existingPatient != null//
                    && existingSpecimen != null//
                    && patientForExistingSpecimen != null//
                    && !patientForExistingSpecimen.equals(existingPatient))
            {
                // Thrown before any field is defaulted or saved, so a rejected message changes
                // nothing. Example: lab id L1 belongs to patient A, and a message for patient B
                // with L1 ends here. The check needs an existing patient, so a message for a new
                // patient is not stopped by it.
                throw new CreateBSException(
                        "labID " + specimenInfo.getLabId() + " already linked to an active patient\r\nExisting Patient:" + existingSpecimen.getPatient().getId() + "\r\nDesired Patient Info:" + patientInfo,
                        new SystemMessage(RenSystemMessageCode.SPECIMEN_LAB_ID_LINKED_TO_PATIENT, new Serializable[]
                        {
                                specimenInfo.getLabId(),
                                patientForExistingSpecimen.getName(),
                                patientForExistingSpecimen.getPatientId(),
                                patientInfo.getName(),
                                "" }));
            }

            // Default patient and specimen fields here
            defaultFieldsForPatientAndSpecimen(patientInfo, specimenInfo);

            // The guard above ensures that, from here on, an existing specimen's patient is null
            // or equals existingPatient.
            if (!updateDuplicateDemographics)
            {
            	// Duplicate demographics are excluded: an existing patient's data is not updated.
            	// If a patient record is not found then the patient IS created.
                if (existingPatient != null)
                {
                    if (existingSpecimen != null)
                    {
                        // A specimen already linked to this same patient falls through with no
                        // change, because the duplicate data is not applied.
                        if (patientForExistingSpecimen == null)
                        {
                            // add the unlinked specimen to patient
                            this.patientBS.addSpecimen(existingPatient, existingSpecimen);
                            // update collection time, collection date, source and comment
                            updateSpecimen(specimenInfo, existingSpecimen);
                            // Runs after the link and the field update, so the isolates' state
                            // reflects the specimen's new association.
                            this.isolateBS.updateAssociatedIsolatesState(existingSpecimen);
                        }
                        // existing specimen already associated with patient . just ignore.
                    }
                    else
                    {
                        // create specimen from pre-created patient
                        setDefaultDates(specimenInfo, null, null);
                        // setDefaultDates with nulls fills a missing date with now and a missing
                        // time with the current hour and minute.
                        final Specimen specimen = this.specimenBS.createOrUpdateSpecimen(specimenInfo, existingPatient);
                        // It is possible that there exist Association Isolates attached to this
                        // specimen lab ID regardless of patient
                        // Need to attach any associated isolates to the newly created specimen
                        this.isolateBS.attachExistingIsolates(specimen);
                        // Must Update BLS state for specimen association
                        this.isolateBS.updateAssociatedIsolatesState(specimen);
                        // Linked to the patient after isolates are attached, then audited as both
                        // created and added.
                        this.patientBS.addSpecimen(existingPatient, specimen);
                        auditSpecimenCreatedAndAddedToPatient(specimen, existingPatient);
                    }
                }
                else
                {
                    // create the patient + specimen.
                    final Patient patient = this.patientBS.createPatientAndSpecimen(patientInfo, specimenInfo, true);
                    // Collection date and time are not defaulted on this path, so
                    // createPatientAndSpecimen receives them as sent.
                    auditPatientCreated(patient);
                    // If a specimen with this lab id already existed, no isolates are attached and
                    // no specimen audit entry is written here.
                    if (existingSpecimen == null)
                    {
                        // createPatientAndSpecimen returns only the patient, so the new specimen
                        // is read back by lab id.
                        final Specimen createdSpecimen = this.specimenBS.getActiveSpecimenByLabId(specimenInfo.getLabId());
                        // It is possible that there exist Association Isolates attached to this specimen lab ID regardless of patient
                        // Need to attach any associated isolates to the specimen
                        this.isolateBS.attachExistingIsolates(createdSpecimen);
                        // Must Update BLS state for specimen association
                        this.isolateBS.updateAssociatedIsolatesState(createdSpecimen);
                        // Audited only as created, while the matching step in the update branch
                        // also writes an added-to-patient entry.
                        auditSpecimenCreated(createdSpecimen);
                    }
                }
            }
            else
            {
            	// Duplicate demographics are included: an existing patient's data is updated
                if (existingPatient != null)
                {
                    // If the patient pre-exists, its data is updated
                    final DelayedPatientModificationAuditingAction auditingAction = updatePatient(patientInfo, existingPatient);

                    // Update specimen
                    if (existingSpecimen != null)
                    {
                        // Unlinked specimen: it is linked and audited as created and added before
                        // its fields are merged.
                        if (patientForExistingSpecimen == null)
                        {
                            this.patientBS.addSpecimen(existingPatient, existingSpecimen);
                            auditSpecimenCreatedAndAddedToPatient(existingSpecimen, existingPatient);
                        }
                        // Unlike the non-update branch, fields are merged even when the specimen
                        // was already linked to this patient.
                        updateSpecimen(specimenInfo, existingSpecimen);
                    }
                    else
                    {
                        setDefaultDates(specimenInfo, null, null);
                        // Here the specimen is added to the patient before isolates are attached,
                        // the reverse of the order in the non-update branch.
                        final Specimen specimen = this.specimenBS.createOrUpdateSpecimen(specimenInfo, existingPatient);
                        this.patientBS.addSpecimen(existingPatient, specimen);
                        // It is possible that there exist Association Isolates attached to this
                        // specimen lab id regardless of patient. Need to attach any associated
                        // isolates to the specimen.
                        this.isolateBS.attachExistingIsolates(specimen);
                        this.isolateBS.updateAssociatedIsolatesState(specimen);
                        auditSpecimenCreatedAndAddedToPatient(specimen, existingPatient);
                    }
                    auditingAction.audit();
                }
                else
                {
                    // Unlike the matching path in the non-update branch, dates are defaulted
                    // before the patient and specimen are created.
                    setDefaultDates(specimenInfo, null, null);
                    // create the patient + specimen.
                    final Patient patient = this.patientBS.createPatientAndSpecimen(patientInfo, specimenInfo, true);
                    auditPatientCreated(patient);
                    if (existingSpecimen == null)
                    {
                        // Read back by lab id because createPatientAndSpecimen returns only the
                        // patient.
                        final Specimen activeSpecimen = this.specimenBS.getActiveSpecimenByLabId(specimenInfo.getLabId());
                        // It is possible that there exist Association Isolates attached to
                        // this specimen lab id regardless of patient . Need to attach any
                        // associated isolates
                        this.isolateBS.attachExistingIsolates(activeSpecimen);
                        this.isolateBS.updateAssociatedIsolatesState(activeSpecimen);
                        auditSpecimenCreatedAndAddedToPatient(activeSpecimen, patient);
                    }
                    else
                    {
                        // audit all specimens attached to patient
                        Set<Specimen> specimens = patient.getSpecimens();
                        // With a pre-existing specimen, each specimen now on the new patient gets
                        // an added-to-patient entry, and no created entry is written.
                        for (Specimen specimen : specimens)
                        {
                            auditSpecimenAddedToPatient(specimen, patient);
                        }
                    }
                }
            }
        }
        catch (SystemException ex)
        {
            throw ex;
        }
    }

    /**
     * Defaults empty patient first/last names and an empty specimen type to a placeholder.
     */
	protected void defaultFieldsForPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specimenInfo)
	{	
		// StringUtils.isEmpty is true for null and for "". Example: a null first name becomes "<
		// >" here, and in the update branch updatePatient then swaps it for the stored first name.
		if (StringUtils.isEmpty(patientInfo.getFirstName()))
            patientInfo.setFirstName(UNKNOWN_PATIENT_NAME_STRING);
        
		if (StringUtils.isEmpty(patientInfo.getLastName()))
            patientInfo.setLastName(UNKNOWN_PATIENT_NAME_STRING);
		
		if (StringUtils.isEmpty(specimenInfo.getType()))
			specimenInfo.setType(NULL_SPECIMEN_TYPE_STRING);
	}

    /**
     * Merges incoming specimen values with the stored ones and saves them. The snapshot is taken
     * before any change so auditSpecimenUpdates can compare the old state with the merged one.
     */
    private void updateSpecimen(SpecimenInfo specimenInfo, Specimen existingSpecimen) throws SystemException
    {
    	// Copy info so we can audit updates later
        SpecimenInfo oldSpecimenInfo = this.specimenBS.createSpecimenInfo(existingSpecimen);
        
        // Without an id handle, the update is aimed at the existing specimen's id.
        if (specimenInfo.getIdHandle() == null)
            specimenInfo.setIdHandle(new IDHandle(existingSpecimen.getId()));
        
        if (StringUtils.isEmpty(specimenInfo.getComment()))
            specimenInfo.setComment(existingSpecimen.getComment());
        if (StringUtils.isEmpty(specimenInfo.getSource()))
            specimenInfo.setSource(existingSpecimen.getSource());
        // A placeholder type set by defaultFieldsForPatientAndSpecimen counts as missing, so the
        // stored type is kept.
        if (StringUtils.isEmpty(specimenInfo.getType()) || NULL_SPECIMEN_TYPE_STRING.equals(specimenInfo.getType()))
            specimenInfo.setType(existingSpecimen.getType());

        // Passes the stored date and time, so a missing incoming value keeps the stored one
        // instead of taking now.
        setDefaultDates(specimenInfo, existingSpecimen.getCollectionDate(), existingSpecimen.getCollectionTime());

        Specimen specimen = this.specimenBS.updateSpecimen(specimenInfo);
        
        // Reattach isolates when the lab id has changed
        if (!StringUtils.equals(specimenInfo.getLabId(), oldSpecimenInfo.getLabId()))
        {
	        // Isolates are reattached only when the merged lab id differs from the snapshot;
	        // StringUtils.equals treats two nulls as equal.
	        this.isolateBS.attachExistingIsolates(specimen);
	        this.isolateBS.updateAssociatedIsolatesState(specimen);
        }
        
        // Compares the pre-update snapshot with the merged incoming info, not with the entity
        // returned by updateSpecimen.
        this.specimenBS.auditSpecimenUpdates(specimen, oldSpecimenInfo, specimenInfo);
    }

    /**
     * Date and time are defaulted separately: an incoming date with no time gets only its time
     * filled. Example: both missing, no stored values, at 14:05 gives today's date (full current
     * timestamp) and CollectionTime(14, 5). With stored values, they are copied over.
     */
    private void setDefaultDates(SpecimenInfo specimenInfo, Date existingCollectionDate, CollectionTime existingCollectionTime)
    {
        if (specimenInfo.getCollectionDate() == null)
        {
        	// for an existing record default to the previously set date,
        	// otherwise default to today's date
        	if(existingCollectionDate == null) {
        		specimenInfo.setCollectionDate(new Date());
        	}else {
        		specimenInfo.setCollectionDate(existingCollectionDate);
        	}       	
        }
        if (specimenInfo.getCollectionTime() == null || specimenInfo.getCollectionTime().isEmpty())
        {
        	if(existingCollectionTime == null || existingCollectionTime.isEmpty()) {
        		final Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                // HOUR_OF_DAY gives 0 to 23, so 2 p.m. is stored as 14.
                specimenInfo.setCollectionTime(new CollectionTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        	}else {
        		specimenInfo.setCollectionTime(existingCollectionTime);
        	}
        }
    }

    /**
     * Writes a PATIENT_CREATED entry for each isolate of the patient, under the logged-in user,
     * with detail "name (patientId)".
     */
    private void auditPatientCreated(Patient patient) throws RenSessionAuditBSException
    {
        this.sessionAuditBS.addIsolateEntries(IsolateUtilities.getIsolates(patient),
                                              this.sessionAuditBS.getLoggedInUserId(),
                                              IsolateEventEnum.PATIENT_CREATED,
                                              null,
                                              patient.getName() + " (" + patient.getPatientId() + ")",
                                              null);
    }

    /**
     * Writes SPECIMEN_CREATED entries for the specimen's isolates with detail "labId (type)".
     */
    private void auditSpecimenCreated(Specimen specimen) throws RenSessionAuditBSException
    {
        this.sessionAuditBS.addIsolateEntries(IsolateUtilities.getIsolates(specimen),
                                              this.sessionAuditBS.getLoggedInUserId(),
                                              IsolateEventEnum.SPECIMEN_CREATED,
                                              null,
                                              specimen.getLabId() + " (" + specimen.getType() + ")",
                                              null);
    }

    /**
     * Writes the created entries first and the added-to-patient entries second.
     */
    private void auditSpecimenCreatedAndAddedToPatient(Specimen specimen, Patient existingPatient) throws RenSessionAuditBSException
    {
        auditSpecimenCreated(specimen);
        auditSpecimenAddedToPatient(specimen, existingPatient);
    }

    /**
     * Writes SPECIMEN_ADDED_TO_PATIENT entries for the specimen's isolates with detail
     * "patientName (labId)".
     */
    private void auditSpecimenAddedToPatient(Specimen specimen, Patient existingPatient) throws RenSessionAuditBSException
    {
        this.sessionAuditBS.addIsolateEntries(IsolateUtilities.getIsolates(specimen),
                                              this.sessionAuditBS.getLoggedInUserId(),
                                              IsolateEventEnum.SPECIMEN_ADDED_TO_PATIENT,
                                              null,
                                              existingPatient.getName() + " (" + specimen.getLabId() + ")",
                                              null);
    }

    /**
     * Fills each blank incoming field from the stored patient; first and last name also count as
     * blank when they hold the placeholder. Example: incoming location "" with stored "Ward 3"
     * saves "Ward 3". The snapshot taken first feeds the deferred audit.
     */
    private DelayedPatientModificationAuditingAction updatePatient(PatientInfo patientInfo, Patient existingPatient) throws UpdateBSException
    {
    	// Copy info so we can audit update later
        PatientInfo oldPatientInfo = this.patientBS.createPatientInfo(existingPatient);
        
        // A missing id is taken from the stored patient so updatePatient targets that record.
        if (patientInfo.getId() == null)
            patientInfo.setId(existingPatient.getId());
        
        if (StringUtils.isEmpty(patientInfo.getFirstName()) || UNKNOWN_PATIENT_NAME_STRING.equals(patientInfo.getFirstName()))
            patientInfo.setFirstName(existingPatient.getFirstName());
        if (StringUtils.isEmpty(patientInfo.getLastName()) || UNKNOWN_PATIENT_NAME_STRING.equals(patientInfo.getLastName()))
            patientInfo.setLastName(existingPatient.getLastName());
        if (StringUtils.isEmpty(patientInfo.getAltPatientId()))
            patientInfo.setAltPatientId(existingPatient.getAltPatientId());
        if (StringUtils.isEmpty(patientInfo.getComment()))
            patientInfo.setComment(existingPatient.getComment());
        if (StringUtils.isEmpty(patientInfo.getLocation()))
            patientInfo.setLocation(existingPatient.getLocation());
        if (StringUtils.isEmpty(patientInfo.getPhysicianName()))
            patientInfo.setPhysicianName(existingPatient.getPhysicianName());

        Patient updatedPatient = this.patientBS.updatePatient(patientInfo);
        // The returned action must have audit() called for the change to be recorded;
        // updateDemographics calls it after the specimen work.
        return new DelayedPatientModificationAuditingAction(updatedPatient, oldPatientInfo, patientInfo);
    }

    /**
     * Non-static inner class, so audit() uses the enclosing instance's patientBS at the time it
     * runs.
     */
    private class DelayedPatientModificationAuditingAction
    {
        Patient     updatedPatient;
        PatientInfo oldPatientInfo;
        PatientInfo patientInfo;

        public DelayedPatientModificationAuditingAction(Patient updatedPatient, PatientInfo oldPatientInfo, PatientInfo patientInfo)
        {
            this.updatedPatient = updatedPatient;
            this.oldPatientInfo = oldPatientInfo;
            this.patientInfo = patientInfo;
        }

        public void audit() throws RenSessionAuditBSException
        {
            patientBS.auditPatientUpdates(updatedPatient, oldPatientInfo, patientInfo);
        }
    }

    /**
     * Setters inject the collaborators; each one updateDemographics uses must be set before it is
     * called.
     */
    public void setPatientBS(PatientBS patientBS)
    {
        this.patientBS = patientBS;
    }

    public void setSpecimenBS(SpecimenBS specimenBS)
    {
        this.specimenBS = specimenBS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS)
    {
        this.sessionAuditBS = sessionAuditBS;
    }

    public void setAlarmBS(AlarmBS alarmBS)
    {
        this.alarmBS = alarmBS;
    }

    public void setIsolateBS(IsolateBS isolateBS)
    {
        this.isolateBS = isolateBS;
    }

}
