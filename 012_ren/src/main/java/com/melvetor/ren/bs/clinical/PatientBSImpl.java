/*
 * Implements the patient business service. Lookups, deletes and duplicate-ID checks go through
 * patientDA, which defaults to a PatientDAImpl. Lab-ID lookups, specimen creation and specimen
 * summaries go through the injected SpecimenBS, and audit entries go through the injected
 * RenSessionAuditBS, so both setters must run before the methods that use them. Creating a patient
 * checks the patient ID, rejects IDs used by other patients, saves the patient in the current
 * Hibernate session and then creates and attaches a specimen, optionally deleting the patient if
 * that fails. Updating runs the same ID check but ignores the patient being updated.
 */
package com.melvetor.ren.bs.clinical;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.util.IsolateUtilities;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.util.PatientNameFormatter;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.PatientInfoEx;
import com.melvetor.ren.common.value.demographics.PatientSearchCriteria;
import com.melvetor.ren.common.value.demographics.PatientSummary;
import com.melvetor.ren.common.value.demographics.SampleLinkLevelEnum;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.demographics.SpecimenSummary;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.PatientDA;
import com.melvetor.ren.domain.PatientDAImpl;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.offload.dataaccess.exceptions.DataAccessException;
import com.melvetor.ren.offload.searchcriteria.InactivePatientSearchCriteria;
import com.melvetor.ren.offload.vo.PatientSearchResultVO;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A business service provided for managing {@link Patient} objects.
 */
public class PatientBSImpl extends RenBaseBS implements PatientBS
{
	private static final CommonLogger logger = new CommonLogger(PatientBSImpl.class);
	/**
	 * Used only by audit, and so by every auditPatientUpdates call.
	 */
	private RenSessionAuditBS sessionAuditBS;
	/**
	 * Used by getActivePatientByLabId, createPatientAndSpecimen and createPatientSummary.
	 */
	private SpecimenBS specimenBS;

	/**
	 * HQL clause which excludes a given patient database ID
	 */
	public static String ACTIVEPATIENTQUERYSTRING_SKIP_DBID = " AND (patient.id != ? )";
	
	/**
	 * The HQL which searches Patients based on active isolates and patient ID,
	 * these forces matching patientId and active specimen
	 */
	public static String ACTIVEPATIENTQUERYSTRING_PATID =
				"select distinct patient from Patient patient right join patient.specimens as specimen left join specimen.associatedIsolates as isolate where (patient.patientId = ? ) AND (specimen = null or " +
							"isolate.active = true or " +
							"isolate = null)";

	
	/**
	 * The where clause keeps a row when there is no specimen, an active isolate, or a specimen
	 * with no isolate. Distinct folds the repeated rows that a patient with several specimens or
	 * isolates would produce.
	 */
	public static String ACTIVEPATIENTQUERYSTRING = 
		"select distinct patient from Patient as patient right join patient.specimens as specimen left join specimen.associatedIsolates as isolate where ( specimen = null or " +
					"isolate.active = true or " +
					"isolate = null)";

	/**
	 * Built at construction, so the service works without injection; setPatientDA replaces it.
	 */
	private PatientDA patientDA = new PatientDAImpl();

	/**
	 * See {@link #getActivePatients()}
	 */
	@Override
	public List<Patient> getPatientList()
	{
		return getActivePatients();
	}

	/**
	 * See {@link PatientBS#getActivePatientByPatientId(String)}
	 */
	@Override
	public Patient getActivePatientByPatientId(String patientId)
	{
		return patientDA.getActivePatientByPatientId(patientId);
	}

	/**
	 * See {@link PatientBS#getPatientById(long)}
	 */
	@Override
	public Patient getPatientById(long id)
	{
		return patientDA.getById(id);
	}
	
	/**
	 * See {@link PatientBS#getActivePatientByLabId(String)}
	 */
	@Override
	public Patient getActivePatientByLabId(String labId)
	{
		// The active specimen decides the patient, so a lab ID with no active specimen gives null
		// rather than an exception.
		Specimen specimen = specimenBS.getActiveSpecimenByLabId(labId);
		if (specimen == null)
		{
			return null;
		}
		return specimen.getPatient();
	}
	
	/**
	 * See {@link PatientBS#updatePatient(PatientInfo)}
	 */
	@Override
	public Patient updatePatient(PatientInfo patientInfo) throws UpdateBSException
	{
		// Checked before the duplicate check and the lookup, so an update without a patient ID
		// never reaches the database.
		if(StringUtil.isEmpty(patientInfo.getPatientId()))
		{
			throw new UpdateBSException("PatientInfo: "+patientInfo, new SystemMessage(RenSystemMessageCode.PATIENT_REQUIRED_FIELDS_MISSING));
		}

		// check to see if others are using this id
		checkForIdUsage(patientInfo, patientInfo.getId());
		
		// Loaded only after checkForIdUsage has passed with this patient's own database ID as the
		// skip value. A patient that keeps its current patient ID therefore does not clash with
		// itself.
		Patient patient = getPatientById(patientInfo.getId());
		update(patient,patientInfo);
		
		return patient;
	}

	/**
	 * See {@link PatientBS#getPatientsByAltId(String)}
	 */
	@Override
	public List<Patient> getPatientsByAltId(String altPatientId)
	{
		return patientDA.getPatientsUsingAltId(altPatientId);
	}

	/**
	 * Shared by create and update, so both write exactly these seven fields. The database ID and
	 * the specimen collection are never touched here.
	 */
	private void update(Patient patient, PatientInfo patientInfo)
	{
		patient.setPatientId(patientInfo.getPatientId());
		patient.setAltPatientId(patientInfo.getAltPatientId());
		patient.setComment(patientInfo.getComment());
		patient.setFirstName(patientInfo.getFirstName());
		patient.setLastName(patientInfo.getLastName());
		patient.setLocation(patientInfo.getLocation());
		patient.setPhysicianName(patientInfo.getPhysicianName());
	}
	
	/**
	 * See {@link PatientBS#createPatientAndSpecimen(PatientInfo, SpecimenInfo)}
	 */
	@Override
	public Patient createPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specimenInfo)
			throws CreateBSException
	{
		// Passes false, so if the specimen step fails the patient record stays saved even though
		// the exception still reaches the caller.
		Patient patient = createPatientAndSpecimen(patientInfo, specimenInfo, false);
		return patient;
	}
	
	/**
	 * See {@link PatientBS#createPatientAndSpecimen(PatientInfo, SpecimenInfo, boolean)}
	 */
	@Override
	public Patient createPatientAndSpecimen(PatientInfo patientInfo, SpecimenInfo specimenInfo, boolean rollbackPatientOnError) throws CreateBSException
	{
		if(StringUtil.isEmpty(patientInfo.getPatientId()))
		{
			throw new CreateBSException("missing either patient Id, or name", new SystemMessage(RenSystemMessageCode.PATIENT_REQUIRED_FIELDS_MISSING));
		}


		// A null skip ID means every existing patient counts as a possible clash. The
		// UpdateBSException is rewrapped to fit this method's declared CreateBSException.
		try
		{
			// check to see if others are using this id
			checkForIdUsage(patientInfo,null);
		}
		catch (UpdateBSException ex)
		{
			throw new CreateBSException(ex);
		}

		
		// The patient is saved before the specimen is created because createOrUpdateSpecimen
		// receives it as the owning patient entity.
		Patient patient = new Patient();
		update(patient, patientInfo);
		HibernateUtil.getCurrentSession().saveOrUpdate(patient);
		
		// note if this is successful
		boolean ok = false;
		
		// ok becomes true only after both the specimen creation and addSpecimen succeed. Any
		// exception, checked or runtime, leaves it false for the finally block. A
		// CreateBSException from createOrUpdateSpecimen propagates unchanged.
		try
		{
			// create the specimen and connect to the
			// new patient
			Specimen specimen = specimenBS.createOrUpdateSpecimen(specimenInfo, patient);
			addSpecimen(patient, specimen);
			
			// if we reach this point everything was dandy
			ok = true;
		}
		catch (UpdateBSException ex)
		{
			// The finally block still runs before this exception leaves the method.
			throw new CreateBSException(ex);
		}
		
		finally
		{
			// if something went south then optionally pull the patient record
			if (!ok)
			{
				// In both branches the exception keeps propagating, so the caller never receives
				// the patient. Without rollback, the saved patient stays in the session under its
				// patient ID.
				if (rollbackPatientOnError)
				{
					logger.info("there was a problem creating specimen. rolling back creation of patient");
					HibernateUtil.getCurrentSession().delete(patient);
				}
				else
				{
					logger.info("there was a problem creating specimen. rollback is NOT requested so patient has been created");
				}
			}
		}
		
		// Reached only when ok is true.
		return patient;
	}

	/**
	 * See {@link PatientBS#addSpecimen(Patient, Specimen)}
	 */
	@Override
	public Specimen addSpecimen(Patient patient, Specimen specimen) throws UpdateBSException
	{
		// Only a specimen that already has a patient and whose link level is REVIEWED is refused.
		// A specimen with no patient, or at any other level, is added.
		if(specimen.getPatient()!=null && SampleLinkLevelEnum.REVIEWED.equals(specimen.getLinkLevel()))
		{
			throw new UpdateBSException("Specimen has reviewed isolates", new SystemMessage(RenSystemMessageCode.SPECIMEN_LINKED_TO_REVIEWED_ISOLATES));
		}
		patient.addSpecimen(specimen);
		return specimen;
	}

	/**
	 * See {@link PatientBS#getActivePatients()}
	 */
	@Override
	public List<Patient> getActivePatients()
	{
		return patientDA.getActivePatients();
	}

	/**
	 * See {@link EndOfDayMaintenanceProcess#endOfDayProcessing(DataWorkspaceEnum)}
	 */
	@Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException
	{
		// Every patient the DA returns is deleted one at a time. If one delete fails, the patients
		// after it are left in place.
		Collection<Patient> orphans = patientDA.getActivePatientsOrphans();
		for(Patient patient: orphans)
		{
			patientDA.delete(patient);
		}
	}


	/**
	 * Throws if another patient already uses the patient ID or the alternate patient ID
	 * of the given info. The patient with the given database ID, if any, is not considered.
	 */
	protected void checkForIdUsage(PatientInfo patientInfo, Long skipExistingDBId) throws UpdateBSException
	{
		String patientId = patientInfo.getPatientId();
		String altPatientId = patientInfo.getAltPatientId();
		
		// The DA gets both IDs plus the ID to skip, and the loop below decides which of the two
		// caused the clash.
		List<Patient> patients = patientDA.getPatientUsingId(patientId,altPatientId,skipExistingDBId);
		
		for(Patient p : patients)
		{
			// The patient ID is tested first, so an existing patient that matches both IDs
			// produces PATIENT_ID_IN_USE, not PATIENT_ALT_ID_IN_USE.
			if(p.getPatientId().equals(patientId))
			{
				throw new UpdateBSException("Patient ID:"+p.getPatientId(),
						new SystemMessage(RenSystemMessageCode.PATIENT_ID_IN_USE,
								new Serializable[]{
									patientId,
									p.getName(),
									"", 
									patientInfo.getName(),
									""
									}));
			}

			// also check if altId is used by a different patient
			if (StringUtil.isNotEmpty(p.getAltPatientId())&&p.getAltPatientId().equals(altPatientId))
			{
				// Reached only when the existing patient's alt ID is non-empty, so two patients
				// that both lack an alt ID never clash. The message arguments are the clashing ID,
				// the existing patient's name, an empty slot, the new patient's name and another
				// empty slot.
				throw new UpdateBSException("Alt Patient ID:"+p.getAltPatientId(),
						new SystemMessage(RenSystemMessageCode.PATIENT_ALT_ID_IN_USE,
								new Serializable[]{
									altPatientId,
									p.getName(),
									"", 
									patientInfo.getName(),
									""
									}));
			}
		}
	}

	/**
	 * See {@link PatientBS#createPatientInfo(Patient)}
	 */
	@Override
	public PatientInfo createPatientInfo(Patient realPatient)
	{
		// The constructor order is id, patientId, comment, altPatientId, first name, last name,
		// location, physician. The comment comes before the alt ID, unlike the order the update
		// setters use.
		return new PatientInfo(Long.valueOf(realPatient.getId()),
				realPatient.getPatientId(),
				realPatient.getComment(),
				realPatient.getAltPatientId(),
				realPatient.getFirstName(),
				realPatient.getLastName(),
				realPatient.getLocation(),
				realPatient.getPhysicianName());
	}

	/**
	 * See {@link PatientBS#createPatientInfoEx(Patient)}
	 */
	@Override
	public PatientInfoEx createPatientInfoEx(Patient realPatient)
	{
		// Only specimen IDs are wrapped as handles, not the specimens themselves. A null specimen
		// collection gives an empty handle list.
		List<IDHandle> specimenHandles = new ArrayList<IDHandle>();
		if (realPatient.getSpecimens() != null)
		{
			for (Specimen specimen : realPatient.getSpecimens())
			{
				specimenHandles.add(new IDHandle(specimen.getId()));
			}
		}

		return new PatientInfoEx(createPatientInfo(realPatient), specimenHandles);
	}

	/**
	 * See {@link PatientBS#createPatientSummary(Patient)}
	 */
	@Override
	public PatientSummary createPatientSummary(Patient realPatient)
	{
		// The specimen collection goes to SpecimenBS as is. The display name comes from
		// PatientNameFormatter using the first and last names.
		SpecimenSummary[] specimenSummaries = specimenBS.createSpecimenSummaries(realPatient.getSpecimens());
		String patientName = PatientNameFormatter.formatName(realPatient.getFirstName(), realPatient.getLastName());
		return new PatientSummary(realPatient.getId(), realPatient.getPatientId(), specimenSummaries, patientName);
	}

	/**
	 * See {@link PatientBS#createPatientSummaries(Collection)}
	 */
	@Override
	public Collection<PatientSummary> createPatientSummaries(Collection<Patient> allPatients)
	{
		// Gives one summary per patient, in the input's iteration order. An empty input gives an
		// empty list.
		Collection<PatientSummary> patientSummaries = new ArrayList<PatientSummary>();
		for (Patient patient : allPatients)
		{
			patientSummaries.add(createPatientSummary(patient));
		}
		return patientSummaries;
	}

	/**
	 * See {@link PatientBS#deletePatient(Long)}
	 */
	@Override
	public void deletePatient(Long fromPatientHandle)
	{
		// A patient that still has specimens is left in place with no exception, so callers cannot
		// tell from this method whether a delete happened.
		Patient patient = patientDA.getById(fromPatientHandle);
		if(patient.getSpecimens().size()==0)
		{
			patientDA.delete(patient);
		}
	}

	/**
	 * Six fields are compared, and the name is compared as a whole through getName. Each changed
	 * field becomes its own audit entry, and if one audit throws, the fields after it are not
	 * audited.
	 */
	@Override
	public void auditPatientUpdates(Patient patient, PatientInfo oldInfo, PatientInfo newInfo) throws RenSessionAuditBSException
	{
		auditIfNeeded(patient,oldInfo.getAltPatientId(),newInfo.getAltPatientId());
		auditIfNeeded(patient,oldInfo.getComment(),newInfo.getComment());
		auditIfNeeded(patient,oldInfo.getName(),newInfo.getName());
		auditIfNeeded(patient,oldInfo.getLocation(),newInfo.getLocation());
		auditIfNeeded(patient,oldInfo.getPatientId(),newInfo.getPatientId());
		auditIfNeeded(patient,oldInfo.getPhysicianName(),newInfo.getPhysicianName());
		
	}

	/**
	 * If both values are null or equal, nothing is audited. null to "B" audits old null and new
	 * "B". "A" to null also audits, because "A".equals(null) is false.
	 */
	protected void auditIfNeeded(Patient patient, String oldValue, String newValue) throws RenSessionAuditBSException
	{
		if(oldValue==null)
		{
			if(newValue!=null)
			{
				audit(patient, IsolateEventEnum.PATIENT_MODIFIED, null, newValue, null);
			}
		}
		else if(!oldValue.equals(newValue))
		{
			audit(patient, IsolateEventEnum.PATIENT_MODIFIED, oldValue, newValue, null);
		}
	}

	protected void audit(Patient patient, IsolateEventEnum event, String oldValue, String newValue, String comment) throws RenSessionAuditBSException
	{
		// Entries are written against each isolate that IsolateUtilities finds for the patient,
		// under the user currently logged in to the audit service.
		sessionAuditBS.addIsolateEntries(IsolateUtilities.getIsolates(patient), sessionAuditBS.getLoggedInUserId(), event, oldValue, newValue, comment);
	}


	@Override
	public List<PatientSearchResultVO> getInactivePatientSearchResults(PatientSearchCriteria criteria) throws DataAccessException
	{
		// The caller's criteria object builds the inactive-search form itself.
		InactivePatientSearchCriteria inactiveSearch = criteria.createInactiveSearch();
		// A new PatientDAImpl is created here, so a DA injected through setPatientDA has no effect
		// on this search.
		PatientDA da = new PatientDAImpl();
		List<PatientSearchResultVO> inactivePatientVOs = da.getInactivePatientSearchResults(inactiveSearch);
		return inactivePatientVOs;
	}

	/**
	 * Injects
	 * @param sessionAuditBS
	 */
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS)
	{
		this.sessionAuditBS = sessionAuditBS;
	}

	/**
	 * Injects
	 * @param specimenBO
	 */
	public void setSpecimenBS(SpecimenBS specimenBO)
	{
		this.specimenBS = specimenBO;
	}
	
	/**
	 * Injects
	 * @param patientDA
	 */
	public void setPatientDA(PatientDA patientDA)
	{
		// Replaces the PatientDAImpl created when the field was initialised.
		this.patientDA = patientDA;
	} 
	
}
