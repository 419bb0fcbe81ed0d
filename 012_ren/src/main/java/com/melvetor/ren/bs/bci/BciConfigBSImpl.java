/*
 * Keeps BCI link configurations, their code translation tables and the global BCI Net settings in
 * step with form edits and system events. Each edit method loads the entity and passes the stored
 * and requested values through audit(), which records only values that differ. It then applies the
 * new values with setters and makes no save call of its own. New antibiotic and SRF organism
 * translations are saved and then added as rows to every link that lacks them. Link alarms are
 * checked against stored alarms inside a dedicated Hibernate session, and duplicate-code cleanup
 * renames clashing host codes to numbered placeholders and returns report rows.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.bci.rest.BciChangeListener;
import com.melvetor.ren.bs.bci.rest.BciNetStatus;
import com.melvetor.ren.bs.bci.translation.BciCodeChangeResult;
import com.melvetor.ren.bs.bci.translation.BciCodeGenerator;
import com.melvetor.ren.bs.bci.translation.BciCodeInfo;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.EnabledDisabledEnum;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.bci.BciDownloadParamsInfo;
import com.melvetor.ren.common.value.bci.BciFieldConfigurationInfo;
import com.melvetor.ren.common.value.bci.BciLinkAlarm;
import com.melvetor.ren.common.value.bci.BciLinkSummary;
import com.melvetor.ren.common.value.bci.BciTranslationConfigurationInfo;
import com.melvetor.ren.common.value.bci.BciTranslationMapInfo;
import com.melvetor.ren.common.value.bci.BciUploadParamsInfo;
import com.melvetor.ren.common.value.bci.FtpAccountInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabelDAImpl;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDA;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDAImpl;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciConfigurationDA;
import com.melvetor.ren.domain.bci.BciConfigurationDAImpl;
import com.melvetor.ren.domain.bci.BciField;
import com.melvetor.ren.domain.bci.BciFieldConfiguration;
import com.melvetor.ren.domain.bci.BciFieldDA;
import com.melvetor.ren.domain.bci.BciFieldDAImpl;
import com.melvetor.ren.domain.bci.BciMessageDA;
import com.melvetor.ren.domain.bci.BciMessageDAImpl;
import com.melvetor.ren.domain.bci.BciNetConfiguration;
import com.melvetor.ren.domain.bci.BciNetConfigurationDA;
import com.melvetor.ren.domain.bci.BciNetConfigurationDAImpl;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslation;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslationDA;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslationDAImpl;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslation;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationDA;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationDAImpl;
import com.melvetor.ren.domain.bci.BciOrgQtyTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciTranslationDA;
import com.melvetor.ren.domain.bci.BciTranslationDAImpl;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.configuration.OrgModifierDA;
import com.melvetor.ren.domain.configuration.OrgModifierDAImpl;
import com.melvetor.ren.domain.instrument.Alarm;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import fr.melvetor.bcinet.rest.commons.BciRestAlarm;
import fr.melvetor.pepito.fwk.bs.AbstractBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Bci Config business service
 * 
 * Business service that manages the BCI Entities in REN
 * 
 * 
 */
public class BciConfigBSImpl extends AbstractBS implements BciConfigBS {
	private static final CommonLogger logger = new CommonLogger(
			BciConfigBSImpl.class);

	public static final boolean SHOULD_REMOVE_DISABLED_BCI_NET_CONFIG = true;

	/**
	 * A link name equal to this constant or to "lis", in any letter case, counts as reserved by
	 * nameIsReservedForBciNet, and verifyBciNetLinkNameNotAssignedToASerialLink rejects serial
	 * links that carry either name.
	 */
	public static final String STATUS_SERVER_NAME = "statusServer";
	/**
	 * Key looked up in TRANSLATOR_CONTEXT to fill the source-type column of report rows for
	 * duplicated alternate organism labels.
	 */
	private static final String AOL_SOURCE_TYPE = "aolSourceType";

	// Used to translate message
	final static ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext(
			"bs.bciconfig", "bciConfigBSImpl");

	// services
	private AlarmBS alarmBS;
	/**
	 * Supplies the logged-in user id and stores the application audit entries written by audit().
	 * Every update path that audits needs this set before it runs.
	 */
	private RenSessionAuditBS auditBS;
	/**
	 * Notified after BCI Net settings change. refreshBciConnections skips the call when this is
	 * null, but the general update path calls it without a check, so it must be injected before
	 * any configuration update.
	 */
	private BciChangeListener bciChangeListener;
	/**
	 * Status service for the BCI Net side. Its liveness check, FTP account list and pending link
	 * alarms are all read through this field.
	 */
	private BciNetStatus bciLinkStatus;

	// DAs
	private BciConfigurationDA bciConfigDA = new BciConfigurationDAImpl();
	/**
	 * The DA fields start with default implementations and can be replaced through setters. Some
	 * setter pairs write the same field under two names, such as setBciConfigDA and
	 * setBciConfigurationDA, or setBciNetConfigDA and setBciGeneralConfigurationDA.
	 */
	private BciNetConfigurationDA bciNetConfigDA = new BciNetConfigurationDAImpl();
	private BciTranslationDA bciOrganismTranslationDA = new BciTranslationDAImpl();
	private BciAntibioticTranslationDA bciAntibioticTranslationDA = new BciAntibioticTranslationDAImpl();
	private BciFieldDA bciFieldDA = new BciFieldDAImpl();
	private BciMessageDA bciMessageDA = new BciMessageDAImpl();
	private BciOfflineTestTranslationDA bciOfflineTestTranslationDA = new BciOfflineTestTranslationDAImpl();
	private BciOfflineTestResultTranslationDA bciOfflineTestResultTranslationDA = new BciOfflineTestResultTranslationDAImpl();
	/**
	 * Has no default value and must be injected before manageAddedBciCodesFromAesConfigChangeEvent
	 * or createCustomBciAntibioticTranslation runs. Both use it to build codes and drug names.
	 */
	private BciCodeGenerator bciCodeGenerator;
	private OrgModifierDA orgModifierDA = new OrgModifierDAImpl();
	/**
	 * Reads all alternate organism labels and deletes the label associations for a code during
	 * duplicate cleanup.
	 */
	private AlternateOrganismLabelDAImpl aolDA = new AlternateOrganismLabelDAImpl();
	/**
	 * Cached list of alternate organism labels. It is filled by the first getAOLforTesting call or
	 * by setAOLforTesting, and then reused by this instance until it is set again.
	 */
	private List<AlternateOrganismLabel> aolForTesting = null;

	/**
	 * Serves two purposes: sendAlarm uses it to localize alarm messages, and
	 * addToReportAndCleanDuplicate uses it to fetch the label for alternate organism label report
	 * rows.
	 */
	private Translator translator = TranslatorFactory.getInstance()
			.getTranslator();

	@Override
	public void setBciChangeListener(BciChangeListener bciChangeListener) {
		this.bciChangeListener = bciChangeListener;
	}

	@Override
	public void setBciNetStatus(BciNetStatus bciNetStatus) {
		this.bciLinkStatus = bciNetStatus;
	}

	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	public void setBciConfigurationDA(BciConfigurationDA bciConfigDA) {
		this.bciConfigDA = bciConfigDA;
	}

	/**
	 * Writes bciNetConfigDA, the same field as setBciNetConfigDA.
	 */
	public void setBciGeneralConfigurationDA(
			BciNetConfigurationDA bciNetConfigDA) {
		this.bciNetConfigDA = bciNetConfigDA;
	}

	/**
	 * Writes bciOrganismTranslationDA, the same field as setBciOrganismTranslationDA.
	 */
	public void setBciTranslationDA(BciTranslationDA bciTranslationDA) {
		this.bciOrganismTranslationDA = bciTranslationDA;
	}

	public void setAuditBS(RenSessionAuditBS auditBS) {
		this.auditBS = auditBS;
	}

	public void setBciConfigDA(BciConfigurationDA bciConfigDA) {
		this.bciConfigDA = bciConfigDA;
	}

	public void setBciNetConfigDA(BciNetConfigurationDA bciNetConfigDA) {
		this.bciNetConfigDA = bciNetConfigDA;
	}

	public void setBciOrganismTranslationDA(
			BciTranslationDA bciOrganismTranslationDA) {
		this.bciOrganismTranslationDA = bciOrganismTranslationDA;
	}

	public void setBciAntibioticTranslationDA(
			BciAntibioticTranslationDA bciAntibioticTranslationDA) {
		this.bciAntibioticTranslationDA = bciAntibioticTranslationDA;
	}

	public void setBciFieldDA(BciFieldDA bciFieldDA) {
		this.bciFieldDA = bciFieldDA;
	}

	public void setBciMessageDA(BciMessageDA bciMessageDA) {
		this.bciMessageDA = bciMessageDA;
	}

	public void setBciOfflineTestTranslationDA(
			BciOfflineTestTranslationDA bciOfflineTestTranslationDA) {
		this.bciOfflineTestTranslationDA = bciOfflineTestTranslationDA;
	}

	public void setBciOfflineTestResultTranslationDA(
			BciOfflineTestResultTranslationDA bciOfflineTestResultTranslationDA) {
		this.bciOfflineTestResultTranslationDA = bciOfflineTestResultTranslationDA;
	}

	public void setBciCodeGenerator(BciCodeGenerator bciCodeGenerator) {
		this.bciCodeGenerator = bciCodeGenerator;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getBciNetConfiguration()
	 */
	@Override
	@Transactional
	public BciNetConfiguration getBciNetConfiguration() {
		// Only the first row returned by getAll is used, so the BCI Net settings behave as a
		// single-row table. With no rows the method logs a warning and returns null. The update
		// overloads below call methods on the result without checking it, so they need that row to
		// exist.
		BciNetConfiguration adminConfig = null;
		List<BciNetConfiguration> configList = bciNetConfigDA.getAll();
		if (configList.size() > 0) {
			adminConfig = configList.get(0);
		} else {
			logger.warning("No BciNetConfiguration is available.");
		}

		return adminConfig;
	}

	/**
	 * Shared body of the public update methods. Validation comes first, so an invalid name throws
	 * before anything is audited or changed. Each audit compares the stored value with the
	 * requested one, so a setting that keeps its value writes no entry.
	 */
	private void updateBciNetConfiguration(String analysisSystemName,
			boolean enableBciNet, boolean shouldRemoveDisabledBciNetConfig)
			throws RenSessionAuditBSException {
		verifyAnalysisSystemNameIsValid(analysisSystemName);

		BciNetConfiguration bciNetConfig = getBciNetConfiguration();
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.ANALYSIS_SYSTEM_NAME, bciNetConfig
						.getAnalysisSystemName(), analysisSystemName,
				"Global BCI Change"));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.ENABLE_BCI_NET, bciNetConfig
						.isBciNetEnabled(), enableBciNet, "Global BCI Change"));

		// Must be computed before setAnalysisSystemName below. After that call the old name is
		// gone, and this comparison would always give false.
		boolean analysisSystemNameHasChanged = !bciNetConfig
				.getAnalysisSystemName().equals(analysisSystemName);

		bciNetConfig.setAnalysisSystemName(analysisSystemName);
		bciNetConfig.setBciNetEnabled(enableBciNet);

		// Runs after both setters have been applied to the loaded entity. It passes the rename
		// flag to the listener. The listener is called without a null check here.
		bciChangeListener.refreshBciConnectionsAndWakeUpBciPollingTasks(analysisSystemNameHasChanged);

		// Only updateBciGeneralConfiguration passes true. The three single-value overloads pass
		// false, so they never delete the BCI Net link configuration.
		if (shouldRemoveDisabledBciNetConfig) {
			removeDisabledBciNetConfiguration(enableBciNet);
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#updateBciNetConfiguration(java.lang.String)
	 */
	@Override
	@Transactional
	public synchronized void updateBciNetConfiguration(
			String analysisSystemName) throws RenSessionAuditBSException {
		// Changes only the name and keeps the stored enabled flag. Because the flag is copied from
		// storage, its audit compares equal values and writes nothing.
		updateBciNetConfiguration(analysisSystemName,
				getBciNetConfiguration().isBciNetEnabled(), false);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#updateBciNetConfiguration(boolean)
	 */
	@Override
	@Transactional
	public synchronized void updateBciNetConfiguration(boolean enableBciNet)
			throws RenSessionAuditBSException {
		// Keeps the stored name and changes only the enabled flag. The name compares equal to
		// itself, so the listener always receives false for the rename flag.
		updateBciNetConfiguration(getBciNetConfiguration()
				.getAnalysisSystemName(), enableBciNet, false);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#updateBciNetConfiguration()
	 */
	@Override
	@Transactional
	public synchronized void updateBciNetConfiguration()
			throws RenSessionAuditBSException {
		// Re-applies the stored name and flag unchanged. No audit entries are written because
		// every old value equals its new value. The stored name is still validated, and the
		// listener is still woken with a false rename flag, so this acts as a forced refresh.
		updateBciNetConfiguration(getBciNetConfiguration()
				.getAnalysisSystemName(), getBciNetConfiguration()
				.isBciNetEnabled(), false);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#updateBciGeneralConfiguration
	 *      (java.lang.String, boolean)
	 */
	@Override
	@Transactional
	public synchronized void updateBciGeneralConfiguration(
			String analysisSystemName, boolean enableBciNet)
			throws RenSessionAuditBSException {
		// Unlike the three overloads above, this passes true. Disabling BCI Net through this
		// method therefore also deletes the BCI Net link configuration and its stored messages.
		updateBciNetConfiguration(analysisSystemName, enableBciNet, true);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#updateDownloadParameters(com.melvetor
	 *      .ren.common.value.bci.BciLinkSummary,
	 *      com.melvetor.ren.common.value.bci.BciDownloadParamsInfo,
	 *      com.melvetor
	 *      .ren.common.enums.bci.CharacterSetEnum, java.lang.String, boolean)
	 */
	@Override
	@Transactional
	public synchronized void updateDownloadParameters(BciLinkSummary link,
			BciDownloadParamsInfo bciDownload, CharacterSetEnum characterSet,
			String analysisSystemName, boolean enableBciNet)
			throws RenSessionAuditBSException {
		// A null link skips the per-link download and character-set changes. The global name and
		// enabled flag are still applied in either case.
		if (link != null) {
			updateDownloadParameters(link.getBciConfigId(), bciDownload);
			updateCharacterSet(link.getBciConfigId(), characterSet);
		}
		updateBciGeneralConfiguration(analysisSystemName, enableBciNet);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#updateTranslations(com.melvetor
	 *      .ren.common.value.bci.BciLinkSummary,
	 *      com.melvetor.ren.common.enums.bci.EntityTypeEnum,
	 *      com.melvetor.ren.
	 *      common.value.bci.BciTranslationMapInfo,
	 *      com.melvetor.ren.common.
	 *      enums.bci.CharacterSetEnum, java.lang.String, boolean, boolean,
	 *      boolean)
	 */
	@Override
	@Transactional
	public synchronized void updateTranslations(BciLinkSummary link,
			EntityTypeEnum entityType,
			BciTranslationMapInfo bciTranslationMapInfo,
			CharacterSetEnum characterSet, String analysisSystemName,
			boolean enableBciNet, boolean enableDownloadIsolate,
			boolean includeMarkedForDeletion) throws RenSessionAuditBSException {
		// The entity type selects which translation table is updated. ORGANISM, and any type not
		// tested here, falls through to the organism branch. includeMarkedForDeletion affects only
		// the antibiotic branch, and multiOrganismHostCodesAllowed affects only the organism
		// branch.
		if (link != null) {
			if (entityType == EntityTypeEnum.OFFLINE_TEST) {
				updateOfflineTestTranslations(link.getBciConfigId(),
						bciTranslationMapInfo);
			} else if (entityType == EntityTypeEnum.ANTIBIOTIC) {
				updateAntibioticTranslations(link.getBciConfigId(),
						includeMarkedForDeletion, bciTranslationMapInfo);
			} else if (entityType == EntityTypeEnum.OFFLINE_TEST_RESULT) {
				updateOfflineTestResultTranslations(link.getBciConfigId(),
						bciTranslationMapInfo);
			} else if (entityType == EntityTypeEnum.ORGANISM_QUANTITY) {
				// Organism-quantity mappings are keyed by the translation id taken from the form.
				// updateOrgQtyTranslations looks those keys up by OrgModifier id.
				updateOrgQtyTranslations(link.getBciConfigId(),
						getTranslationConfigsByTranslationId(bciTranslationMapInfo
								.getMappings()));
			} else {
				updateTranslations(
						link.getBciConfigId(),
						getTranslationConfigsByTranslationId(bciTranslationMapInfo
								.getMappings()),
						bciTranslationMapInfo.isMultiOrganismHostCodesAllowed());
			}
			// The character set is updated after the translations, whichever entity type was
			// chosen, and is audited separately.
			updateCharacterSet(link.getBciConfigId(), characterSet);
		}
		updateBciGeneralConfiguration(analysisSystemName, enableBciNet);
	}

	/**
	 * Updates the Offline Test translations
	 * 
	 * @param bciConfigId
	 *            Bci Configuration Id
	 * @param bciTranslationMapInfo
	 *            Bci Field configuration Value
	 * @throws RenSessionAuditBSException
	 *             exception
	 */
	private void updateOfflineTestTranslations(long bciConfigId,
			BciTranslationMapInfo bciTranslationMapInfo)
			throws RenSessionAuditBSException {
		// Turns the form's mapping array into a map keyed by translation id and delegates to the
		// public overload with that map.
		updateOfflineTestTranslations(bciConfigId,
				getTranslationConfigsByTranslationId(bciTranslationMapInfo
						.getMappings()));
	}

	/**
	 * Updates the Offline Test Result translations
	 * 
	 * @param bciConfigId
	 *            Bci Configuration Id
	 * @param bciTranslationMapInfo
	 *            Bci Field configuration Value
	 * @throws RenSessionAuditBSException
	 */
	private void updateOfflineTestResultTranslations(long bciConfigId,
			BciTranslationMapInfo bciTranslationMapInfo)
			throws RenSessionAuditBSException {
		updateOfflineTestResultTranslations(bciConfigId,
				getTranslationConfigsByTranslationId(bciTranslationMapInfo
						.getMappings()));
	}

	/**
	 * Updates the Antibiotic translations
	 * 
	 * @param bciConfigId
	 *            Bci Configuration Id
	 * @param bciTranslationMapInfo
	 *            Bci Field configuration Value
	 * @throws RenSessionAuditBSException
	 */
	private void updateAntibioticTranslations(long bciConfigId,
			boolean includeMarkedForDeletion,
			BciTranslationMapInfo bciTranslationMapInfo)
			throws RenSessionAuditBSException {

		updateAntibioticTranslations(bciConfigId, includeMarkedForDeletion,
				getTranslationConfigsByTranslationId(bciTranslationMapInfo
						.getMappings()));
	}

	/**
	 * Get the config information in a map w/ the id as the map key
	 * 
	 * @param translations
	 * @return
	 */
	private Map<Long, BciTranslationConfigurationInfo> getTranslationConfigsByTranslationId(
			BciTranslationConfigurationInfo[] translations) {
		// Each row is keyed by its translation id. When two rows share an id, the later row wins
		// because HashMap.put replaces the earlier entry. An empty array gives an empty map, and
		// the for-each loop needs a non-null array.
		Map<Long, BciTranslationConfigurationInfo> translationConfigsByTranslationId = new HashMap<Long, BciTranslationConfigurationInfo>();
		for (BciTranslationConfigurationInfo bciTranslationConfigInfo : translations) {
			translationConfigsByTranslationId.put(bciTranslationConfigInfo
					.getBciTranslationInfo().getBciTranslationId(),
					bciTranslationConfigInfo);
		}

		return translationConfigsByTranslationId;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#updateUploadParameters(
	 *      com.melvetor
	 *      .ren.common.value.bci.BciLinkSummary,
	 *      com.melvetor.ren.common.value
	 *      .bci.BciUploadParamsInfo,
	 *      com.melvetor.ren.common.enums.bci.CharacterSetEnum,
	 *      java.lang.String, boolean)
	 */
	@Override
	@Transactional
	public synchronized void updateUploadParameters(BciLinkSummary link,
			BciUploadParamsInfo bciUpload, CharacterSetEnum characterSet,
			String analysisSystemName, boolean enableBciNet)
			throws RenSessionAuditBSException {
		if (link != null) {
			updateUploadParameters(link.getBciConfigId(), bciUpload);
			updateCharacterSet(link.getBciConfigId(), characterSet);
		}
		updateBciGeneralConfiguration(analysisSystemName, enableBciNet);
	}

	/**
	 * Removes the BCI Net configuration when setting BCI Net disabled
	 * 
	 * @param bciNetIsEnabled
	 *            BCI Net is enabled
	 */
	private void removeDisabledBciNetConfiguration(boolean bciNetIsEnabled) {
		// Looks up the BCI Net link twice: once to test whether it exists and once to get the
		// entity to delete. When bciNetIsEnabled is true nothing happens, so enabling BCI Net
		// leaves links as they are.
		if ((false == bciNetIsEnabled)
				&& (null != getBciConfigurationForBciNet())) {
			deleteBciConfiguration(getBciConfigurationForBciNet());
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getCharacterSet(long)
	 */
	@Override
	public CharacterSetEnum getCharacterSet(long bciConfigId) {
		// An unknown id does not give null here. getBciConfiguration throws RuntimeSystemException
		// instead.
		return getBciConfiguration(bciConfigId).getCharacterSet();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getCharacterSets()
	 */
	@Override
	public List<CharacterSetEnum> getCharacterSets() {
		return CharacterSetEnum.getInstances();
	}

	/**
	 * Service call to return the list of BCI translation entities
	 * 
	 * @return BCI translation entities
	 */
	@Override
	public Collection<EntityTypeEnum> getTranslationTypes() {
		// The list is fixed and kept in this order. Arrays.asList returns a fixed-size list, so
		// callers cannot add or remove entries.
		return Arrays.asList(new EntityTypeEnum[] { EntityTypeEnum.ANTIBIOTIC,
				EntityTypeEnum.ORGANISM, EntityTypeEnum.ORGANISM_QUANTITY,
				EntityTypeEnum.OFFLINE_TEST, EntityTypeEnum.OFFLINE_TEST_RESULT });
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getTranslationConfigurations
	 *      (long)
	 */
	@Override
	public List<BciTranslationConfiguration> getTranslationConfigurations(
			long bciConfigId) {
		// These per-type getters all resolve the link through getBciConfiguration. An unknown id
		// therefore throws instead of producing an empty list.
		return getBciConfiguration(bciConfigId)
				.getBciOrganismTranslationConfigurations();
	}

	@Override
	public List<BciOrgQtyTranslationConfiguration> getOrgQtyTranslationConfigurations(
			long bciConfigId) {
		return getBciConfiguration(bciConfigId)
				.getBciOrgQtyTranslationConfigurations();
	}

	/**
	 * Get the antibiotic translation configurations
	 */
	public List<BciAntibioticTranslationConfiguration> getAntibioticTranslationConfigurations(
			long bciConfigId, boolean includeMarkedForDeletion) {
		// This overload passes includeMarkedForDeletion to the entity.
		// updateAntibioticTranslations uses it to choose which antibiotic rows it walks.
		return getBciConfiguration(bciConfigId)
				.getBciAntibioticTranslationConfigurations(
						includeMarkedForDeletion);
	}

	/**
	 * Get the offline test translation configurations
	 */
	@Override
	public List<BciOfflineTestTranslationConfiguration> getOfflineTestTranslationConfigurations(
			long bciConfigId) {
		return getBciConfiguration(bciConfigId)
				.getBciOfflineTestTranslationConfigurations();
	}

	/**
	 * @return bci offline test result translation configurations
	 */
	@Override
	public List<BciOfflineTestResultTranslationConfiguration> getOfflineTestResultTranslationConfigurations(
			long bciConfigId) {
		return getBciConfiguration(bciConfigId)
				.getBciOfflineTestResultTranslationConfigurations();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getAntibioticTranslationConfigurations
	 *      (long)
	 */
	@Override
	public List<BciAntibioticTranslationConfiguration> getAntibioticTranslationConfigurations(
			long bciConfigId) {
		return getBciConfiguration(bciConfigId)
				.getBciAntibioticTranslationConfigurations();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getBciConfiguration(long)
	 */
	@Override
	public BciConfiguration getBciConfiguration(long id) {
		// Central lookup for the per-link getters and update methods. A missing id is logged and
		// converted into a RuntimeSystemException carrying BCI_CONFIGURATION_NOT_FOUND, so callers
		// never receive null from this method.
		BciConfiguration bciConfig = bciConfigDA.getById(id);

		if (bciConfig == null) {
			logger.warning("getBciConfiguration()",
					"BCI Configuration not found for id=[" + id
							+ "].  " + "May have been deleted in the BCI CORBA GUI.");
			throw new RuntimeSystemException(new SystemMessage(
					BciSystemMessageCode.BCI_CONFIGURATION_NOT_FOUND));
		}

		return bciConfig;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getAllBciConfigurations()
	 */
	@Override
	public List<BciConfiguration> getAllBciConfigurations() {
		return bciConfigDA.getAll();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getBciConfigurationByLinkName
	 *      (java.lang.String)
	 */
	@Override
	public BciConfiguration getBciConfigurationByLinkName(String bciLinkName) {
		// Unlike getBciConfiguration, this returns whatever the DA gives for an unmatched name.
		// The find methods further down check the result for null before using it.
		return bciConfigDA.getByLinkName(bciLinkName);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getBciConfigurationsForBciSerial
	 *      ()
	 */
	@Override
	public List<BciConfiguration> getBciConfigurationsForBciSerial() {
		return bciConfigDA.getBciSerialLinkConfigurations();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getBciConfigurationForBciNet()
	 */
	@Override
	public BciConfiguration getBciConfigurationForBciNet() {
		// removeDisabledBciNetConfiguration treats a null result from this lookup as the absence
		// of a BCI Net link.
		return bciConfigDA.getBciNetLinkConfiguration();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#verifyBciNetLinkNameNotAssignedToASerialLink
	 *      ()
	 */
	@Override
	public void verifyBciNetLinkNameNotAssignedToASerialLink() {
		// Throws on the first serial link whose name is reserved, and puts that link name into the
		// message. With no serial links the method returns normally.
		for (BciConfiguration bciConfig : getBciConfigurationsForBciSerial()) {
			if (nameIsReservedForBciNet(bciConfig.getBciLinkName())) {
				throw new RuntimeSystemException(new SystemMessage(
						BciSystemMessageCode.BCI_NET_LINK_NAME_IN_USE,
						new Serializable[] { bciConfig.getBciLinkName() }));
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#nameIsReservedForBciNet(java.lang.String)
	 */
	@Override
	public boolean nameIsReservedForBciNet(String linkName) {
		// The comparison ignores case, so "LIS" and "STATUSSERVER" are also reserved. A null name
		// returns false because equalsIgnoreCase(null) is false.
		return "lis".equalsIgnoreCase(linkName)
				|| STATUS_SERVER_NAME.equalsIgnoreCase(linkName);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#verifyBciNetStatusIsAvailable
	 *      ()
	 */
	@Override
	public void verifyBciNetStatusIsAvailable() {
		// Asks the status service for liveness on every call. A dead service is reported as
		// BCI_NET_STATUS_SERVICE_NOT_AVAILABLE rather than returned as a boolean.
		if (!bciLinkStatus.isAlive()) {
			throw new RuntimeSystemException(
					new SystemMessage(
							BciSystemMessageCode.BCI_NET_STATUS_SERVICE_NOT_AVAILABLE));
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#getBciNetFtpAccounts()
	 */
	@Override
	public List<FtpAccountInfo> getBciNetFtpAccounts() {
		// While BCI Net is disabled, the status service is not contacted and an empty list is
		// returned.
		List<FtpAccountInfo> ftpAccounts = new ArrayList<FtpAccountInfo>();
		if (getBciNetConfiguration().isBciNetEnabled()) {
			ftpAccounts = bciLinkStatus.getBciNetFtpAccounts();
		}
		return ftpAccounts;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#deleteBciConfiguration
	 *      (com.melvetor .ren.domain.bci.BciConfiguration)
	 */
	@Override
	public void deleteBciConfiguration(BciConfiguration bciLinkConfig) {
		// Deletes the configuration first and then removes stored messages for the same link name.
		// The name is read from the entity after the delete, so the object must still hold it. The
		// count returned by the message DA is only logged.
		bciConfigDA.delete(bciLinkConfig);
		int numberofDeletedMessages = bciMessageDA.deleteAllMessagesForLinkName(bciLinkConfig.getBciLinkName());
		logger.info("Deleted BCI Configuration [" + bciLinkConfig.getBciLinkName() + "] and deleted [" + numberofDeletedMessages + "] undeliveried BCI Messages");
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.melvetor.ren.bs.bci.BciConfigBS#saveBciConfiguration
	 *      (com.melvetor .ren.domain.bci.BciConfiguration)
	 */
	@Override
	public BciConfiguration saveBciConfiguration(BciConfiguration bciLinkConfig) {
		return bciConfigDA.save(bciLinkConfig);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateUploadParameters(long bciConfigId,
			BciUploadParamsInfo bciUpload) throws RenSessionAuditBSException {
		// Auditing runs before the setters because auditBciUploadChanges compares the values still
		// stored on bciConfig with the requested ones. Reversing the order would make every pair
		// equal, and nothing would be audited.
		BciConfiguration bciConfig = getBciConfiguration(bciConfigId);
		auditBciUploadChanges(bciConfig.getBciLinkName(), bciConfig, bciUpload);
		bciConfig.setAutomaticTransfer(bciUpload.isAutoTransfer());
		bciConfig.setSendSuppressedDrugs(bciUpload.isSendSuppressedDrugs());
		bciConfig.setSendSuppressedTests(bciUpload.isSendSuppressedTests());
		bciConfig.setSendDeducedDrugs(bciUpload.isSendDeducedDrugs());
		bciConfig.setSendSuppressedMIC(bciUpload.isSendSuppressedMIC());
		bciConfig.setSendPreliminaryResults(bciUpload.isSendPrelimResults());
		bciConfig.setSendDisabledWithCommentDrugs(bciUpload
				.isSendDisabledWithCommentDrugs());
		logger.fine("Saving send drug for ie dash ind: " + bciUpload.isSendDrugForIEInterp());
		bciConfig.setSendDrugForIEInterpretation(bciUpload
				.isSendDrugForIEInterp());
		bciConfig.setSendDrugForDashInterpretation(bciUpload
				.isSendDrugForDashInterp());
		bciConfig.setSendingToObserva(bciUpload.isSendingToObserva());
		bciConfig.setBciUploadEnabled(bciUpload.isBciUploadEnabled());
		bciConfig.setFieldLength(bciUpload.getFieldLength());
		bciConfig.setCaseOfData(bciUpload.getFieldCase());
		bciConfig.setUploadDateFormat(bciUpload.getDateFormat());
		bciConfig.setMinimumLabIDWidth(bciUpload.getLabIdMinLength());
		// Field selections change only for serial links; for other link types
		// updateBciFieldConfigurations returns at once. The upload settings set above are stored
		// for every link type.
		updateBciFieldConfigurations(bciConfig.getBciLinkType(), bciConfig
				.getBciLinkName(), bciConfig.getBciUploadFields(),
				getFieldsByConfigId(bciUpload.getFields()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateDownloadParameters(long bciConfigId,
			BciDownloadParamsInfo bciDownload) throws RenSessionAuditBSException {
		BciConfiguration bciConfig = getBciConfiguration(bciConfigId);
		// Follows the same audit-then-set order as the upload path. Here only three download
		// settings and the field selections are changed.
		auditBciDownloadChanges(bciConfig.getBciLinkName(), bciConfig,
				bciDownload);
		bciConfig.setUpdateDuplicateDemographics(bciDownload
				.isUpdateDuplicateDemographics());
		bciConfig.setDownloadIsolateEnabled(bciDownload
				.isDownloadIsolateEnabled());
		bciConfig.setDownloadDateFormat(bciDownload.getDateFormat());
		updateBciFieldConfigurations(bciConfig.getBciLinkType(), bciConfig
				.getBciLinkName(), bciConfig.getBciDownloadFields(),
				getFieldsByConfigId(bciDownload.getFields()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateCharacterSet(long bciConfigId, CharacterSetEnum characterSet)
			throws RenSessionAuditBSException {
		// The event is labelled with the link name. Like every audit here, it is recorded only
		// when the character set differs from the stored one.
		BciConfiguration bciConfig = getBciConfiguration(bciConfigId);
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.CHARACTER_SET, bciConfig.getCharacterSet(),
				characterSet, bciConfig.getBciLinkName()));
		bciConfig.setCharacterSet(characterSet);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateTranslations(long bciConfigId,
			Map<Long, BciTranslationConfigurationInfo> translationConfigByTranslationId,
			boolean multiOrganismHostCodesAllowed)
			throws RenSessionAuditBSException {
		// Walks the link's stored organism rows rather than the map, so map entries whose ids the
		// link lacks are ignored. Every stored row needs a map entry, because the looked-up value
		// is used without a check. The primary host code and the secondary codes are audited
		// separately before both are overwritten.
		List<BciTranslationConfiguration> translationConfigs = getTranslationConfigurations(bciConfigId);

		for (BciTranslationConfiguration bciTranslationConfiguration : translationConfigs) {
			BciTranslationConfigurationInfo changedBciTranslation = translationConfigByTranslationId.get(bciTranslationConfiguration
					.getBciTranslation().getId());

			audit(new BciFieldTranslationConfigurationChangeEvent(
					BciConfigEntityEnum.CODE_TRANSLATION,
					bciTranslationConfiguration.getHostCode(),
					changedBciTranslation.getHostCode(), getBciConfiguration(
							bciConfigId).getBciLinkName(),
					EntityTypeEnum.ORGANISM, bciTranslationConfiguration
							.getBciTranslation().getBmxCode()));

			auditSecondaryHostCodeChanges(bciConfigId,
					bciTranslationConfiguration, changedBciTranslation);

			// The multi-organism flag is set inside the loop, once per row. When the link has no
			// organism rows, the flag is left as it was.
			BciConfiguration bciConfiguration = getBciConfiguration(bciConfigId);
			bciConfiguration
					.setMultiOrganismHostCodesAllowed(multiOrganismHostCodesAllowed);

			// Secondary codes are replaced by the list held in the form object, not merged with
			// the stored list.
			bciTranslationConfiguration.setHostCode(changedBciTranslation
					.getHostCode());
			bciTranslationConfiguration
					.setSecondaryHostCodes(changedBciTranslation
							.getSecondaryCodes().getSecondaryCodes());
		}
	}

	private void auditSecondaryHostCodeChanges(long bciConfigId,
			BciTranslationConfiguration bciTranslationConfiguration,
			BciTranslationConfigurationInfo changedBciTranslation)
			throws RenSessionAuditBSException {
		// Both lists are audited as their toString text, with null written as an empty string. For
		// example, old [A1] and new [A1, B2] give "[A1]" and "[A1, B2]"; these differ, so one
		// entry is written. Equal lists in the same order write nothing.
		List<String> oldSecHostCode = bciTranslationConfiguration
				.getSecondaryHostCodes();
		List<String> newSecHostCode = changedBciTranslation.getSecondaryCodes()
				.getSecondaryCodes();

		audit(new BciFieldTranslationConfigurationChangeEvent(
				BciConfigEntityEnum.SECONDARY_CODE_TRANSLATION,
				(oldSecHostCode == null ? "" : oldSecHostCode.toString()),
				(newSecHostCode == null ? "" : newSecHostCode.toString()),
				getBciConfiguration(bciConfigId).getBciLinkName(),
				EntityTypeEnum.ORGANISM, bciTranslationConfiguration
						.getBciTranslation().getBmxCode()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateOfflineTestTranslations(long bciConfigId,
			Map<Long, BciTranslationConfigurationInfo> translationConfigByTranslationId)
			throws RenSessionAuditBSException {
		// Same pattern as the organism update, but only the host code changes. Every stored row
		// must have a map entry under its offline test translation id.
		List<BciOfflineTestTranslationConfiguration> translationConfigs = getBciConfiguration(
				bciConfigId).getBciOfflineTestTranslationConfigurations();

		for (BciOfflineTestTranslationConfiguration bciOfflineTestTranslationConfiguration : translationConfigs) {
			BciTranslationConfigurationInfo changedBciTranslation = translationConfigByTranslationId
					.get(bciOfflineTestTranslationConfiguration
							.getBciOfflineTestTranslation().getId());

			audit(new BciFieldTranslationConfigurationChangeEvent(
					BciConfigEntityEnum.CODE_TRANSLATION,
					bciOfflineTestTranslationConfiguration.getHostCode(),
					changedBciTranslation.getHostCode(), getBciConfiguration(
							bciConfigId).getBciLinkName(),
					EntityTypeEnum.OFFLINE_TEST,
					bciOfflineTestTranslationConfiguration
							.getBciOfflineTestTranslation().getBmxCode()));

			bciOfflineTestTranslationConfiguration
					.setHostCode(changedBciTranslation.getHostCode());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateOfflineTestResultTranslations(
			long bciConfigId,
			Map<Long, BciTranslationConfigurationInfo> translationConfigByTranslationId)
			throws RenSessionAuditBSException {
		// Keyed by the offline test result translation id. As with offline tests, every stored row
		// needs a matching map entry, and only the host code is replaced.
		List<BciOfflineTestResultTranslationConfiguration> translationConfigs = getBciConfiguration(
				bciConfigId).getBciOfflineTestResultTranslationConfigurations();

		for (BciOfflineTestResultTranslationConfiguration bciOfflineTestResultTranslationConfiguration : translationConfigs) {
			BciTranslationConfigurationInfo changedBciTranslation = translationConfigByTranslationId
					.get(bciOfflineTestResultTranslationConfiguration
							.getBciOfflineTestResultTranslation().getId());

			audit(new BciFieldTranslationConfigurationChangeEvent(
					BciConfigEntityEnum.CODE_TRANSLATION,
					bciOfflineTestResultTranslationConfiguration.getHostCode(),
					changedBciTranslation.getHostCode(), getBciConfiguration(
							bciConfigId).getBciLinkName(),
					EntityTypeEnum.OFFLINE_TEST_RESULT,
					bciOfflineTestResultTranslationConfiguration
							.getBciOfflineTestResultTranslation().getBmxCode()));

			bciOfflineTestResultTranslationConfiguration
					.setHostCode(changedBciTranslation.getHostCode());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateOrgQtyTranslations(
			long bciConfigId,
			Map<Long, BciTranslationConfigurationInfo> translationConfigByTranslationId)
			throws RenSessionAuditBSException {
		List<BciOrgQtyTranslationConfiguration> translationConfigs = getBciConfiguration(
				bciConfigId).getBciOrgQtyTranslationConfigurations();

		// Keyed by OrgModifier id, and audited with the modifier code in place of a bmx code.
		for (BciOrgQtyTranslationConfiguration bciOrgQtyTranslationConfiguration : translationConfigs) {
			BciTranslationConfigurationInfo changedBciTranslation = translationConfigByTranslationId
					.get(bciOrgQtyTranslationConfiguration.getOrgModifier()
							.getId());

			// Unlike the other translation updates, rows that are missing from the map are
			// skipped, so their host codes stay as stored.
			if (changedBciTranslation != null) { // was in the edit form
				audit(new BciFieldTranslationConfigurationChangeEvent(
						BciConfigEntityEnum.CODE_TRANSLATION,
						bciOrgQtyTranslationConfiguration.getHostCode(),
						changedBciTranslation.getHostCode(),
						getBciConfiguration(bciConfigId).getBciLinkName(),
						EntityTypeEnum.ORGANISM_QUANTITY,
						bciOrgQtyTranslationConfiguration.getOrgModifier()
								.getOrgModifier()));

				bciOrgQtyTranslationConfiguration
						.setHostCode(changedBciTranslation.getHostCode());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateAntibioticTranslations(long bciConfigId,
			boolean includeMarkedForDeletion,
			Map<Long, BciTranslationConfigurationInfo> translationConfigByTranslationId)
			throws RenSessionAuditBSException {
		// includeMarkedForDeletion decides whether rows marked for deletion are walked. Every row
		// that is walked must have a map entry under its antibiotic translation id.
		List<BciAntibioticTranslationConfiguration> translationConfigs = getAntibioticTranslationConfigurations(
				bciConfigId, includeMarkedForDeletion);

		for (BciAntibioticTranslationConfiguration bciTranslationConfiguration : translationConfigs) {
			BciTranslationConfigurationInfo changedBciTranslation = translationConfigByTranslationId
					.get(bciTranslationConfiguration
							.getBciAntibioticTranslation().getId());

			audit(new BciFieldTranslationConfigurationChangeEvent(
					BciConfigEntityEnum.CODE_TRANSLATION,
					bciTranslationConfiguration.getHostCode(),
					changedBciTranslation.getHostCode(), getBciConfiguration(
							bciConfigId).getBciLinkName(),
					EntityTypeEnum.ANTIBIOTIC, bciTranslationConfiguration
							.getBciAntibioticTranslation().getBmxCode()));

			bciTranslationConfiguration.setHostCode(changedBciTranslation
					.getHostCode());
		}
	}

	/**
	 * Updates the configured fields for a Bci Link.
	 * 
	 * @param bciLinkType
	 *            Bci Link type
	 * @param bciLinkName
	 *            Bci Link Name
	 * @param bciFieldConfigurations
	 *            List of configurations to update
	 * @param bciFieldsByConfigId
	 *            Bci Fields by configuration Id
	 * @throws RenSessionAuditBSException
	 */
	private void updateBciFieldConfigurations(BciLinkTypeEnum bciLinkType,
			String bciLinkName,
			List<BciFieldConfiguration> bciFieldConfigurations,
			Map<Long, BciFieldConfigurationInfo> bciFieldsByConfigId)
			throws RenSessionAuditBSException {
		// Only serial links have their field selection audited and changed; for other link types
		// the method does nothing. Each stored field needs a form entry keyed by its configuration
		// id. The field's direction selects the audit entity through BciConfigEntityEnum.toEnum.
		if (BciLinkTypeEnum.BCI_SERIAL.equals(bciLinkType)) {
			for (BciFieldConfiguration bciFieldConfiguration : bciFieldConfigurations) {
				BciFieldConfigurationInfo changedBciField = bciFieldsByConfigId
						.get(bciFieldConfiguration.getId());

				audit(new BciFieldConfigurationChangeEvent(BciConfigEntityEnum
						.toEnum(bciFieldConfiguration.getBciDirection()),
						EnabledDisabledEnum.toEnum(bciFieldConfiguration
								.isSelected()), EnabledDisabledEnum
								.toEnum(changedBciField.isEnabled()),
								bciLinkName, bciFieldConfiguration.getBciField()
						.getFieldCode()));

				bciFieldConfiguration.setSelected(changedBciField.isEnabled());
			}
		}
	}

	/**
	 * Gets the bci field configuration infos keyed by bci configuration Id
	 * 
	 * @param fields
	 *            Bci field configuration infos
	 * @return bci Field info by config Id
	 */
	private Map<Long, BciFieldConfigurationInfo> getFieldsByConfigId(
			BciFieldConfigurationInfo[] fields) {
		// Keyed by configuration id. A later entry with the same id replaces an earlier one.
		Map<Long, BciFieldConfigurationInfo> bciFieldsByBciConfigId = new HashMap<Long, BciFieldConfigurationInfo>();
		for (BciFieldConfigurationInfo fieldEnableInfo : fields) {
			bciFieldsByBciConfigId.put(fieldEnableInfo
					.getBciConfigurationId(), fieldEnableInfo);
		}
		return bciFieldsByBciConfigId;
	}

	/**
	 * Audits the BCI upload changes
	 * 
	 * @param bciLinkName
	 *            BCI Link Name
	 * @param bciUploadInfo
	 *            Upload Parameter Info
	 * @throws RenSessionAuditBSException
	 *             exception
	 */
	private void auditBciUploadChanges(String bciLinkName,
			BciConfiguration bciConfig, BciUploadParamsInfo bciUploadInfo)
			throws RenSessionAuditBSException {
		// Each setting is compared on its own and audited only when it differs, so the number of
		// entries written equals the number of changed settings. bciConfig must still hold the old
		// values when this runs.
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_DATE_FORMAT, bciConfig
						.getUploadDateFormat(), bciUploadInfo.getDateFormat(),
						bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_ENABLE_AUTO_TRANSFER, bciConfig
						.isAutomaticTransfer(), bciUploadInfo.isAutoTransfer(),
						bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_FIELD_CASE, bciConfig.getCaseOfData(),
				bciUploadInfo.getFieldCase(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_FIELD_LENGTH, bciConfig
						.getFieldLength(), bciUploadInfo.getFieldLength(),
						bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_LAB_ID_MIN_LENGTH, bciConfig
						.getMinimumLabIDWidth(), bciUploadInfo
						.getLabIdMinLength(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_SUPPRESSED_DRUGS, bciConfig
						.isSendSuppressedDrugs(), bciUploadInfo
						.isSendSuppressedDrugs(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_SUPPRESSED_TESTS, bciConfig
						.isSendSuppressedTests(), bciUploadInfo
						.isSendSuppressedTests(), bciLinkName));

		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_DEDUCED_DRUGS, bciConfig
						.isSendDeducedDrugs(), bciUploadInfo
						.isSendDeducedDrugs(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_SUPPRESSED_MIC, bciConfig
						.isSendSuppressedMIC(), bciUploadInfo
						.isSendSuppressedMIC(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_PRELIMINARY_RESULTS, bciConfig
						.isSendPreliminaryResults(), bciUploadInfo
						.isSendPrelimResults(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_TO_OBSERVA, bciConfig
						.isSendingToObserva(), bciUploadInfo.isSendingToObserva(),
						bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_DISABLED_WITH_COMMENT_DRUGS,
				bciConfig.isSendDisabledWithCommentDrugs(), bciUploadInfo
				.isSendDisabledWithCommentDrugs(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_DRUG_FOR_IE_INTERP, bciConfig
						.isSendDrugForIEInterpretation(), bciUploadInfo
						.isSendDrugForIEInterp(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPLOAD_SEND_DRUG_FOR_DASH_INTERP,
				bciConfig.isSendDrugForDashInterpretation(), bciUploadInfo
				.isSendDrugForDashInterp(), bciLinkName));
	}

	/**
	 * Audits the BCI download changes
	 * 
	 * @param bciLinkName
	 *            BCI Link Name
	 * @param bciDownloadInfo
	 *            Download Parameter Info
	 * @throws RenSessionAuditBSException
	 *             exception
	 */
	private void auditBciDownloadChanges(String bciLinkName,
			BciConfiguration bciConfig, BciDownloadParamsInfo bciDownloadInfo)
			throws RenSessionAuditBSException {
		// Covers the three download settings. The field selections are audited later, inside
		// updateBciFieldConfigurations.
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.DOWNLOAD_DATE_FORMAT, bciConfig
						.getDownloadDateFormat(), bciDownloadInfo
						.getDateFormat(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.UPDATE_DUPLICATE_DEMOGRAPHICS, bciConfig
						.isUpdateDuplicateDemographics(), bciDownloadInfo
						.isUpdateDuplicateDemographics(), bciLinkName));
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.ENABLE_DOWNLOAD_ISOLATE, bciConfig
						.isDownloadIsolateEnabled(), bciDownloadInfo
						.isDownloadIsolateEnabled(), bciLinkName));
	}

	/**
	 * Records an audit entry when the change event's value has changed
	 * 
	 * @param changeEvent
	 *            the configuration change
	 */
	private void audit(BciConfigurationChangeEvent changeEvent)
			throws RenSessionAuditBSException {
		// Compares with equals on the old value. For boxed booleans, true against true writes
		// nothing, while false against true writes one BCI_CONFIG_CHANGED entry for the logged-in
		// user. A failing audit store throws RenSessionAuditBSException, which stops the calling
		// update before its next setters run.
		if (!changeEvent.getOldValue().equals(changeEvent.getNewValue())) {
			auditBS.addApplicationEntry(auditBS.getLoggedInUserId(),
					ApplicationEventEnum.BCI_CONFIG_CHANGED, changeEvent
							.getOldValue(), changeEvent.getNewValue(),
							changeEvent.getLocalizedDescription());
		}
	}

	/**
	 * @param bmxOrganismCode
	 * @return
	 */
	protected BciTranslation findBciOrganismTranslationByOrgCode(
			String bmxOrganismCode) {
		// Scans every link's organism rows and returns the first translation whose bmx code
		// matches and whose source is SRF. The found flag stops the outer loop once the inner loop
		// has broken. Returns null when nothing matches or when there are no links.
		BciTranslation bciTranslation = null;
		boolean found = false;

		List<BciConfiguration> bciConfigurations = getAllBciConfigurations();

		for (BciConfiguration bciConfiguration : bciConfigurations) {
			if (found)
				break;
			List<BciTranslationConfiguration> bciTranslationConfigurations = bciConfiguration
					.getBciTranslationConfigurations();

			for (BciTranslationConfiguration bciTranslationConfiguration : bciTranslationConfigurations) {

				BciTranslation bciOrganismTranslation = bciTranslationConfiguration
						.getBciTranslation();
				if (bciOrganismTranslation.getBmxCode()
						.equals(bmxOrganismCode)
						&& bciOrganismTranslation.getSourceType().equals(
								SourceTypeEnum.SRF)) {
					bciTranslation = bciOrganismTranslation;
					found = true;
					logger.debug("deleteTranslationForOrganism",
							"attempting to delete SRF translation with code = "
									+ bmxOrganismCode);
					break;
				}
			}
		}

		return bciTranslation;
	}

	@Override
	public void deleteTranslationForOrganism(String bmxOrganismCode) {

		// A code with no SRF translation in any link is ignored without error. Only the first
		// match found is passed for removal.
		final BciTranslation targetForDelete = findBciOrganismTranslationByOrgCode(bmxOrganismCode);
		if (targetForDelete != null) {
			// force the change to takeout the orphan translation from the bci
			// configs
			// using the DA Instead of the saveBciConfiguration(bciLinkConfig);
			BciConfigurationDA bciConfigurationDA = new BciConfigurationDAImpl();
			List<BciTranslation> toBeRemoved = new ArrayList<BciTranslation>();
			toBeRemoved.add(targetForDelete);
			bciConfigurationDA.removeBciTranslations(toBeRemoved);
		}
	}

	@Override
	public BciCodeChangeResult manageAddedBciCodesFromAesConfigChangeEvent(
			BciCodeInfo bciCodeInfo) {
		// Handles up to two antibiotic translations: the one described by bciCodeInfo and one
		// generated for the same drug with the "other" infection site. The counts from each step
		// are merged into one result. Both codes are then added to every link that lacks them.
		final BciCodeChangeResult result = new BciCodeChangeResult();

		// 1. add the BCI code creation result
		BciCodeChangeResult bciCodeCreationResult = createBciAntibioticTranslation(bciCodeInfo);
		result.add(bciCodeCreationResult);

		// 2. deal with a potential "other" category
		String OTHER_NAME = bciCodeGenerator.getInfectionSiteNameForOther();
		String OTHER_KEY = bciCodeGenerator.getInfectionSiteKeyForOther();

		BciCodeInfo defaultBciCodeInfo = bciCodeGenerator.generateCodes(
				bciCodeInfo.getDrugMnemo(), bciCodeInfo.getDrugName(),
				OTHER_NAME, OTHER_KEY);

		// If the incoming code already is the "other" variant, both bmx codes are equal. The
		// second creation is then skipped, so the same code is not created or marked twice.
		if (!bciCodeInfo.getBmxCode().equals(defaultBciCodeInfo.getBmxCode())) {
			bciCodeCreationResult = createBciAntibioticTranslation(defaultBciCodeInfo);
			result.add(bciCodeCreationResult);
		}

		logger.debug("manageAddedBciCodesFromAesConfigChangeEvent()",
				"Number of BCI codes created : "
						+ result.getNumBreakpointsAdded());

		// 3. modify existing BCI configurations
		// propagate new (mapped) breakpoint to all bci link configurations
		modifyBciConfigurations(bciCodeInfo, defaultBciCodeInfo);

		return result;
	}

	/**
	 * @param bciCodeInfo
	 * @param defaultBciCodeInfo
	 */
	protected void modifyBciConfigurations(BciCodeInfo bciCodeInfo,
			BciCodeInfo defaultBciCodeInfo) {
		// Each link is checked for both codes. When the two codes are equal, the second call finds
		// the code already present and adds nothing.
		List<BciConfiguration> bciConfigList = getAllBciConfigurations();
		for (BciConfiguration bciConfiguration : bciConfigList) {

			modifyBciConfiguration(bciConfiguration, bciCodeInfo);

			modifyBciConfiguration(bciConfiguration, defaultBciCodeInfo);

		}
	}

	protected BciAntibioticTranslation createCustomBciAntibioticTranslation(
			BciCodeInfo bciCodeInfo) {
		// Translations created on this path are always tagged AES_USER_CUSTOM. The display name
		// comes from the generator, which combines the drug name and the infection site name. The
		// translation is saved at once so that the later findByBmxCode in modifyBciConfiguration
		// can find it.
		BciAntibioticTranslation bciAntibioticTranslation = new BciAntibioticTranslation();
		String drugName = bciCodeGenerator.generateDrugName(bciCodeInfo
				.getDrugName(), bciCodeInfo.getInfectionSiteName());
		bciAntibioticTranslation.setName(drugName);
		bciAntibioticTranslation.setBmxCode(bciCodeInfo.getBmxCode());
		bciAntibioticTranslation.setAixCode(bciCodeInfo.getAixCode());
		bciAntibioticTranslation.setSourceType(SourceTypeEnum.AES_USER_CUSTOM);
		bciAntibioticTranslation.setDrugMnemo(bciCodeInfo.getDrugMnemo());
		bciAntibioticTranslation.setInfectionSiteCode(bciCodeInfo
				.getInfectionSiteCode());

		bciAntibioticTranslationDA.save(bciAntibioticTranslation);
		return bciAntibioticTranslation;
	}

	protected BciCodeChangeResult createBciAntibioticTranslation(
			BciCodeInfo bciCodeInfo) {
		// Looks the bmx code up first. A missing code is created and counted as added. An existing
		// translation is passed to markBciAntibioticTranslationAsUsedByAes with true, which
		// updates the counters and can clear a deletion mark.
		BciAntibioticTranslation bciAntibioticTranslation = bciAntibioticTranslationDA
				.findByBmxCode(bciCodeInfo.getBmxCode());
		final BciCodeChangeResult result = new BciCodeChangeResult();

		if (bciAntibioticTranslation == null) {
			bciAntibioticTranslation = createCustomBciAntibioticTranslation(bciCodeInfo);
			result.incNumBciTranslationsAdded();

			logger.info("createBciTranslation()",
					"Created custom breakpoint with bmxCode = "
							+ bciCodeInfo.getBmxCode());
		} else {
			markBciAntibioticTranslationAsUsedByAes(bciAntibioticTranslation,
					true, result);
			logger.info("createBciTranslation()",
					"Found BCI translation for bmxCode = "
							+ bciCodeInfo.getBmxCode()
							+ " ; no need to create a new one!");
		}

		return result;
	}

	protected boolean modifyBciConfiguration(BciConfiguration bciConfiguration,
			BciCodeInfo bciCodeInfo) {
		// Adds a row only when the link has no antibiotic translation with this bmx code, using
		// the host code from bciCodeInfo. The translation is reloaded by bmx code, so it must
		// already be saved. Returns whether a row was added.
		boolean didModify = false;

		String bmxCode = bciCodeInfo.getBmxCode();
		if (false == bciConfiguration
				.containsBciAntibioticTranslationWithBmxCode(bmxCode)) {
			BciAntibioticTranslation bciAntibioticTranslation = bciAntibioticTranslationDA
					.findByBmxCode(bmxCode);
			String hostCode = bciCodeInfo.getHostCode();
			this.addNewBciAntibioticTranslationConfiguration(hostCode,
					bciConfiguration, bciAntibioticTranslation);
			didModify = true;
		}

		return didModify;
	}

	protected void addNewBciAntibioticTranslationConfiguration(String hostCode,
			BciConfiguration bciConfig,
			BciAntibioticTranslation bciAntibioticTranslation) {
		BciAntibioticTranslationConfiguration newTranslationConfig = new BciAntibioticTranslationConfiguration(
				hostCode, bciAntibioticTranslation);
		bciConfig.getBciAntibioticTranslationConfigurations().add(
				newTranslationConfig);
	}

	/**
	 * @param hostCode
	 * @param bciOrganismTranslation
	 */
	protected void addNewBciOrganismTranslationConfiguration(String hostCode,
			BciConfiguration bciConfig, BciTranslation bciOrganismTranslation) {

		BciTranslationConfiguration newTranslationConfig = new BciTranslationConfiguration(
				hostCode, bciOrganismTranslation);
		bciConfig.getBciTranslationConfigurations()
				.add(newTranslationConfig);
	}

	/**
	 * Rejects null, empty and names ending with a hyphen: "LAB-" fails and "LAB-1" passes. A
	 * leading hyphen or a name of only spaces is accepted.
	 */
	void verifyAnalysisSystemNameIsValid(String analysisSystemName) {
		if (analysisSystemName == null || analysisSystemName.equals("")
				|| analysisSystemName.endsWith("-")) {
			throw new RuntimeSystemException(
					new SystemMessage(
							BciSystemMessageCode.INVALID_ANALYSIS_SYSTEM_NAME,
							new Serializable[] { analysisSystemName }));
		}
	}

	/**
	 * @param bmxCode
	 * @param usedByAes
	 */
	@Override
	public BciCodeChangeResult markBciTranslationAsUsedByAes(String bmxCode,
			boolean usedByAes, BciCodeChangeResult result) {
		// A null result is replaced with a new one, so callers may pass null. An unknown bmx code
		// throws IllegalArgumentException before anything changes.
		BciCodeChangeResult statusUpdateResult = result;
		if (statusUpdateResult == null) {
			statusUpdateResult = new BciCodeChangeResult();
		}

		BciAntibioticTranslation bciAntibioticTranslation = bciAntibioticTranslationDA
				.findByBmxCode(bmxCode);

		if (bciAntibioticTranslation == null) {
			throw new IllegalArgumentException(
					"Wanted to mark a BCI translation as used by Aes = "
							+ usedByAes
							+ ", but no translation found for bmxCode = "
							+ bmxCode);
		}

		markBciAntibioticTranslationAsUsedByAes(bciAntibioticTranslation,
				usedByAes, statusUpdateResult);

		return statusUpdateResult;
	}

	public BciCodeChangeResult markBciAntibioticTranslationAsUsedByAes(String bmxCode,
			boolean usedByAes, BciCodeChangeResult result) {
		// Takes the same steps as markBciTranslationAsUsedByAes: a null result is replaced, an
		// unknown code is rejected, and the entity-level overload does the work.
		BciCodeChangeResult statusUpdateResult = result;
		if (statusUpdateResult == null) {
			statusUpdateResult = new BciCodeChangeResult();
		}

		BciAntibioticTranslation bciAntibioticTranslation = bciAntibioticTranslationDA
				.findByBmxCode(bmxCode);

		if (bciAntibioticTranslation == null) {
			throw new IllegalArgumentException(
					"Wanted to mark a BCI translation as used by Aes = "
							+ usedByAes
							+ ", but no translation found for bmxCode = "
							+ bmxCode);
		}

		markBciAntibioticTranslationAsUsedByAes(bciAntibioticTranslation,
				usedByAes, statusUpdateResult);

		return statusUpdateResult;
	}

	
	protected BciCodeChangeResult markBciAntibioticTranslationAsUsedByAes(
			BciAntibioticTranslation bciAntibioticTranslation,
			boolean usedByAes, BciCodeChangeResult result) {
		// Acts only when the flag actually changes. Setting true raises the used counter and, if
		// the translation is marked for deletion, clears the mark and raises the unmarked counter.
		// Setting false raises only the unused counter and leaves any deletion mark alone.
		// Example: used false, marked true, request true gives used true, marked false, two
		// counters raised, then a save.
		boolean statusChanged = false;

		// is used by AES flag has changed state
		if (usedByAes != bciAntibioticTranslation.isUsedByAes()) {
			bciAntibioticTranslation.setUsedByAes(usedByAes);

			if (usedByAes) {
				result.incNumBciTranslationsMarkedAsUsedByAes();

				// unmark for deletion if necessary
				if (bciAntibioticTranslation.isMarkedForDeletion()) {
					bciAntibioticTranslation.setMarkedForDeletion(false);
					result.incNumBciTranslationsUnmarkedForDeletion();
				}
			} else {
				result.incNumBciTranslationsMarkedAsUnusedByAes();
			}

			statusChanged = true;
		}

		// Saves only when something changed. A translation that is already up to date is just
		// logged.
		if (statusChanged) {
			bciAntibioticTranslationDA.save(bciAntibioticTranslation);
			logger.info("markBciTranslationAsUsedByAes()",
					"Updated BCI translation for bmxCode = "
							+ bciAntibioticTranslation.getBmxCode()
							+ " ; status set to { used_by_aes = " + usedByAes
							+ " } and/or { marked_for_deletion = "
							+ bciAntibioticTranslation.isMarkedForDeletion()
							+ " }");
		} else {
			logger.info("markBciTranslationAsUsedByAes()",
					"Found BCI translation for bmxCode = "
							+ bciAntibioticTranslation.getBmxCode()
							+ " ; status was up-to-date, no action to be performed");
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void markBciAntibioticTranslationForDeletion(String bmxCode, long bciConfigId)
			throws RenSessionAuditBSException {
		// All checks run before any change. An unknown code throws IllegalArgumentException. A
		// REN_KB source, a translation still used, or one already marked throws
		// IllegalStateException. Only a translation that passes all three checks is marked and
		// saved.
		BciAntibioticTranslation bciAntibioticTranslation = bciAntibioticTranslationDA
				.findByBmxCode(bmxCode);

		if (bciAntibioticTranslation == null) {
			throw new IllegalArgumentException(
					"Wanted to mark a BCI translation for deletion, but no translation found for bmxCode = "
							+ bmxCode);
		}

		// step 1 : check pre-conditions and throw IllegalStateException, if any
		// not fulfilled
		if (SourceTypeEnum.REN_KB.equals(bciAntibioticTranslation
				.getSourceType())
				|| bciAntibioticTranslation.isUsedByAes()
				|| bciAntibioticTranslation.isMarkedForDeletion()) {
			throw new IllegalStateException(
					"Cannot mark for deletion a BCI translation which is Ren-defined, still used by AES or already marked for deletion! (bmxCode = "
							+ bmxCode + ")");
		}

		// step 2 : mark the translation for deletion
		bciAntibioticTranslation.setMarkedForDeletion(true);
		bciAntibioticTranslationDA.save(bciAntibioticTranslation);

		// audit step
		final String oldText = bciAntibioticTranslation.getName();
		// The audit uses the translation name as the old value and an empty string as the new
		// value, labelled with the link name. An entry is therefore written whenever the name is
		// not empty.
		final String newText = "";
		BciConfiguration bciConfig = getBciConfiguration(bciConfigId);
		String linkName = bciConfig.getBciLinkName();
		
		final BciConfigurationChangeEvent changeEvent = new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.DELETE_ANTIBIOTIC_TRANSLATION, oldText, newText, linkName);

		// record that a translation is now marked for deletion
		this.audit(changeEvent);
	}

	/**
	 * Sends an alarm for breakpoint creation(s)
	 */
	@Override
	public void sendAddedBreakpointsAlarm() {
		// Added and removed breakpoint alarms use severity 1 and source AES. A failure to store
		// the alarm is logged as a warning and not rethrown.
		try {
			logger.debug("sendAddedBreakpointsAlarm",
					"Sending an alarm for breakpoint creation(s)...");

			SystemMessage sysMessage = new SystemMessage(
					BciSystemMessageCode.TRANSLATION_CODE_CREATION_BY_USER);

			sendAlarm(sysMessage, 1, BciAlarmSourceEnum.AES);
		} catch (UnableToAddBSException e) {
			logger.warning("Adding BCI Alarm for AES event", e.toString());
		}
	}

	/**
	 * Sends an alarm for breakpoint removal
	 */
	@Override
	public void sendRemovedBreakpointsAlarm() {
		// Same severity, source and error handling as the creation alarm; only the message code
		// differs.
		try {
			logger.debug("sendRemovedBreakpointsAlarm",
					"Sending an alarm for breakpoint removal...");
			SystemMessage sysMessage = new SystemMessage(
					BciSystemMessageCode.TRANSLATION_CODE_DELETION_BY_USER);

			sendAlarm(sysMessage, 1, BciAlarmSourceEnum.AES);
		} catch (UnableToAddBSException e) {
			logger.warning("Removing BCI Alarm for AES event", e.toString());
		}
	}

	/**
	 * Sends an alarm for an invalid Bci Link Name
	 */
	@Override
	public void sendInvalidBciLinkNameAlarm(String linkName) {
		// Link-name alarms use severity 2 and source BCI_NET, and the name fills the message
		// parameter. A storing failure is only logged.
		try {
			SystemMessage sysMessage = new SystemMessage(
					BciSystemMessageCode.INVALID_LINK_NAME,
					new Serializable[] { linkName });
			sendAlarm(sysMessage, 2, BciAlarmSourceEnum.BCI_NET);
		} catch (UnableToAddBSException e) {
			logger.warning("Removing BCI Alarm for Invalid BCI Link Name", e
					.toString());
		}
	}

	/**
	 * Sends an alarm for a Bci Upload failure
	 */
	@Override
	public void sendBciUploadFailureAlarm(String linkName) {
		// The link name fills both message parameters. The alarm uses severity 2 and source BCI.
		try {
			SystemMessage sysMessage = new SystemMessage(
					BciSystemMessageCode.COMMUNICATION_ERROR,
					new Serializable[] { linkName, linkName });
			sendAlarm(sysMessage, 2, BciAlarmSourceEnum.BCI);
		} catch (UnableToAddBSException e) {
			logger.warning("Removing BCI Alarm for BCI Upload Failure", e
					.toString());
		}
	}

	/**
	 * @param systemMessage
	 * @throws UnableToAddBSException
	 */
	private void sendAlarm(SystemMessage systemMessage, int alarmSeverity,
			BciAlarmSourceEnum alarmSource) throws UnableToAddBSException {
		// Translate system message
		translator.translate(this, systemMessage);
		// The translate call just before this fills in the localized text read here. The message
		// code's string form is stored with it, and the current time becomes the alarm date.
		alarmBS.addBCIAlarm(new Date(), systemMessage
				.getLocalizedText(), systemMessage.getMessageCode().toString(),
				alarmSeverity, alarmSource);
	}

	@Override
	public List<BciTranslation> getTranslations() {
		return bciOrganismTranslationDA.getAll();
	}

	/**
	 * Returns offline tests translations
	 */
	@Override
	public List<BciOfflineTestTranslation> getOfflineTestTranslations() {
		return bciOfflineTestTranslationDA.getAll();
	}

	/**
	 * @return the list of {@link BciOfflineTestResultTranslation}s
	 */
	@Override
	public List<BciOfflineTestResultTranslation> getOfflineTestResultTranslations() {
		return bciOfflineTestResultTranslationDA.getAll();
	}

	/**
	 * @return antibiotic translations
	 */
	@Override
	public List<BciAntibioticTranslation> getAntibioticTranslations(
			boolean markedForDeletion) {
		return bciAntibioticTranslationDA
				.getAntibioticTranslations(markedForDeletion);
	}

	/**
	 * @return antibiotic translations
	 */
	@Override
	public List<BciAntibioticTranslation> getAntibioticTranslations() {
		return bciAntibioticTranslationDA.getAll();
	}

	/**
	 * Get bci fields supported for download
	 */
	@Override
	public List<BciField> getSupportedBciFieldsForDownload() {
		return bciFieldDA.getSupportedBciFieldsForDownload();
	}

	/**
	 * Get bci fields supported for upload
	 */
	@Override
	public List<BciField> getSupportedBciFieldsForUpload() {
		return bciFieldDA.getSupportedBciFieldsForUpload();
	}

	/**
	 * Refreshes BCINet Connections
	 */
	@Override
	@Transactional
	public synchronized void refreshBciConnections() {
		// Does nothing when no listener has been injected. This call passes no rename flag, unlike
		// the one made after configuration updates.
		if (bciChangeListener != null) {
			bciChangeListener
					.refreshBciConnectionsAndWakeUpBciPollingTasks();
		}
	}

	/**
	 * Handles creating any Bci Link Alarms
	 * 
	 * @throws UnableToAddBSException
	 */
	@Override
	public void handleBciLinkAlarmsAndErrors() throws UnableToAddBSException {
		// look for new alarms
		Collection<BciLinkAlarm> bciLinkAlarms = bciLinkStatus
				.getBciLinkAlarms();
		// Alarms polled from the status service go through the same filtering and storing as
		// pushed REST alarms, inside the private overload's own session.
		handleBciLinkAlarmsAndErrors(bciLinkAlarms);
	}

	@Override
	public void handleBciLinkAlarmsAndErrors(BciRestAlarm newAlarm)
			throws UnableToAddBSException {
		Collection<BciLinkAlarm> bciLinkAlarms = new ArrayList<BciLinkAlarm>();
		// Alarms not flagged operational default to TRANSACTIONAL. The single REST alarm is
		// wrapped in a one-element list so it gets the same duplicate check as polled alarms.
		BciLinkAlarm.BciLinkAlarmType alarmType = BciLinkAlarm.BciLinkAlarmType.TRANSACTIONAL;
		if (newAlarm.isIsOperational()) {
			alarmType = BciLinkAlarm.BciLinkAlarmType.OPERATIONAL;
		}
		bciLinkAlarms.add(new BciLinkAlarm(newAlarm.getText(), newAlarm
				.getDateTime(), newAlarm.isError(), alarmType));
		handleBciLinkAlarmsAndErrors(bciLinkAlarms);
	}

	private synchronized void handleBciLinkAlarmsAndErrors(
			Collection<BciLinkAlarm> bciLinkAlarms) {
		// Opens its own Hibernate session and transaction. Any Throwable is logged and the
		// transaction is set to roll back, so a failure in checking or storing alarms does not
		// reach the caller. The session is closed in the finally block. synchronized serializes
		// the check-then-add sequence on this instance.
		HibernateSessionTransactionContainer hibernateSession = null;

		try {
			hibernateSession = getHibernateSession();

			logger.info("Checking #" + bciLinkAlarms.size()
					+ " BCI alarms to see if a new alarm should be added");

			// Remove duplicate BCI Link Alarms
			removeDuplicateBciLinkAlarms(bciLinkAlarms);

			// Create new BCI Link Alarms
			logger.info("Creating new BCI alarms: " + bciLinkAlarms.size());
			// The collection was filtered in place just before this call, so only alarms with no
			// recent stored duplicate reach this step.
			createBciLinkAlarm(bciLinkAlarms);

		} catch (Throwable t) {
			logger.log(Level.SEVERE, "Error Processing BCI alarms. "
					+ t.getMessage(), t);
			if (hibernateSession != null) {
				hibernateSession.setRollbackOnly();
			}

		} finally {
			HibernateUtil.closeSessionAndTransaction(hibernateSession);
		}
	}

	/**
	 * Kept as a separate protected method, so a subclass can supply a different session container.
	 */
	protected HibernateSessionTransactionContainer getHibernateSession() {
		return HibernateUtil.createSessionAndTransaction();
	}

	/**
	 * Creates a BCI link alarm for each of the new/updated Bci link alarms
	 * 
	 * @throws UnableToAddBSException
	 */
	private void createBciLinkAlarm(Collection<BciLinkAlarm> bciLinkAlarms)
			throws UnableToAddBSException {

		// Every alarm is stored with the code "NA" and source BCI, taking its date, message and
		// severity from the alarm itself.
		for (BciLinkAlarm bciLinkAlarm : bciLinkAlarms) {
			alarmBS.addBCIAlarm(bciLinkAlarm.getCreationDate(), bciLinkAlarm
					.getMessage(), "NA", bciLinkAlarm.getSeverity(),
					BciAlarmSourceEnum.BCI);
		}
	}

	/**
	 * Remove alarms that are duplicates of existing Ren BCI link alarms
	 * 
	 * @param bciLinkAlarms
	 *            bci link alarms collection
	 */
	void removeDuplicateBciLinkAlarms(Collection<BciLinkAlarm> bciLinkAlarms) {
		// Filters the passed collection in place through its iterator, so the collection must
		// support removal. Each stored alarm is compared with every remaining new alarm, and a new
		// alarm is dropped as soon as any stored alarm matches it.
		Collection<BciLinkAlarm> renBciLinkAlarms = convertToBciLinkAlarms(alarmBS
				.getBciLinkAlarms());

		for (BciLinkAlarm renBciAlarm : renBciLinkAlarms) {
			Iterator<BciLinkAlarm> bciLinkAlarmItr = bciLinkAlarms.iterator();
			while (bciLinkAlarmItr.hasNext()) {
				if (isDuplicateAlarm(bciLinkAlarmItr.next(), renBciAlarm)) {
					bciLinkAlarmItr.remove();
				}
			}
		}
	}

	/**
	 * Indicates whether a BCI NET alarm already exists in REN
	 * 
	 * @param newAlarm
	 *            new Alarm
	 * @param renBciAlarm
	 *            ren Bci Alarm
	 * @return true if Alarm duplicates the existing alarm
	 */
	private boolean isDuplicateAlarm(BciLinkAlarm newAlarm,
			BciLinkAlarm renBciAlarm) {
		// Needs an exact, case-sensitive message match and a new date earlier than the stored date
		// plus the suppression window.
		if (newAlarm.getMessage().equals(renBciAlarm.getMessage())
				&& dateWithinTimeFrame(newAlarm.getCreationDate(), renBciAlarm
						.getCreationDate())) {
			return true;
		}
		return false;
	}

	/**
	 * Determines if the new alarms' message is within a certain time frame
	 * 
	 * @param newAlarmDate
	 *            new alarm's date
	 * @param oldAlarmDate
	 *            old alarm's date
	 * @return flag if date within timeframe
	 */
	private boolean dateWithinTimeFrame(Date newAlarmDate, Date oldAlarmDate) {
		// Example with the default 60 minutes: a stored alarm at 10:00 suppresses a new one at
		// 10:59. It does not suppress one at 11:00 or later, because after is strict. A new alarm
		// dated before the stored one also counts as inside the window.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(oldAlarmDate);
		calendar.add(Calendar.MINUTE,
				getBCIAlarmSuppressionTimeFrameInMinutes());

		Calendar newCalendar = Calendar.getInstance();
		newCalendar.setTime(newAlarmDate);

		boolean dateInTimeFrame = true;

		if (calendar.after(newCalendar)) {
			dateInTimeFrame = true;
		} else {
			dateInTimeFrame = false;
		}

		return dateInTimeFrame;
	}

	/**
	 * Gets the Bci Alarm time frame used to suppress duplicate messages
	 * 
	 * @return Bci Alarm time frame
	 */
	protected int getBCIAlarmSuppressionTimeFrameInMinutes() {
		// Read from the system property REN.bci.alarm.suppression.time on every call.
		// Integer.getInteger returns the default of 60 when the property is unset or not a valid
		// integer.
		return Integer.getInteger("REN.bci.alarm.suppression.time", 60)
				.intValue();
	}

	/**
	 * Checks that only one BCI link is sending data to the Observa
	 * 
	 * @param configToCheck
	 *            BCI Link configuration
	 * @return true if this BCI Link can be set to send. False if another link
	 *         is already sending to Observa
	 */
	@Override
	public boolean isLinkSendableToObserva(
			BciConfiguration configToCheck ) {
		// A link that already has the isSendingToObserva flag may keep it. Any other link may set
		// it only while no serial link has it, so callers that check here first keep at most one
		// serial link with the flag. Links that are not serial are not counted.
		if (configToCheck.isSendingToObserva()) {
			return true;
		} else { // we need to make sure no other BCI is sending to the Observa
			return !anyLinkIsSendingToObserva();
		}
	}

	/**
	 * @return true if any serial BCI link is sending to Observa
	 */
	private boolean anyLinkIsSendingToObserva() {
		List<BciConfiguration> configs = getBciConfigurationsForBciSerial();
		for (BciConfiguration bciConfiguration : configs) {
			if (bciConfiguration.isSendingToObserva()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets a list of BCI Link Alarm objects from list of BCI Alarm objects
	 * 
	 * @param renBciAlarms
	 *            Alarm objects
	 * @return Collection of BCI IAlarm(s)
	 */
	private Collection<BciLinkAlarm> convertToBciLinkAlarms(
			Collection<Alarm> renBciAlarms) {
		// Stored alarms are mapped using their default text as the message that isDuplicateAlarm
		// compares. Their creation date, severity and acknowledgement state are carried over as
		// well.
		Collection<BciLinkAlarm> bciLinkAlarms = new ArrayList<BciLinkAlarm>();

		for (Alarm renAlarm : renBciAlarms) {
			bciLinkAlarms.add(new BciLinkAlarm(renAlarm
					.getDefaultText(), renAlarm.getDateCreated(), renAlarm
					.getSeverity(), renAlarm.isAcknowledged(), renAlarm
					.getDateAcknowledged()));
		}
		return bciLinkAlarms;
	}

	/**
	 * Enables the downloading of isolates for a bci link configuration
	 * 
	 * @param id
	 *            bci link configuration id
	 * @param enable
	 *            enable or disable downloading
	 * @throws RenSessionAuditBSException
	 *             exception
	 */
	@Override
	public void enableDownloadIsolate(long id, boolean enable)
			throws RenSessionAuditBSException {
		// The audit entry is labelled "Global BCI Change" rather than with the link name, although
		// only this one link is changed.
		BciConfiguration bciConfig = getBciConfiguration(id);
		audit(new BciNetConfigurationChangeEvent(
				BciConfigEntityEnum.ENABLE_DOWNLOAD_ISOLATE, bciConfig
						.isDownloadIsolateEnabled(), enable,
				"Global BCI Change"));
		bciConfig.setDownloadIsolateEnabled(enable);
	}

	/**
	 * @return the offline test configuration for testCode
	 */
	@Override
	public BciOfflineTestTranslationConfiguration findMatchingOfflineTestInALink(
			String testCode, String bciLinkName) {
		// A host code match wins. Otherwise a bmx code match counts only when that row's host code
		// is blank, so a row that has been given a host code is not matched by its bmx code.
		// Example: a row with bmx T1 and host X is matched by X, while T1 returns null. An unknown
		// link name returns null.
		BciOfflineTestTranslationConfiguration matchedOfflineTest = null;
		BciConfiguration bciConfiguration = getBciConfigurationByLinkName(bciLinkName);
		if (bciConfiguration != null) {
			matchedOfflineTest = bciConfiguration
					.findMatchingOfflineTestByHostCode(testCode);
			if (matchedOfflineTest == null) {
				matchedOfflineTest = bciConfiguration
						.findMatchingOfflineTestByBmxCode(testCode);
				if (matchedOfflineTest != null
						&& StringUtils
								.isNotBlank(matchedOfflineTest.getHostCode())) {
					matchedOfflineTest = null;
				}
			}
		}
		return matchedOfflineTest;
	}

	/**
	 * @return the offline test result configuration for resultCode
	 */
	@Override
	public BciOfflineTestResultTranslationConfiguration findMatchingOfflineTestResultInALink(
			String resultCode, String testBmxCode, String bciLinkName) {
		// Follows the same host-first rule as offline tests, with the test's bmx code narrowing
		// the search. A bmx code match on a row that has a non-blank host code is discarded.
		BciOfflineTestResultTranslationConfiguration matchedResultConfig = null;
		BciConfiguration bciConfiguration = getBciConfigurationByLinkName(bciLinkName);
		if (bciConfiguration != null) {
			matchedResultConfig = bciConfiguration
					.findMatchingOfflineTestResultByHostCode(resultCode,
							testBmxCode);
			if (matchedResultConfig == null) {
				matchedResultConfig = bciConfiguration
						.findMatchingOfflineTestResultByBmxCode(resultCode,
								testBmxCode);
				if (matchedResultConfig != null
						&& StringUtils.isNotBlank(matchedResultConfig
								.getHostCode())) {
					matchedResultConfig = null;
				}
			}
		}
		return matchedResultConfig;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BciTranslationConfiguration findMatchingOrgCodeInALink(
			String orgCode, String bciLinkName) {
		// Primary host codes of all rows are searched before any secondary code. A primary match
		// in a later row therefore beats a secondary match in an earlier row. Both comparisons
		// ignore case.
		BciTranslationConfiguration matchedConfiguration = null;
		BciConfiguration bciConfiguration = getBciConfigurationByLinkName(bciLinkName);
		if (bciConfiguration != null) {
			matchedConfiguration = matchHostCode(orgCode, bciConfiguration
					.getBciTranslationConfigurations());
			if (matchedConfiguration == null) {
				matchedConfiguration = matchSecondaryHostCode(orgCode,
						bciConfiguration.getBciTranslationConfigurations());
			}
		}
		return matchedConfiguration;
	}

	/**
	 * @param orgCode
	 * @param organismConfigurations
	 * @return
	 */
	private BciTranslationConfiguration matchSecondaryHostCode(
			String orgCode,
			List<BciTranslationConfiguration> organismConfigurations) {
		BciTranslationConfiguration matchedConfiguration = null;
		for (BciTranslationConfiguration organismConfiguration : organismConfigurations) {
			for (String secondary : organismConfiguration
					.getSecondaryHostCodes()) {
				if (secondary.equalsIgnoreCase(orgCode)) {
					matchedConfiguration = organismConfiguration;
					break;
				}
			}
		}
		return matchedConfiguration;
	}

	/**
	 * @param orgCode
	 * @param organismConfigurations
	 * @return
	 */
	private BciTranslationConfiguration matchHostCode(String orgCode,
			List<BciTranslationConfiguration> organismConfigurations) {
		// orgCode is the receiver of equalsIgnoreCase. A null orgCode throws, while a null host
		// code simply does not match.
		BciTranslationConfiguration matchedConfiguration = null;
		for (BciTranslationConfiguration organismConfiguration : organismConfigurations) {
			if (orgCode
					.equalsIgnoreCase(organismConfiguration.getHostCode())) {
				matchedConfiguration = organismConfiguration;
				break;
			}
		}
		return matchedConfiguration;
	}

	/**
	 * @param orgCode
	 * @param organismConfigurations
	 * @return
	 */
	private BciTranslationConfiguration matchBmxCode(String orgCode,
			List<BciTranslationConfiguration> organismConfigurations) {
		BciTranslationConfiguration matchedConfiguration = null;
		for (BciTranslationConfiguration organismConfiguration : organismConfigurations) {
			if (orgCode
					.equalsIgnoreCase(organismConfiguration
							.getBciTranslation().getBmxCode())) {
				matchedConfiguration = organismConfiguration;
				break;
			}
		}
		return matchedConfiguration;
	}

	/**
	 * Returns true if the external communication option is Myla or HL7, or if
	 * isolate downloading is enabled for any bci link configuration
	 * 
	 * @return true if the external communication option is Myla or HL7. Else,
	 *         true if isolate downloading is enabled for any bci link
	 *         configuration, false otherwise
	 */
	@Override
	public boolean isDownloadIsolateEnabledForAnyBciLink() {

		// The general configuration is read through a newly created DA on every call, not through
		// an injected field.
		ExtCommunicationOptionEnum extCommunicationOptionEnum = new GeneralConfigurationDAImpl()
				.getSingleInstance().getExtCommunicationOption();

		if (!extCommunicationOptionEnum
				.equals(ExtCommunicationOptionEnum.OPTION_MYLA)
				&& !extCommunicationOptionEnum
						.equals(ExtCommunicationOptionEnum.OPTION_HL7)) {
			List<BciConfiguration> bciConfigurations = getAllBciConfigurations();
			for (BciConfiguration bciConfiguration : bciConfigurations) {
				if (bciConfiguration.isDownloadIsolateEnabled()) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void createOrganismTranslationForSRF(SRFOrganismInfo info) {

		String bmxCode = info.getCode();
		// The aix code defaults to the lower-cased bmx code unless the info carries a non-empty
		// external code. For example, code ABC with no external code gives abc, while external
		// code X1 gives X1. The translation is saved before links are changed, and each new row
		// uses the aix code as its host code.
		String aixCode = bmxCode.toLowerCase();
		if (StringUtils.isNotEmpty(info.getExternalCode())) {
			aixCode = info.getExternalCode();
		}
		String name = info.getName();
		final BciTranslation bciOrganismTranslation = new BciTranslation(name,
				bmxCode, aixCode, EntityTypeEnum.ORGANISM, SourceTypeEnum.SRF);

		bciOrganismTranslationDA.save(bciOrganismTranslation);

		modifyBciConfigurations(bciOrganismTranslation);
	}

	/**
	 * @param bciOrganismTranslation
	 */
	protected void modifyBciConfigurations(
			BciTranslation bciOrganismTranslation) {
		List<BciConfiguration> bciConfigList = getAllBciConfigurations();
		for (BciConfiguration bciConfiguration : bciConfigList) {

			modifyBciConfiguration(bciConfiguration, bciOrganismTranslation);

		}
	}

	protected void modifyBciConfiguration(BciConfiguration bciConfiguration,
			BciTranslation bciOrganismTranslation) {
		// A link that already has an organism translation with this bmx code is left unchanged and
		// only logged, so repeating the call adds no duplicate rows.
		String bmxCode = bciOrganismTranslation.getBmxCode();
		String hostCode = bciOrganismTranslation.getAixCode();
		if (false == bciConfiguration
				.containsBciOrganismTranslationWithBmxCode(bmxCode)) {
			addNewBciOrganismTranslationConfiguration(hostCode, bciConfiguration,
					bciOrganismTranslation);
		} else {
			logger.debug("modifyBciConfiguration",
					"Link already contains organism translation with code = "
							+ bmxCode);
		}
	}

	/** {@inheritDoc} */
	@Override
	public BciConfiguration getObservaSyncLink() {
		// Returns the first serial link with the isSendingToObserva flag set, in the order the DA
		// lists them, or null when none has it.
		List<BciConfiguration> bciSerialList = getBciConfigurationsForBciSerial();
		for (BciConfiguration bciConfiguration : bciSerialList) {
			if (bciConfiguration.isSendingToObserva()) {
				return bciConfiguration;
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void resynchOrgQtyTranslations() {
		// For each link and each active org modifier, a row is found by modifier code. A missing
		// row is created with the modifier code as its host code. An existing row has its
		// modifier's deleted flag cleared and its quantity copied from the active modifier when
		// they differ. Rows for modifiers that are no longer active are not touched.
		List<BciConfiguration> bciConfigurations = this.bciConfigDA.getAll();
		List<OrgModifier> orgModifiers = this.orgModifierDA
				.getActiveOrgModifiers();
		for (BciConfiguration bciConfiguration : bciConfigurations) {
			List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigurations = bciConfiguration
					.getBciOrgQtyTranslationConfigurations();

			for (OrgModifier orgModifier : orgModifiers) {
				// find the configuration
				BciOrgQtyTranslationConfiguration bciOrgQtyTranslationConfiguration = getBciOrgQtyTranslationConfiguration(
						orgModifier.getOrgModifier(),
						bciOrgQtyTranslationConfigurations);
				if (bciOrgQtyTranslationConfiguration == null) { // not found ==
					// added

					// create a new one
					bciOrgQtyTranslationConfiguration = new BciOrgQtyTranslationConfiguration(
							orgModifier.getOrgModifier(), orgModifier);

					// add it to the list of modifiers for this link
					bciOrgQtyTranslationConfigurations
							.add(bciOrgQtyTranslationConfiguration);
				} else { // this configuration exists... make sure it's up to
					// date
					if (bciOrgQtyTranslationConfiguration.getOrgModifier()
							.isDeleted()) {
						// it was removed and now it's back ... Undelete it
						this.orgModifierDA.delete(orgModifier);
						bciOrgQtyTranslationConfiguration.getOrgModifier()
								.setDeleted(false);
					}

					// keep the quantity of those guys updated
					if (!bciOrgQtyTranslationConfiguration.getOrgModifier()
							.getOrgQuantity()
							.equals(orgModifier.getOrgQuantity())) {
						bciOrgQtyTranslationConfiguration.getOrgModifier()
								.setOrgQuantity(orgModifier.getOrgQuantity());
					}
				}
			}
		}
	}

	/**
	 * Gets the org qty with this code or null
	 */
	private BciOrgQtyTranslationConfiguration getBciOrgQtyTranslationConfiguration(
			String orgQtyCode,
			List<BciOrgQtyTranslationConfiguration> bciOrgQtyTranslationConfigurations) {
		// Exact, case-sensitive match on the modifier code; the first match is returned.
		for (BciOrgQtyTranslationConfiguration bciOrgQtyTranslationConfiguration : bciOrgQtyTranslationConfigurations) {
			if (orgQtyCode.equals(bciOrgQtyTranslationConfiguration
					.getOrgModifier().getOrgModifier())) {
				return bciOrgQtyTranslationConfiguration;
			}
		}
		return null;
	}

	/**
	 * @param orgModifierDA
	 *            the orgModifierDA to set
	 */
	public void setOrgModifierDA(OrgModifierDA orgModifierDA) {
		this.orgModifierDA = orgModifierDA;
	}

	/** {@inheritDoc} */
	@Override
	public List<BciTranslation> getBciTranslations() {
		return bciOrganismTranslationDA.getBciTranslations(SourceTypeEnum.REN_KB);
	}

	@Override
	public List<List<String>> updateDuplicateAntibioticHostCodeToUnknown(
			BciConfiguration config) {
		// Host codes are compared trimmed and upper-cased, so "ab " and "AB" clash. Blank codes
		// always get a placeholder. In a clash, the current row is renamed if it looks new,
		// meaning a REN_KB source and a host code equal to its aix code; otherwise the row already
		// in the map is renamed. The code OX is exempt from the clash check. Placeholders run ??0,
		// ??1 and so on in visit order.
		int unknownCount = 0;
		List<List<String>> reportLines = new ArrayList<List<String>>();
		Map<String, BciAntibioticTranslationConfiguration> hostCodes = new HashMap<String, BciAntibioticTranslationConfiguration>();

		for (BciAntibioticTranslationConfiguration bciTranslationConfiguration : config
				.getBciAntibioticTranslationConfigurations()) {
			final String hostCode = null == bciTranslationConfiguration
					.getHostCode() ? "" : bciTranslationConfiguration
					.getHostCode().trim().toUpperCase();
			// put returns the row previously stored under the key and replaces it with the current
			// one. A third row with the same code is therefore compared with the second row, not
			// the first.
			final BciAntibioticTranslationConfiguration previousConfiguration = hostCodes
					.put(hostCode, bciTranslationConfiguration);
			if ("".equals(hostCode)) {
				// Found a blank entry...
				// add to report and create unknown
				addToReportAndSetCodeUnkown(unknownCount++, reportLines,
						bciTranslationConfiguration);
			} else if (null != previousConfiguration
					&& !hostCode.equals("OX")) {
				// Match
				if (isANewAntibioticEntry(bciTranslationConfiguration)) {
					addToReportAndSetCodeUnkown(unknownCount++, reportLines,
							bciTranslationConfiguration);
				} else {
					addToReportAndSetCodeUnkown(unknownCount++, reportLines,
							previousConfiguration);
				}
			}
		}
		return reportLines;
	}
	
	/** {@inheritDoc} */
	@Override
	public List<List<String>> updateDuplicateOrganismHostCodeToUnknown(
			BciConfiguration config) {
		// Runs three passes. First, repeated alternate organism label codes are reported and
		// cleared. Next, primary host codes are checked for blanks, for clashes with label codes
		// and for clashes among themselves. Finally, secondary codes are checked against primary
		// codes and against each other. Each rewritten code takes the next ??n placeholder.
		int unknownCount = 0;
		List<List<String>> reportLines = new ArrayList<List<String>>();
		Set<String> secondaryCodes = new HashSet<String>();
		Map<String, BciTranslationConfiguration> hostCodes = new HashMap<String, BciTranslationConfiguration>();
		Set<String> aolCodes= new HashSet<String>();
		
		for ( AlternateOrganismLabel alternateOrganismLabel : getAOLforTesting()) {
			// Set.add returns false for a code already seen, so the first label with a code keeps
			// it and each later one is cleaned. Labels without a code are skipped.
			if( alternateOrganismLabel.getCode() != null
					&& !aolCodes.add( alternateOrganismLabel.getCode().trim().toUpperCase() ) ) {
				// duplicate AOL
				addToReportAndCleanDuplicate( reportLines, alternateOrganismLabel );
			}
		}

		for (BciTranslationConfiguration bciTranslationConfiguration : config
				.getBciTranslationConfigurations()) {
			final String hostCode = null == bciTranslationConfiguration
					.getHostCode() ? "" : bciTranslationConfiguration
					.getHostCode().trim().toUpperCase();
			// put replaces and returns the earlier row with the same code. In a clash the SRF side
			// keeps its code: if the current row is SRF the earlier row is renamed, and if only
			// the earlier row is SRF the current row is renamed. Otherwise a new-looking current
			// row is renamed, else the earlier row is.
			final BciTranslationConfiguration previousConfiguration = hostCodes
					.put(hostCode, bciTranslationConfiguration);
			// Checks run in this order: blank, then clash with a label code, then clash with an
			// earlier host code. A row that clashes with a label code is renamed even if it is the
			// first holder of that host code, and it stays in the map under its old key.
			if ("".equals(hostCode)) {
				// Found a blank entry...
				// add to report and create unknown
				addToReportAndSetCodeUnkown(unknownCount++, reportLines,
						bciTranslationConfiguration, DuplicateSourceEnum.HOST);
			} else if (aolCodes.contains(hostCode)) {
				addToReportAndSetCodeUnkown(unknownCount++, reportLines, bciTranslationConfiguration, 
						DuplicateSourceEnum.AOL);
			} else if (null != previousConfiguration) {
				// Match
				if (isSRF(bciTranslationConfiguration)) {
					// set as Unknown and mark it
					addToReportAndSetCodeUnkown(unknownCount++, reportLines,
							previousConfiguration, DuplicateSourceEnum.SRF );
				} else if (isSRF(previousConfiguration)) {
					// set as Unknown and mark it
					addToReportAndSetCodeUnkown(unknownCount++, reportLines,
							bciTranslationConfiguration,  DuplicateSourceEnum.SRF );
				} else if (isANewEntry(bciTranslationConfiguration)) {
					// The new entry conflicts, so set to unknown
					addToReportAndSetCodeUnkown(unknownCount++, reportLines,
							bciTranslationConfiguration, DuplicateSourceEnum.HOST );
				} else {
					// any other case, set the 'first' as unknown
					addToReportAndSetCodeUnkown(unknownCount++, reportLines,
							previousConfiguration, DuplicateSourceEnum.HOST );
				}
			}
		}
		// Both lists are cleared for each row, so conflicts are applied one row at a time. The
		// secondaryCodes set is shared across all rows, so a secondary code repeated in a later
		// row, or repeated within one row, is replaced on its later occurrence.
		List<String> hostConflictingCodes = new ArrayList<String>();
		List<String> secondaryConflictingCodes = new ArrayList<String>();
		for (BciTranslationConfiguration bciTranslationConfiguration : config
				.getBciTranslationConfigurations()) {
			hostConflictingCodes.clear();
			secondaryConflictingCodes.clear();
			for (String secondaryCode : bciTranslationConfiguration
					.getSecondaryHostCodes()) {
				// trimmed an uppercase
				final String key = secondaryCode.trim().toUpperCase();
				// A secondary code equal to a primary host code is checked first, and it is then
				// not added to secondaryCodes. In that case the row holding the primary code is
				// renamed, not the secondary code.
				if (hostCodes.containsKey(key)) {
					// remove it
					hostConflictingCodes.add(key);
				} else if (!secondaryCodes.add(key)) {
					// Duplicated! Remove it
					secondaryConflictingCodes.add(secondaryCode);
				}
			}
			// The report row records the primary code being replaced. The secondary code that
			// caused the clash stays on its row.
			for (String hostCode : hostConflictingCodes) {
				BciTranslationConfiguration duplicateConfiguration = hostCodes
						.get(hostCode);
				addToReportAndSetCodeUnkown(unknownCount++, reportLines,
						duplicateConfiguration, DuplicateSourceEnum.SEC );
			}
			for (String secondaryCode : secondaryConflictingCodes) {
				addToReportAndSetSecondaryCodeUnknown(unknownCount++,
						reportLines, bciTranslationConfiguration, secondaryCode, 
						DuplicateSourceEnum.SEC );
			}
		}
		return reportLines;
	}

	/**
	 * Infer if this is a new (AES) entry based on how aixcode and hostCode are
	 * aligned
	 * 
	 * @param bciTranslationConfiguration
	 * @return
	 */
	private boolean isANewEntry(
			BciTranslationConfiguration bciTranslationConfiguration) {
		// Compares the aix code with the untrimmed host code, case-sensitively, and a null host
		// code gives false. Example: aix abc with host abc and source REN_KB counts as new; host
		// ABC does not.
		return bciTranslationConfiguration.getBciTranslation().getAixCode()
				.equals(bciTranslationConfiguration.getHostCode())
				&& bciTranslationConfiguration.getBciTranslation()
						.getSourceType().equals(SourceTypeEnum.REN_KB);
	}
	
	/**
	 * Infer if this is a new (AES) entry based on how aixcode and hostCode are
	 * aligned
	 * 
	 * @param bciTranslationConfiguration
	 * @return
	 */
	private boolean isANewAntibioticEntry(
			BciAntibioticTranslationConfiguration bciTranslationConfiguration) {
		// Applies the same rule as isANewEntry to antibiotic rows: the aix code must equal the
		// host code exactly and the source must be REN_KB.
		return bciTranslationConfiguration.getBciAntibioticTranslation().getAixCode()
				.equals(bciTranslationConfiguration.getHostCode())
				&& bciTranslationConfiguration.getBciAntibioticTranslation()
						.getSourceType().equals(SourceTypeEnum.REN_KB);
	}

	private boolean isSRF(
			BciTranslationConfiguration bciTranslationConfiguration) {
		return bciTranslationConfiguration.getBciTranslation().getSourceType()
				.equals(SourceTypeEnum.SRF);
	}

	private void addToReportAndSetSecondaryCodeUnknown(int unknownCount,
			List<List<String>> reportLines,
			BciTranslationConfiguration bciTranslationConfiguration,
			String secondaryCode, DuplicateSourceEnum sourceEnum ) {
		// The report row is built from the old secondary code before it is removed. The removal
		// uses the exact original text. The placeholder is then appended at the end of the list,
		// so the list order changes.
		final String newCode = "??" + unknownCount;
		addToReport(reportLines, bciTranslationConfiguration, secondaryCode,
				newCode, sourceEnum);
		bciTranslationConfiguration.getSecondaryHostCodes().remove(
				secondaryCode);
		bciTranslationConfiguration.getSecondaryHostCodes().add(newCode);
	}

	private void addToReportAndSetCodeUnkown(int unknownCount,
			List<List<String>> reportLines,
			BciTranslationConfiguration bciTranslationConfiguration,  DuplicateSourceEnum sourceEnum ) {
		// The report is written before setHostCode, so the row pairs the old host code with its
		// placeholder, for example AB becomes ??3.
		final String newCode = "??" + unknownCount;
		addToReport(reportLines, bciTranslationConfiguration, null, newCode, sourceEnum);
		bciTranslationConfiguration.setHostCode(newCode);
	}

	private void addToReportAndSetCodeUnkown(int unknownCount,
			List<List<String>> reportLines,
			BciAntibioticTranslationConfiguration bciTranslationConfiguration ) {
		final String newCode = "??" + unknownCount;
		addToReport(reportLines, bciTranslationConfiguration, newCode );
		bciTranslationConfiguration.setHostCode(newCode);
	}
	
	private void addToReport(List<List<String>> reportLines,
			BciTranslationConfiguration bciTranslationConfiguration,
			String secondary, String newCode,  DuplicateSourceEnum collideWith ) {
		// A non-null secondary argument is reported in the host-code column in place of the
		// primary code. BCI Net links are shown with the link name FTP. The columns are link,
		// source code, name, bmx code, old code, new code and clash source; identical rows are
		// added once, using List equality.
		String hostCode = secondary == null ? bciTranslationConfiguration
				.getHostCode() : secondary;
		if (hostCode == null) {
			hostCode = "";
		}
		final BciConfiguration configuration = bciTranslationConfiguration
				.getBciConfiguration();
		final BciTranslation translation = bciTranslationConfiguration
				.getBciTranslation();
		String linkName = configuration.getBciLinkName();
		if (BciLinkTypeEnum.BCI_NET.equals(configuration.getBciLinkType())) {
			linkName = "FTP";
		}
		List<String> line = Arrays.asList(linkName, translation.getSourceType()
				.getCode(), translation.getName(), translation.getBmxCode(),
				hostCode, newCode,  collideWith.getCode() );
		// Only add valid entries (not previously marked for change)
		if (!reportLines.contains(line)) {
			reportLines.add(line);
		}
	}
	
	private void addToReport(List<List<String>> reportLines,
			BciAntibioticTranslationConfiguration bciTranslationConfiguration,
			String newCode ) {
		// Uses the same columns without the clash source, so antibiotic report rows have six
		// entries instead of seven.
		String hostCode = bciTranslationConfiguration.getHostCode() == null ? "" : bciTranslationConfiguration.getHostCode();
		final BciConfiguration configuration = bciTranslationConfiguration.getBciConfiguration();
		final BciAntibioticTranslation translation = bciTranslationConfiguration.getBciAntibioticTranslation();
		String linkName = configuration.getBciLinkName();
		if (BciLinkTypeEnum.BCI_NET.equals(configuration.getBciLinkType())) {
			linkName = "FTP";
		}
		List<String> line = Arrays.asList(linkName, translation.getSourceType()
				.getCode(), translation.getName(), translation.getBmxCode(),
				hostCode, newCode );
		// Only add valid entries (not previously marked for change)
		if (!reportLines.contains(line)) {
			reportLines.add(line);
		}
	}

	private void addToReportAndCleanDuplicate( List<List<String>> reportLines, 
			AlternateOrganismLabel aol ) {
		// Label rows leave the link, bmx code and new-code columns empty, and use the translated
		// source label. After reporting, the label associations for that code are deleted and this
		// label's code is set to null.
		final String aolSourceType = translator.getText( TRANSLATOR_CONTEXT, AOL_SOURCE_TYPE);
		List<String> line = Arrays.asList("", aolSourceType , aol.getLabel(), "", 
				aol.getCode(),
				"",
				DuplicateSourceEnum.AOL.getCode() );
		// Only add valid entries (not previously marked for change)
		if (!reportLines.contains(line)) {
			reportLines.add(line);
		}
		aolDA.deleteAOLassociationsForCode(aol.getCode());
		aol.setCode( null );		
	}
	
	public void setAOLforTesting(
			List<AlternateOrganismLabel> aolForTesting) {
		this.aolForTesting = aolForTesting;
	}

	public List<AlternateOrganismLabel> getAOLforTesting() {
		// Loads all labels on first use and returns the same list afterwards. Calling
		// setAOLforTesting with null makes the next call reload them.
		if( aolForTesting == null ) {
			aolForTesting = aolDA.getAll();
		}
		return aolForTesting;
	}

	/**
	 * Codes written to the last column of organism report rows; SEC appears there as SECONDARY.
	 */
	static class  DuplicateSourceEnum extends AbstractEnum {
		
		public static DuplicateSourceEnum AOL = new DuplicateSourceEnum("AOL");
		public static DuplicateSourceEnum BMX = new DuplicateSourceEnum("BMX");
		public static DuplicateSourceEnum HOST = new DuplicateSourceEnum("HOST");
		public static DuplicateSourceEnum SEC = new DuplicateSourceEnum("SECONDARY");
		public static DuplicateSourceEnum SRF = new DuplicateSourceEnum("SRF");

		public DuplicateSourceEnum(String code) {
			super(code);
		}
		
	}

	public void setAolDA(
			AlternateOrganismLabelDAImpl aolDA) {
		this.aolDA = aolDA;
	}

}
