/*
 * Manages AST card definitions and keeps instruments in step with them. Read paths take
 * definitions from CardDefinitionBS and convert them into value objects, either full (wells,
 * deduced drugs, super flex pairs) or base summaries. New definitions are built through a barcode
 * session: createSession starts it, updateSession adds each later barcode, and commitSession turns
 * the completed session into flex records and a card definition, then persists it. Instruments are
 * told about changes by broadcasting cardmap or flush messages through InstrumentBS, each paired
 * with adjustCardmapUsage (+1 for a new map, -1 or 0 for a flush). Collaborators are injected
 * through setters, and card catalogs are reloaded into the shared cardCatalogs map when needed.
 */
package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.ast.ASTCardCatalog;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.ASTQCResult;
import com.melvetor.ren.ast.ASTTaxonGroup;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.ast.RenASTWellDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.ASTCardDefNotFoundException;
import com.melvetor.ren.common.exceptions.BarcodeNotFirstException;
import com.melvetor.ren.common.exceptions.BarcodeOutOfOrderException;
import com.melvetor.ren.common.exceptions.CardDefInUseException;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.exceptions.SessionIncompleteException;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinition;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionBase;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionBaseImpl;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionImpl;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinitionSession;
import com.melvetor.ren.common.value.astmaintenance.AntibioticWellInfo;
import com.melvetor.ren.common.value.astmaintenance.DrugSummary;
import com.melvetor.ren.common.value.astmaintenance.SuperFlexPair;
import com.melvetor.ren.common.value.astmaintenance.WellInfo;
import com.melvetor.ren.common.value.instrument.message.CardmapMessage;
import com.melvetor.ren.common.value.instrument.message.FlushCardmapsMessage;
import com.melvetor.ren.common.value.instrument.message.InstrumentSupportInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.devicecomm.exception.MessageUnsendableException;
import com.melvetor.ren.domain.assay.ASTAssayDA;
import com.melvetor.ren.domain.assay.ASTAssayDAImpl;
import com.melvetor.ren.domain.ast.ASTTaxonGroupDA;
import com.melvetor.ren.domain.ast.ASTTaxonGroupDAImpl;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.messagebroker.handler.CardmapRequestHandler;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of ASTCardMaintenanceBS; the collaborators without a default instance (data
 * strategy, knowledge base, card definition, instrument, audit, checksum validator) must be
 * injected through the setters before the methods that use them are called.
 */
public class ASTCardMaintenanceBSImpl extends RenBaseBS implements
		ASTCardMaintenanceBS {

	private static final CommonLogger logger = new CommonLogger(ASTCardMaintenanceBSImpl.class);

	/**
	 * Joined with the card category code to form the taxon group code looked up in
	 * createCardDefinition, e.g. a category code "N" gives group code "AN".
	 */
	private static final String AST_TAXON_GROUP_PREFIX = "A";
	private static final String AST_CARD_TYPE = "AST";

	/**
	 * Combined with a sign in getCardCatalogData to form the card class, "GRAM-" by default or
	 * "GRAM+" for positive classes.
	 */
	private static final String GRAM_SIGN_PREFIX = "GRAM";
	private static final String YEAST_SIGN = "YEAST";
	/**
	 * A flush for this code adjusts cardmap usage by 0 instead of -1 in
	 * broadcastFlushCardmapsMessage.
	 */
	private static final String ALL_CARDS = "ALL";

	/**
	 * Handed to every session so it can read barcodes, and used here to build AntibioticWellInfo
	 * objects from drugs and wells.
	 */
	private HibernateDataAccessStrategy dataStrategy;
	private ASTKnowledgeBaseBS astKnowledgeBaseBS;
	private CardDefinitionBS cardDefinitionBS;
	private InstrumentBS instrumentBS;
	/**
	 * Default data access instances; the two DA fields can be replaced through their setters.
	 */
	private ASTTaxonGroupDA astTaxonGroupDA = new ASTTaxonGroupDAImpl();
	private ASTAssayDA astAssayDA = new ASTAssayDAImpl();
	private ASTCardUtil astCardUtil = new ASTCardUtil();
	private RenSessionAuditBS sessionAuditBS;
	/**
	 * Passed into each new session by createSession; commitSession later requires the session to
	 * report its type checksum as valid.
	 */
	private ASTCardTypeChecksumValidator cardTypeChecksumValidator;

	/**
	 * Keyed by card class; refilled by getASTCardCatalogs and read by getCardCatalogData to supply
	 * pipettor volume, incubation time and McFarland range.
	 */
	protected Map<ASTCardClassEnum, ASTCardCatalog> cardCatalogs = new HashMap<ASTCardClassEnum, ASTCardCatalog>();

	/**
	 * Looks up the active (non-deleted) definition for the code and converts it; a missing
	 * definition becomes ASTCardDefNotFoundException rather than a null return.
	 */
	public ASTCardDefinition getASTCardDef(String cardCode) throws ASTCardDefNotFoundException, SystemException {

		RenASTCardDefinition astCardDef = cardDefinitionBS.getActiveASTCardDefinition(cardCode);

        if (astCardDef != null) {
            return getASTCardDefinition(astCardDef);
        } else {
            throw new ASTCardDefNotFoundException("Invalid cardCode " + cardCode);
        }

    }

    /**
     * Converts a persisted definition into the value object, returning null for null input.
     * Deduced drugs go into a DrugSummary list without wells; every other flex contributes an
     * AntibioticWellInfo built from its well definitions.
     */
    public ASTCardDefinition getASTCardDefinition(RenASTCardDefinition cardDefinition) {
        if (cardDefinition == null) {
            return null;
        }

        ASTCardDefinitionImpl retval = null;
        List<AntibioticWellInfo> wellInfoList = new ArrayList<AntibioticWellInfo>();
        List<DrugSummary> deducedDrugList = new ArrayList<DrugSummary>();
        // Overwritten on every flex, so the value object carries the product class of the last
        // flex processed, upper-cased in the English locale, or null if that class is null or the
        // flex list is empty.
        String type = null;

        for (RenASTFlex astFlex : cardDefinition.getFlexList()) {
            type = astFlex.getAstDrug().getProductClass();
            if (type == null) {
                logger.warning("ast card definition has null product class with code: " + astFlex.getCardCode());
            } else {
                type = StringUtil.toUpperCaseEnglishLocale(type);
            }
            ASTDrug astDrug = astFlex.getAstDrug();
            KBDrug drug = astDrug.getDrugPOJO();
            // Deduced drugs have no wells on the card, so only a handle on the ASTDrug id plus
            // mnemonic and name are kept, and continue skips the well conversion.
            if (astDrug.isDeducedDrugType()) {

                KBHandle handle = new KBHandle(astDrug.getId());

                deducedDrugList.add(new DrugSummary(handle, drug.getMnemo(), drug.getName()));
                continue;
            }
            List<RenASTWellDefinition> wellDefs = astFlex.getWellDefinitions();
            // One WellInfo per well definition, in list order, each with the well use value and a
            // second value of 0.0F.
            WellInfo[] wInfos = new WellInfo[wellDefs.size()];
            for (int j = 0; j < wInfos.length; j++) {
                RenASTWellDefinition well = wellDefs.get(j);
                wInfos[j] = new WellInfo(well.getWellUseValue(), 0.0F);
            }
            AntibioticWellInfo wellInfo = dataStrategy.createAntibioticWellInfo(astDrug, wInfos);
            wellInfoList.add(wellInfo);

        }

        DrugSummary[] deduced = deducedDrugList.toArray(new DrugSummary[deducedDrugList.size()]);
        AntibioticWellInfo[] infos = wellInfoList.toArray(new AntibioticWellInfo[0]);

        // Keys are the other card codes and values the super flex tags, as written by
        // setSuperFlexNames; each entry becomes a pair of this card code, the key and the tag.
        Map<String, String> cardCodeToSuperflexNameMap = cardDefinition.getSuperFlexMap();

        // A null map leaves an empty array rather than null, so callers can iterate without a
        // check.
        SuperFlexPair[] pairs = new SuperFlexPair[0];

        if (cardCodeToSuperflexNameMap != null) {
            Set<String> superflexKeySet = cardCodeToSuperflexNameMap.keySet();
            List<SuperFlexPair> superFlexList = new ArrayList<SuperFlexPair>(cardCodeToSuperflexNameMap.size());

            Iterator<String> iter = superflexKeySet.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                SuperFlexPair pair = new SuperFlexPair(cardDefinition.getCardCode(), key, cardCodeToSuperflexNameMap
                        .get(key));
                superFlexList.add(pair);
            }
            pairs = superFlexList.toArray(new SuperFlexPair[superFlexList.size()]);
        }

        retval = new ASTCardDefinitionImpl(cardDefinition.getCardCode(), cardDefinition.getCardName(), type,
                cardDefinition.getCreator(), parseCreationDate(cardDefinition), deduced, infos, pairs,
                cardDefinition.isVetCard());
        return retval;

    }
    /**
     * Parses the stored creation date string; on a ParseException it logs at fatal level and
     * returns a default-constructed LocalizedDate instead of throwing, so one bad date does not
     * break a listing.
     */
    private LocalizedDate parseCreationDate(RenASTCardDefinition cardDefinition) {
        LocalizedDate creationDate = new LocalizedDate();
        try {
            creationDate = new LocalizedDate(cardDefinition.getCreationDate());
        } catch (ParseException e) {
            logger.fatal("getASTCardDefinition", "Exception parsing date: '" + cardDefinition.getCreationDate() + "'", e);
        }
        return creationDate;
    }

	/**
	 * Converts every definition returned by getASTCardDefinitions, then reloads the card catalogs
	 * as a side effect.
	 */
	public ASTCardDefinition[] getASTCardDefs() {

		RenASTCardDefinition[] astCards = cardDefinitionBS.getASTCardDefinitions();
		ASTCardDefinition[] result = new ASTCardDefinition[astCards.length];

		for (int i = 0; i < astCards.length; i++) {
			result[i] = getASTCardDefinition(astCards[i]);
		}

		// Make sure the card catalogs are loaded.
		getASTCardCatalogs();

		return result;
	}

	/**
	 * Lighter listing that skips the flex and well conversion and keeps only code, name, category
	 * code, creator, parsed creation date and vet flag.
	 */
	public List<ASTCardDefinitionBase> getASTCardBaseDefs() {

		RenASTCardDefinition[] astCards = cardDefinitionBS.getASTCardDefinitions();
		List<ASTCardDefinitionBase> result = new ArrayList<ASTCardDefinitionBase>(astCards.length);

		for (RenASTCardDefinition astCard : astCards) {
            result.add(new ASTCardDefinitionBaseImpl(
								astCard.getCardCode(), 
								astCard.getCardName(), 
								astCard.getCardCategory().getCode(),
								astCard.getCreator(),
								parseCreationDate(astCard),
								astCard.isVetCard()));
		}

		return result;
	}

	/**
	 * Deletion is refused while any assay references the active definition. Otherwise the
	 * definition is only marked deleted, and a flush for its code is broadcast with usage lowered
	 * by one.
	 */
	public void unregisterASTCardDefinition(String cardCode) throws ASTCardDefNotFoundException, CardDefInUseException,
									SystemException {

		boolean isCardDefInUse = isCardDefinitionInUse(cardCode);
		if (isCardDefInUse) {
			throw new CardDefInUseException("AST Card type " + cardCode + " currently in use.  May not be deleted");
		}

		cardDefinitionBS.markDeletedASTCardDefinition(cardCode);

		FlushCardmapsMessage flushCardmapsMsg = new FlushCardmapsMessage(cardCode);
		instrumentBS.broadcast(flushCardmapsMsg);
		instrumentBS.adjustCardmapUsage(flushCardmapsMsg, -1);
	}

	/**
	 * Usage change is 0 when the code is "ALL" and -1 for any single card code.
	 */
	public void broadcastFlushCardmapsMessage(String cardCode) throws SystemException {
		FlushCardmapsMessage flushCardmapsMsg = new FlushCardmapsMessage(cardCode);
		instrumentBS.broadcast(flushCardmapsMsg);
		instrumentBS.adjustCardmapUsage(flushCardmapsMsg, (cardCode.equals(ALL_CARDS) ? 0 : -1));
	}

	/**
	 * Broadcasts all the non deleted ID and AST card maps to the
	 * instruments.
	 * 
	 * @throws SystemException
	 */
	public void broadcastAllCardmaps() throws SystemException {

		// Get all the non deleted ID and AST card definitions
		RenIDCardDefinition[] idCards = cardDefinitionBS.getAllNonSRFIDCardDefinitions();
		RenASTCardDefinition[] astCards = cardDefinitionBS.getASTCardDefinitions();

		// Either lookup may return null, in which case that card kind is skipped; ID cards are
		// broadcast before AST cards.
		if (idCards != null) {
			for (int i = 0; i < idCards.length; i++) {
				RenIDCardDefinition cardDef = idCards[i];
				// Each definition becomes a cardmap message, is broadcast, and then its usage is
				// raised by one.
				CardmapMessage cardmapMessage = CardmapRequestHandler.createMessage(cardDef);
				instrumentBS.broadcast(cardmapMessage);
				instrumentBS.adjustCardmapUsage(cardmapMessage, 1);
			}
		}

		if (astCards != null) {

			for (int i = 0; i < astCards.length; i++) {
				RenASTCardDefinition cardDef = astCards[i];
				CardmapMessage cardmapMessage = CardmapRequestHandler.createMessage(cardDef);
				instrumentBS.broadcast(cardmapMessage);
				instrumentBS.adjustCardmapUsage(cardmapMessage, 1);
			}
		}
	}

	/**
	 * In use means the assay data access counts at least one assay referencing the active
	 * definition's id.
	 */
	public boolean isCardDefinitionInUse(String cardCode) {
		RenASTCardDefinition cardDefinition = cardDefinitionBS.getActiveASTCardDefinition(cardCode);
		long cardDefId = cardDefinition.getId();
		int count = astAssayDA.countCardDefinitionUsage(cardDefId);
		return count > 0;
	}


	/**
	 * Starts a new definition session seeded with the first scanned barcode, giving it the data
	 * strategy and checksum validator it needs.
	 */
	public ASTCardDefinitionSession createSession(String initialBarcode) throws InvalidBarcodeException,
			BarcodeNotFirstException, CardDefInUseException, SystemException {

		ASTCardDefinitionSessionImpl session = new ASTCardDefinitionSessionImpl(initialBarcode, dataStrategy, cardTypeChecksumValidator);

		return session;
	}

	/**
	 * The cast means only sessions created by createSession are accepted. The same instance is
	 * updated in place and returned.
	 */
	public ASTCardDefinitionSession updateSession(ASTCardDefinitionSession currentSession, String barcode)
			throws SystemException, InvalidBarcodeException, BarcodeOutOfOrderException {
		((ASTCardDefinitionSessionImpl) currentSession).addBarcode(barcode, dataStrategy);

		return currentSession;
	}

	/**
	 * Requires a complete session with a valid type checksum, else SessionIncompleteException. An
	 * already active definition for the code gives CardDefInUseException, thrown before the try so
	 * it is not wrapped. Then it builds flexes, builds and revisions the definition, persists,
	 * converts, broadcasts, audits and adjusts usage.
	 */
	public ASTCardDefinition commitSession(String loginID, ASTCardDefinitionSession completedSession)
			throws SystemException, SessionIncompleteException, CardDefInUseException {

		ASTCardDefinition retval = null;

		if (completedSession.isComplete() && completedSession.isTypeChecksumValid()) {
			//make sure the card is not defined yet
			if(null!=cardDefinitionBS.getActiveASTCardDefinition(completedSession.getCardCode())) {
				throw new CardDefInUseException("AST card defined");
			}
			
			try {
				logger.fine("Creating FlexTBOs");
				List<RenASTFlex> flexList = createASTFlex(completedSession);

				logger.fine("Creating RenASTCardDefinition");
				RenASTCardDefinition cardDefinition = createCardDefinition(completedSession.getCardCode(), loginID,
						completedSession, flexList);

				// determine prior revision (if one exists)
				RenASTCardDefinition existing = cardDefinitionBS.getLatestASTCardDefRevision(completedSession.getCardCode());
				if (existing != null) {
					cardDefinition.setCardDefRevision(existing.getCardDefRevision() + 1);
				}

				// Persisted before the broadcast, so the definition is stored even if sending to
				// instruments later fails.
				cardDefinitionBS.createCardDefinition(cardDefinition);
				retval = getASTCardDefinition(cardDefinition);

				CardmapMessage cardmapMessage = CardmapRequestHandler.createMessage(cardDefinition);

				instrumentBS.broadcast(cardmapMessage);

				InstrumentSupportInfo supportInfo = completedSession.getInstrumentSupportInfo();
				// An audit entry is written only when the session reports at least one instrument
				// that cannot support the card.
				if (supportInfo != null && !supportInfo.allInstrumentsOk()) {
					auditUnsupportedInstrument(supportInfo);
				}

				// Reached only after the broadcast and audit succeed; any exception before it
				// skips the usage adjustment.
				instrumentBS.adjustCardmapUsage(cardmapMessage, 1);

				return retval;

			} catch (Exception e) {

				logger.warning("commit()", "Unexpected invalid data exception", e);
				// An unsendable broadcast still returns the converted definition, which is already
				// persisted, so the commit counts as done without a usage change.
				if (e instanceof MessageUnsendableException) {
					return retval;
				}
				// Every other failure, including a missing drug, bad drug id or missing taxon
				// group, is rethrown as RuntimeSystemException with the cause attached.
				throw new RuntimeSystemException("Unexpected invalid data exception",
						RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
			}

		} else {
			throw new SessionIncompleteException();
		}
	}

	/**
	 * Builds a comma-separated list of unsupported instruments and translates the message in
	 * place. Its localized text is then recorded as an application audit entry.
	 */
	private void auditUnsupportedInstrument(InstrumentSupportInfo supportInfo) throws RenSessionAuditBSException {

		String instrList = supportInfo.formatUnsupportedInstruments(", ");

		SystemMessage message = new SystemMessage(RenSystemMessageCode.UNSUPPORTED_INSTRUMENTS_AUDIT_LABEL,
				new Serializable[] { instrList });

		TranslatorFactory.getInstance().getTranslator().translate(this, "message", message);

		sessionAuditBS.addApplicationEntry(ApplicationEventEnum.INSTRUMENT_UNSUPPORTED_FLEX_CARD, null, null, message
				.getLocalizedText());
	}

	/**
	 * Records the card type as the detail text of an AST-card-defined audit entry.
	 */
	public void auditNewCardDefinition(String cardType) throws RenSessionAuditBSException {
		sessionAuditBS.addApplicationEntry(ApplicationEventEnum.AST_CARD_DEFINED, null, null, cardType);
	}

	/**
	 * Builds the unsaved definition: catalog defaults, then session fields, well map, QC taxa,
	 * super flex names and taxon group. A missing taxon group throws RuntimeSystemException.
	 */
	private RenASTCardDefinition createCardDefinition(String cardCode, String creator,
			ASTCardDefinitionSession completedSession, List<RenASTFlex> flexList) {

		long start = System.currentTimeMillis();
		String wellMap = "";
		// A set so that a QC organism shared by several drugs is stored once.
		Set<KBOrganism> qcTaxons = new HashSet<KBOrganism>();
		String taxonGroupCode = null;

		for (RenASTFlex astFlex : flexList) {

			ASTDrug astDrug = astFlex.getAstDrug();
			// Get the quality control organisms and expected results.
			ASTQCAntibiotic qcAntibiotic = astKnowledgeBaseBS.getQCAntibioticForASTDrug(astDrug);

			// Add the appropriate number of wells to the cardmap.
			for (int i = 0; i < astFlex.getWellCount(); i++) {
				// Each flex appends its drug map once per well in flex order, e.g. a drug map "x"
				// with 3 wells adds "xxx".
				wellMap = wellMap + astDrug.getDrugMap();
			}

			// If the antibiotic is not a QC antibiotic, then there is no need to
			// correlate the firmware card definition to the db card definition
			if (qcAntibiotic != null) {
				// QC data is attached only when the knowledge base has a QC antibiotic for the
				// drug.
				astFlex.setAstQCAntibiotic(qcAntibiotic);

				Iterator<ASTQCResult> iter = qcAntibiotic.getAstQCResults().iterator();
				while (iter.hasNext()) {
					ASTQCResult qcResult = iter.next();

					// An organism counts as a QC taxon only if at least one of its expected low or
					// high MIC values is non-blank.
					if (!bothNullOrBlank(qcResult.getExpectedLowMIC(), qcResult.getExpectedHighMIC())) {
						KBOrganism qcTaxon = qcResult.getQcTaxon();
						qcTaxons.add(qcTaxon);
					}
				}
			}
		}
		// Padding for different card sizes
		WellMapSizeEnum cardPhysical = completedSession.getCardPhysical();
		int wellMapSize = cardPhysical.mapSize;
		// The concatenated map is padded with '0' to the map size of the session's physical card
		// type.
		wellMap = StringUtil.padR(wellMap, '0', wellMapSize);

		ASTCardClassEnum cardTypeEnum = completedSession.getCardTypeEnum();
		ASTCardClassToCardCategoryConverter converter = new ASTCardClassToCardCategoryConverter();
		// The category derived from the card class drives the taxon group code and whether offline
		// assays are added.
		CardCategoryEnum cardCategory = converter.convert(cardTypeEnum);

		logger.fine("Creating card definition for cardcode " + cardCode);

		// Catalog-derived fields are set first; the setters that follow fill in the
		// session-specific values.
		RenASTCardDefinition cardDef = getCardCatalogData(cardTypeEnum);
		cardDef.setCardCategory(cardCategory);

		cardDef.setCardDescription(completedSession.getCardName() + " (" + cardCode + ")");
		cardDef.setVetCard(completedSession.isVetCard());
		cardDef.setCardCode(completedSession.getCardCode());
		cardDef.setCardName(completedSession.getCardName());
		cardDef.setCardPhysical(cardPhysical);
		cardDef.setWellMap(wellMap);
		cardDef.setFlexList(flexList);

		// Only GPS cards receive offline assays, copied from the knowledge base into a new list.
		if (CardCategoryEnum.GPS == cardDef.getCardCategory()) {
			List<OfflineAssay> offlineAssayList = new ArrayList<OfflineAssay>();
			offlineAssayList.addAll(astKnowledgeBaseBS.getOfflineAssays());
			cardDef.setOfflineAssays(offlineAssayList);
		}

		logger.fine("Setting AST card type creator to " + creator);
		cardDef.setCreator(creator);
		// Stored as a formatted string, which parseCreationDate later parses back.
		cardDef.setCreationDate(new LocalizedDate().getFormattedDate());
		setSuperFlexNames(cardDef, completedSession);
		cardDef.setQcTaxons(qcTaxons);

		taxonGroupCode = AST_TAXON_GROUP_PREFIX + cardCategory.getCode();
		ASTTaxonGroup taxonGroup = astTaxonGroupDA.getTaxonGroupByGroupCode(taxonGroupCode);
		if (taxonGroup == null) {
			throw new RuntimeSystemException("Could not find TaxonGroup " + taxonGroupCode + " for card category/type "
					+ cardCategory.getCode(), RuntimeSystemException.INTERNAL_ERROR_MESSAGE);
		} else {
			logger.fine("Found ASTTaxonGroup for card category/type " + cardCategory.getCode());
		}

		cardDef.setTaxonGroup(taxonGroup);

		long total = System.currentTimeMillis() - start;
		logger.fine("Created card " + completedSession.getCardCode() + " in (ms): " + total);

		return cardDef;
	}

	/**
	 * Each pair names two card codes; the one that is not this card becomes the map key, e.g. for
	 * card "C1" both ["C1","C2"] and ["C2","C1"] key "C2". A later pair with the same other code
	 * overwrites the earlier tag.
	 */
	protected void setSuperFlexNames(RenASTCardDefinition cardDef, ASTCardDefinitionSession completedSession) {

		Map<String, String> superFlexMap = new HashMap<String, String>();

		for (SuperFlexPair pair : completedSession.getSuperFlexPairs()) {
			String[] cardCodes = pair.getCardCodes();
			String otherCardCode = cardCodes[0].equals(completedSession.getCardCode()) ? cardCodes[1] : cardCodes[0];

			superFlexMap.put(otherCardCode, pair.getSuperFlexCardTag());
		}
		cardDef.setSuperFlexMap(superFlexMap);
	}

	/**
	 * Creates one flex per antibiotic well info, with its well definitions, followed by one flex
	 * per deduced drug without well definitions.
	 */
	private List<RenASTFlex> createASTFlex(ASTCardDefinitionSession completedSession) {

		String cardCode = completedSession.getCardCode();
		List<RenASTFlex> flexList = new ArrayList<RenASTFlex>();

		AntibioticWellInfo[] awInfos = completedSession.getAntibioticWellInfo();
		// Incremented before use only for non-control wells, so control wells repeat the previous
		// value, e.g. non-control, control, non-control gives 1, 1, 2. A leading control well gets
		// 0, and every deduced drug gets the final value.
		int mfg_seq = 0;
		// loop though each antibiotic c-well session information
		for (int i = 0; i < awInfos.length; i++) {
			AntibioticWellInfo awInfo = awInfos[i];
			// convert from ValueObject to TBO
			WellInfo[] wInfos = awInfo.getWellInfos();
			int wellCount = wInfos.length;
			List<RenASTWellDefinition> wellDefinitions = new ArrayList<RenASTWellDefinition>(wellCount);
			for (int j = 0; j < wellCount; j++) {
				RenASTWellDefinition wellDef = new RenASTWellDefinition();
				wellDef.setWellUseValue(wInfos[j].getWellNumber());
				// The well id is the card code followed by the well number, e.g. card "C1" and
				// well 5 give "C15".
				wellDef.setWellId(cardCode + wInfos[j].getWellNumber());
				wellDefinitions.add(wellDef);
			}
			String astDrugIDString = awInfo.getAstDrugID();

			logger.debug("createASTFlex", "Trying to find drug for id=" + astDrugIDString);
			// A non-numeric id throws NumberFormatException from Long.valueOf, and an unknown id
			// throws IllegalStateException; commitSession's catch wraps both.
			ASTDrug astDrug = astKnowledgeBaseBS.getDrugById(Long.valueOf(astDrugIDString));
			if (astDrug == null) {
				logger.warning("createASTFlex", "Get AST Drug failed");
				throw new IllegalStateException("AST Drug not found");
			}
			if (!awInfo.isControlWell()) {
				mfg_seq++;
			}
			RenASTFlex flex = new RenASTFlex();
			flex.setAstDrug(astDrug);
			flex.setManufactureSequence(mfg_seq);
			flex.setCardCode(completedSession.getCardCode());
			flex.setWellDefinitions(wellDefinitions);
			flexList.add(flex);

			logger.debug("createASTFlex", "Created ASTFlex for card code " + completedSession.getCardCode()
					+ ", formulation: " + astDrug.getFormulation());
		}
		DrugSummary[] deducedDrugs = completedSession.getDeducedDrugs();
		for (int i = 0; i < deducedDrugs.length; i++) {
			DrugSummary deducedDrug = deducedDrugs[i];
			KBHandle drugHandle = deducedDrug.getDrugHandle();

			ASTDrug astDrug = astKnowledgeBaseBS.getDrugById(drugHandle.getId());
			RenASTFlex flex = new RenASTFlex();
			flex.setAstDrug(astDrug);
			flex.setManufactureSequence(mfg_seq);
			flex.setCardCode(completedSession.getCardCode());
			flexList.add(flex);

			logger.debug("", "Created ASTFlex deduced for card code " + completedSession.getCardCode()
					+ ", formulation: " + astDrug.getFormulation());
		}

		return flexList;
	}

	/**
	 * True only when both values are null or whitespace only; one non-blank value makes it false.
	 */
	private boolean bothNullOrBlank(String myString1, String myString2) {
		if ((myString1 == null || myString1.trim().length() == 0) && (myString2 == null || myString2.trim().length() == 0)) {
			return true;
		}

		return false;
	}

	/**
	 * Reloads catalogs into the shared map on every call, including each getCardCatalogData and
	 * getASTCardDefs call.
	 */
	protected void getASTCardCatalogs() {
		astCardUtil.loadASTCardCatalog(cardCatalogs);
	}

	/**
	 * Starts a definition with catalog values for the class. The sign defaults to "-" (class
	 * "GRAM-"), positive classes use "+" ("GRAM+"), and yeast classes use "Y" with class "YEAST".
	 * The product is "AST" followed by the sign, e.g. "AST+".
	 */
	protected RenASTCardDefinition getCardCatalogData(ASTCardClassEnum cardClassEnum) {

		String sign = "-";
		String cardClass = GRAM_SIGN_PREFIX + sign;
		int pipettorVol = 0;
		int maxIncubationTime = 0;

		RenASTCardDefinition cardDef = new RenASTCardDefinition();

		getASTCardCatalogs();

		ASTCardCatalog catalog = cardCatalogs.get(cardClassEnum);
		pipettorVol = catalog.getPipetterVolume();
		maxIncubationTime = catalog.getMaxIncubationTime();

		cardClass = GRAM_SIGN_PREFIX + sign;

		if (cardClassEnum.isPositive()) {
			sign = "+";
			cardClass = GRAM_SIGN_PREFIX + sign;
		} else if (cardClassEnum.isYeast()) {
			sign = "Y";
			cardClass = YEAST_SIGN;
		}
		cardDef.setCardType(CardTypeEnum.AST);
		cardDef.setPipettorVol(pipettorVol);
		cardDef.setMaxIncubationTime(maxIncubationTime);
		cardDef.setCardProduct("AST" + sign);
		cardDef.setCardClass(cardClass);
		cardDef.setMcFarlandRange(catalog.getMcFarlandRange());

		return cardDef;

	}

	/**
	 * @param astKnowledgeBaseBS
	 *            the astKnowledgeBaseBS to set
	 */
	public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS) {
		this.astKnowledgeBaseBS = astKnowledgeBaseBS;
	}

	/**
	 * @param cardDefinitionBS
	 *            the cardDefinitionBS to set
	 */
	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	/**
	 * @param instrumentBS
	 *            the instrumentBS to set
	 */
	public void setInstrumentBS(InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}

	/**
	 * @param dataStrategy
	 *            the dataStrategy to set
	 */
	public void setHibernateDataAccessStrategy(HibernateDataAccessStrategy dataStrategy) {
		this.dataStrategy = dataStrategy;
	}

	/**
	 * @param sessionAuditBS
	 *            the sessionAuditBS to set
	 */
	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	/**
	 * @param astTaxonGroupDA
	 *            the astTaxonGroupDA to set
	 */
	public void setAstTaxonGroupDA(ASTTaxonGroupDA astTaxonGroupDA) {
		this.astTaxonGroupDA = astTaxonGroupDA;
	}

	/**
	 * @param astAssayDA
	 *            the astAssayDA to set
	 */
	public void setAstAssayDA(ASTAssayDA astAssayDA) {
		this.astAssayDA = astAssayDA;
	}

	/**
	 * The validator given here is the one passed to each session created afterwards.
	 */
	public void setCardTypeChecksumValidator(ASTCardTypeChecksumValidator validator) {
		cardTypeChecksumValidator = validator;
	}

}
