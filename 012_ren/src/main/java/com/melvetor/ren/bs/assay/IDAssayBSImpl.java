/*
 * Runs identification (ID) card analysis through the native IDAnalysisMgr and turns its output
 * into saved assay results, isolate organism updates, card ejection and isolate state changes.
 * doAnalysis takes a class-wide lock and reruns innerDoAnalysis through the inherited
 * retryExecute. innerDoAnalysis first makes sure the engine holds the test, then runs plain or SRF
 * analysis and stores the elapsed time and message. On a FINAL result it rebuilds the results
 * through createIDResult, which calls determinIdStateIfNeeded, prepareForCreateIDResults and
 * addSpecialOrganisms in that order. The special organism codes it inserts (SLSH, LOWD, NOID,
 * NOSP, LDNC, SLNC) are later read back by getIDCardOrganismStatus and getPercentProbability.
 * Every native engine call made here runs under the lock on IDAssayBSImpl.class, so calls from
 * different instances never interleave.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.pepito.value.ObjectNotFoundException;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.session.ReportingSession;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.Timer;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.statemgmt.UpdateStateEventType;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.bs.logging.RenLogFilter;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.bs.srf.TypicityMatrixBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.id.IDTestAnalysisMessageEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.id.NotesDA;
import com.melvetor.ren.domain.id.NotesDAImpl;
import com.melvetor.ren.domain.id.RenBiochemicalDA;
import com.melvetor.ren.domain.id.RenBiochemicalDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.BiochemicalResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.SupplementalTestResults;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.TaxonResultConverter;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.Notes;
import com.melvetor.ren.id.RenBiochemical;
import com.melvetor.ren.id.RenIDQCResult;
import com.melvetor.ren.jna.analysis.AnalysisException;
import com.melvetor.ren.jna.analysis.IDAnalysisMgr;
import com.melvetor.ren.reporting.extractor.ResultReportUtil;
import com.melvetor.ren.reporting.extractor.query.CardDetailsReportQuery;
import com.melvetor.ren.reporting.extractor.query.ResultReportQuery;
import com.melvetor.ren.share.primitives.CardBarCode;

import fr.melvetor.pepito.fwk.exception.BOInvalidParameterException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;

/**
 * retryExecute, addAnalysisAlarm, ejectCard, handleExpectedQCResults and the getIdConfigBS,
 * getCardDefinitionBS and getGeneralConfigBS lookups are called here but not declared in this
 * class, so they come from the AssayBSImpl base.
 */
public class IDAssayBSImpl extends AssayBSImpl implements IDAssayBS {

	// Constants
	private static final CommonLogger logger = new CommonLogger(IDAssayBSImpl.class);
	/**
	 * The collaborator services below are injected through setters and used without null checks,
	 * so each one must be set before any method that reaches it is called.
	 */
	private OrganismBS organismBS;
	private RenSessionAuditBS sessionAuditBS;
	private TypicityMatrixBS typicityMatrixBS;
	private IsolateBS isolateBS;
	private InstrumentBS instrumentBS;
	private QualityControlBS qualityControlBS;
	/**
	 * The two data-access objects start as concrete implementations, and setBiochemicalDA and
	 * setNotesDA can replace them.
	 */
	private RenBiochemicalDA biochemicalDA = new RenBiochemicalDAImpl();
	private NotesDA notesDA = new NotesDAImpl();
	/**
	 * This native analysis manager backs every engine call: create, delete, resync, record,
	 * analyse and free.
	 */
	private IDAnalysisMgr idAnalysisMgr;

	private static final int MAX_CALL_COUNT = 3;

	/**
	 * Hands this instance to the inherited setIdAssayBS while the object is being constructed.
	 */
	public IDAssayBSImpl() {
		setIdAssayBS(this);
	}

	/**
	 * Derives the organism status of the ID card from its test status and
	 * analysis results.
	 */
	public OrganismStatusEnum getIDCardOrganismStatus(final IDAssay idAssay) {

		// The order of checks decides the answer. PRELIMINARY wins first, then the special codes
		// in the order SLSH, LOWD, NOID. For example, results [LOWD, NOSP, orgA] give
		// LOW_DISCRIMINATION, and [NOID] gives UNIDENTIFIED. An empty list gives NEEDS_ORGANISM,
		// and any list without special codes gives SINGLE, even when it holds several organisms.
		if (idAssay.getTestStatus().equals(TestStatusEnum.PRELIMINARY)) {
			return OrganismStatusEnum.NOT_FINAL;
		}

		List<IDAnalysisResult> idResults = idAssay.getResult().getAnalysisResults();
		if (isSlashlineResult(idResults)) {
			return OrganismStatusEnum.SLASHLINE;
		}
		if (isLowDiscrimResult(idResults)) {
			return OrganismStatusEnum.LOW_DISCRIMINATION;
		}
		if (isUnidentifiedResult(idResults)) {
			return OrganismStatusEnum.UNIDENTIFIED;
		}
		if (idResults.size() == 0) {
			return OrganismStatusEnum.NEEDS_ORGANISM;
		}
		return OrganismStatusEnum.SINGLE;
	}

	/**
	 * Returns a fixed version string; no library is queried.
	 */
	public String getIDLibVersion() throws ReadBSException {
		return new String("1.0");
	}

	public Date getCallTime(final IDAssay idAssay) {

		long cTime = idAssay.getResult().getCallTime();
		// The call time is kept in minutes. Zero means no call time has been recorded and yields
		// null.
		if (cTime != 0) {
			// For example, a stored call time of 2 yields new Date(120000), which is two minutes
			// after the epoch.
			return new Date(cTime * 60000L);
		} else {
			return null;
		}
	}

	/**
	 * Deletes the supplied card barcode from native code.
	 * 
	 * @param barcode
	 * @throws AnalysisException
	 *             if there is a problem deleting the card
	 * 
	 */
	public void deleteCard(final String barcode) throws AnalysisException {
		// Uses the same class-level lock as doAnalysis and createAnalysisEngineTest, so a delete
		// never overlaps an analysis in the native engine.
		synchronized (IDAssayBSImpl.class) {
			idAnalysisMgr.deleteCard(barcode);
		}
	}

	/**
	 * Performs analysis on the supplied ID card.
	 * 
	 * @param idAssay
	 * @param srfEnabled
	 */
	public void doAnalysis(final IDAssay idAssay, final boolean isReanalysis, final boolean reSyncFlag,
			final boolean srfEnabled) {

		// The lock is held across all retries, so one card's analysis, including every retry,
		// finishes before another card's analysis can start.
		synchronized (IDAssayBSImpl.class) {
			try {
				logger.finest("Acquired lock for synchronized ID analysis.");
				// innerDoAnalysis wraps every failure in a RuntimeException, so the original
				// exception is available below through getCause.
				retryExecute(new AssayBSImpl.Callback() {
					@Override
					public void call() {
						innerDoAnalysis(idAssay, isReanalysis, reSyncFlag, srfEnabled);
					}
				}, "ID analysis");
			} catch (RuntimeException rte) {
				// Only an AnalysisException cause is absorbed here, by raising an alarm. The alarm
				// is tied to the isolate's accession number when it is present and not blank, and
				// is general otherwise. Any other runtime exception is rethrown to the caller.
				if (rte.getCause() instanceof AnalysisException) {
					if (idAssay.getIsolate() != null
							&& !StringUtils.isBlank(idAssay.getIsolate().getAccessionNumber())) {
						addAnalysisAlarm(idAssay.getIsolate().getAccessionNumber());
					} else {
						addAnalysisAlarm();
					}
				} else {
					throw rte;
				}
			}
		}
	}

	/**
	 * Performs analysis on the supplied ID card.
	 * 
	 * @param idAssay
	 * @param srfEnabled
	 */
	private void innerDoAnalysis(final IDAssay idAssay, final boolean isReanalysis, final boolean reSyncFlag,
			final boolean srfEnabled) {

		IDAnalysisMgr.IDAnalysisResult idAnalysisResult = null;
		try {
			// Get the readings for the supplied card.
			List<Reading> allReadings = idAssay.getResult().getReadings();

			// With no readings there is nothing to send to the engine, so the method returns
			// without changing the test status or the results.
			if (allReadings.size() == 0) {
				return;
			}

			// The latest reading is used only when the engine already holds the test and no resync
			// is needed.
			Reading currentReading = allReadings.get(allReadings.size() - 1);
			// Assume we have a single reading --> do single reading measurment.
			boolean doSingleMeasurement = true;
			boolean reSyncData = false;

			// Check if the test exists.
			boolean isTestIdExists = idAnalysisMgr.isTestIdExists(idAssay.getBarCode());
			if (!isTestIdExists) {
				reSyncData = true;
				logger.info("TestID not found, will attempt to resync data.");
			} else { // test id exists
				// if this is a reanalysis event, delete the card
				if (isReanalysis) {
					// The test is deleted first so that createAnalysisEngineTest and resync
					// rebuild it from all readings instead of adding to the old state.
					idAnalysisMgr.deleteCard(idAssay.getBarCode());
					reSyncData = true;
				}
			}
			// should do resync ?
			if (reSyncData) {
				// create the test via createTest
				createAnalysisEngineTest(idAssay);

				// do the resync
				idAnalysisMgr.resync(idAssay.getBarCode(), allReadings);
				// resync has already fed every reading, including the latest, so recording the
				// current reading again would send it twice.
				doSingleMeasurement = false;
			}

			if (doSingleMeasurement) {
				idAnalysisMgr.recordMeasurement(idAssay.getBarCode(), currentReading);

			}

			// performAnalysis chooses SRF or plain analysis and returns a native result. The
			// finally block below must free that result.
			idAnalysisResult = performAnalysis(idAssay, srfEnabled);

			logger.fine("performAnalysis result message : " + idAnalysisResult.statusInfo);

			TestStatusEnum analysisStatus = idAnalysisResult.status;
			// The engine's status is copied onto the assay before any branching, so
			// shouldUpdateIsolateState and the TERMINATED check below see the new status.
			idAssay.setTestStatus(analysisStatus);
			IDTestAnalysisMessageEnum testStatusInfo = idAnalysisResult.statusInfo;

			Isolate isolate = idAssay.getIsolate();

			// The native elapsed time is a long and is narrowed to int before it is stored.
			int returnedElapsedTime = (int) idAnalysisResult.elapsedTime;

			// update the idAssay with the elapsedTime
			storeElapsedTime(returnedElapsedTime, idAssay);

			// update the idAssay with the analysis message
			storeAnalysisMessage(testStatusInfo, idAssay);

			if (analysisStatus == TestStatusEnum.FINAL) {

				// claimed stays true for patient isolates. Only QC isolates look up their expected
				// QC result to decide it.
				boolean claimed = true;

				if (isolate != null && isolate.isQCIsolate()) {

					claimed = getClaimedStatusForAnOrganism(idAssay, isolate.getTaxon());

				}

				// createIDResult clears and rebuilds the assay's analysis results, and the block
				// below reads them back to set the isolate's organism.
				this.createIDResult(idAssay, idAnalysisResult, srfEnabled, claimed);

				if (isolate != null && !isolate.isQCIsolate()) {
					List<IDAnalysisResult> idResults = idAssay.getResult().getAnalysisResults();

					// set the taxon on the isolate
					if ((isolate.getOrgOrigin() == OrganismSourceEnum.ID) || (isolate.getOrgOrigin() == null)) {

						// A single result that is not NOID is copied onto the isolate as is. Any
						// other case is mapped to one special organism, checked in the same order
						// as getIDCardOrganismStatus: slashline, then low discrimination, then
						// unidentified.
						if (idResults.size() == 1 && !isUnidentifiedResult(idResults)) {
							TaxonResult resultTaxon = idResults.get(0).getResultTaxon();

							isolateBS.setOrganism(isolate, resultTaxon, "", "SERVER_BYPASS@!+&*",
									"SERVER_BYPASS@!+&*", isReanalysis);

						} else {

							KBOrganism taxon = null;
							if (isSlashlineResult(idResults))
								taxon = getOrganismBS().getKBOrganismByCode("SLSH");
							else if (isLowDiscrimResult(idResults))
								taxon = getOrganismBS().getKBOrganismByCode("LOWD");
							else if (isUnidentifiedResult(idResults))
								taxon = getOrganismBS().getKBOrganismByCode("NOID");

							TaxonResult taxonResult = new TaxonResultConverter().convertKBOrganismToTaxonResult(taxon);

							// set the organism on the isolate without copying
							// the taxon
							isolateBS.setOrganismDontCopyTaxon(isolate, taxonResult, "", "SERVER_BYPASS@!+&*",
									"SERVER_BYPASS@!+&*", isReanalysis);
						}

					}
				}

				// At FINAL, the card is ejected only when the configured eject time is
				// HOUR_OF_CALL and offline test results are not missing (see canEjectCard).
				if (canEjectCard(getIdConfigBS().getEjectTimeEnum(), idAnalysisResult.statusInfo)) {
					ejectCard(idAssay);
				}

				// The assay is saved after the organism and ejection updates, and the QC
				// expectations are handled after that.
				HibernateUtil.getCurrentSession().saveOrUpdate(idAssay);
				handleExpectedQCResults(isolate);

			} else if (analysisStatus == TestStatusEnum.TERMINATED) {
				// A TERMINATED test is always ejected, whatever eject time is configured.
				ejectCard(idAssay);
			}

			// The isolate's organism status is refreshed after every analysis, including
			// preliminary ones. The state event is sent only when shouldUpdateIsolateState allows
			// it.
			if (isolate != null) {
				// Update the Organism Status of the Isolate
				this.isolateBS.updateIsolateOrganismStatus(isolate);

				if (shouldUpdateIsolateState(idAnalysisResult, idAssay)) {
					// 'AnalysisComplete' if the test is terminated,
					// 'AnalysisNotComplete' otherwise
					if (TestStatusEnum.TERMINATED.equals(idAssay.getTestStatus())) {
						isolateBS.updateState(isolate, UpdateStateEventType.ANALYSIS_COMPLETE);
					} else {
						isolateBS.updateState(isolate, UpdateStateEventType.ANALYSIS_NOT_COMPLETE);
					}
				}
			}
		} catch (Exception ex) {

			// The error is logged unless RenLogFilter suppresses it, and it is always rethrown as
			// a RuntimeException so that doAnalysis can inspect its cause.
			RenLogFilter filter = new RenLogFilter();
			if (!filter.isFiltered(ex, logger)) {
				logger.log(Level.SEVERE, "Error while in doAnalysis", ex);
			}

			throw new RuntimeException(ex);
		} finally {
			// The native result is released even when a later step throws. It is still null when
			// the failure happened before performAnalysis returned.
			if (idAnalysisResult != null)
				idAnalysisMgr.freeIDAnalysisResult(idAnalysisResult);
		}
	}

	protected boolean canEjectCard(final EjectTimeEnum ejectEnum,
			final IDTestAnalysisMessageEnum idAnalysisResultStatusInfo) {
		// For example, HOUR_OF_CALL with a normal status gives true, HOUR_OF_CALL with
		// ID_TEST_MISSING_OFFLINE_TEST_RESULTS gives false, and any other eject time gives false.
		return (ejectEnum.equals(EjectTimeEnum.HOUR_OF_CALL))
				&& !IDTestAnalysisMessageEnum.ID_TEST_MISSING_OFFLINE_TEST_RESULTS.equals(idAnalysisResultStatusInfo);
	}

	public boolean getClaimedStatusForAnOrganism(IDAssay idAssay, final TaxonResult newResultTaxon) {
		// The first QC result whose QC taxon key matches the new taxon decides the answer. The
		// default is true when the lookup throws or when no result matches. For example, QC
		// results [A claimed, B not claimed] with new taxon B give false.
		boolean claimed = true;
		List<RenIDQCResult> results = null;
		try {
			results = qualityControlBS.getIDQCResultsForIDBarCode(idAssay.getBarCode());
		} catch (Exception ex) {
			return claimed;
		}
		for (RenIDQCResult renIDQCResult : results) {
			KBOrganism kbOrg = renIDQCResult.getQcTaxon();

			if (kbOrg.getKey() == newResultTaxon.getKey()) {
				claimed = renIDQCResult.isClaimed();
				break;
			}
		}

		return claimed;
	}

	boolean shouldUpdateIsolateState(final IDAnalysisMgr.IDAnalysisResult idAnalysisResult, final IDAssay idAssay) {
		// if not preliminary, update isolate regardless
		if (idAnalysisResult.status != TestStatusEnum.PRELIMINARY) {
			return true;
		}
		// if missing can't retry so update isolate
		if (idAnalysisResult.statusInfo.equals(IDTestAnalysisMessageEnum.ID_TEST_MISSING_OFFLINE_TEST_RESULTS)) {
			return true;
		}
		// PRELIM Termination Case should only update
		// state if no assays in 'Analysis not Complete' state
		if (!idAssay.isCardEjectedNormally() && TestStatusEnum.TERMINATED.equals(idAssay.getTestStatus())) {
			// The isolate must be non-null here. innerDoAnalysis calls this method only inside its
			// isolate != null check.
			List<Assay> assays = idAssay.getIsolate().getAssays();
			for (Assay assay : assays) {
				// if we find an assay that is pending final then don't update
				// isolate state
				if (TestStatusEnum.PRELIMINARY.equals(assay.getTestStatus())) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * Creates the test for the supplied card in the native analysis engine.
	 * 
	 * @param idAssay
	 * @throws AnalysisException
	 *             if there is a problem creating the test
	 */
	public void createAnalysisEngineTest(final IDAssay idAssay) throws AnalysisException {

		// The wavelengths are fetched outside the lock. Only the barcode parsing and the native
		// createCard call are synchronized.
		int[] wavelengths = instrumentBS.getWavelengths(idAssay.getInstrument());

		try {
			synchronized (IDAssayBSImpl.class) {
				// The card code passed to the engine is taken from the parsed barcode. A barcode
				// that cannot be parsed becomes an unchecked RuntimeSystemException, not an
				// AnalysisException.
				CardBarCode cbc = new CardBarCode(idAssay.getBarCode());
				idAnalysisMgr.createCard(cbc.getCardCode(), idAssay.getBarCode(), idAssay.getInoculationEpoch(),
						wavelengths);
			}
		} catch (InvalidCardBarcodeException ie) {
			throw new RuntimeSystemException("Invalid bar code for AST analysis: createTest" + idAssay.getBarCode(),
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
		}
	}

	public IDAnalysisMgr getAnalysisEngine() {
		// Gives callers direct access to the native manager. Calls made through it do not take the
		// class lock used in this class.
		return idAnalysisMgr;
	}

	/**
	 * get the report for this ID
	 * 
	 * @param idAssay
	 * @return RendererParams for report creation
	 * @throws CreateBSException
	 */
	public RendererParams createCardDetailsReport(final IDAssay idAssay) throws CreateBSException {
		try {
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = null;
			Isolate isolate = idAssay.getIsolate();
			// The isolate must be non-null. QC isolates get the QC card-details report session and
			// all other isolates get the standard one.
			boolean isQCIsolate = isolate.isQCIsolate();
			if (isQCIsolate) {

				rptSession = rptBS.getSession("QCIDCardDetailsReport");

			} else {
				rptSession = rptBS.getSession("IDCardDetailsReport");
			}
			ExtractionResults extractResults = rptSession.getReportData(new CardDetailsReportQuery(idAssay));
			DefaultRendererParams drp = new DefaultRendererParams(extractResults);
			return drp;

		} catch (HandleUnavailableException ex) {
			// Failures are all wrapped in CreateBSException. A missing handle gets
			// UNABLE_TO_CREATE_BO_HANDLE, and every other failure gets INTERNAL_ERROR.
			throw new CreateBSException("idAssayBO: " + idAssay.getId(),
					new SystemMessage(CommonSystemMessageCode.UNABLE_TO_CREATE_BO_HANDLE), ex);
		} catch (ObjectNotFoundException ex) {
			throw new CreateBSException("idAssayBO: " + idAssay.getId(),
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		} catch (Exception ex) {
			throw new CreateBSException("idAssayBO: " + idAssay.getId(),
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	/**
	 * Looks up and returns the single result report for this ID
	 * 
	 * @param idAssay
	 * @return RendererParams for report creation
	 * @throws CreateBSException
	 */
	public RendererParams createCardLabReport(final IDAssay idAssay) throws CreateBSException {
		try {
			IReporting rptBS = BSLookupUtil.getReportingBS();
			ReportingSession rptSession = rptBS.getSession("RMILabReport");
			ExtractionResults extractResults = rptSession.getReportData(new ResultReportQuery(idAssay));

			DefaultRendererParams drp = null;
			// When the 21 CFR setting is on, the version number and the report count are both the
			// isolate's current lab report count, and the report is marked as not auto-printed.
			// For example, 2 lab reports give version 2 of 2.
			if (this.getGeneralConfigBS().getEnable21CFR()) {
				List<LabReport> labReports = idAssay.getIsolate().getLabReportList();
				String versionData = createVersionData(labReports.size(), labReports.size(), false);
				drp = new DefaultRendererParams(extractResults, null, versionData);
			} else {
				drp = new DefaultRendererParams(extractResults);
			}
			return drp;
		} catch (Exception ex) {
			throw new CreateBSException("Possible error during report creation",
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR), ex);
		}
	}

	private String createVersionData(int version, int numberOfReports, boolean isAutoPrint) {
		// The printed-by user is the name currently logged in according to the session audit
		// service.
		String printedBy = getSessionAuditBS().getLoggedInUsername();
		return new ResultReportUtil().createVersionData(version, numberOfReports, isAutoPrint, printedBy);
	}

	private IDAnalysisMgr.IDAnalysisResult performAnalysis(final IDAssay idAssay, final boolean isSRFEnabled)
			throws ReadBSException, AnalysisException {

		boolean isCardEjected = false;
		// The engine is told whether the card has already been ejected. Only the EJECTED card
		// status sets this flag.
		if (idAssay.getCardStatus() == CardStatusEnum.EJECTED) {
			isCardEjected = true;
		}

		IDAnalysisMgr.IDAnalysisResult idAnalysisResult = null;
		// Perform SRF analysis if SRF is enabled and the isolate is not a QC
		// isolate
		if (isSRFEnabled && !idAssay.getIsolate().isQCIsolate()) {

			// The typicity-change flag is keyed by the card code of the card's SRF clone
			// definition.
			String cardCode = getCardDefinitionBS().getSRFClone(idAssay).getCardCode();
			boolean typicityChanged = getTypicityMatrixBS().isTypicityChanged(cardCode);

			Timer srfAnalysisTimer = new Timer();
			idAnalysisResult = idAnalysisMgr.doSrfAnalysis(idAssay.getBarCode(), idAssay.getOfflineAncillaryResults(),
					typicityChanged, isCardEjected);
			logger.fine(srfAnalysisTimer.log(": SRF Analysis"));

			// The typicity flag is cleared only after a FINAL SRF result. Preliminary analyses
			// therefore keep passing typicityChanged=true until one of them reaches FINAL.
			if (typicityChanged && (idAnalysisResult.status == TestStatusEnum.FINAL)) {
				getTypicityMatrixBS().setTypicitiesChanged(cardCode, false);
			}

		} else

		{

			Timer idAnalysisTimer = new Timer();
			idAnalysisResult = idAnalysisMgr.doAnalysis(idAssay.getBarCode(), idAssay.getOfflineAncillaryResults(),
					isCardEjected);
			logger.fine(idAnalysisTimer.log(": ID Analysis"));
		}

		return idAnalysisResult;
	}

	/**
	 * store the time the analysis took
	 * 
	 * @param returnedElapsedTime
	 * @param idAssay
	 */
	private void storeElapsedTime(final int returnedElapsedTime, final IDAssay idAssay) {
		// The elapsed time goes onto the assay's result and is saved immediately, before the FINAL
		// handling.
		idAssay.getResult().setElapsedTime(returnedElapsedTime);
		HibernateUtil.getCurrentSession().saveOrUpdate(idAssay);
	}

	private void storeAnalysisMessage(final IDTestAnalysisMessageEnum testStatus, final IDAssay idAssay) {
		// The engine's analysis message is stored as the result's test status and saved
		// immediately.
		idAssay.getResult().setTestStatus(testStatus);
		HibernateUtil.getCurrentSession().saveOrUpdate(idAssay);
	}

	protected boolean shouldReportAdditionalResults(final IDConfidenceMessagesEnum idConfidenceEnum,
			final IDAnalysisMgr.OrganismResult[] orgResults) {
		// if the organism is unidentified, or there is no ID organism or more
		// than 3 of them, then we should not display other results
		if (IDConfidenceMessagesEnum.ID_UNIDENTIFIED_ORG.equals(idConfidenceEnum)) {
			return false;
		}

		int idOrganismCount = 0;
		for (IDAnalysisMgr.OrganismResult organismResult : orgResults) {
			if (IDAnalysisMgr.OrganismType.idOrg.equals(organismResult.orgType)) {
				idOrganismCount++;
			}
		}

		if (idOrganismCount == 0 || idOrganismCount > 3) {
			return false;
		}

		return true;
	}

	/**
	 * get the ID result and populate the IDAssay with result.
	 * 
	 * @param idAssay
	 * @param idAnalysisResult
	 * @param isSRFEnabled
	 * @param claimed
	 * @return the organism status of the ID result
	 * @throws CreateBSException
	 */
	protected OrganismStatusEnum createIDResult(final IDAssay idAssay,
			final IDAnalysisMgr.IDAnalysisResult idAnalysisResult, final boolean isSRFEnabled, final boolean claimed)
			throws CreateBSException {

		// The state starts as null and stays null when determinIdStateIfNeeded skips the check.
		// addSpecialOrganisms then adds nothing.
		OrganismStatusEnum idState = null;
		try {
			// The old analysis results are cleared first, so a reanalysis replaces them instead of
			// adding to them.
			clearExistingIDResults(idAssay);
			IDAssayResult idAssayResult = idAssay.getResult();

			populateWellResults(idAnalysisResult, idAssay.getResult());
			// The native bionumber must be non-null, because it is trimmed before being defaulted
			// to an empty string.
			String bioNumber = StringUtils.defaultIfEmpty(idAnalysisResult.bioNumber.trim(), "");
			idAssayResult.setBioNumber(bioNumber);

			IDConfidenceMessagesEnum idConfidenceEnum = idAnalysisResult.confidenceLevel;
			// The engine's elapsed time is stored as the call time, which getCallTime later reads
			// as minutes.
			idAssayResult.setCallTime(idAnalysisResult.elapsedTime);

			idState = determinIdStateIfNeeded(idAnalysisResult, idState);
			idState = prepareForCreateIDResults(idAssay, idAnalysisResult, isSRFEnabled, idState, idConfidenceEnum,
					idAssayResult);
			// INCONCLUSIVE is stored as ID_UNIDENTIFIED_ORG. The local idConfidenceEnum keeps the
			// original value, which the state and result-building steps above have already used.
			if (idConfidenceEnum.equals(IDConfidenceMessagesEnum.ID_INCONCLUSIVE)) {
				idAssayResult.setConfidenceLevel(IDConfidenceMessagesEnum.ID_UNIDENTIFIED_ORG);
			} else {
				idAssayResult.setConfidenceLevel(idConfidenceEnum);
			}

			idState = addSpecialOrganisms(idState, idAnalysisResult, idAssayResult, isSRFEnabled, claimed);

			return idState;

		} catch (ReadBSException ex) {
			throw new CreateBSException(ex);
		}
	}

	OrganismStatusEnum determinIdStateIfNeeded(final IDAnalysisMgr.IDAnalysisResult idAnalysisResult,
			OrganismStatusEnum idState) throws ReadBSException {
		// no state is determined when offline test results are missing
		if (!IDTestAnalysisMessageEnum.ID_TEST_MISSING_OFFLINE_TEST_RESULTS.equals(idAnalysisResult.statusInfo)) {
			IDConfidenceMessagesEnum idConfidence = idAnalysisResult.confidenceLevel;
			idState = determineIdState(idAnalysisResult, idConfidence);
		}
		return idState;
	}

	protected OrganismStatusEnum prepareForCreateIDResults(final IDAssay idAssay,
			final IDAnalysisMgr.IDAnalysisResult idAnalysisResult, final boolean isSRFEnabled,
			OrganismStatusEnum idState, final IDConfidenceMessagesEnum idConfidenceEnum,
			final IDAssayResult idAssayResult) throws CreateBSException {

		try {
			// each organism block needs to create an organism
			if (hasIDResults(isSRFEnabled, idAnalysisResult)) {

				IDAnalysisMgr.SupplementaryInformation[] supTests = idAnalysisResult.suppResults;
				Isolate isolate = idAssay.getIsolate();
				// clear the ID identified organism on a non-QC isolate
				if (isolate != null && !isolate.isQCIsolate()) {
					// The organism of a non-QC isolate from ID origin is cleared before the new
					// results are built. innerDoAnalysis sets it again at FINAL.
					if (isolate.getOrgOrigin() == OrganismSourceEnum.ID) {
						isolate.getResult().setTaxonResult(null);
					}
				}

				for (int i = 0; i < idAnalysisResult.orgResults.length; i++) {

					Map<String, SupplementalTestResults> supplementalTestList = new HashMap<String, SupplementalTestResults>();

					IDAnalysisMgr.OrganismResult orgResult = idAnalysisResult.orgResults[i];
					// The organism code is trimmed in place on the native result, so later lookups
					// of the same object see the trimmed code.
					orgResult.orgCode = orgResult.orgCode.trim();

					KBOrganism taxon = getTaxon(orgResult);
					KBOrganism resolvedOrg = null;
					// In the slashline state, the configuration can resolve the slashline to a
					// default organism. Once it resolves, the state becomes SINGLE, so later
					// iterations no longer try to resolve. The change is also recorded as an
					// isolate audit event with the old and new organism names.
					if (OrganismStatusEnum.SLASHLINE.equals(idState)) {
						resolvedOrg = getIdConfigBS().getAutoResolvedSlashlineTaxon(taxon);
					}

					if (resolvedOrg != null) {
						// if there's a default for the slashline, use that
						// before other potential organisms/messages
						KBOrganism slashlineTaxon = taxon;
						taxon = resolvedOrg;
						idState = OrganismStatusEnum.SINGLE;
						// generate an event
						if (isolate != null) {
							try {
								this.getSessionAuditBS().addIsolateEntry(isolate, getSessionAuditBS().getSystemUser(),
										IsolateEventEnum.ISOLATE_ORGANISM_UPDATED, slashlineTaxon.getName(),
										taxon.getName(), null);
							} catch (RenSessionAuditBSException e) {
								throw new CreateBSException("isolate BOId: " + isolate.getId(), e);
							}
						}
					}

					IDAnalysisMgr.OrganismResult[] orgResults = idAnalysisResult.orgResults;
					Map<String, Integer> contraTestList = new HashMap<String, Integer>();
					// When additional results are not reported, the contra-indicating tests,
					// supplemental tests and organism messages stay empty but are still stored.
					if (this.shouldReportAdditionalResults(idConfidenceEnum, orgResults)) {
						contraTestList = createContraTestList(orgResult, idConfidenceEnum);
					}
					if (supTests.length != 0) {
						if (shouldReportAdditionalResults(idConfidenceEnum, orgResults)) {

							List<KBOrganism> individualTaxons = new ArrayList<KBOrganism>();
							individualTaxons.add(taxon);

							// A slashline taxon is expanded into its individual taxa, and each one
							// gets its own supplemental entry keyed by organism code.
							if (taxon.isSlashline()) {
								individualTaxons = taxon.getSlashlineTaxons();
							}

							for (KBOrganism individualTaxon : individualTaxons) {
								SupplementalTestResults supplemental = createSupplementalTestPercentMap(supTests,
										individualTaxon);
								supplementalTestList.put(individualTaxon.getOrganismCode(), supplemental);
							}

						}
					}

					List<String> orgMessages = new ArrayList<String>();

					if (shouldReportAdditionalResults(idConfidenceEnum, orgResults)) {
						orgMessages = this.getStringOrgMessages(orgResult.orgNoteCodes);
					}

					IDAnalysisResult result = new IDAnalysisResult();
					result.setResultTaxon(new TaxonResultConverter().convertKBOrganismToTaxonResult(taxon));
					// The probability is stored as a string. getPercentProbability parses it back
					// into a float.
					result.setPctProbability(Integer.toString(orgResult.percentProbability));
					result.setOrgMessages(orgMessages);
					result.setSupplementalTestList(supplementalTestList);
					result.setContraTestList(contraTestList);

					// Each result is saved in the session before it is added to the assay result.
					HibernateUtil.getCurrentSession().save(result);
					idAssayResult.addAnalysisResult(result);
					idAssay.setResult(idAssayResult);
				}
			}
			return idState;

		} catch (ReadBSException ex) {
			throw new CreateBSException(ex);
		}
	}

	protected boolean hasIDResults(final boolean isSRFEnabled, final IDAnalysisMgr.IDAnalysisResult idAnalysisResult) {
		// With SRF enabled, the test needs at least one idOrg or srfOrg result. Without SRF,
		// anything other than an INCONCLUSIVE confidence counts as having results.
		if (isSRFEnabled) {
			return this.hasIDOrganism(idAnalysisResult) || this.hasSRFOrganism(idAnalysisResult);
		}

		return !IDConfidenceMessagesEnum.ID_INCONCLUSIVE.equals(idAnalysisResult.confidenceLevel);
	}

	private boolean hasTypedOrganism(final IDAnalysisMgr.IDAnalysisResult idAnalysisResult,
			final IDAnalysisMgr.OrganismType organismType) {
		boolean hasOrganism = false;
		// Returns true as soon as one organism result has the requested type.
		for (IDAnalysisMgr.OrganismResult organismResult : idAnalysisResult.orgResults) {
			if (organismResult.orgType == organismType) {
				hasOrganism = true;
				break;
			}
		}
		return hasOrganism;
	}

	protected boolean hasIDOrganism(final IDAnalysisMgr.IDAnalysisResult idAnalysisResult) {
		return hasTypedOrganism(idAnalysisResult, IDAnalysisMgr.OrganismType.idOrg);
	}

	protected boolean hasSRFOrganism(final IDAnalysisMgr.IDAnalysisResult idAnalysisResult) {
		return hasTypedOrganism(idAnalysisResult, IDAnalysisMgr.OrganismType.srfOrg);
	}

	private void populateWellResults(final IDAnalysisMgr.IDAnalysisResult idAnalysisResult,
			final IDAssayResult idAssayResult) {

		// All well results are removed first, and every bio reaction then adds one well keyed by
		// its well number. Each biochemical code is looked up by mnemonic.
		idAssayResult.getWellResults().removeAllResults();
		for (IDAnalysisMgr.BioReaction bioReaction : idAnalysisResult.bioResults) {
			WellResultEnum result = bioReaction.bioResult;
			String reagentCode = bioReaction.biochemicalCode;
			short wellNumber = bioReaction.wellNumber;

			RenBiochemical testBio = this.getBiochemicalForCode(reagentCode);

			WellResult wellResult = new WellResult(wellNumber, result, new BiochemicalResult(testBio.getKey(),
					testBio.getMnemo(), testBio.getName()), false);
			idAssayResult.getWellResults().addResult(wellNumber, wellResult);

		}
	}

	/**
	 * 
	 * Determines the state of the ID test as a function of OrganismStatusEnum.
	 * 
	 * @param idAnalysisResult
	 * @param idConfidence
	 * @return the organism status of the ID test
	 * @throws ReadBSException
	 *             if no state can be determined
	 */
	OrganismStatusEnum determineIdState(final IDAnalysisMgr.IDAnalysisResult idAnalysisResult,
			final IDConfidenceMessagesEnum idConfidence) throws ReadBSException {
		// no orgs and unidentified
		if (idAnalysisResult.orgResults.length == 0
				&& idConfidence.equals(IDConfidenceMessagesEnum.ID_UNIDENTIFIED_ORG)) {
			return OrganismStatusEnum.UNIDENTIFIED;
		}

		// 1 org with low disc
		if ((idAnalysisResult.orgResults.length == 1) && idConfidence.equals(IDConfidenceMessagesEnum.ID_LOW_DISCRIM)) {
			return OrganismStatusEnum.LOW_DISCRIMINATION;
		}

		// 1 organism - either slashline or single.
		if (idAnalysisResult.orgResults.length == 1) {
			IDAnalysisMgr.OrganismResult orgResult = idAnalysisResult.orgResults[0];
			orgResult.orgCode = orgResult.orgCode.trim();

			KBOrganism taxon = getTaxon(orgResult);
			if (taxon.isSlashline()) {
				return OrganismStatusEnum.SLASHLINE;
			} else {
				return OrganismStatusEnum.SINGLE;
			}
		}

		// should only be case where multiple organisms exist
		if (idAnalysisResult.orgResults.length > 1) {
			// more than 3 organisms with an inconclusive result means the
			// state is unidentified
			if ((idAnalysisResult.orgResults.length > 3)
					&& idConfidence.equals(IDConfidenceMessagesEnum.ID_INCONCLUSIVE)) {
				return OrganismStatusEnum.UNIDENTIFIED;
			}

			return OrganismStatusEnum.LOW_DISCRIMINATION;
		}

		throw new ReadBSException("unable to determine OrganismStatus idAnalysisResult: " + idAnalysisResult,
				new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
	}

	/**
	 * returns the KBOrganism for the organism code of the given result
	 * 
	 * @param orgResult
	 * @return KBOrganism
	 * @throws ReadBSException
	 *             if the organism type is unknown
	 */
	private KBOrganism getTaxon(final IDAnalysisMgr.OrganismResult orgResult) throws ReadBSException {

		// Only idOrg and srfOrg organism types can be looked up. Any other type throws
		// ReadBSException.
		if (orgResult.orgType == IDAnalysisMgr.OrganismType.idOrg
				|| orgResult.orgType == IDAnalysisMgr.OrganismType.srfOrg) {
			return getOrganismBS().getKBOrganismByCode(orgResult.orgCode);
		} else {
			throw new ReadBSException("unknown orgType " + orgResult.orgType.toString(),
					new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
		}
	}

	private Map<String, Integer> createContraTestList(final IDAnalysisMgr.OrganismResult orgResult,
			final IDConfidenceMessagesEnum confidence) throws ReadBSException {
		Map<String, Integer> contraTestList = new HashMap<String, Integer>();
		// Each contra-indicating test is looked up by short name and keyed by the biochemical's
		// mnemonic, with its percent positivity as the value. A repeated mnemonic keeps the last
		// value.
		for (IDAnalysisMgr.ContraindicatingTest contraResult : orgResult.contraResults) {
			String testCode = contraResult.testCode;
			RenBiochemical biochemical = this.getRenBiochemicalForShortName(testCode);
			contraTestList.put(biochemical.getMnemo(), contraResult.percentPositivity);
		}
		return contraTestList;
	}

	/**
	 * gets RenBiochemical object for a shortName
	 */
	private RenBiochemical getRenBiochemicalForShortName(final String shortName) {
		return this.biochemicalDA.getRenBiochemicalForShortName(shortName);
	}

	private List<String> getStringOrgMessages(final long[] messageCodes) {
		List<String> retVal = new ArrayList<String>();
		// Returns one full note text per code, in the order of the codes.
		for (long note_idx : messageCodes) {
			Notes note = this.notesDA.getByNoteId(note_idx);
			retVal.add(note.getFullNote());
		}
		return retVal;
	}

	/**
	 * Create additional "organism" results for displaying additional
	 * information as needed.
	 * 
	 * If the idState was 'low disc' LOWD and NOSP results are created (LDNC if
	 * not claimed).
	 * 
	 * If the idState was 'unidentified' a NOID result is created.
	 * 
	 * If the idState was 'slashline' a SLSH result is created (SLNC if not
	 * claimed).
	 * 
	 * @param currentIdState
	 * @param idAnalysisResult
	 * @param idAssayResult
	 * @param srfEnabled
	 * @param claimed
	 * @throws CreateBSException
	 */
	OrganismStatusEnum addSpecialOrganisms(final OrganismStatusEnum currentIdState,
			final IDAnalysisMgr.IDAnalysisResult idAnalysisResult, final IDAssayResult idAssayResult,
			final boolean srfEnabled, final boolean claimed) throws CreateBSException {

		OrganismStatusEnum idState = currentIdState;

		// A null state, which occurs when offline results are missing, adds no special organisms.
		if (idState == null) {
			return idState;
		}

		try {

			// The messages are collected from every organism result, or left empty when additional
			// results are not reported.
			List<String> organismMessages = extractOrganismMessages(idAnalysisResult);

			if (idState.equals(OrganismStatusEnum.LOW_DISCRIMINATION)) {

				// An unclaimed low discrimination gets only LDNC and changes the state. A claimed
				// one gets NOID (with SRF and no idOrg result), then NOSP, then LOWD. Each is
				// inserted at index 0, so the list front ends up as LOWD, NOSP, optionally NOID,
				// then the real organisms.
				if (!claimed) {
					createSpecialOrganism(idAssayResult, organismMessages, "LDNC");
					idState = OrganismStatusEnum.LOW_DISCRIM_NOT_CLAIMED;
				} else {
					if (srfEnabled) {
						boolean hasIDOrg = hasIDOrganism(idAnalysisResult);
						if (!hasIDOrg) {
							createSpecialOrganism(idAssayResult, organismMessages, "NOID");

						}

					}

					createSpecialOrganism(idAssayResult, organismMessages, "NOSP");
					createSpecialOrganism(idAssayResult, organismMessages, "LOWD");
				}

			} else if (idState.equals(OrganismStatusEnum.UNIDENTIFIED)) {

				// The unidentified case always gets an empty message list.
				createSpecialOrganism(idAssayResult, new ArrayList<String>(), "NOID");

			} else if (idState.equals(OrganismStatusEnum.SLASHLINE)) {
				if (!claimed) {
					// The slashline entry reuses the messages of the current first result, which
					// is the organism row built by prepareForCreateIDResults. This needs at least
					// one result to exist.
					List<String> slashlineOrgMessages = idAssayResult.getAnalysisResults().get(0).getOrgMessages();
					createSpecialOrganism(idAssayResult, slashlineOrgMessages, "SLNC");
					idState = OrganismStatusEnum.SLASHLINE_NOT_CLAIMED;
				} else {
					createSpecialOrganism(idAssayResult, idAssayResult.getAnalysisResults().get(0).getOrgMessages(),
							"SLSH");
				}

			}

			return idState;

		} catch (BOInvalidParameterException ex) {
			throw new CreateBSException("error adding special organisms",
					new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM), ex);
		}

	}

	/**
	 * Creates a special organism result for the given orgCode and inserts it
	 * first in the analysis results.
	 * 
	 * @param idAssayResult
	 * @param organismMessages
	 * @param orgCode
	 * @throws BOInvalidParameterException
	 */
	public void createSpecialOrganism(final IDAssayResult idAssayResult, final List<String> organismMessages,
			final String orgCode) throws BOInvalidParameterException {

		TaxonResultConverter converter = new TaxonResultConverter();
		// The organism is looked up by its special code, and the taxon result is saved before the
		// analysis result that refers to it.
		TaxonResult taxonResult = converter.convertKBOrganismToTaxonResult(getOrganismBS()
				.getKBOrganismByCode(orgCode));
		HibernateUtil.getCurrentSession().save(taxonResult);

		IDAnalysisResult idAnalysisResult = new IDAnalysisResult();

		idAnalysisResult.setResultTaxon(taxonResult);
		// The messages are copied, so the caller's list and the stored result stay independent.
		idAnalysisResult.setOrgMessages(new ArrayList<String>(organismMessages));
		HibernateUtil.getCurrentSession().save(idAnalysisResult);

		// Inserting at index 0 puts special organisms ahead of the real organism results.
		idAssayResult.addAnalysisResult(idAnalysisResult, 0);

	}

	protected List<String> extractOrganismMessages(final IDAnalysisMgr.IDAnalysisResult idAnalysisResult) {
		IDConfidenceMessagesEnum idConfidenceEnum = idAnalysisResult.confidenceLevel;
		IDAnalysisMgr.OrganismResult[] orgResults = idAnalysisResult.orgResults;

		// if should not report then return no messages
		if (!shouldReportAdditionalResults(idConfidenceEnum, orgResults)) {
			return new ArrayList<String>();
		}

		List<String> orgMessageList = new ArrayList<String>();
		for (IDAnalysisMgr.OrganismResult orgResult : orgResults) {
			orgMessageList.addAll(this.getStringOrgMessages(orgResult.orgNoteCodes));
		}
		return orgMessageList;
	}

	/**
	 * create the supplemental test percentages for the given taxon
	 * 
	 * @param supTests
	 * @param taxon
	 */
	protected SupplementalTestResults createSupplementalTestPercentMap(
			final IDAnalysisMgr.SupplementaryInformation[] supTests, final KBOrganism taxon) {

		SupplementalTestResults result = new SupplementalTestResults();

		for (IDAnalysisMgr.SupplementaryInformation supTest : supTests) {
			// Supplemental entries are matched to the taxon by organism code, ignoring case. Every
			// match is merged into one result object.
			if (supTest.orgCode.equalsIgnoreCase(taxon.getOrganismCode())) {
				createSupplementalTestPercentMap(result, supTest);
			}
		}

		return result;
	}

	/**
	 * @param result
	 * @param supTest
	 */
	private void createSupplementalTestPercentMap(final SupplementalTestResults result,
			final IDAnalysisMgr.SupplementaryInformation supTest) {

		String code = supTest.testCode;
		// Entries with a null test code are skipped. Other codes are trimmed before they are used
		// as keys.
		if (code != null) {
			code = code.trim();
			result.put(code, supTest.percentProbability);

		}
	}

	public RenBiochemical getBiochemicalForCode(final String drugCode) {
		// Blank codes return null without a lookup.
		if (StringUtils.isNotBlank(drugCode)) {
			return biochemicalDA.getByMnemo(drugCode);
		} else {
			return null;
		}
	}

	public Float getPercentProbability(Isolate isolate) {

		IDAssay idAssay = isolate.getIdAssay();
		Float retval = null;
		if (idAssay == null) {
			return null;
		}

		List<IDAnalysisResult> results = idAssay.getResult().getAnalysisResults();
		TaxonResult isolateTaxon = isolate.getResult().getTaxonResult();
		// Returns null when there is no ID assay, no isolate taxon, or the taxon is NOID or NOSP.
		// A single result gives its own probability without comparing taxa. With several results,
		// the last one whose taxon equals the isolate's taxon wins, and null is returned if none
		// match. For example, results [LOWD, NOSP, A 60, B 30] with isolate taxon B give 30.0.
		if (isolateTaxon == null || isolateTaxon.getOrganismCode().equals("NOID")
				|| isolateTaxon.getOrganismCode().equals("NOSP")) {
			return null;
		} else if (results.size() == 1) {
			retval = new Float(Float.parseFloat(results.get(0).getPctProbability()));
		} else {
			for (IDAnalysisResult analysisResult : results) {
				TaxonResult resultTaxon = analysisResult.getResultTaxon();
				if (isolateTaxon.equals(resultTaxon)) {
					float pctProbability = Float.parseFloat(analysisResult.getPctProbability());
					retval = new Float(pctProbability);
				}
			}
		}
		return retval;

	}

	private boolean isSlashlineResult(final List<IDAnalysisResult> idResults) {
		// Each result is expected to have a taxon. The scan stops at the first SLSH code.
		for (IDAnalysisResult analysisResult : idResults) {
			if (analysisResult.getResultTaxon().getOrganismCode().equals("SLSH")) {
				return true;
			}
		}
		return false;
	}

	private boolean isUnidentifiedResult(final List<IDAnalysisResult> idResults) {
		for (IDAnalysisResult analysisResult : idResults) {
			if (analysisResult.getResultTaxon().getOrganismCode().equals("NOID")) {
				return true;
			}
		}
		return false;
	}

	private boolean isLowDiscrimResult(final List<IDAnalysisResult> idResults) {
		for (IDAnalysisResult analysisResult : idResults) {
			if (analysisResult.getResultTaxon().getOrganismCode().equals("LOWD")) {
				return true;
			}
		}
		return false;
	}

	private void clearExistingIDResults(final IDAssay idAssay) {
		// The existing list is cleared in place rather than replaced, so any other holder of the
		// list also sees it empty.
		idAssay.getResult().getAnalysisResults().clear();
	}

	public OrganismBS getOrganismBS() {
		return organismBS;
	}

	public void setOrganismBS(final OrganismBS organismBS) {
		this.organismBS = organismBS;
	}

	public RenSessionAuditBS getSessionAuditBS() {
		return sessionAuditBS;
	}

	public void setSessionAuditBS(final RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public TypicityMatrixBS getTypicityMatrixBS() {
		return typicityMatrixBS;
	}

	public void setTypicityMatrixBS(final TypicityMatrixBS typicityMatrixBS) {
		this.typicityMatrixBS = typicityMatrixBS;
	}

	public void setIsolateBS(final IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	public void setInstrumentBS(final InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}

	public void setQualityControlBS(final QualityControlBS qualityControlBS) {
		this.qualityControlBS = qualityControlBS;
	}

	public void setBiochemicalDA(final RenBiochemicalDA biochemicalDA) {
		this.biochemicalDA = biochemicalDA;
	}

	public void setNotesDA(final NotesDA notesDA) {
		this.notesDA = notesDA;
	}

	public void setIdAnalysisMgr(final IDAnalysisMgr idAnalysisMgr) {
		this.idAnalysisMgr = idAnalysisMgr;
	}

}
