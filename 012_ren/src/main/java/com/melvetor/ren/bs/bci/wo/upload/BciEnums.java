/*
 * Describes each field of the BCI upload messages in two forms: a short field code for the
 * delimited serial form and an element name for the XML form, each with a maximum length and a
 * flag for which end gets cut. The enum constants are built first, then the two lookup maps and
 * the download field lists, and last the static block fills the maps by walking the constants in
 * declaration order. Each lookup returns one constant, so when several constants share a key, only
 * the last declared one is found. The string constants name protocol values used when writing
 * messages.
 */
package com.melvetor.ren.bs.bci.wo.upload;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class BciEnums {

	/**
	 * Passed to each constant as its truncateRight flag and exposed by isTruncateRight. Only
	 * ISOLATE_NUMBER and SPECIMEN_IDENTIFIER use TRUNCATE_LEFT.
	 */
	private static final boolean TRUNCATE_RIGHT = true;
	private static final boolean TRUNCATE_LEFT = false;

	/**
	 * Given to grouping fields such as COMMENT and VALUE, which the marshallers here only open and
	 * close with start and end.
	 */
	private static final int ZERO_LENGTH = 0;
	/**
	 * Fourteen characters fit the yyyyMMddHHmmss output of BaseXMLMarshaller, and this length is
	 * used by the XML *_DATE_TIME fields.
	 */
	private static final int ASTM_DATE_LENGTH = 14;
	private static final int BOOLEAN_LENGTH = 5;
	private static final int COMMENT_LENGTH = 800;
	private static final int COMMENT_CODE_LENGTH = 6;
	/**
	 * These lengths apply to the serial fields that carry date and time separately. For example,
	 * CARD_FINAL_CALL_DATE allows 10 and CARD_FINAL_CALL_TIME allows 5, while the matching XML
	 * field is the single CARD_FINAL_DATE_TIME at 14.
	 */
	private static final int DATE_LENGTH = 10;
	private static final int TIME_LENGTH = 5;
	private static final int LAB_ID_LENGTH = 20;

	/**
	 * Placeholders for fields that have no serial code or no XML name. Many constants share each
	 * one, so each lookup map holds a single entry for it.
	 */
	private static final String NO_FIELD_CODE = "";
	private static final String NO_XML_NAME = "";

	public static final String DEFAULT_SERIAL_FIELD_DELIMITER = "|";
	public static final String ASTM_VERSION = "1394-97";
	/**
	 * BaseXMLMarshaller.comment writes PRODUCTION_ID as the comment source and COMMENT_TYPE_G as
	 * its type. Each is one character, the limit set by COMMENT_SOURCE and COMMENT_TYPE.
	 */
	public static final String PRODUCTION_ID = "P";
	public static final String TEST_RESULTS = "rsl";
	public static final String PATIENT_DEMOGRAPHICS = "mpr";
	public static final String DRUG_FAMILY = "abx";
	public static final String ORGANISM = "org";

	public static final String COMMENT_SOURCE_PRACTICE = "P";
	public static final String COMMENT_SOURCE_COMPUTER_SYSTEM = "L";
	public static final String COMMENT_TYPE_G = "G";

	/**
	 * Each constant carries a serial field code, an XML element name, a maximum length and a
	 * truncation flag. Every constant listed uses the four-argument constructor, so its serial and
	 * XML maximum lengths are always the same number.
	 */
	public enum BciFieldEnum {

		// note this list in no particular order
		AES_CONFIDENCE("ac", "expertConfidence", 40, TRUNCATE_RIGHT),
		AI_MESSAGE(NO_FIELD_CODE, "aiMessage", ZERO_LENGTH, TRUNCATE_RIGHT),
		ANTIBIOTIC("ra", "antibiotic", ZERO_LENGTH, TRUNCATE_RIGHT),
		/**
		 * The XML name "code" is also used by COMMENT_CODE, ORGANISM_CODE and ORG_MODIFIER_MOD, so
		 * declaration order decides lookups. getByXmlName("code") returns ORG_MODIFIER_MOD, the
		 * last of them put into the map, and "name" likewise resolves to ORG_MODIFIER_QUANTITY.
		 */
		ANTIBIOTIC_CODE("a1", "code", 15, TRUNCATE_RIGHT),
		ANTIBIOTIC_NAME("a2", "name", 60, TRUNCATE_RIGHT),
		AST(NO_FIELD_CODE, "ast", ZERO_LENGTH, TRUNCATE_RIGHT),
		BIO_NUMBER("o3", "bioNumber", 16, TRUNCATE_RIGHT),
		BMX_RESULT_DATA(NO_FIELD_CODE, "bmxResultData", ZERO_LENGTH, TRUNCATE_RIGHT),
		CARD("ts", "disposable", ZERO_LENGTH, TRUNCATE_RIGHT),
		CARD_BARCODE("tp", "disposableIdentifier", 18, TRUNCATE_RIGHT),
		CARD_EXPIRATION_DATE("te", "expirationDate", 14, TRUNCATE_RIGHT),
		CARD_FINAL_CALL_DATE("td", NO_XML_NAME, DATE_LENGTH, TRUNCATE_RIGHT),
		CARD_FINAL_CALL_TIME("tm", NO_XML_NAME, TIME_LENGTH, TRUNCATE_RIGHT),
		CARD_FINAL_DATE_TIME(NO_FIELD_CODE, "disposableFinalDateTime", ASTM_DATE_LENGTH, TRUNCATE_RIGHT),
		CARD_INITIAL_READING_DATE("th", NO_XML_NAME, DATE_LENGTH, TRUNCATE_RIGHT),
		CARD_INITIAL_READING_TIME("tk", NO_XML_NAME, TIME_LENGTH, TRUNCATE_RIGHT),
		CARD_LOT_NUMBER("tg", "lotNumber", 40, TRUNCATE_RIGHT),
		CARD_NAME("tu", "reference", 8, TRUNCATE_RIGHT),
		CARD_START_DATE_TIME(NO_FIELD_CODE, "disposableStartDateTime", ASTM_DATE_LENGTH, TRUNCATE_RIGHT),
		CARD_SETUP_TECH_CODE("tq", "disposableSetupTechnologist", 20, TRUNCATE_RIGHT),
		CARD_SETUP_TECH_NAME("tr", "disposableSetupTechnologistText", 30, TRUNCATE_RIGHT),
		CARD_TYPE(NO_FIELD_CODE, "disposableType", 20, TRUNCATE_RIGHT),
		CATEGORY("a4", "category", 10, TRUNCATE_RIGHT),
		/**
		 * BaseXMLMarshaller.comment opens and closes this element around the COMMENT_* children
		 * below. COMMENT_CODE allows 6 characters and COMMENT_TEXT allows 800.
		 */
		COMMENT(NO_FIELD_CODE, "comment", ZERO_LENGTH, TRUNCATE_RIGHT),
		COMMENT_CODE(NO_FIELD_CODE, "code", COMMENT_CODE_LENGTH, TRUNCATE_RIGHT),
		COMMENT_SOURCE(NO_FIELD_CODE, "source", 1, TRUNCATE_RIGHT),
		COMMENT_TEXT(NO_FIELD_CODE, "text", COMMENT_LENGTH, TRUNCATE_RIGHT),
		COMMENT_TYPE(NO_FIELD_CODE, "type", 1, TRUNCATE_RIGHT),
		DATE_TIME(NO_FIELD_CODE, "dateTime", ASTM_DATE_LENGTH, TRUNCATE_RIGHT),
		DEDUCED_DRUG("ad", "deducedDrug", BOOLEAN_LENGTH, TRUNCATE_RIGHT),
		DISABLED_WITH_COMMENT_DRUG("ae", "disabledWithCommentDrug", BOOLEAN_LENGTH, TRUNCATE_RIGHT),
		DRUG_FAMILY("af", "drugFamily", 40, TRUNCATE_RIGHT),
		EXPERT_FINDING(NO_FIELD_CODE, "expertFinding", ZERO_LENGTH, TRUNCATE_RIGHT),
		HEADER(NO_FIELD_CODE, "header", ZERO_LENGTH, TRUNCATE_RIGHT),
		HIGH_MIC(NO_FIELD_CODE, "highMic", ZERO_LENGTH, TRUNCATE_RIGHT),
		IDENTIFICATION(NO_FIELD_CODE, "identification", ZERO_LENGTH, TRUNCATE_RIGHT),
		IDENTIFICATION_CONFIDENCE("oc", "identificationConfidence", 255, TRUNCATE_RIGHT),
		INSTRUMENT_NAME("ii", "instrumentName", 2, TRUNCATE_RIGHT),
		INSTRUMENT_SERIAL_NUMBER("is", "serialNumber", 80, TRUNCATE_RIGHT),
		ISOLATE_FINAL_CALL_DATE("r3", NO_XML_NAME, DATE_LENGTH, TRUNCATE_RIGHT),
		ISOLATE_FINAL_CALL_TIME("r4", NO_XML_NAME, TIME_LENGTH, TRUNCATE_RIGHT),
		ISOLATE_INITIAL_READING_DATE("r1", NO_XML_NAME, DATE_LENGTH, TRUNCATE_RIGHT),
		ISOLATE_INITIAL_READING_TIME("r2", NO_XML_NAME, TIME_LENGTH, TRUNCATE_RIGHT),
		ISOLATE_NUMBER("t1", "isolateNumber", 2, TRUNCATE_LEFT),
		LIS_MESSAGE(NO_FIELD_CODE, "lisMessage", ZERO_LENGTH, TRUNCATE_RIGHT),

		LOCATION_CODE("pl", "location", 40, TRUNCATE_RIGHT),
		LOCATION_TEXT("p2", "locationText", 40, TRUNCATE_RIGHT),

		MIC_SIGN(NO_FIELD_CODE, "micSign", 8, TRUNCATE_RIGHT),
		/**
		 * The serial form carries sign and value in the single field a3, while the XML form has
		 * MIC_SIGN and MIC_VALUE as separate elements; all three allow 8 characters.
		 */
		MIC_SIGN_AND_VALUE("a3", NO_XML_NAME, 8, TRUNCATE_RIGHT),
		MIC_SUPPRESSED_BY_AST("a3_suppressed_by_ast", NO_XML_NAME, 8, TRUNCATE_RIGHT),
		MIC_VALUE(NO_FIELD_CODE, "micValue", 8, TRUNCATE_RIGHT),
		MESSAGE_END("zz", NO_XML_NAME, ZERO_LENGTH, TRUNCATE_RIGHT),
		MESSAGE_TYPE("mt", NO_XML_NAME, 3, TRUNCATE_RIGHT),
		NON_EXPERT_CATEGORY("an", "nonExpertCategory", 10, TRUNCATE_RIGHT),
		OFFLINE_TEST("ba", "offlineTest", ZERO_LENGTH, TRUNCATE_RIGHT),
		OFFLINE_TEST_CODE("b1", NO_XML_NAME, 15, TRUNCATE_RIGHT),
		OFFLINE_TEST_NAME("b2", NO_XML_NAME, 60, TRUNCATE_RIGHT),
		OFFLINE_TEST_RESULT_CODE("b3", "resultCode", 15, TRUNCATE_RIGHT),
																			
		ORGANISM_CODE("o1", "code", 15, TRUNCATE_RIGHT),
		ORGANISM_NAME("o2", "name", 60, TRUNCATE_RIGHT),
		PATIENT_ALTERNATE_IDENTIFIER("pv", "patientVisitNumber", 16, TRUNCATE_RIGHT),

		/**
		 * Patient, specimen and user comments are code and text pairs with a field code but no XML
		 * name. They reuse the 6 and 800 character limits of the XML comment fields.
		 */
		PATIENT_COMMENT_CODE("pc", NO_XML_NAME, COMMENT_CODE_LENGTH, TRUNCATE_RIGHT),
		PATIENT_COMMENT_TEXT("pt", NO_XML_NAME, COMMENT_LENGTH, TRUNCATE_RIGHT),
		PATIENT_IDENTIFIER("pi", "patientIdentifier", 16, TRUNCATE_RIGHT),
		PATIENT_INFORMATION(NO_FIELD_CODE, "patientInformation", ZERO_LENGTH, TRUNCATE_RIGHT),
		PATIENT_NAME("pn", "lastName", 40, TRUNCATE_RIGHT),
		PATIENT_WILD_ONE("w1", NO_XML_NAME, 16, TRUNCATE_RIGHT),
		PHENOTYPE("ap", "phenotype", COMMENT_LENGTH, TRUNCATE_RIGHT),
		PHYSICIAN_NAME("p5", "physicianName", 40, TRUNCATE_RIGHT),
		PHYSICIAN_IDENTIFIER("pp", "physicianIdentifier", 15, TRUNCATE_RIGHT),
		/**
		 * IDXMLMarshaller writes ORG_MODIFIER_MOD and ORG_MODIFIER_QUANTITY inside this element,
		 * so their XML names code and name appear under it.
		 */
		ORG_MODIFIER(NO_FIELD_CODE, "significantTaxonModifier", ZERO_LENGTH, TRUNCATE_RIGHT),
		ORG_MODIFIER_MOD("o4", "code", 6, TRUNCATE_RIGHT),
		ORG_MODIFIER_QUANTITY("o5", "name", 20, TRUNCATE_RIGHT),
		PROBABILITY("o9", "probability", 8, TRUNCATE_RIGHT),
		PROCESSING_IDENTIFIER(NO_FIELD_CODE, "processingIdentifier", 2, TRUNCATE_RIGHT),
		REQUEST(NO_FIELD_CODE, "request", ZERO_LENGTH, TRUNCATE_RIGHT),
		REQUEST_RESULT(NO_FIELD_CODE, "requestResult", ZERO_LENGTH, TRUNCATE_RIGHT),
		RESISTANCE_MECHANISM(NO_FIELD_CODE, "resistanceMechanism", ZERO_LENGTH, TRUNCATE_RIGHT),
		RESULT(NO_FIELD_CODE, "result", ZERO_LENGTH, TRUNCATE_RIGHT),
		RESULT_FINAL_DATE_TIME(NO_FIELD_CODE, "resultDateTime", ASTM_DATE_LENGTH, TRUNCATE_RIGHT),
		RESULT_RELATIVE_IDENTIFIER("rr", "isolateRelativeIdentifier", 8, TRUNCATE_RIGHT),
		RESULT_START_DATE_TIME(NO_FIELD_CODE, "startDateTime", ASTM_DATE_LENGTH, TRUNCATE_RIGHT),
		RESULT_STATUS_CODE("t4", "resultStatus", 1, TRUNCATE_RIGHT),
		RESULT_STATUS_TEXT("t5", "resultStatusText", 16, TRUNCATE_RIGHT),
		SENDER_NAME(NO_FIELD_CODE, "senderName", 16, TRUNCATE_RIGHT),
		SIGNIFICANT_TAXON(NO_FIELD_CODE, "significantTaxon", ZERO_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN("si", "specimen", ZERO_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN_COLLECTED_DATE_TIME(NO_FIELD_CODE, "collectedDateTime", ASTM_DATE_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN_COLLECTED_DATE("s1", NO_XML_NAME, DATE_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN_COLLECTED_TIME("s2", NO_XML_NAME, TIME_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN_COMMENT_CODE("sc", NO_XML_NAME, COMMENT_CODE_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN_COMMENT_TEXT("sn", NO_XML_NAME, COMMENT_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN_CULTURE_RELATIVE_IDENTIFIER("c0", NO_XML_NAME, 8, TRUNCATE_RIGHT),
		SPECIMEN_CULTURE_TYPE_CODE("ct", "specimenType", 40, TRUNCATE_RIGHT),
		SPECIMEN_CULTURE_TYPE_TEXT("cn", "specimenTypeText", 40, TRUNCATE_RIGHT), 
		SPECIMEN_IDENTIFIER("ci", "specimenIdentifier", 20, TRUNCATE_LEFT),
		SPECIMEN_RECEIVED_DATE("s3", NO_XML_NAME, DATE_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN_RECEIVED_TIME("s4", NO_XML_NAME, TIME_LENGTH, TRUNCATE_RIGHT),
		SPECIMEN_RELATIVE_IDENTIFIER("s0", "specimenRelativeIdentifier", 8, TRUNCATE_RIGHT),
		SPECIMEN_SOURCE_CODE("ss", "specimenSource", 15, TRUNCATE_RIGHT),
		SPECIMEN_SOURCE_TEXT("s5", "specimenSourceText", 26, TRUNCATE_RIGHT),
		SUPPRESSED_DRUG("ar", "suppressedDrug", BOOLEAN_LENGTH, TRUNCATE_RIGHT),
		SUPPRESSED_MIC("at", "suppressedMic", BOOLEAN_LENGTH, TRUNCATE_RIGHT),
		TEST("ta", "test", ZERO_LENGTH, TRUNCATE_RIGHT),
		TEST_IDENTIFIER("it", "testIdentifier", 15, TRUNCATE_RIGHT),
		TEST_NAME("rt", "testName", 20, TRUNCATE_RIGHT),
		TEST_ORDER(NO_FIELD_CODE, "testOrder", ZERO_LENGTH, TRUNCATE_RIGHT),
		UNIVERSAL_IDENTIFIER(NO_FIELD_CODE, "universalIdentifier", ZERO_LENGTH, TRUNCATE_RIGHT),
		USER_COMMENT(NO_FIELD_CODE, "userComment", ZERO_LENGTH, TRUNCATE_RIGHT),
		USER_COMMENT_CODE("nc", NO_XML_NAME, COMMENT_CODE_LENGTH, TRUNCATE_RIGHT),
		USER_COMMENT_TEXT("nd", NO_XML_NAME, COMMENT_LENGTH, TRUNCATE_RIGHT),
		VALUE(NO_FIELD_CODE, "value", ZERO_LENGTH, TRUNCATE_RIGHT),
		VERSION(NO_FIELD_CODE, "version", LAB_ID_LENGTH, TRUNCATE_RIGHT),

		/**
		 * IDXMLMarshaller writes this element as the wrapper around the three McFarland values
		 * below. Each of the four is held to BOOLEAN_LENGTH, 5 characters.
		 */
		MCFARLAND_PARENT(NO_FIELD_CODE, "mcfarland", BOOLEAN_LENGTH, TRUNCATE_RIGHT),

		MCFARLAND("mc", "mcFarlandValue", BOOLEAN_LENGTH, TRUNCATE_RIGHT),
		MCFARLAND_RANGE_MIN("mn", "mcfarlandRangeMin", BOOLEAN_LENGTH, TRUNCATE_RIGHT),
		MCFARLAND_RANGE_MAX("mx", "mcfarlandRangeMax", BOOLEAN_LENGTH, TRUNCATE_RIGHT);
		
		/**
		 * Filled only by the static block at the end of the enum. get returns null for a key that
		 * is not found.
		 */
		private static final Map<String, BciFieldEnum> lookupByXmlName = new HashMap<>();
		private static final Map<String, BciFieldEnum> lookupByFieldCode = new HashMap<>();

		/**
		 * Built after every constant exists, so each getFieldCode call already sees its constant.
		 * Arrays.asList gives fixed-size lists, so add or remove throws
		 * UnsupportedOperationException.
		 */
		public static final Collection<String> PATIENT_DOWNLOAD_FIELDS = Arrays.asList(
				PATIENT_IDENTIFIER.getFieldCode(),
				PATIENT_NAME.getFieldCode(),
				PATIENT_ALTERNATE_IDENTIFIER.getFieldCode(),
				PATIENT_COMMENT_CODE.getFieldCode(),
				PATIENT_WILD_ONE.getFieldCode(),
				PHYSICIAN_IDENTIFIER.getFieldCode(),
				LOCATION_CODE.getFieldCode());

		public static final Collection<String> SPECIMEN_DOWNLOAD_FIELDS = Arrays.asList(
				SPECIMEN.getFieldCode(),
				SPECIMEN_SOURCE_CODE.getFieldCode(),
				SPECIMEN_COLLECTED_DATE.getFieldCode(),
				SPECIMEN_COLLECTED_TIME.getFieldCode(),
				SPECIMEN_COMMENT_CODE.getFieldCode());

		public static final Collection<String> CULTURE_DOWNLOAD_FIELDS = Arrays
				.asList(SPECIMEN_CULTURE_TYPE_CODE.getFieldCode());
		/**
		 * Holds six field codes, including OFFLINE_TEST_CODE and OFFLINE_TEST_NAME, which have a
		 * field code but no XML name.
		 */
		public static final Collection<String> ISOLATE_DOWNLOAD_FIELDS = Arrays.asList(ISOLATE_NUMBER.getFieldCode(),
				ORGANISM_CODE.getFieldCode(),
				ORGANISM_NAME.getFieldCode(),
				OFFLINE_TEST_CODE.getFieldCode(),
				OFFLINE_TEST_NAME.getFieldCode(),
				OFFLINE_TEST_RESULT_CODE.getFieldCode());

		private String fieldCode;
		private int maxSerialLength;
		private String xmlName;
		private int maxXmlLength;
		private boolean truncateRight;

		/**
		 * For example, ANTIBIOTIC_NAME("a2", "name", 60, ...) becomes fieldCode a2,
		 * maxSerialLength 60, xmlName name and maxXmlLength 60.
		 */
		BciFieldEnum(String fieldCode, String xmlName, int maxLength, boolean truncateRight) {
			// ASTM and XML lengths were mainly the same, so in most cases they
			// are just set to the single maxLength param after the xmlName
			this(fieldCode, maxLength, xmlName, maxLength, truncateRight);
		}

		/**
		 * Lets the serial and XML lengths differ. The serial length comes before the XML name
		 * here, unlike in the four-argument form.
		 */
		BciFieldEnum(String fieldCode, int maxSerialLength, String xmlName, int maxXmlLength, boolean truncateRight) {
			this.fieldCode = fieldCode;
			this.xmlName = xmlName;
			this.maxXmlLength = maxXmlLength;
			this.maxSerialLength = maxSerialLength;
			this.truncateRight = truncateRight;
		}

		/**
		 * Returns null for an unknown name. For a shared name it returns the last declared
		 * constant that has it.
		 */
		public static BciFieldEnum getByXmlName(String xmlName) {
			return lookupByXmlName.get(xmlName);
		}

		/**
		 * Returns null for an unknown code. Codes such as "ra" or "o1" map back to ANTIBIOTIC and
		 * ORGANISM_CODE, so the download field lists can be resolved to constants.
		 */
		public static BciFieldEnum getByFieldCode(String fieldCode) {
			return lookupByFieldCode.get(fieldCode);
		}

		public String getFieldCode() {
			return this.fieldCode;
		}

		public int getMaxSerialLength() {
			return this.maxSerialLength;
		}

		public String getXmlName() {
			return this.xmlName;
		}

		public int getMaxXmlLength() {
			return this.maxXmlLength;
		}

		public boolean isTruncateRight() {
			return this.truncateRight;
		}

		static {
			// The maps cannot be filled from the constructor, because enum constants are created
			// before the static fields, while both maps are still null; this block runs after
			// them. EnumSet.allOf iterates in declaration order, so for a duplicated key the later
			// put replaces the earlier one.
			for (BciFieldEnum bciField : EnumSet.allOf(BciEnums.BciFieldEnum.class)) {
				lookupByXmlName.put(bciField.getXmlName(), bciField);
				lookupByFieldCode.put(bciField.getFieldCode(), bciField);
			}
		}

	}

}
