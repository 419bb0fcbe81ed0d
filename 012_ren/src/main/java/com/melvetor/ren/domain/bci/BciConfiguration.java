/*
 * Holds the settings of one BCI link and answers the code lookups the link needs. They go from a
 * bmx code, drug mnemonic or org modifier to the link's host code, and from host codes back to
 * offline tests and their results. Each lookup walks one of five translation lists in order and
 * returns the first match. Codes are compared ignoring case, with null equal only to null, so a
 * later duplicate in a list is never reached. Field configurations sit in one list and are split
 * by direction on each call. Most list getters hand out the live list, so edits through them
 * change the link itself.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.enums.bci.CaseEnum;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.enums.bci.DateFormatEnum;
import com.melvetor.ren.common.enums.bci.FieldLengthEnum;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one BCI link (a LIS connection): link parameters, upload and download fields,
 * and the host codes the link uses for organisms, antibiotics, offline tests and their results and
 * organism quantities (each translation configuration pairs a product code, the bmx code, with the
 * link's host code).
 */
public class BciConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean automaticTransfer;
	/**
	 * Searched by bmx code ignoring case, searched by drug mnemonic exactly, and filtered on each
	 * translation's marked-for-deletion flag. It must not be null, because every search iterates
	 * it.
	 */
	private List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigurations = new ArrayList<>();
	private String bciCommunicationPort;
	/**
	 * Both directions share this one list. The direction getters copy out matching entries in this
	 * list's order, so sorting this list sets the order callers see.
	 */
	private List<BciFieldConfiguration> bciFieldConfigurations = new ArrayList<>();
	private String bciLinkName;
	/**
	 * Assigned only by the four-argument constructor, like position; neither field has a setter.
	 */
	private BciLinkTypeEnum bciLinkType;
	private List<BciOfflineTestResultTranslationConfiguration> bciOfflineTestResultTranslationConfigurations = new ArrayList<>();
	private List<BciOfflineTestTranslationConfiguration> bciOfflineTestTranslationConfigurations = new ArrayList<>();
	private List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigurations = new ArrayList<>();
	/**
	 * Organism translations, returned as the same live list by both
	 * getBciTranslationConfigurations and getBciOrganismTranslationConfigurations.
	 */
	private List<BciTranslationConfiguration> bciTranslationConfigurations = new ArrayList<>();
	private boolean bciUploadEnabled;
	/**
	 * This and the other message formats below stay null after the no-argument constructor until
	 * their setters are called.
	 */
	private CaseEnum caseOfData;
	private CharacterSetEnum characterSet;
	private DateFormatEnum downloadDateFormat;
	private boolean downloadIsolateEnabled;
	private FieldLengthEnum fieldLength;
	/**
	 * Starts as an empty selector and has no setter, so callers change it through the instance
	 * getFieldsToIgnore returns.
	 */
	private SimpleBciEntitySelector fieldsToIgnore = new SimpleBciEntitySelector();
	/**
	 * Only read in this class; no method here assigns it.
	 */
	private long id;
	private int minimumLabIDWidth;
	/**
	 * getMultiOrganismHostCode does not read this flag and checks secondary host codes either way.
	 */
	private boolean multiOrganismHostCodesAllowed;
	/** A space unless set: the formatters' default, and a NUL character cannot be stored. */
	private char paddingCharacter = ' ';
	/**
	 * Like bciLinkType, set only through the four-argument constructor.
	 */
	private int position;
	private boolean sendDeducedDrugs;
	private boolean sendDisabledWithCommentDrugs;
	private boolean sendDrugForDashInterpretation;
	private boolean sendDrugForIEInterpretation;
	private boolean sendPreliminaryResults;
	private boolean sendSuppressedDrugs;
	private boolean sendSuppressedMIC;
	private boolean sendSuppressedTests;
	private boolean sendingToObserva;
	private boolean updateDuplicateDemographics;
	private DateFormatEnum uploadDateFormat;

	/**
	 * Leaves the name, port, link type and all message formats null, and position at 0. The lists
	 * and the selector still start empty from their initializers.
	 */
	public BciConfiguration() {
	}

	/**
	 * A new link, with the message settings of a new link: UTF-8, fields of variable length in
	 * upper case, dates month first (MMddyyyy) both ways.
	 */
	public BciConfiguration(int position, String linkName, String commPort, BciLinkTypeEnum bciLinkType) {
		this.position = position;
		this.bciLinkName = linkName;
		this.bciCommunicationPort = commPort;
		this.bciLinkType = bciLinkType;
		this.characterSet = CharacterSetEnum.UTF_8;
		this.fieldLength = FieldLengthEnum.VARIABLE;
		this.caseOfData = CaseEnum.UPPER;
		this.uploadDateFormat = DateFormatEnum.MMDDYYYY;
		this.downloadDateFormat = DateFormatEnum.MMDDYYYY;
	}

	/**
	 * @return all field configurations of the link (both directions); the list itself, for adding
	 *         and sorting
	 */
	public List<BciFieldConfiguration> getBciFieldConfigurations() {
		// Edits through this reference change the link. The filtered getters copy from it on each
		// call.
		return bciFieldConfigurations;
	}

	/**
	 * @return the field configurations of one direction, in order
	 */
	public List<BciFieldConfiguration> getBciFieldConfigurations(BciDirectionalityEnum direction) {
		// Builds a fresh list on every call, so adding to or sorting the result leaves the link
		// untouched.
		List<BciFieldConfiguration> result = new ArrayList<>();
		for (BciFieldConfiguration fieldConfiguration : bciFieldConfigurations) {
			// A null direction keeps every entry, and an entry with a null direction shows up only
			// then. Example: for entries [UPLOAD a, DOWNLOAD b, null c], DOWNLOAD gives [b] and
			// null gives [a, b, c].
			if (direction == null || direction.equals(fieldConfiguration.getBciDirection())) {
				result.add(fieldConfiguration);
			}
		}
		return result;
	}

	/**
	 * @return the configuration of the field with this code in that direction, null when the link
	 *         has none
	 */
	public BciFieldConfiguration getBciFieldConfiguration(String fieldCode, BciDirectionalityEnum direction) {
		// With a null direction, both directions are searched and the first code match in list
		// order wins.
		for (BciFieldConfiguration fieldConfiguration : getBciFieldConfigurations(direction)) {
			BciField field = fieldConfiguration.getBciField();
			// The match is case-sensitive, unlike the translation lookups. A null fieldCode never
			// matches, since entries whose code is null are skipped first.
			if (field != null && field.getFieldCode() != null && field.getFieldCode().equals(fieldCode)) {
				return fieldConfiguration;
			}
		}
		return null;
	}

	/**
	 * @return the antibiotic translation configurations of the link; the list itself, for adding
	 *         and removing
	 */
	public List<BciAntibioticTranslationConfiguration> getBciAntibioticTranslationConfigurations() {
		return bciAntibioticTranslationConfigurations;
	}

	/**
	 * @param includeMarkedForDeletion false to leave out the translations marked for deletion
	 * @return the antibiotic translation configurations of the link
	 */
	public List<BciAntibioticTranslationConfiguration> getBciAntibioticTranslationConfigurations(boolean includeMarkedForDeletion) {
		// Returns a copy even here, so the caller may edit the result without changing the link.
		if (includeMarkedForDeletion) {
			return new ArrayList<>(bciAntibioticTranslationConfigurations);
		}
		List<BciAntibioticTranslationConfiguration> result = new ArrayList<>();
		for (BciAntibioticTranslationConfiguration configuration : bciAntibioticTranslationConfigurations) {
			BciAntibioticTranslation translation = configuration.getBciAntibioticTranslation();
			// An entry without a translation is kept, because there is no flag to read.
			if (translation == null || !translation.isMarkedForDeletion()) {
				result.add(configuration);
			}
		}
		return result;
	}

	/**
	 * @return the antibiotic translation configurations for a drug mnemonic (one per infection
	 *         site translation of the drug), empty when there is none
	 */
	public List<BciAntibioticTranslationConfiguration> getAntibioticTranslationsByMnemo(String drugMnemo) {
		List<BciAntibioticTranslationConfiguration> result = new ArrayList<>();
		for (BciAntibioticTranslationConfiguration configuration : bciAntibioticTranslationConfigurations) {
			BciAntibioticTranslation translation = configuration.getBciAntibioticTranslation();
			// The match is exact and case-sensitive, unlike the bmx code lookups. A null mnemonic
			// gives an empty list instead of matching translations whose mnemonic is null.
			if (translation != null && drugMnemo != null && drugMnemo.equals(translation.getDrugMnemo())) {
				result.add(configuration);
			}
		}
		return result;
	}

	/**
	 * True whenever a configuration matches, even if its host code is null. So this can be true
	 * while getAntibioticHostCodeForBmxCode returns null.
	 */
	public boolean containsBciAntibioticTranslationWithBmxCode(String bmxCode) {
		return findAntibioticByBmxCode(bmxCode) != null;
	}

	/**
	 * @return the link's host code for an antibiotic bmx code, null when the link has none
	 */
	public String getAntibioticHostCodeForBmxCode(String bmxCode) {
		BciAntibioticTranslationConfiguration configuration = findAntibioticByBmxCode(bmxCode);
		// Returns null both when no configuration matches and when the matching configuration has
		// no host code.
		return configuration == null ? null : configuration.getHostCode();
	}

	/**
	 * The first match in list order wins. Example: 'amk' finds a translation stored as 'AMK', and
	 * a null bmxCode finds a translation whose bmx code is null.
	 */
	private BciAntibioticTranslationConfiguration findAntibioticByBmxCode(String bmxCode) {
		for (BciAntibioticTranslationConfiguration configuration : bciAntibioticTranslationConfigurations) {
			BciAntibioticTranslation translation = configuration.getBciAntibioticTranslation();
			if (translation != null && equalsIgnoreCase(translation.getBmxCode(), bmxCode)) {
				return configuration;
			}
		}
		return null;
	}

	/**
	 * Works like the antibiotic check: true on a match even when that organism's host code is
	 * null.
	 */
	public boolean containsBciOrganismTranslationWithBmxCode(String bmxCode) {
		return findOrganismByBmxCode(bmxCode) != null;
	}

	/**
	 * @return the link's host code for an organism bmx code, null when the link has none
	 */
	public String getOrganismHostCodeForBmxCode(String bmxCode) {
		BciTranslationConfiguration configuration = findOrganismByBmxCode(bmxCode);
		return configuration == null ? null : configuration.getHostCode();
	}

	/**
	 * An organism may have several host codes on a link (its host code and secondary host codes).
	 * 
	 * @param bmxCode the organism's bmx code
	 * @param hostCode the host code the isolate's organism came with from the LIS
	 * @return that host code when it is one of the organism's host codes on the link, the
	 *         organism's (primary) host code otherwise; null when the link has no translation
	 */
	public String getMultiOrganismHostCode(String bmxCode, String hostCode) {
		BciTranslationConfiguration configuration = findOrganismByBmxCode(bmxCode);
		if (configuration == null) {
			return null;
		}
		// A null hostCode skips both checks and falls through to the primary host code.
		if (hostCode != null) {
			// Checks the primary code first, then the secondaries in order, and returns the stored
			// spelling. Example: with primary 'ECO' and secondaries ['ECOL', 'EC1'], hostCode
			// 'ecol' gives 'ECOL' and hostCode 'XYZ' gives 'ECO'.
			if (equalsIgnoreCase(configuration.getHostCode(), hostCode)) {
				return configuration.getHostCode();
			}
			// getSecondaryHostCodes must not return null, or this loop throws. A null entry inside
			// the list never matches, because hostCode is non-null here.
			for (String secondary : configuration.getSecondaryHostCodes()) {
				if (equalsIgnoreCase(secondary, hostCode)) {
					return secondary;
				}
			}
		}
		return configuration.getHostCode();
	}

	/**
	 * Runs the same first-match, case-insensitive search as the antibiotic one, over the organism
	 * list. Entries without a translation are skipped.
	 */
	private BciTranslationConfiguration findOrganismByBmxCode(String bmxCode) {
		for (BciTranslationConfiguration configuration : bciTranslationConfigurations) {
			BciTranslation translation = configuration.getBciTranslation();
			if (translation != null && equalsIgnoreCase(translation.getBmxCode(), bmxCode)) {
				return configuration;
			}
		}
		return null;
	}

	/**
	 * @return the link's host code for an organism quantity (org modifier) code, null when the link
	 *         has none
	 */
	public String getOrgQtyHostCodeForOrgQtyCode(String orgQtyCode) {
		for (BciOrgQtyTranslationConfiguration configuration : bciOrgQtyTranslationConfigurations) {
			// Entries without an org modifier are skipped. The first match is returned even if its
			// host code is null, which reads the same as no match.
			if (configuration.getOrgModifier() != null
					&& equalsIgnoreCase(configuration.getOrgModifier().getOrgModifier(), orgQtyCode)) {
				return configuration.getHostCode();
			}
		}
		return null;
	}

	/**
	 * @return the offline test configuration whose host code is testCode, null when there is none
	 */
	public BciOfflineTestTranslationConfiguration findMatchingOfflineTestByHostCode(String testCode) {
		// Reads only the configuration's host code, so an entry with no translation can still
		// match. A null testCode matches an entry whose host code is null.
		for (BciOfflineTestTranslationConfiguration configuration : bciOfflineTestTranslationConfigurations) {
			if (equalsIgnoreCase(configuration.getHostCode(), testCode)) {
				return configuration;
			}
		}
		return null;
	}

	/**
	 * @return the offline test configuration whose translation has bmx code testCode, null when
	 *         there is none
	 */
	public BciOfflineTestTranslationConfiguration findMatchingOfflineTestByBmxCode(String testCode) {
		for (BciOfflineTestTranslationConfiguration configuration : bciOfflineTestTranslationConfigurations) {
			BciOfflineTestTranslation translation = configuration.getBciOfflineTestTranslation();
			// Entries without a translation are skipped here, unlike in the host code search.
			if (translation != null && equalsIgnoreCase(translation.getBmxCode(), testCode)) {
				return configuration;
			}
		}
		return null;
	}

	/**
	 * @return the link's host code for an offline test bmx code, null when the link has none
	 */
	public String getOfflineTestHostCodeForBmxCode(String bmxCode) {
		// As in the organism and antibiotic lookups, null covers both no match and a match without
		// a host code.
		BciOfflineTestTranslationConfiguration configuration = findMatchingOfflineTestByBmxCode(bmxCode);
		return configuration == null ? null : configuration.getHostCode();
	}

	/**
	 * @return the result configuration, among the results of the offline test with bmx code
	 *         testBmxCode, whose host code is resultCode; null when there is none
	 */
	public BciOfflineTestResultTranslationConfiguration findMatchingOfflineTestResultByHostCode(String resultCode, String testBmxCode) {
		for (BciOfflineTestResultTranslationConfiguration configuration : bciOfflineTestResultTranslationConfigurations) {
			// The test check narrows the search, so one host code may serve results of different
			// tests. Example: with host code 'POS' under tests A and B, a testBmxCode of 'b'
			// resolves to B's result.
			if (isResultOfTest(configuration, testBmxCode) && equalsIgnoreCase(configuration.getHostCode(), resultCode)) {
				return configuration;
			}
		}
		return null;
	}

	/**
	 * @return the result configuration, among the results of the offline test with bmx code
	 *         testBmxCode, whose translation has bmx code resultCode; null when there is none
	 */
	public BciOfflineTestResultTranslationConfiguration findMatchingOfflineTestResultByBmxCode(String resultCode, String testBmxCode) {
		for (BciOfflineTestResultTranslationConfiguration configuration : bciOfflineTestResultTranslationConfigurations) {
			// The translation cannot be null here, because isResultOfTest has just returned true,
			// which needs one.
			if (isResultOfTest(configuration, testBmxCode)
					&& equalsIgnoreCase(configuration.getBciOfflineTestResultTranslation().getBmxCode(), resultCode)) {
				return configuration;
			}
		}
		return null;
	}

	/**
	 * A result belongs to a test when its translation's offline test has that bmx code, ignoring
	 * case. A missing translation or offline test gives false, and a null testBmxCode matches a
	 * test whose bmx code is null.
	 */
	private static boolean isResultOfTest(BciOfflineTestResultTranslationConfiguration configuration, String testBmxCode) {
		BciOfflineTestResultTranslation translation = configuration.getBciOfflineTestResultTranslation();
		return translation != null && translation.getOfflineTest() != null
				&& equalsIgnoreCase(translation.getOfflineTest().getBmxCode(), testBmxCode);
	}

	/**
	 * @return the link's host code for an offline test result bmx code, null when the link has none
	 */
	public String getOfflineTestResultHostCodeForBmxCode(String bmxCode) {
		// Ignores which test a result belongs to and returns the first result in the list with
		// that bmx code across all tests.
		for (BciOfflineTestResultTranslationConfiguration configuration : bciOfflineTestResultTranslationConfigurations) {
			BciOfflineTestResultTranslation translation = configuration.getBciOfflineTestResultTranslation();
			if (translation != null && equalsIgnoreCase(translation.getBmxCode(), bmxCode)) {
				return configuration.getHostCode();
			}
		}
		return null;
	}

	/**
	 * @return the organism translation configurations of the link (the list itself)
	 */
	public List<BciTranslationConfiguration> getBciOrganismTranslationConfigurations() {
		// Returns the same live list as getBciTranslationConfigurations.
		return bciTranslationConfigurations;
	}

	/**
	 * Detaches an organism translation configuration from the link.
	 */
	public void remove(BciTranslationConfiguration translationConfiguration) {
		// Removes the first entry equal to the argument, and does nothing when there is none.
		bciTranslationConfigurations.remove(translationConfiguration);
	}

	/**
	 * Compares ignoring case and tolerates null. Example: ('abc', 'ABC') and (null, null) are
	 * true, while (null, '') and ('', null) are false.
	 */
	private static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public boolean isAutomaticTransfer() {
		return automaticTransfer;
	}

	public void setAutomaticTransfer(boolean automaticTransfer) {
		this.automaticTransfer = automaticTransfer;
	}

	/**
	 * Keeps the caller's list as is, so later edits to it show through. It must not be null, since
	 * every antibiotic lookup iterates it.
	 */
	public void setBciAntibioticTranslationConfigurations(List<BciAntibioticTranslationConfiguration> bciAntibioticTranslationConfigurations) {
		this.bciAntibioticTranslationConfigurations = bciAntibioticTranslationConfigurations;
	}

	public String getBciCommunicationPort() {
		return bciCommunicationPort;
	}

	public void setBciCommunicationPort(String bciCommunicationPort) {
		this.bciCommunicationPort = bciCommunicationPort;
	}

	/** @return the download field configurations of the link, in order */
	public List<BciFieldConfiguration> getBciDownloadFields() {
		return getBciFieldConfigurations(BciDirectionalityEnum.DOWNLOAD);
	}

	/**
	 * Must not be null, because both direction getters iterate it.
	 */
	public void setBciFieldConfigurations(List<BciFieldConfiguration> bciFieldConfigurations) {
		this.bciFieldConfigurations = bciFieldConfigurations;
	}

	public String getBciLinkName() {
		return bciLinkName;
	}

	public void setBciLinkName(String bciLinkName) {
		this.bciLinkName = bciLinkName;
	}

	public BciLinkTypeEnum getBciLinkType() {
		return bciLinkType;
	}

	public List<BciOfflineTestResultTranslationConfiguration> getBciOfflineTestResultTranslationConfigurations() {
		return bciOfflineTestResultTranslationConfigurations;
	}

	public void setBciOfflineTestResultTranslationConfigurations(List<BciOfflineTestResultTranslationConfiguration> bciOfflineTestResultTranslationConfigurations) {
		this.bciOfflineTestResultTranslationConfigurations = bciOfflineTestResultTranslationConfigurations;
	}

	public List<BciOfflineTestTranslationConfiguration> getBciOfflineTestTranslationConfigurations() {
		return bciOfflineTestTranslationConfigurations;
	}

	public void setBciOfflineTestTranslationConfigurations(List<BciOfflineTestTranslationConfiguration> bciOfflineTestTranslationConfigurations) {
		this.bciOfflineTestTranslationConfigurations = bciOfflineTestTranslationConfigurations;
	}

	public List<BciOrgQtyTranslationConfiguration> getBciOrgQtyTranslationConfigurations() {
		return bciOrgQtyTranslationConfigurations;
	}

	public void setBciOrgQtyTranslationConfigurations(List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigurations) {
		this.bciOrgQtyTranslationConfigurations = bciOrgQtyTranslationConfigurations;
	}

	public List<BciTranslationConfiguration> getBciTranslationConfigurations() {
		return bciTranslationConfigurations;
	}

	public void setBciTranslationConfigurations(List<BciTranslationConfiguration> bciTranslationConfigurations) {
		this.bciTranslationConfigurations = bciTranslationConfigurations;
	}

	/**
	 * False in a new instance; neither constructor sets it or downloadIsolateEnabled.
	 */
	public boolean isBciUploadEnabled() {
		return bciUploadEnabled;
	}

	public void setBciUploadEnabled(boolean bciUploadEnabled) {
		this.bciUploadEnabled = bciUploadEnabled;
	}

	/** @return the upload field configurations of the link, in order */
	public List<BciFieldConfiguration> getBciUploadFields() {
		return getBciFieldConfigurations(BciDirectionalityEnum.UPLOAD);
	}

	public CaseEnum getCaseOfData() {
		return caseOfData;
	}

	public void setCaseOfData(CaseEnum caseOfData) {
		this.caseOfData = caseOfData;
	}

	public CharacterSetEnum getCharacterSet() {
		return characterSet;
	}

	public void setCharacterSet(CharacterSetEnum characterSet) {
		this.characterSet = characterSet;
	}

	public DateFormatEnum getDownloadDateFormat() {
		return downloadDateFormat;
	}

	public void setDownloadDateFormat(DateFormatEnum downloadDateFormat) {
		this.downloadDateFormat = downloadDateFormat;
	}

	public boolean isDownloadIsolateEnabled() {
		return downloadIsolateEnabled;
	}

	public void setDownloadIsolateEnabled(boolean downloadIsolateEnabled) {
		this.downloadIsolateEnabled = downloadIsolateEnabled;
	}

	public FieldLengthEnum getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(FieldLengthEnum fieldLength) {
		this.fieldLength = fieldLength;
	}

	public SimpleBciEntitySelector getFieldsToIgnore() {
		return fieldsToIgnore;
	}

	public long getId() {
		return id;
	}

	/**
	 * Stored as given, with no range check, and 0 in a new instance.
	 */
	public int getMinimumLabIDWidth() {
		return minimumLabIDWidth;
	}

	public void setMinimumLabIDWidth(int minimumLabIDWidth) {
		this.minimumLabIDWidth = minimumLabIDWidth;
	}

	public boolean isMultiOrganismHostCodesAllowed() {
		return multiOrganismHostCodesAllowed;
	}

	public void setMultiOrganismHostCodesAllowed(boolean multiOrganismHostCodesAllowed) {
		this.multiOrganismHostCodesAllowed = multiOrganismHostCodesAllowed;
	}

	public char getPaddingCharacter() {
		return paddingCharacter;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The send flags below are plain switches with no logic in this class. All start false,
	 * whichever constructor is used.
	 */
	public boolean isSendDeducedDrugs() {
		return sendDeducedDrugs;
	}

	public void setSendDeducedDrugs(boolean sendDeducedDrugs) {
		this.sendDeducedDrugs = sendDeducedDrugs;
	}

	public boolean isSendDisabledWithCommentDrugs() {
		return sendDisabledWithCommentDrugs;
	}

	public void setSendDisabledWithCommentDrugs(boolean sendDisabledWithCommentDrugs) {
		this.sendDisabledWithCommentDrugs = sendDisabledWithCommentDrugs;
	}

	public boolean isSendDrugForDashInterpretation() {
		return sendDrugForDashInterpretation;
	}

	public void setSendDrugForDashInterpretation(boolean sendDrugForDashInterpretation) {
		this.sendDrugForDashInterpretation = sendDrugForDashInterpretation;
	}

	public boolean isSendDrugForIEInterpretation() {
		return sendDrugForIEInterpretation;
	}

	public void setSendDrugForIEInterpretation(boolean sendDrugForIEInterpretation) {
		this.sendDrugForIEInterpretation = sendDrugForIEInterpretation;
	}

	public boolean isSendPreliminaryResults() {
		return sendPreliminaryResults;
	}

	public void setSendPreliminaryResults(boolean sendPreliminaryResults) {
		this.sendPreliminaryResults = sendPreliminaryResults;
	}

	public boolean isSendSuppressedDrugs() {
		return sendSuppressedDrugs;
	}

	public void setSendSuppressedDrugs(boolean sendSuppressedDrugs) {
		this.sendSuppressedDrugs = sendSuppressedDrugs;
	}

	public boolean isSendSuppressedMIC() {
		return sendSuppressedMIC;
	}

	public void setSendSuppressedMIC(boolean sendSuppressedMIC) {
		this.sendSuppressedMIC = sendSuppressedMIC;
	}

	public boolean isSendSuppressedTests() {
		return sendSuppressedTests;
	}

	public void setSendSuppressedTests(boolean sendSuppressedTests) {
		this.sendSuppressedTests = sendSuppressedTests;
	}

	public boolean isSendingToObserva() {
		return sendingToObserva;
	}

	public void setSendingToObserva(boolean sendingToObserva) {
		this.sendingToObserva = sendingToObserva;
	}

	public boolean isUpdateDuplicateDemographics() {
		return updateDuplicateDemographics;
	}

	public void setUpdateDuplicateDemographics(boolean updateDuplicateDemographics) {
		this.updateDuplicateDemographics = updateDuplicateDemographics;
	}

	public DateFormatEnum getUploadDateFormat() {
		return uploadDateFormat;
	}

	public void setUploadDateFormat(DateFormatEnum uploadDateFormat) {
		this.uploadDateFormat = uploadDateFormat;
	}
}
