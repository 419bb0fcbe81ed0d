/*
 * Converts the XML extracted for one isolate into a flatter XML document that a report layout
 * reads, and hands it back as new renderer parameters. setRendererParams must run first: it parses
 * the input and keeps the customer, isolate, ID-test, AST-test, config and version elements in
 * fields, then registers localized message arguments with the context. transformReportParams then
 * builds a root with Customer, Config and Isolate children, plus Id and Ast children when that
 * data exists, renaming source tags through a static map. While building, the create methods fill
 * HeaderData, which getNumHeaderLines turns into a header line count. The input and output XML are
 * also dumped to a temp directory, and protected hooks let subclasses change the root tag, dump
 * name, McFarland display and drug and MIC suppression.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.common.reporting.ReportConstants;
import com.melvetor.common.reporting.ResultReportConstants;
import com.melvetor.common.reporting.extractor.DefaultExtractionResults;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.DefaultRendererParams;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.assay.DrugScreener;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.rules.drug.SuppressMICOnChartReportRule;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICChecker;
import com.melvetor.ren.common.valueadapter.drug.EmptyMICCheckerIF;
import com.melvetor.ren.reporting.renderer.BiochemWellNumberFormatter;
import com.melvetor.ren.reporting.renderer.LabReportRendererConstants;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;
import com.melvetor.ren.reporting.renderer.XMLTransformerSupport;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "unchecked" covers the casts of dom4j's raw elements() and attributes() lists to List<Element>
 * and List<Attribute> used throughout.
 */
@SuppressWarnings({ "nls", "unchecked" })
public class LabReportParamsTransformer implements LabReportRendererConstants, ResultReportConstants, ReportConstants {
	
	protected static Logger logger = LoggerFactory.getLogger(LabReportParamsTransformer.class);
	
	// Prefixes for the dump files made by writeToFile: the parsed input goes under this one, the
	// generated document under the name from getAfterXmlFilename.
	private static final String before_output = "before";
	protected static final String after_output = "after";

	// Joins the temp directory path and the dump file name in writeToFile.
	private static final String FS = System.getProperty("file.separator");
	
	private static final long serialVersionUID = 1L;

	/* XML Document tags for the BIRT document */
	private static final String LAB_REPORT_TAG = "LabReport";
	// Each constant is an element or attribute name in the generated document; the source names it
	// replaces appear as literals in the create methods.
	private static final String BIRT_VERSION = "ver";
	private static final String BIRT_TOTAL_VERSIONS = "totalV";
	private static final String BIRT_NUMBER_ID_CARDS = "nId";
	private static final String BIRT_NUMBER_AST_CARDS = "nAst";

	private static final String BIRT_CUSTOMER_TAG = "Customer";
	private static final String BIRT_CUSTOMER_NUMBER = "number";
	private static final String BIRT_CUSTOMER_NAME = "name";
	private static final String BIRT_SYSTEM_NUMBER = "sysN";

	private static final String BIRT_CONFIG_TAG = "Config";
	private static final String BIRT_SIGNUTURE = "signature";
	private static final String BIRT_SRF_ENBLD = "srf";
	private static final String BIRT_DEMOGRAPHIC = "demographic";
	private static final String BIRT_BENCH_ENBLD = "bench";
	private static final String BIRT_IS_21CFR = "is21CFR";
	private static final String BIRT_REN_VERSION = "renVersion";
	private static final String BIRT_INDUSTRY = "industry";

	private static final String BIRT_ISOLATE_TAG = "Isolate";
	private static final String BIRT_BENCH = "bench";
	private static final String BIRT_BIOART_FLT_EXT_COMMENT = "bioArtFltExtCmt";
	private static final String BIRT_BIOART_EXT_COMMENT = "bioArtExtCmt";
	private static final String BIRT_BIOART_COMMENT = "bioArtCmt";

	private static final String BIRT_STATUS = "status";
	private static final String BIRT_MCFARLAND = "mcF";
	private static final String BIRT_ORG_QTY = "orgQty";
	private static final String BIRT_PATIENT_ID = "patientID";
	private static final String BIRT_PATIENT_NM = "patient";
	private static final String BIRT_ALERT = "alert";
	private static final String BIRT_ORG_ORIGIN = "orgOrigin";
	private static final String BIRT_STATE = "state";
	private static final String BIRT_ISOLATE_NUM = "num";
	private static final String BIRT_LAB_ID = "labID";

	private static final String BIRT_UNSELECTED_ORG_TAG = "UnSelectedOrg";
	private static final String BIRT_DOWNLOAD_ORG = "downloadOrg";
	private static final String BIRT_DOWNLOAD_SRC = "downloadSrc";
	private static final String BIRT_UNSELECTED_ID = "card";
	private static final String BIRT_ANALYSIS_MSG = "analysisMsg";

	private static final String BIRT_VALIDATION_TAG = "Validation";
	private static final String BIRT_PHENOTYPES_CNT = "phenotypesCnt";
	private static final String BIRT_PARAMETER_SET_NAME = "aesParam";

	private static final String BIRT_SIGNATURE_TAG = "ESignature";
	private static final String BIRT_SETUP_TECH = "setupTech";
	private static final String BIRT_TECH_NAME = "tech";
	private static final String BIRT_AST_ORG_MSG = "astMsg";

	private static final String BIRT_ORG_NAME = "org";
	private static final String BIRT_ORG_CODE = "code";

	private static final String BIRT_ID_TEST_TAG = "Id";
	private static final String BIRT_ANALISYS_ORG_TAG = "AnalysisOrg";
	private static final String BIRT_SUPP_TEST = "test";

	private static final String BIRT_TEST_STATUS = "testStatus";
	private static final String BIRT_ID_CARD_INFO_TAG = "Card";
	private static final String BIRT_ID_RESULT_TAG = "Result";
	private static final String BIRT_ORGANISM_RESULT_TAG = "Organism";

	private static final String BIRT_MCF_MIN = "mcfMin";
	private static final String BIRT_MCF_MAX = "mcfMax";

	private static final String BIRT_TOTAL_ANAL_TIME = "analysisT";
	private static final String BIRT_PRINT_AUTO_TIME = "autoPrtT";
	private static final String BIRT_CARD_LOT_NUMBER = "lot";
	private static final String BIRT_EXPIRATION_DATE = "exp";
	private static final String BIRT_INSTRUMENT_NAME = "inst";
	private static final String BIRT_INSTRUMENT_SNUM = "instN";
	private static final String BIRT_ORG_FULL_NAME = "name";

	private static final String BIRT_WELL_RESULT_TAG = "Well";

	private static final String BIRT_AST_TESTS_TAG = "Ast";
	// Indexed by card position in createAstElement, so the first AST card is emitted as Card and
	// the second as Card2; the array holds two names.
	private static final String[] BIRT_AST_CARD_TAG = { "Card", "Card2" };
	private static final String BIRT_AST_RESULT_TAG = "Result";

	private static final String BREAKPOINT_CATEGORY = "breakpointCategory";
	private static final String PRELIMINARY_RESULTS = "preliminaryResults";

	// Flags for DisplayPage
	private static final String HAS_DEDUCED = "hasDeduced";
	// Attribute names that addResultFlags sets on the Ast element, each to "true" or "false".
	private static final String HAS_DISABLED = "hasDisabled";
	private static final String HAS_DASH = "hasDash";
	private static final String HAS_IE = "hasIE";
	private static final String HAS_SDD = "hasSDD";
	private static final String HAS_MISSING_TEST = "missingTest";
	private static final String HAS_TERMINATED = "hasTerminated";
	private static final String HAS_SUPPRESSED = "hasSuppressed";
	private static final String HAS_NOT_FINAL = "hasNotFinal";
	private static final String HAS_MODIFIED = "hasModified";

	// bitmask flags for DisplayStatus values
	private static final int DEDUCED_FLAG = 1;
	// Distinct powers of two, so addResultFlags can OR them into one int and test each bit alone;
	// for example a terminated drug that was also modified gives 32 | 128 = 160.
	private static final int DISABLED_FLAG = 2;
	private static final int DASH_FLAG = 4;
	private static final int IE_FLAG = 8;
	private static final int MISSING_FLAG = 16;
	private static final int TERMINATED_FLAG = 32;
	private static final int SUPPRESSED_FLAG = 64;
	private static final int MODIFIED_FLAG = 128;
	private static final int NOT_FINAL_FLAG = 256;
	private static final int SDD_FLAG = 512;

	/* Elements needed for transformation */
	protected Element isolateInfoElement = null;

	// Source elements captured by parseOriginalParameters and read by the create methods;
	// idTestInfoElem is null when the isolate has no ID test, and versionElem stays null when no
	// version data is supplied.
	private Element idTestInfoElem = null;
	private Element versionElem = null;
	private Element custElem = null;
	private Element configElem = null;
	// AstTestInfo children of IsolateInfo in document order; its size is the AST card count
	// written to the root and to HeaderData.
	private List<Element> astTestInfoElems;
	// Replaced by a new document on each transformReportParams call.
	private Document birtDocument;
	private ReportTranslationContextIF context;

	// Decides whether a non-blank MIC counts as empty, from the drug status and value, in
	// isEmptyMIC.
	private EmptyMICCheckerIF micChecker = new EmptyMICChecker();

	// Produces the interpretation text of each drug result row.
	private DrugResultDisplayStrategyIF displayStrategy;

	protected XMLTransformerSupport transformerSupport;

	// Static, so shared by every instance; each constructor call puts the same pairs again.
	// newName matches keys against element names and attribute names alike, so wherever this map
	// is passed an attribute named name becomes aesParam and userName becomes name.
	private static Map<String, String> renaming = new HashMap<String, String>();
	// Maps a well reaction value to its localization key for getLocalizedReaction; a reaction not
	// listed here shows as an empty cell.
	private static Map<String, String> reactionMap = new HashMap<String, String>();

	// Computed in createBIRTDocument and written onto the Isolate element by addIsolateData, so
	// the root must be created first.
	private String orgOrigin = ""; // set during the document creation
	
	// Read from IsolateInfo attributes in parseOriginalParameters; addResultFlags passes both to
	// SuppressMICOnChartReportRule.
	protected boolean hasSuppressedChartReportMICsForTheraCorr = false;
	protected boolean hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr = false;

	// ID card count written on the root: 0 without an ID test, 1 when the organism origin is the
	// ID result, 2 otherwise; createIdElement treats 2 as an origin other than the ID result.
	private int idNum = 0;
	// Set in createConfigElement, which transformReportParams calls before createIdElement, where
	// false removes the srf attribute from the Id element.
	private boolean srfEnabled = false;
	
	// Starting value of getNumHeaderLines before the optional lines are added.
	private final int NUM_ALWAYS_PRESENT_HEADER_LINES=5;

	// Flags set as side effects of the create methods during transformReportParams;
	// getNumHeaderLines reads them, so its count is complete only after the transformation has
	// run. displayPreliminaryResults is only ever set to true, never back to false.
	protected class HeaderData {
		public boolean displayId = false;
		public int numAstCards = 0;
		public boolean displayCustName = false;
		public boolean display21CFR = false;
		public boolean displayDemographics = false;
		public boolean displayBpCategory = false;
		public boolean displayPreliminaryResults = false;
		public boolean alertApplied = false;
	};

	protected HeaderData headerData = new HeaderData();
	
	// Fills the shared renaming and reaction maps and builds the display strategy and XML helper
	// on the same context that serves all localization lookups.
	public LabReportParamsTransformer(ReportTranslationContextIF context) {

		renaming.put("name", "aesParam");
		renaming.put("setupTechnicians", "setupTech");
		renaming.put("techName", "tech");
		renaming.put("astOrgMessage", "astMsg");

		renaming.put("orgFullName", "org");
		renaming.put("orgCode", "code");
		renaming.put("userName", "name");

		// Biochem renaming in idTestInfoElem
		renaming.put("GeneralCardInfo", "Card");
		renaming.put("IdResult", "Result");

		// AST renaming in astTestInfoElem

		renaming.put("instrumentName", "inst");
		renaming.put("instrumentSerialNum", "instN");

		renaming.put("expirationDate", "exp");
		renaming.put("cardLotNumber", "lot");
		renaming.put("totalAnalysisTime", "analysisT");
		renaming.put("mcfarlandMin", "mcfMin");
		renaming.put("mcfarlandMax", "mcfMax");

		// Makes copyElement emit OrganismResult as Organism under the Id element.
		renaming.put("OrganismResult", "Organism");

		// Values are localization keys passed to context.getLocalizedString.
		reactionMap.put("positive", ".positive");
		reactionMap.put("negative", ".negative");
		reactionMap.put("weakPositive", ".weakPositive");
		reactionMap.put("weakNegative", ".weakNegative");
		reactionMap.put("variable", ".variable");
		reactionMap.put("question", ".question");
		
		this.context = context;
		displayStrategy = new DefaultDrugResultDisplayStrategy(context);
		transformerSupport = new XMLTransformerSupport(context);
	}

	// Returns the localization keys this transformer resolves, grouped in the order the comments
	// above list; each starts with a dot, like the keys passed to the context below.
	public String[] getLocalizedKeyFragments() {
		// @formatter:off
		// reaction
		// drug-result visual formatting
		// multi-site infection drugs
		// deduced drugs
		// drug family terminated
		// supplemental tests and contraindicating biopatterns
		// Low and high ranges for MIC results on page header
		return new String[] {
				".positive",
				".negative",
				".weakPositive",
				".weakNegative",
				".question",
				".modifiedInterpretationPrefix",
				".userModifiedInterpretationPrefix",
				".offlineNegative",
				".offlinePositive",
				".deducedDrugPrefix",
				".disabledWithCommentPrefix",
				".terminatedDrugMicValue",
				".supplementalTestValue",
				".contraindicatingBiopatternsValue",
				".missingRequiredTest",
				".mcfarlandRange",
				".mcfarlandPattern",
		};
		// @formatter:on
	}

	// Fills the source element fields, then registers with the context one organism-pattern
	// argument pair per organism result together with its supplemental tests (including those of
	// slash-line organisms) and contraindicating results, and finally the McFarland range
	// arguments. A parse failure is logged and rethrown.
	public void setRendererParams(RendererParams params) throws Exception {
		try {
			parseOriginalParameters(params);
		} catch (DocumentException e) {
			logger.error("Failed to parse RendererParams", e);
			throw e;
		}
		Element cardDetailElem = null;
		// With an ID test the McFarland limits come from the ID card, otherwise from the first AST
		// card, so an isolate needs an ID test or at least one AST card.
		if (idTestInfoElem != null) { //ID Test is performed
			// IdResult is expected here; each OrganismResult registers its full name and its
			// normalized probability rounded to a percent.
			Element idResultElem = idTestInfoElem.element("IdResult");
			List<Element> orgResults = idResultElem.elements("OrganismResult");
			int orgNum = orgResults.size();
			cardDetailElem = idTestInfoElem.element("IdDetailedInfo").element("GeneralCardInfo");
			for (Element orgElem: orgResults) {
				String orgFullName = getAttributeValue(orgElem, "orgFullName");
				String formatedPctProbability = transformerSupport.getRoundedPercent(getAttributeValue(orgElem, "normalizedProbability"));
				context.addArguments(".analysisOrganismPattern", new Object[]{orgFullName, formatedPctProbability});
				List<Element> suppTestElems = orgElem.elements("SupplementalTest");
				transformerSupport.addSupplementalTests(suppTestElems);
				// SlashlineOrgs - Supplemental Tests
				List<Element> slashlineElems = orgElem.elements("SlashLineOrg");
				if (slashlineElems != null) {
					for (Element slashlineElem : slashlineElems){
						List<Element> slashSuppElems = slashlineElem.elements("SupplementalTest");
						transformerSupport.addSupplementalTests(slashSuppElems);
					}
				}
				
				// contraindications
				transformerSupport.addContraindicatingBiopatterns(orgElem.elements("ContraindicatingResult"));
			} 
		} else {
			cardDetailElem = astTestInfoElems.get(0).element("AstDetailedInfo").element("GeneralCardInfo");
		}
		// For now display McFarland in all cases - ID and AST
		if (isDisplayMcfarland()) {
			transformerSupport.addMcfarlandRangeArgs(isolateInfoElement, cardDetailElem);
		}
	}

	// Overridable hook; the base version always returns true, which makes both setRendererParams
	// and addIsolateData handle McFarland data.
	protected boolean isDisplayMcfarland() {
		return true;
	}

	// Overridable dump name for the generated XML; for example labIDNum L7 and isolateNum 2 give
	// after-lab-L7-2.xml.
	protected String getAfterXmlFilename() {
		return after_output+"-lab";
	}

	// Build order matters: the root is created first because it sets orgOrigin and idNum, and
	// Config comes before Id because it sets srfEnabled. Id and Ast are added only when their
	// source data exists; the XML text is dumped and then wrapped as the data of new renderer
	// params.
	public RendererParams transformReportParams() throws Exception {

		birtDocument = createBIRTDocument();
		Element root = birtDocument.getRootElement();

		root.add(createCustomerElement());
		root.add(createConfigElement());
		root.add(createIsolateElement());

		addElementIfExist(root, createIdElement());
		addElementIfExist(root, createAstElement());
		String xml = birtDocument.asXML();
		writeToFile(getAfterXmlFilename(), xml);
		ExtractionResults extrResult = new DefaultExtractionResults(xml);
		RendererParams newParams = new DefaultRendererParams(extrResult);
		return newParams;
	}

	// Reads the extraction XML text from the params and keeps the elements the later steps need.
	// Version data is optional; when it is null or empty versionElem keeps its previous value,
	// null on a new instance.
	private void parseOriginalParameters(RendererParams params) throws DocumentException {
		String xml = (String) params.getExtractionResult().getData();
		Document doc = DocumentHelper.parseText(xml);

		String extXml = params.getVersionData();
		if (extXml != null && extXml.length() > 0) {

			Document extDoc = DocumentHelper.parseText(extXml);
			versionElem = extDoc.getRootElement(); 
		}

		Element rootElement = doc.getRootElement();

		// CustomerInfo sits under the root, the others under IsolateInfo, which must exist since
		// the next lookups dereference it.
		custElem = rootElement.element("CustomerInfo");

		isolateInfoElement = rootElement.element("IsolateInfo");

		idTestInfoElem = isolateInfoElement.element("IdTestInfo");

		astTestInfoElems = isolateInfoElement.elements("AstTestInfo");

		configElem = isolateInfoElement.element("ConfigInfo");

		// toBoolean gives false when the attribute is missing and true only for the exact text
		// true.
		this.hasSuppressedChartReportMICsForTheraCorr = toBoolean(isolateInfoElement
				.attribute("hasSuppressedChartReportMicsForTheraCorr"));
		this.hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr = toBoolean(isolateInfoElement
				.attribute("hasSuppressedChartReportMicsForBioCorrWithTheraCorr"));
		// The input dump is written last because its file name is built from isolateInfoElement
		// attributes.
		writeToFile(before_output, xml);
	}
	
	// Overridable name of the root element.
	protected String getReportTag() {
		return LAB_REPORT_TAG;
	}

	private Document createBIRTDocument() {
		Element labReportElem = DocumentHelper.createElement(getReportTag());
		Document doc = DocumentHelper.createDocument(labReportElem);
		
		// The fallback origin is CUSTOMER without an ID test and ID with one; it is used when
		// OrgOrigin is missing or blank or the enum lookup yields null.
		String defaultOrigin = idTestInfoElem == null ? OrganismSourceEnum.CUSTOMER.toString() : OrganismSourceEnum.ID.toString();
		orgOrigin = getAttributeEnumString(isolateInfoElement, "OrgOrigin", OrganismSourceEnum.class, defaultOrigin
				);

		// For example an ID test with origin ID gives 1, an ID test with a customer origin gives
		// 2, and no ID test gives 0 whatever the origin.
		idNum = idTestInfoElem == null ? 0 : orgOrigin.equals(OrganismSourceEnum.ID.toString()) ? 1 : 2;

		labReportElem.addAttribute(BIRT_NUMBER_ID_CARDS, "" + idNum).addAttribute(BIRT_NUMBER_AST_CARDS,
				"" + astTestInfoElems.size());

		// autoPrint keeps its source name; version and totalVersions are written under shorter
		// names.
		transformAttribute(versionElem, "autoPrint", labReportElem, "autoPrint");
		transformAttribute(versionElem, "version", labReportElem, BIRT_VERSION);
		transformAttribute(versionElem, "totalVersions", labReportElem, BIRT_TOTAL_VERSIONS);

		headerData.displayId = (idTestInfoElem != null);
		headerData.numAstCards = astTestInfoElems.size();
		return doc;
	}

	// printedBy comes from the version data, the rest from CustomerInfo. The name is read back
	// from the output element, so only a non-empty written name adds a header line.
	private Element createCustomerElement() {
		Element elem = DocumentHelper.createElement(BIRT_CUSTOMER_TAG);

		copyAttribute(versionElem, "printedBy", elem);

		transformAttribute(custElem, "systemNumber", elem, BIRT_SYSTEM_NUMBER);
		transformAttribute(custElem, "customerNumber", elem, BIRT_CUSTOMER_NUMBER);
		transformAttribute(custElem, "customerName", elem, BIRT_CUSTOMER_NAME);

		String custName = (String)transformerSupport.getAttributeValue(elem, "name", null);
		headerData.displayCustName = (!StringUtil.isEmpty(custName));

		return elem;
	}

	// Copies the configuration switches under short names; the values kept for later are compared
	// with the exact string true, so any other value, including empty, counts as off.
	private Element createConfigElement() {
		Element elem = DocumentHelper.createElement(BIRT_CONFIG_TAG);

		transformAttribute(configElem, "signatureEnabled", elem, BIRT_SIGNUTURE);
		transformAttribute(configElem, "srfEnabled", elem, BIRT_SRF_ENBLD);
		transformAttribute(configElem, "benchEnabled", elem, BIRT_BENCH_ENBLD);
		transformAttribute(configElem, "demographicEnabled", elem, BIRT_DEMOGRAPHIC);
		transformAttribute(configElem, "renaissanceVersion", elem, BIRT_REN_VERSION);
		transformAttribute(configElem, "is21CFREnabled", elem, BIRT_IS_21CFR);
		transformAttribute(configElem, "isIndustryMode", elem, BIRT_INDUSTRY);

		// Read from the source element, unlike the two header flags below, which are read from the
		// copied attributes.
		srfEnabled = "true".equals(transformerSupport.getAttributeValue(configElem, "srfEnabled"));
		
		headerData.display21CFR = "true".equals(transformerSupport.getAttributeValue(elem, "is21CFR"));
		headerData.displayDemographics = "true".equals(transformerSupport.getAttributeValue(elem, "demographic"));

		return elem;
	}

	// The content is built by the overridable addIsolateData.
	private Element createIsolateElement() {
		Element elem = DocumentHelper.createElement(BIRT_ISOLATE_TAG);

		addIsolateData(elem);

		return elem;
	}

	// Overridable. Copies the isolate's scalar fields, McFarland text, status and comments, then
	// appends child elements in this order: Validation, LastModified, one copy per
	// ElectronicSignature, SelectedOrg and UnSelectedOrg. The breakpoint and alert header flags
	// are read back from the finished attributes.
	protected void addIsolateData(Element elem) {
		transformAttribute(isolateInfoElement, "labIDNum", elem, BIRT_LAB_ID);
		transformAttribute(isolateInfoElement, "isolateNum", elem, BIRT_ISOLATE_NUM);
		transformAttribute(isolateInfoElement, "isolateState", elem, BIRT_STATE);

		transformAttribute(isolateInfoElement, "alertStatus", elem, BIRT_ALERT);

		transformAttribute(isolateInfoElement, "patientName", elem, BIRT_PATIENT_NM);
		transformAttribute(isolateInfoElement, "patientIDNum", elem, BIRT_PATIENT_ID);
		transformAttribute(isolateInfoElement, "organismQuantity", elem, BIRT_ORG_QTY);

		transformAttribute(isolateInfoElement, "bench", elem, BIRT_BENCH);

		// Same card choice as in setRendererParams, so the limits tested here belong to the card
		// whose range arguments were registered there.
		Element cardDetailElem = null;
		if (idTestInfoElem != null) {
			cardDetailElem = idTestInfoElem.element("IdDetailedInfo").element("GeneralCardInfo");
		} else {
			cardDetailElem = astTestInfoElems.get(0).element("AstDetailedInfo").element("GeneralCardInfo");
		}
		// For now display McFarland in all cases - ID and AST
		if (isDisplayMcfarland()) {
			addMcFarlandElement(elem, isolateInfoElement.attribute("mcfarland"), cardDetailElem.attribute("mcfarlandMin"), cardDetailElem.attribute("mcfarlandMax"));
		}

		transformAttribute(isolateInfoElement, "theIsolateStatus", elem, BIRT_STATUS);

		// Unlike transformAttribute this passes null as the default, so a missing breakpoint
		// category need not produce an empty attribute; displayBpCategory below depends on that.
		transformAttributeIfExist(isolateInfoElement, BREAKPOINT_CATEGORY, elem, BREAKPOINT_CATEGORY);

		transformAttribute(isolateInfoElement, "bioARTComment", elem, BIRT_BIOART_COMMENT);
		transformAttribute(isolateInfoElement, "bioARTExternalComment", elem, BIRT_BIOART_EXT_COMMENT);
		transformAttribute(isolateInfoElement, "bioARTFilteredExternalComment", elem, BIRT_BIOART_FLT_EXT_COMMENT);

		transformerSupport.addAnalysisMessages(isolateInfoElement, elem);

		elem.addAttribute(BIRT_ORG_ORIGIN, orgOrigin);

		addElementIfExist(elem, createValidationElement());
		// LastModified keeps its source names, while SelectedOrg is renamed through the map; both
		// are copied with attributes only.
		addElementIfExist(elem, copyElement(isolateInfoElement.element("LastModified"), null));

		addSignatureElements(elem);

		addElementIfExist(elem, copyElement(isolateInfoElement.element("SelectedOrg"), renaming));

		addElementIfExist(elem, createUnSelectedOrg());

		headerData.displayBpCategory = (transformerSupport.getAttributeValue(elem, "breakpointCategory", null) != null);
		headerData.alertApplied = transformerSupport.getAttributeValue(elem,BIRT_ALERT,"false").equals("true");
	}

	// Writes the mcF attribute only when the isolate has a mcfarland attribute. The value is the
	// localized pattern, followed by the range text when mcfarland is non-empty and the card has
	// both limits; for example a non-empty mcfarland with only mcfarlandMin present yields the
	// pattern alone.
	private void addMcFarlandElement(Element elem, Attribute mcFarlandAttr, Attribute mcFarlandMin, Attribute mcFarlandMax) {
		if (mcFarlandAttr != null) {
			// Only the first string of the localized array is used.
			String value = context.getLocalizedString(".mcfarlandPattern")[0];
			if (!mcFarlandAttr.getValue().isEmpty()) {
				if (mcFarlandMin != null && mcFarlandMax != null) {
					value += " " + context.getLocalizedString(".mcfarlandRange")[0];
				}
			}
			elem.addAttribute(BIRT_MCFARLAND, value);
		}
	}
	
	// Returns null without an ID test, which addElementIfExist then skips. Otherwise the Id
	// element gets the IdTestInfo attributes, then the card info, the first organism result, the
	// result itself, the analysis organism and contraindication rows, and the six-well rows.
	private Element createIdElement() {
		Element elem = null;
		if (idTestInfoElem != null) {
			elem = DocumentHelper.createElement(BIRT_ID_TEST_TAG);

			copyElement(idTestInfoElem, elem, renaming, false);
			
			if (!srfEnabled) {
				// Removes the srf attribute copied from IdTestInfo when the configuration flag is
				// off.
				elem.remove(elem.attribute(BIRT_SRF_ENBLD));
			}

			Element idResultElem = idTestInfoElem.element("IdResult");
			addElementIfExist(elem,
					copyElement(idTestInfoElem.element("IdDetailedInfo").element("GeneralCardInfo"), renaming));
			if (idResultElem != null) {
				// This writes into the source IdResult element, so the Result copy made below
				// carries an empty bioPattern.
				if (idNum == 2) // organism origin is not the ID result
					idResultElem.addAttribute("bioPattern", "");
				// Only the first OrganismResult is copied, though setRendererParams registered
				// arguments for all of them.
				addElementIfExist(elem, copyElement(idResultElem.element("OrganismResult"), renaming));
				addElementIfExist(elem, copyElement(idResultElem, renaming));
				addIdAnalysisElements(elem, idResultElem);
				
				addtWellResultElements(elem, idResultElem);
			}
		}

		return elem;
	}
	
	// Builds one String[3] per IdWellResultInfo in document order: formatted well number,
	// biochemical code and localized reaction.
	private List<String[]> loadIdWellResults(Element idResult){
		List<String[]> idWellResults = new ArrayList<String[]>();
		
		List<Element> results = idResult.elements("IdWellResultInfo");
		for (Element el : results){
			// well number, biochem code, localized reaction

			String[] element = new String[3];
			element[0] = BiochemWellNumberFormatter.formatBiochemWellNumberForReport(el); //wellNumber
			element[1] = getAttributeValue(el, "biochemCode");
			element[2] = getLocalizedReaction(getAttributeValue(el, "wellReaction"));	
			idWellResults.add(element);
		}
			
		return idWellResults;
	}
	
	// Both unknown and any value missing from reactionMap give an empty string; reaction must be
	// non-null because equals is called on it.
	private String getLocalizedReaction(String reaction) {
		if (reaction.equals("unknown"))
			return "";
		String key = reactionMap.get(reaction);
		return key == null ? "" : context.getLocalizedString(key)[0];
	}
	
	// Lays wells out six per row; for example 14 wells give three Well elements, the last holding
	// wells 13 and 14 in slots 1 and 2.
	private void addtWellResultElements(Element id, Element idResult){
		List<String[]> wellResults = loadIdWellResults(idResult);
		List<Element> elems = new ArrayList<Element>();
		int size = wellResults.size();
		
		// six wells per row
		for (int i=0; i < size; i += 6){
			Element wellElem = DocumentHelper.createElement(BIRT_WELL_RESULT_TAG);
			for (int j=0; j<6; j++){
				String sIndex = "" + (j + 1);
				String n = "";
				String r = "";
				String c = "";
				// Slots past the last well get empty strings, so each row always has all eighteen
				// attributes n1..n6, r1..r6 and c1..c6.
				if (j+i < size) {
					n = wellResults.get(i + j)[0];
					r = wellResults.get(i + j)[1];
					c = wellResults.get(i + j)[2];
				}
				wellElem.addAttribute("n" + sIndex, n);
				wellElem.addAttribute("r" + sIndex, r);
				wellElem.addAttribute("c" + sIndex, c);
			}
			id.add(wellElem);
		}
	}

	/**
	 * Adds the analysis organism elements with their supplemental tests,
	 * followed by the contraindicating result elements.
	 */
	protected void addIdAnalysisElements(Element elem, Element idResultElem) {
		// Each key is an organism name whose value carries its supplemental and contraindicating
		// test text; an empty map adds nothing.
		Map<String, XMLTransformerSupport.TestInfo> map = transformerSupport.getAnalysisOrganisms(idResultElem);
		List<Element> contrElements = new ArrayList<Element>();
		if (map.isEmpty()) {
			return;
		}
		Element contE;
		Element sOrgE;
		for (String key : map.keySet()) {
			String orgNameC = key; // for contraindicating biopattern we usually don't add organism source
			String orgNameS = key;
			String contraTests = map.get(key).getContraTests();
			String suppTests = map.get(key).getSupplementalTests();
			// With exactly one organism and no supplemental tests the AnalysisOrg row is still
			// added, but with an empty name.
			if (suppTests.trim().length() == 0 && map.size() == 1)
				orgNameS = ""; // just one organism and no supplemental tests
			// A ContraindicatingResult is built only when the organism has contraindicating tests;
			// these are held back and appended after all AnalysisOrg rows.
			if (contraTests.trim().length() > 0) {
				contE = DocumentHelper.createElement("ContraindicatingResult");
				contE.addAttribute("org", orgNameC);
				contE.addAttribute(BIRT_SUPP_TEST, contraTests);
				contrElements.add(contE);
			}
			sOrgE = DocumentHelper.createElement(BIRT_ANALISYS_ORG_TAG);
			sOrgE.addAttribute(BIRT_ORG_NAME, orgNameS);
			sOrgE.addAttribute(BIRT_SUPP_TEST, suppTests);
			elem.add(sOrgE);
		}

		for (Element e : contrElements) {
			elem.add(e);
		}
		return;
	}

	// Returns null without AST cards. Each card's own attributes and those of its AstDetailedInfo
	// subtree are merged into one Card or Card2 element, and the drug rows are then built by
	// DrugResultListBuilder from the isolate element.
	private Element createAstElement() {
		Element ast = null;
		if (astTestInfoElems.size() > 0)
		{
			ast = DocumentHelper.createElement(BIRT_AST_TESTS_TAG);

			Element cardElem;
			List<Element> astResults = new ArrayList<Element>();

			for (int i = 0; i < astTestInfoElems.size(); i++) {
				Element astTestInfo = astTestInfoElems.get(i);
				cardElem = DocumentHelper.createElement(BIRT_AST_CARD_TAG[i]);
				copyElement(astTestInfo, cardElem, renaming, false);

				Element astDetailed = astTestInfo.element("AstDetailedInfo");
				// Collapsing copies the attributes of AstDetailedInfo and all its descendants onto
				// the card, so dom4j's addAttribute makes a later same-named attribute replace an
				// earlier one.
				copyElement(astDetailed, cardElem, renaming, true);

				astResults.addAll(astTestInfo.elements("AstDrugResultInfo"));

				ast.add(cardElem);
			}

			DrugResultListBuilder drugResultListBuilder = new DrugResultListBuilder(isolateInfoElement);

			// The hook's base version includes suppressed drugs.
			List<DrugResult> drugList = drugResultListBuilder.getDrugList(areSuppressedDrugsIncluded());

			// Both prefixes are resolved once here and passed down to every drug row.
			String aesChangePrefix = context.getLocalizedStaticString(".modifiedInterpretationPrefix");
			String userChangePrefix = context.getLocalizedStaticString(".userModifiedInterpretationPrefix");
			addDrugs(ast, drugList, aesChangePrefix, userChangePrefix);
		}
		return ast;
	}

	// Overridable hook; the base version always includes suppressed drugs in the list.
	protected boolean areSuppressedDrugsIncluded() {
		return true;
	}

	// Lays the sorted drugs out in two columns per Result row. For example 7 ordinary drugs give a
	// midpoint of 3 + 1 = 4, so rows 1 to 4 hold drugs 0 to 3 on the left and drugs 4 to 6 plus
	// one empty cell on the right.
	private void addDrugs(Element ast, List<DrugResult> drugs, String aesChangePrefix, String userChangePrefix) {

		// Sorts the caller's list in place by DrugResult's natural order; addResultFlags later
		// receives the same sorted list.
		Collections.sort(drugs);

		int HALF_WAY = drugs.size() / 2 + drugs.size() % 2;
		int breakIndex = HALF_WAY;

		// Moves the column break past any infection-site rows that start at the midpoint, so those
		// rows stay in the left column with the drug before them; the first ordinary drug stops
		// the extension.
		for (int i = breakIndex; i < drugs.size(); i++) {
			DrugResult drug = drugs.get(i);
			if (!drug.hasMultiInfectionSites() || drug.getInfectionSite() == null ||
					drug.getInfectionSite().trim().length() == 0) {
				break;
			}
			breakIndex++;
		}
		List<Element> results = new ArrayList<Element>();
		String suffix;
		// Indices below breakIndex create rows and fill the first column with suffix 1; the rest
		// fill the second column of row i - breakIndex with suffix 2, and indices past the end of
		// the list give empty cells.
		for (int i = 0; i < breakIndex * 2; i++) {
			Element resultRow;
			suffix = "1";
			if (i < breakIndex) {
				resultRow = DocumentHelper.createElement(BIRT_AST_RESULT_TAG);
				results.add(resultRow);
			} else {
				resultRow = results.get(i - breakIndex);
				suffix = "2";
			}
			DrugResult drug = i < drugs.size() ? drugs.get(i) : null;
			resultRow.addAttribute("drug" + suffix, drug == null ? "" : getDisplayName(drug));
			resultRow.addAttribute("mic" + suffix, drug == null ? "" : getDisplayMic(drug));
			resultRow.addAttribute("intrp" + suffix,
					drug == null ? "" : getDisplayInterpretation(drug, aesChangePrefix, userChangePrefix));
			// The s attributes carry each drug's sort code as text.
			resultRow.addAttribute("s" + suffix, drug == null ? "" : ""+drug.getSortCode());
		}

		// Flags are set on the Ast element before the Result rows are appended to it.
		addResultFlags(ast, drugs);

		for (Element el : results) {
			ast.add(el);
		}
	}

	// Missing attribute counts as false; only the exact text true counts as true.
	private boolean toBoolean(Attribute attribute) {
		if (attribute != null) {
			return attribute.getText().equals("true");
		}
		return false;
	}

	// Overridable. Scans each drug with a non-blank MIC and ORs its flags into one mask, then
	// writes all ten HAS_ attributes as true or false; a drug with a blank MIC sets no flag at
	// all.
	protected void addResultFlags(Element ast, List<DrugResult> drugs) {

		int drugFlags = 0;

		for (DrugResult drug : drugs) {
			if (drug.getMic() == null || drug.getMic().trim().length() == 0)
				continue;

			// Terminated status, dash, IE and SDD are exclusive per drug and checked in that
			// order; the modified, deduced, disabled and missing-test checks below are independent
			// of them.
			if (DrugStatusEnum.TERMINATED.equals(drug.getStatus())) {
				drugFlags |= TERMINATED_FLAG;
			} else if (RenAesTherapeuticInterpretation.DASH.equals(drug.getInterpretation())) {
				drugFlags |= DASH_FLAG;
			} else if (RenAesTherapeuticInterpretation.IE.equals(drug.getInterpretation())) {
				drugFlags |= IE_FLAG;
			} else if (RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT.equals(drug.getInterpretation())) {
				drugFlags |= SDD_FLAG;
			}

			if (drug.isMICCorrected() || drug.isModifiedByValidation() || drug.isModifiedByUser()) {
				drugFlags |= MODIFIED_FLAG;
			}

			if (drug.isDeduced())
				drugFlags |= DEDUCED_FLAG;

			if (drug.isDisabledWithComment())
				drugFlags |= DISABLED_FLAG;

			if (drug.isUnexpertizedDueToMissingRequiredTest())
				drugFlags |= MISSING_FLAG;

			// The suppression rule is evaluated only until one drug sets the flag; its
			// isolate-level inputs are the same for every drug, only the drug's validation and
			// correction state varies.
			if ((drugFlags & SUPPRESSED_FLAG) == 0) {
				SuppressMICOnChartReportRule rule = new SuppressMICOnChartReportRule(this.hasSuppressedChartReportMICsForTheraCorr, this.hasSuppressedChartReportMICsOnChartReportForBioCorrWithTheraCorr);
				if (rule.isMICSuppressed(drug.isModifiedByValidation(), drug.isMICCorrected())) {
					drugFlags |= SUPPRESSED_FLAG;
				}
			}

			// skipped once both the terminated and the not-final flags are set
			if ((drugFlags & TERMINATED_FLAG) == 0 || (drugFlags & NOT_FINAL_FLAG) == 0) {
				// A preliminary family status can also set the terminated or not-final flag; for
				// example NON_FINAL_DRUGS_IN_FAMILY sets 256 even when the drug's own status is
				// not terminated.
				PreliminaryExpertizationStatusEnum prelimExpertizationStatus = drug.getPrelimExpertizationStatus();

				if (PreliminaryExpertizationStatusEnum.TERMINATED_DRUGS_IN_FAMILY.equals(prelimExpertizationStatus)) {
					drugFlags |= TERMINATED_FLAG;
				}

				if (PreliminaryExpertizationStatusEnum.NON_FINAL_DRUGS_IN_FAMILY.equals(prelimExpertizationStatus)) {
					drugFlags |= NOT_FINAL_FLAG;
				}
			}
		}

		// Each attribute is written even when false, so every Ast element carries all ten.
		ast.addAttribute(HAS_DEDUCED, (drugFlags & DEDUCED_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_DISABLED, (drugFlags & DISABLED_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_DASH, (drugFlags & DASH_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_IE, (drugFlags & IE_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_SDD, (drugFlags & SDD_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_MISSING_TEST, (drugFlags & MISSING_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_TERMINATED, (drugFlags & TERMINATED_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_MODIFIED, (drugFlags & MODIFIED_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_NOT_FINAL, (drugFlags & NOT_FINAL_FLAG) == 0 ? "false" : "true");
		ast.addAttribute(HAS_SUPPRESSED, (drugFlags & SUPPRESSED_FLAG) == 0 ? "false" : "true");
	}

	// The strategy takes the user prefix before the AES prefix, the reverse of this method's
	// parameter order.
	private String getDisplayInterpretation(DrugResult drug, String aesChangePrefix, String userChangePrefix) {
		return displayStrategy.getInterpretationDisplayText(drug, userChangePrefix, aesChangePrefix);
	}

	// A null or blank MIC is empty without calling the checker; otherwise the checker decides from
	// status and value and may throw ParseException.
	private boolean isEmptyMIC(DrugResult drug) throws ParseException {
		if (drug.getMic() == null || drug.getMic().trim().length()==0) {
			return true;
		}
		return micChecker.isEmptyMIC(drug.getStatus(), drug.getMic());
	}

	// Overridable. Checks run in order and the first match wins: suppressed gives empty,
	// terminated gives the localized terminated text, deduced drugs and multi-site parent rows
	// give empty, some drugs show interpretation text, and empty or unparsable MICs give empty.
	protected String getDisplayMic(DrugResult drug) {

		if (isMICSuppressed(drug))
			return "";

		if (DrugStatusEnum.TERMINATED.equals(drug.getStatus()))
			return context.getLocalizedStaticString(".terminatedDrugMicValue");

		boolean noMicOnMultisiteInfDrug = drug.hasMultiInfectionSites() && (drug.getInfectionSite() == null ||
				drug.getInfectionSite().trim().length()==0);


		if (drug.isDeduced() || noMicOnMultisiteInfDrug)
			return "";

		if (isInterpretationDisplayedForMIC(drug))
			return getInterpretationDisplayedForMIC(drug);

		try {
			if (isEmptyMIC(drug))
				return "";
		} catch (ParseException e) {
			logger.error("Failed to parse MIC "+drug.getMic(),e);
			return "";
		}

		// The correction marker reuses the modified-interpretation prefix text.
		String micCorrectedKey = (drug.isMICCorrected() ? context.getLocalizedStaticString(".modifiedInterpretationPrefix") : "");

		// For example relationship <= and MIC 8 without correction give "<= 8"; a corrected MIC
		// gets the marker right after the number, before the relationship is put in front.
		// getRelationship must not return null here.
		String returnedMic = drug.getMic() + micCorrectedKey;
		if (drug.getRelationship().trim().length()>0 && returnedMic.trim().length()>0) {
			returnedMic = drug.getRelationship() + " " + returnedMic;
		}
		return returnedMic;
	}

	// Overridable hook; the base version never suppresses a MIC.
	protected boolean isMICSuppressed(DrugResult drug) {
		return false;
	}

	// True for BLA and ESB codes, codes DrugScreener treats as tests, synergy category calls and
	// dash interpretations; getDisplayMic then shows text from getInterpretationDisplayedForMIC
	// instead of a number.
	private boolean isInterpretationDisplayedForMIC(DrugResult drug) {
		RenAesTherapeuticInterpretation astCategoryCall = drug.getASTCategoryCall();
		RenAesTherapeuticInterpretation interp = drug.getInterpretation();
		String drugCode = drug.getDrugCode();

		// @formatter:off
		boolean isInterpDisplayForMIC =
				"BLA".equals(drugCode) ||
				"ESB".equals(drugCode) ||
				DrugScreener.getInstance().isDrugCodeATest(drugCode) ||
				RenAesTherapeuticInterpretation.SYNERGY_RESISTANT.equals(astCategoryCall) ||
				RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE.equals(astCategoryCall) ||
				RenAesTherapeuticInterpretation.DASH.equals(interp);
		// @formatter:on
		return isInterpDisplayForMIC;
	}

	// A dash interpretation is shown as itself; otherwise the category call decides: PLUS and
	// MINUS use localized offline texts, UNKNOWN and NONE give empty, and any other call, such as
	// a synergy result, is shown by its string form.
	private String getInterpretationDisplayedForMIC(DrugResult drug) {

		String returnedMic = "";
		if (RenAesTherapeuticInterpretation.DASH.equals(drug.getInterpretation())) {
			returnedMic = drug.getInterpretation().toString();
		} else {
			RenAesTherapeuticInterpretation astCategoryCall = drug.getASTCategoryCall();
			if (RenAesTherapeuticInterpretation.PLUS.equals(astCategoryCall)) {
				returnedMic = context.getLocalizedStaticString(".offlinePositive");
			} else if (RenAesTherapeuticInterpretation.MINUS.equals(astCategoryCall)) {
				returnedMic = context.getLocalizedStaticString(".offlineNegative");
			} else if (RenAesTherapeuticInterpretation.UNKNOWN.equals(astCategoryCall) ||
					RenAesTherapeuticInterpretation.NONE.equals(astCategoryCall)){
				returnedMic="";
			} else {
				returnedMic = astCategoryCall.toString();
			}

		}
		return returnedMic;
	}

	// Overridable. Infection-site rows show only the indented site; other drugs get the deduced
	// prefix first and the disabled prefix second, so a drug that is both shows the disabled
	// prefix outermost.
	protected String getDisplayName(DrugResult drug) {

		if (drug.hasMultiInfectionSites() && drug.getInfectionSite() != null &&
				drug.getInfectionSite().trim().length() > 0) {
			// The non-breaking space entities are written as literal text in the attribute.
			return "&nbsp;&nbsp;" + drug.getInfectionSite();
		}

		String name = drug.getName();

		if (drug.isDeduced()) {
			name = context.getLocalizedStaticString(".deducedDrugPrefix") + name;
		}

		if (drug.isDisabledWithComment()) {
			name = context.getLocalizedStaticString(".disabledWithCommentPrefix") + name;
		}

		return name;
	}

	// Lets the create methods return null for absent data without a check at each call.
	private void addElementIfExist(Element target, Element source) {
		if (source != null) {
			target.add(source);
		}
	}

	// Returns null without a ValidationSummary. Attributes of the summary, its AesParameter and
	// its AesConfig are merged into one element, a later copy replacing same-named attributes; one
	// DrugFamily child per phenotype entry follows the count attribute.
	private Element createValidationElement() {
		Element elem = null;
		Element validationSummaryElem = isolateInfoElement.element("ValidationSummary");

		if (validationSummaryElem != null) {
			elem = DocumentHelper.createElement(BIRT_VALIDATION_TAG);

			copyElement(validationSummaryElem, elem, renaming, false);

			copyElement(validationSummaryElem.element("AesParameter"), elem, renaming, false);

			copyElement(validationSummaryElem.element("AesConfig"), elem, renaming, false);

			Map<String, String> phenotypes = transformerSupport.getPhenotypeMap(validationSummaryElem);

			elem.addAttribute(BIRT_PHENOTYPES_CNT, "" + phenotypes.keySet().size());

			for (String key : phenotypes.keySet()) {
				Element drugElem = DocumentHelper.createElement("DrugFamily");

				drugElem.addAttribute("familyName", key);
				drugElem.addAttribute("phenotypeName", phenotypes.get(key));

				elem.add(drugElem);
			}

			// Only the exact string true marks the results preliminary, which also adds two header
			// lines through headerData.
			String isPreliminary = transformerSupport.getAttributeValue(validationSummaryElem, "PrelimRequest", "false");
			if ("true".equals(isPreliminary)) {
				elem.addAttribute(PRELIMINARY_RESULTS, RenAesConfidence.PRELIMINARY.toString());
				headerData.displayPreliminaryResults = true;
			}
		}

		return elem;
	}

	// Signature copies keep their source element and attribute names, as no renaming map is
	// passed.
	private void addSignatureElements(Element elem) {
		for (Element eSigElem : ((List<Element>) isolateInfoElement.elements("ElectronicSignature"))) {
			elem.add(copyElement(eSigElem, (Map<String, String>) null));
		}
	}

	// Returns null unless IdOrg or DownloadOrg exists; with only DownloadOrg the card attribute is
	// written empty.
	private Element createUnSelectedOrg() {
		Element idOrgElem = isolateInfoElement.element("IdOrg");
		Element dwnOrgElem = isolateInfoElement.element("DownloadOrg");

		Element unselected = null;

		if (idOrgElem != null || dwnOrgElem != null) {
			unselected = DocumentHelper.createElement(BIRT_UNSELECTED_ORG_TAG);

			// The card text joins type, full name, confidence, an optional percentage and the bio
			// pattern with non-breaking-space separators; an empty pctProbability drops that field
			// and its separator.
			StringBuffer idBuffer = new StringBuffer();
			if (idOrgElem != null) {
				idBuffer.append(getAttributeValue(idOrgElem,"type")).append(" &nbsp;&nbsp;&nbsp;")
				.append(getAttributeValue(idOrgElem, "orgFullName")).append(" &nbsp;&nbsp;&nbsp;")
				.append(getAttributeValue(idOrgElem, "confidence"));
				if (!getAttributeValue(idOrgElem, "pctProbability").isEmpty()) {
					idBuffer.append(" &nbsp;&nbsp;&nbsp;")
					.append(getAttributeValue(idOrgElem, "pctProbability"))
					.append("%");
				}
				idBuffer.append(" &nbsp;&nbsp;&nbsp;")
				.append(getAttributeValue(idOrgElem, "bioPattern"));
			}
			unselected.addAttribute(BIRT_UNSELECTED_ID, idBuffer.toString());

			String orgName = "";
			String src = "";
			if (dwnOrgElem != null) {
				// One OrgOrigin child per source (IsolateInfoElemBuilder); names and sources are joined in order.
				for (Element orgOriginElem : (List<Element>) dwnOrgElem.elements("OrgOrigin")) {
					// A comma is added only once the text is non-empty, so three origins give a
					// list like A, B, C; names and sources are joined by the same rule.
					src += (src.isEmpty() ? "" : ", ") + getAttributeEnumString(orgOriginElem,"OrgOrigin",OrganismSourceEnum.class,"");
					orgName += (orgName.isEmpty() ? "" : ", ") + getAttributeValue(orgOriginElem, "orgFullName");
				}
			}
			unselected.addAttribute(BIRT_DOWNLOAD_ORG, orgName);
			unselected.addAttribute(BIRT_DOWNLOAD_SRC, src);

		}

		return unselected;
	}

	// Copies under the same name; a missing source attribute is written with an empty value.
	private void copyAttribute(Element inpElem, String tag, Element outElem) {
		outElem.addAttribute(tag, getAttributeValue(inpElem, tag));
	}

	// Attributes only: the children of inpElem are not copied.
	private Element copyElement(Element inpElem, Map<String, String> renaming) {
		return copyElement(inpElem, renaming, false);
	}

	// Creates a new element named through renaming and gives it the input's attributes; with
	// subElements each child becomes a nested copy, recursively. A null input returns null.
	private Element copyElement(Element inpElem, Map<String, String> renaming, boolean subElements) {
		Element outElem = null;

		if (inpElem != null) {
			outElem = DocumentHelper.createElement(newName(inpElem.getName(), renaming));
			copyElement(inpElem, outElem, renaming, false);
			if (subElements) {
				List<Element> elements = inpElem.elements();
				for (Element el : elements) {
					outElem.add(copyElement(el, renaming, true));
				}
			}
		}

		return outElem;
	}

	// A null map or a name without a mapping leaves the name unchanged.
	private String newName(String name, Map<String, String> renaming) {
		if (renaming != null){
			if (renaming.get(name) != null) {
				name = renaming.get(name);
			}
		}
		return name;
	}

	// Adds the input's attributes, renamed through the map, to an existing element. With colapse
	// the attributes of all descendants are added to the same element depth first, so nesting is
	// lost and a later same-named attribute replaces an earlier one.
	private void copyElement(Element inpElem, Element outElem, Map<String, String> renaming, boolean colapse) {
		if (inpElem != null) {
			List<Attribute> attributes = inpElem.attributes();

			for (Attribute attr : attributes) {
				String name = newName(attr.getName(), renaming);
				outElem.addAttribute(name, attr.getValue());
			}
			if (colapse) {
				List<Element> elements = inpElem.elements();

				for (Element elem : elements) {
					copyElement(elem, outElem, renaming, true);
				}
			}
		}
	}

	// Overridable. Always writes the output attribute, with the empty-string default from
	// getAttributeValue when the source lacks it.
	protected void transformAttribute(Element inpElem, String inpTag, Element outElem, String outTag) {
		outElem.addAttribute(outTag, getAttributeValue(inpElem, inpTag));
	}
	
	private void transformAttributeIfExist(Element inpElem, String inpTag, Element outElem, String outTag) {
		outElem.addAttribute(outTag, (String)transformerSupport.getAttributeValue(inpElem, inpTag, null));
	}

	// Passes an empty-string default; callers in this class call methods on the result without a
	// null check.
	public String getAttributeValue(Element elem, String attributeName) {
		return (String) transformerSupport.getAttributeValue(elem, attributeName, "");
	}

	// Returns the enum's string form, or defaultValue when the attribute is blank or the lookup
	// yields null.
	protected String getAttributeEnumString(Element elem, String attributeName,
			Class<? extends AbstractEnum> enumClass, String defaultValue) {
		AbstractEnum enumVal = getAttributeEnum(elem, attributeName,
				enumClass);
		String stringValue;
		if (enumVal != null) {
			stringValue = enumVal.toString();
		} else {
			stringValue = defaultValue;
		}
		return stringValue;
	}

	@SuppressWarnings("unchecked")
	protected AbstractEnum getAttributeEnum(Element elem, String attributeName,
			Class<? extends AbstractEnum> enumClass) {
		// A blank value skips the enum lookup and returns null.
		String attributeValue = getAttributeValue(elem, attributeName);
		AbstractEnum retEnum;
		if (!StringUtils.isBlank(attributeValue)) {
			retEnum = AbstractEnum.getEnum(enumClass, attributeValue);
		} else {
			retEnum = null;
		}
		return retEnum;
	}
	
	// Dumps XML to a file in the RS_reports temp directory. When the directory cannot be obtained
	// the stack trace is printed and nothing is written; write and close errors are caught and
	// dropped, so dumping never stops the report.
	private void writeToFile(String fileName, String xml) {

		String path = "";
		try {
			path = FileUtility.getTempDirectory("RS_reports").getPath();
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		// For example labIDNum L7 and isolateNum 2 give the ident L7-2.
		String ident = getAttributeValue(isolateInfoElement, "labIDNum") + "-" +
				getAttributeValue(isolateInfoElement, "isolateNum");

		String fullFileName = path + FS + fileName + "-" + ident + ".xml";

		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(fullFileName));
			writer.write(xml);
		} catch (IOException localIOException) {
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException localIOException1) {
			}
		}
	}

	// Adds the optional lines recorded in headerData to the base of five. For example preliminary
	// results, an ID test, two AST cards and a customer name give 5 + 2 + 2 + 2 + 1 = 12.
	public int getNumHeaderLines() {
		int numHeaderLines=NUM_ALWAYS_PRESENT_HEADER_LINES;

		if (headerData.displayPreliminaryResults) {
			numHeaderLines+=2;
		}
		if (headerData.displayId) {
			numHeaderLines+=2;
		}
		// One header line for each AST card.
		numHeaderLines+=headerData.numAstCards; // one line per Ast card

		if (headerData.displayCustName) {
			numHeaderLines++;
		}

		if (headerData.display21CFR) {
			numHeaderLines++;
		}

		if (headerData.displayDemographics) {
			numHeaderLines++;
		}

		if (headerData.displayBpCategory) {
			numHeaderLines++;
		}

		if (headerData.alertApplied) {
			numHeaderLines++;
		}

		return numHeaderLines;
	}

}
