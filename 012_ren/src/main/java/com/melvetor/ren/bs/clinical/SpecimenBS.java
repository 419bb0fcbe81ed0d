package com.melvetor.ren.bs.clinical;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.testrequest.TestRequestBS;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfoEx;
import com.melvetor.ren.common.value.demographics.SpecimenSummary;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.result.aes.InfectionSite;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Collection;

/**
 * Specimen service that PatientBSImpl relies on to find a specimen by lab ID, create or update the
 * specimen of a new patient, and build summaries for patient summaries. It also takes part in
 * end-of-day maintenance through EndOfDayMaintenanceProcess. createOrUpdateSpecimen declares only
 * CreateBSException, so callers that catch UpdateBSException alone still let its failures
 * propagate.
 */
public interface SpecimenBS extends BS, EndOfDayMaintenanceProcess
{
	/**
	 * Retrieves the specimen entity whose persistence ID matches the given
	 * @param id An integer value identifying a <code>Specimen</code> 
	 * @return a persistent <code>Specimen</code> entity
	 */
	Specimen getSpecimenById(long id);
	
	/**
	 * Retrieves a specimen whose labId matches the given search and also has different than <i>confirmed pairs</i>. If no such specimen exists
	 * then <code>null</code> is returned. 
	 * @param labIdMatchedLabId a string that represents a LabID field matched from the user's line item entry.
	 * @return the specimen which has a <i>pairState != {@value SpecimenPairStateEnum#CONFIRMED}
	 * AND labId.equals(LabId)</i>. If no such specimen could be found then <code>null</code> is returned.
	 */
	Specimen getActiveSpecimenByLabId(String labIdMatchedLabId);

	/**
	 * Creates a specimen or, if the <code>SpecimenInfo</code> object refers to an existing
	 * specimen and the saving business rule are met, updates the specimen.
	 * If an update applies the linkage level is managed with absolute respect to the business
	 * required level.
	 * @param specimenInfo is a transfer object containing data used to initialize the specimen
	 * @param patient provides a persistent patient entity that will take ownership of the
	 * specimen, if succesful.
	 * @return a persistent <code>Specimen</code> entity, if create or update is successful
	 * @throws CreateBSException if an acceptable error arises
	 */
	Specimen createOrUpdateSpecimen(SpecimenInfo specimenInfo, Patient patient) throws CreateBSException;
	
	/**
	 * Updates an existing specimen object if the requested changes are possible.
	 * If an update applies the linkage level is managed with absolute respect to the business
	 * required level.
	 * @param specimenInfo Requested data represented as a transfer object. The given specimen info
	 * object must reference an existing specimen object in the RE-Net database. The update can fail
	 * for the following reasons:
	 * <ol> 
	 * <li> the specimen id is not valid, i.e., the specimen id does not point to some existing specimen
	 * in the database. The error code is MISSING_EXISTING_SPECIMEN. </li>
	 * <li> the given specimen cannot be changed due to an existing attribute that depends
	 * on the specimen's current linkage level. The error code is EXISTING_ATTRIBUTE_VALUE_DEPENDS_ON_IT.
	 * </ol>
	 * @return the updated specimen reflecting the requested changes
	 * @throws UpdateBSException if an acceptable error arises
	 * @throws CreateBSException if unable to set the parent of the specimen, i.e., as the
	 * patient is immutable it will come down to an exception being thrown if and only if the
	 * frontend and middle tier disagree on the patient ID.
	 */
	Specimen updateSpecimen(SpecimenInfo specimenInfo) throws UpdateBSException, CreateBSException;

	/**
	 * See {@link EndOfDayMaintenanceProcess#endOfDayProcessing(DataWorkspaceEnum)} 
	 */
	@Override
	void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException;

	/**
	 * Provides a mapper between data that <i>currently</i> decorates a Specimen BO within
	 * the system and the formal data that represents a patient within the API
	 * @param realSpecimen the specimen to map
	 * @return a non-null service type based on a Handle for a Specimen object.
	 * This <code>SpecimenInfo</code> object will contain the same information the given <code>realSpecimen</code>,
	 * has at the time of the call.
	 */
	SpecimenInfo createSpecimenInfo(Specimen realSpecimen);
	
	/**
	 * Extended counterpart of createSpecimenInfo; the result type is SpecimenInfoEx rather than
	 * SpecimenInfo.
	 */
	SpecimenInfoEx createSpecimenInfoEx(Specimen realSpecimen);

	/**
	 * Provides a mapper between data that <i>currently</i> decorates a Specimen BO within
	 * the system and its representation condensed for printing on labels
	 * @param realSpecimen the specimen to map
	 * @return a non-null service type based on a Handle for a Specimen object.
	 * This <code>SpecimenSummary</code> object will contain the same information the given <code>realSpecimen</code>,
	 * has at the time of the call.
	 */
	SpecimenSummary createSpecimenSummary(Specimen realSpecimen);
	
	/**
	 * Provides a mapper between data that <i>currently</i> decorates a list of Specimen BOs within
	 * the system and their representations condensed for printing on labels
	 * @param realSpecimens 
	 * @return an array of summaries that represent the given Specimen objects
	 */
	SpecimenSummary[] createSpecimenSummaries(Collection<Specimen> realSpecimens);

	/**
	 * Provides automatic audit capability when information about a specimen has changed as a
	 * result of a user action.
	 * @param newInfo data intended to be saved
	 * @param specimen the specimen record to be updated
	 * @param oldInfo previous data, in other words before the user modified it
	 * @throws RenSessionAuditBSException if the creation of audit entries failed
	 */
	void auditSpecimenUpdates(Specimen specimen, SpecimenInfo oldInfo, SpecimenInfo newInfo) throws RenSessionAuditBSException;

	/**
	 * Exposes the logic used to square off  the infection code and description when dealing
	 * with the spa_SITES_SELECT stored procedure.
	 * @param infectionSiteCode a user submited code value.
	 * @param infectionSiteDescription a user submitted description
	 * @return an infection site which does not violate any business rules
	 */
	public InfectionSite getInfectionSite(String infectionSiteCode,String infectionSiteDescription);

	
	/**
	 * Deletes a given speciment based on the following business rules:
	 * Deleting a specimen requires the following constraints to be observed:
	 * <ol> <li> The specimen can only be deleted if the specimen's PairState is not CONFIRMED. Otherwise
	 * the specimen must be unlinked before deleting it (2).</li>
	 * <li> Specimen must have zero or one isolates associated with it.</li>
	 * <li> If the specimen has exactly one isolate associated with it then that isolate must
	 * be in the UNLINKED or ACCESSIONED state.</li>
	 * </ol> 
	 * @param specimenId a persistant reference to a specimen
	 * @return the fact that it was deleted
	 * @throws UpdateBSException if the specimen does not exist in the database
	 * @throws RenSessionAuditBSException if the specimen or it's isolate could not be noted in RE-Net audit logs
	 * @throws DeleteBSException if the above business rules have not been observed 
	 */
	String deleteSpecimen(BOHandle specimenId) throws UpdateBSException, DeleteBSException, RenSessionAuditBSException;

	/**
	 * Deletes the given speciment based on the following business rules:
	 * Deleting a specimen requires the following constraints to be observed:
	 * <ol> <li> The specimen can only be deleted if the specimen's PairState is not CONFIRMED. Otherwise
	 * the specimen must be unlinked before deleting it (2).</li>
	 * <li> Specimen must have zero or one isolates associated with it.</li>
	 * <li> If the specimen has exactly one isolate associated with it then that isolate must
	 * be in the UNLINKED or ACCESSIONED state.</li>
	 * </ol> 
	 * @param specimen a persistant reference to a specimen
	 * @throws UpdateBSException if the specimen does not exist in the database
	 * @throws DeleteBSException if the above business rules have not been observed 
	 * @throws RenSessionAuditBSException if an error occurs when auditing the activity
	 */
	void deleteSpecimen(Specimen specimen) throws UpdateBSException, DeleteBSException, RenSessionAuditBSException;

	/**
	 * Declared on the interface so the general configuration service can be injected through a
	 * SpecimenBS reference. PatientBSImpl's own setters, by contrast, exist only on the
	 * implementation.
	 */
	void setGeneralConfigBS(GeneralConfigBS generalConfigBS);

	/**
	 * Declared on the interface for the same reason: the test request service can be injected
	 * without knowing the implementing class.
	 */
	void setTestRequestBS(TestRequestBS testRequestBS);

	/**
     * Note: This method detaches a speciemen from it's parent and deletes the specimen and the parent
     * patient. The patient is deleted only if there are no more specimens left associated with the
     * patient. This method runs the deletion out of the order that you would usually expect in order 
     * to satisfy Hibernate. So, Please use this method carefully when you use it. For example, when you
     * use this method, if we did not initialize collections that do not affect linkages, deletion will
     * fail.
     * 
     * @param specimen
     * @return Unlinked specimen's corresponding patient.
     */
	Patient unlinkPatientAndDelete(Specimen specimen);
}
