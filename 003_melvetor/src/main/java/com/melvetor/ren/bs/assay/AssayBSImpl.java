package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.config.IDConfigBS;
import com.melvetor.ren.bs.config.SRFConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.bs.exception.ExpiredCardBSException;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.TaxonResultDAImpl;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.AssayDA;
import com.melvetor.ren.domain.assay.AssayDAImpl;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.AssayResult;
import com.melvetor.ren.domain.result.ExpectedQCResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.jna.analysis.AnalysisException;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles the creation and life cycle of all Assays.
 *
 */
public class AssayBSImpl extends RenBaseBS implements AssayBS {

	protected static final String RETRY_ANALYSIS_RETRY_COUNT_PROPERTY = "REN.retryAnalysisConnectionCount";
	protected static final String RETRY_ANALYSIS_RETRY_DELAY_MS_PROPERTY = "REN.retryAnalysisConnectionDelayMs";
	private static final CommonLogger logger = new CommonLogger(AssayBSImpl.class.getName());
	/**
	 * 86,400,000 ms. It is declared long so that multiplying it by an int day count is done in
	 * long arithmetic.
	 */
	private static final long MILLIS_IN_DAYS = 24 * 60 * 60 * 1000;
	// Records the barcodes of created real assays
	private AssayCreationRecorder creationRecorder;
	private AssayBarcodeValidator barcodeValidator;
	private IDAssayBS idAssayBS;
	private IDAssayCreator idAssayCreator;
	private IDConfigBS idConfigBS;
	private SRFConfigBS srfConfigBS;
	private ASTAssayBS astAssayBS;
	private ASTAssayCreator astAssayCreator;
	private GeneralConfigBS generalConfigBS;
	private CardDefinitionBS cardDefinitionBS;
	private CardEjector cardEjector;
	private QCResultBOConverter converter;
	private VersionUtilities versionUtil;
	private AssayDA assayDa = new AssayDAImpl();
	private AlarmBS alarmBS;

	/**
	 * Constructor.
	 */
	public AssayBSImpl() {
		// The barcode validator shares the creation recorder of this instance
		creationRecorder = new AssayCreationRecorderImpl();
		barcodeValidator = new DefaultAssayBarcodeValidator(creationRecorder);
	}

	/**
	 * Ejects the card of the given assay.
	 * 
	 * @throws UpdateBSException Update error
	 */
	@Override
	public CardStatusEnum ejectCard(final Assay assay) throws UpdateBSException {
		return cardEjector.ejectCard(assay);
	}

	/**
	 * Sets carousel slot.
	 * 
	 * @param assay The assay
	 * @param carouselSlot Carousel slot to set
	 * @throws UpdateBSException Update error
	 */
	@Override
	public void setCarouselSlot(final Assay assay, final int carouselSlot) throws UpdateBSException {
		assay.setCarouselSlot(carouselSlot);
		HibernateUtil.getCurrentSession().saveOrUpdate(assay);
	}

	/**
	 * Validates the card barcode.
	 * 
	 * @param barcode The Barcode to be validate
	 * @throws DuplicateDataBSException Duplicate barcodes
	 * @throws ExpiredCardBSException Outdated card
	 * @throws UnknownCardTypeBSException Unknown card type
	 */
	@Override
	public void validateBarcode(final String barcode) throws DuplicateDataBSException, ExpiredCardBSException,
		InvalidCardBarcodeException, UnknownCardTypeBSException {
		this.barcodeValidator.validateBarcode(barcode);
	}

	@Override
	public boolean isBarcodeUsed(final String barcode) {
		return barcodeValidator.isBarcodeUsed(barcode);
	}

	@Override
	public boolean isBarcodeUsed(final String barcode, CassetteTypeEnum barcodeCassetteType) {
		return barcodeValidator.isBarcodeUsed(barcode, barcodeCassetteType);
	}

	@Override
	public ASTAssay getASTAssay(final String barcode) {
		// The cast throws ClassCastException if the REAL assay with this barcode is an ID assay. A
		// null lookup result passes through as null.
		return (ASTAssay) this.getAssay(barcode, CassetteTypeEnum.REAL);
	}

	@Override
	public IDAssay getIDAssay(final String barcode) {
		// The cast throws ClassCastException if the REAL assay with this barcode is an AST assay.
		return (IDAssay) this.getAssay(barcode, CassetteTypeEnum.REAL);
	}

	@Override
	public Assay getAssay(final String barcode) {
		return this.getAssay(barcode, CassetteTypeEnum.REAL);
	}

	@Override
	public Assay getAssay(String barcode, CassetteTypeEnum cassetteType) {
		return this.assayDa.getAssayByBarcodeCassetteType(barcode, cassetteType);
	}

	@Override
	public ASTAssay getASTAssay(final CardBarCode cbc) {
		return this.getASTAssay(cbc.getBarCode());
	}

	@Override
	public IDAssay getIDAssay(final CardBarCode cbc) {
		return this.getIDAssay(cbc.getBarCode());
	}

	@Override
	public Assay createVirtualAssay(final CardBarCode cbc, final Date creationDate, final int cassetteIndex,
		Cassette cassette, DilutionTypeEnum dilutionMode) throws CreateBSException, UnknownCardTypeBSException {
		// Virtual assays are never put in the creation record, so the same barcode can be used for
		// virtual assays again and again.
		return createAssayRedirect(cbc, CassetteTypeEnum.VIRTUAL, creationDate, 0, 0, null, cassetteIndex, null, null,
			TestStatusEnum.PRELIMINARY, null, null, dilutionMode, cassette);
	}

	@Override
	public Assay createTerminatedAssay(final CardBarCode cbc, final Date creationDate, final int cassetteIndex,
		final String techName, final String techUserId, Cassette cassette) throws CreateBSException,
		UnknownCardTypeBSException {
		// Terminated assays always get PRE_DILUTE, whatever the cassette holds.
		return createAssayRedirect(cbc, CassetteTypeEnum.REAL, creationDate, 0, 0, null, cassetteIndex, techName,
			techUserId, TestStatusEnum.TERMINATED, null, null, DilutionTypeEnum.PRE_DILUTE, cassette);
	}

	/**
	 * Creates an assay and sets its status to "Terminated"
	 */
	@Override
	public Assay createTerminatedAssay(final CardBarCode cbc, Date creationDate, final int cassetteIndex,
		final Instrument instrument, Cassette cassette) throws CreateBSException, UnknownCardTypeBSException {
		return createAssayRedirect(cbc, CassetteTypeEnum.REAL, creationDate, 0, 0, null, cassetteIndex, null, null,
			TestStatusEnum.TERMINATED, instrument, null, DilutionTypeEnum.PRE_DILUTE, cassette);
	}

	@Override
	public Assay createRegularAssay(CardBarCode cbc, Date creationTime, int cassetteIndex, Instrument instrument,
		DilutionTypeEnum dilutionMode, Cassette cassette) throws CreateBSException, UnknownCardTypeBSException {
		return createAssayRedirect(cbc, CassetteTypeEnum.REAL, creationTime, 0, 0, null, cassetteIndex, null, null,
			TestStatusEnum.PRELIMINARY, instrument, null, dilutionMode, cassette);
	}

	@Override
	public void setInoculationEpoch(Assay old, int inoculateTime) throws UpdateBSException {
		old.setInoculationEpoch(inoculateTime);
		HibernateUtil.getCurrentSession().saveOrUpdate(old);
	}

	@Override
	public void setIncubationEpoch(Assay old, int incubateTime) throws UpdateBSException {
		old.setIncubationEpoch(incubateTime);
		HibernateUtil.getCurrentSession().saveOrUpdate(old);
	}

	@Override
	public void reAnalyze(final Assay old, final boolean isReanalysis, final boolean reSyncFlag) throws ReadBSException {
		// This locks on the class object, not the instance, so all reanalyses through any
		// AssayBSImpl in this class loader run one at a time.
		synchronized (AssayBSImpl.class) {
			logger.info("\n\t**** TRACER **** Beginning reanalysis synchronized on AssayBSImpl.class");

			final CardTypeEnum cardType = old.getCardDefinition().getCardType();
			if (CardTypeEnum.ID.equals(cardType)) {
				final boolean srfEnabled = this.srfConfigBS.getEnableSRFAnalysis();
				idAssayBS.doAnalysis((IDAssay) old, isReanalysis, reSyncFlag, srfEnabled);
			}
			else if (CardTypeEnum.AST.equals(cardType)) {
				// An assay with no isolate uses the configured greater-than setting. Only QC
				// isolates turn it off.
				boolean useGreaterThanConfigurationSetting = true;

				// The assay may have no isolate
				if (old.getIsolate() != null) {
					useGreaterThanConfigurationSetting = !old.getIsolate().isQCIsolate();
				}
				this.astAssayBS.doAnalysis((ASTAssay) old, isReanalysis, reSyncFlag, false,
					useGreaterThanConfigurationSetting);
			}
			else {
				throw new IllegalStateException("invalid cardType of " + cardType
					+ " when trying to do a reAnalysis of assay: " + old);
			}
		}
	}

	/**
	 * Add raw optics data
	 * 
	 * @param assay the assay the raw data is for
	 * @param readingNumber the reading number
	 * @param messageTimestamp the time of the reading message
	 * @param readingEpoch the reading epoch
	 * @param packedData A packed string with the assay optical data from the
	 * data message
	 * @return the status of the added raw data
	 */
	@Override
	public RawDataStatus addRawData(final Assay assay, final int readingNumber, final Date messageTimestamp,
		final int readingEpoch, final String packedData) {
		final AssayResult assayResult = assay.getResult();
		final List<Reading> readings = assayResult.getReadings();
		// This is captured before anything is added. It decides whether this call sets the first
		// read time.
		final boolean firstRawDataReadingForAssay = readings.isEmpty();

		RawDataStatus successIndicator = RawDataStatus.OK;
		// The checks are ranked: duplicate, then out of sequence, then all-bad values, then data
		// too short. Only the first one that matches sets the status.
		final boolean duplicateReading = !isUniqueReading(readings, readingNumber);
		final boolean outOfSequence = detectOutOfSequence(readingNumber, readings, firstRawDataReadingForAssay,
			duplicateReading);
		final boolean badDataValues = detectBadDataValues(packedData);

		// A duplicate returns OK but stores nothing, so a resent reading has no effect.
		if (duplicateReading) {
			logger.info("addRawData", "Assay with barcode of " + assay.getBarCode()
				+ " already has a reading # " + readingNumber);
			// success is still ok (no status change)
		}
		else if (outOfSequence) {
			logger.info("addRawData", "Assay with barcode of " + assay.getBarCode()
				+ " encountered an out-of-sequence reading number: " + readingNumber);
			successIndicator = RawDataStatus.OUT_OF_SEQUENCE;
		}
		else if (badDataValues) {
			logger.info("addRawData", "Assay with barcode of " + assay.getBarCode()
				+ " encountered bad values in a packed data for reading number: " + readingNumber);
			successIndicator = RawDataStatus.DATA_ALL_BAD;
		}
		else {// Add reading
			final CardTypeEnum cardType = assay.getCardDefinition().getCardType();
			final String wellMap = this.getCardDefinitionBS().getWellMap(assay);
			String paddedData = "";
			try {
				paddedData = this.createPaddedData(wellMap, packedData);
			} catch (ValidationException e) {
				logger.info(
					"addRawData",
					"Assay with barcode of " + assay.getBarCode()
						+ " had packed data field that was too short for its wellmap for reading number: "
						+ readingNumber);
				successIndicator = RawDataStatus.DATA_TOO_SHORT;
			}

			// The first read time is set only when the first reading is actually stored, not when
			// it is rejected.
			if (successIndicator.ok()) {
				if (firstRawDataReadingForAssay) {
					assay.setFirstReadTime(new LocalizedDate(messageTimestamp));
				}

				final Reading reading = new Reading(readingNumber, readingEpoch, cardType.getCode(), paddedData);
				assay.getResult().addReading(reading);
			}
		}

		// The assay is saved on every path, including for rejected readings.
		HibernateUtil.getCurrentSession().saveOrUpdate(assay);
		return successIndicator;
	}

	/**
	 * Detects values bad data
	 * 
	 * @param packedData packedData the date
	 * @return TRUE if bad data otherwise false
	 */
	private boolean detectBadDataValues(final String packedData) {
		// one or more '!' or one or more consecutive pairs of bd
		return packedData.matches("\\A(!+)|((bd)+)\\Z");
	}

	/**
	 * Detects if is out of sequence
	 * 
	 * @param readingNumber the reading
	 * @param readings the list of readings
	 * @param firstRawDataReadingForAssay TRUE if this is a rawdata first
	 * reading
	 * for the assay
	 * @param duplicateReading TRUE if is a duplicate reading
	 * @return TRUE if is out of sequence else FALSE
	 */
	private boolean detectOutOfSequence(final int readingNumber, final List<Reading> readings,
		final boolean firstRawDataReadingForAssay, final boolean duplicateReading) {
		boolean outOfSequence = false;

		// A duplicate is never reported as out of sequence.
		if (!duplicateReading) {
			if (firstRawDataReadingForAssay) {
				// The first stored reading must be number 0.
				if (readingNumber != 0) {
					outOfSequence = true;
				}
			}
			else {
				// This compares against the last element in list order. After readings 0, 1, 2,
				// only 3 is accepted.
				final long lastReadingNumber = readings.get(readings.size() - 1).getReadingNumber();
				if (readingNumber != lastReadingNumber + 1) {
					outOfSequence = true;
				}
			}
		}
		return outOfSequence;
	}

	/**
	 * Detects if the reading number is not yet among the readings
	 * 
	 * @param readings the readings
	 * @param readingNumber the reading number
	 * @return TRUE if it is an unique reading otherwise false
	 */
	private boolean isUniqueReading(final List<Reading> readings, final int readingNumber) {
		for (final Reading reading : readings) {
			if (reading.getReadingNumber() == readingNumber) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void terminateAssay(final Assay assay) {
		assay.setTestStatus(TestStatusEnum.TERMINATED);
		assay.setCardStatus(CardStatusEnum.REJECTED);
		HibernateUtil.getCurrentSession().saveOrUpdate(assay);
	}

	@Override
	public void endOfDayProcessing(DataWorkspaceEnum workspace) throws UpdateBSException {
		logger.info("endOfDayProcessing", "Processing the " + workspace + " workspace");

		// ACTIVE prunes old barcode creation records, INACTIVE does nothing, and any other value
		// fails.
		if (workspace.equals(DataWorkspaceEnum.ACTIVE)) {
			try {
				int age = this.getGeneralConfigBS().getBarcodeRetentionLength();

				// For example, a retention of 30 days gives 2,592,000,000 ms, which would overflow
				// an int.
				long cutoffDateMillis = System.currentTimeMillis() - age * MILLIS_IN_DAYS;
				Date cutoffDate = new Date(cutoffDateMillis);

				// This is the same recorder the barcode validator was built with, so the records
				// it checks are dropped here.
				this.creationRecorder.clearEarlierCreationRecords(cutoffDate);
			} catch (ReadBSException ex) {
				throw new UpdateBSException(ex);
			}
		}
		else if (!workspace.equals(DataWorkspaceEnum.INACTIVE)) {
			throw new UpdateBSException("Workspace value: " + workspace, new SystemMessage(
				CommonSystemMessageCode.INTERNAL_ERROR));
		}
	}

	@Override
	public boolean haveCreationRecord(final CardBarCode barcode) {
		return this.creationRecorder.recordExists(barcode);
	}

	@Override
	public Date getCreationDate(final CardBarCode barcode) {
		return this.creationRecorder.getCreationDate(barcode);
	}

	/**
	 * REDIRECTOR: Checks to see which type of card we are creating then call on
	 * the correct creator to handle the call.
	 * 
	 * @throws CreateBSException if the barcode was already used
	 * @throws UnknownCardTypeBSException Unknown card type
	 */
	private Assay createAssayRedirect(final CardBarCode cbc, CassetteTypeEnum cassetteTypeEnum, Date creationTime,
		final int incubationEpoch, final int inoculationEpoch, final Date ejectionTime, final int cassetteSlotNumber,
		final String techName, final String techUserId, final TestStatusEnum testStatus,
		final Instrument instrument, String comment, DilutionTypeEnum dilutionMode, Cassette cassette)
		throws CreateBSException, UnknownCardTypeBSException {
		final CardTypeEnum cardType = this.getCardDefinitionBS().getCardType(cbc);
		Assay createdAssay = null;
		try {
			// Recording happens before the assay is built. A duplicate REAL barcode fails here
			// before any creator runs, and the record stays even if the type check or the creator
			// below fails.
			recordAssayCreation(cassetteTypeEnum, cbc);
		} catch (DuplicateDataBSException e1) {
			throw new CreateBSException(e1);
		}
		if (CardTypeEnum.ID.equals(cardType)) {
			createdAssay = this.idAssayCreator.createIDAssay(cbc, cassetteTypeEnum, creationTime, incubationEpoch,
				inoculationEpoch, ejectionTime, cassetteSlotNumber, techName, techUserId, testStatus, instrument,
				comment, dilutionMode, cassette);
		}
		else if (CardTypeEnum.AST.equals(cardType)) {
			createdAssay = this.astAssayCreator.createASTAssay(cbc, cassetteTypeEnum, creationTime, incubationEpoch,
				inoculationEpoch, ejectionTime, cassetteSlotNumber, techName, techUserId, testStatus, instrument,
				comment, dilutionMode, cassette);
		}
		else {
			// This is reached after the barcode has already been recorded.
			throw new IllegalStateException("invalid cardType of " + cardType
				+ " when trying to create assay with barcode of " + cbc);
		}
		return createdAssay;
	}

	/**
	 * Records the creation of a Real assay's barcode, to prevent its reuse.
	 * 
	 * @param cassetteTypeEnum
	 * @param cardBarCode
	 */
	protected void recordAssayCreation(CassetteTypeEnum cassetteTypeEnum, CardBarCode cardBarCode)
		throws DuplicateDataBSException {
		// Only REAL barcodes are recorded. Other cassette types may repeat a barcode.
		if (CassetteTypeEnum.REAL.equals(cassetteTypeEnum)) {
			this.creationRecorder.recordCreation(cardBarCode);
		}
	}

	protected List<Reading> getRawData(Assay assay) {

		// A missing result gives a new empty list. Otherwise the assay's own reading list is
		// returned.
		if (assay.getResult() == null) {
			return new ArrayList<Reading>();
		}
		else {
			return assay.getResult().getReadings();
		}
	}

	/**
	 * Each well map character is one hex digit per well. Every set bit takes the next 2-character
	 * pair from packedData, in order. A digit of 0 writes a single "!!". Unlike createPaddedData,
	 * reporting wells are not padded to 8 characters. For example, map "30" with packed "aabb"
	 * gives "aabb!!". wellMap must have at least wellMapSize characters, and packedData must hold
	 * enough pairs, or a StringIndexOutOfBoundsException is thrown.
	 */
	protected String includeNonReportingWells(String wellMap, String packedData) {
		String retval = "";
		int packedCounter = 0;
		int wellMapSize = WellMapSizeEnum.getWellMapSize(wellMap);
		for (int i = 0; i < wellMapSize; i++) {
			int wellVal = 0;
			// the well map character is a hexadecimal digit
			if (Character.isDigit(wellMap.charAt(i))) {
				// Only digits and uppercase A–F map to 0–15.
				wellVal = wellMap.charAt(i) - '0';
			}
			else {
				wellVal = (wellMap.charAt(i) - 'A') + 10;
			}
			int pairsToCopy = 0;
			// Only the number of set bits matters here, not which bits are set.
			if ((wellVal & 1) > 0) {
				pairsToCopy++;
			}
			if ((wellVal & 2) > 0) {
				pairsToCopy++;
			}
			if ((wellVal & 4) > 0) {
				pairsToCopy++;
			}
			if ((wellVal & 8) > 0) {
				pairsToCopy++;
			}
			if (pairsToCopy == 0) {
				retval += "!!";
			}
			else {
				retval += packedData.substring(packedCounter, packedCounter + (2 * pairsToCopy));
				packedCounter += (pairsToCopy * 2);
			}
		}
		return retval;
	}

	/**
	 * Create a padded out (ie no missing wells) variant of
	 * the packedData readings which were contained in the raw Reading packedData
	 * messages from the optics.
	 * 
	 * @param wellMap The wellmap reflecting the wells in use.
	 * @param packedData The packed data as sent by the optics.
	 * @throws ValidationException if the length of the packed data is
	 * insufficient given the wellmap wells
	 * @return A string containing the assay readings in packed form for all
	 * wells
	 */
	protected String createPaddedData(String wellMap, String packedData) throws ValidationException {
		// Each well has 4 optic positions of 2 characters each, so a fully padded reading is 8
		// characters per well. For example, a well digit '5' (bits 0 and 2 set) with next pairs
		// "aa" and "bb" gives "aa!!bb!!".
		int wellMapSize = WellMapSizeEnum.getWellMapSize(wellMap);
		// Data already at full length is taken as padded and returned unchanged, whatever the well
		// map says.
		if (packedData.length() == wellMapSize * 8) {
			return packedData;
		}

		String paddedResult = "";
		int readingPos = 0;
		for (int wellPos = 0; wellPos < wellMapSize; wellPos++) {
			int wellMapVal = 0;
			// Wells beyond the end of wellMap count as 0 and are filled with "!!".
			if (wellPos < wellMap.length()) {
				final char ch = wellMap.charAt(wellPos);
				// Only digits and uppercase A–F map to 0–15.
				wellMapVal = Character.isDigit(ch) ? ch - '0' : ch - 'A' + 10;
			}
			final int MAX_OPTICS = 4;
			for (int i = 0; i < MAX_OPTICS; i++) {
				// test each of the 4 bits of the well map value
				int opticVal = (int) Math.pow(2, i);
				// Is the bit for this optic position set in the well map value
				if ((opticVal & wellMapVal) > 0) {
					// copy in the reading from packedData
					int endPosition = readingPos + 2;
					// Running out of data is reported as a ValidationException, which addRawData
					// turns into DATA_TOO_SHORT. Extra trailing data is ignored.
					if (packedData.length() < endPosition) {
						throw new ValidationException("packedData buffer has insufficient length");
					}
					// Add 2 characters of packed data for this iteration
					paddedResult += packedData.substring(readingPos, endPosition);
					readingPos += 2;
				}
				else
					// Otherwise add an equivalent "zero" value
					paddedResult += "!!";
			}
		}
		return paddedResult;
	}

	/**
	 * ProcessExpected QC discrepancies
	 * 
	 * @param isolate The isolate with expected QC values
	 * @throws BSException If an error occurs
	 */
	protected void handleExpectedQCResults(Isolate isolate) throws BSException {
		// Only isolates holding a QC final assay are processed. Null is a no-op.
		if (isolate != null && isolate.containsQCFinalAssay()) {
			String currentVersion = this.versionUtil.getProductVersionData().getVersion();

			// The create version is overwritten with the running product version on every call.
			isolate.setCreateVersion(currentVersion);
			HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
			if (isolate.getExpectedQCInformation() != null) {
				String qcVersion = isolate.getExpectedQCInformation().getVersionNumber();
				// If the version differs (ignoring case), the QC results are stored again for the
				// current version. If it matches, only the deviation flag is recomputed.
				if (qcVersion.compareToIgnoreCase(currentVersion) != 0) {
					Assay assay = isolate.getAssay();
					RenCardDefinition cardDef = assay.getCardDefinition();

					converter.storeQCResults(isolate, currentVersion, isolate.getTaxon(), cardDef);
				}
				else {
					List<? extends ExpectedQCResult> expectedResults = isolate.getExpectedResults();
					boolean deviation = converter.doesQCIsolateContainsDeviation(isolate, expectedResults);

					isolate.setContainsQCDeviations(deviation);
					HibernateUtil.getCurrentSession().saveOrUpdate(isolate);
				}
			}
		}
	}

	protected CardTypeEnum getCardType(Assay assay) {
		return assay.getCardDefinition().getCardType();
	}

	/*
	 * MIC Analysis Connection Retry support
	 */

	protected interface Callback {
		public void call();
	}

	private boolean isRetryAnalysisConnectionEnabled() {
		return getRetryAnalysisConnectionCount() > 0;
	}

	private int getRetryAnalysisConnectionCount() {
		// The property is read on every call. The default is 6 retries, and 0 or a negative value
		// disables retrying.
		return Integer.getInteger(RETRY_ANALYSIS_RETRY_COUNT_PROPERTY, 6);
	}

	private long getRetryAnalysisConnectionDelay() {
		// The property is read on every call, and the default is 5000 ms.
		return Long.getLong(RETRY_ANALYSIS_RETRY_DELAY_MS_PROPERTY, 5000L);
	}

	/**
	 * Runs the callback, retrying only RuntimeExceptions whose cause is an AnalysisException. Any
	 * other failure propagates at once. There are up to retryCount + 1 calls, so the defaults give
	 * 7 calls with 6 waits of 5 s (30 s). If every attempt fails, the last failure is rethrown.
	 */
	protected void retryExecute(final Callback toExecute, final String actionName) {

		final int retryCount = getRetryAnalysisConnectionCount();
		final long retryDelay = getRetryAnalysisConnectionDelay();
		final boolean isRetryEnabled = isRetryAnalysisConnectionEnabled();

		RuntimeException executionFailure = null;
		int attempt = 0;

		do {
			if (attempt > 0) {
				logger.info("Attempting retry #" + attempt + " of " + retryCount + " for " + actionName);
				try {
					Thread.sleep(retryDelay);
				} catch (final InterruptedException ie) {
					// This restores the interrupt flag. Later sleeps then throw at once, so the
					// remaining retries run without delay.
					Thread.currentThread().interrupt();
				}
			}

			try {
				toExecute.call();
				// A success clears the earlier failure so the loop ends and nothing is thrown.
				executionFailure = null;
			} catch (final RuntimeException rse) {
				if (rse.getCause() instanceof AnalysisException) {
					executionFailure = rse;
					logger
						.warning(actionName + " failed on " + ((AnalysisException) rse.getCause()).getMessage());
				}
				else {
					// non analysis connection failures - let it bubble up
					throw rse;
				}
			}

			// This counts calls made so far, which the loop condition compares with retryCount +
			// 1.
			attempt++;
		} while ((executionFailure != null) && isRetryEnabled && attempt < (retryCount + 1));

		if (executionFailure != null) {
			throw executionFailure;
		}
	}

	/**
	 * Adds a system alarm indicating a failure with an Isolate's analysis.
	 * 
	 * @param isolateAccessionNumber the accession number of the impacted isolate
	 */
	protected void addAnalysisAlarm(String isolateAccessionNumber) {
		SystemMessage msg = new SystemMessage(RenSystemMessageCode.ISOLATE_ANALYSIS_FAILURE, new Serializable[] {
			isolateAccessionNumber });
		alarmBS.addSystemAlarm(msg);
	}

	/**
	 * Adds a generic system alarm indicating a failure with an Isolate's
	 * analysis, for when the isolate's accession number is unknown.
	 */
	protected void addAnalysisAlarm() {
		SystemMessage msg = new SystemMessage(RenSystemMessageCode.ISOLATE_ANALYSIS_FAILURE_GENERIC);
		alarmBS.addSystemAlarm(msg);
	}

	/*
	 * Dependency accessors (Start)
	 */

	public GeneralConfigBS getGeneralConfigBS() {
		return generalConfigBS;
	}

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public CardDefinitionBS getCardDefinitionBS() {
		return cardDefinitionBS;
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	public void setAstAssayBS(ASTAssayBS astassayBS) {
		this.astAssayBS = astassayBS;
	}

	public void setAstAssayCreator(ASTAssayCreator astAssayCreator) {
		this.astAssayCreator = astAssayCreator;
	}

	public void setIdAssayBS(IDAssayBS idAssayBS) {
		this.idAssayBS = idAssayBS;
	}

	public void setIdAssayCreator(IDAssayCreator idAssayCreator) {
		this.idAssayCreator = idAssayCreator;
	}

	public IDConfigBS getIdConfigBS() {
		return idConfigBS;
	}

	public void setSrfConfigBS(SRFConfigBS srfConfigBS) {
		this.srfConfigBS = srfConfigBS;
	}

	public void setIdConfigBS(IDConfigBS idConfigBS) {
		this.idConfigBS = idConfigBS;
	}

	public void setCardEjector(CardEjector cardEjector) {
		this.cardEjector = cardEjector;
	}

	@Override
	public Assay getAssayById(Long id) {
		// Hibernate's Session.get returns null when no assay has this id.
		return (Assay) HibernateUtil.getCurrentSession().get(Assay.class, id);
	}

	@Override
	public TaxonResult getTaxonResultById(long id) {
		return (TaxonResult) new TaxonResultDAImpl().getById(id);
	}

	public void setQcResultBOConverter(QCResultBOConverter converter) {
		this.converter = converter;
	}

	public void setVersionUtilities(VersionUtilities util) {
		this.versionUtil = util;
	}

	/**
	 * Sets the assay data access.
	 * 
	 * @param dao The AssayDA
	 */
	public void setAssayDa(AssayDA dao) {
		this.assayDa = dao;
	}

	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	/*
	 * Dependency accessors (End)
	 */
}
