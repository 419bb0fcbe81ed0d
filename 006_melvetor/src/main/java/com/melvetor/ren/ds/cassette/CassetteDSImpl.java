/*
 * Acts as a transactional service facade for cassettes: it reads cassettes through the data access
 * objects, turns them into value objects with a populator, and hands define, update, delete,
 * validation and report work to injected business services. Many methods run their work in a
 * Spring transaction and convert RuntimeException and Error into DSInternalException or a related
 * checked type. The populator is built in activateSpring from injected collaborators, so every
 * setter it depends on must run first, and no summary or info can be built before activateSpring
 * has run. Several reads and the update record a PepitoInvocationRecord of their inputs and
 * outputs. Cassette updates hand a shared blocking queue to the definition helper, and
 * getCassetteSaveMessage drains that queue with a five-minute wait.
 */
package com.melvetor.ren.ds.cassette;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.common.value.ValueObject;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.BarCodeValidator;
import com.melvetor.ren.bs.assay.IsolateEODProcessor;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.cassette.CassetteDefinitionBS;
import com.melvetor.ren.bs.cassette.CassetteDisplayInfo;
import com.melvetor.ren.bs.cassette.CassetteVOPopulator;
import com.melvetor.ren.bs.cassette.NewCassetteBS;
import com.melvetor.ren.bs.cassette.NewVirtualCassetteBS;
import com.melvetor.ren.bs.cassette.NonQcAlarmUtility;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.exceptions.CassetteNotFoundException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.VirtualCassetteNotFoundException;
import com.melvetor.ren.common.value.VOFactoryRegistry;
import com.melvetor.ren.common.value.cassette.AssaySearchOptions;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteFilterFieldsOptions;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.DeleteVirtualCassetteRequest;
import com.melvetor.ren.common.value.cassette.IsolateDefinition;
import com.melvetor.ren.common.value.cassette.UpdateCassetteRequest;
import com.melvetor.ren.common.value.cassette.VirtualCassetteValidationInfo;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.instrument.InstrumentSpace;
import com.melvetor.ren.common.value.messaging.IsolateMessage;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.BenchDA;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.instrument.CarouselStatus;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.DSUsernameUtil;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.hibernate.aop.CassetteDefinitionLock;
import com.melvetor.ren.hibernate.aop.TimedExecution;
import com.melvetor.ren.simulator.pepito.InvocationRecord;
import com.melvetor.ren.simulator.pepito.PepitoInvocationRecord;

import fr.melvetor.pepito.fwk.bs.AbstractBS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CassetteDSImpl extends AbstractBS implements CassetteDS
{
    private static final CommonLogger logger = new CommonLogger(CassetteDSImpl.class);
    /**
     * Created per instance at field initialisation, so the cassette value-object factory on the
     * next line already exists when activateSpring builds the populator.
     */
    private VOFactoryRegistry                      voFactoryRegistry    = new VOFactoryRegistry();
    private CassetteVOFactory                      cassetteVOFactory    = voFactoryRegistry.getCassetteVOFactory();
    /**
     * Stays null until activateSpring runs; any method that builds summaries or infos before then
     * fails with a NullPointerException.
     */
    private CassetteVOPopulator                    cassetteVOPopulator;
    private NewCassetteBS                          cassetteBS;
    private NewVirtualCassetteBS                   virtualCassetteBS;
    private InstrumentBS                           instrumentBS;
    private CassetteDefinitionBS                   cassetteDefinitionBS;
    private CassetteDefinitionHelper               cassetteDefinitionHelper;
    private AspectAdvisedTemporaryIsolateCleanupHelper tempIsolateCleanupHelper;
    private AssayBS                                assayBS;
    private RenSessionAuditBS                      sessionAuditBS;
    private ValueObjectBS                          valueObjectBS;
    private CassetteDA                             cassetteDA;
    private BenchDA                                benchDA;
    private BciConfigBS                            bciConfigBS;
    private GeneralConfigBS                        generalConfigBS;
    private BciDownloadOrganismBS                  bciDownloadOrganismBS;
    private BciDownloadOfflineTestBS               bciDownloadOfflineTestBS;
    /**
     * Unbounded queue shared by two methods: updateCassetteInfo passes it to the definition
     * helper, and getCassetteSaveMessage takes messages from it. Because it has no capacity limit,
     * an offer never blocks the producer.
     */
    private BlockingQueue<IsolateMessage>          cassetteSaveStatusMsgQueue = new LinkedBlockingQueue<IsolateMessage>();
    private BarCodeValidator                       barCodeValidator;
    private VirtualCassetteValidator               virtualCassetteValidator;
    private IsolateEODProcessor                    isolateEODBS;
    private NonQcAlarmUtility                      nonQcAlarmUtility;
    private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

    /**
     * Builds the populator from the injected services. The populator gets the references held at
     * this moment, so replacing one of these collaborators through its setter afterwards does not
     * reach the populator.
     */
    @Override
    public void activateSpring()
    {
        cassetteVOPopulator = new CassetteVOPopulator(cassetteVOFactory,
                valueObjectBS, virtualCassetteBS, bciConfigBS,
                bciDownloadOrganismBS, bciDownloadOfflineTestBS,
                this.renAesInfectionSiteUtilities);
    }

    /**
     * Returns summaries of active cassettes of one kind. Read-only; any RuntimeException or Error,
     * including one from the invocation recorder, comes back as DSInternalException.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public CassetteSummary[] getCassetteTree(CassetteTypeEnum cassetteType) throws DSInternalException
    {
        try
        {
            List<Cassette> cassettes;

            // Only VIRTUAL selects the virtual query; every other type value takes the real
            // branch. A null cassetteType throws a NullPointerException here, which the catch
            // below wraps.
            if (cassetteType.equals(CassetteTypeEnum.VIRTUAL))
            {
                cassettes = cassetteDA.getActiveVirtualCassettes();
            }
            else
            {
                cassettes = cassetteDA.getActiveRealCassettes();
            }

            List<CassetteSummary> summaryList = new ArrayList<CassetteSummary>();

            // One summary per cassette, kept in the order the data access object returned them; no
            // active cassettes gives an empty array, not null.
            for (Cassette cassette : cassettes)
            {
                CassetteSummary cassetteSummary = cassetteVOPopulator.createCassetteSummaryVO(cassette);
                summaryList.add(cassetteSummary);
            }

            CassetteSummary[] retval = summaryList.toArray(new CassetteSummary[summaryList.size()]);

            // The recorded invocation holds the requested type as input and the same summaries as
            // output. It is written after conversion, so a recording failure means the caller gets
            // an exception instead of the result.
            InvocationRecord ir = new PepitoInvocationRecord(this, "getCassetteTree", new ValueObject[]
            { cassetteType }, summaryList.toArray(new ValueObject[summaryList.size()]), null);
            BSLookupUtil.getInvocationRecorderBS().recordInvocation(ir);

            return retval;
        }
        catch (RuntimeException | Error ex)
        {
            throw new DSInternalException(ex);
        }
    }

    /**
     * Loads every cassette, whatever its status or type, and builds summaries with the unfiltered
     * populator method. The cassetteType argument is not read, and exceptions are not wrapped.
     */
    @Override
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public CassetteSummary[] getUnfilteredCassetteTree(CassetteTypeEnum cassetteType)
    {
        List<Cassette> allCassettes = cassetteDA.getAll();

        List<CassetteSummary> summaryList = new ArrayList<CassetteSummary>();

        for (Cassette cassette : allCassettes)
        {
            CassetteSummary cassetteSummary = cassetteVOPopulator.createUnfilteredCassetteSummaryVO(cassette);
            summaryList.add(cassetteSummary);
        }

        return summaryList.toArray(new CassetteSummary[summaryList.size()]);
    }

    /**
     * Passes both sorted maps straight to the data access object, which already returns display
     * objects; no conversion or exception wrapping happens here.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public List<CassetteDisplayInfo> getCassetteDisplayInfos(SortedMap<String, List<String>> filterFields, SortedMap<String, String> searchCriteria)
    {
        return cassetteDA.getActiveCassettes(filterFields, searchCriteria);
    }

    /**
     * A missing cassette and any RuntimeException during lookup, population or recording are all
     * reported as CassetteNotFoundException, with the cause kept in the second case. Only an Error
     * becomes DSInternalException.
     */
    @Override
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public CassetteInfo getCassetteInfo(BOHandle cassetteHandle) throws DSInternalException,
            CassetteNotFoundException
    {
        try
        {
            Cassette cassette = (Cassette) cassetteDA.getById(IDHandle.getId(cassetteHandle));

            if (cassette == null)
                throw new CassetteNotFoundException("Cassette " + IDHandle.getId(cassetteHandle) + " not found.");

            CassetteInfo cassetteInfo = cassetteVOPopulator.createCassetteInfo(cassette);

            InvocationRecord ir = new PepitoInvocationRecord(this, "getCassetteInfo", new ValueObject[]
            { cassetteHandle }, (ValueObject) cassetteInfo, null);
            BSLookupUtil.getInvocationRecorderBS().recordInvocation(ir);

            return cassetteInfo;
        }
        catch (RuntimeException e)
        {
            throw new CassetteNotFoundException("Cassette " + IDHandle.getId(cassetteHandle) + " not found.", e);
        }
        catch (Error e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Converts in list order with the shared populator; an empty input gives an empty, modifiable
     * list.
     */
    private List<CassetteInfo> toCassetteInfos(List<Cassette> allCassettes)
    {
        List<CassetteInfo> results = new ArrayList<CassetteInfo>();
        for (Cassette cassette : allCassettes)
        {
            CassetteInfo cassetteInfo = cassetteVOPopulator.createCassetteInfo(cassette);
            results.add(cassetteInfo);
        }
        return results;
    }

    /**
     * Runs timed, under the cassette definition lock, in a transaction that rolls back on any
     * Exception. Obsolete temporary isolate ids are collected from the request before the save,
     * the cassette is saved and rebuilt as an info, and only then are those isolates deleted.
     */
    @TimedExecution
    @Override
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor = Exception.class)
    @CassetteDefinitionLock
    public CassetteInfo updateCassetteInfo(UpdateCassetteRequest request) throws SystemException
    {
        try
        {
            try
            {
                // Collected before the helper updates the cassette, so the set reflects the
                // request as received.
                Set<IsolateIdWrapper> obsoleteTemporaryIsolateIds = tempIsolateCleanupHelper.getObsoleteTemporaryIsolateIds(request);

                InvocationRecord ir = new PepitoInvocationRecord(this, "updateCassetteInfo", new ValueObject[]
                { (ValueObject) (Object) request }, (ValueObject) null, null);
                BSLookupUtil.getInvocationRecorderBS().recordInvocation(ir);

                // Gives the helper the same populator instance this facade built in
                // activateSpring, on every call.
                cassetteDefinitionHelper.setCassetteVOPopulator(cassetteVOPopulator);

                // Passes the shared queue, which is the only place this class hands it to a
                // producer. The returned id is then used to rebuild the saved cassette as an info.
                long cassetteId = cassetteDefinitionHelper.updateCassetteInfo(request, cassetteSaveStatusMsgQueue);

                CassetteInfo result = cassetteDefinitionHelper.createCassetteInfo(cassetteId);

                // Cleanup failures never fail the update. Each failed delete is retried once, and
                // a second failure is logged before the first. Example: with two ids where the
                // first fails twice, two warnings are logged, the second id is still deleted, and
                // the result is returned.
                for (IsolateIdWrapper wrapper : obsoleteTemporaryIsolateIds)
                {
                    try
                    {
                        tempIsolateCleanupHelper.deleteObsoleteTemporaryIsolates(wrapper);
                    }
                    catch (Throwable t)
                    {
                        try {
                            tempIsolateCleanupHelper.deleteObsoleteTemporaryIsolates(wrapper);
                        }
                        catch (Throwable t2) {
                            logger.warning("updateCassetteInfo", "Error retrying to delete temporary isolate "
                                    + wrapper.getId() + " used prior to saving the cassette.", t2);
                        }
                        logger.warning("updateCassetteInfo", "Error attempting to delete temporary isolate "
                                + wrapper.getId() + " used prior to saving the cassette.", t);
                    }
                }

                return result;

            }
            catch (RuntimeException | Error e)
            {
                throw new DSInternalException(e);
            }
        }
        finally
        {
            logger.debug("updateCassetteInfo()", "Completed cassette update");
        }

    }

    /**
     * Read-only check of one candidate isolate; a RuntimeException or Error from the definition
     * service becomes DSInternalException.
     */
    @Override
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public void validateCandidateIsolate(BaseIsolateDefinition isolate) throws SystemException
    {
        try
        {
            cassetteDefinitionBS.validateCandidateIsolate(isolate);
        }
        catch (RuntimeException | Error e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Validates a batch of barcodes in a read-only transaction, wrapping RuntimeException and
     * Error the same way.
     */
    @Override
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public void validateCandidateIsolateTests(Collection<String> barcodes) throws SystemException
    {
        try
        {
            barCodeValidator.validate(barcodes, false);
        }
        catch (RuntimeException | Error e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Plain delegation; RuntimeException and Error are wrapped.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public String[] getAvailableVirtualCassettes() throws DSInternalException
    {
        try
        {
            return virtualCassetteBS.getAvailableVirtualCassettes();
        }
        catch (RuntimeException | Error e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Synchronized on this instance as well as guarded by the definition lock, so two defines
     * through the same bean never overlap. Only Error is wrapped; a RuntimeException propagates as
     * it is and rolls back the transaction.
     */
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor =
        { Exception.class })
    @CassetteDefinitionLock
    public synchronized CassetteInfo defineVirtualCassette(CassetteInfo cassetteInfo) throws SystemException
    {
        try
        {
            BenchInfo benchInfo = cassetteInfo.getBenchInfo();

            // A bench given only by name is resolved to a stored bench. Example: a handle of null
            // and a name of "  B3 " looks up "B3", creates it if absent, and replaces the bench
            // info with "B3" and the bench id. A blank name or an existing handle leaves the bench
            // info untouched.
            if (benchInfo != null && benchInfo.getBOHandle() == null && benchInfo.getName() != null
                    && !benchInfo.getName().trim().isEmpty())
            {
                String benchName = benchInfo.getName().trim();
                Bench bench = benchDA.findBench(benchName);
                if (bench == null)
                {
                    bench = benchDA.createBench(benchName, "", false);
                }
                cassetteInfo.setBenchInfo(new BenchInfo(benchName, bench.getId()));
            }

            Cassette cassette = virtualCassetteBS.defineVirtualCassette(cassetteInfo);

            CassetteInfo outputInfo = cassetteVOPopulator.createCassetteInfo(cassette);

            // One McFarland audit entry for each isolate whose value is set; isolates with a null
            // value get none. When the device set the value, the logged-in user id is passed
            // through DSUsernameUtil first.
            for (Isolate isolate : cassette.getIsolates())
            {
                Float mcFarlandValue = isolate.getMcFarlandValue();
                if (mcFarlandValue != null)
                {
                    String loggedInUserId = sessionAuditBS.getLoggedInUserId();
                    String userId = isolate.isMcFarlandSetByDevice() ? DSUsernameUtil.getUsernameForChangeViaDensiChek(loggedInUserId)
                            : loggedInUserId;
                    sessionAuditBS.addIsolateEntry(isolate, userId, IsolateEventEnum.ISOLATE_MCFARLAND_UPDATED, null,
                            String.valueOf(mcFarlandValue), null);
                }
            }

            return outputInfo;
        }
        catch (Error e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Unpacks the request and calls the handle-based overload with its card flag.
     */
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor =
        { Exception.class })
    @CassetteDefinitionLock
    public void deleteVirtualCassette(DeleteVirtualCassetteRequest request) throws SystemException
    {
        deleteVirtualCassette(request.getCassetteHandle(), request.isDeleteCards());
    }

    /**
     * Looks up the cassette, writes a deletion audit entry for each of its isolates, then deletes
     * it. The entries are added before deleteCassette runs, so they are built from the isolates
     * the cassette held before deletion.
     */
    @TimedExecution
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor =
        { Exception.class })
    @CassetteDefinitionLock
    public void deleteVirtualCassette(BOHandle cassetteHandle, boolean terminateCard) throws SystemException
    {
        try
        {
            Cassette cassette = cassetteBS.getCassette(cassetteHandle);

            if (cassette == null)
                throw new CassetteNotFoundException("Cassette " + cassetteHandle.getValue() + " not found.");

            Collection<Isolate> cassetteIsolates = cassette.getIsolates();

            sessionAuditBS.addIsolateEntries(cassetteIsolates.toArray(new Isolate[cassetteIsolates.size()]),
                    sessionAuditBS.getLoggedInUserId(), IsolateEventEnum.ISOLATE_VIRTUAL_CASSETTE_DELETED);

            virtualCassetteBS.deleteCassette(cassette, terminateCard);
        }
        catch (RuntimeException | Error e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Only RuntimeException is wrapped here; an Error from the assay service propagates unchanged.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public void validateBarCode(BarcodeInfo barcodeInfo) throws SystemException
    {
        try
        {
            String barcode = barcodeInfo.getBarcode();
            assayBS.validateBarcode(barcode);
        }
        catch (RuntimeException e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Read-only delegation with no exception wrapping; the typed overload below does the same with
     * the cassette type passed on.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public boolean isBarcodeUsed(String barcode)
    {
        return assayBS.isBarcodeUsed(barcode);
    }

    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public boolean isBarcodeUsed(String barcode, CassetteTypeEnum type)
    {
        return assayBS.isBarcodeUsed(barcode, type);
    }

    /**
     * A virtual cassette whose status is UNRECONCILED is refused with
     * VirtualCassetteNotFoundException. Real cassettes, and virtual ones in any other status, go
     * on to the report. RuntimeException and Error are wrapped.
     */
    @Override
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor =
        { Exception.class })
    public RendererParams createCassetteReport(BOHandle cassetteHandle) throws DSInternalException,
            CassetteNotFoundException
    {
        try
        {
            Cassette cassette = cassetteBS.getCassette(cassetteHandle);

            if (cassette == null)
                throw new CassetteNotFoundException("Cassette " + cassetteHandle.getValue() + " not found.");

            if (cassette.getType().equals(CassetteTypeEnum.VIRTUAL)
                    && cassette.getStatus().equals(CassetteStatusEnum.UNRECONCILED))
                throw new VirtualCassetteNotFoundException("Cassette " + cassette.getCassetteNumber()
                        + " has been reconciled.  No report available");
            return cassetteBS.createCassetteReport(cassette);
        }
        catch (RuntimeException | Error e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Read-only pass-through to the data access query; nothing is wrapped.
     */
    @Override
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public long getRealCassetteIdForUnreconciledVirtualCassette(long virtualCassetteId)
    {
        return cassetteDA.getRealCassetteIdForUnreconciledVirtualCassette(virtualCassetteId);
    }

    /**
     * Both blank report builders below take no cassette and only wrap RuntimeException and Error.
     */
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor =
        { Exception.class })
    public RendererParams createBlankCassetteReport() throws DSInternalException
    {
        try
        {
            return cassetteBS.createBlankCassetteReport();
        }
        catch (RuntimeException | Error e)
        {
            throw new DSInternalException(e);
        }
    }

    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor =
        { Exception.class })
    public RendererParams createVT2BlankCassetteReport() throws DSInternalException
    {
        try
        {
            return cassetteBS.createVT2BlankCassetteReport();
        }
        catch (RuntimeException | Error e)
        {
            throw new DSInternalException(e);
        }
    }

    /**
     * Loads every instrument and defers to the list-based overload, which does the capacity check
     * without touching the instrument service.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public InstrumentSpace[] verifyInstrumentCapacity(int minimumCapacity) throws ReadDSException,
            RenDSInternalException
    {
        List<Instrument> allInstruments = instrumentBS.getAllInstruments();
        return verifyInstrumentCapacity(allInstruments, minimumCapacity);
    }

    /**
     * Lists the comm-enabled instruments whose carousel A has fewer free slots than required.
     * Instruments with comms disabled or no current carousel status are skipped. Example: with
     * minimumCapacity 10, 7 slots left is reported as 7 and exactly 10 is not. An empty array
     * means every checked instrument fits.
     */
    protected InstrumentSpace[] verifyInstrumentCapacity(List<Instrument> allInstruments, int minimumCapacity)
    {
        ArrayList<InstrumentSpace> spaceInfoList = new ArrayList<InstrumentSpace>();
        for (Instrument instrument : allInstruments)
        {
            if (instrument.isCommEnabled())
            {
                CarouselStatus carouselStatusA = instrument.getCarouselA().getCurrentStatus();
                if (carouselStatusA != null)
                {
                    int availableSlots = carouselStatusA.getSlotsLeft();
                    if (availableSlots < minimumCapacity)
                    {
                        spaceInfoList.add(new InstrumentSpace(new IDHandle(instrument.getId()), availableSlots,
                                                              instrument.getName(), instrument.getSerialNumber()));
                    }
                }
            }
        }
        return spaceInfoList.toArray(new InstrumentSpace[spaceInfoList.size()]);
    }

    /**
     * Runs four end-of-day passes in a fixed order in one transaction: isolates, cassettes on the
     * INACTIVE workspace, instruments, then assays. A failure stops the later passes and rolls
     * back the whole transaction.
     */
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor =
        { Exception.class })
    public void performEndOfDayProcessingForFitTest() throws Exception
    {
        isolateEODBS.endOfDayProcessing( DataWorkspaceEnum.ACTIVE );
        cassetteBS.endOfDayProcessing( DataWorkspaceEnum.INACTIVE );
        instrumentBS.endOfDayProcessing( DataWorkspaceEnum.ACTIVE );
        assayBS.endOfDayProcessing( DataWorkspaceEnum.ACTIVE );
    }

    /**
     * Injection setters for the collaborators; those passed to the populator must be set before
     * activateSpring runs.
     */
    public void setCassetteBS(NewCassetteBS cassetteBS)
    {
        this.cassetteBS = cassetteBS;
    }

    public void setCassetteDefinitionBS(CassetteDefinitionBS cassetteDefinitionBS)
    {
        this.cassetteDefinitionBS = cassetteDefinitionBS;
    }

    public void setVirtualCassetteBS(NewVirtualCassetteBS virtualCassetteBS)
    {
        this.virtualCassetteBS = virtualCassetteBS;
    }

    public void setAssayBS(AssayBS assayBS)
    {
        this.assayBS = assayBS;
    }

    public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS)
    {
        this.sessionAuditBS = sessionAuditBS;
    }

    public void setValueObjectBS(ValueObjectBS valueObjectBS)
    {
        this.valueObjectBS = valueObjectBS;
    }

    public InstrumentBS getInstrumentBS()
    {
        return instrumentBS;
    }

    public void setInstrumentBS(InstrumentBS instrumentBS)
    {
        this.instrumentBS = instrumentBS;
    }

    public BciConfigBS getBciConfigBS()
    {
        return bciConfigBS;
    }

    public void setBciConfigBS(BciConfigBS bciConfigBS)
    {
        this.bciConfigBS = bciConfigBS;
    }

    public void setGeneralConfigBS(GeneralConfigBS generalConfigBS)
    {
        this.generalConfigBS = generalConfigBS;
    }

    public void setIsolateEODBS(IsolateEODProcessor isolateEODBS)
    {
        this.isolateEODBS = isolateEODBS;
    }

    public void setCassetteDefinitionHelper(CassetteDefinitionHelper cassetteDefinitionHelper)
    {
        this.cassetteDefinitionHelper = cassetteDefinitionHelper;
    }

    public void setTempIsolateCleanupHelper(AspectAdvisedTemporaryIsolateCleanupHelper tempIsolateCleanupHelper)
    {
        this.tempIsolateCleanupHelper = tempIsolateCleanupHelper;
    }

    /**
     * Waits up to five minutes for the next save status message. It returns null both on timeout
     * and after an interruption, which is logged.
     */
    @Override
    public IsolateMessage getCassetteSaveMessage()
    {
        IsolateMessage msg = null;
        try
        {
            msg = cassetteSaveStatusMsgQueue.poll(5L, TimeUnit.MINUTES);
        }
        catch (InterruptedException e)
        {
            logger.log(Level.WARNING, "Unexpected interuption while waiting for a cassette save status message.", e);
        }

        return msg;
    }

    public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS)
    {
        this.bciDownloadOrganismBS = bciDownloadOrganismBS;
    }

    public void setBciDownloadOfflineTestBS(BciDownloadOfflineTestBS bciDownloadOfflineTestBS)
    {
        this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
    }

    /**
     * Runs without a transaction annotation and passes the bench flag and cassette straight to the
     * validator.
     */
    @Override
    public VirtualCassetteValidationInfo validateVirtualCassette(boolean benchEnabled, CassetteInfo cassetteInfo) throws DSInternalException
    {
        return virtualCassetteValidator.validate(benchEnabled, cassetteInfo );
    }

    /**
     * Returns only the instruments the validator marks as not supporting the cassette.
     */
    @Override
    public List<InstrumentInfo> getUnsupportedInstruments(CassetteInfo cassetteInfo) throws DSInternalException
    {
        return virtualCassetteValidator.getInstrumentSupportInfo(cassetteInfo).getNotOk();
    }

    /**
     * Only UnableToAddBSException is wrapped; runtime exceptions propagate and roll back the
     * transaction.
     */
    @Override
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor = Exception.class)
    public void validateIsolatesForNonQC( List<IsolateDefinition> isolates ) throws DSInternalException
    {
        try
        {
            nonQcAlarmUtility.validateIsolatesForNonQC(isolates);
        }
        catch (UnableToAddBSException e)
        {
            throw new DSInternalException(e);
        }
    }

    public void setNonQcAlarmUtility(NonQcAlarmUtility nonQcAlarmUtility)
    {
        this.nonQcAlarmUtility = nonQcAlarmUtility;
    }

    /**
     * Must be called before activateSpring, because that is the only place this reference is
     * handed to the populator.
     */
    public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
        this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
    }

    /**
     * Runs timed, under the definition lock, with rollback on any Exception. Every assay card is
     * ejected first; the first failure aborts with DSInternalException before the cassette is
     * deleted. Then the cassette is deleted, the deletion is audited, and infos are returned for
     * all stored cassettes not in LOADING status.
     */
    @TimedExecution
    @Transactional(
        propagation = Propagation.REQUIRED,
        rollbackFor = Exception.class)
    @CassetteDefinitionLock
    public List<CassetteInfo> deleteCassette(BOHandle cassetteHandle) throws DSInternalException
    {
        Cassette cassette = (Cassette) cassetteDA.getById(IDHandle.getId(cassetteHandle));
        // Audit label: the cassette number, followed by the label in parentheses when the label is
        // not empty. Example: number "12" with label "QC" gives "12(QC)", and an empty label gives
        // "12".
        String label = cassette.getCassetteNumber();
        if (!StringUtil.isEmpty(cassette.getCassetteLabel()))
                label += ("(" + cassette.getCassetteLabel() + ")");
        logger.info("deleteCassette: found cassette to delete " + label);
        for (Assay assay : cassette.getAssays())
        {
            try
            {
                assayBS.ejectCard(assay);
            }
            catch (Exception ex)
            {
                logger.log(Level.WARNING, "Failed to eject card.", ex);
                throw new DSInternalException("Failed to eject card.", ex);
            }
        }
        cassetteBS.deleteCassette(cassette);
        try
        {
            // Built per call, so no formatter is shared between threads; kk prints hours as 1 to
            // 24. An audit failure rolls back the deletion.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy kk:mm z");
            sessionAuditBS.addApplicationEntry(ApplicationEventEnum.CASSETTE_DELETED, null, "Deleted", "Cassette #" + label + ": " + sdf.format(cassette.getCreationDate()));
        }
        catch (RenSessionAuditBSException rsabe)
        {
            logger.log(Level.WARNING, "Failed to write audit session record for cassette deletion.", rsabe);
            throw new DSInternalException("Failed to write audit session record for cassette deletion.", rsabe);
        }
        List<Cassette> allCassettes = cassetteDA.getAll();
        List<Cassette> cassettesWithInfo = new ArrayList<>();
        for (Cassette cassetteToCheck: allCassettes)
        {
            // Cassettes still in LOADING status are left out of the returned list.
            if (cassetteToCheck.getStatus() != CassetteStatusEnum.LOADING)
            {
                cassettesWithInfo.add(cassetteToCheck);
            }
        }
        return toCassetteInfos(cassettesWithInfo);
    }

    /**
     * Read-only pass-through of the candidate label to the data access count.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public long getCountOfRecentWebScsCassettesWithLabel(String candidateLabel)
    {
        return cassetteDA.getCountOfRecentWebScsCassettesWithLabel(candidateLabel);
    }

    /**
     * Exactly one query runs, chosen in priority order: an example cassette if one is given,
     * otherwise the QC query when byQc is true, otherwise the accession query. labId and
     * isolateNumber are read only in that last case.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public List<CassetteInfo> getRecentWebScsCassettes(CassetteInfo exampleCassetteInfo, boolean byQc, String labId, String isolateNumber)
    {
        List<Cassette> cassettes;
        if (exampleCassetteInfo != null)
        {
            Cassette exampleCassette = toWebScsCassette(exampleCassetteInfo);
            cassettes = cassetteDA.findRecentCassettesByExample(exampleCassette);
        }
        else if (byQc)
        {
            cassettes = cassetteDA.findRecentWebScsQcCassettes();
        }
        else
        {
            cassettes = cassetteDA.findRecentWebScsCassettesByAccession(labId, isolateNumber);
        }
        return toCassetteInfos(cassettes);
    }

    /**
     * Same priority as the recent query, but each branch also passes the configured time to keep
     * isolate downloads as the age limit; that setting is read even when it selects nothing.
     */
    @Transactional(
        readOnly = true,
        propagation = Propagation.REQUIRED)
    public List<CassetteInfo> getActiveWebScsCassettes(CassetteInfo exampleCassetteInfo, boolean byQc, String labId, String isolateNumber)
    {
        int age = generalConfigBS.getTimeToMaintainIsolateDownload();
        List<Cassette> cassettes;
        if (exampleCassetteInfo != null)
        {
            Cassette exampleCassette = toWebScsCassette(exampleCassetteInfo);
            cassettes = cassetteDA.findActiveCassettesByExample(exampleCassette, age);
        }
        else if (byQc)
        {
            cassettes = cassetteDA.findActiveWebScsQcCassettes(age);
        }
        else
        {
            cassettes = cassetteDA.findActiveWebScsCassettesByAccession(labId, isolateNumber, age);
        }
        return toCassetteInfos(cassettes);
    }

    /**
     * Builds an unsaved example cassette for the by-example queries. The source is fixed to
     * WEBSCS, the type is cleared to null, and only the bench, technician id, number and label are
     * copied. A bench is loaded only when its handle is present, so a bench name alone is ignored.
     * A null input gives an example with only the source set.
     */
    protected Cassette toWebScsCassette(CassetteInfo exampleCassetteInfo)
    {
        Cassette exampleCassette = new Cassette();
        exampleCassette.setSource(CassetteSourceEnum.WEBSCS);
        exampleCassette.setType(null);

        if (exampleCassetteInfo != null)
        {
            BenchInfo benchInfo = exampleCassetteInfo.getBenchInfo();
            if (benchInfo != null)
            {
                IDHandle benchHandle = benchInfo.getBOHandle();
                if (benchHandle != null)
                {
                    Bench bench = (Bench) benchDA.getById(benchHandle.getId());
                    exampleCassette.setBench(bench);
                }
            }

            exampleCassette.setTechUserId(exampleCassetteInfo.getTechUserId());
            CassetteSummary cassetteSummary = exampleCassetteInfo.getCassetteSummary();
            if (cassetteSummary != null)
            {
                exampleCassette.setCassetteNumber(cassetteSummary.getCassetteNumber());
                exampleCassette.setCassetteLabel(cassetteSummary.getCassetteLabel());
            }
        }
        return exampleCassette;
    }

    /**
     * A RuntimeException is logged as fatal and rethrown as RenDSInternalException; an Error
     * propagates. The assay search options method below behaves the same way.
     */
    @Override
    public CassetteFilterFieldsOptions getFilterFieldsOptions() throws RenDSInternalException
    {
        try
        {
            return cassetteBS.getFilterFieldsOptions();
        }
        catch (RuntimeException ruex)
        {
            logger.fatal("getFilterFieldsOptions", "Error retrieving Filter Fields", ruex);
            throw new RenDSInternalException(ruex);
        }
    }

    @Override
    public AssaySearchOptions getAssaySearchOptions() throws RenDSInternalException
    {
        try
        {
            return cassetteBS.getAssaySearchOptions();
        }
        catch (RuntimeException ruex)
        {
            logger.fatal("getAssaySearchOptions", "Error retrieving Assay Search Options", ruex);
            throw new RenDSInternalException(ruex);
        }
    }

    public void setCassetteDA(CassetteDA cassetteDA)
    {
        this.cassetteDA = cassetteDA;
    }

    public void setBenchDA(BenchDA benchDA)
    {
        this.benchDA = benchDA;
    }

    public void setBarCodeValidator(BarCodeValidator barCodeValidator)
    {
        this.barCodeValidator = barCodeValidator;
    }

    public void setVirtualCassetteValidator(VirtualCassetteValidator virtualCassetteValidator)
    {
        this.virtualCassetteValidator = virtualCassetteValidator;
    }
}
