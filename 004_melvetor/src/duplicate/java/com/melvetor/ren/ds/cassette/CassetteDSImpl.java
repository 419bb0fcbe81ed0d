/*
 * Exposes cassette operations as a transactional data service for real and virtual cassettes. Read
 * methods load Cassette entities through CassetteDA and turn them into summaries or CassetteInfo
 * objects with a CassetteVOPopulator. Write methods hand off to the cassette, virtual cassette,
 * assay and helper services, and several also write session audit entries. Many public methods
 * wrap RuntimeException or Error in DSInternalException. Some calls are also sent to the
 * invocation recorder. The dependency setters must run before activateSpring, and activateSpring
 * must run before any method that uses the populator. The save status message queue links
 * updateCassetteInfo to getCassetteSaveMessage.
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

/**
 * The Cassette Data Service
 */
public class CassetteDSImpl extends AbstractBS implements CassetteDS {

	private static final CommonLogger logger = new CommonLogger(CassetteDSImpl.class);
	
	private VOFactoryRegistry voFactoryRegistry;
	private CassetteVOFactory cassetteVOFactory;
	private CassetteVOPopulator cassetteVOPopulator;
	private NewCassetteBS cassetteBS;
	private NewVirtualCassetteBS virtualCassetteBS;
	private InstrumentBS instrumentBS;
	private CassetteDefinitionBS cassetteDefinitionBS;
	private CassetteDefinitionHelper cassetteDefinitionHelper;
	private AspectAdvisedTemporaryIsolateCleanupHelper tempIsolateCleanupHelper;
	private AssayBS assayBS;
	private RenSessionAuditBS sessionAuditBS;
	private ValueObjectBS valueObjectBS;
	private CassetteDA cassetteDA;
	private BenchDA benchDA;
	private BciConfigBS bciConfigBS;
	private GeneralConfigBS generalConfigBS;
	private BciDownloadOrganismBS bciDownloadOrganismBS;
	private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
	/**
	 * Unbounded queue shared by two methods: updateCassetteInfo hands it to the definition helper,
	 * and getCassetteSaveMessage takes messages from it. Because it has no capacity limit, the
	 * producer side is never blocked by a slow or absent reader.
	 */
	private BlockingQueue<IsolateMessage> cassetteSaveStatusMsgQueue = new LinkedBlockingQueue<IsolateMessage>();
	private BarCodeValidator barCodeValidator;
	private VirtualCassetteValidator virtualCassetteValidator;
	private IsolateEODProcessor isolateEODBS;
	private NonQcAlarmUtility nonQcAlarmUtility;
	private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

	/**
	 * Only the VO factory is built here, because it needs no injected dependency; the populator is
	 * created later in activateSpring, once the setters have run.
	 */
	public CassetteDSImpl() {
		voFactoryRegistry = new VOFactoryRegistry();
		cassetteVOFactory = voFactoryRegistry.getCassetteVOFactory();
	}

	/**
	 * Builds the populator from references that must already be injected, so call it after all
	 * setters. The populator receives the object references as they are at this moment, so a
	 * setter called afterwards does not change the populator; call activateSpring again after such
	 * a change.
	 */
	public void activateSpring() {
		this.cassetteVOPopulator = new CassetteVOPopulator(cassetteVOFactory, valueObjectBS, virtualCassetteBS, bciConfigBS, bciDownloadOrganismBS, bciDownloadOfflineTestBS, renAesInfectionSiteUtilities);
	}
	
	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public CassetteSummary[] getCassetteTree(CassetteTypeEnum cassetteType) throws DSInternalException {
		try {
			List<Cassette> cassettes;
			if (cassetteType.equals(CassetteTypeEnum.VIRTUAL)) {
				cassettes = cassetteDA.getActiveVirtualCassettes();
			} 
			else {
				cassettes = cassetteDA.getActiveRealCassettes();
			}
			List<CassetteSummary> summaryList = new ArrayList<CassetteSummary>();
			for (Cassette cassette : cassettes) {
				CassetteSummary cassetteSummary = cassetteVOPopulator.createCassetteSummaryVO(cassette);
				summaryList.add(cassetteSummary);
			}
			CassetteSummary [] retval = summaryList.toArray(new CassetteSummary [summaryList.size()]);
	        // The recorder receives the input type and the same summaries as a ValueObject array,
	        // so recorded output matches what is returned.
	        InvocationRecord ir = new PepitoInvocationRecord(this, "getCassetteTree", new ValueObject[] {cassetteType}, summaryList.toArray(new ValueObject[summaryList.size()]), null);
	        BSLookupUtil.getInvocationRecorderBS().recordInvocation(ir);
			return retval;
		}
		catch (RuntimeException | Error ex) {
			throw new DSInternalException(ex);
		}
	}
	
	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public CassetteSummary[] getUnfilteredCassetteTree(CassetteTypeEnum cassetteType) {

		List<Cassette> allCassettes = cassetteDA.getAll();
		List<CassetteSummary> summaryList = new ArrayList<CassetteSummary>();
		for (Cassette cassette : allCassettes) {
			CassetteSummary cassetteSummary = cassetteVOPopulator.createUnfilteredCassetteSummaryVO(cassette);
			summaryList.add(cassetteSummary);
		}
		return summaryList.toArray(new CassetteSummary [summaryList.size()]);
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public List<CassetteDisplayInfo> getCassetteDisplayInfos(SortedMap<String, List<String>> filterFields, SortedMap<String, String> searchCriteria) {
		// Filtering and searching happen in the data access layer; both sorted maps go through
		// unchanged.
		return cassetteDA.getActiveCassettes(filterFields, searchCriteria);
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public CassetteInfo getCassetteInfo(BOHandle cassetteHandle) throws DSInternalException, CassetteNotFoundException {
		try {
			Cassette cassette = (Cassette) cassetteDA.getById(IDHandle.getId(cassetteHandle));
			if (cassette == null) {
				throw new CassetteNotFoundException("Cassette " + IDHandle.getId(cassetteHandle) + " not found.");
			}
			CassetteInfo cassetteInfo = cassetteVOPopulator.createCassetteInfo(cassette);
	        InvocationRecord ir = new PepitoInvocationRecord(this, "getCassetteInfo", new ValueObject[] {cassetteHandle}, (ValueObject)cassetteInfo, null);
	        BSLookupUtil.getInvocationRecorderBS().recordInvocation(ir);
			return cassetteInfo;
		}
		catch (RuntimeException e) {
			throw new CassetteNotFoundException("Cassette " + IDHandle.getId(cassetteHandle) + " not found.", e);
		}
		catch (Error e) {
			throw new DSInternalException(e);
		}
	}

	/**
	 * Converts entities one by one in list order; an empty input gives an empty list. Shared by
	 * deleteCassette and the WebSCS queries.
	 */
	private List<CassetteInfo> toCassetteInfos(List<Cassette> allCassettes) {

		List<CassetteInfo> results = new ArrayList<CassetteInfo>();
		for (Cassette cassette: allCassettes) {
			CassetteInfo cassetteInfo = cassetteVOPopulator.createCassetteInfo(cassette);
			results.add(cassetteInfo);
		}
		return results;
	}

	@Override
	@TimedExecution
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	@CassetteDefinitionLock
	public CassetteInfo updateCassetteInfo(UpdateCassetteRequest request) throws SystemException {
		try {
			try {
				Set<IsolateIdWrapper> obsoleteTemporaryIsolateIds = tempIsolateCleanupHelper.getObsoleteTemporaryIsolateIds(request);
				InvocationRecord ir = new PepitoInvocationRecord(this, "updateCassetteInfo", new ValueObject[] {(ValueObject)request}, (ValueObject)null, null);
				BSLookupUtil.getInvocationRecorderBS().recordInvocation(ir);
				cassetteDefinitionHelper.setCassetteVOPopulator(this.cassetteVOPopulator);
				long cassetteId = cassetteDefinitionHelper.updateCassetteInfo(request, cassetteSaveStatusMsgQueue);
				CassetteInfo result = cassetteDefinitionHelper.createCassetteInfo(cassetteId);
				// Each obsolete isolate gets two delete attempts. Failures are only logged, so a
				// cleanup problem never fails an update that has already been saved. The retry's
				// failure is logged before the original one.
				for (IsolateIdWrapper wrapper : obsoleteTemporaryIsolateIds) {
					try {
						tempIsolateCleanupHelper.deleteObsoleteTemporaryIsolates(wrapper);
					}
					catch (Throwable t) {
						try {
							tempIsolateCleanupHelper.deleteObsoleteTemporaryIsolates(wrapper);
						}
						catch (Throwable t2) {
							logger.warning("updateCassetteInfo", "Error retrying to delete temporary isolate " + wrapper.getId() + " used prior to saving the cassette.", t2);
						}
						logger.warning("updateCassetteInfo", "Error attempting to delete temporary isolate " + wrapper.getId() + " used prior to saving the cassette.", t);
					}
				}
				return result;
			}
			catch (RuntimeException | Error e) {
				throw new DSInternalException(e);
			}
		}
		finally {
			// Sits in finally, so this debug line is written whether the update returns or throws.
			logger.debug("updateCassetteInfo()", "Completed cassette update");
		}
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public void validateCandidateIsolate(BaseIsolateDefinition isolate) throws SystemException {
		try {
			cassetteDefinitionBS.validateCandidateIsolate(isolate);
		}
		catch (RuntimeException | Error e) {
			throw new DSInternalException(e);
		}
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public void validateCandidateIsolateTests(Collection<String> barcodes) throws SystemException {
		try {
			// The false flag is passed through to the validator unchanged; runtime failures come
			// back wrapped.
			barCodeValidator.validate(barcodes, false);
		}
		catch (RuntimeException | Error e) {
			throw new DSInternalException(e);
		}
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public String[] getAvailableVirtualCassettes() throws DSInternalException {
		try {
			return virtualCassetteBS.getAvailableVirtualCassettes();
		}
		catch (RuntimeException | Error e) {
			throw new DSInternalException(e);
		}
	}
	
	@Override
	@Transactional (propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	@CassetteDefinitionLock
	public synchronized CassetteInfo defineVirtualCassette(CassetteInfo cassetteInfo) throws SystemException {
		try {
			BenchInfo benchInfo = cassetteInfo.getBenchInfo();
			if (benchInfo != null && benchInfo.getBOHandle() == null && benchInfo.getName() != null && benchInfo.getName().trim().length() > 0) {
				String benchName = benchInfo.getName().trim();
				Bench bench = benchDA.findBench(benchName);
				if (bench == null) {
					bench = benchDA.createBench(benchName, "",false);
				}
				cassetteInfo.setBenchInfo(new BenchInfo(benchName, bench.getId()));
			}
			Cassette cassette = virtualCassetteBS.defineVirtualCassette(cassetteInfo);
			CassetteInfo outputInfo = cassetteVOPopulator.createCassetteInfo(cassette);
			for (Isolate isolate: cassette.getIsolates()) {
				Float mcFarlandValue = isolate.getMcFarlandValue();
				
				if(mcFarlandValue != null) {
					String userId;
					// Values flagged as set by the device are audited under a fixed device user
					// id; all others use the logged-in user.
					if(isolate.isMcFarlandSetByDevice()) {
						userId = "VITEK DensiChek";
					} else {
						userId = sessionAuditBS.getLoggedInUserId();
					}
					sessionAuditBS.addIsolateEntry(isolate, userId, IsolateEventEnum.ISOLATE_MCFARLAND_UPDATED, null , String.valueOf(mcFarlandValue), null);
				}	
			}
			return outputInfo;				
		}
		catch (Error e) {
			throw new DSInternalException(e);
		}
	}
	
	@Override
	@Transactional (propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	@CassetteDefinitionLock
	public void deleteVirtualCassette(DeleteVirtualCassetteRequest request) throws SystemException {
		// Convenience overload that unpacks the request into a handle and the delete-cards flag.
		deleteVirtualCassette(request.getCassetteHandle(), request.isDeleteCards());
	}

	@Override
	@TimedExecution
	@Transactional (propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	@CassetteDefinitionLock
	public void deleteVirtualCassette(BOHandle cassetteHandle, boolean terminateCard) throws SystemException {
		try {
			Cassette cassette = cassetteBS.getCassette(cassetteHandle);
			if (cassette == null) {
				throw new CassetteNotFoundException("Cassette " + cassetteHandle.getValue() + " not found.");
			}
			Collection<Isolate> cassetteIsolates = cassette.getIsolates();
			sessionAuditBS.addIsolateEntries(cassetteIsolates.toArray(new Isolate[cassetteIsolates.size()]), sessionAuditBS.getLoggedInUserId(), IsolateEventEnum.ISOLATE_VIRTUAL_CASSETTE_DELETED);
			virtualCassetteBS.deleteCassette(cassette, terminateCard);
		}
		catch (RuntimeException|Error e) {
			throw new DSInternalException(e);
		}
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public void validateBarCode(BarcodeInfo barcodeInfo) throws SystemException {
		try {
			String barcode = barcodeInfo.getBarcode();
			// Only the barcode string is validated; RuntimeException is wrapped, but Error is not
			// caught here.
			assayBS.validateBarcode(barcode);
		}
		catch (RuntimeException e) {
			throw new DSInternalException(e);
		}
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public boolean isBarcodeUsed(String barcode) {
		return assayBS.isBarcodeUsed(barcode);
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public boolean isBarcodeUsed(String barcode, CassetteTypeEnum type) {
		// Same check as the one-argument form, limited to the given cassette type by the assay
		// service.
		return assayBS.isBarcodeUsed(barcode,type);
	}

	@Override
    @Transactional (propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public RendererParams createCassetteReport(BOHandle cassetteHandle) throws DSInternalException, CassetteNotFoundException {
		try {
			Cassette cassette = cassetteBS.getCassette(cassetteHandle);
			if (cassette == null) {
				throw new CassetteNotFoundException("Cassette " + cassetteHandle.getValue() + " not found.");
			}
			if (cassette.getType().equals(CassetteTypeEnum.VIRTUAL) &&
				cassette.getStatus().equals(CassetteStatusEnum.UNRECONCILED))
			{
				throw new VirtualCassetteNotFoundException("Cassette " + cassette.getCassetteNumber() + " has been reconciled.  No report available");
			}
            return cassetteBS.createCassetteReport(cassette);
		}
		catch (RuntimeException|Error e) {
			throw new DSInternalException(e);
		}
	}
	
	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public long getRealCassetteIdForUnreconciledVirtualCassette(
			long virtualCassetteId) {
		// Straight pass-through to the data access query; no exception translation.
		return cassetteDA.getRealCassetteIdForUnreconciledVirtualCassette(virtualCassetteId);
	}

	@Override
    @Transactional (propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public RendererParams createBlankCassetteReport() throws DSInternalException {
		try {
			// Builds a report with no cassette data; runtime failures are wrapped.
			return cassetteBS.createBlankCassetteReport();
		}
		catch (RuntimeException|Error e) {
			throw new DSInternalException(e);
		}
	}

	@Override
    @Transactional (propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public RendererParams createVT2BlankCassetteReport() throws DSInternalException {
		try {
			// Same as the blank report but from the second blank-report builder; errors are
			// wrapped the same way.
			return cassetteBS.createVT2BlankCassetteReport();
		}
		catch (RuntimeException|Error e) {
			throw new DSInternalException(e);
		}
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public InstrumentSpace [] verifyInstrumentCapacity(int minimumCapacity) throws ReadDSException, RenDSInternalException {
	    List<Instrument> allInstruments = instrumentBS.getAllInstruments();
	    return verifyInstrumentCapacity(allInstruments, minimumCapacity);
	}
	
	/**
	 * Returns only instruments that are short of space. An instrument is skipped when
	 * communication is disabled or carousel A has no current status. For example, with
	 * minimumCapacity 5, an instrument with 3 free slots is listed and one with 5 is not. Only
	 * carousel A is checked, and an empty list gives an empty array.
	 */
	protected  InstrumentSpace [] verifyInstrumentCapacity(List<Instrument>allInstruments, int minimumCapacity) {
	    ArrayList<InstrumentSpace> spaceInfoList = new ArrayList<InstrumentSpace>();
	    for (Instrument instrument: allInstruments) {
	        // If the instrument is not connected, there is no sense in checking for carousel space
	        if (instrument.isCommEnabled()) {
    	        CarouselStatus carouselStatusA = instrument.getCarouselA().getCurrentStatus();
    	        // Not all instruments have a carousel
    	        if (carouselStatusA != null) {
        	        int availableSlots = carouselStatusA.getSlotsLeft();
        	        if (availableSlots < minimumCapacity) {
        	            spaceInfoList.add(new InstrumentSpace(new IDHandle(instrument.getId()), availableSlots, instrument.getName(), instrument.getSerialNumber()));
        	        }
    	        }
	        }
	    }
	    return spaceInfoList.toArray(new InstrumentSpace[spaceInfoList.size()]);
	}
	
	@Override
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public void performEndOfDayProcessingForFitTest() throws Exception {
	    isolateEODBS.endOfDayProcessing(DataWorkspaceEnum.ACTIVE);
	    cassetteBS.endOfDayProcessing(DataWorkspaceEnum.INACTIVE);
	    instrumentBS.endOfDayProcessing(DataWorkspaceEnum.ACTIVE);
	    assayBS.endOfDayProcessing(DataWorkspaceEnum.ACTIVE);
	}
	
	public void setCassetteBS(NewCassetteBS cassetteBS) {
		this.cassetteBS = cassetteBS;
	}

    public void setCassetteDefinitionBS(CassetteDefinitionBS cassetteDefinitionBS) {
        this.cassetteDefinitionBS = cassetteDefinitionBS;
    }

	public void setVirtualCassetteBS(NewVirtualCassetteBS virtualCassetteBS) {
		this.virtualCassetteBS = virtualCassetteBS;
	}

	public void setAssayBS(AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public void setValueObjectBS(ValueObjectBS valueObjectBS) {
		this.valueObjectBS = valueObjectBS;
	}

	public InstrumentBS getInstrumentBS() {
		return instrumentBS;
	}

	public void setInstrumentBS(InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}

	public BciConfigBS getBciConfigBS() {
		return bciConfigBS;
	}

	public void setBciConfigBS(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setIsolateEODBS(IsolateEODProcessor isolateEODBS) {
		this.isolateEODBS = isolateEODBS;
	}

	public void setCassetteDefinitionHelper(CassetteDefinitionHelper cassetteDefinitionHelper) {
		this.cassetteDefinitionHelper = cassetteDefinitionHelper;
	}

	public void setTempIsolateCleanupHelper(AspectAdvisedTemporaryIsolateCleanupHelper tempIsolateCleanupHelper) {
		this.tempIsolateCleanupHelper = tempIsolateCleanupHelper;
	}
	
	@Override
	public IsolateMessage getCassetteSaveMessage() {
		IsolateMessage msg = null;
		try {
			msg = cassetteSaveStatusMsgQueue.poll(5, TimeUnit.MINUTES);
		}
		catch (InterruptedException e) {
			logger.log(Level.WARNING, "Unexpected interuption while waiting for a cassette save status message.", e);
		}
		return msg;
	}

	public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}

	public void setBciDownloadOfflineTestBS(BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}
	
	@Override
	public VirtualCassetteValidationInfo validateVirtualCassette(boolean benchEnabled, CassetteInfo cassetteInfo) throws DSInternalException {
		// Validation is done entirely by the virtual cassette validator; benchEnabled goes through
		// unchanged.
		return virtualCassetteValidator.validate(benchEnabled, cassetteInfo);
	}

	@Override
	public List<InstrumentInfo> getUnsupportedInstruments(CassetteInfo cassetteInfo) throws DSInternalException {
		// Returns only the instruments the validator places in its not-OK group for this cassette.
		return virtualCassetteValidator.getInstrumentSupportInfo(cassetteInfo).getNotOk();
	}

	@Override
    @Transactional (propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	public void validateIsolatesForNonQC(List<IsolateDefinition> isolates) throws DSInternalException {
		try {
			nonQcAlarmUtility.validateIsolatesForNonQC(isolates);
		} catch (UnableToAddBSException e) {
			throw new DSInternalException(e);
		}
	}

	public void setNonQcAlarmUtility(NonQcAlarmUtility nonQcAlarmUtility) {
		this.nonQcAlarmUtility = nonQcAlarmUtility;
	}

	public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.cassette.CassetteDS#deleteCassette(com.melvetor.common.value.BOHandle)
	 */
	@Override
	@TimedExecution
	@Transactional (propagation=Propagation.REQUIRED, rollbackFor=Exception.class)
	@CassetteDefinitionLock
	public List<CassetteInfo> deleteCassette(BOHandle cassetteHandle) throws DSInternalException {
		
		// There can be a lag between when we get the cassette handle and when we perform the delete,
		// so the cassette is reloaded here.
		Cassette cassette = (Cassette) cassetteDA.getById(IDHandle.getId(cassetteHandle));
		// The log and audit label is the cassette number with the label added in parentheses when
		// present. For example, number "C12" with label "Blood" gives "C12(Blood)"; with no label
		// it stays "C12".
		String label = cassette.getCassetteNumber();
		if (!StringUtil.isEmpty(cassette.getCassetteLabel())) {
			label += "(" + cassette.getCassetteLabel()+ ")";
		}
		logger.info("deleteCassette: found cassette to delete " + label);
		
        // Every card is ejected before the cassette is deleted. The first eject failure stops the
        // method with DSInternalException, so the cassette service never runs and the transaction
        // rolls back.
        for (Assay assay : cassette.getAssays()) {
            try {
                assayBS.ejectCard(assay);
            } catch (Exception ex) {
                logger.log(Level.WARNING, "Failed to eject card.", ex);
                throw new DSInternalException("Failed to eject card.", ex);
            }
        }
				
		cassetteBS.deleteCassette(cassette);		
		
		// Record the deletion in the session audit
		try {
            // The creation date is formatted with kk, so hours run from 1 to 24; for example,
            // midnight prints as 24. A new formatter is made per call because SimpleDateFormat is
            // not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy kk:mm z"); 
            sessionAuditBS.addApplicationEntry(ApplicationEventEnum.CASSETTE_DELETED, null, "Deleted", "Cassette #" + label + ": " + sdf.format(cassette.getCreationDate()) );
        } catch (RenSessionAuditBSException rsabe) {
        	logger.log(Level.WARNING, "Failed to write audit session record for cassette deletion.", rsabe);
        	// The audit entry is written after the delete; failing to write it throws, which rolls
        	// back the deletion along with it.
        	throw new DSInternalException("Failed to write audit session record for cassette deletion.", rsabe);
        }
		
		// Return all cassettes left in the system, except those in loading status.
		List<Cassette> allCassettes = cassetteDA.getAll();
		List<Cassette>cassettesWithInfo = new ArrayList<Cassette>();
		for (Cassette cassetteToCheck : allCassettes) {
			if (cassetteToCheck.getStatus() != CassetteStatusEnum.LOADING) {				
				cassettesWithInfo.add(cassetteToCheck);
			}
		}
		return toCassetteInfos(cassettesWithInfo);		
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.ds.cassette.CassetteDS#getCountOfRecentWebScsCassettesWithLabel(java.lang.String)
	 */
	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public long getCountOfRecentWebScsCassettesWithLabel(String candidateLabel) {
		// Delegates the label count query directly to the data access layer.
		return cassetteDA.getCountOfRecentWebScsCassettesWithLabel(candidateLabel);
	}

	/*
	 * (non-Javadoc)
	 * @see com.melvetor.ren.ds.cassette.CassetteDS#getRecentWebScsCassettes(com.melvetor.ren.common.value.cassette.CassetteInfo, boolean, java.lang.String, java.lang.String)
	 */
	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public List<CassetteInfo> getRecentWebScsCassettes(CassetteInfo exampleCassetteInfo, boolean byQc, String labId, String isolateNumber) {

		// An example cassette takes precedence over the other arguments. Without one, byQc chooses
		// the QC query; otherwise labId and isolateNumber select by accession.
		List<Cassette> cassettes;
		if (exampleCassetteInfo != null) {      
			Cassette exampleCassette = toWebScsCassette(exampleCassetteInfo);
			cassettes = cassetteDA.findRecentCassettesByExample(exampleCassette);
		}
		else {
			if (byQc){
				cassettes = cassetteDA.findRecentWebScsQcCassettes();
			} 
			else {
				cassettes = cassetteDA.findRecentWebScsCassettesByAccession(labId, isolateNumber);
			}
		}
		return toCassetteInfos(cassettes);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.melvetor.ren.ds.cassette.CassetteDS#getActiveWebScsCassettes(com.melvetor.ren.common.value.cassette.CassetteInfo, boolean, java.lang.String, java.lang.String)
	 */
	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public List<CassetteInfo> getActiveWebScsCassettes(CassetteInfo exampleCassetteInfo, boolean byQc, String labId, String isolateNumber) {
		
		// Same selection rules as the recent query, but each branch also passes the configured
		// retention age read from general configuration.
		int age = generalConfigBS.getTimeToMaintainIsolateDownload();
		    
		List<Cassette> cassettes; 
		if (exampleCassetteInfo != null) {
			Cassette exampleCassette = toWebScsCassette(exampleCassetteInfo);
			cassettes = cassetteDA.findActiveCassettesByExample(exampleCassette, age);
		}
		else {
			if(byQc){
				cassettes = cassetteDA.findActiveWebScsQcCassettes(age);
			}
			else {
				cassettes = cassetteDA.findActiveWebScsCassettesByAccession(labId, isolateNumber, age);
			}
		}
		return toCassetteInfos(cassettes);
	}
	
	/**
	 * Builds a query-by-example probe with source WEBSCS and type cleared. It copies the bench
	 * (loaded by id when a handle is given), tech user id, cassette number and label. A null info
	 * yields a probe with only the source set.
	 */
	protected Cassette toWebScsCassette(CassetteInfo exampleCassetteInfo) {
		
		Cassette exampleCassette = new Cassette();
		exampleCassette.setSource(CassetteSourceEnum.WEBSCS);
		// don't want to filter on type
		exampleCassette.setType(null);
		if (exampleCassetteInfo != null) {
			BenchInfo benchInfo = exampleCassetteInfo.getBenchInfo();
			if (benchInfo != null) {
				IDHandle benchHandle = benchInfo.getBOHandle();
				if (benchHandle != null) {
					Bench bench = (Bench) benchDA.getById(benchHandle.getId());
					exampleCassette.setBench(bench);
				}
			}
	
			// Copied even when null, so whether a null tech user id filters anything is up to the
			// example query.
			exampleCassette.setTechUserId(exampleCassetteInfo.getTechUserId());
			
			CassetteSummary cassetteSummary = exampleCassetteInfo.getCassetteSummary();
			if (cassetteSummary != null) {
				exampleCassette.setCassetteNumber(cassetteSummary.getCassetteNumber());
				exampleCassette.setCassetteLabel(cassetteSummary.getCassetteLabel());
			}
		}
		return exampleCassette;
	}

	@Override
	public CassetteFilterFieldsOptions getFilterFieldsOptions() throws RenDSInternalException {
		try {
			// Runtime failures are logged as fatal and rethrown as RenDSInternalException.
			return cassetteBS.getFilterFieldsOptions();
		}
		catch(RuntimeException ruex) {
			logger.fatal("getFilterFieldsOptions", "Error retrieving Filter Fields", ruex);
			throw new RenDSInternalException(ruex);			
		}
	}

	@Override
	public AssaySearchOptions getAssaySearchOptions() throws RenDSInternalException {
		try {
			// Same handling as the filter options: runtime failures are logged as fatal, then
			// wrapped.
			return cassetteBS.getAssaySearchOptions();
		}
		catch(RuntimeException ruex) {
			logger.fatal("getAssaySearchOptions", "Error retrieving Assay Search Options", ruex);
			throw new RenDSInternalException(ruex);
		}
	}

	public void setCassetteDA(CassetteDA cassetteDA) {
		this.cassetteDA = cassetteDA;
	}
	
	public void setBenchDA(BenchDA benchDA) {
		this.benchDA = benchDA;
	}

	public void setBarCodeValidator(BarCodeValidator barCodeValidator) {
		this.barCodeValidator = barCodeValidator;
	}
	
	public void setVirtualCassetteValidator(VirtualCassetteValidator virtualCassetteValidator) {
		this.virtualCassetteValidator = virtualCassetteValidator;
	}
}
