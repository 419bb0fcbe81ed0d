package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.value.ReportDetails;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.assay.statemgmt.UpdateStateEventType;
import com.melvetor.ren.bs.bci.BCIDownloadIsolateLinkBS;
import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.AnalysisTypeEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.FailedToRemoveAssayInfo;
import com.melvetor.ren.common.value.exportreports.ReportSearchCriteriaInfo;
import com.melvetor.ren.common.value.exportreports.ReportSearchResultInfo;
import com.melvetor.ren.common.value.isolate.FilterFieldsOptions;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.common.value.isolate.IsolateSummary;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.PagedIsolateGroupSummaries;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResults;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.reporting.converters.ReportWritingException;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Most mutators take user, password and qualifier code and declare InvalidUserBSException and
 * ExcessiveAuthenticationBSException, so callers must handle both.
 */
public interface IsolateBS extends BS{

	/**
	 * Returns a boolean, while autoTransferIsolateToBCI takes the same arguments and returns
	 * nothing.
	 */
	public boolean transferIsolateToBCI(Isolate isolate, boolean overwrite) throws DataManagementCompositeException, UpdateBSException;

	/**
	 * This event-driven overload declares UpdateBSException; the IsolateStateEnum overload
	 * declares no checked exception.
	 */
	public void updateState(Isolate isolate, UpdateStateEventType assayStateEvent) throws UpdateBSException;

    public void setIsolateRollbackState(Isolate isolate, boolean currentIsolateState);

    public void updateState(Isolate isolate, IsolateStateEnum state);

    /**
     * reAnalyzeIsolate is the variant that takes an IsolateContext instead of an Isolate.
     */
    public void analyzeIsolate(AnalysisTypeEnum analysisType, Isolate isolate) throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException;

	public List<ReportSearchResultInfo> findReports(ReportSearchCriteriaInfo criteria);

	/**
	 * Takes the same criteria type as findReports and returns an int.
	 */
	public int findReportCount(ReportSearchCriteriaInfo criteria);

    public RendererParams createLabReport(Isolate targetIsolate) throws CreateBSException;

    public RendererParams createAESDetailsReport(Isolate targetIsolate) throws CreateBSException;

    public RendererParams createLabReportVersion(Isolate targetIsolate) throws CreateBSException;

    public RendererParams createChartReport(Isolate targetIsolate) throws CreateBSException;

	public void setOrganism(Isolate targetIsolate,TaxonResult taxonResult,String user,String aPassword,String aQualifierCode,boolean aConfirmed) 
		throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException,InvalidUserBSException,ExcessiveAuthenticationBSException;

	/**
	 * Same as the overload above, plus an explicit OrganismSourceEnum.
	 */
	public void setOrganism(Isolate targetIsolate, TaxonResult taxonResult, OrganismSourceEnum organismSource, String user,
			String aPassword, String aQualifierCode, boolean aConfirmed) throws ReadBSException, UpdateBSException, CreateBSException, 
			DataManagementCompositeException,InvalidUserBSException,ExcessiveAuthenticationBSException;

	/**
	 * Sets the organism without copying the given TaxonResult.
	 * 
	 * @param targetIsolate
	 * @param taxonResult
	 * @param userId
	 * @param password
	 * @param qualifierCode
	 * @param confirmed
	 * @throws ReadBSException
	 * @throws UpdateBSException
	 * @throws CreateBSException
	 * @throws DataManagementCompositeException
	 * @throws InvalidUserBSException
	 * @throws ExcessiveAuthenticationBSException
	 */
	public void setOrganismDontCopyTaxon(Isolate targetIsolate, TaxonResult taxonResult,String userId,String password,String qualifierCode,boolean confirmed)
	throws ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException;

	public Isolate updateIsolateOrganismStatus(Isolate targetIsolate);

	/**
	 * Unlike setIsolateNumber, this also declares ReadBSException and
	 * DataManagementCompositeException.
	 */
	public void changeSpecimen(Isolate targetIsolate,String specimenNumber,String user,String password,String qualCode,boolean isConfirmed) throws CreateBSException, UpdateBSException, ReadBSException, InvalidUserBSException, DataManagementCompositeException,ExcessiveAuthenticationBSException;

	public void setIsolateNumber(Isolate targetIsolate,String newIsolateNumber,String user,String password,String qualCode,boolean isConfirmed) throws CreateBSException, UpdateBSException, InvalidUserBSException,ExcessiveAuthenticationBSException;

	public void setOrganismQuantity(Isolate targetIsolate, OrgModifier organismQuantity,String user,String password,String qualCode) throws CreateBSException, UpdateBSException,InvalidUserBSException, ExcessiveAuthenticationBSException;

	public void setBench(Isolate targetIsolate, Bench bench,String user,String password,String qualCode) throws CreateBSException, UpdateBSException,InvalidUserBSException, ExcessiveAuthenticationBSException;

	public void setOfflineTestResults(Isolate isolate,CardTypeEnum cardTypeEnum,OfflineResultInfo[] results,String user,String password,String qualCode) 
	throws ReadBSException, CreateBSException, UpdateBSException, DataManagementCompositeException, InvalidUserBSException, ExcessiveAuthenticationBSException;
    
    /**
     * Note that this method inserts into the audit table the SourceName and SourceLabID of the 
     * Isolate, even when the with override is not passed, and overrides previously inserted info.
     * @param targetIsolate
     * @throws ReadBSException
     * @throws CreateBSException
     * @throws UpdateBSException
     * @throws DeleteBSException 
     * @throws DataManagementCompositeException 
     */
    public void deleteIsolate(Isolate targetIsolate) throws ReadBSException, CreateBSException, UpdateBSException, DeleteBSException, DataManagementCompositeException;

	/**
	 * Deletes an Isolate "softly". The Isolate will not appear in Active Work, VI/VP findings, ii/DT findings
	 * or Inbox IF they are applicable
	 * @param targetIsolate a valid Isolate (or null)
	 * @return a list of assays that failed to be deleted softly
	 */
	public List<FailedToRemoveAssayInfo> deleteIsolateSoftly(Isolate targetIsolate);

    
    /**
     * Delete the isolate from the midend database 
     * @param targetIsolate
     * @throws ReadBSException
     * @throws CreateBSException
     * @throws UpdateBSException
     * @throws DeleteBSException
     * @throws DataManagementCompositeException
     */
    public void ejectIsolate(Isolate targetIsolate) throws ReadBSException, CreateBSException, UpdateBSException, DeleteBSException, DataManagementCompositeException;

    /**
     * The report is selected by archivedLabReportDate.
     */
    public RendererParams getPreviousLabReportData(Isolate targetIsolate,Date archivedLabReportDate) throws ReadBSException, CreateBSException;

    public ReportDetails getLatestLabReport(Isolate targetIsolate) throws ReadBSException, CreateBSException;

    public ReportDetails getAesDetailReport(Isolate targetIsolate) throws ReadBSException, CreateBSException, ReportWritingException;

    /**
     * The boolean labId is a separate parameter from the String isoLabId.
     */
    public Isolate createIsolate(Assay isoAssay, Specimen isoSpecimen, String isoAccessionNumber, String isoLabId, CassetteTypeEnum assayCategory, Date inoculationTime, boolean labId);
		
	public Date getEarliestIsolateDate();

    /**
     * Interface methods are implicitly public, so members without the modifier in this interface
     * are public all the same.
     */
    void reviewIsolate(Isolate isolate, String userName, String password) throws AuthenticationBSException, ReadBSException, UpdateBSException, CreateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException;

	void approveIsolate(Isolate targetIsolate,String user,String password) 
		throws AuthenticationBSException, ReadBSException, 
			   UpdateBSException, CreateBSException, PropertyNotFoundException, UserManagementException,DataManagementCompositeException, InvalidUserBSException,ExcessiveAuthenticationBSException, UserManagementException;
	
	/**
	 * Returns the "active" (IsolateStateEnum.IS_NOT_DELETED), "committed" (Isolate.isCommittedFlag == true),
	 * non-QC isolates (Assay.assayCat != AssayCategoryEnum.SC_QC) as IsolateSummary value objects.
	 */
	public List<IsolateSummary> getActiveCommittedNonQCIsolates() throws ReadBSException;
	
	/**
	 * Counterpart of getActiveCommittedNonQCIsolates that returns
	 * RenScrollableIsolateSearchResults instead of a List.
	 */
	public RenScrollableIsolateSearchResults getActiveCommittedNonQCIsolatesScrollable() throws ReadBSException;
	
	public List<IsolateSummary> getIsolateSummariesForHandle(BOHandle aHandle) throws ReadBSException;

	
	
	/**
     * Get the Isolates for end of day processing.
     * @param dateTo
     * @param maxIsolates
     * @return Collection<Long>, which is the list of isolates ID
     */
    Collection<Long> getActiveIsolatesForEndOfDayProcessing(Date dateTo, int maxIsolates);

    /**
     * @return the List of virtual isolates
     */
    List<Isolate> getVirtualIsolatesForEndOfDayProcessing();

	/**
	 * Despite the LabID wording, the argument is named accessionNumber in this and the following
	 * finders. They differ by committed, QC, deleted and specimen filters.
	 */
	Collection<Isolate> getActiveCommittedNonQCIsolatesByLabIDWithNoSpecimen(String accessionNumber);

	Collection<Isolate> getActiveCommittedNonQCIsolatesByLabID(String accessionNumber);

	/**
	 * This and the next two finders return a List; the two above return a Collection.
	 */
	List<Isolate> getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(String accessionNumber,String isolateNumber);

	List<Isolate> getActiveNonQCIsolatesByLabIDAndIsolateNumber(String accessionNumber,String isolateNumber);

	List<Isolate> getActiveCommittedNonDeletedQCIsolatesByLabIDAndIsolateNumber(String accessionNumber,String isolateNumber);

	/**
	 * Render a labreport version
	 * @param labReport
	 * @param version
	 * @return Renderer params 
	 */
	public RendererParams renderLabReport(LabReport labReport, ReportVersionInfo version);

	/**
	 * Return a List of LabReport that holds ReportVersionInfo about Report generated at Review or Approval time
	 * @param isolate
	 * @return List<LabReport>  LabReport that holds ReportVersionInfo
	 * @exception ReadBSException 
	 */
	public List<LabReport> getReviewApproveReportInfo(Isolate isolate)throws ReadBSException;

	/**
	 *  <p>Creates new version of lab report and performs archiving</p>
	 * @param targetIsolate
	 * @return the Isolate with new lab report version
	 * @throws CreateBSException 
	 */
	public Isolate createNewLabReportVersion(Isolate targetIsolate) throws CreateBSException; 

	/**
	 * @param analysisType
	 * @param context
	 * @throws UpdateBSException
	 * @throws ReadBSException
	 * @throws CreateBSException
	 * @throws DataManagementCompositeException
	 */
	public void reAnalyzeIsolate(AnalysisTypeEnum analysisType, IsolateContext context) throws UpdateBSException,
			ReadBSException, CreateBSException, DataManagementCompositeException;


	boolean isQualifiedForMissingOrganismOrOfflineTest(Isolate isolate);

	boolean checkForNonPatientSystemQualifiers(Isolate isolate);

	/**
	 * Remove special results values from the given Isolate
	 * @param targetIsolate
	 */
	public void removeSpecialResult(Isolate targetIsolate);

	public void autoTransferIsolateToBCI(Isolate targetIsolate, boolean overwrite) throws DataManagementCompositeException, UpdateBSException;

	/**
	 * BCI update wrapper for setOrganism which catches Compensable exceptions
	 * 
	 * @param targetIsolate
	 * @throws InvalidUserBSException
	 * @throws ReadBSException
	 * @throws UpdateBSException
	 * @throws CreateBSException 
	 * @throws DataManagementCompositeException 
	 * @throws ExcessiveAuthenticationBSException 
	 */
	public void setOrganismNull(Isolate targetIsolate) throws InvalidUserBSException,
			ReadBSException, UpdateBSException, CreateBSException, DataManagementCompositeException, ExcessiveAuthenticationBSException;
	/**
	 * @param targetIsolate Isolate to Fire the AESRules For
	 * @param assayRev Current Assay Revision
	 * @param commitResponse boolean to decided whether to commit the Response
	 * @return whether the Isolate Family Reflex or LA-Reflex fired
	 */
	public boolean fireBioARTRules(Isolate targetIsolate, int assayRev,
			boolean commitResponse);

	/**
	 * @param targetIsolate the Isolate on which to execute the final actions
	 */
	public void executePostFinalActions(Isolate targetIsolate) throws UpdateBSException, ReadBSException, CreateBSException, DataManagementCompositeException;

	/**
	 * Essentially do the same thing as executePostFinalActions but don't commit the isolate.  Some final actions such as automatically
	 * generating a new lab report version are not done as part of this.
	 * <p/>
	 * This is used when doing an interpretation to apply rules reflexes again in order to merge manually generated results/guidance.
	 * 
	 * @param targetIsolate the Isolate on which to execute the final actions
	 */
	public void executePostFinalActionsSpecialCase(Isolate targetIsolate) throws DataManagementCompositeException, ReadBSException, UpdateBSException, CreateBSException;
	
	/**
	 * Returns the Isolate domain object with the given ID
	 */
	public Isolate getIsolate(long id);

    /**
     * Batch form of getIsolate(long).
     */
    public List<Isolate> getIsolatesByIds(List<Long> isolateIds);
    
    /**
     * Final method to use when trying to get an isolate by its Id 
     * for the purposes of displaying its information to the user. 
     * Be aware that the only attributes of this Isolate value object
     * are fields that get used by the UI and nothing else.
     */
    public Isolate getByIdForIsolateInfo(Long isolateId);
	
	/**
	 * Exports the given Isolates to the given text file
	 */
	public void exportIsolatesById(List<Long> isolateIds, File outputFile) throws IOException;
	
	/**
	 * Returns the number of Isolates in the database
	 * This is for debugging/performance testing. 
	 */
	public int getIsolateCount();
	
	/**
	 * Imports the contents of the given file into the domain model
	 */
	public void importIsolates(File isolateFile) throws IOException;

	public void deleteSingleIsolate(Isolate targetIsolate) throws DeleteBSException;

    /**
     * Takes a user name and declares the broad BSException, whereas deleteSingleIsolate declares
     * only DeleteBSException.
     */
    public void deleteForUser(Isolate targetIsolate,String userName) throws BSException;

	public int createUnassignedIsolatesForUnmappedAssays(Cassette newCassette);
	
	/**
	 * Differs from getIsolate(long) only by the extra int. A call with a single long always
	 * resolves to the other overload.
	 */
	public Isolate getIsolate(long handle,int param);

	/**
	 * Removes all the assays, organisms, and AST results from the isolate.
	 * 
	 * @param isolate
	 */
	public void removeAllExistingASTandAESAnalysisResults(Isolate isolate) throws UpdateBSException ;

	/**
	 * Declares no checked exception, unlike removeAllExistingASTandAESAnalysisResults.
	 */
	public void clearAllAesResults(Isolate isolate);

	/**
	 * Return the count of active Isolates linked to the given SRFOrganism
	 * @param siteId
	 */
	int getCountActiveIsolatesLinkedToSRFOrganism(String siteId);

	/**
	 * An Isolate's state or deleted flag may not have been set properly.
	 * Delete it.
	 * 
	 * @param obsoleteIso
	 */
	public void deleteObsoleteTemporaryIsolate(IsolateIdWrapper obsoleteIso) throws DeleteBSException;

	/**
	 * <p>Update state of deleted associated isolates and intepretations after delete of this isolate</p>
	 * <p>Assumed similar functionality of deleted associated isolate in Specimen#deleteSpecimen and updateIsolateRemovalDateForSpecimen in SpecimenDA</p>
	 * <p>However this void has no delete operations and just updates state for isolates and interpretations of the given <i>specimen</i></p>
	 * @param specimen
	 */
	void updateAssociatedIsolatesState(Specimen specimen) throws DataManagementCompositeException, UpdateBSException;

	/**
	 * Attach isolates to specimen
	 * 
	 * @param targetSpecimen
	 */
	void attachExistingIsolates(Specimen targetSpecimen);

	/**
	 * @return the bciDownloadIsolateLinkBS
	 */
	public BCIDownloadIsolateLinkBS getBciDownloadIsolateLinkBS();


	public void clearBciDownloadInformation(Isolate isolate);

	/**
	 * End of day processing deletes the isolates returned here when
	 * REN.config.deleteUncommittedIsolates is true. The cutoff comes from
	 * REN.config.uncommittedIsolateAgeDays, which defaults to 60.
	 */
	List<Isolate> getUncommittedIsolatesCreatedBefore(Date aDate);

	/**
	 * mcFarland is a boxed Float, so null can be passed.
	 */
	public void updateMcFarland(Isolate isolate,Float mcFarland,String userId,String password,String qualifierCode) 
	throws CreateBSException,UpdateBSException,InvalidUserBSException,ExcessiveAuthenticationBSException;

	/**
	 * Declares ReadBSException and DataManagementCompositeException beyond what updateMcFarland
	 * declares.
	 */
	public void updateBreakpointCategory(Isolate isolate,String breakpointCategory,String userId,String password,String qualifierCode) 
	throws CreateBSException,UpdateBSException,InvalidUserBSException,ExcessiveAuthenticationBSException, ReadBSException, DataManagementCompositeException;

	/**
	 * Find Isolates that have a lab report assigned which use any of the provided card definitions.
	 */
	public List<Isolate> findIsolatesWithCardDefinitions(List<RenASTCardDefinition> cardDefinitionsToRemove);
	
	/**
	 * Finds all the possible values for filter/sort fields.
	 * @param allInstruments if all instruments or only non-deleted instruments are required
	 */
	public FilterFieldsOptions getFilterFieldsOptions(boolean allInstruments);
	
	/**
	 * Finds a filtered, sorted page of {@link IsolateGroupSummary}.
	 */
	public PagedIsolateGroupSummaries getFilteredIsolateGroupSummaries(Map<String, List<String>> filterMap, int pageIndex, int pageSize,
			List<String> sortByFieldName, boolean sortByAscendingOrder,
			List<Long> isolateIds, boolean includeDeletedInstruments, boolean isForExport) throws ValidationException;

	
	/**
	 * Delete an Isolate to end of day processing
	 * @param targetIsolate
	 * @throws BSException
	 */
	public void deleteForEndOfDay(Isolate targetIsolate) throws BSException;
	
	 /**
	  * These lab report time and data methods take a BOHandle or an Isolate and declare
	  * RenDSInternalException instead of the BS exceptions.
	  */
	 public RendererParams getLabReportDataFromInactive(BOHandle aBOHandle)throws RenDSInternalException; 
	    
	    /**
	     * Overload of the Isolate-based setLastLabReportPrintTime that takes a BOHandle.
	     */
	    public  void setLastLabReportPrintTime(BOHandle isoHandle,Date archivedLabReportDate)throws RenDSInternalException;

	    
	public void setLastLabReportPrintTime(Isolate isolate, Date date)
			throws RenDSInternalException;

	public IsolateEventEnum getIsolateEvent(Isolate isolate);

	public boolean validateIsolateUpload(Isolate isolate);

	List<String> getIsolatesWithAOLcode(String aolCode);
}
