/*
 * Turns a card-info instrument message into an assay placed in a cassette slot. executeStep parses
 * the barcode and looks up any assay that already has it, and verifyData decides whether to go on,
 * throwing a duplicate-data exception when that assay sits in a cassette with a different id or
 * time. findOrCreateCassette reuses a LOADING cassette with the same id on the same instrument, or
 * creates one. A different card already in the target slot starts contention handling, which
 * always ends in an exception. The new assay is created through assayBS and then added by a
 * cassette handler built from the message's mapping fields.
 */
package com.melvetor.ren.messagebroker.handler;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.cassette.CassetteCreationBS;
import com.melvetor.ren.bs.cassette.CassetteHandler;
import com.melvetor.ren.bs.cassette.CassetteHandlerFactory;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.instrument.message.BarcodeSourceEnum;
import com.melvetor.ren.common.value.instrument.message.CardInfoMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentDA;
import com.melvetor.ren.domain.instrument.InstrumentDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;

public class CardInfoHandler extends AbstractInstrumentMessageHandler<CardInfoMessage> {

	protected static final CommonLogger logger = new CommonLogger(CardInfoHandler.class);

	/**
	 * Injected through the setters, together with cassetteBS and cassetteHandlerFactory; all three
	 * start null and must be set before executeStep runs.
	 */
	private AssayBS assayBS;
	private CassetteCreationBS cassetteBS;
	/**
	 * These two data-access fields default to concrete implementations but can be replaced through
	 * their setters.
	 */
	private CassetteDA cassetteDA = new CassetteDAImpl();
	private InstrumentDA instrumentDA = new InstrumentDAImpl();
	private CassetteHandlerFactory cassetteHandlerFactory;

	/*
	 * A card (assay) is loaded to the cassette
	 *
	 * @param ctx
	 * @return
	 * @throws UpdateBSException
	 */
	@Override
	public CommandActionEnum executeStep(InstrumentMessageHandlerCommandContext<CardInfoMessage> ctx)
			throws UpdateBSException {
		CardInfoMessage cardInfo = ctx.getMessage();
		boolean retransmitted = cardInfo.isRetransmitted();
		String cassetteId = cardInfo.getCassetteID();
		Date cassetteTime = cardInfo.getCassetteTime();
		// The message carries a one-based slot and everything below uses zero-based slots, so slot
		// 1 in the message becomes 0 here.
		int slotNumber = cardInfo.getCassetteSlot() - 1;
		Instrument instrument = instrumentDA.getInstrumentBySerialNumber(cardInfo.getSerialNum());

		CardBarCode cbc = createBarCode(cardInfo.getBarcode());
		logger.info("Got message for barcode " + cbc);

		// Can be null when no assay has this barcode yet; verifyData handles that as the normal
		// first-load case.
		Assay assay = assayBS.getAssay(cbc.getBarCode());

		// verifyData may throw a duplicate-data exception, which leaves executeStep before any
		// cassette work.
		boolean ok = verifyData(retransmitted, cassetteId, cassetteTime, assay);
		if (ok) {
			logger.info("Creating cassette for bar code " + cbc);
			findOrCreateCassette(cardInfo, cassetteId, cassetteTime, slotNumber, instrument, cbc);
		} else {
			logger.info("Validation failed for bar code " + cbc);
		}
		// PROCEED is returned whether or not validation passed; only exceptions stop the handler
		// early.
		return CommandActionEnum.PROCEED;
	}

	protected Cassette findOrCreateCassette(CardInfoMessage cardInfo, String cassetteId, Date cassetteTime,
			int slotNumber, Instrument instrument, CardBarCode cbc) throws UpdateBSException {
		// Only cassettes in LOADING status with this id on this instrument are candidates, so a
		// finished cassette with the same id is never reused.
		List<Cassette> cassettes = cassetteBS.findRealCassettes(cassetteId, CassetteStatusEnum.LOADING, instrument);
		Cassette cassette = null;
		if (cassettes.size() > 0) {
			cassette = addAssayToExistingCassette(cardInfo, cassetteId, cassetteTime, slotNumber, instrument, cbc,
					cassettes);
		} else {
			cassette = cassetteBS.createRealCassette(cassetteId, cassetteTime, instrument);
			addNewAssayToCassette(cardInfo, cassetteTime, slotNumber, instrument, cbc, cassette);
		}
		return cassette;

	}

	private Cassette addAssayToExistingCassette(CardInfoMessage cardInfo, String cassetteId, Date cassetteTime,
			int slotNumber, Instrument instrument, CardBarCode cbc, List<Cassette> cassettes)
			throws UpdateBSException {
		Cassette cassette;
		if (cassettes.size() > 1) {
			// When several loading cassettes share the id, the one whose time is closest to the
			// message's cassette time is chosen.
			cassette = cassetteBS.selectClosestCassetteByTime(cassettes, cassetteTime);
		} else {
			cassette = cassettes.get(0);
		}
		// If contention is found, checkSlotContention adds the assay itself and then throws, so
		// the add below runs only when the slot was free or held the same card.
		checkSlotContention(cardInfo, cassetteId, cassetteTime, slotNumber, instrument, cbc, cassette);
		addNewAssayToCassette(cardInfo, cassetteTime, slotNumber, instrument, cbc, cassette);
		return cassette;
	}

	private void checkSlotContention(CardInfoMessage cardInfo, String cassetteId, Date cassetteTime, int slotNumber,
			Instrument instrument, CardBarCode cbc, Cassette cassette) throws UpdateBSException {
		// The slot number is the zero-based value computed in executeStep.
		Assay assayInSlot = cassetteDA.getAssayInSlot(cassette, slotNumber);
		if (assayInSlot != null) {
			CardBarCode cardBarCode = getCardBarCodeFromAssay(assayInSlot);

			// The same barcode already in the slot is treated as a repeat, and nothing is
			// replaced.
			if (!cardBarCode.equals(cbc)) {
				handleAssayContention(cardInfo, cassetteId, cassetteTime, slotNumber, instrument, cbc, cassette,
						assayInSlot);
			}
		}
	}

	private Cassette handleAssayContention(CardInfoMessage cardInfo, String cassetteId, Date cassetteTime,
			int slotNumber, Instrument instrument, CardBarCode cbc, Cassette cassette, Assay assayInSlot)
			throws UpdateBSException {
		// A preliminary occupant is kept: the current cassette's loading is finalized, and a fresh
		// cassette with the same id and time receives the new card.
		if (TestStatusEnum.PRELIMINARY.equals(assayInSlot.getTestStatus())) {
			try {
				CassetteHandler cassetteHandler = cassetteHandlerFactory.createCassetteHandler(cassette, null);
				cassetteHandler.finalizeCassetteLoading(cassette);
			} catch (SystemException ex) {
				throw new UpdateBSException(ex);
			}
			cassette = cassetteBS.createRealCassette(cassetteId, cassetteTime, instrument);
		} else {
			Cassette parent = assayInSlot.getCassette();
			// This is a reference comparison; when the occupant belongs to another cassette
			// object, the mismatch is only logged and the occupant stays in place.
			if (parent != cassette) {
				logger.fatal("handleAssayContention", "Assay cassette (" + parent
						+ ") is not the same as current cassette(" + cassette + ")");
			} else {
				parent.removeAssay(assayInSlot);
				Session currentSession = HibernateUtil.getCurrentSession();
				// The occupant is first detached from the cassette's assay collection and then
				// deleted through the current Hibernate session.
				currentSession.delete(assayInSlot);
			}
		}
		cassette.setCreationDate(cassetteTime);
		addNewAssayToCassette(cardInfo, cassetteTime, slotNumber, instrument, cbc, cassette);
		// The new assay has already been added at this point, and the exception is still thrown
		// every time, so callers never receive the return value.
		throwSlotContentionException(cassetteId, cassetteTime, slotNumber);
		return cassette;
	}

	private void addNewAssayToCassette(CardInfoMessage cardInfo, Date cassetteTime, int slotNumber,
			Instrument instrument, CardBarCode cbc, Cassette cassette) throws UpdateBSException {
		logger.info("Creating new assay for barcode " + cbc + " and adding to cassette " + cassette.getName());
		logger.info("Number of assays before creation: " + cassette.getAssays().size());
		// The assay is created before the user id is set, but the user id is set before addAssay
		// runs the mapping step.
		Assay newAssay = createAssay(cardInfo, cassetteTime, slotNumber, instrument, cbc, cassette);

		// Consider to move setting header info to Mapping logic?
		setupUserIdBeforeMappingCassetteAndAssay(cardInfo);

		addAssay(cardInfo, newAssay, cassette);
	}

	private void setupUserIdBeforeMappingCassetteAndAssay(CardInfoMessage cardInfo) {
		String setupTechID = cardInfo.getSetupTechID();
		// Empty or missing tech ids leave the current request username unchanged; otherwise
		// surrounding whitespace is trimmed.
		if (StringUtil.isNotEmpty(setupTechID)) {
			RequestSourceIdentifier.instance().setUsername(setupTechID.trim());
		}
	}

	private Assay createAssay(CardInfoMessage cardInfo, Date cassetteTime, int slotNumber, Instrument instrument,
			CardBarCode cbc, Cassette cassette) throws UpdateBSException {
		try {
			// Both creation failures below are rewrapped, so callers only have to handle
			// UpdateBSException.
			return assayBS.createRegularAssay(cbc, cassetteTime, slotNumber, instrument,
					getDilutionMode(cardInfo.getDiluteFlag()), cassette);
		} catch (CreateBSException ce) {
			throw new UpdateBSException(ce);
		} catch (UnknownCardTypeBSException ucte) {
			throw new UpdateBSException(ucte);
		}
	}

	protected boolean verifyData(boolean retransmitted, String cassetteId, Date cassetteTime, Assay assay)
			throws DuplicateDataBSException {
		boolean ok = true;
		// Assays that are absent or not yet in a cassette leave ok true, which is the only path
		// that lets executeStep create or fill a cassette.
		if (assay != null && assay.getCassette() != null) {
			Cassette cassette = assay.getCassette();
			String thisCassetteID = cassette.getCassetteNumber();
			Date thisCreationDate = cassette.getCreationDate();
			// Both the id and the creation date must match; for example, the same id with a
			// different time still counts as a duplicate.
			if (!(thisCassetteID.equals(cassetteId) && thisCreationDate.equals(cassetteTime))) {
				// A preliminary assay found in the other cassette is terminated before the
				// exception is raised.
				if (TestStatusEnum.PRELIMINARY.equals(assay.getTestStatus())) {
					assayBS.terminateAssay(assay);
				}
				throwDuplicateDataException(thisCassetteID, thisCreationDate, assay);
			}

			if (!TestStatusEnum.PRELIMINARY.equals(assay.getTestStatus()) && !retransmitted) {
				logger.warning("handleData",
						"Existing Assay found for non-retransmitted CardInfo message that is not in the Preliminary state.");
				ok = false;
			}
			// Any existing assay already in a matching cassette ends as false, so no new assay is
			// made for it; the warning above is logged only for non-preliminary, non-retransmitted
			// messages.
			ok = false;
		}
		return ok;
	}

	protected void addAssay(CardInfoMessage cardInfo, Assay assay, Cassette cassette) throws UpdateBSException {
		CassetteMappingInfo mappingInfo = createMappingInfoFromMessage(cardInfo);
		CassetteHandler cassetteHandler = cassetteHandlerFactory.createCassetteHandler(cassette, mappingInfo);
		// The source is set before the handler adds the assay, using the same mapping info the
		// handler was built with.
		cassette.setSource(getCassetteSource(cassette, mappingInfo, cardInfo.getBarcodeSource()));

		cassetteHandler.addAssay(cassette, assay);
	}

	/*
	 * A LOAD_AND_GO cassette source becomes PREP_STATION if the barcode was
	 * received from scs, or if the mapping info is not empty.
	 */
	protected CassetteSourceEnum getCassetteSource(Cassette cassette, CassetteMappingInfo mappingInfo,
			BarcodeSourceEnum bcs) {
		CassetteSourceEnum source = cassette.getSource();
		// Sources other than LOAD_AND_GO are returned unchanged; a null cassette source would make
		// this equals call throw a NullPointerException.
		if (source.equals(CassetteSourceEnum.LOAD_AND_GO)) {
			if (BarcodeSourceEnum.FROM_SCS.equals(bcs) || !isMappinglInfoEmpty(mappingInfo))
				source = CassetteSourceEnum.PREP_STATION;
		}
		return source;

	}

	/*
	 * If one of the members of the mappinginfo is not null then return false;
	 */
	protected boolean isMappinglInfoEmpty(CassetteMappingInfo mappingInfo) {
		boolean isOptional = true;
		// Cassette id and time are not checked, so a mapping built from any message counts as
		// empty unless one of these six fields is set.
		if (mappingInfo != null
				&& (mappingInfo.getAssessionID() != null || mappingInfo.getBenchName() != null
						|| mappingInfo.getSetupTechID() != null || mappingInfo.getAncTests() != null
						|| mappingInfo.getModifierID() != null || mappingInfo.getOrganismID() != null))
			isOptional = false;
		return isOptional;
	}

	private void throwDuplicateDataException(String cassetteID, Date cassetteCreationDate, Assay assay)
			throws DuplicateDataBSException {
		logger.fine("Assay already exists in a cassette with a different id and/or time: (barcode, id, time) = ("
				+ assay.getBarCode() + ", " + cassetteID + ", " + cassetteCreationDate);
		// The system message carries the barcode as its single argument for the duplicated-card
		// error.
		throw new DuplicateDataBSException(
				"Assay already exists in a cassette with a different id and/or time: (barcode, id, time) = ("
						+ assay.getBarCode() + ", " + cassetteID + ", " + cassetteCreationDate,
				new SystemMessage(RenSystemMessageCode.DUPLICATED_CARD_ERROR, new Serializable[] { assay.getBarCode() }));
	}

	private CardBarCode createBarCode(String barCode) throws UpdateBSException {
		CardBarCode cbc;
		try {
			cbc = new CardBarCode(barCode);
		} catch (InvalidCardBarcodeException icbe) {
			// A malformed barcode aborts executeStep before any lookup or database change.
			throw new UpdateBSException(icbe);
		}
		return cbc;
	}

	protected CardBarCode getCardBarCodeFromAssay(Assay assay) {
		CardBarCode cardBarCode = null;
		try {
			cardBarCode = new CardBarCode(assay.getBarCode());
		} catch (Exception ex) {
			// not expected if the barcode existing in the DB was created properly
			throw new IllegalStateException("unable to create CardBarCode object from " + assay.getBarCode());
		}
		return cardBarCode;
	}

	private void throwSlotContentionException(String cassetteId, Date cassetteTime, int assayCassetteSlot)
			throws UpdateBSException {
		// The slot shown is the zero-based index, one less than the slot in the message.
		throw new UpdateBSException(new SystemMessage(
				"Slot contention detected for CardInfo message: " + "(slot, id, time) = (" + new Integer(
						assayCassetteSlot) + ", " + cassetteId + ", " + cassetteTime + ")",
				RenSystemMessageCode.INTERNAL_ERROR));

	}

	protected CassetteMappingInfo createMappingInfoFromMessage(CardInfoMessage testInfo) {
		CassetteMappingInfo mappingInfo = new CassetteMappingInfo();
		mappingInfo.setCassetteID(testInfo.getCassetteID());
		mappingInfo.setCassetteTime(testInfo.getCassetteTime());
		mappingInfo.setSetupTechID(testInfo.getSetupTechID());
		mappingInfo.setAncTests(testInfo.getAncTests());
		mappingInfo.setBenchName(testInfo.getBenchName());
		mappingInfo.setModifierID(testInfo.getModifierID());
		mappingInfo.setOrganismID(testInfo.getOrganismID());
		// The message's sample id is stored as the mapping's assession id.
		mappingInfo.setAssessionID(testInfo.getSampleID());
		return mappingInfo;
	}

	protected DilutionTypeEnum getDilutionMode(Boolean diluteFlag) {
		// A missing or false dilute flag gives PRE_DILUTE, and only Boolean.TRUE gives
		// AUTO_DILUTE.
		DilutionTypeEnum returnValue = DilutionTypeEnum.PRE_DILUTE;
		if ((diluteFlag != null) && (diluteFlag.booleanValue())) {
			returnValue = DilutionTypeEnum.AUTO_DILUTE;
		}
		return returnValue;
	}

	public void setAssayBS(AssayBS assayBS) {
		this.assayBS = assayBS;
	}

	public void setCassetteCreationBS(CassetteCreationBS cassetteCreationBS) {
		this.cassetteBS = cassetteCreationBS;
	}

	public InstrumentDA getInstrumentDA() {
		return instrumentDA;
	}

	public void setInstrumentDA(InstrumentDA instrumentDA) {
		this.instrumentDA = instrumentDA;
	}

	public void setCassetteDA(CassetteDA cassetteDA) {
		this.cassetteDA = cassetteDA;
	}

	public void setCassetteHandlerFactory(CassetteHandlerFactory cassetteHandlerFactory) {
		this.cassetteHandlerFactory = cassetteHandlerFactory;
	}

}
