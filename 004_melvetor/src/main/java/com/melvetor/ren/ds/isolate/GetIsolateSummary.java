/*
 * Produces IsolateSummary value objects for display, either for every active, committed, non-QC
 * isolate or for a single isolate. The bulk and per-handle queries are delegated to IsolateBS. The
 * handle-based getIsolateSummary instead loads the Isolate domain object and builds summaries
 * itself, one per assay. Each summary repeats the isolate-level fields and adds that assay's card,
 * barcode, technician and test data. Business-layer read failures are wrapped as ReadDSException
 * and runtime failures as RenDSInternalException. Both are logged as fatal first on the IsolateBS
 * query paths.
 */
package com.melvetor.ren.ds.isolate;

import com.melvetor.common.exception.IsolateDeletedOptimisticLockException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.IsolateVOPopulator;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.isolate.discrepancy.IdOrganismDiscrepancyEval;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.isolate.IsolateSummary;
import com.melvetor.ren.common.valueadapter.OrgModifierAdapter;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A DS that exposes getIsolateSummary methods.
 */
public class GetIsolateSummary {

    /** Class logger. */
    private static final CommonLogger logger = new CommonLogger(GetIsolateSummary.class.getName());
    
    /** The Isolate Business Service. */
    private IsolateBS isolateBS;
    
    /**
     * Used only to build patient info, and only when the isolate's specimen has a patient.
     */
    private IsolateVOPopulator populator;

    /**
     * Constructor.
     * 
     * @param isolateBSIn the {@link IsolateBS} to use
     * @param cardDefinitionBSIn the {@link CardDefinitionBS} to use
     * @param populator population helper
     */
    public GetIsolateSummary(final IsolateBS isolateBSIn, final CardDefinitionBS cardDefinitionBSIn, final IsolateVOPopulator populator) 
    {
        this.isolateBS = isolateBSIn;
        this.populator = populator;
    }

    /**
     * Retrieves isolate summary value objects for the active, committed, non-QC isolates.
     * 
     * @return isolate summary value objects
     * @exception ReadDSException to wrap read failures in
     * @exception RenDSInternalException to wrap runtime exceptions not handled
     */
    public IsolateSummary[] getIsolateSummary() throws ReadDSException, RenDSInternalException {
        IsolateSummary[] retval = null;
        try {
            final List<IsolateSummary> summaryList = this.isolateBS.getActiveCommittedNonQCIsolates();

            // A zero-length array argument makes toArray allocate a correctly sized array; an
            // empty list yields an empty array, not null.
            retval = summaryList.toArray(new IsolateSummary[0]);
            return retval;
        } catch (final ReadBSException ex) {
            // Logging happens before wrapping, so the cause is recorded even if callers discard
            // the DS exception.
            GetIsolateSummary.logger.fatal("getIsolateSummary", "Error retrieving Isolate Summaries", ex);
            throw new ReadDSException(ex);
        } catch (final RuntimeException ruex) {
            GetIsolateSummary.logger.fatal("getIsolateSummary", "Error retrieving Isolate Summaries", ruex);
            throw new RenDSInternalException(ruex);
        }
    }
    
    /**
     * Retrieves a collection of summary objects for isolates
     * 
     * @param isolateHandle the handle of isolates to retrieve
     * @return Array of isolate summary value objects
     * @exception ReadDSException to wrap read failures in
     * @exception RenDSInternalException to wrap runtime exceptions not handled
     */
    private IsolateSummary[] getIsolateSummariesForIsolate(final BOHandle isolateHandle) throws ReadDSException, RenDSInternalException
    {
        IsolateSummary[] retval = null;
        try
        {
            final List<IsolateSummary> summaryList = this.isolateBS.getIsolateSummariesForHandle(isolateHandle); 

            retval = summaryList.toArray(new IsolateSummary[0]);
            return retval;
        }
        catch (final ReadBSException ex)
        {
            GetIsolateSummary.logger.fatal("getIsolateSummary", "Error retrieving Isolate Summaries", ex);
            throw new ReadDSException(ex);
        }
        catch (final RuntimeException ruex)
        {
            GetIsolateSummary.logger.fatal("getIsolateSummary", "Error retrieving Isolate Summaries", ruex);
            throw new RenDSInternalException(ruex);
        }
    }
    
    /**
     * Returns the isolate summaries for a single isolate.
     * 
     * @param isolateHandle Isolate handle to get
     * @return isolate summaries for an isolate
     * @throws IsolateDeletedOptimisticLockException
     * @throws RenDSInternalException
     * @throws ReadDSException
     */
    public List<IsolateSummary> getSingleIsolateSummary(final BOHandle isolateHandle) throws IsolateDeletedOptimisticLockException, RenDSInternalException, ReadDSException
    {
        // The private helper never returns null, so in practice the check below only rejects an
        // empty result.
        IsolateSummary[] allIsolateSummaries = getIsolateSummariesForIsolate(isolateHandle);

        if (allIsolateSummaries != null && allIsolateSummaries.length > 0) {
            final List<IsolateSummary> results = new ArrayList<IsolateSummary>();
            for (final IsolateSummary isolateSummary : allIsolateSummaries) {
                results.add(isolateSummary);
            }
            return results;
        } else {
            // Should not happen -> warn
            GetIsolateSummary.logger.warning("Error refreshing an isolate: isolate no longer exists. " + isolateHandle);
            // An empty result means the handle no longer matches any isolate, so callers get the
            // deleted-isolate optimistic-lock exception instead of an empty list.
            throw new IsolateDeletedOptimisticLockException(new SystemMessage(RenSystemMessageCode.ISOLATE_DELETED));
        }
    }
    
    /**
     * Retrieves summaries for a requested isolate
     * @param isolateHandle The handle of the isolate to get
     * @return isolate summary value objects
     * @throws RenDSInternalException to wrap runtime exceptions not handled
     */
    public IsolateSummary[] getIsolateSummary(final BOHandle isolateHandle) throws RenDSInternalException 
    {
        try
        {
            // Loads the current isolate by id alone, with no version check, so the summaries
            // reflect the latest stored state.
            final Isolate isolate = this.isolateBS.getIsolate(IDHandle.getId(isolateHandle));

            final List<IsolateSummary> isolateSummaries =  getIsolateSummaries(isolate);

            return (isolateSummaries.toArray(new IsolateSummary[isolateSummaries.size()]));
        }
        catch (final RuntimeException rex)
        {
            // Runtime failures inside the summary building are wrapped here as well, including the
            // out-of-range substring on a short barcode.
            throw new RenDSInternalException(rex);
        }
        catch (HandleUnavailableException e)
        {
            throw new RenDSInternalException(e);
        }
    }
    
    /**
     * Returns one summary per assay, so an isolate with no assays gives an empty list. Values that
     * depend only on the isolate are read once before the loop.
     */
    private List<IsolateSummary> getIsolateSummaries(Isolate isolate) throws HandleUnavailableException
    {
        List<IsolateSummary> summaryList = new ArrayList<IsolateSummary>();
    
        final String isolateNum = isolate.getIsolateNum();
        final Specimen specimen = isolate.getSpecimen();
        
        final String labIDNum = isolate.getLabId();
        final Bench bench = isolate.getBench();
        BenchInfo benchInfo = null;
        if (bench != null) {
            benchInfo = new BenchInfo(bench.getName(), bench.getId());
        }
        final TaxonResult taxon = isolate.getTaxon();
        // Without a taxon, the organism handle and code are null but the short name below becomes
        // an empty string.
        final BOHandle organismHandle = (taxon != null) ? new IDHandle(taxon.getId()) : null;
        final String orgCode = ((taxon != null) ? taxon.getOrganismCode() : null);
        // Populate Patient Info
    
        PatientInfo info = null;
        // Both the specimen and its patient must be present; otherwise the summary carries null
        // patient info.
        if (specimen != null && specimen.getPatient() != null) {
            info = this.populator.getPatientInfo(isolate);
        }
    
        final String organismShortName = (taxon != null) ? taxon.getShortName() : "";
        final boolean bioARTAlertFlag = isolate.isBioARTAlert();
    
        for (final Assay assay : isolate.getAssays()) {
            final TestStatusEnum testStatus = assay.getTestStatus();
    
            final String barcode = assay.getBarCode();
            // Keeps the last four characters, e.g. barcode "0123456789" gives "6789"; a barcode
            // shorter than four characters throws StringIndexOutOfBoundsException.
            final String barcodeSuffix = barcode.substring(barcode.length() - 4);
    
            final String techName = assay.getTechName();
            final String techUserId = assay.getTechUserId();
            final String cardName = assay.getCardDefinition().getCardName();
    
            final CardTypeEnum cardType = assay.getCardDefinition().getCardType();
            final OrganismStatusEnum organismStatus = isolate.getOrganismStatus();
            final IsolateStateEnum isolateState = isolate.getState();
    
            // An assay that has never been read falls back to the isolate creation date, so the
            // test date is not null when a creation date exists.
            final Date assayTestDate = assay.getFirstReadTime() != null ? assay.getFirstReadTime() : isolate.getCreationDate();
            final Date creationITime = isolate.getCreationDate();
            // Missing AES isolate info leaves both the confidence and the preliminary-results mode
            // null.
            final RenAesConfidence conf = isolate.getAesIsolateInfo() == null ? null : isolate.getAesIsolateInfo().getAesConfidence();
            final ViewPrelimResultsEnum viewPrelim = isolate.getAesIsolateInfo() == null ? null : isolate.getAesIsolateInfo().getViewPrelimResultsMode();
            // Flags a mismatch if either the organism conflict or the offline-test conflict from
            // the BCI download is present.
            final boolean isBciDownloadMismatch = isolate.getBciDownloadOrganismConflict() != null || isolate.getBciDownloadOfflineTestConflict() != null;
    
            boolean idOrgMismatch = IdOrganismDiscrepancyEval.get().evaluate(isolate);
                        
            // Both handles carry the isolate id and version, the first for the isolate and the
            // second for this assay. Callers such as the AES report controller pass that version
            // back to IsolateBS.getIsolate to detect stale data.
            final IsolateSummary isolateSummary = new IsolateSummary(new IsolateChildIDHandle(isolate.getId(), isolate.getId(), isolate.getVersion()), new IsolateChildIDHandle(assay.getId(),
                    isolate.getId(), isolate.getVersion()), labIDNum, isolateNum, cardName, testStatus, cardType, isolateState, barcodeSuffix, organismHandle, orgCode, organismShortName,
                    organismStatus, assayTestDate, creationITime, techName, techUserId, benchInfo, OrgModifierAdapter.toInfo(isolate.getAppliedOrganismQuantity()), info, bioARTAlertFlag,isBciDownloadMismatch,idOrgMismatch,conf,viewPrelim);
            // Origin and alternate label are set after construction. The alternate label is set
            // after the add, but the list holds the same object, so it still appears in the
            // result.
            isolateSummary.setOrgOrigin(isolate.getOrgOrigin());
            summaryList.add(isolateSummary);
            if ( isolate.getAlternateOrganismLabel()!=null )
                    isolateSummary.setAol(isolate.getAlternateOrganismLabel().getLabel());
        }
        return summaryList;
    }    
        
}
