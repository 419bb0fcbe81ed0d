package com.melvetor.ren.bs.bci;

import com.melvetor.ren.bs.bci.rest.BciChangeListener;
import com.melvetor.ren.bs.bci.rest.BciNetStatus;
import com.melvetor.ren.bs.bci.translation.BciCodeChangeResult;
import com.melvetor.ren.bs.bci.translation.BciCodeInfo;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.value.bci.BciDownloadParamsInfo;
import com.melvetor.ren.common.value.bci.BciLinkSummary;
import com.melvetor.ren.common.value.bci.BciTranslationConfigurationInfo;
import com.melvetor.ren.common.value.bci.BciTranslationMapInfo;
import com.melvetor.ren.common.value.bci.BciUploadParamsInfo;
import com.melvetor.ren.common.value.bci.FtpAccountInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;
import com.melvetor.ren.domain.bci.BciNetConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslation;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslation;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOrgQtyTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationConfiguration;

import fr.melvetor.bcinet.rest.commons.BciRestAlarm;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service contract for BCI link configuration: serial links, the BciNet composite link,
 * translation tables, upload and download parameters, and link alarms. Most update methods declare
 * RenSessionAuditBSException, so callers must handle it.
 */
public interface BciConfigBS {

    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * name string.
     */
    final String SERVICE_NAME = "BciConfigBS";

    /** Get all BCI translation types. */
    Collection<EntityTypeEnum> getTranslationTypes();

    /** Get all BCI link configurations. */
    List<BciConfiguration> getAllBciConfigurations();

    /** Get the BCI link configurations used for serial communication. */
    List<BciConfiguration> getBciConfigurationsForBciSerial();

    /** Find the bcinet configuration for the BciNet composite link. */
    BciConfiguration getBciConfigurationForBciNet();

    /** Find the BCI link configuration by name.
	 *  @param linkName name of the link
	 *  @return the bci link if found, otherwise null */
    BciConfiguration getBciConfigurationByLinkName(String linkName);

    /** Find the BCI configuration for the specified BciConfiguration.
	 * @param bciConfigurationId identifier of BciConfiguration
	 * @return instance of BciConfiguration; null if not found. */
    BciConfiguration getBciConfiguration(long bciConfigurationId);

    /** Update upload parameters.
	 * @param bciConfigurationId identifier of BciConfiguration.
	 * @param uploadParamsInfo upload parameters info that will be added to BciConfiguration.
	 * @throws RenSessionAuditBSException
	 */
    void updateUploadParameters(long bciConfigurationId, BciUploadParamsInfo uploadParamsInfo) throws RenSessionAuditBSException;

    /** Update download parameters.
	 * @param bciConfigurationId identifier of BciConfiguration.
	 * @param downloadParamsInfo download parameters info that will be added to BciConfiguration.
	 * @throws RenSessionAuditBSException
	 */
    void updateDownloadParameters(long bciConfigurationId, BciDownloadParamsInfo downloadParamsInfo) throws RenSessionAuditBSException;

    /**
     * Find translation configuration for the specified BciConfiguration.
     * @param bciConfigurationId identifier of BciConfiguration
     * @return list of BciTranslationConfiguration; can be empty. */
    List<BciTranslationConfiguration> getTranslationConfigurations(long bciConfigurationId);

    /**
     * Find organism/quantifier translation configuration for the specified BciConfiguration.
     * @param bciConfigurationId identifier of BciConfiguration
     * @return list of BciOrgQtyTranslationConfiguration; can be empty. */
    List<BciOrgQtyTranslationConfiguration> getOrgQtyTranslationConfigurations(long bciConfigurationId);

    /**
     * Find offline test translation configuration for the specified BciConfiguration.
     * @param bciConfigurationId identifier of BciConfiguration
     * @return list of BciOfflineTestTranslationConfiguration; can be empty. */
    List<BciOfflineTestTranslationConfiguration> getOfflineTestTranslationConfigurations(long bciConfigurationId);

    /**
     * Offline test result counterpart of the offline test getter above. It is keyed by the same
     * BciConfiguration identifier.
     */
    List<BciOfflineTestResultTranslationConfiguration> getOfflineTestResultTranslationConfigurations(long bciConfigurationId);

    /**
      * Return antibiotic translation configurations for the specified bciConfigurationId.
      * @param bciConfigurationId BciConfiguration id
      * @return list of AntibioticTranslationConfiguration; can be empty.
      */
    List<BciAntibioticTranslationConfiguration> getAntibioticTranslationConfigurations(long bciConfigurationId);

    /**
     * Update organism translation list for the specified bciConfiguration ID.
     * @param bciConfigurationId identifier of BciConfiguration.
     * @param translationConfigurationInfos list of organism translation configuration information.
     * @param overrideCharacterSet specify to override config with given character set
     * @throws RenSessionAuditBSException
     */
    void updateTranslations(long bciConfigurationId, Map<Long, BciTranslationConfigurationInfo> translationConfigurationInfos, boolean overrideCharacterSet) throws RenSessionAuditBSException;

    /**
     * Update offline test translation list for the specified bciConfiguration ID.
     * @param bciConfigurationId identifier of BciConfiguration.
     * @param translationConfigurationInfos list of offline test translation configuration information.
     * @throws RenSessionAuditBSException
     */
    void updateOfflineTestTranslations(long bciConfigurationId, Map<Long, BciTranslationConfigurationInfo> translationConfigurationInfos) throws RenSessionAuditBSException;


    /**
     * Offline test result counterpart of updateOfflineTestTranslations. Like the other translation
     * updates, it takes a map keyed by Long.
     */
    void updateOfflineTestResultTranslations(long bciConfigurationId, Map<Long, BciTranslationConfigurationInfo> translationConfigurationInfos) throws RenSessionAuditBSException;

    /**
     * Update organism/quantifier translation list for the specified bciConfiguration ID.
     * @param bciConfigurationId identifier of BciConfiguration.
     * @param translationConfigurationInfos list of organism/quantifier translation configuration information.
     * @throws RenSessionAuditBSException
     */
    void updateOrgQtyTranslations(long bciConfigurationId, Map<Long, BciTranslationConfigurationInfo> translationConfigurationInfos) throws RenSessionAuditBSException;


    /**
     * Update antibiotic translation list for the specified bciConfiguration ID.
     * @param bciConfigurationId identifier of BciConfiguration.
     * @param translationConfigurationInfos list of antibiotic translation configuration information.
     * @throws RenSessionAuditBSException
     */
    void updateAntibioticTranslations(long bciConfigurationId, boolean setDeletionState, Map<Long, BciTranslationConfigurationInfo> translationConfigurationInfos) throws RenSessionAuditBSException;

    /** Find the supported character set for the specified BciConfiguration.
	 *  @param bciConfigurationId identifier of BciConfiguration
	 *  @return supported character set.
	 */
    CharacterSetEnum getCharacterSet(long bciConfigurationId);

    /** Find the BciNet configuration for the BciNet composite link.
	 *  @return the BciNetConfiguration for the BciNet composite link, otherwise null. */
    BciNetConfiguration getBciNetConfiguration();

    /** Update BciNet general configuration.
	 *  @param linkName composite link name
	 *  @param dialUpEnabled whether the BciNet link is a dial-up connection.
	 * @throws RenSessionAuditBSException
         */
    void updateBciGeneralConfiguration(String linkName, boolean dialUpEnabled) throws RenSessionAuditBSException;

    /** Update BCI Net link property.
     *  @param enabled enable/disable the BCI Net link.
     */
    void updateBciNetConfiguration(boolean enabled) throws RenSessionAuditBSException;

    /** Update BCI Net link property.
     *  @param linkName name of this link.
     */
    void updateBciNetConfiguration(String linkName) throws RenSessionAuditBSException;

    /** Update BCI Net link configuration. */
    void updateBciNetConfiguration() throws RenSessionAuditBSException;

    /** Update download parameters for BCI Net link.
     *  @param linkSummary link summary with details about an item to update.
     *  @param downloadParamsInfo microb-level download parameters
     *  @param characterSet download character set
     *  @param updateDownloadTransferControl true if character set or microb-level download parameters changed.
     *  @throws RenSessionAuditBSException
     */
    void updateDownloadParameters(BciLinkSummary linkSummary, BciDownloadParamsInfo downloadParamsInfo, CharacterSetEnum characterSet, String language, boolean updateDownloadTransferControl) throws RenSessionAuditBSException;

    /** Update translations for BCI Net link.
     *  @param linkSummary link summary with details about an item to update.
     *  @param bciDirectionalityEnum entity type of the translations
     *  @param translationMapInfo map of translations to update
     *  @param characterSet new character set under which translations are defined.
     *  @param language current language.
     *  @param synchronize true if merging server-side and client-side changes.
     *  @param overrideCharacterSet specify to override config with given character set
     *  @throws RenSessionAuditBSException
     */
    void updateTranslations(BciLinkSummary linkSummary, EntityTypeEnum bciDirectionalityEnum, BciTranslationMapInfo translationMapInfo,
                            CharacterSetEnum characterSet, String language, boolean synchronize, boolean overrideCharacterSet, boolean overwriteRule) throws RenSessionAuditBSException;

    /** Update upload parameters for BCI Net link.
     *  @param linkSummary link summary with details about an item to update.
     *  @param uploadParamsInfo upload parameter info
     *  @param characterSet new upload character set
     *  @param updateUploadTransferControl true if character set or upload parameters changed.
     *  @throws RenSessionAuditBSException
     */
    void updateUploadParameters(BciLinkSummary linkSummary, BciUploadParamsInfo uploadParamsInfo, CharacterSetEnum characterSet, String language, boolean updateUploadTransferControl) throws RenSessionAuditBSException;

    /**
     * Update the character set of a link.
     * @param linkID id of link
     * @throws RenSessionAuditBSException
     */
    void updateCharacterSet(long linkID, CharacterSetEnum newCharacterSet) throws RenSessionAuditBSException;

    /**
     * Get all CharacterSetEnums for populating the available character sets in the UI.
     * @return Collection of CharacterSetEnum
     */
    Collection<CharacterSetEnum> getCharacterSets();

    /**
     * Takes only the organism BMX code and no link identifier, so callers cannot narrow it to one
     * BciConfiguration.
     */
    void deleteTranslationForOrganism(String bmxCode);

    /**
     * Handle BCI codes that have been added on the AES side.
     * @param bciCodeInfo codes that have been added to the AES device
     * @return bciCodeChangeResult holding messages and errors for display to the user
     */
    BciCodeChangeResult manageAddedBciCodesFromAesConfigChangeEvent(BciCodeInfo bciCodeInfo);

    /**
     * Marks a BciTranslation as being in use by AES.
     *
     * @param bciCode the bci code
     * @param updateBciTranslations if true, update the bciCode; otherwise do nothing.
     * @return BciCodeChangeResults
     */
    BciCodeChangeResult markBciTranslationAsUsedByAes(String bciCode, boolean updateBciTranslations, BciCodeChangeResult result);


    /**
     * @param code the antibiotic BMX code
     * @param bciConfigurationID identifier of BciConfiguration
     */
    void markBciAntibioticTranslationForDeletion(String code, long bciConfigurationID) throws RenSessionAuditBSException;


    /**
     * Takes no arguments, so the caller passes no breakpoint or link detail to the alarm.
     */
    void sendAddedBreakpointsAlarm();

    /**
     * Takes no arguments, as the added-breakpoints alarm does.
     */
    void sendRemovedBreakpointsAlarm();

    /**
     * The link name is the only detail the caller supplies for this alarm.
     */
    void sendInvalidBciLinkNameAlarm(String linkName);

    /**
     * The order elements arrive as one String, so the caller formats them before the call.
     */
    void sendBciUploadFailureAlarm(String bciOrderElements);

    /**
     * Setter that wires the change listener into the implementation.
     */
    void setBciChangeListener(BciChangeListener bciChangeListener);

    /**
     * Setter that wires the BciNet status collaborator into the implementation.
     */
    void setBciNetStatus(BciNetStatus bciNetStatus);

    /**
     * Returns nothing. Compare saveBciConfiguration, which hands back a configuration.
     */
    void deleteBciConfiguration(BciConfiguration bciConfiguration);

    /**
     * Returns a BciConfiguration, so callers can continue with the stored instance that comes
     * back.
     */
    BciConfiguration saveBciConfiguration(BciConfiguration bciConfiguration);



    /**
     * Field list for the upload direction. Its download twin follows.
     */
    List<BciField> getSupportedBciFieldsForUpload();

    /**
     * Field list for the download direction.
     */
    List<BciField> getSupportedBciFieldsForDownload();

    /**
     * getBciTranslations has the same return type. This getter and that one both yield
     * List<BciTranslation>.
     */
    List<BciTranslation> getTranslations();

    List<BciOfflineTestTranslation> getOfflineTestTranslations();

    List<BciOfflineTestResultTranslation> getOfflineTestResultTranslations();

    /**
     * The flag lets callers drop translations that markBciAntibioticTranslationForDeletion has
     * flagged.
     */
    List<BciAntibioticTranslation> getAntibioticTranslations(boolean excludeMarkedForDeletion);

    /**
     * This no-argument overload takes no flag for excluding marked translations.
     */
    List<BciAntibioticTranslation> getAntibioticTranslations();

    /**
     * FTP accounts tied to the BciNet composite link.
     */
    Collection<FtpAccountInfo> getBciNetFtpAccounts();

    /**
     * This no-argument form and the BciRestAlarm overload below both declare
     * UnableToAddBSException.
     */
    void handleBciLinkAlarmsAndErrors() throws UnableToAddBSException;

    /**
     * Handles the given BCI link alarm.
     * */
    void handleBciLinkAlarmsAndErrors(BciRestAlarm alarm) throws UnableToAddBSException;

    /**
     *  Refreshes the BCI connections.
     */
    void refreshBciConnections();

    /**
      * Returns true if name is being used for a BCINET link configuration.
      * @param name the name
      * @return true true if name is being used for a BCINET link configuration
      */
    boolean nameIsReservedForBciNet(String name);


    /**
     * Returns void and declares no checked exception. A failed check can only show up as an
     * unchecked exception or a side effect.
     */
    void verifyBciNetLinkNameNotAssignedToASerialLink();

    /**
     * Same shape as the check above. It returns void and declares no checked exception.
     */
    void verifyBciNetStatusIsAvailable();

    /**
     * Update DownloadIsolate for BCI link.
     *  @param bciConfigurationId identifier of BciConfiguration.
     *  @param isDownloadIsolateEnabled whether download isolate is enabled.
     *  @throws RenSessionAuditBSException
     */
    void enableDownloadIsolate(long bciConfigurationId, boolean isDownloadIsolateEnabled) throws RenSessionAuditBSException;

    /**
     * Matches by link name and code string rather than by BciConfiguration id.
     */
    BciTranslationConfiguration findMatchingOrgCodeInALink(String linkName, String orgCode);

    /**
     * Matches by link name and a code string. It returns the offline test configuration.
     */
    BciOfflineTestTranslationConfiguration findMatchingOfflineTestInALink(String linkName, String orgCode);

    /**
     * Matches on both the offline test code and the test result code within the named link.
     */
    BciOfflineTestResultTranslationConfiguration findMatchingOfflineTestResultInALink(String linkName, String offlineTestCode, String testResultCode);

    /**
     * A single answer across all BCI links. It is true if any link has download isolate enabled.
     */
    boolean isDownloadIsolateEnabledForAnyBciLink();

    void createOrganismTranslationForSRF(SRFOrganismInfo srfOrganismInfo);

    /**
     * Decides per configuration whether the link may send to Observa.
     */
    boolean isLinkSendableToObserva(BciConfiguration configuration);

    /**
     * Returns the one link used for Observa synchronisation.
     */
    BciConfiguration getObservaSyncLink();

    /**
     * Takes no link argument, so it covers organism/quantifier translations without a
     * caller-chosen link.
     */
    void resynchOrgQtyTranslations();

    /**
     * The organism and antibiotic variants share this List of List<String> result shape, so
     * callers can handle both alike.
     */
    List<List<String>> updateDuplicateOrganismHostCodeToUnknown(BciConfiguration bciConfiguration);

    /**
     * Antibiotic counterpart of the organism host code update above. It has the same result shape.
     */
    List<List<String>> updateDuplicateAntibioticHostCodeToUnknown(BciConfiguration bciConfiguration);

    /**
     * Has the same return type as getTranslations.
     */
    List<BciTranslation> getBciTranslations(); 
}
