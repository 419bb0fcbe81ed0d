/*
 * Business service for specimens: it creates or updates them from a SpecimenInfo, changes lab ids,
 * deletes them along with their test requests and any patient left empty, converts them into info
 * and summary value objects, and records field changes in the session audit. Specimen and patient
 * storage go through the two DA fields, and test request lookups go through testRequestBS by lab
 * id. Retention age comes from generalConfigBS, and audit entries go to sessionAuditBS. Those
 * three collaborators are null until their setters run, so they must be set before any method that
 * uses them. Create and update paths change the entity in memory first and save it through the
 * current Hibernate session last.
 */
package com.melvetor.ren.bs.clinical;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.util.IsolateUtilities;
import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.value.demographics.CollectionTime;
import com.melvetor.ren.common.value.demographics.SampleLinkLevelEnum;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfoEx;
import com.melvetor.ren.common.value.demographics.SpecimenSummary;
import com.melvetor.ren.common.value.demographics.TestRequestSummary;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.PatientDA;
import com.melvetor.ren.domain.PatientDAImpl;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.SpecimenDA;
import com.melvetor.ren.domain.SpecimenDAImpl;
import com.melvetor.ren.domain.TestRequest;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.InfectionSiteDA;
import com.melvetor.ren.domain.result.aes.InfectionSiteDAImpl;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SpecimenBSImpl extends RenBaseBS implements SpecimenBS {
		
	private final static CommonLogger logger=new CommonLogger(SpecimenBSImpl.class);
	/**
	 * Only set through setSessionAuditBS, which is not part of the SpecimenBS interface; audit and
	 * delete calls fail until it is wired.
	 */
	private RenSessionAuditBS sessionAuditBS;
	private GeneralConfigBS generalConfigBS;
	private TestRequestBS testRequestBS;
	/**
	 * Default data-access instances; setPatientDA and setSpecimenDA replace them.
	 */
	private PatientDA patientDA = new PatientDAImpl();
	private SpecimenDA specimenDA = new SpecimenDAImpl();
	/**
	 * Formats weekday, abbreviated month, day and year with no time of day, so the audit compares
	 * dates by calendar day only; one static instance is shared by every service instance.
	 */
	private static SimpleDateFormat dateFormat=new SimpleDateFormat("EEE MMM d yyyy");
	
	@Override
	public Specimen getSpecimenById(long id) {
		return (Specimen)this.specimenDA.getById(id);
	}
	
	@Override
	public Specimen getActiveSpecimenByLabId(String labId) {
		final Specimen found = this.specimenDA.getActiveSpecimenByLabId(labId);
		return found;
	}
	
	@Override
	public Specimen createOrUpdateSpecimen(SpecimenInfo specimenInfo, Patient existingPatient) throws CreateBSException {
		logger.debug("createOrUpdateSpecimen","entering");
		
		// Runs first so the lab id used for the lookup below is known to be non-empty.
		validate(specimenInfo);
		// An existing active specimen with this lab id means an update; none means a new, unsaved
		// Specimen is built.
		Specimen specimen = this.getActiveSpecimenByLabId(specimenInfo.getLabId());
		
		logger.debug("createOrUpdateSpecimen","Found SpecimenById="+specimen);
		if (specimen != null) {			
			// Throws CreateBSException when that specimen already has a patient; existingPatient
			// is only used for the error message and is never linked to the specimen here.
			updateSpecimen(specimen, existingPatient, specimenInfo);
		}else{
			specimen = createSpecimen(specimenInfo);
		}
		
		HibernateUtil.getCurrentSession().save(specimen); // do the persist trx at the end.
		return specimen;
	}
	
	/**
	 * StringUtils.isEmpty is true for both null and "", so either missing value rejects the info;
	 * updateSpecimen uses this too, which is why it declares CreateBSException.
	 */
	private void validate(SpecimenInfo specimenInfo) throws CreateBSException {
		if (StringUtils.isEmpty(specimenInfo.getLabId()) ||
				StringUtils.isEmpty(specimenInfo.getType())){
			throw new CreateBSException("SpecimenInfo missing labId or type",
					new SystemMessage(RenSystemMessageCode.SPECIMEN_REQUIRED_FIELDS_MISSING));		
		}	
	}
	
	private Specimen createSpecimen(SpecimenInfo specimenInfo){
		
		final Specimen specimen = new Specimen();
		update(specimen, specimenInfo);
		
		return specimen;
	}
	
	private void updateSpecimen(Specimen specimen, Patient existingPatient, SpecimenInfo specimenInfo)
	throws CreateBSException {
		
		if (specimen.getPatient() == null){
			update(specimen, specimenInfo); // patient is not set so assign return to caller
		}else{
			SystemMessage systemMessage = this.buildSystemMessage(specimen,existingPatient,specimenInfo);
			throw new CreateBSException("labID "+ specimenInfo.getLabId() +" already linked to an active patient\r\n"+
					"Existing Patient:"+specimen.getPatient().getId(),
					systemMessage);
		}
	}
	
	/**
	 * Builds the five message arguments for a lab id already held by a patient; the caller
	 * guarantees the specimen has a patient. If existingPatient has the same patientId, slot two
	 * is blank and slot three is the specimen type; otherwise slots two and three hold the current
	 * owner's name and patientId. A null existingPatient takes the second branch with a null name
	 * in slot four.
	 */
	private SystemMessage buildSystemMessage(Specimen existingSpecimen, Patient existingPatient, SpecimenInfo specimenInfo)
	{
		Patient oldPatient = existingSpecimen.getPatient();
		String existingName = (existingPatient !=null)?existingPatient.getName():null;
		Serializable[] systemMsgArgs = null;
		if (existingPatient !=null && oldPatient.getPatientId().equals(existingPatient.getPatientId())) {
			systemMsgArgs = new Serializable[] {specimenInfo.getLabId(), "",existingSpecimen.getType(),existingName,""}; 
		}else{
			systemMsgArgs = new Serializable[] {specimenInfo.getLabId(), oldPatient.getName(), oldPatient.getPatientId(),existingName,""}; 
		}
		SystemMessage systemMessage = new SystemMessage(RenSystemMessageCode.SPECIMEN_LAB_ID_LINKED_TO_PATIENT, systemMsgArgs);
		return systemMessage;
	}
	
	/**
	 * Same message code as above, but the patient that holds the new lab id goes in slots two and
	 * three, and the edited specimen's own patient name goes in slot four; matching patientIds
	 * blank slot two and put the specimen type in slot three.
	 */
	private SystemMessage buildLabIdLinkedToExistingPatientMessage(Specimen existingSpecimen, Patient existingPatient, SpecimenInfo specimenInfo){
		Patient oldPatient = existingSpecimen.getPatient();
		String targetName = oldPatient.getName();
		Serializable[] systemMsgArgs = null;
		if (oldPatient.getPatientId().equals(existingPatient.getPatientId())) {
			systemMsgArgs = new Serializable[] {specimenInfo.getLabId(), "",existingSpecimen.getType(),targetName,""}; 
		}else {
			systemMsgArgs = new Serializable[] {specimenInfo.getLabId(), existingPatient.getName(), existingPatient.getPatientId(),targetName,""};
		}
		SystemMessage systemMessage = new SystemMessage(RenSystemMessageCode.SPECIMEN_LAB_ID_LINKED_TO_PATIENT, systemMsgArgs);
		return systemMessage;
	}
	
	/**
	 * Copies the editable fields onto the entity, lab id included; patient and link level are
	 * never touched here.
	 */
	private void update(Specimen specimen, SpecimenInfo specimenInfo) {
		specimen.setCollectionDate(specimenInfo.getCollectionDate());
		specimen.setCollectionTime(specimenInfo.getCollectionTime());
		// With no received date, both received date and time take the collection values, so any
		// received time in the info is ignored.
		if(specimenInfo.getReceivedDate() == null){
			specimen.setReceivedDate(specimenInfo.getCollectionDate());
			specimen.setReceivedTime(specimenInfo.getCollectionTime());
		}else {
			specimen.setReceivedDate(specimenInfo.getReceivedDate());
			specimen.setReceivedTime(specimenInfo.getReceivedTime());
		}
		specimen.setComment(specimenInfo.getComment());
		specimen.setLabId(specimenInfo.getLabId());
		specimen.setSource(specimenInfo.getSource());
		specimen.setType(specimenInfo.getType());
		specimen.setTypeName(specimenInfo.getTypeName());
		specimen.setTypeEncoding(specimenInfo.getTypeEncoding());
	}
	
	@Override
	public Specimen updateSpecimen(SpecimenInfo newSpecimen)
			throws UpdateBSException, CreateBSException {
		
		validate(newSpecimen);
		// The id comes from the handle already on the info; the specimen is loaded from the DA
		// rather than looked up by lab id.
		final Specimen specimen = this.getSpecimenById(newSpecimen.getIdHandle().getId());
		logger.debug("updateSpecimen","Found SpecimenById="+specimen);
		
		// Compares against the stored lab id, so it must run before update below overwrites that
		// field; reversing the order would skip validation of lab id changes.
		if (!newSpecimen.getLabId().equals( specimen.getLabId() )){
			validateLabIdChange(specimen, newSpecimen);
			specimen.setLabId(newSpecimen.getLabId());
		}
		
		update(specimen, newSpecimen);
		
		HibernateUtil.getCurrentSession().saveOrUpdate(specimen); // do the persist trx at the end.		
		return specimen;
	}
	
	private void validateLabIdChange(Specimen specimen, SpecimenInfo newSpecimen) throws UpdateBSException {
		// A lab id cannot change once the specimen is linked to any isolate.
		if (specimen.isLinkedToAnIsolate()){
			throw new UpdateBSException("can't change lab id, already linked",
					new SystemMessage(RenSystemMessageCode.SPECIMEN_LINKED_TO_ISOLATES));
		}
		
		// Another active specimen with the target lab id blocks the change. If that specimen has a
		// patient, the result is a checked UpdateBSException; if not, it is an unchecked
		// IllegalStateException. With no match, the change is allowed.
		final Specimen matchingSpecimen = this.getActiveSpecimenByLabId(newSpecimen.getLabId());
		if (matchingSpecimen != null){ 
			final Patient matchingPatient = matchingSpecimen.getPatient();
			if (matchingPatient != null){
				SystemMessage systemMessage = this.buildLabIdLinkedToExistingPatientMessage(specimen,matchingPatient, newSpecimen);
				throw new UpdateBSException("SpecimenInfo:"+ newSpecimen +"\r\n"+
						"Existing Patient:"+matchingPatient.getId() ,
						systemMessage);
			}else{
				throw new IllegalStateException("Specimen must be associated to a Patient. LabId=["+newSpecimen.getLabId()+"]");
			}
		}
	}
	
	@Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException {
		logger.info("endOfDayProcessing","Processing the "+workspace+" workspace");				
		// Only the ACTIVE workspace is cleaned; INACTIVE does nothing, and any other value throws.
		if(workspace.equals(DataWorkspaceEnum.ACTIVE)){
			//Removing of specimen if it has no active test request.
			Collection<Specimen> specimens = this.getActiveSpecimensForEndOfDayProcessing(calculateSpecimenRemovalDate());
		
			logger.info("endOfDayProcessing", "Found "+specimens.size()+" ACTIVE candidate specimens to evaluate");			
			// A candidate is deleted only if it has no isolates and none of the test requests for
			// its lab id are unexpired.
			for(Specimen specimen : specimens){
				//check if it has isolates or test orders
				if (specimen.getAssociatedIsolates().isEmpty() &&
						!isAssociatedTestRequestsActive(specimen)) {
					// Either delete failure is rethrown as an UpdateBSException with
					// INTERNAL_ERROR, which stops the loop; later candidates are left unprocessed,
					// and deletions already made in this session are not undone here.
					try {
						this.delete(specimen);
						logger.info("endOfDayProcessing","Deleting specimen with LabId: "+specimen.getLabId()+" and BOId: "+
										specimen.getId() + " because it has no isolates");				
					} catch (DeleteBSException dex) {
						String message = "Deleting specimen with LabId: "+specimen.getLabId()+" and BOId: "+
						specimen.getId() + " because it has no isolates";
						throw new UpdateBSException("Caught Delete Exception for "+message+" Workspace value: "+workspace,
								new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));				
					} catch (RenSessionAuditBSException rex) {
						String message = "Deleting specimen with LabId: "+specimen.getLabId()+" and BOId: "+
						specimen.getId() + " because it has no isolates";
						throw new UpdateBSException("Caught Delete Exception for "+message+" Workspace value: "+workspace,
								new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));				

					}
				}
			}							
		}else if(!workspace.equals(DataWorkspaceEnum.INACTIVE)) {
			throw new UpdateBSException("Workspace value: "+workspace, new SystemMessage(
					CommonSystemMessageCode.INTERNAL_ERROR));
		}	
	}
	
	/**
	 * Find active specimens that are candidates for removal given the removal cutoff date
	 * 
	 * @param specimenRemovalDate
	 * @return
	 */
	protected Collection<Specimen> getActiveSpecimensForEndOfDayProcessing(Date specimenRemovalDate) {
		
		// Returns the active specimens older than the cutoff; the DA query decides which date
		// field is compared.
		List<Specimen> specimens = specimenDA.getActiveSpecimensForEndOfDayProcessing(specimenRemovalDate);
		return specimens;
	}	
	
	/**
	 * True on the first test request that testRequestBS reports as not expired; a lab id with no
	 * test requests gives false.
	 */
	private boolean isAssociatedTestRequestsActive(Specimen specimen) {
		boolean active = false;
		
		for (TestRequest testRequest : this.testRequestBS.getTestRequestByLabId(specimen.getLabId())){
			if (!this.testRequestBS.isTestRequestExpired(testRequest)){
				active = true;
				break;
			}
		}
		
		return active;
	}
	
	/**
	 * Calculates the cutoff date for retaining specimens in the active workspace
	 */
	private Date calculateSpecimenRemovalDate() {
		// 24*60*60*1000 = 86,400,000 ms, which fits in an int before it is widened to long.
		final long MILLIS_IN_DAYS = 24 * 60 * 60 * 1000;
		int age = this.generalConfigBS.getSpecimenAge();
		logger.debug("getActiveCandidates","Specimen should retain for "+age+" days");
		
		//get milisecond of the age day
		long cutoffDateMillis = System.currentTimeMillis() - ((age * MILLIS_IN_DAYS));
		
		return new Date(cutoffDateMillis);
	}

	@Override
	public SpecimenInfo createSpecimenInfo(final Specimen specimen) {
		if(null == specimen){
			return null;
		}
		// Wraps the database id in an IDHandle; updateSpecimen later reads the id back from it. No
		// patient data is copied.
		final IDHandle handle=new IDHandle(specimen.getId());
		final String labId=specimen.getLabId();
		final SampleLinkLevelEnum linkLevel=specimen.getLinkLevel();
		final String comment=specimen.getComment();
		final Date collectionDate=specimen.getCollectionDate();
		final CollectionTime collectionTime=specimen.getCollectionTime();
		final Date receivedDate=specimen.getReceivedDate();
		final CollectionTime receivedTime=specimen.getReceivedTime();
		final String type=specimen.getType();
		final String source=specimen.getSource();
		final String typeName=specimen.getTypeName();
		final String typeEncoding=specimen.getTypeEncoding();	
		
		return new SpecimenInfo(handle,labId,linkLevel,comment,collectionDate,collectionTime,receivedDate,receivedTime,type,source,
				typeName,typeEncoding);
	}

	@Override
	public SpecimenInfoEx createSpecimenInfoEx(final Specimen specimen) {
		final SpecimenInfoEx specimenInfoEx;
		if(specimen!=null){
			// find isolate accession numbers
			final Set<String> isolateAccessionNumbers=new HashSet<String>();
			
			// Accession numbers go into a set, so isolates that share a number appear only once.
			for(final Isolate isolate:specimen.getAssociatedIsolates()){
				isolateAccessionNumbers.add(isolate.getAccessionNumber());
			}
			
			// find the test requests
			final TestRequestSummary[] testRequestSummaries=testRequestBS.createTestRequestSummaries(testRequestBS.getTestRequestByLabId(specimen.getLabId()));
			final List<IDHandle> testRequestHandles=new ArrayList<IDHandle>();
			for(final TestRequestSummary requestSummary:testRequestSummaries){
				testRequestHandles.add(requestSummary.getIdHandle());
			}
			
			specimenInfoEx=new SpecimenInfoEx(this.createSpecimenInfo(specimen),isolateAccessionNumbers,testRequestHandles);
		}
		else{
			specimenInfoEx=null;
		}
		return specimenInfoEx;
	}
	
	@Override
	public SpecimenSummary createSpecimenSummary( final Specimen specimen){
		
		// The specimen must have a patient, because getPatient().getId() is dereferenced without a
		// null check.
		final TestRequestSummary[] testRequestSummaries=testRequestBS.createTestRequestSummaries(testRequestBS.getTestRequestByLabId(specimen.getLabId()));

		return new SpecimenSummary(
				new IDHandle(specimen.getId()),
				specimen.getPatient().getId(),
				specimen.getLabId(),
				specimen.getLinkLevel(),
				specimen.getType(),
				testRequestSummaries);
	}
	
	@Override
	public SpecimenSummary[] createSpecimenSummaries(final Collection<Specimen> specimens){
		final Collection<SpecimenSummary> specimenSummaries = new ArrayList<SpecimenSummary>();
		for(Specimen specimen: specimens){
			// Inactive specimens are left out, so the array can be shorter than the input; empty
			// input gives an empty array.
			if(specimen.isActive()){
				specimenSummaries.add(createSpecimenSummary(specimen));
			}
		}
		return specimenSummaries.toArray(new SpecimenSummary[0]);
	}

	/**
	 * Compares the audited fields one by one and records each change.
	 */
	@Override
	public void auditSpecimenUpdates(Specimen specimen, SpecimenInfo oldInfo,
			SpecimenInfo newInfo) throws RenSessionAuditBSException {
		
		// Seven comparisons are made, and each difference adds its own SPECIMEN_MODIFIED entry.
		// Type name, type encoding and received time are not compared.
		this.auditIfNeeded(specimen, oldInfo.getComment(), newInfo.getComment());
		this.auditIfNeeded(specimen, oldInfo.getLabId(), newInfo.getLabId());
		this.auditIfNeeded(specimen, oldInfo.getSource(), newInfo.getSource());
		this.auditIfNeeded(specimen, oldInfo.getType(), newInfo.getType());

		// Null times become "", so a time set for the first time is logged with "" as its old
		// value rather than null.
		final String oldCollectionTime =  oldInfo.getCollectionTime() == null ? "" : oldInfo.getCollectionTime().toString();
		final String newCollectionTime =  newInfo.getCollectionTime() == null ? "" : newInfo.getCollectionTime().toString();
		
		this.auditIfNeeded(specimen, oldCollectionTime, newCollectionTime);
		
		// Dates are compared as formatted day strings, so a change only in the time part of a Date
		// produces no entry.
		final String oldDateOnlyStr =  oldInfo.getCollectionDate()!=null ? dateFormat.format(oldInfo.getCollectionDate()) : "";
		final String newDateOnlyStr = newInfo.getCollectionDate() != null ? dateFormat.format(newInfo.getCollectionDate()) : "";
		this.auditIfNeeded(specimen, oldDateOnlyStr, newDateOnlyStr);
		
		final String oldReceivedDateOnlyStr =  oldInfo.getReceivedDate() != null ? dateFormat.format(oldInfo.getReceivedDate()) : "";
		final String newReceivedDateOnlyStr =  newInfo.getReceivedDate() != null ? dateFormat.format(newInfo.getReceivedDate()) : "";
		this.auditIfNeeded(specimen, oldReceivedDateOnlyStr, newReceivedDateOnlyStr);
	}

	/**
	 * Both values null means no entry. An old value of null with a new value adds an entry with a
	 * null old value. A non-null old value that differs from a new null also adds one. Entries
	 * carry only the two values, not the name of the field.
	 */
	private void auditIfNeeded(Specimen specimen, String oldValue,String newValue) throws RenSessionAuditBSException {
		if(oldValue==null){ // just audit it if not null;
			if(newValue != null) {
				this.audit(specimen, IsolateEventEnum.SPECIMEN_MODIFIED, null, newValue, null);
			}
		}
		else if(!oldValue.equals(newValue)){
			this.audit(specimen, IsolateEventEnum.SPECIMEN_MODIFIED, oldValue, newValue, null);
		} 
	}

	private void audit(Specimen specimen, IsolateEventEnum event, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		// Writes one event covering every isolate returned for the specimen, attributed to the
		// logged-in user.
		this.sessionAuditBS.addIsolateEntries(
				IsolateUtilities.getIsolates(specimen),
				this.sessionAuditBS.getLoggedInUserId(), 
				event, oldValue, 
				newValue,
				comment
			);
	}
	
	/**
	 * Delete the Specimen hibernate entity.
	 * @param specimen
	 * @return the patient id of the unlinked patient, empty if none
	 * @throws UpdateBSException 
	 * @throws RenSessionAuditBSException 
	 * @throws DeleteBSException if not allowed to delete hibernate entity.
	 */
	protected String delete(Specimen specimen) throws UpdateBSException, DeleteBSException, RenSessionAuditBSException {
		List<TestRequest> testRequestList=testRequestBS.getTestRequestByLabId(specimen.getLabId());
		
		int testRequestCnt = testRequestList.size();
			
		int assocIsolateCnt = specimen.getAssociatedIsolates().size();
		
		// Only associated isolates block deletion; the test request count only chooses between the
		// two messages. Zero isolates always proceeds, however many test requests exist.
		if ((assocIsolateCnt > 0)&&(testRequestCnt <= 0)){
			throw new DeleteBSException("currently linked to "+assocIsolateCnt+" isolates",
					new SystemMessage(RenSystemMessageCode.SPECIMEN_LINKED_TO_ISOLATES));
		} else if ((assocIsolateCnt > 0)&&(testRequestCnt > 0)){
			throw new DeleteBSException("currently linked to "+assocIsolateCnt+" isolates and "+testRequestCnt+" test orders",
					new SystemMessage(RenSystemMessageCode.SPECIMEN_LINKED_TO_ISOLATES_AND_TEST_ORDER));
		}
			
		// The unlink happens before the test requests are deleted. With a patient, the specimen is
		// only removed from that patient's collection; specimenDA.delete is called only for a
		// specimen with no patient.
		Patient patient = this.unlinkPatientAndDelete(specimen);
		String patientId="";
		// A specimen without a patient is recorded in the audit text as "NA (labId)" and returns
		// "" as the patient id.
		String name = "NA";
		if(patient != null){
			name=patient.getName();
			patientId=patient.getPatientId();
		}
			
		// Every test request found for the lab id is deleted, not only expired ones.
		for(TestRequest testRequest : testRequestList) {
			testRequestBS.deleteTestRequest(testRequest);
		}
		
		// Isolates are read after the unlink, so this relies on the specimen object still holding
		// its associations.
		final Isolate[] isolates=IsolateUtilities.getIsolates(specimen);

		final String loggedInUserId = this.sessionAuditBS.getLoggedInUserId();
		String labId = specimen.getLabId();
		final String specimenHistoryInfo=name + " ("+ labId +")";
		this.sessionAuditBS.addIsolateEntries(isolates,loggedInUserId,IsolateEventEnum.SPECIMEN_DELETED, null,
				specimenHistoryInfo,null);
		
		return patientId;
	}

	@Override
	public Patient unlinkPatientAndDelete(Specimen specimen) {
		
		final Patient patient = specimen.getPatient();
		if (patient != null) {
			
			patient.removeSpecimen(specimen);
			
			// The patient is deleted once its last specimen is removed. The returned Patient may
			// therefore already be deleted, and callers should read only its fields.
			if (patient.getSpecimens().isEmpty()){
				this.patientDA.delete(patient);
				logger.info("delete","Deleting patient with patientId: "+patient.getPatientId()+" because it has no specimens");

			}
		} else {
			this.specimenDA.delete(specimen);
		}
		return patient;
	}

	@Override
	public String deleteSpecimen(BOHandle holder) throws UpdateBSException, DeleteBSException, RenSessionAuditBSException{
		// The handle is turned into a numeric id and loaded first; the patient id from delete is
		// returned to the caller.
		final Specimen specimen=this.getSpecimenById(IDHandle.getId(holder));
		return this.delete(specimen);
	}
	
	@Override
	public void deleteSpecimen(Specimen specimen) throws UpdateBSException, DeleteBSException, RenSessionAuditBSException {
		// Same deletion path as the handle variant; the patient id returned by delete is
		// discarded.
		this.delete(specimen);
	}
	
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

	@Override
	public InfectionSite getInfectionSite(String name, String key) {
		// A new InfectionSiteDAImpl is created on each call rather than held in a field like the
		// other data-access objects.
		InfectionSiteDA infectionSiteDA=new InfectionSiteDAImpl();
		return infectionSiteDA.findInfectionSite(name,key);
	}
	
	public void setPatientDA(PatientDA patientDA) {
        this.patientDA = patientDA;
    }
	
	public void setSpecimenDA(SpecimenDA specimenDA) {
        this.specimenDA = specimenDA;
    }

	@Override
	public void setTestRequestBS(TestRequestBS testRequestBS) {
		this.testRequestBS = testRequestBS;
	}

	@Override
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}
}
