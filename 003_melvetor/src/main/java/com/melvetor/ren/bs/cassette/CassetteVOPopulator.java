/*
 * Turns persisted cassette, assay, isolate and reconciliation records into the value objects sent
 * to the client. createCassetteInfo is the main entry point: it builds the summary (refused while
 * a cassette is still loading), the dilution mode, the isolate definitions and the reconciliation
 * info, in that order. Isolate definitions come from grouping the cassette's ordered assays by
 * isolate. Each group goes through createIsolateVO and populate, and then through the BCI download
 * checks when those are enabled. Most per-record conversions are handed to a BOToVOAdapterImpl
 * that the constructor builds, and the empty value objects come from the injected
 * CassetteVOFactory.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.cassette.mapping.impl.BOToVOAdapterImpl;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteIdentifier;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.QCIsolateDefinition;
import com.melvetor.ren.common.value.cassette.ReconciliationInfo;
import com.melvetor.ren.common.value.cassette.SlotInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.cassette.UnassignedIsolateDefinition;
import com.melvetor.ren.common.value.cassette.impl.DefaultIsolateDefinition;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.value.organism.Taxon;
import com.melvetor.ren.common.valueadapter.OrgModifierAdapter;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.Shipment;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.cassette.ReconciliationRecord;
import com.melvetor.ren.domain.cassette.SlotReconciliationRecord;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenIDQCResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-call state beyond its collaborators, so each public method builds a fresh value
 * object from the business object it is given.
 */
public class CassetteVOPopulator implements CassetteVOPopulatorIF {

    private static final CommonLogger logger = new CommonLogger ( CassetteVOPopulator.class );

    /**
     * Created and wired in the constructor rather than injected; every TestInfo, OrganismInfo,
     * summary and offline result conversion goes through it.
     */
    private BOToVOAdapterImpl boVOAdapter;

    /**
     * Supplies the empty value objects (definitions, slot infos, barcodes, identifiers) that the
     * methods here then fill in.
     */
    private CassetteVOFactory factory;

    private ValueObjectBS voBS;

    private NewVirtualCassetteBS virtualCassetteBS;

    /**
     * When null, or when no BCI link has isolate download enabled, createIsolateVO skips the
     * organism-origin copy and both BCI conflict checks.
     */
    private BciConfigBS bciConfigBS;

    private BciDownloadOrganismBS bciDownloadOrganismBS;

    private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;

    /**
     * Maps the numeric breakpoint-category key stored on an isolate to the infection site put on
     * the definition.
     */
    private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

    public CassetteVOPopulator(CassetteVOFactory factory, ValueObjectBS voBS, NewVirtualCassetteBS virtualCassetteBS, BciConfigBS bciConfigBS, BciDownloadOrganismBS bciDownloadOrganismBS, BciDownloadOfflineTestBS bciDownloadOfflineTestBS, RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
        this.factory = factory;
        this.voBS = voBS;
        this.bciConfigBS = bciConfigBS;
        this.virtualCassetteBS = virtualCassetteBS;
        // The adapter needs the value-object service and the card definition service before any
        // conversion is called, so both are set right after it is built.
        this.boVOAdapter = new BOToVOAdapterImpl();
        this.boVOAdapter.setVoBS ( this.voBS );
        this.boVOAdapter.setCardDefinitionBS(BSLookupUtil.getCardDefinitionBS());
        this.bciDownloadOrganismBS = bciDownloadOrganismBS;
        this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
        this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
    }

    @Override
    public CassetteSummary createCassetteSummaryVO( Cassette cassette ) {

        // The status must be non-null. Only LOADING is rejected; every other status goes on to the
        // adapter.
        if ( cassette.getStatus ()
                .equals ( CassetteStatusEnum.LOADING ) )
        {
            throw new RuntimeSystemException ( "Cassette value objects may only be constructed for cassettes which have completed " +
                    "loading." +
                    "Cassette " + cassette.getCassetteNumber () + " is currently loading." ,
                    RuntimeSystemException.INTERNAL_ERROR_MESSAGE );
        }

        return this.boVOAdapter.getCassetteSummary ( cassette );
    }

    /**
     * creates a CassetteSummary but doesn't do the check on the cassette status
     * @return CassetteSummary
     */
    @Override
    public CassetteSummary createUnfilteredCassetteSummaryVO( Cassette cassette )
    {
        // Unlike createCassetteSummaryVO, this also accepts cassettes that are still loading.
        return this.boVOAdapter.getCassetteSummary ( cassette );
    }

    /**
     * Assigned isolates come first, in the map's iteration order, and then one definition per
     * unassigned assay, in list order.
     */
    private BaseIsolateDefinition[] createIsolates(List<Assay> unassignedAssays,
                                               Map<Isolate, List<Assay>> isolateMap) {
        List<BaseIsolateDefinition> isolateVOList = new ArrayList<BaseIsolateDefinition> ();
        // Each list in the map holds at least one assay, because getIsolateDefinitions only
        // creates a list when it is about to add an assay to it.
        for ( Isolate isolate : isolateMap.keySet () )
        {
            List<Assay> assayList = isolateMap.get ( isolate );
            Assay[] isolateAssaysInCassette = assayList.toArray ( new Assay[assayList.size ()] );
            BaseIsolateDefinition isolateVO = createIsolateVO ( isolate , isolateAssaysInCassette );
            isolateVOList.add ( isolateVO );
            logger.info ( "***** Create Isolates ******, isolate definition created = " + isolateVO.getClass () .toString () );
        }

        //Unassigned isolates
        //The same isolate definition cannot be shared between set of unassigned ones
        for ( Assay assay : unassignedAssays )
        {

            logger.fine ( "unassignedAssay card barcode=" + assay.getBarCode () );
            // A fresh definition per assay keeps unassigned cards separate. Two unassigned assays
            // give two definitions with one test each, not one definition with two tests.
            UnassignedIsolateDefinition unassignedIsolateDefinition =
                    this.factory.createUnassignedIsolateDefinition ();
            TestInfo testInfo = createTestInfo ( assay );
            unassignedIsolateDefinition.setTests ( new TestInfo[]{testInfo} );
            isolateVOList.add ( unassignedIsolateDefinition );
            logger.debug ("getIsolateDefinitions : Create Isolates" , assay.getBarCode () + " unassigned isolate definition created = " + isolateVOList.getClass () .toString () + " assay = " + assay.getBarCode () + " slot number = " + assay.getSlotNumber () );
        }

        final BaseIsolateDefinition[] isolateVOs =
                isolateVOList.toArray ( new BaseIsolateDefinition[isolateVOList.size ()] );

        //Ensure that all isolates contain at least one test.
        for ( int i = 0 ; i<isolateVOs.length ; i++ )
        {
            BaseIsolateDefinition isolateVO = isolateVOs[i];
            TestInfo[] tests = isolateVO.getTests ();
            if (tests.length == 0)
            {

                final String message = "Server created invalid isolate with 0 tests for and isolate";
                throw new RuntimeSystemException(message, RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
            }
        }

        return isolateVOs;
    }

    /**
     * Builds the isolate definitions for the assays in the cassette; assays without an
     * isolate each get their own unassigned isolate definition.
     */
    @Override
    public BaseIsolateDefinition[] getIsolateDefinitions( Cassette cassette )
    {

        List<Assay> unassignedAssays = new ArrayList<Assay> ();

        // isolates in cassette order, each with its assays
        Map<Isolate, List<Assay>> isolateMap = new LinkedHashMap<Isolate, List<Assay>> ();

        for ( Assay assay : cassette.getOrderedAssayList () )
        {
            // Null entries in the ordered list are skipped and produce no definition.
            if ( assay != null )
            {
                Isolate isolate = assay.getIsolate ();

                if (isolate == null)
                {
                    unassignedAssays.add(assay);
                }
                else
                {
                    // get the actual isolate object by session.load so that it will have id, lab id and isolate number
                    if ( isolate.getId () > 0 )
                    {
                        isolate = (Isolate) HibernateUtil.getCurrentSession ()
                                .load ( Isolate.class , isolate.getId () );
                    }

                    List<Assay> assaysInIsolate = isolateMap.get ( isolate );
                    if ( assaysInIsolate == null )
                    {
                        assaysInIsolate = new ArrayList<Assay> ();
                        isolateMap.put ( isolate , assaysInIsolate );
                    }
                    assaysInIsolate.add ( assay );

                }
            }
        }

        BaseIsolateDefinition[] isolateVOs = createIsolates(unassignedAssays, isolateMap);

        return isolateVOs;
    }

    /**
     * incrementally add testInfo record to the definition class that can be passed to the CLient
     * through the ValueObject
     *
     * @param definition a single entity that describes what is in a slot
     * @param test       the current testInfo
     */
    protected void addTestInfo( IsolateDefinition definition , TestInfo test )
    {

        // Requires a non-null current test array. Arrays.asList gives a fixed-size view, so it is
        // copied into an ArrayList before the new test is appended at the end.
        TestInfo[]     oldTests     = definition.getTests ();
        List<TestInfo> array        = Arrays.asList ( oldTests );
        List<TestInfo> newTestArray = new ArrayList<TestInfo> ();
        newTestArray.addAll ( array );
        newTestArray.add ( test );

        // The definition gets a new array; the previous array object is not modified.
        TestInfo[] newTests = newTestArray.toArray ( new TestInfo[0] );
        definition.setTests ( newTests );
    }

    protected void addOfflineTestResults( IsolateDefinition definition ,
                                          OfflineResultInfo[] offlineResults)
    {

        // incrementally add offline results to testInfo definition class that can
        // be passed to the client
        OfflineResultInfo[] oldResults    = definition.getOfflineTestResults ();
        // Merging through a HashSet drops results that are equal to ones already present and does
        // not keep order. Old [a,b] plus new [b,c] gives a, b and c in hash order.
        Set<OfflineResultInfo> oldResultsSet = new HashSet<OfflineResultInfo> ( Arrays.asList ( oldResults ) );

        oldResultsSet.addAll ( Arrays.asList ( offlineResults ) );


        OfflineResultInfo[]    newResults    =
                oldResultsSet.toArray ( new OfflineResultInfo[0] );
        definition.setOfflineTestResults ( newResults );

    }

    @Override
    public BaseIsolateDefinition createIsolateVO( Isolate isolate, Assay[] assays)
    {
        Object baseDefinition;

        // Picks the definition type: QC isolates first, then isolates with a non-empty lab id, and
        // everything else as unassigned. populate then fills the fields common to all three.
        if (isolate.isQCIsolate())
        {
            QCIsolateDefinition qcIsolateDefinition = this.factory.createQCIsolateDefinition();
            TaxonResult taxon = isolate.getTaxon();

            if (taxon == null)
            {
                throw new RuntimeSystemException ( "Taxon is null on assay in QC isolate " +isolate.getId() ,
                                                   RuntimeSystemException.INTERNAL_ERROR_MESSAGE );
            }

            // The cast requires the adapter to return a QCOrganismInfo for this taxon; any other
            // type raises ClassCastException here.
            qcIsolateDefinition.setQcOrganism ( (QCOrganismInfo) createOrganismInfo ( taxon ) );
            // Assumes at least one assay. The shipment handle is taken from the first assay only,
            // and an empty array would throw ArrayIndexOutOfBoundsException.
            Shipment shipment = assays[0].getShipment();

            if (shipment == null)
            {
                throw new RuntimeSystemException( "Shipment is null on assay " + assays[0].getBarCode()
                        + " in QC isolate " +isolate.getId(), RuntimeSystemException.INTERNAL_ERROR_MESSAGE );
            }

            qcIsolateDefinition.setShipmentHandle ( shipment.getId() );
            baseDefinition = qcIsolateDefinition;
        }
        else if ( StringUtil.isNotEmpty(isolate.getLabId ()) )
        {
            IsolateDefinition isolateDefinition = factory.createIsolateDefinition();
            isolateDefinition.setIsolateNumber ( isolate.getIsolateNum () );
            isolateDefinition.setLabId ( isolate.getLabId () );
            baseDefinition = isolateDefinition;
        }
        else
        {
            UnassignedIsolateDefinition unassignedIsolateDefinition = factory.createUnassignedIsolateDefinition();
            baseDefinition = unassignedIsolateDefinition;
        }

        BaseIsolateDefinition retval = populate((BaseIsolateDefinition) baseDefinition, isolate, assays);

        // The BCI steps run after populate because they read the populated definition's AST card
        // barcode and organism info.
        if(bciConfigBS != null && bciConfigBS.isDownloadIsolateEnabledForAnyBciLink()) {

            // The organism origin is copied again only for definitions with an AST card and an
            // organism.
            if (retval.hasASTCard() && retval.getOrganismInfo() != null) {
                retval.getOrganismInfo().setOrgOrigin(isolate.getOrgOrigin());
            }

            checkBCIOrganismConflict(isolate, retval);
            checkBCIOfflineTestConflict(isolate, retval);
        }

        return retval;
    }

    /**
     * Does nothing when no offline test download exists for the isolate's lab id and isolate
     * number.
     */
    protected void checkBCIOfflineTestConflict(Isolate isolate, BaseIsolateDefinition isolateDef) {

        // attach the downloaded offline test info when it is discrepant, expired or invalid
        BciDownloadOfflineTest bciDownloadOfflineTest = bciDownloadOfflineTestBS.getBciDownloadOfflineTestByIsolate(isolate.getLabId(), isolate.getIsolateNum());
        if(bciDownloadOfflineTest != null) {

            BciDownloadOfflineTest bciDownloadOfflineTestConflict = isolate.getBciDownloadOfflineTestConflict();
            BCIOfflineResultInfo bciOfflineResultInfo = bciDownloadOfflineTestBS.createBCIOfflineResultInfo(bciDownloadOfflineTest, isolateDef.getASTCardBarcode(), isolate.getCreationDate());
            // Discrepancy here means only that the isolate holds a conflict record. A valid,
            // unexpired download with no conflict record is not attached.
            bciOfflineResultInfo.setDiscrepant(bciDownloadOfflineTestConflict != null);

            if(bciOfflineResultInfo.isDiscrepant() || bciOfflineResultInfo.isExpired() || ! bciOfflineResultInfo.isValid()) {
                isolateDef.setBciOfflineResultInfo(bciOfflineResultInfo);
            }
        }
    }

    /**
     * Attaches the first downloaded organism's info when any of five conditions holds: several
     * downloads, a recorded conflict, invalid or expired data, a FlexPrep isolate with final ID
     * results, or an uncommitted isolate with a taxon.
     */
    protected void checkBCIOrganismConflict(Isolate isolate, BaseIsolateDefinition isolateDef) {

        List<BciDownloadOrganism> allDownloadOrganisms = bciDownloadOrganismBS.getBciDownloadOrganismsByIsolate(isolate.getLabId(), isolate.getIsolateNum());

        if(allDownloadOrganisms.size() > 0) {
            // With two downloads isMultiple is true, so the info is attached with the multiple
            // flag set, whatever its validity.
            boolean isMultiple = allDownloadOrganisms.size() > 1; // There is multiple  downloads for this isolate
            boolean isConflict = false;
            boolean isInvalidOrExpired = false;

            // The isolate's conflict record is consulted only when there is exactly one download;
            // with several, isConflict stays false.
            if(! isMultiple) {
                BciDownloadOrganism conflict = isolate.getBciDownloadOrganismConflict();
                isConflict = conflict != null;
            }
            BciDownloadOrganism organism = allDownloadOrganisms.get(0);
            // Only the first download in the returned list is turned into info, even when several
            // exist.
            BCIOrganismInfo bciOrganismInfo = bciDownloadOrganismBS.createBCIOrganismInfo(isolate.getCreationDate(), organism, isolateDef.getASTCardBarcode());
            isInvalidOrExpired = (!bciOrganismInfo.isValid() || bciOrganismInfo.isExpired());

            boolean doesVirtualIsolateHaveTaxon = virtualIsolateHasTaxon(isolate);
            if (isMultiple || isConflict || isInvalidOrExpired || isFlexPrepFlowIsolateWithIDResults(isolate) || doesVirtualIsolateHaveTaxon) {
                bciOrganismInfo.setMultiple(isMultiple);
                isolateDef.setBciOrganismInfo(bciOrganismInfo);
            }
        }
    }

    private boolean virtualIsolateHasTaxon(Isolate isolate) {
        // True only for an isolate that already has a taxon but has not been committed.
        return isolate.getTaxon() != null && !isolate.isCommitted();
    }

    private boolean isFlexPrepFlowIsolateWithIDResults(final Isolate isolate) {
        // Short-circuits on a null ID assay; otherwise the ID assay's cassette must come from
        // WEBSCS and its test status must be FINAL.
        return isolate.getIdAssay() != null &&
                CassetteSourceEnum.WEBSCS == isolate.getIdAssay().getCassette().getSource() &&
                TestStatusEnum.FINAL == isolate.getIdAssay().getTestStatus();
    }

    private BaseIsolateDefinition populate(BaseIsolateDefinition baseDef, Isolate isolate, Assay[] assays) {
        //For use as a handle
        baseDef.setIsolateHandle ( new IsolateChildIDHandle( isolate.getId()
                , isolate.getId()
                , isolate.getVersion() ) );

        baseDef.setOrganismQuantity ( OrgModifierAdapter.toInfo ( isolate.getAppliedOrganismQuantity()  ) );
        baseDef.setMcFarland(isolate.getMcFarlandValue());
        baseDef.setMcFarlandSetByDevice(isolate.isMcFarlandSetByDevice());

        String selectedBreakpointCategory = isolate.getSelectedBreakpointCategory();
        // Null or empty categories leave the field unset. A value such as "12" is parsed to key 12
        // and looked up. A non-numeric value makes Integer.valueOf throw NumberFormatException.
        if(selectedBreakpointCategory != null && selectedBreakpointCategory.length() > 0) {
            int infectionSiteKey = Integer.valueOf(selectedBreakpointCategory);

            baseDef.setSelectedBreakpointCategory(renAesInfectionSiteUtilities.getSiteByKey(infectionSiteKey));
        }

        TaxonResult taxon = isolate.getTaxon ();
        if ( taxon != null )
        {
            OrganismInfo organismInfo = createOrganismInfo ( taxon );
            organismInfo.setOrgOrigin(isolate.getOrgOrigin());
            baseDef.setOrganismInfo ( organismInfo );
        }

        // Offline results come from every assay on the isolate, not only from the assays passed in
        // for this cassette.
        OfflineResultInfo[] offlineResultVOs = createOfflineResultVOs ( isolate );
        baseDef.setOfflineTestResults ( offlineResultVOs );

        // One TestInfo per passed assay, in the same order as the array.
        TestInfo[] testInfos = new TestInfo[assays.length];
        for ( int i = 0 ; i<assays.length ; i++ )
        {
            Assay assay = assays[i];
            testInfos[i] = createTestInfo ( assay );
        }
        baseDef.setTests ( testInfos );

        // The duplicate flag is set only on DefaultIsolateDefinition instances; other
        // implementations do not carry it.
        if(baseDef instanceof DefaultIsolateDefinition) {
            ((DefaultIsolateDefinition) baseDef).setDuplicate(isolate.isDuplicate());
        }

        return baseDef;
    }

    @Override
    public OfflineResultInfo[] createOfflineResultVOs( Isolate isolate )
    {
        // Concatenates each assay's converted offline results in assay-list order. An isolate with
        // no assays gives an empty array.
        List<Assay> renAssays = isolate.getAssays ();
        List<OfflineResultInfo> resultList = new ArrayList<OfflineResultInfo>();

        for ( Assay renAssay : renAssays )
        {

            List<OfflineAssayResult> offResultsList = renAssay.getSortedOfflineAncillaryResults();
            OfflineResultInfo[] offlineResultList = boVOAdapter.getOfflineResultInfo(offResultsList);

            resultList.addAll(Arrays.asList(offlineResultList));


        }
        return resultList.toArray ( new OfflineResultInfo[resultList.size()] );
    }

    @Override
    public TestInfo createTestInfo( Assay assayBO )
    {
        return boVOAdapter.getTestInfo ( assayBO );
    }

    @Override
    public OrganismInfo createOrganismInfo( Taxon taxon )
    {
        return boVOAdapter.getOrganismInfo ( taxon );
    }

    @Override
    public QCOrganismInfo createQCOrganismInfo( KBOrganism kbOrg )
    {
        // A KB organism without a QC organism code is rejected with IllegalArgumentException
        // before any conversion is tried.
        if ( kbOrg.getQCOrgCode () == null )
            throw new IllegalArgumentException ( "Taxon " + kbOrg.getMnemo () + " is not a QC taxon" );
        QCOrganismInfo qcOrgInfo = (QCOrganismInfo) createOrganismInfo ( kbOrg );
        return qcOrgInfo;
    }

    @Override
    public QCOrganismInfo createQCOrganismInfo( RenIDQCResult renIDQCResult )
    {
        // Builds the base QC organism info from the result's QC taxon, then copies the streamline
        // and claimed flags onto it.
        QCOrganismInfo organismInfo = createQCOrganismInfo ( renIDQCResult.getQcTaxon () );
        organismInfo.setStreamlineQc ( renIDQCResult.isStreamlineBug () );
        organismInfo.setClaimed ( renIDQCResult.isClaimed () );
        return organismInfo;
    }

    /**
     * Builds the reconciliation info for a reconciliation record, with one slot info
     * per slot reconciliation record.
     */
    @Override
    public ReconciliationInfo createReconciliationInfo( ReconciliationRecord reconciliationRecord )
    {
        ReconciliationInfo reconInfo = factory.createReconciliationInfo ();

        // The handle refers to the virtual cassette, which createSlotInfo also uses to find the
        // card in each slot.
        Cassette virtualCassette = reconciliationRecord.getVirtualCassette ();
        reconInfo.setVirtualCassetteHandle ( new IDHandle(virtualCassette.getId ()) );

        List<SlotInfo> slotInfos = new ArrayList<SlotInfo> ();

        // One SlotInfo per slot record, in iteration order. A record with no slot records gives an
        // empty failed-slots array.
        for ( SlotReconciliationRecord slotReconRecord : reconciliationRecord.getSlotReconciliationRecords () )
        {
            SlotInfo slotInfo = createSlotInfo ( slotReconRecord , virtualCassette );
            slotInfos.add ( slotInfo );
        }

        reconInfo.setFailedSlots ( slotInfos.toArray ( new SlotInfo[slotInfos.size ()] ) );

        return reconInfo;
    }

    private IDHandle getBOHandle( Bench bench )
    {
        return new IDHandle ( bench.getId () );
    }

    protected SlotInfo createSlotInfo( SlotReconciliationRecord slotRecord , Cassette virtualCassette  )
    {
        SlotInfo slotInfo = this.factory.createSlotInfo ();
        slotInfo.setReconciliationStatus ( slotRecord.getReason () );

        int slotNumber = slotRecord.getSlotNumber ();
        slotInfo.setSlotNumber ( slotNumber );

        // A new data-access object is created for every slot, and the terminated-card lookup takes
        // priority over the virtual cassette's slot.
        CassetteDA cassetteDA = new CassetteDAImpl();
        Assay      terminatedCard = cassetteDA.getTerminatedCard( slotRecord );
        BarcodeInfo barcodeInfo = factory.createBarcodeInfo();

        // A terminated card gives the barcode and marks the slot as virtually terminated.
        if(terminatedCard != null)
        {
            barcodeInfo.setBarcode(terminatedCard.getBarCode ());
            slotInfo.setVirtualBarcode(barcodeInfo);
            slotInfo.setVirtualTerminated ( true );
        }
        else
        {

            // Otherwise the barcode comes from the virtual cassette's assay in the same slot. An
            // empty slot leaves the barcode unset, and terminated is still set to false.
            Assay assayInSlot = virtualCassette.getAssayInSlot ( slotNumber );
            if ( assayInSlot != null )
            {
                barcodeInfo.setBarcode(assayInSlot.getBarCode ());
                slotInfo.setVirtualBarcode(barcodeInfo);
            }
            slotInfo.setVirtualTerminated ( false );
        }

        CassetteIdentifier cassetteIdentifier = this.factory.createCassetteIdentifier();

        String alreadyInCassetteId = null;
        Date alreadyInCassetteCreationDate = null;
        // The identifier is always attached. When the slot record has no cassette, its id and
        // creation date are both null.
        if(slotRecord.getCassette() != null)
        {
            alreadyInCassetteId = slotRecord.getCassette().getCassetteNumber();
            alreadyInCassetteCreationDate = slotRecord.getCassette().getCreationDate();
        }

        cassetteIdentifier.setId ( alreadyInCassetteId );
        cassetteIdentifier.setCreationDate ( alreadyInCassetteCreationDate );
        slotInfo.setAlreadyInCassette (cassetteIdentifier);

        return slotInfo;
    }

    protected DilutionTypeEnum getDilutionModeForCassette( Assay[] assays )
    {
        // A new evaluator is built for every call.
        CassetteDilutionModeEvaluator evaluator = new CassetteDilutionModeEvaluator ();
        DilutionTypeEnum result = evaluator.evaluate ( assays );
        return result;

    }

    public NewVirtualCassetteBS getVirtualCassetteBS()
    {
        return virtualCassetteBS;
    }

    public BciConfigBS getBciConfigBS() {
        return this.bciConfigBS;
    }

    public void setBciConfigBS(BciConfigBS bciConfigBS) {
        this.bciConfigBS = bciConfigBS;
    }

    public CassetteInfo createCassetteInfo(Cassette cassette){
        Set<Assay> assays = cassette.getAssays();

        // Called first so that a cassette still loading fails before any other part of the info is
        // built.
        CassetteSummary cassetteSummaryVO = this.createCassetteSummaryVO(cassette);

        CassetteInfo cassetteInfo = this.factory.createCassetteInfo();
        cassetteInfo.setCassetteSummary(cassetteSummaryVO);

        Bench bench = cassette.getBench();

        if(bench != null) {
            cassetteInfo.setBenchInfo(new BenchInfo(bench.getName(), bench.getId()));
        }

        // Dilution mode is evaluated over the cassette's unordered assay set, whereas isolates are
        // built from the ordered assay list.
        Assay[] assayArray = assays.toArray (new Assay[0]);

        cassetteInfo.setDilutionType(this.getDilutionModeForCassette(assayArray));
        cassetteInfo.setTechFullName ( cassette.getTechName () );
        cassetteInfo.setTechUserId ( cassette.getTechUserId () );

        BaseIsolateDefinition[] isolateVOs = this.getIsolateDefinitions(cassette);
        cassetteInfo.setIsolates(isolateVOs);

        // Reconciliation info comes from the virtual cassette service, not from
        // createReconciliationInfo here.
        ReconciliationInfo reconciliationInfo = this.getVirtualCassetteBS().getReconciliationInfo(cassette);
        cassetteInfo.setReconciliationInfo(reconciliationInfo);

        cassetteInfo.setCassetteSource(cassette.getSource());

        return cassetteInfo;

    }

}
