package com.melvetor.ren.reporting.extractor.cassette;

import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;
import com.melvetor.common.reporting.util.BirtReportPreformattingUtil;
import com.melvetor.common.reporting.util.EmptyNameDisplayHandler;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.cassette.CassetteDilutionModeEvaluator;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.ReconciliationStatusEnum;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.value.cassette.BciOrganismLinkingMessageTranslator;
import com.melvetor.ren.common.value.cassette.CassetteIdentifier;
import com.melvetor.ren.common.value.cassette.ReconciliationInfo;
import com.melvetor.ren.common.value.cassette.SlotInfo;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.cassette.CassetteDAImpl;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.McFarlandFormatter;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.vo.OffloadedIsolateCardVO;
import com.melvetor.ren.reporting.RenConstants;
import com.melvetor.ren.reporting.extractor.AbstractXMLExtractor;
import com.melvetor.ren.reporting.util.CardMsgUtil;
import com.melvetor.ren.share.date.RenDateUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CassetteReportExtractor extends AbstractXMLExtractor
{
	

	
	private static final CommonLogger logger = new CommonLogger(CassetteReportExtractor.class);
	/**
	 * These defaults are created on every construction. The designated constructor and
	 * setGeneralConfigBS replace them afterwards.
	 */
	private CassetteDA cassetteDA = new CassetteDAImpl();
	private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities = BSLookupUtil.getRenAesInfectionSiteUtilities();
	private GeneralConfigBS generalConfigBS = BSLookupUtil.getGeneralConfigBS();
	private McFarlandFormatter mcFarlandFormatter = new McFarlandFormatter();
	
    // The default number of slots, used when no cassette is given.
    protected static final int CARD_SLOT_COUNT = 10;
    // The number of slots present in a VT2 cassette
    protected static final int VT2_CARD_SLOT_COUNT = 15;
    // Attribute names used in the report XML
    protected static final String BREAKPOINT_INFECTION_SITE_ENABLED = "isEnableBpCategory";   //$NON-NLS-1$
	protected static final String CARD_STATUS = "cardStatus";  //$NON-NLS-1$
	protected static final String DUPLICATE_PRESENT = "duplicatePresent";      //$NON-NLS-1$
    protected static final String BCI_ORGANISM_INFO_MSG = "bciOrganismInfoMsg";      //$NON-NLS-1$
    protected static final String BCI_OFFLINE_INFO_MSG = "bciOfflineInfoMsg";      //$NON-NLS-1$
    protected static final String MSG_PARAMETER_0 = "msgParam0";      //$NON-NLS-1$
    protected static final String MSG_PARAMETER_1 = "msgParam1";      //$NON-NLS-1$
    protected static final String MSG_PARAMETER_2 = "msgParam2";      //$NON-NLS-1$
    protected static final String MSG_PARAMETER_3 = "msgParam3";      //$NON-NLS-1$
    protected static final String MSG_PARAMETER_4 = "msgParam4";      //$NON-NLS-1$
    protected static final String MSG_PARAMETER_5 = "msgParam5";      //$NON-NLS-1$
    protected static final String MSG_PARAMETER_6 = "msgParam6";      //$NON-NLS-1$
    /**
     * Cassette numbers equal to this value are shown as unknown.
     */
    private static final String UNKNOWN_CASSETTE_ID= "0";

	private final EmptyNameDisplayHandler emptyNameDisplayHandler = new EmptyNameDisplayHandler();
	
	private final BciOrganismLinkingMessageTranslator bciOrganismLinkingMessageTranslator = new BciOrganismLinkingMessageTranslator();

	/**
	 * Non-argument constructor.
     *
	 */
	public CassetteReportExtractor()
	{
	}

	/**
	 * Designated constructor.
     *
	 * @param cassetteDA
	 * @param renAesInfectionSiteUtilities
	 */
	public CassetteReportExtractor(final CassetteDA cassetteDA,
								   final RenAesInfectionSiteUtilities renAesInfectionSiteUtilities)
	{
		this.cassetteDA = cassetteDA;
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}

	/**
	 * {@inheritDoc}
	 */
	protected Document doExtraction(ExtractionQuery query) throws Exception
	{
		// Retrieve the handle of the cassette to report on from the query.
		BOHandle cassetteHandle = ((CassetteReportQuery)query).getCassetteHandle();

		// Get the cassetteId and load the appropriate cassette object.
		long cassetteId = IDHandle.getId(cassetteHandle);
		Cassette cassette = (Cassette)this.cassetteDA.getById(cassetteId);

		// Create an empty document to populate.
		Document doc = createDocument();
		Element root = doc.addElement("ReportData");
		
		// Add the header information.
		root.add(buildHeader());
		
		// Add the cassette info and build the slot list items.
		root.add(buildCassetteInfo(cassette));
		// This looks up the CassetteInfo element that buildCassetteInfo has just added to root, so
		// it must run after the root.add above. It relies on that element keeping the name
		// "CassetteInfo".
		root.element("CassetteInfo").add(buildSlotInfo(cassette));

		return doc;
	}

	/**
	 * Creates a new empty document object containing the correct
	 * DOCTYPE values.  
     *
	 * @return new empty document object
	 */
	protected Document createDocument()
	{
		Document doc = DocumentHelper.createDocument();
		// The DOCTYPE is added only outside production. If the DTD resource is not found, the log
		// records it and the declaration gets an empty system id.
		if (RenConstants.PRODUCTION == false)
		{
			// Get a url to the class definition file
			URL url = this.getClass().getResource("/src/xml/CassetteReport.dtd");
			String resolvedDTDName = "";
			if(url != null)
			{
				resolvedDTDName = url.toExternalForm();
				logger.debug("doExtraction", "DTD file resolved: " + resolvedDTDName);
			} else {
				logger.fatal("doExtraction", "Couldn't find the specified DTD: /src/xml/CassetteReport.dtd");
			}			
			
			// Setup the XML DocType Declaration. 
			doc.addDocType("ReportData", "", resolvedDTDName);
		}
		return doc;
	}

	/**
	 * Builds the cassette header information element.
     *
	 * @param cassette
	 * @return sub-document containing the cassette info element
	 */
	protected Element buildCassetteInfo(Cassette cassette)
	{
		Element cassetteElem = DocumentHelper.createElement("CassetteInfo");
		if(null != cassette){
			// The numeric cassette ID is shown only when there is no label, or for the compact
			// 10-card style. An empty number or UNKNOWN_CASSETTE_ID is replaced by the
			// unknown-name placeholder.
			if (cassette.getCassetteLabel() == null || cassette.getStyle() == CassetteStyleEnum.COMPACT_10CARD) {
				String cassetteNumber = cassette.getCassetteNumber();
				if(emptyNameDisplayHandler.isEmpty(cassetteNumber) || cassetteNumber.equals(UNKNOWN_CASSETTE_ID) )
				{
					cassetteNumber = this.emptyNameDisplayHandler.handleUnknown();
				}
				cassetteElem.addAttribute("cassetteID", cassetteNumber);
			}
			cassetteElem.addAttribute("cassetteLabel", cassette.getCassetteLabel());
			if(cassette.getBench() != null)
			{
				String bench = cassette.getBench().getName();
				cassetteElem.addAttribute("bench", bench);
			}
			if(cassette.getTechName() != null)
			{
				String techName= cassette.getTechName();
				cassetteElem.addAttribute("setupTech", techName);
			}
			if(cassette.getInstrument() != null) {
				String instrumentName= cassette.getInstrument().getName();
				cassetteElem.addAttribute("instrumentName", instrumentName);
			}
			// Load time is reported only for REAL cassettes.
			if(cassette.getType().equals(CassetteTypeEnum.REAL))
			{
				String loadTime = IDateTime.localizeDTime(cassette.getCreationDate());
				
				cassetteElem.addAttribute("loadTime", loadTime);
			}
			if (cassette.getSource()!=null)
			{
				String source = cassette.getSource().getLocalizedText();
				
				cassetteElem.addAttribute("cassetteSource", source);
			}
			
		
			//Add Dilution Mode
			Set<Assay> assaySet = cassette.getAssays();
			String dilution = new CassetteDilutionModeEvaluator().evaluate(
			   assaySet.toArray(new Assay[assaySet.size()])).getCode();
			final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("enum.DilutionTypeEnum", "DilutionTypeEnum"); 
			// The translation key is the dilution code followed by ".text", looked up in the
			// DilutionTypeEnum context.
			String dilutionStr = TranslatorFactory.getInstance().getTranslator().getText(TRANSLATOR_CONTEXT, dilution + ".text");
			cassetteElem.addAttribute("dilutionMode", dilutionStr);
		}
		
		// These flags default to "false" when no general configuration exists, so the attributes
		// are always present.
		String benchEnabled = "false";
		String mcfarlandEnabled = "false";
		String bpInfectionSiteEnabled = "false";
		
		GeneralConfiguration generalConfig = this.generalConfigBS.getGeneralConfiguration();
		
		if(generalConfig != null)
		{
			benchEnabled = String.valueOf(generalConfig.isEnableBench());
			mcfarlandEnabled = String.valueOf(generalConfig.isMcFarlandEnabled());
			bpInfectionSiteEnabled = String.valueOf(generalConfig.isEnableBreakpointCategory());
		}
		cassetteElem.addAttribute("isBenchEnabled", benchEnabled);
		cassetteElem.addAttribute("isMcfarlandEnabled", mcfarlandEnabled);
		cassetteElem.addAttribute(BREAKPOINT_INFECTION_SITE_ENABLED, bpInfectionSiteEnabled);
		
		return cassetteElem;
	}

	/**
	 * Builds the appropriate slot info for the passed cassette.
     *
	 * @param cassette
	 * @return slot info element
	 */
	protected Element buildSlotInfo(Cassette cassette)
	{
		// Get the reconciliation info for the cassette.
		SlotInfo[] failedSlots = null;
		// Without reconciliation info no ReconciliationInfo elements are produced, but every slot
		// still gets a Slot element.
		ReconciliationInfo reconciliationInfo = BSLookupUtil.getNewVirtualCassetteBS().getReconciliationInfo(cassette);
		if (reconciliationInfo != null)
		{
			failedSlots = reconciliationInfo.getFailedSlots();
		}

		Element slotInfoElement = DocumentHelper.createElement("SlotInfo");
		Map<Long, Set<OfflineAssayResult>> offlineMap = new HashMap<Long, Set<OfflineAssayResult>>();

		// Loop through each slot in the SlotInfo and create the appropriate
		// base elements.
		int slotCount = getSlotCount(cassette);
		boolean duplicatePresent = false;
		for (int i = 0; i < slotCount; i++)
		{
			Assay renAssay = (Assay)cassette.getAssayInSlot(i);
			// Empty slots still get a Slot element with their number, just no Card child.
			Element slotElem = slotInfoElement.addElement("Slot");
			String slotNumber = String.valueOf(i + 1);
			if (renAssay != null)
			{
				// Create the card info and append it to the slot.
				slotElem.add(buildCardInfo(renAssay,offlineMap));
				// BCI Code: Add the BCI Isolate Download Info if needed.
				extractBCIIsolateDownloadInfo(renAssay, slotElem);
				Isolate isolate = renAssay.getIsolate();
				if(isolate!=null && isolate.isDuplicate())
				{
					// Add the duplicate designator to the slot number.
					slotNumber += "*";
					duplicatePresent = true;
				}
			}

			slotElem.addAttribute("number", slotNumber);
			if (failedSlots != null)
			{
				// Loop through the failed slots and build reconciliation
				// infomation elements where appropriate.
				for (SlotInfo failedSlot : failedSlots)
				{
					// Create an info element for the failed slot.
					if (failedSlot.getSlotNumber() == i)
					{
						String statusCode = failedSlot.getReconciliationStatus().getCode();
						// Duplicate slots get no reconciliation element. Duplicates are shown by
						// the "*" on the slot number instead.
						if (!ReconciliationStatusEnum.DUPLICATE.getCode().equals(statusCode))
						{
							slotElem.add(buildReconciliationInfo(failedSlot));
						}
					}
				}
			}
			
		}
		slotInfoElement.addAttribute(DUPLICATE_PRESENT, String.valueOf(duplicatePresent));
		return slotInfoElement;
	}

    /**
	 * Extracts both BCI Offline / Organism Linking Information as needed for the Isolate.
	 * @param renAssay Source Assay
	 * @param slotElem Target report Element to receive report data
	 */
	protected void extractBCIIsolateDownloadInfo(Assay renAssay, Element slotElem) 
	{
		final Isolate isolate = renAssay.getIsolate();
		if(isolate!=null)
		{
			extractBCIOrganismInfo(slotElem, isolate);
			
			extractBCIOfflineInfo(slotElem, isolate);
		}
	}

	/**
	 * Extracts BCI Offline linking Information as needed for the Isolate.
	 * @param isolate Source for both existing Offline results and XR Offline links
	 * @param slotElem Target for report Element to receive report data
	 */
	protected void extractBCIOfflineInfo(Element slotElem, Isolate isolate ) {

			final BciDownloadOfflineTest bciDownloadOfflineTest = getBciDownloadOfflineTestBS().getBciDownloadOfflineTestByIsolate(isolate.getLabId(), isolate.getIsolateNum());
			if(bciDownloadOfflineTest!=null)
			{
				String barcode = isolate.getASTBarcode();
				BCIOfflineResultInfo bciOfflineResultInfo = getBciDownloadOfflineTestBS().createBCIOfflineResultInfo(bciDownloadOfflineTest, barcode, isolate.getCreationDate());
				boolean isConflict = isolate.getBciDownloadOfflineTestConflict() != null;

				boolean isValid = bciOfflineResultInfo.isValid();
				boolean isExpired = bciOfflineResultInfo.isExpired();

				String mismatchOffline = "";

				// The mismatch attributes are written only in these cases, so mismatchOffline
				// stays "" when the result is valid, current and unconflicted.
				if( isConflict || isExpired || !isValid )
				{
					mismatchOffline = bciOfflineResultInfo.getOfflineResultInfo().getTestValue();
					slotElem.addAttribute("bciMismatchOffline", mismatchOffline );
					slotElem.addAttribute("bciOfflineValid", String.valueOf(isValid ));
					slotElem.addAttribute("bciOfflineExpired",  String.valueOf(isExpired));
				}

				// A conflict alone yields a message only if the test value is non-empty. The
				// conflict flag reaches the translator only through mismatchOffline.
				if( !isValid || isExpired || !"".equals(mismatchOffline ))
				{
					String msg = bciOrganismLinkingMessageTranslator.getOfflineTestMessage(isValid, isExpired, mismatchOffline);
					// The offline message attribute is written only when the translator returns
					// text.
					if(!StringUtil.isEmpty(msg))
					{
						slotElem.addAttribute(BCI_OFFLINE_INFO_MSG, msg);
					}
				}
			}
	}

	/**
	 * Lookups go through these methods so that a subclass can return a different service.
	 */
	protected BciDownloadOfflineTestBS getBciDownloadOfflineTestBS() {
		return BSLookupUtil.getBciDownloadOfflineTestBS();
	}

	protected BciDownloadOrganismBS getBciDownloadOrganismBS() {
		return BSLookupUtil.getBciDownloadOrganismBS();
	}

	/**
	 * Extracts BCI Organism linking Information as needed for the Isolate.
	 * @param isolate Source for the downloaded organisms linked to the isolate
	 * @param slotElem Target for report Element to receive report data
	 */
	protected void extractBCIOrganismInfo(Element slotElem, Isolate isolate) {
		String msg = "";
		
		final List<BciDownloadOrganism> allDownloadOrganisms = getBciDownloadOrganismBS().getBciDownloadOrganismsByIsolate(isolate.getLabId(), isolate.getIsolateNum());
		// With several downloaded organisms, only the count and a generic message are reported. No
		// validity or expiry check is made.
		if(allDownloadOrganisms.size() > 1)
		{
			slotElem.addAttribute("bciMultipleOrganisms", ""+allDownloadOrganisms.size());
			msg = bciOrganismLinkingMessageTranslator.getGenericOrganismMessage();
		}
		else if (allDownloadOrganisms.size() == 1) 
		{
			final BciDownloadOrganism organism = allDownloadOrganisms.get(0);
			BCIOrganismInfo bciOrganismInfo = getBciDownloadOrganismBS().createBCIOrganismInfo(isolate.getCreationDate(), organism,isolate.getASTBarcode());
			boolean isConflict = isolate.getBciDownloadOrganismConflict() != null; 
			boolean isValid = bciOrganismInfo.isValid();
			boolean isExpired = bciOrganismInfo. isExpired ();
			String mismatchOrganism = "";

			if( isConflict || isExpired || !isValid )
			{
				slotElem.addAttribute("bciOrganismValid", String.valueOf(isValid ));
				slotElem.addAttribute("bciOrganismExpired", String.valueOf(isExpired));
				mismatchOrganism  =organism.getOrganismName();
				slotElem.addAttribute("bciMismatchOrganism", mismatchOrganism  );
			}

			// Same rule as the offline check: a conflict produces a message only through a
			// non-empty organism name.
			if( !isValid || isExpired || !"".equals(mismatchOrganism ))
			{
				msg  = bciOrganismLinkingMessageTranslator.getOrganismMessage(isValid, isExpired, mismatchOrganism );
			}
		}
		
		// Always written, unlike the offline message. It is "" when there are no downloaded
		// organisms or the single one needs no message.
		slotElem.addAttribute(BCI_ORGANISM_INFO_MSG, msg);
   }

	/**
	 * Merges the offline ancillary results of the given assay into the map,
	 * keyed by the isolate id of the offloaded card.
	 * @param offloadedCard
	 * @param renAssay
	 * @param offlineMap
	 */
	protected void setOfflineResults4InactiveIsolate(
			OffloadedIsolateCardVO offloadedCard, Assay renAssay,
			Map<Long, Set<OfflineAssayResult>> offlineMap) {
		Long key = offloadedCard.getIsolateId();
		List<OfflineAssayResult> offlineResults = renAssay.getOfflineAncillaryResults();
		// Merging through a set drops results that are equal to ones already stored under the same
		// isolate id.
		Set<OfflineAssayResult> resultsSet = new HashSet<OfflineAssayResult>(offlineResults);
		Set<OfflineAssayResult> oldResults =  offlineMap.get(key);		
		if(oldResults == null)
		{
			offlineMap.put(key, resultsSet);
		}
		else
		{
			oldResults.addAll(resultsSet);
			offlineMap.put(key, oldResults);
		}
	}
	
	/**
	 * Builds the card info element.
     *
	 * @param assay
	 * @return card info element
	 */
	protected Element buildCardInfo(Assay assay,Map<Long, Set<OfflineAssayResult>> offlineMap)
	{
		// Create the main card element.
		Element cardElem = DocumentHelper.createElement("Card");
		String barcode = assay.getBarCode();
		String cardName = assay.getCardDefinition().getCardName();
		cardElem.addAttribute("type", cardName);
		cardElem.addAttribute("barcode", barcode);
		String accessionId   = "";
		String organismShortName = "";
		String orgQuantity = "";

		OfflineAssayResult[] offlineAncillaryResults = new OfflineAssayResult[0];
		Isolate isolate = assay.getIsolate();
		if (isolate != null)
		{
			accessionId = isolate.getAccessionNumber();
			// The organism name is shown only when the isolate has both a result and a taxon.
			if(isolate.getResult() != null && isolate.getTaxon() != null )
			{
				organismShortName = isolate.getTaxon().getShortName();
			}
			orgQuantity = StringUtil.toStringDefaultEmpty(isolate.getAppliedOrganismQuantity());
			// Offline results are gathered from every assay of the isolate, not only this card.
			// Cards of the same isolate therefore list the same offline tests.
			offlineAncillaryResults = getOfflineResultsForIsolate(isolate);
			String breakpointCategory = "";
			// The configuration is fetched again for each card with an isolate.
			GeneralConfiguration generalConfig = this.generalConfigBS.getGeneralConfiguration();
			if(generalConfig != null)
			{
				if(generalConfig.isMcFarlandEnabled()){
					cardElem.addAttribute("mcfarland", mcFarlandFormatter.format(isolate.getMcFarlandValue()));	
				}
				if(generalConfig.isEnableBreakpointCategory())
				{   
				    String selectedBreakpointCategoryKey = isolate.getSelectedBreakpointCategory();
					if(selectedBreakpointCategoryKey  != null && selectedBreakpointCategoryKey .trim().length() > 0)
					{
						breakpointCategory = this.renAesInfectionSiteUtilities.getNameForKey(selectedBreakpointCategoryKey );
					}    
				}
			}
			// Present for every card with an isolate, but empty when breakpoint categories are
			// disabled, there is no configuration, or the selected key is blank.
			cardElem.addAttribute("breakpointCategory", breakpointCategory);
		}
	
		// Adding line break to long accession numbers so 
		// they don't overflow.
		// The maximum length is the width which the cell can be expanded in character equivalents.
		final double ACCESSION_ID_COLUMN_WIDTH = 1.5;		
		String accessionWithBreaks = BirtReportPreformattingUtil.breakToLimitDisplayLength(
				accessionId, ACCESSION_ID_COLUMN_WIDTH);
		
		cardElem.addAttribute("accessionID", accessionWithBreaks);
		final double ORGANISM_COLUMN_WIDTH = 0.95;
		String organismWithBreaks = BirtReportPreformattingUtil.breakToLimitDisplayLength(
				organismShortName, ORGANISM_COLUMN_WIDTH);
		
		cardElem.addAttribute("organism", organismWithBreaks );
		List<SCSMappingStatusEnum> scsMappingStatusList = assay.getSCSMappingStatusList();
		SCSMappingStatusEnum[] scsMappingStatuses = scsMappingStatusList.toArray(new SCSMappingStatusEnum[0]);
		// A non-blank applied quantity wins. Otherwise "???" is shown only when an
		// INVALID_SCS_MODIFIER status is present, and in any other case the attribute is left out.
		if (isValidValue(orgQuantity))
		{
		    cardElem.addAttribute("orgQuantity",orgQuantity);
		}
		else if(isInvalidQuantity(scsMappingStatuses))
		{
			cardElem.addAttribute("orgQuantity","???");
		}
		// The OfflineTests element is added only when there is at least one result.
		if(offlineAncillaryResults.length != 0)
		{
			cardElem.add(buildOfflineTests(offlineAncillaryResults));
		}

		CardStatusEnum cardStatus = assay.getCardStatus();
		

		CardMsgUtil util = new CardMsgUtil();
		String statusMsg = util.composeCode(scsMappingStatusList);
		
		if(cardStatus != null)
		{
			// The SCS code string is appended directly to the status code with no separator.
			cardElem.addAttribute("comment", cardStatus.getCode() + statusMsg) ;
			String cardStatusString = util.composeMessage(cardStatus, scsMappingStatuses);
			cardElem.addAttribute(CARD_STATUS,cardStatusString);
		}
		return cardElem;
	}

	protected boolean isInvalidQuantity(SCSMappingStatusEnum[] scsStatus)
	{
		// A null array counts as having no invalid modifier. The scan stops at the first
		// INVALID_SCS_MODIFIER.
		if(scsStatus != null)
		{
			for(SCSMappingStatusEnum status : scsStatus)
			{
				if(SCSMappingStatusEnum.INVALID_SCS_MODIFIER.equals(status))
				{
					return true;
				}
			}
		}
		return false;
	}

	protected OfflineAssayResult[] getOfflineResults4InactiveIsolate(
			OffloadedIsolateCardVO isolateVO,
			Map<Long, Set<OfflineAssayResult>> resultsMap) {

		// Precondition: the isolate id must already be a key, normally added by
		// setOfflineResults4InactiveIsolate.
		Set<OfflineAssayResult> results = resultsMap.get(isolateVO.getIsolateId());
		return results.toArray(new OfflineAssayResult[results.size()]);
	}

	/**
	 * Collects the offline ancillary results of all assays of the isolate.
	 * @param isolate
	 * @return the offline results of the isolate's assays
	 */
	private OfflineAssayResult[] getOfflineResultsForIsolate(Isolate isolate) {
		List<OfflineAssayResult> resultList = new ArrayList<OfflineAssayResult>();
		for(Assay assay : isolate.getAssays())
		{
			List<OfflineAssayResult> offResults = assay.getOfflineAncillaryResults();
			for(OfflineAssayResult offResult : offResults)
			{
				resultList.add(offResult);
			}
		}
		return resultList.toArray(new OfflineAssayResult[resultList.size()]);
	}

	/**
	 * Builds the offline tests subsection.
     *
	 * @param offlineAncillaryResults
	 * @return offline tests element
	 */
	protected Element buildOfflineTests(OfflineAssayResult[] offlineAncillaryResults)
	{
		Element offTestsElem = DocumentHelper.createElement("OfflineTests");
		for (OfflineAssayResult offlineAncillaryResult : offlineAncillaryResults)
		{
			String name = offlineAncillaryResult.getOfflineAssay().getName();
			String result = offlineAncillaryResult.getResult();

			Element offTestElem = offTestsElem.addElement("OfflineTest");
			offTestElem.addAttribute("name", name);
			offTestElem.addAttribute("result", result);
		}
		return offTestsElem;
	}

	/**
	 * Builds the reconciliation info sub-elements for the passed slot.
     *
	 * @param failedSlot
	 * @return recon info element
	 */
	protected Element buildReconciliationInfo(SlotInfo failedSlot)
	{
		final String ZERO = "0", ONE = "1", TWO = "2";
		Element reconElem = DocumentHelper.createElement("ReconciliationInfo");
		ReconciliationStatusEnum status = failedSlot.getReconciliationStatus();
		String statusCode = status.getCode();
		reconElem.addAttribute("status", statusCode);
		// msgParam0 carries the status text, blank for MATCH. msgParam1 is "1" only for MISSING or
		// WRONG.
		String statusStr = status.toString();
		// Handle the case when the status is set to "match"
		if (ReconciliationStatusEnum.MATCH.equals(status))
		{
			statusStr = "";
		}
		reconElem.addAttribute(MSG_PARAMETER_0, statusStr); 
		if (ReconciliationStatusEnum.MISSING.equals(status) || 
 				ReconciliationStatusEnum.WRONG.equals(status))
 		{
			reconElem.addAttribute(MSG_PARAMETER_1, ONE);
 		}
		else
		{
			reconElem.addAttribute(MSG_PARAMETER_1, ZERO);
		}
		// msgParam2 exists only with a virtual barcode. msgParam3 is the terminated flag as "1" or
		// "0", and "0" when there is no virtual barcode.
		if (failedSlot.getVirtualBarcode() != null)
		{
			reconElem.addAttribute("virtualBarcode", failedSlot.getVirtualBarcode().getBarcode());
			reconElem.addAttribute("terminated", String.valueOf(failedSlot.isVirtualTerminated()));
			reconElem.addAttribute(MSG_PARAMETER_2, failedSlot.getVirtualBarcode().getBarcode());
			reconElem.addAttribute(MSG_PARAMETER_3, failedSlot.isVirtualTerminated() ? ONE : ZERO);
		} else {
			reconElem.addAttribute(MSG_PARAMETER_3, ZERO);
		}
		
		CassetteIdentifier alreadyInCassette = failedSlot.getAlreadyInCassette();
		if (alreadyInCassette != null)
		{
			String cassetteId = alreadyInCassette.getId();
			Date cassetteCreationDate = alreadyInCassette.getCreationDate();
			if (cassetteCreationDate != null)
			{
				// The ISO form is kept for data, while msgParam6 holds the localized date for the
				// message text.
				reconElem.addAttribute("alreadyInCassetteCreationDate", RenDateUtil.getISOFormat(cassetteCreationDate));
				if(cassetteId != null)
				{
					reconElem.addAttribute(MSG_PARAMETER_4, ONE);  
				}      
				else
				{
					reconElem.addAttribute(MSG_PARAMETER_4, TWO);    
				}
				String creationDateTime = IDateTime.localizeDTime(cassetteCreationDate);
				reconElem.addAttribute(MSG_PARAMETER_6, creationDateTime);
			}
			// The id is written whenever present, even without a creation date. In that case
			// msgParam4 still ends up "0".
			if (cassetteId != null)
			{
				reconElem.addAttribute("alreadyInCassetteId", cassetteId);
				reconElem.addAttribute(MSG_PARAMETER_5, cassetteId); 
			}

		}  
		
		// msgParam4 must always be present. It is "1" when the other cassette has both a creation
		// date and an id, "2" when it has a date but no id, and "0" otherwise, which includes no
		// alreadyInCassette at all or a missing creation date.
		if(reconElem.attribute(MSG_PARAMETER_4)==null)
 		{
			reconElem.addAttribute(MSG_PARAMETER_4, ZERO );
 		}   		

		return reconElem;
	}

	/**
	 * {@inheritDoc}
	 */
	public Class<?> getQueryClass()
	{
		return CassetteReportQuery.class;
	}

	/**
	 * @param value
	 * @return true if the value is neither null nor blank
	 */
	protected boolean isValidValue(String value) {

		// Whitespace-only input counts as blank, so "  " returns false.
		if(value != null && !value.trim().equals(""))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the number of slots of the given cassette,
	 * or CARD_SLOT_COUNT when there is no cassette.
	 */
	protected int getSlotCount(Cassette cassette)
	{
		//default number of slots when there is no cassette.
		int retVal = CARD_SLOT_COUNT; 
		// A cassette supplies its own slot count. CARD_SLOT_COUNT (10) applies only when there is
		// none.
		if(cassette != null)
		{
			retVal =  cassette.getSlotCount();
		}
		return retVal;
	}

	/**
	 * The general configuration service can be replaced only through this setter, not through the
	 * designated constructor.
	 */
	protected void setGeneralConfigBS(final GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

}
