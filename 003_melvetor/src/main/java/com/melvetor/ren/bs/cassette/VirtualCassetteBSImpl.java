package com.melvetor.ren.bs.cassette;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.cassette.wo.CassetteDefinitionWO;
import com.melvetor.ren.bs.cassette.wo.CassetteDefinitionWOFactory;
import com.melvetor.ren.bs.cassette.wo.RealCassetteDefinitionStrategy;
import com.melvetor.ren.bs.cassette.wo.VirtualCassetteDefinitionStrategy;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.ReconciliationStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.CardsInUseException;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.exceptions.VirtualCassetteNotFoundException;
import com.melvetor.ren.common.exceptions.bci.DataManagementCompositeException;
import com.melvetor.ren.common.value.VOFactoryRegistry;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.ReconciliationInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.instrument.message.VCDefineMessage;
import com.melvetor.ren.common.value.instrument.message.VCFlushMessage;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.AssayDA;
import com.melvetor.ren.domain.assay.AssayDAImpl;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.ReconciliationRecord;
import com.melvetor.ren.domain.cassette.SlotReconciliationRecord;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.date.RenDateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import fr.melvetor.pepito.fwk.bs.BSErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.factory.ObjectFactory;

/**
 * This class encapsulates the business logic for virtual cassettes.
 */

public class VirtualCassetteBSImpl extends RenBaseBS implements
		NewVirtualCassetteBS {
	/**
	 * Tech name used when neither a current nor a local user is found.
	 */
	protected static final String DEFAULT_TECH_NAME = "???";

	private static CommonLogger logger = new CommonLogger(
			VirtualCassetteBSImpl.class);

	private AlarmBS alarmBS;

	private AssayBS assayBS;

	private IDAssayBS idAssayBS;

	private InstrumentBS instrumentBS;

	private InstrumentDA instrumentDA;

	protected CassetteDA cassetteDA;

	private IsolateBS isolateBS;

	protected ViolationBS violationBS;

	private ValueObjectBS valueObjectBS;

	private ObjectFactory realCassetteDefinitionFactory;

	private ObjectFactory realCassetteDefinitionFromVCFactory;

	private ObjectFactory virtualCassetteDefinitionFactory;

	protected CassetteDefinitionWOFactory cassetteDefinitionWOFactory;

	protected CassetteVOPopulator voPopulator;

	private BciConfigBS bciConfigBS;

	private BciDownloadOrganismBS bciDownloadOrganismBS;
	
	private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;

	private GeneralConfigBS generalConfigBS;
	
	private NonQcAlarmUtility nonQcAlarmUtility;
	

	private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

	private final List<String> virtualIdList = new ArrayList<String>();

	/**
	 * Defaults to a direct AssayDAImpl unless replaced through setAssayDA.
	 */
	private AssayDA assayDA = new AssayDAImpl();

	/** The minimum number that is acceptable as a virtual cassette ID. */
	public final int MIN_CASSETTE_NUMBER = 1;

	/** The maximum number that is acceptable as a virtual cassette ID. */
	public final int MAX_CASSETTE_NUMBER = 9;

	public VirtualCassetteBSImpl() {
		// Fills virtualIdList with "1" through "9", the only numbers getAvailableVirtualCassettes
		// can offer.
		for (int id = MIN_CASSETTE_NUMBER; id <= MAX_CASSETTE_NUMBER; id++) {
			virtualIdList.add(Integer.toString(id));
		}
	}

	public void init() throws BSErrorException {
		CassetteVOFactory voFactory = new VOFactoryRegistry()
				.getCassetteVOFactory();
		// The populator receives the collaborators as they are at this call, so the setters must
		// run before init. voPopulator is null until then.
		voPopulator = new CassetteVOPopulator(voFactory, valueObjectBS, this,
				bciConfigBS, bciDownloadOrganismBS, bciDownloadOfflineTestBS, renAesInfectionSiteUtilities);
	}

	protected VirtualCassetteReconciliationStrategy getVirtualStrategy() {
		// A new strategy is built on each call, with the collaborators current at that moment.
		return new VirtualCassetteReconciliationStrategy(voPopulator,
				assayBS, idAssayBS, bciConfigBS, isolateBS, generalConfigBS);
	}

	protected CassetteInfo getCassetteInfo(Cassette virtualCassette) {
		return voPopulator.createCassetteInfo(virtualCassette);
	}

	/**
	 * Deletes all virtual cassettes that were created before the isolate
	 * removal date. This also broadcasts a VCFlushMessage for each
	 * cassette to the instruments. Nothing is done for the active workspace.
	 * 
	 * @throws UpdateBSException
	 *             if there is a problem deleting the cassettes
	 */
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException {
		if (DataWorkspaceEnum.ACTIVE.equals(workspace)) {
            return;
		}
		// Only cassettes created strictly before this time are deleted; one created exactly at it
		// is kept.
		long removalTime = RenDateUtil.calculateIsolateRemovalDate(new Date(), 3).getTime();
		for (Cassette cassette : cassetteDA.getAllVirtual()) {
			if (cassette.getCreationDate().getTime() < removalTime) {
				cassetteDA.deleteCassette(cassette);
				try {
					// Deletion comes first. A failed broadcast ends the loop with
					// UpdateBSException, and the remaining cassettes are not examined.
					broadcastFlush(cassette);
				} catch (SystemException sysE) {
					throw new UpdateBSException(sysE);
				}
			}
		}
	}

	@Override
	public void reconcileWithVirtualCassette(Cassette realCassette,
			CassetteMatchingStrategy matchingStrategy) throws SystemException {
		String methodName = "reconcileWithVirtualCassette";
		logger.debug(methodName, "Reconciling realCassette with "
				+ realCassette.getAssays().size() + " cards.");
		Cassette virtualCassette = null;
		try {
			// A reconciliation error raises an alarm and leaves virtualCassette null, so the real
			// cassette then takes the no-match path below.
			virtualCassette = matchingStrategy
					.findBestMatchAndUpdateSource(realCassette);
		} catch (VirtualCassetteReconciliationError vcre) {
			logger.warning(vcre.getSystemMessage().getDeveloperMessage());
			alarmBS.addSystemAlarm(vcre);
		}
		if (virtualCassette == null) {
			// No match on a virtual cassette.
			isolateBS.createUnassignedIsolatesForUnmappedAssays(realCassette);
			realCassette.setStatus(CassetteStatusEnum.INCOMPLETE);
		} else {
			// The flush is sent before reconciling, so instruments drop this virtual definition
			// whether reconciliation then succeeds or fails.
			broadcastFlush(virtualCassette);
			String cassetteNumber = virtualCassette.getCassetteNumber();
			String cassetteLabel = virtualCassette.getCassetteLabel();
			// Used only for logging; the number is preferred, with the label as a fallback.
			String virtualCassetteIndentifier = (cassetteNumber == null ? cassetteLabel
					: cassetteNumber);
			String realCassetteNumber = realCassette.getCassetteNumber();

			VirtualCassetteReconciliationStrategy vcrStrategy = getVirtualStrategy();

			logger.debug(methodName, "RealCassette ID: " + realCassetteNumber
					+ " : has # assays: " + realCassette.getAssays().size()
					+ " Virtual Cassette ID: " + virtualCassetteIndentifier
					+ " : has # assays: " + virtualCassette.getAssays().size());

			ReconciliationRecord reconRecord = vcrStrategy.reconcile(virtualCassette, realCassette);
			CassetteInfo virtualCassetteInfo = getCassetteInfo(virtualCassette);

			for (Assay assay : virtualCassette.getAssays()) {
				logger.info("Virtual Cassette has assay " + assay.getId());
			}

			// override any cassetteLabel that came with the real cassette
			realCassette.setCassetteLabel(cassetteLabel);

			if (isReconciliationSuccessful(reconRecord)) {
				// successful reconciliation
				successfulReconciliation(realCassette, virtualCassette,
						virtualCassetteInfo);
			} else {
				unsuccessfulReconciliation(realCassette, virtualCassette,
						reconRecord, virtualCassetteInfo);
			}
		}
	}

	/**
	 * @param reconRecord
	 *            - the ReconciliationRecord
	 * @return true if reconciliation is successful, i.e. the reconciliation
	 *         record is null.
	 */
	protected boolean isReconciliationSuccessful(ReconciliationRecord reconRecord) {
		// A null record means no slot mismatch was recorded.
		return (reconRecord == null);
	}

	protected void unsuccessfulReconciliation(Cassette realCassette,
			Cassette virtualCassette, ReconciliationRecord reconRecord,
			CassetteInfo virtualCassetteInfo) throws SystemException {

		String methodName = "unsuccessfulReconciliation";
		String realCassetteNumber = realCassette.getCassetteNumber();

		// Isolates with any card in a failed slot are dropped from the info before it is copied.
		// The info object is changed in place.
		BaseIsolateDefinition[] isolates = virtualCassetteInfo.getIsolates();
		isolates = determineIsolatesWithNoReconciliationErrors(isolates,
				reconRecord);
		virtualCassetteInfo.setIsolates(isolates);

		// Copy the isolates from the virtual cassette to the real cassette.
		CassetteDefinitionWO cassetteWO = getCassetteDefinitionWO(virtualCassetteInfo);
		RealCassetteDefinitionStrategy defStrategy = getRealStrategy();
		defStrategy.initializeDefinitionStrategy(cassetteWO, false);
		defStrategy.defineCassette(realCassette);

		setOrganismSource(virtualCassette, realCassette);

		// The virtual cassette is kept with this status, so the two-argument deleteCassette
		// refuses to delete it.
		virtualCassette.setStatus(CassetteStatusEnum.UNRECONCILED);

		String devMsg = "Cassette " + realCassetteNumber
				+ " failed reconciliation" + ".. Virtual cassette tech : "
				+ virtualCassette.getTechName();
		logger.debug(methodName, devMsg);

		alarmBS.addSystemAlarm(VirtualCassetteReconciliationError
				.newSystemMessage(devMsg, realCassette));
	}

	protected RealCassetteDefinitionStrategy getRealStrategy() {
		// Uses the from-VC factory, which is distinct from realCassetteDefinitionFactory used by
		// getRealCassetteDefinitionStrategy.
		return (RealCassetteDefinitionStrategy) realCassetteDefinitionFromVCFactory
				.getObject();
	}

	protected CassetteDefinitionWO getCassetteDefinitionWO(
			CassetteInfo vCassetteInfo) throws SystemException {
		return cassetteDefinitionWOFactory
				.createCassetteDefinitionWO(vCassetteInfo);
	}

	protected void successfulReconciliation(Cassette realCassette,
			Cassette virtualCassette, CassetteInfo virtualCassetteInfo)
			throws SystemException {

		String methodName = "successfulReconciliation";
		String realCassetteNumber = realCassette.getCassetteNumber();

		CassetteDefinitionWO cassetteWO = getCassetteDefinitionWO(virtualCassetteInfo);
		RealCassetteDefinitionStrategy defStrategy = getRealStrategy();
		// The true flag here differs from the false passed on the unsuccessful path.
		defStrategy.initializeDefinitionStrategy(cassetteWO, true);
		defStrategy.defineCassette(realCassette);

		mergeVirtualAuditTrail(realCassette, virtualCassette);

		setOrganismSource(virtualCassette, realCassette);

		// Must stay after defineCassette, mergeVirtualAuditTrail and setOrganismSource, because
		// all three read the virtual cassette's assays and isolates, and deleteCassette with
		// terminateCards false removes those isolates and deletes the assays.
		prepareVirtualCassetteDeletion(realCassette);
		// Delete the virtual cassette and flush it to the instruments
		deleteCassette(virtualCassette, false);

		// Runs on the real cassette's isolates after they are defined from the virtual info.
		markIsolatesWithDuplicateAccessionNumbers(realCassette.getIsolates());

		nonQcAlarmUtility.validateIsolatesForNonQC(realCassette.getIsolates());

		logger.debug(methodName, new StringBuilder("Cassette ID: ").append(
				realCassetteNumber).append(" successfully reconciled").append(
				".. Virtual cassette tech : ").append(
				virtualCassette.getTechName()).toString());
    }

	protected void mergeVirtualAuditTrail(Cassette realCassette,
			Cassette virtualCassette) {
		Map<String, List<IsolateSessionAuditEntry>> virtualAssayAuditMap = 
			new HashMap<String, List<IsolateSessionAuditEntry>>();
		for (Assay virtualAssay : virtualCassette.getAssays()) {
			// Keyed by barcode, so if two assays share a barcode, the later one's audit list wins.
			// Each virtual assay must have an isolate.
			virtualAssayAuditMap.put(virtualAssay.getBarCode(), virtualAssay
					.getIsolate().getIsolateAuditEntryList());
		}
		VirtualCassetteDefinitionStrategy virtualDefinitionStrategy = new VirtualCassetteDefinitionStrategy();
		virtualDefinitionStrategy.setExpiredAuditTrailsToCreatedIsolates(
				virtualAssayAuditMap, realCassette);
	}

	/**
	 * Prepares virtual cassette for deletion. Nothing needs to be done here
	 * for a successful load-and-go reconciliation; subclasses may override.
	 * 
	 * @param realCassette
	 *            the real cassette
	 */
	protected void prepareVirtualCassetteDeletion(Cassette realCassette) {
		logger
				.debug(
						"prepareVirtualCassetteDeletion",
						"nothing needed to be done for load and go successful reconciliation");
	}

	/**
	 * If the check for duplicated accession numbers is enabled, mark isolates
	 * with duplicated accession numbers in the cassette.
	 * 
	 * @param isolates
	 *            All isolates in the cassette
	 */
	protected void markIsolatesWithDuplicateAccessionNumbers(
			Collection<Isolate> isolates) {
		if (generalConfigBS.isEnableDuplicateIsolateCheck()) {
			// Keyed by accession number. A null number is a valid HashMap key, so isolates with
			// null numbers are also marked as duplicates of each other.
			Map<String, Isolate> allIsolates = new HashMap<String, Isolate>();
			for (Isolate isolate : isolates) {
				String accessionNumber = isolate.getAccessionNumber();
				Isolate existingIsolate = allIsolates.get(accessionNumber);
				if (existingIsolate == null) {
					allIsolates.put(accessionNumber, isolate);
				} else {
					// For numbers A, B, A, the first and third isolates are marked and B is not.
					// Flags are only ever set here, never cleared.
					isolate.setDuplicate(true);
					if (!existingIsolate.isDuplicate()) {
						existingIsolate.setDuplicate(true);
					}
				}
			}
		}
	}

	/**
	 * Copy organism source value from isolates from vc to its corresponding isolate
	 * in real cassette
	 * 
	 */
	private void setOrganismSource(Cassette virtualCassette, Cassette realCassette) {

		Collection<Isolate> isolates =  virtualCassette.getIsolates();
		
		for (Isolate isolate : isolates)
		{
			
			// Each virtual isolate must have at least one assay. The slot of its first assay picks
			// the real isolate to update.
			int slotNum = ((Assay) isolate.getAssays().get(0)).getSlotNumber();
			
			Assay realAssay = realCassette.getAssayInSlot(slotNum);
			
			// Slots that are empty on the real cassette are skipped.
			if (realAssay != null) {

				Isolate realIsolate = realAssay.getIsolate();
				realIsolate.updateOrganismSourceInfo(isolate
						.getOrganismSource());
			}
		}
	}

	protected BaseIsolateDefinition[] determineIsolatesWithNoReconciliationErrors(
			BaseIsolateDefinition[] isolates, ReconciliationRecord reconRecord) {
		// Works on a copy; the array passed in is not changed. For example, an isolate with tests
		// in slots 2 and 3 is dropped entirely when slot 3 failed.
		List<BaseIsolateDefinition> isolatesWithMatchingCards = 
			new ArrayList<BaseIsolateDefinition>(Arrays.asList(isolates));
		Set<Integer> failedSlots = getFailedSlots(reconRecord);
		Iterator<BaseIsolateDefinition> iter = isolatesWithMatchingCards
				.iterator();
		while (iter.hasNext()) {
			BaseIsolateDefinition def = iter.next();
			TestInfo[] tests = def.getTests();
			for (TestInfo test : tests) {
				// remove the isolate if one of the cards is in the failed slots
				if (failedSlots.contains(new Integer(test
						.getCassetteSlotNumber()))) {
					iter.remove();
					break;
				}
			}
		}
		return isolatesWithMatchingCards
				.toArray(new BaseIsolateDefinition[isolatesWithMatchingCards
						.size()]);
	}

	/**
	 * reconRecord must not be null. Slots whose reason is BCI_DOWNLOAD_MISMATCH or DUPLICATE do
	 * not count as failures.
	 */
	protected Set<Integer> getFailedSlots(ReconciliationRecord reconRecord) {
		Set<Integer> failedSlots = new HashSet<Integer>();
		Set<SlotReconciliationRecord> slotRecords = reconRecord
				.getSlotReconciliationRecords();
		for (SlotReconciliationRecord slotRecord : slotRecords) {
			if (!ReconciliationStatusEnum.BCI_DOWNLOAD_MISMATCH
					.equals(slotRecord.getReason())
					&& !ReconciliationStatusEnum.DUPLICATE.equals(slotRecord
							.getReason())) {
				failedSlots.add(slotRecord.getSlotNumber());
			}
		}
		return failedSlots;
	}

	/**
	 * Returns a list of cassette identifiers for cassettes that are not yet
	 * defined.
	 * 
	 * @return a list of cassette identifiers
	 */
	public String[] getAvailableVirtualCassettes() {
		// Starts from the full ID set and removes the numbers already in use. For example, with
		// active cassettes "2" and "5", the result is 1, 3, 4, 6, 7, 8, 9. Numbers outside the
		// list are ignored.
		List<String> availableIds = new ArrayList<String>(virtualIdList);
		List<Cassette> cassettes = cassetteDA.getActiveVirtualCassettes();
		for (Cassette cassette : cassettes) {
			availableIds.remove(cassette.getCassetteNumber());
		}
		return availableIds.toArray(new String[availableIds.size()]);
	}

	/**
	 * Gets a virtual cassette
	 * 
	 * @param cassetteNumber
	 * @return the virtual cassette
	 */
	public Cassette getVirtualCassette(int cassetteNumber) throws ReadBSException {
		String cassetteID = String.valueOf(cassetteNumber);
		return cassetteDA.getActiveCassette(CassetteTypeEnum.VIRTUAL, cassetteID);
	}
	
	public Cassette defineVirtualCassette(CassetteInfo cassetteInfo) throws SystemException  {
		// Create CassetteDefinitionWO from cassetteInfo.
		CassetteDefinitionWO cassetteWO = cassetteDefinitionWOFactory
				.createCassetteDefinitionWO(cassetteInfo);

		// Initialize virtual cassette definition strategy
		VirtualCassetteDefinitionStrategy definitionStrategy = (VirtualCassetteDefinitionStrategy) virtualCassetteDefinitionFactory
				.getObject();
		definitionStrategy.initializeDefinitionStrategy(cassetteWO);

		// Define and persist the cassette
		Cassette cassette = definitionStrategy.defineCassette();

		sendVCDefineMessage(cassette);
		return cassette;
	}
	
	protected void sendVCDefineMessage(Cassette cassette) throws SystemException {
		VCDefineMessage message = createVCDefineMessage(cassette);
		if (message != null) {
			instrumentBS.broadcast(message);
		}
	}
	
	/**
	 * creates a VCDefine message for a given cassette
	 * 
	 * @param cassette -
	 *            the cassette for which to create a VCDefineMessage
	 * @return VCDefineMessage, or null if the cassette has no number
	 * @throws UpdateBSException
	 */
	public VCDefineMessage createVCDefineMessage(Cassette cassette) throws UpdateBSException {
		VCDefineMessage mess = null;
		if (cassette.getCassetteNumber() == null) {
			// Error - unusable virtual cassette - should never occur
		} else {

			// Positional: entry i of the ordered list goes to barcodes[i], and null entries stand
			// for empty slots. For a 10-slot style and a list of 3, indexes 3 to 9 stay null. The
			// list must not be longer than the slot count.
			List<Assay> assays = cassette.getOrderedAssayList();
			int cassetteSize = cassette.getStyle().getCassetteSlotCount();
			String[] barcodes = new String[cassetteSize];
			int i = 0;
			for (Assay assay : assays) {
				barcodes[i] = assay != null ? assay.getBarCode() : null;
				i++;
			}

			// The cassette number must be numeric, or parseInt throws NumberFormatException.
			mess = new VCDefineMessage(Integer.parseInt(cassette
					.getCassetteNumber()), barcodes);
		}
		return mess;
	}

	/**
	 * Deletes a virtual cassette. If terminateCards is set to true, then all
	 * cards on the cassette are changed to a real cassette and terminated.
	 * 
	 * @param virtualCassette
	 *            - the cassette to delete
	 * @param terminateCards
	 *            - whether all cards should be terminated
	 * @param status -
	 *            the required cassette status, an exception is thrown if the
	 *            actual status doesn't match
	 * @param equal -
	 *            whether status must equal or not equal the status on the
	 *            cassette
	 * @throws SystemException
	 *             if the cassette cannot be deleted
	 */	
	public void deleteCassette(Cassette virtualCassette,
			boolean terminateCards, CassetteStatusEnum status, boolean equal)
	throws SystemException {
		// Stays null on the non-terminating path, and also when changeCassetteAndAssayToReal finds
		// an existing creation record, so no taxon results are deleted in those cases.
		List<Long> resultTaxonBoids = null;
		if (!virtualCassette.getType().equals(CassetteTypeEnum.VIRTUAL)) {
			throw new RuntimeSystemException(
					"Method may not be used for a non-VIRTUAL cassette",
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE);

		} else {
			// With equal true the call fails when the status matches; with equal false it fails
			// when the status differs. The two-argument overload passes UNRECONCILED with true, so
			// an unreconciled virtual cassette cannot be deleted through it.
			if (equal) {
				if (virtualCassette.getStatus().equals(status)) {
					throw new VirtualCassetteNotFoundException(
							"Virtual cassette "
									+ virtualCassette.getCassetteNumber()
									+ " has not been reconciled and may not be deleted");
				}
			} else {
				if (!virtualCassette.getStatus().equals(status)) {
					throw new VirtualCassetteNotFoundException(
							"Virtual cassette "
									+ virtualCassette.getCassetteNumber()
									+ " has been reconciled and may not be deleted");
				}
			}
		}

		if (terminateCards) {
			resultTaxonBoids = changeCassetteAndAssayToReal(virtualCassette);
		} else {
			Set<Assay> assays = virtualCassette.getAssays();
			cassetteDA.removeIsolates(virtualCassette);
			// Looked up before deleteAssaysSafe runs, while the virtual assays and their barcodes
			// are still available.
			List<Assay> terminates = getMatchingTerminatedAssays(assays);
			assayDA.deleteAssaysSafe(assays);
			for (Assay termAss : terminates) {
				assayDA.delete(Long.valueOf(termAss.getId()));
			}
			HibernateUtil.getCurrentSession().delete(virtualCassette);
		}
		// Sent on both paths. After conversion the type is REAL, but the cassette number is
		// unchanged, so the flush still goes out. It also goes out when the conversion returned
		// early and nothing was changed.
		broadcastFlush(virtualCassette);

		deleteOrphanedTaxonResult(resultTaxonBoids);
	}

	public void deleteCassette(Cassette virtualCassette, boolean terminateCards)
	throws SystemException {
		deleteCassette(virtualCassette, terminateCards,
				CassetteStatusEnum.UNRECONCILED, true);
	}

	/**
	 * Deletes the taxon results with the given ids, if they still exist.
	 * 
	 * @param resultTaxonBoids
	 *            the taxon result ids, may be null
	 */
	protected void deleteOrphanedTaxonResult(List<Long> resultTaxonBoids) {
		if (resultTaxonBoids != null) {
			Session session = HibernateUtil.getCurrentSession();
			for (Long element : resultTaxonBoids ) {
				// IDs whose taxon no longer exists are skipped.
				TaxonResult taxon = (TaxonResult) session.get(
						TaxonResult.class, element);
				if(taxon != null) {
					session.delete(taxon);
				}
				
			}
		}
	}

	/**
	 * Checks if card already was assigned to a real cassette
	 * 
	 * @param virtualCassette
	 *            - the current virtual cassette object
	 * @return true - if barcode assigned to real cassette, false - otherwise
	 */
	protected boolean barCodesAlreadyExistForVC(Cassette virtualCassette) {
		CardBarCode barcode;
		boolean haveCreationRecord = false;

		// Stops at the first barcode with a creation record. A cassette with no assays gives
		// false. An unparsable barcode raises RuntimeSystemException.
		for (Assay vAssay : virtualCassette.getAssays()) {
			try {
				barcode = new CardBarCode(vAssay.getBarCode());
			} catch (InvalidCardBarcodeException e1) {
				// this should absolutely never happen
				throw new RuntimeSystemException(
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e1);
			}
			haveCreationRecord = assayBS.haveCreationRecord(barcode);
			if (haveCreationRecord) {
				break;
			}
		}

		return haveCreationRecord;
	}

	/**
	 * Changes the virtual cassette into a completed real cassette and
	 * terminates its cards.
	 * 
	 * @param virtualCassette
	 *            the virtual cassette
	 * @return the ids of the taxon results that were detached from the
	 *         isolates, or null if a card was already created
	 * @exception SystemException
	 *                if the cassette cannot be changed
	 */
	protected List<Long> changeCassetteAndAssayToReal(Cassette virtualCassette) throws SystemException {
		logger.fine("Terminating cards for virtual cassette "
				+ virtualCassette.getCassetteNumber());

		// If any card already has a creation record, the cassette is left virtual and untouched,
		// and null is returned.
		if (barCodesAlreadyExistForVC(virtualCassette)) {
			return null;
		}

		// Checked before any field is modified, so a CardsInUseException leaves the cassette as it
		// was.
		ensureRealCassetteNotLoading(virtualCassette.getCassetteNumber());
		Instrument instrument = getFirstInstrumentNew();
		// Runs while the tech name may still be null; it fills in the name only in that case.
		setEffectiveTechName(virtualCassette);
		virtualCassette.setType(CassetteTypeEnum.REAL);
		virtualCassette.setCreationDate(new Date());
		virtualCassette.setStatus(CassetteStatusEnum.COMPLETE);
		virtualCassette.setStyle(CassetteStyleEnum.COMPACT_10CARD);
		virtualCassette.setInstrument(instrument);

		// The cassette is saved as REAL before its assays are terminated and before its definition
		// is rebuilt.
		HibernateUtil.getCurrentSession().saveOrUpdate(virtualCassette);
		createTerminatedAssayForRealCassette(virtualCassette, instrument);

		// Source and target are the same object: the cassette is redefined from its own info, now
		// that it is real and its assays are terminated.
		copyCassetteInfo(virtualCassette, virtualCassette);
		// Only non-QC isolates lose their organism. QC isolates keep their taxon and are not
		// listed.
		return generateTaxonList(virtualCassette);
	}

	protected List<Long> generateTaxonList(Cassette realCassette)
			throws InvalidUserBSException, ReadBSException, UpdateBSException,
			CreateBSException, DataManagementCompositeException,
			ExcessiveAuthenticationBSException {
		List<Long> resultTaxonBoids = new ArrayList<Long>();
		Isolate isolate;
		TaxonResult originalTaxon;
		for (Iterator<Isolate> i = realCassette.getIsolates().iterator(); i
				.hasNext();) {
			isolate = i.next();
			if (!isolate.isQCIsolate()) {
				originalTaxon = isolate.getTaxon();
				isolateBS.setOrganismNull(isolate);
				if (originalTaxon != null) {
					// collected so the orphaned taxon can be deleted later
					resultTaxonBoids.add(Long.valueOf(originalTaxon.getId()));
				}
			}
		}
		return resultTaxonBoids;
	}

	protected RealCassetteDefinitionStrategy getRealCassetteDefinitionStrategy() {
		return (RealCassetteDefinitionStrategy) realCassetteDefinitionFactory
				.getObject();
	}

	/**
	 * Copy the cassette info from a virtual cassette to a real cassette.
	 * 
	 * @param virtualCassette
	 *            the virtual cassette
	 * @param realCassette
	 *            the real cassette
	 * @throws SystemException
	 *             if there is a problem with this operation
	 */
	protected void copyCassetteInfo(Cassette virtualCassette,
			Cassette realCassette) throws SystemException {

		CassetteInfo vCassetteInfo = voPopulator
				.createCassetteInfo(virtualCassette);

		CassetteDefinitionWO cassetteWO = cassetteDefinitionWOFactory
				.createCassetteDefinitionWO(vCassetteInfo);

		RealCassetteDefinitionStrategy definitionStrategy = getRealCassetteDefinitionStrategy();
		definitionStrategy.initializeDefinitionStrategy(cassetteWO, true);

		definitionStrategy.defineCassette(realCassette);
	}

	/**
	 * Terminates the assays of the given cassette. All cards get TERMINATED
	 * card status and TERMINATED test status, are marked as real, get the
	 * localized terminated comment appended and are assigned to the given
	 * instrument.
	 * 
	 * @param cassette
	 *            the cassette whose assays are terminated
	 * @param instrument
	 *            the instrument to assign the assays to
	 */
	protected void createTerminatedAssayForRealCassette(Cassette cassette,
			Instrument instrument) throws UnknownCardTypeBSException, ReadBSException {
		for (Assay assay : cassette.getAssays()) {
			if (assay != null) {
				assay.setTestStatus(TestStatusEnum.TERMINATED);
				assay.setCardStatus(CardStatusEnum.TERMINATED);
				assay.setCassetteType(CassetteTypeEnum.REAL);
				String localizedTerminatedMessage = getLocalizedTerminatedMessage();
				// The localized comment is appended after a comma, so repeated termination adds it
				// again. Null slots are skipped.
				if (assay.getComment() == null) {
					assay.setComment(localizedTerminatedMessage);
				} else {
					assay.setComment(assay.getComment() + ","
							+ localizedTerminatedMessage);
				}
				assay.setInstrument(instrument);
			}
		}
	}

	protected Assay createRealAssayForVirtualAssay(Assay vAssay,
			Cassette realCassette) throws UnknownCardTypeBSException, ReadBSException {
		try {
			CardBarCode barcode;
			try {
				barcode = new CardBarCode(vAssay.getBarCode());
			} catch (InvalidCardBarcodeException e1) {
				// this should absolutely never happen
				throw new RuntimeSystemException(
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e1);
			}
			boolean haveCreationRecord = assayBS
					.haveCreationRecord(barcode);
			boolean isExistingRealAssay = assayBS.isBarcodeUsed(barcode.getBarCode(),CassetteTypeEnum.REAL);
			// Returns null, leaving the slot empty, when the barcode was already created, is used
			// on a real cassette, is invalid, or its creation fails.
			if (haveCreationRecord || isExistingRealAssay) {
				logger.warning("Could not create real card for barcode " + vAssay.getBarCode() + " (previously created) , leaving slot empty");
				return null;
			}
			// A barcode error thrown here is caught by the outer handler, not the inner one.
			return assayBS.createTerminatedAssay(new CardBarCode(vAssay.getBarCode()), new Date(),
					vAssay.getSlotNumber(), vAssay.getTechName(), vAssay
							.getTechUserId(), realCassette);
		} catch (InvalidCardBarcodeException e) {
			logger.warning("Could not create real card for barcode "
					+ vAssay.getBarCode()
					+ " since barcode is invalid, leaving slot empty");
			return null;
		} catch (CreateBSException e) {
			logger.warning("Could not create real card for barcode "
					+ vAssay.getBarCode() + ", leaving slot empty");
			return null;
		}
	}

	protected Instrument getFirstInstrumentNew() {
		List<Instrument> instrumentList = instrumentDA.getAll();
		Instrument first = null;
		// Takes whatever comes first from instrumentDA.getAll(). Returns null when there are no
		// instruments, and the cassette then has no instrument.
		if (instrumentList.size() > 0) {
			first = instrumentList.get(0);
		} else {
			logger
					.warning("deleteCassette()",
							"No instruments found to which to assign the terminated cassette.");
		}
		return first;
	}

	/**
	 * Sets the currently logged in user as the effective tech of the cassette
	 * if the cassette has no tech name yet.
	 */
	protected void setEffectiveTechName(Cassette virtualCassette) {

		String techName = virtualCassette.getTechName();
		if (techName == null) {
			String techUserId = null;
			// Tried in order: current user, then local user name, then DEFAULT_TECH_NAME. If
			// getFullUserName throws, both tech name and tech user ID stay null.
			String userId = violationBS.getCurrentUser();
			if (userId == null) {
				userId = violationBS.getLocalUserName();
				if (userId == null) {
					techName = DEFAULT_TECH_NAME;
					logger.warning("setEffectiveTechUserId()",
							"No currently logged in user, defaulting to "
									+ DEFAULT_TECH_NAME);
				}
			}
			if (userId != null) {
				try {
					techName = violationBS.getFullUserName(userId);
					techUserId = userId;
				} catch (UserManagementException e) {
					// user management unavailable - ignore it
				}
			}
			// Only reached when the cassette had no tech name; an existing name is never replaced.
			virtualCassette.setTechName(techName);
			virtualCassette.setTechUserId(techUserId);
		}
	}

	/**
	 * Ensures that the user interface doesn't allow loading and terminating of
	 * cards on the same cassette at the same time.
	 * 
	 * @param cassetteNumber
	 *            the cassette number to check
	 * @throws CardsInUseException
	 *             if the cards on this cassette are in use
	 */
	protected void ensureRealCassetteNotLoading(String cassetteNumber)
			throws CardsInUseException {
		Query query = HibernateUtil.getCurrentSession().getNamedQuery(
				"Cassette.isRealCassetteLoading");
		query.setParameter("cassetteNumber", cassetteNumber);
		if (query.uniqueResult() != null) {
			throw new CardsInUseException("Cards in use");
		}
	}

	private String getLocalizedTerminatedMessage() {
		SystemMessage terminatedSystemMessage = new SystemMessage(
				RenSystemMessageCode.CARD_TERMINATED);
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		// The message serves as both source and target; the translation is read back from it.
		translator.translate(terminatedSystemMessage, terminatedSystemMessage);
		return terminatedSystemMessage.getLocalizedText();
	}

	@Override
	public ReconciliationInfo getReconciliationInfo(Cassette cassette) {
		ReconciliationInfo retval = null;
		// Returns null for a virtual cassette or when no record exists.
		if (cassette.isReal()) {
			ReconciliationRecord record = cassetteDA
					.getReconciliationRecordOfRealCassette(cassette);
			if (record != null) {
				retval = voPopulator.createReconciliationInfo(record);
			}
		} else {
			logger
					.warning("querying for recon record of Real cassette when the cassette is Virtual!");
		}
		return retval;
	}

	public boolean isReconciliationRequired(Cassette cassette) {
		if (cassette.isReal()) {
			ReconciliationRecord record = cassetteDA
					.getReconciliationRecordOfRealCassette(cassette);
			if (record != null) {
				Set<Integer> failedSlots = getFailedSlots(record);
				// True only when at least one slot failed for a reason other than
				// BCI_DOWNLOAD_MISMATCH or DUPLICATE. A virtual cassette, or one with no record,
				// never requires reconciliation.
				return !failedSlots.isEmpty();
			}
		}
		return false;
	}

	protected List<Assay> getMatchingTerminatedAssays(Set<Assay> assays) {
		List<Assay> terminates = new ArrayList<Assay>();
		for (Assay assay : assays) {
			// only search for terminated assays if the assay is virtual
			if (assay.getCassetteType().equals(CassetteTypeEnum.VIRTUAL)) {
				Assay terminated = assayDA.getAssayByBarcodeCardTypeCassetteType(assay.getBarCode(), CardStatusEnum.TERMINATED, CassetteTypeEnum.REAL);
				if (terminated != null) {
					terminates.add(terminated);
				}
			}
		}
		return terminates;
	}

	/**
	 * @param assayBS
	 *            the assayBS to set
	 */
	public void setAssayBS(AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	/**
	 * @param instrumentBS
	 *            the instrumentBS to set
	 */
	public void setInstrumentBS(InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}

	/**
	 * @param isolateBS
	 *            the isolateBS to set
	 */
	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	/**
	 * @param violationBS
	 *            the violationBS to set
	 */
	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}

	/**
	 * @param bciConfigBS
	 *            the bciConfigBS to set
	 */
	public void setBciConfigBS(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}

	/**
	 * @param realCassetteDefinitionFactory
	 *            set the realCassetteDefinitionFactory
	 */
	public void setRealCassetteDefinitionFactory(
			ObjectFactory realCassetteDefinitionFactory) {
		this.realCassetteDefinitionFactory = realCassetteDefinitionFactory;
	}

	/**
	 * @param realCassetteDefinitionFromVCFactory
	 *            set the realCassetteDefinitionFromVCFactory
	 */
	public void setRealCassetteDefinitionFromVCFactory(
			ObjectFactory realCassetteDefinitionFromVCFactory) {
		this.realCassetteDefinitionFromVCFactory = realCassetteDefinitionFromVCFactory;
	}

	/**
	 * @param virtualCassetteDefinitionFactory
	 *            the virtualCassetteDefinitionFactory to set
	 */
	public void setVirtualCassetteDefinitionFactory(
			ObjectFactory virtualCassetteDefinitionFactory) {
		this.virtualCassetteDefinitionFactory = virtualCassetteDefinitionFactory;
	}

	/**
	 * @param valueObjectBS
	 *            the valueObjectBS to set
	 */
	public void setValueObjectBS(ValueObjectBS valueObjectBS) {
		this.valueObjectBS = valueObjectBS;
	}

	/**
	 * @param idAssayBS
	 *            the IDAssayBS to set
	 */
	public void setIdAssayBS(IDAssayBS idAssayBS) {
		this.idAssayBS = idAssayBS;
	}

	/**
	 * @param cassetteDefinitionWOFactory
	 *            the cassetteDefinitionWO factory to set
	 */
	public void setCassetteDefinitionWOFactory(
			CassetteDefinitionWOFactory cassetteDefinitionWOFactory) {
		this.cassetteDefinitionWOFactory = cassetteDefinitionWOFactory;
	}

	/**
	 * @param instrumentDA
	 *            the instrumentDA to set
	 */
	public void setInstrumentDA(InstrumentDA instrumentDA) {
		this.instrumentDA = instrumentDA;
	}

	/**
	 * @param bciDownloadOrganismBS
	 *            the bciDownloadOrganismBS to set
	 */
	public void setBciDownloadOrganismBS(
			BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}

	/**
	 * @param bciDownloadOfflineTestBS the bciDownloadOfflineTestBS to set
	 */
	public void setBciDownloadOfflineTestBS(
			BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}

	/**
	 * @param renAesInfectionSiteUtilities
	 *            the renAesInfectionSiteUtilities to set
	 */
	public void setRenAesInfectionSiteUtilities(
			RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}

	/**
	 * @param da the assayDA to set
	 */
	public void setAssayDA(AssayDA da) {
		this.assayDA = da;
	}

	/**
	 * @param cassetteDA
	 *            the cassetteDA to set
	 */
	public void setCassetteDA(CassetteDA cassetteDA) {
		this.cassetteDA = cassetteDA;
	}

	/**
	 * @param generalConfigBS the generalConfigBS to set
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	/**
	 * @param nonQcAlarmUtility the nonQcAlarmUtility to set
	 */
	public void setNonQcAlarmUtility(NonQcAlarmUtility nonQcAlarmUtility) {
		this.nonQcAlarmUtility = nonQcAlarmUtility;
	}

	/**
	 * @param alarmBS the alarmBS to set
	 */
	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}
	
	private void broadcastFlush(Cassette cassette) throws SystemException {
		// Null or empty numbers send no flush. Any other value must parse as an int.
		if (null != cassette.getCassetteNumber() && !"".equals(cassette.getCassetteNumber())) {
			instrumentBS.broadcast(new VCFlushMessage(Integer.parseInt(cassette.getCassetteNumber())));
		}
	}

}
