package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.QCReportType;
import com.melvetor.ren.common.enums.ReportEnum;
import com.melvetor.ren.common.exceptions.AttemptLimitExceededDSException;
import com.melvetor.ren.common.exceptions.InconsistentDataDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.aes.AESIsolateInfo;
import com.melvetor.ren.common.value.aes.AESReportInfo;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SpecimenInfo;
import com.melvetor.ren.common.value.exportreports.ReportSearchCriteriaInfo;
import com.melvetor.ren.common.value.exportreports.ReportSearchResultInfo;
import com.melvetor.ren.common.value.isolate.BatchErrorSummary;
import com.melvetor.ren.common.value.isolate.FilterFieldsOptions;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.IsolateRefreshResult;
import com.melvetor.ren.common.value.isolate.IsolateSummary;
import com.melvetor.ren.common.value.isolate.IsolateWithAesInfo;
import com.melvetor.ren.common.value.isolate.MoreIsolateChangeClientInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.PagedIsolateGroupSummaries;
import com.melvetor.ren.common.value.isolate.QCIsolateInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.value.qc.ShipmentData;
import com.melvetor.ren.domain.configuration.McFarlandUpdate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.Id;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.reporting.extractor.QCCumulativeExtractor;
import com.melvetor.ren.reporting.renderer.QCCumulativeReportRenderer;
import com.melvetor.reporting.Pdf;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Provides operations for Isolate data such as versioning.
 *
 *
 */
public interface IsolateDS extends BS {

    /**
     * Get AES information about the isolate
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return the AES isolate info
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public AESIsolateInfo getAESIsolateInfo(BOHandle isolateHandle) throws ReadDSException, RenDSInternalException;

    /**
     * Get AES report information about the isolate
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return AES Report info
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public AESReportInfo getAESReportInfo(BOHandle isolateHandle) throws ReadDSException, RenDSInternalException;

    /**
     * Returns whether there is currently a report export operation running
     *
     * @return true if there is a report export operation running,
     *         false otherwise
     */
    public boolean isReportExportRunning();

    /**
     * Get count of report information based on the search criteria passed
     *
     * @param criteria
     *        to filter the search
     * @return count of reports based on the search criteria
     */
    public int findReportCount(ReportSearchCriteriaInfo criteria);

    /**
     * Get report information based on the search criteria passed
     *
     * @param criteria
     *        to filter the search
     * @return list of report details based on the search criteria
     */
    public List<ReportSearchResultInfo> findReports(ReportSearchCriteriaInfo criteria);

    /**
     * Generate the reports based on the isolate ids passed and store it in the
     * as specified in the exportPath
     *
     * @param isolateIds
     *        used to pull the isolate for generating the reports
     * @param reportTypes
     *        specifies the report types to be generated
     * @param exportPath
     *        specifies the path where the reports should be saved
     * @throws SystemException
     *         general exception
     */
    public void exportReports(List<Long> isolateIds, List<ReportEnum> reportTypes, String exportPath) throws SystemException;

    /**
     * Creates an AES Details report.
     *
     * @param isolateHandle
     *            <code>IsolateChildIDHandle</code> key for an
     *            <code>Isolate</code> instance
     * @return the AES Details report
     * @throws CreateDSException
     *             if the Pdf cannot be creates
     * @throws RenDSInternalException
     *             if the handle is invalid or a hibernate error occurs
     * @throws IsolateOptimisticLockException
     *             if the version passed in Handle and version in the database
     *             mismatch.
     */
    ReportCreationResult createAESDetailsReport(IsolateChildIDHandle isolateHandle, final boolean detailed)
	    throws CreateDSException, RenDSInternalException, IsolateOptimisticLockException;

    /**
     * Convenience method for sending data from a user to the LIS. Generally we
     * would prefer to use the user's logged in session to make calls but in
     * this case we want the message associated with the user so it will be
     * created under the user's name.
     *
     * @param isolateHandle
     *        the isolate to send
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public void sendDataToLIS(BOHandle isolateHandle) throws UpdateDSException, RenDSInternalException;

    /**
     * Get an Isolate Summary, containing all the information required for the
     * isolate list.
     *
     * This is to support the isolate list. This is designed as one summary so
     * that we can avoid calling multiple times to get the other data.
     *
     * @return summary of each isolate, possibly with details.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public IsolateSummary[] getIsolateSummary() throws ReadDSException,
	    RenDSInternalException;

    /**
     * Get an Isolate Summary refresh, containing all the information required
     * for the isolate list to update a client for only the identified isolates
     * if the isolates have changed since the given versions in the summaries
     * ( i.e. the provided isolateHandles.getHandle() is older than the current
     * version of that isolate summary)
     *
     * @param isolateHandles for which summaries are required.
     * @return summary of each isolate, possibly with details.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws IsolateOptimisticLockException
     *         if the given version number of an isolate summary is older than the
     *         current version of the isolate.
     */
    public IsolateRefreshResult getIsolateSummarySubset(BOHandle[] isolateHandles) throws RenDSInternalException,
							IsolateOptimisticLockException, ReadDSException;

    /**
     * Get filter field options data with distinct list and counts for each filter field value.
     *
     * @return filter field options data.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public FilterFieldsOptions getFilterFieldsOptions(boolean includeAnalysisBench) throws ReadDSException,
	    RenDSInternalException;

    /**
     * Get a list of isolate group summaries containing filter data with pagination and filtering usage.
     *
     * @param filters Map of filter names and values.
     * @param page Zero-based index for page to retrieve.
     * @param pageSize Number of records to return.
     * @param sortFields List of field names to sort by.
     * @param ascending Boolean representing if sorting should be in ascending order.
     * @param  selectedGroupIds  List of group Ids that should be included. or added back to any filters.
     * @return IsolateGroupSummaryPage mapped to either a single or multiple isolate summary
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public PagedIsolateGroupSummaries getFilteredIsolateGroupSummaries(Map<String, List<String>> filters, int page, int pageSize, List<String> sortFields, boolean ascending, List<Long> selectedGroupIds, boolean includeExpanded, boolean includeFiltered)
	    throws ReadDSException, RenDSInternalException,ValidationException;

    /**
     * Get an Isolate Summary for single isolate.
     *
     * This is to support the isolate list. This is designed as one summary so
     * that we can avoid calling multiple times to get the other data. This will
     * include details and will only work on giant list of isolates.
     *
     * @param isolateHandle
     *        the isolate to get the summary of
     * @return summary of this isolate, possibly without details.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public IsolateSummary[] getSingleIsolateSummary(BOHandle isolateHandle)
	    throws RenDSInternalException;

    /**
     * Check to see if an isolate is a qc isolate.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return <code>true</code> if this is a QCIsolate
     */
    public boolean isQCIsolate(BOHandle isolateHandle);

    /**
     * Translates an isolate handle to an isolate info instance.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return an isolate info instance that represents the isolate with the
     *         given handle.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public IsolateInfo getIsolateInfo(IsolateChildIDHandle isolateHandle) throws ReadDSException,
	    RenDSInternalException, IsolateOptimisticLockException;

    /**
     * Translates an isolate handle to an isolate info instance.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return an isolate info instance that represents the isolate with the
     *         given handle.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public IsolateInfo getIsolateInfoWithoutVersionCheck(BOHandle isolateHandle) throws ReadDSException,
            RenDSInternalException;

    /**
     * Translates an isolate handle to an isoalte with AES info instance.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return an IsolateWithAesInfo instance that represents the isolate with
     *         the given handle.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws IsolateOptimisticLockException
     */
    public IsolateWithAesInfo getIsolateWithAesInfo(IsolateChildIDHandle isolateHandle)
	    throws ReadDSException, RenDSInternalException,
	    IsolateOptimisticLockException;

    /**
     * Translates an isolate handle to an isoalte with AES info instance. This
     * method is used in order to get AESIsolate details even if showAESDetails
     * in RenConfig is false.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return an IsolateWithAesInfo instance that represents the isolate with
     *         the given handle.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws IsolateOptimisticLockException
     */
    public IsolateWithAesInfo getIsolateWithAesInfoNoVersionCheck(IsolateChildIDHandle isolateHandle)
	    throws ReadDSException, RenDSInternalException,
	    IsolateOptimisticLockException;

    /**
     * Moves test data from a source isolate to a target isolate. This covers
     * the following cases:
     * <ul>
     * <li>A single test on an isolate can be moved to another isolate
     * <li>A single test on an isolate can be moved to itself (in other words
     * can be separated into a new isolate)</li>
     * <li>Multiple tests on a source isolate can be moved to another isolate</li>
     * <li>Multiple tests on a source isolate can be moved to itself (in other
     * words can be separated into a new isolate)</li>
     * </ul>
     * Only one organism can can be set. If multiple organisms are set only the last one is set.
     *
     * @param sourceIsolateHandle
     * @param targetIsolateHandle
     * @param sourceTestHandle
     * @param targetTestHandle
     * @param mcFarlandUpdate
     * @param organismId
     * @param organismSource
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void moveTest(BOHandle sourceIsolateHandle, BOHandle targetIsolateHandle, BOHandle sourceTestHandle,
            BOHandle targetTestHandle, final McFarlandUpdate mcFarlandUpdate, Id organismId,
            OrganismSourceEnum organismSource, OfflineResultInfo[] offlineResults)
            throws UpdateDSException, InconsistentDataDSException, RenDSInternalException;

    /**
     * Splits the contents of a test from an existing isolate and places them in a new isolate.
     * This method creates a splitted child and then link it to it's parent, as well as an isolate hierarchy.
     *
     * In same splitting occurs, user has a choice to keep the original isolate or delete it if it is empty.
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> that needs to be splitted
     * @param isolateNumber
     *        isolate number for a new splitted Isolate
     * @param renAccessionNumber
     *        RenAccessionNumber for a new splitted Isolate
     * @param specimenHandle
     *        the new specimen for a new Isolate
     * @param cardHandle
     *        the handle to the card for the new isolate
     * @param mcFarland
     *        the adjusted McFarland value
     * @param organismId
     *      organism selected
     * @param organismSource
     *      organism source originator
     * @param offlineResults
     *          Manually edited cassette results
     * @param keepOriginal
     *        decides if the original isolate should be kept even if it is not empty after the split occurs
     * @param comment
     *      comment to be logged
     * @param username
     *      user splitting isolate, needed for auditing
     * @param reason
     *      reason for splitting, needed for auditing
     * @return the isolate handle of the newly created isolate.
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public IsolateChildIDHandle splitToUserDefinedIsolate(IsolateChildIDHandle isolateHandle, String isolateNumber,
            String renAccessionNumber, BOHandle specimenHandle, BOHandle cardHandle, Float mcFarland, Id organismId,
            OrganismSourceEnum organismSource, OfflineResultInfo[] offlineResults, boolean keepOriginal, String comment,
            String username, String reason)
            throws RenDSInternalException, UpdateDSException;

    /**
     * Removes isolates that are not compatible as targets for the move test
     * operation (an isolate cannot be its own target)
     *
     * @param isolates
     *        the list of isolates
     * @param sourceIsolateId
     *        the source isolate id
     */
    public void filterIncompatibleMoveTestTargetsFromIsolateList(List<IsolateInfo> isolates, Long sourceIsolateId);

    /**
     * Mark an isolate as "reviewed".
     *
     * @param isolateHandle
     *            Indicates the isolate that needs to be updated.
     * @param reviewedBy
     *            Indicates the username of the person who reviewd.
     * @param comment
     * @return the batch error summary
     * @throws UpdateDSException
     *             special exception if this functions has no effect.
     * @throws RenDSInternalException
     *             if the handle is invalid or a hibernate error occurs.
     */
    public BatchErrorSummary setReviewed(IsolateChildIDHandle isolateHandle, String reviewedBy, String comment)
	    throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException;

    /**
     * Mark an isolate as "approved".
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @param approvedBy
     *        Indicates the username of the person who approved
     * @param comment
     *      the comment to be logged
     * @return the batch error summary
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public BatchErrorSummary setApproved(IsolateChildIDHandle isolateHandle, String approvedBy, String comment)
	    throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException;

    /**
     * Gives access to the ability to replace or set the organism.
     *
     * @param isolateHandle
     *        Indicates the <code>Isolate</code> that needs to be updated.
     * @param organismId
     *        Indicates the <code>Organism</code> that will be set.
     * @param organismSource
     *        Indicates the source of the organism (i.e. Analyzer vs User)
     * @param user
     *        logged in for auditing
     * @param comment
     *        to be added to audit log
     * @param reason
     *        for auditing
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public void setOrganism(IsolateChildIDHandle isolateHandle, Id organismId,
            OrganismSourceEnum organismSource, String user, String comment, String reason)
	    throws UpdateDSException, RenDSInternalException;

    /**
     * Updates the shipping data for an isolate.
     *
     * @param isolateHandle
     *        specifies the isolate
     * @param shipmentData
     *        may be null to remove shipping data
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public void setShipment(BOHandle isolateHandle, ShipmentData shipmentData)
	    throws UpdateDSException, RenDSInternalException;

    /**
     * Replace or set the laboratory ID number.
     * If the supplied labId is being used by another active isolate, enforceUniqueness
     * determines whether the labId numbers should be separated by "/" or an exception
     * is thrown (labId will still be set).
     * If the force flag is true, the lab ID number is set even if an existing active test was
     * previously submitted with the same ID number. If the isolate is QC, an exception is thrown
     * and lab ID number is not set.
     * If the force flag is false, an exception is thrown if a duplicate lab ID number
     * is found and lab ID number is not set in this case as well.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @param labIdNum
     *        lab Id number, can be {@code null} to clear ID
     * @param enforceUniqueness
     *        flag indicating whether labIdnums should be unique or not.
     * @param user
     *        logged in for auditing
     * @param comment
     *        to be added to audit log
     * @param reason
     *        for auditing
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws AttemptLimitExceededDSException
     *         time window for future change exceeded (data freeze).
     * @param force
     *        to force overriding duplicated labIdnum
     */
    public void setLabIDNum(BOHandle isolateHandle, String labIdNum, boolean enforceUniqueness,
            String user, String comment, String reason, boolean force) throws UpdateDSException,
	    RenDSInternalException, AttemptLimitExceededDSException;

    /**
     * Replace or set the isolate number and check for duplicates. Only one isolateNum needs to be unique per run.
     * The isolate number must be changed to match the RenAccessionNumber.
     * If the supplied isolateNum is being used by another active isolate an exception is thrown
     * and isolate number is not set in this case.
     * If the force flag is true, the isolate number is set even if an existing active test was
     * previously submitted with the same ID number. If the isolate is qc an exception is thrown
     * and isolate number is not set.
     * If the force flag is false, an exception is thrown if a duplicate isolate number is found.
     * In this case the isolate number is not set.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @param isolateNum
     *        isolate number, can be {@code null} to clear ID
     * @param user
     *        logged in for auditing
     * @param comment
     *        to be added to audit log
     * @param reason
     *        for auditing
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws AttemptLimitExceededDSException
     *         time window for future change exceeded (data freeze).
     * @param force
     *        to force overriding duplicated labIdnum
     */
    public void setIsolateNum(BOHandle isolateHandle, String isolateNum, String user, String comment, String reason, boolean force)
	    throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException;

    /**
     * Indicates the organism grouping and organism quantity for an isolate.
     *
     * @param isolateHandle
     *        Indicates the <code>Isolate</code> that needs to be updated.
     * @param orgModifierInfo
     *        Indicates the modifier to set
     * @param user
     *        logged in for auditing
     * @param comment
     *        to be added to audit log
     * @param reason
     *        for auditing
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws AttemptLimitExceededDSException
     *         time window for future change exceeded (data freeze).
     */
    public void setOrganismQuantity(BOHandle isolateHandle, OrgModifierInfo orgModifierInfo,
            String user, String comment, String reason) throws UpdateDSException,
	    RenDSInternalException, AttemptLimitExceededDSException;

    /**
     * Set the bench on the isolate.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @param benchHandle
     *        <code>IDHandle</code> for bench instance
     * @param comment
     *        the comment to be logged
     * @param user
     *        for auditing
     * @param reason
     *        for auditing
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws AttemptLimitExceededDSException
     *         time window for future change exceeded (data freeze).
     */
    public void setBench(BOHandle isolateHandle, IDHandle benchHandle, String reason, String user, String comment)
	    throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException;

    /**
     * Set the offline results entered by the user.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @param cardType
     *        The card type to upadte.  If the isolate had four test runs, we
     *        must know which of the four to modify.
     * @param offlineResults
     *        A <code>OfflineResultInfo</code> array which contains the set of
     *        results for each well.
     * @param user
     *        logged in for auditing
     * @param comment
     *        to be added to audit log lab ID number.
     * @param reason
     *        for auditing
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws AttemptLimitExceededDSException
     *         time window for future change exceeded (data freeze).
     */
    public void setOfflineResults(
	    BOHandle isolateHandle, CardTypeEnum cardType, OfflineResultInfo[] offlineResults, String reason, String user, String comment
	    ) throws UpdateDSException, RenDSInternalException, AttemptLimitExceededDSException;

    /**
     * Re-analyzes the supplied isolate.
     *
     * @param isolateHandle
     *        <code>IsolateChildIDHandle</code> key for an <code>Isolate</code>
     *        instance
     * @param keepResults
     *        whether or not the most recently computed results should be kept
     *        after the re-analyze operation is performed.
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public void reanalyzeIsolate(IsolateChildIDHandle isolateHandle,
            final boolean keepResults) throws UpdateDSException, RenDSInternalException;

    /**
     * Ejects an isolate from the instrument.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @throws UpdateDSException
     *         special exception if this functions has no effect.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public void ejectIsolate(BOHandle isolateHandle)
	    throws UpdateDSException, RenDSInternalException;

    /**
     * Deletes all entities associated with the supplied isolate. This includes
     * everything that is used when considering the isolate - Demographic info,
     * results, revert info and so on. In addition the state Enum is updated to
     * deleted.
     *
     * @param isolateHandle
     *        identifies the isolate to delete
     * @throws DeleteDSException
     *         a delete subsystem exception
     * @throws RenDSInternalException
     *             if the handle is invalid or a hibernate error occurs
     * @throws IsolateOptimisticLockException
     *             if the version passed in Handle and version in the database
     *             mismatch.
     */
    void deleteIsolate(final BOHandle isolateHandle) throws DeleteDSException, RenDSInternalException, IsolateOptimisticLockException;

    /**
     * Creates a chart report (PDF doc) for the supplied isolate.
     *
     * @param isolateHandle
     *        <code>IsolateChildIDHandle</code> key for an <code>Isolate</code>
     *        instance
     * @return the chart report as a <code>RendererParams</code> instance
     * @throws CreateDSException
     *         if the Pdf cannot be created
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws IsolateOptimisticLockException
     *         if the version passed in Handle and version in the database
     *         mismatch.
     */
    public RendererParams createChartReport(final IsolateChildIDHandle isolateHandle)
	    throws CreateDSException, RenDSInternalException,
	    IsolateOptimisticLockException;

    /**
     * Creates a chart report (PDF doc) for the supplied isolate.
     *
     * @param isolateHandle
     *        <code>IsolateChildIDHandle</code> key for an <code>Isolate</code>
     *        instance
     * @return the chart report as a <code>RendererParams</code> instance
     * @throws CreateDSException
     *         if the Pdf cannot be created
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     * @throws IsolateOptimisticLockException
     *         if the version passed in Handle and version in the database
     *         mismatch.
     */
    public RendererParams createChartReport(final IsolateChildIDHandle isolateHandle, final boolean printAesResults)
            throws CreateDSException, RenDSInternalException,
            IsolateOptimisticLockException;

    /**
     * Create a biopattern for the specified isolate.
     *
     * @param isolateHandle
     *        the isolate to add a biopattern
     * @throws CreateDSException
     * @throws RenDSInternalException
     */
    public void createBiopattern(final BOHandle isolateHandle)
	    throws CreateDSException, RenDSInternalException;

    /**
     * Retrieves a list of all currently active QCIsolate objects in the system.
     *
     * @return an array of QCIsolateInfo instances, one for each currently
     *         active QCIsolate.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public QCIsolateInfo[] getActiveQCIsolates() throws ReadDSException,
	    RenDSInternalException;

    /**
     * Retrieve the names of all cards currently available in the system.
     *
     * @return Array of cards (as Strings).
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public String[] getAllSystemCardNames() throws ReadDSException,
	    RenDSInternalException;

    /**
     * Retrieve all the current locally stored QCRefIDs in the system.
     *
     * @return Array of cards (as Strings)
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public String[] getAllSystemQCRefIDs() throws ReadDSException,
	    RenDSInternalException;

    /**
     * Retrieves a list of QCIsolates
     *
     * @param startDate
     * @param endDate
     * @param cardType
     * @param qcRefID
     * @param lotNumber
     * @param filterCompleted
     * @param filterInProgress
     * @param reportType
     * @return an array of QCIsolateInfo instances.
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public QCIsolateInfo[] getCumulativeQCIsolatesByQuery(
	    final Date startDate, final Date endDate, final String cardType,
	    final String qcRefID, final String lotNumber,
	    final boolean filterCompleted, final boolean filterInProgress,
	    final QCReportType reportType) throws ReadDSException,
	    RenDSInternalException;

    /**
     * Retrieves the value object associated with the supplied handle.
     *
     * @param isolateHandle
     *        key for a <code>QCIsolate</code> instance
     * @return a QCIsolateInfo instance that represents the supplied handle
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public QCIsolateInfo getQCIsolateInfo(BOHandle isolateHandle)
	    throws ReadDSException, RenDSInternalException;

    /**
     * @param isolateHandle
     * @return the allowed organisms for the QC isolate
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public QCOrganismInfo[] getQCOrganismsForIsolate(BOHandle isolateHandle)
	    throws ReadDSException, RenDSInternalException;

    /**
     * Retrieves a <code>PatientInfo</code> from a isolate.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return patient information, may be null
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public PatientInfo getPatientInfo(final BOHandle isolateHandle)
	    throws ReadDSException, RenDSInternalException;

    /**
     * Retrieves a <code>SpecimenInfo</code> from a isolate.
     *
     * @param isolateHandle
     *        <code>BOHandle</code> key for an <code>Isolate</code> instance
     * @return specimen information, may be null
     * @throws ReadDSException
     *         if read failed for some reason.
     * @throws RenDSInternalException
     *         if the handle is invalid or a hibernate error occurs.
     */
    public SpecimenInfo getSpecimenInfo(final BOHandle isolateHandle)
	    throws ReadDSException, RenDSInternalException;

    /**
     * @param isolateHandle
     * @param idqcResultId
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void setIDQCAnalysisResult(BOHandle isolateHandle, Id idqcResultId)
	    throws UpdateDSException, RenDSInternalException;

    /**
     * @return MIC Intrepreter Version (if available)
     * @throws RenDSInternalException
     */
    public String getMicInterpreterVersion() throws RenDSInternalException;

    /**
     * @return AES Version (if available)
     * @throws RenDSInternalException
     */
    public String getAesVersion() throws RenDSInternalException;

    /**
     * @return The version of the AES knowledge base (if any).
     * @throws RenDSInternalException
     */
    public String getAesKnowledgeBaseVersion() throws RenDSInternalException;

    /**
     * Returns all allowed organisms on the QC isolate based on the given KB
     * configuration (KBId, ModelId, etc).
     *
     * @param qcTestHandle
     * @return the allowed organisms
     * @throws RenDSInternalException
     * @throws ReadDSException
     */
    public QCOrganismInfo[] getQCOrganismsForCardHandle(
	    final BOHandle qcTestHandle) throws RenDSInternalException,
	    ReadDSException;

    /**
     * Returns all allowed organisms on the QC isolate based on the given KB
     * configuration (KBId, ModelId, etc).
     *
     * Optimized version when getting many QC Isolates at once.
     *
     * @param info the QC isolates
     * @return the allowed organisms, keyed by QC isolate handle
     * @throws RenDSInternalException
     * @throws ReadDSException
     */
    public Map<BOHandle, QCOrganismInfo[]> getQCOrganismsForCardHandle(
	    final QCIsolateInfo[] info) throws RenDSInternalException,
	    ReadDSException;

    /**
     *
     * @param isolateHandle
     * @param miscFieldInfo
     */
    public void modifyIsolateMoreInfo(
	    final IsolateChildIDHandle isolateHandle,
	    final MoreIsolateChangeClientInfo miscFieldInfo, String username)
	    throws UpdateDSException, RenDSInternalException;

    /**
     * Get isolates with matches from the specified accession numbers
     * only for isolates that are active.
     *
     * This is used in import and returns both the original isolate and
     * the requested isolate summary (if it is different from the original).
     *
     * @param isolateDefinitions The accession numbers to find.
     * @return the matching isolates
     * @throws ReadDSException
     */
    public List<IsolateInfo> getActiveIsolatesByAccession(List<IsolateDefinition> isolateDefinitions)
	    throws ReadDSException;

    /**
     * Get isolates with matches from the specified accession numbers or lab ID,
     * only for isolates that are active.
     *
     * This is used in AES and patient report and returns both the original isolate and
     * the requested isolate summary (if it is different from the original).
     *
     * @param accessionNumber The accession number to find.
     * @param labId The lab ID to find.
     * @return the matching isolates
     * @throws ReadDSException
     */
    public List<IsolateInfo> getActiveIsolatesByAccessionOrLabId(String accessionNumber, String labId)
	    throws ReadDSException;

    /**
     * Only ReadDSException is declared here, so an implementation must report handle failures
     * through it or as an unchecked exception.
     */
    public String getAccessionNumber(BOHandle isolateHandle) throws ReadDSException;

    public void setOrgOrigin(IsolateChildIDHandle isolate, OrganismSourceEnum source, String userAction) throws UpdateDSException, RenDSInternalException;

    /**
     * Declares Exception, so callers must handle any checked exception.
     */
    File createLabReportPdf(IsolateChildIDHandle isolateHandle, String templateId) throws Exception;

    /**
     * Declares Exception, so callers must handle any checked exception.
     */
    File getPreviousLabReportPdf(IsolateChildIDHandle isolate, Date reportCreatedDate, String userAction) throws Exception;

    void setMcFarland(IsolateChildIDHandle isolate, Float mcFarland, String userAction) throws UpdateDSException, RenDSInternalException;

    void setBreakpointCategory(IsolateChildIDHandle isolateHandle, String category, String userAction) throws UpdateDSException, RenDSInternalException;

    /**
     * The filter parameters match getCumulativeQCIsolatesByQuery, plus printOption. Keep the two
     * signatures in step when a filter changes.
     */
    Pdf createCumulativeQcIsolateReport(Date startDate, Date endDate, String cardType, String qcRefID, String lotNumber, boolean filterCompleted,
	    boolean filterInProgress, QCReportType reportType, String printOption) throws ReadDSException, RenDSInternalException;

    QCCumulativeExtractor getQcCumulativeExtractor();

    /**
     * Because the extractor is settable through the interface, it can be replaced after the
     * implementation is built.
     */
    void setQcCumulativeExtractor(QCCumulativeExtractor qcCumulativeExtractor);

    QCCumulativeReportRenderer getQcCumulativeRenderer();

    /**
     * Because the renderer is settable through the interface, it can be replaced after the
     * implementation is built.
     */
    void setQcCumulativeRenderer(QCCumulativeReportRenderer qcCumulativeRenderer);

    List<String> getIsolatesWithAOLcode(String aolCode);
}
