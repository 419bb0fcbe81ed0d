/*
 * Serves patient and specimen data to callers by delegating lookups, creation, updates, moves and
 * deletions to injected business objects and a helper, then converting the entities it gets back
 * into value objects. Most methods catch RuntimeException and rethrow it as
 * RenDSInternalException, and map each business-layer create, update, delete or session-audit
 * exception to the matching DS exception. Every collaborator comes in through a setter and must be
 * set before the methods that use it are called. Read methods run in read-only transactions, and
 * the move, delete and patient-update methods run in writing transactions that roll back on any
 * Exception. Before a specimen is created or its lab id changes, isolate wrappers for that lab id
 * with no specimen are fetched and handed to the helper.
 */
package com.melvetor.ren.ds.demographics;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.clinical.PatientBS;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.util.IsolateUtilities;
import com.melvetor.ren.bs.hls.HlsUploadMessageManagerBS;
import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.demographics.PatientFilterEnum;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.PatientInfoEx;
import com.melvetor.ren.common.value.demographics.PatientSearchCriteria;
import com.melvetor.ren.common.value.demographics.PatientSearchResult;
import com.melvetor.ren.common.value.demographics.PatientSummary;
import com.melvetor.ren.common.value.demographics.SampleLinkLevelEnum;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfoEx;
import com.melvetor.ren.common.value.demographics.SpecimenSummary;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;
import com.melvetor.ren.offload.vo.PatientSearchResultVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of <code>PatientDS</code>.
 */
public class PatientDSImpl extends RenBaseBS implements PatientDS {

    /**
     * Used for patient lookups, conversion to value objects, updates, update auditing, specimen
     * moves and deletion; set through setPatientBS.
     */
    private PatientBS patientBS;

    /**
     * Used for specimen lookups, conversion and deletion; set through setSpecimenBS.
     */
    private SpecimenBS specimenBS;

    /**
     * Used only by getPatientInfoByOrderNumber to resolve an order number to its test request.
     */
    private TestRequestBS testRequestBS;

    /**
     * Used only by moveSpecimen to get the logged-in user id and write the isolate audit entries.
     */
    private RenSessionAuditBS sessionAuditBS;

    /**
     * Used only by queryForWork.
     */
    private HlsUploadMessageManagerBS hlsUploadMessageManagerBS;

    /**
     * Performs specimen creation and updates, and supplies the isolate wrappers that have no
     * specimen yet.
     */
    private IPatientHelper helper;

    /**
     * @inherit
     * @see PatientDS#getPatientInfoByHandle(java.lang.Long)
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PatientInfoEx getPatientInfoByHandle(Long id) throws RenDSInternalException {
        try {
            Patient patient = patientBS.getPatientById(id);
            PatientInfoEx patientInfoEx;
            // An unknown id gives null rather than an exception; updatePatientInfo relies on that
            // null for its existence check.
            if (null != patient) {
                patientInfoEx = patientBS.createPatientInfoEx(patient);
            } else {
                patientInfoEx = null;
            }
            return patientInfoEx;
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * Builds one PatientInfoEx per patient with this alternate id, in the order patientBS returns
     * them, and returns an empty list when none match.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<PatientInfoEx> getPatientInfoByAltId(String altPatientId) throws RenDSInternalException {
        try {
            List<Patient> patients = patientBS.getPatientsByAltId(altPatientId);

            List<PatientInfoEx> patientInfoExs = new ArrayList<PatientInfoEx>(patients.size());

            for (Patient patient : patients) {
                patientInfoExs.add(patientBS.createPatientInfoEx(patient));
            }

            return patientInfoExs;
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @inherit
     * @see PatientDS#getPatientInfo(java.lang.String)
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PatientInfoEx getPatientInfo(String patientId) throws RenDSInternalException {
        try {
            // Only active patients are searched, so an inactive or unknown patient id gives null.
            Patient patient = patientBS.getActivePatientByPatientId(patientId);
            if (patient == null) return null;
            return patientBS.createPatientInfoEx(patient);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @inherit
     * @see PatientDS#getPatientInfoByLabId(java.lang.String)
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PatientInfoEx getPatientInfoByLabId(String labId) throws RenDSInternalException {
        try {
            Patient patient = patientBS.getActivePatientByLabId(labId);
            if (patient == null) return null;
            return patientBS.createPatientInfoEx(patient);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @inherit
     * @see PatientDS#getPatientInfoByOrderNumber(String)
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PatientInfoEx getPatientInfoByOrderNumber(String orderNumber) throws RenDSInternalException {
        try {
            // Resolves in two steps, from order number to test request and then from the request's
            // lab id to the active patient; if either step finds nothing the result is null.
            TestRequest request = this.testRequestBS.getTestRequestByOrderNumber(orderNumber);
            return request == null ? null : this.getPatientInfoByLabId(request.getLabId());
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @inherit
     * @see PatientDS#getSpecimenInfo(com.melvetor.ren.hibernate.IDHandle)
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public SpecimenInfo getSpecimenInfo(IDHandle idHandle) throws RenDSInternalException {
        try {
            // Loads by the handle's id and converts in one step; idHandle must be non-null because
            // getId is called on it directly.
            return specimenBS.createSpecimenInfo(specimenBS.getSpecimenById(idHandle.getId()));
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @see com.melvetor.ren.ds.demographics.PatientDS#getSpecimenInfoByLabId(String)
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public SpecimenInfo getSpecimenInfoByLabId(String labId) throws RenDSInternalException {
        try {
            // Only the active specimen for the lab id is looked up before conversion.
            return specimenBS.createSpecimenInfo(specimenBS.getActiveSpecimenByLabId(labId));
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @inherit
     * @see PatientDS#addPatientAndSpecimen(PatientInfo, SpecimenInfo)
     */
    public PatientSummary addPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specimenInfo)
            throws CreateDSException, RenDSInternalException, IsolateOptimisticLockException {
        try {
            // When at least one unlinked isolate wrapper exists for this lab id, the overload that
            // takes the wrappers is used; an empty array selects the two-argument overload.
            IsolateIdWrapper[] isolateWrappers = helper.getIsolateWrappersByLabIdWithNoSpecimen(specimenInfo.getLabId());
            if (isolateWrappers.length > 0) {
                return helper.createPatientAndSpecimen(patientInfo, specimenInfo, isolateWrappers);
            } else {
                return helper.createPatientAndSpecimen(patientInfo, specimenInfo);
            }
        } catch (CreateBSException ex) {
            throw new CreateDSException(ex);
        } catch (RenSessionAuditBSException ex) {
            throw new CreateDSException(ex);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @inherit
     * @see PatientDS#addSpecimenToPatient(java.lang.Long, SpecimenInfo)
     */
    public SpecimenSummary addSpecimenToPatient(Long patientId, SpecimenInfo specimenInfo)
            throws CreateDSException, RenDSInternalException, IsolateOptimisticLockException {
        try {
            // Unlike addPatientAndSpecimen, the wrapper array goes to the helper even when it is
            // empty.
            IsolateIdWrapper[] isolateWrappers = helper.getIsolateWrappersByLabIdWithNoSpecimen(specimenInfo.getLabId());
            return helper.addSpecimenToPatient(patientId, specimenInfo, isolateWrappers);
        } catch (CreateBSException ex) {
            throw new CreateDSException(ex);
        } catch (UpdateBSException ex) {
            throw new CreateDSException(ex);
        } catch (RenSessionAuditBSException ex) {
            throw new CreateDSException(ex);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @inherit
     * @see PatientDS#updatePatientInfo(PatientInfo)
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public PatientSummary updatePatientInfo(PatientInfo patientInfo) throws UpdateDSException, RenDSInternalException {
        try {

            // Reads the current state before changing it, which gives both the existence check and
            // the before-snapshot for the audit; reading after updatePatient would return the new
            // values.
            PatientInfoEx patientInfoByHandle = getPatientInfoByHandle(patientInfo.getId());

            if (patientInfoByHandle == null)
                throw new PatientNotFoundException();

            Patient updatedPatient = patientBS.updatePatient(patientInfo);
            // The audit receives the updated entity, the earlier snapshot and the requested
            // values.
            patientBS.auditPatientUpdates(updatedPatient, patientInfoByHandle, patientInfo);
            return patientBS.createPatientSummary(updatedPatient);
        } catch (UpdateBSException ex) {
            throw new UpdateDSException(ex);
        } catch (RenSessionAuditBSException ex) {
            throw new UpdateDSException(ex);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @see com.melvetor.ren.ds.demographics.PatientDS#updateSpecimenInfo(com.melvetor.ren.common.value.demographics.SpecimenInfo)
     */
    public SpecimenSummary updateSpecimenInfo(SpecimenInfo specimenInfo)
            throws UpdateDSException, RenDSInternalException {
        try {
            // The stored specimen gives the old values for comparison, and null means no specimen
            // has this handle's id.
            SpecimenInfo oldSpecimenInfo = helper.getSpecimenInfo(specimenInfo.getIdHandle().getId());

            if (oldSpecimenInfo == null)
                throw new SpecimenNotFoundException();

            // Wrappers are looked up only when the lab id changes; for example, changing it from A
            // to B fetches wrappers for B, while keeping A uses the two-argument overload with no
            // lookup.
            if (!StringUtil.equals(oldSpecimenInfo.getLabId(), specimenInfo.getLabId())) {
                IsolateIdWrapper[] isolateWrappers =
                    helper.getIsolateWrappersByLabIdWithNoSpecimen(specimenInfo.getLabId());
                return helper.updateSpecimen(specimenInfo, oldSpecimenInfo, isolateWrappers);
            }
            return helper.updateSpecimen(specimenInfo, oldSpecimenInfo);
        } catch (UpdateBSException ex) {
            throw new UpdateDSException(ex);
        } catch (RenSessionAuditBSException ex) {
            throw new UpdateDSException(ex);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @see PatientDS#getPatientInfoList(com.melvetor.ren.common.value.demographics.PatientFilterEnum)
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<PatientInfoEx> getPatientInfoList(PatientFilterEnum filter) throws RenDSInternalException {
        try {
            List<Patient> patients = patientBS.getPatientList();

            List<PatientInfoEx> patientInfoList = new ArrayList<PatientInfoEx>(patients.size());

            // A known filter sets exactly one of these flags; a null filter leaves all three
            // false, so no patient passes and the list is empty.
            boolean allpatients = PatientFilterEnum.ALL.equals(filter);
            boolean withIsolates = PatientFilterEnum.WITH_ISOLATES.equals(filter);
            boolean withoutIsolates = PatientFilterEnum.WITHOUT_ISOLATES.equals(filter);

            for (Patient patient : patients) {
                boolean passed = allpatients;

                if (withIsolates || withoutIsolates) {
                    boolean hasLinkedIsolates = false;
                    // Stops at the first specimen whose link level is not UNLINKED, so for levels
                    // UNLINKED then LINKED the loop ends after the second; a patient with no
                    // specimens counts as having no linked isolates.
                    for (Iterator<Specimen> specimenIterator = patient.getSpecimens().iterator(); specimenIterator
                        .hasNext() && !hasLinkedIsolates;) {
                        Specimen specimen = specimenIterator.next();
                        hasLinkedIsolates = !SampleLinkLevelEnum.UNLINKED.equals(specimen.getLinkLevel());
                    }

                    // WITH_ISOLATES keeps patients with at least one linked specimen, and
                    // WITHOUT_ISOLATES keeps the rest.
                    passed = withIsolates ? hasLinkedIsolates : !hasLinkedIsolates;
                }

                if (passed) {
                    patientInfoList.add(patientBS.createPatientInfoEx(patient));
                }

            }

            return patientInfoList;
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @see PatientDS#getSpecimenInfoEx(com.melvetor.ren.hibernate.IDHandle)
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public SpecimenInfoEx getSpecimenInfoEx(IDHandle idHandle) throws RenDSInternalException {
        try {
            // Same lookup as getSpecimenInfo, but converted to the extended value object.
            Specimen specimen = specimenBS.getSpecimenById(idHandle.getId());
            return specimenBS.createSpecimenInfoEx(specimen);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @see PatientDS#getPatientList()
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PatientSummary[] getPatientList() throws RenDSInternalException {
        try {
            List<Patient> patients = patientBS.getPatientList();
            // Converts the full patient list into summaries and returns them as an array.
            return patientBS.createPatientSummaries(patients).toArray(new PatientSummary[]{});
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @see com.melvetor.ren.ds.demographics.PatientDS#moveSpecimen(IDHandle, Long)
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public PatientSummary moveSpecimen(IDHandle specimenHandle, Long toPatientHandle) throws UpdateDSException,
            RenDSInternalException {
        try {
            // A missing specimen or target patient is reported before anything changes.
            Specimen specimen = specimenBS.getSpecimenById(IDHandle.getId(specimenHandle));
            if (specimen == null) {
                throw new SpecimenNotFoundException();
            }

            Patient toPatient = patientBS.getPatientById(toPatientHandle);
            if (toPatient == null)
                throw new PatientNotFoundException();

            Patient sourcePatient = specimen.getPatient();

            // The source and target patient names become the old and new values of the audit
            // entry.
            String oldPatientText = sourcePatient.getName();
            String newPatientText = toPatient.getName();

            // The move happens before the audit; because the transaction rolls back on any
            // Exception, a failed audit write also undoes the move.
            patientBS.addSpecimen(toPatient, specimen);
            String loggedInUserId = sessionAuditBS.getLoggedInUserId();

            // One audit entry set is written for the specimen's isolates, tagged with the
            // logged-in user and the moved-to-new-patient event.
            sessionAuditBS.addIsolateEntries(IsolateUtilities.getIsolates(specimen), loggedInUserId,
                IsolateEventEnum.SPECIMEN_MOVED_TO_NEW_PATIENT, oldPatientText, newPatientText, null);

            // The summary returned is that of the target patient.
            return patientBS.createPatientSummary(toPatient);

        } catch (UpdateBSException ex) {
            throw new UpdateDSException(ex);
        } catch (RenSessionAuditBSException ex) {
            throw new UpdateDSException(ex);
        } catch (RuntimeException ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * The results consist of whatever getInactivePatientSearchResults returns, copied into an
     * array.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PatientSearchResult[] getPatientSearchResults(PatientSearchCriteria criteria) throws RenDSInternalException {

        List<PatientSearchResult> results = new ArrayList<PatientSearchResult>();
        results.addAll(getInactivePatientSearchResults(criteria));

        return results.toArray(new PatientSearchResult[0]);
    }

    protected Collection<PatientSearchResult> getInactivePatientSearchResults(PatientSearchCriteria criteria) throws RenDSInternalException {

        // Only DataAccessException is wrapped here; any other exception from patientBS propagates
        // unchanged.
        List<PatientSearchResultVO> inactiveIsolates = null;
        try {
			inactiveIsolates = patientBS.getInactivePatientSearchResults(criteria);
		} catch (DataAccessException e) {
			throw new RenDSInternalException(e);
		}

		List<PatientSearchResult> convertedPatientSearchResults = new ArrayList<PatientSearchResult>();
        // A null list from patientBS gives an empty result, and each value object is converted
        // using the criteria's date type.
        if(inactiveIsolates != null) {
	        convertedPatientSearchResults = new ArrayList<PatientSearchResult>(inactiveIsolates.size());
	        for (PatientSearchResultVO result : inactiveIsolates) {
	            convertedPatientSearchResults.add(new PatientSearchResult(result, criteria.getDateType()));
	        }
        }

        return convertedPatientSearchResults;
    }

    /**
     * @see com.melvetor.ren.ds.demographics.PatientDS#deleteSpecimen(com.melvetor.common.value.BOHandle)
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteSpecimen(BOHandle boHandle) throws DeleteDSException, RenDSInternalException {
        try {
            // A specimen that no longer exists makes the call a silent no-op.
            Specimen specimen = specimenBS.getSpecimenById(IDHandle.getId(boHandle));
            if (specimen == null) return;
            specimenBS.deleteSpecimen(specimen);
        } catch (DeleteBSException ex) {
            throw new DeleteDSException(ex);
        } catch (Exception ex) {
            throw new RenDSInternalException(ex);
        }
    }

    /**
     * @see com.melvetor.ren.ds.demographics.PatientDS#deletePatient(Long)
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deletePatient(Long fromPatientHandle) throws DeleteDSException {
        // Deleting a patient that does not exist is a no-op; otherwise the delete goes to
        // patientBS by id.
        if (patientBS.getPatientById(fromPatientHandle) == null) return;
        patientBS.deletePatient(fromPatientHandle);
    }

    /**
     * @param patientBS a Patient business object to delegate to
     */
    public void setPatientBS(PatientBS patientBS) {
        this.patientBS = patientBS;
    }

    /**
     * @param sessionAuditBS a SessionAudit business object to delegate to
     */
    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

    /**
     * @param specimenBS a Specimen business object to delegate to
     */
    public void setSpecimenBS(SpecimenBS specimenBS) {
        this.specimenBS = specimenBS;
    }

    /**
     * @param helper a Patient DS helper
     */
    public void setHelper(IPatientHelper helper) {
        this.helper = helper;
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void queryForWork(String specimenId) {
        // Delegates the lookup by specimen id inside a writing transaction.
        hlsUploadMessageManagerBS.queryBySpecimenId(specimenId);
    }

    /**
     * @param hlsUploadMessageManagerBS the HLS upload message manager to delegate to
     */
    public void setHlsUploadMessageManagerBS(HlsUploadMessageManagerBS hlsUploadMessageManagerBS) {
        this.hlsUploadMessageManagerBS = hlsUploadMessageManagerBS;
    }

    /**
     * Must be set before getPatientInfoByOrderNumber is called.
     */
    public void setTestRequestBS(TestRequestBS testRequestBS) {
        this.testRequestBS = testRequestBS;
    }


    public TestRequestBS getTestRequestBS() {
        return this.testRequestBS;
    }

}
