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
 * Business service for specimens. Because it is also an end-of-day maintenance process, it is run
 * once per data workspace.
 */
public interface SpecimenBS extends BS,EndOfDayMaintenanceProcess {

	

	/**
	 * Returns the specimen found for the given id, null if none found.
	 * 
	 * @param id
	 * @return
	 */
	public Specimen getSpecimenById(long id);
	
	/**
	 * Return the active specimen for the given LabId.
	 * 
	 * @param labId
	 * @return null if no active specimen found for the labId
	 */
	public Specimen getActiveSpecimenByLabId(String labId);
	
	/**
	 * Persists the specimen as either an update to an existing specimen 
	 * or assigning labId to existing patient, or creation of a new specimen.
	 * 
	 * @param specimenInfo the specimen data values
	 * @param existingPatient the existing patient to which this sample should be linked
	 * @return the created or updated specimen
	 * @throws CreateBSException
	 */
	public Specimen createOrUpdateSpecimen(SpecimenInfo specimenInfo, Patient existingPatient)
		throws CreateBSException;
	
	/**
	 * Updates the existing Specimen with the given values.
	 * 
	 * @param newSpecimen the specimen as submitted by the client 
	 *		(the id has already been assigned from the hibernate entity)
	 * @return the updated Specimen object
	 * @throws UpdateBSException
	 * @throws CreateBSException 
	 */
	public Specimen updateSpecimen(SpecimenInfo newSpecimen)
		throws UpdateBSException, CreateBSException;
	
	/**
	 * Run an end of day workspace process that removes active specimens older than
	 * the configured retention age which have no isolates and no active test requests.
	 * 
	 *
	 * @param workspace the workspace to process (either active or inactive)
	 * @throws UpdateBSException 
	 */
	public abstract void endOfDayProcessing(DataWorkspaceEnum workspace)
		throws UpdateBSException;
	
	/**
	 * Create a SpecimenInfo from the given Specimen.
	 * @param specimen
	 * @return null if specimen is null
	 */
	public SpecimenInfo createSpecimenInfo(final Specimen specimen);
	
	/**
	 * Create a SpecimenInfoEx from the given Specimen.
	 * @param specimen
	 * @return null if the specimen is null
	 */
	public SpecimenInfoEx createSpecimenInfoEx(final Specimen specimen);
		
	/**
	 * Returns the spcecimen summary for the given speciment
	 * 
	 * @param specimen
	 * @return
	 */
	public SpecimenSummary createSpecimenSummary(final Specimen specimen);
	
	/**
	 * Returns the spcecimen summary for the given speciments
	 * including all the linked test requests
	 * 
	 * @param specimen
	 * @return
	 */
	public SpecimenSummary[] createSpecimenSummaries(final Collection<Specimen> specimen);
	
	/**
	 * Log all changes to the specimen to the session audit business service
	 * @param specimen the hibernate specimen, used to pull out associated isolates to audit changes on
	 * @param oldInfo the specimen info values prior to updating the entries via the rich client GUI
	 * @param newInfo the new specimen info values that have been updated but not persisted to the database yet
	 * @throws RenSessionAuditBSException
	 */
	public void auditSpecimenUpdates(Specimen specimen, SpecimenInfo oldInfo,
			SpecimenInfo newInfo) throws RenSessionAuditBSException;

	/**
	 * Returns an infection site for the given host identifier/guid
	 * 
	 * @param hostId
	 * @param guid
	 * @return
	 */
	public InfectionSite getInfectionSite(String hostId, String guid);
	
	/**
	 * Deletes the specimen whose id the handle carries, under the same rules as
	 * deleteSpecimen(Specimen). Deletion is refused while isolates are linked; otherwise the test
	 * requests on its lab id are deleted too. Returns the unlinked patient's patient id, or an
	 * empty string when the specimen had no patient.
	 */
	public String deleteSpecimen(BOHandle holder) throws UpdateBSException, DeleteBSException, RenSessionAuditBSException;
	
	/**
	 * delete the hibernate Specimen entity only if
	 * it has no linked isolates.
	 * 
	 * @param specimen
	 * @throws UpdateBSException 
	 * @throws DeleteBSException 
	 * @throws RenSessionAuditBSException 
	 */
	public void deleteSpecimen(Specimen specimen) throws UpdateBSException, DeleteBSException, RenSessionAuditBSException;
	
	/**
	 * Must be set before end-of-day processing, which reads the retention age in days from it.
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS);
	
	/**
	 * Must be set before summaries, deletion and end-of-day processing, since each of them looks
	 * up test requests by lab id.
	 */
	public void setTestRequestBS(TestRequestBS testRequestBS);

	/**
	 * Remove the specimen from its patient & return the patient.
	 * Will delete the patient from the database if the patient no
	 * longer has associated specimens. If the specimen has no patient,
	 * the specimen itself is deleted.
	 * @param specimen
	 * @return patient
	 */
	public Patient unlinkPatientAndDelete(Specimen specimen);	
}
