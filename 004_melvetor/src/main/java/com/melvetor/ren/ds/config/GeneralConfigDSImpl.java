/*
 * Serves the general laboratory configuration and the result-validation settings to callers, and
 * applies and audits changes to them. Reads gather values from GeneralConfigBS, bench and
 * organism-modifier data access, the instrument service, the license resolver and version
 * utilities into a GeneralConfigInfo or ResultValidationInfo. Each update first reads the current
 * settings, then writes the new ones through GeneralConfigBS and, for general settings, restarts
 * external communications when the mode changed. It then diffs old against new and records one
 * session-audit entry per changed value. The private audit adapters pair benches, instruments and
 * phenotypes between old and new arrays by handle, so additions, removals and renames can be told
 * apart. Collaborators without a field initializer are null until their setters run.
 */
package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.DSInternalException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.config.BadLicenseCodeException;
import com.melvetor.common.util.config.LicenseCodeResolver;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.LabReportPrintEnum;
import com.melvetor.ren.common.enums.cardusage.CardUsageRetentionEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.GeneralConfigFieldEnum;
import com.melvetor.ren.common.enums.fmlait.FmlaItMessagingVersionEnum;
import com.melvetor.ren.common.exceptions.InvalidConfigChangeBSException;
import com.melvetor.ren.common.exceptions.InvalidConfigChangeDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.BenchInfoNameComparator;
import com.melvetor.ren.common.value.config.GeneralConfigInfo;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.config.InstrumentInfoNameComparator;
import com.melvetor.ren.common.value.config.LabApplicationEnum;
import com.melvetor.ren.common.value.config.OrgInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.config.PhenotypeInfo;
import com.melvetor.ren.common.value.config.PhenotypeInfoComparator;
import com.melvetor.ren.common.value.config.ResultValidationInfo;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.common.valueadapter.OrgModifierAdapter;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.BenchDA;
import com.melvetor.ren.domain.BenchDAImpl;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.configuration.OrgModifierDA;
import com.melvetor.ren.domain.configuration.OrgModifierDAImpl;
import com.melvetor.ren.ds.extcomm.ExternalCommunicationDS;
import com.melvetor.ren.ds.instrument.InstrumentLocalDS;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class GeneralConfigDSImpl extends RenBaseBS implements GeneralConfigDS {
	private static final CommonLogger logger = new CommonLogger(GeneralConfigDSImpl.class.getName());
	/**
	 * Resource context for the translated audit comment built in
	 * getAuditCommentForEnableExtCommunicationOption.
	 */
	private static final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext(
			"client.generalconfig", GeneralConfigDSImpl.class.getSimpleName());

	/**
	 * Source of most configuration values and the target of both update paths; null until
	 * setGeneralConfigBS runs.
	 */
	private GeneralConfigBS generalConfigBS;
	/**
	 * Writes every audit entry and supplies the logged-in user id that audit attaches to it.
	 */
	private RenSessionAuditBS sessionAuditBS;
	/**
	 * Starts as a new BenchDAImpl so bench lookups work without injection; setBenchDA can replace
	 * it.
	 */
	private BenchDA benchDA = new BenchDAImpl();
	/**
	 * Supplies the instrument array that getGeneralConfigData stores and auditGeneralConfig later
	 * diffs.
	 */
	private InstrumentLocalDS instrumentDS;
	/**
	 * Turns the remote license code into the permitted remote user count on reads, and rejects bad
	 * codes on general config updates.
	 */
	private LicenseCodeResolver licenseCodeResolver;
	/**
	 * Starts as a new OrgModifierDAImpl; setOrgModifierDA can replace it.
	 */
	private OrgModifierDA orgModifierDA = new OrgModifierDAImpl();
	/**
	 * Stopped and restarted by switchExternalCommunicationsMode when an update changes the
	 * communication mode.
	 */
	private ExternalCommunicationDS externalCommunicationDS;
	/**
	 * Used only for the unique device identifier added in getGeneralConfigData.
	 */
	private VersionUtilities versionUtilities;

	/**
	 * Builds the full configuration snapshot. Scalar settings come from the one
	 * GeneralConfiguration fetched at the start, while bench arrays, instruments, organism
	 * modifiers, the remote user count and the device identifier each come from their own
	 * collaborator. Runtime exceptions are wrapped unlogged in RenDSInternalException; checked
	 * exceptions are logged as fatal and rethrown as ReadDSException with
	 * GENERAL_CONFIG_DATA_ERROR. updateGeneralConfigData calls this before writing, and again
	 * after a rejected change, to obtain the values it audits.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public GeneralConfigInfo getGeneralConfigData() throws ReadDSException,
			RenDSInternalException {
		GeneralConfigInfo generalConfig = null;
		try {
			GeneralConfiguration generalConfigData = generalConfigBS
					.getGeneralConfiguration();

			boolean enable21CFR = generalConfigData.isEnable21CFR();
			boolean enableBench = generalConfigData.isEnableBench();
			String facilityName = generalConfigData.getFacilityName();
			int removeIsoFromActiveWorkTime = generalConfigData
					.getTimeToInactivateIsolate();
			int inActivityTimer = generalConfigData.getInactivityInterval();
			boolean enableAutoPrintLabRep = generalConfigData
					.isAutoPrintLabReport();
			boolean autoPrintIncludeLabReport = generalConfigData
					.isAutoPrintIncludeLabReport();
			boolean autoPrintIncludeChartReport = generalConfigData
					.isAutoPrintIncludeChartReport();
			boolean autoPrintIncludeAESDetailReport = generalConfigData
					.isAutoPrintIncludeAESDetailReport();
			LabReportPrintEnum labReportPrint = generalConfigData
					.getLabReportPrint();
			String defaultPdfLabReportLocation = generalConfigData
					.getDefaultPdfLabReportLocation();
			boolean promptToPrintLabRepAfterQualAndReview = generalConfigData
					.isPromptToPrintLabRepAfterQualAndReview();
			LabApplicationEnum labEnum = generalConfigData
					.getLaboratoryApplicationMode();
			boolean enablePatientProductDemographics = generalConfigData
					.isEnableDemographics();
			boolean enableLongTermStorage = generalConfigData
					.isEnableLongTermStorage();
			boolean enableBreakpointCategory = generalConfigData
					.isEnableBreakpointCategory();

			String customerNumber = generalConfigData.getCustomerNumber();
			String systemNumber = generalConfigData.getSystemNumber();
			ExtCommunicationOptionEnum extCommunicationOption = generalConfigData
					.getExtCommunicationOption();
			boolean enableAutomaticBackup = generalConfigData
					.isEnableAutomaticBackup();
			String remoteLicenseCode = generalConfigData.getRemoteLicenseCode();
			String defaultBackupLoc = generalConfigData
					.getDefaultBackupLocation();
			int maintainIsolateDownload = generalConfigData
					.getTimeToMaintainIsolateDownload();
			String computerLocation = generalConfigData.getComputerLocation();
			boolean usCustomer = generalConfigData.isUsCustomer();
			String defaultPrinter = generalConfigData.getDefaultPrinter();

			// The active list goes into the constructor as the bench name list that
			// auditGeneralConfig diffs; the full list is attached afterwards through
			// setAllBenches.
			BenchInfo[] benchActiveVOList = getBenchNameList();
			BenchInfo[] benchAllVOList = buildAllBenchList();

			InstrumentInfo[] instrumentVOList = instrumentDS
					.getInstrumentSummary();
			OrgModifierInfo[] orgInfoList = getOrgModifiers();
			// The user count is not stored; it is recomputed from the stored license code on every
			// read, so a resolver failure here fails the whole read.
			int remoteUsersAllowed = licenseCodeResolver
					.resolveLicenseCode(remoteLicenseCode);

			FmlaItMessagingVersionEnum fmlaItMessagingVersion = generalConfigData
					.getFmlaItMessagingVersion();

			// flag to enable/disable the duplicate isolate check
			boolean enableDuplicateIsolateCheck = generalConfigData
					.isEnableDuplicateIsolateCheck();

			// duration for card usage retention
			CardUsageRetentionEnum cardUsageRetention = generalConfigData
					.getCardUsageRetention();

			// flag to raise an alarm for isolates without QC
			boolean alertNonQCisolates = generalConfigData
					.isEnableAlarmNonQcIsolates();

			// Unique device identifier
			String uniqueDeviceIdentifier = versionUtilities
					.getUniqueDeviceIdentifier();

			// The constructor is positional and takes many adjacent booleans, so swapping two of
			// them still compiles; a new argument must match GeneralConfigInfo's constructor order
			// exactly. The values applied through setters below are outside that constructor.
			generalConfig = new GeneralConfigInfo(enable21CFR, benchActiveVOList, orgInfoList, enableBench,
					facilityName, removeIsoFromActiveWorkTime, inActivityTimer, enableAutoPrintLabRep,
					autoPrintIncludeLabReport, autoPrintIncludeChartReport, autoPrintIncludeAESDetailReport,
					labReportPrint, defaultPdfLabReportLocation, promptToPrintLabRepAfterQualAndReview,
					instrumentVOList, labEnum, enablePatientProductDemographics, customerNumber, systemNumber,
					enableAutomaticBackup, defaultBackupLoc, enableLongTermStorage, enableBreakpointCategory,
					remoteLicenseCode, remoteUsersAllowed, maintainIsolateDownload, computerLocation, usCustomer,
					defaultPrinter, fmlaItMessagingVersion, extCommunicationOption, enableDuplicateIsolateCheck,
					cardUsageRetention, alertNonQCisolates, generalConfigData.getTechListSource());
			generalConfig.setMcFarlandEnabled(generalConfigData
					.isMcFarlandEnabled());
			generalConfig.setCassetteStyle(generalConfigData.getCassetteStyle());
			generalConfig.setHlsMessagingVersion(generalConfigData.getHlsMessagingVersion());
			generalConfig.setAllBenches(benchAllVOList);

			generalConfig.setUniqueDeviceIdentifier(uniqueDeviceIdentifier);

		} catch (RuntimeException e) {
			// Unchecked failures are wrapped without logging; only the checked branch below logs.
			throw new RenDSInternalException(e);
		} catch (Exception e) {
			logger.fatal("getGeneralConfigData",
					"Unable to Retrieve general Config Data " + e);
			throw new ReadDSException(
					"Unable to Retrieve general Config Data",
					new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_DATA_ERROR), e);
		}
		return generalConfig;
	}


	/**
	 * Gets the active Organism Modifiers from the system.
	 * 
	 * @return the array of OrgModifierInfos.
	 */
	protected OrgModifierInfo[] getOrgModifiers(){
		// Converts whatever getActiveOrgModifiers returns into value objects;
		// auditOrganismModifier later pairs these by id.
		OrgModifierInfo[] modifiers = OrgModifierAdapter.toArrayInfos(orgModifierDA.getActiveOrgModifiers());
		return modifiers;
	}

	
	/**
	 * find bench by its name
	 * 
	 * @param benchList
	 *            bench list
	 * @param name
	 *            bench name
	 * @return null if not found
	 */
	protected Bench findBenchByName(List<Bench> benchList, String name) {
		Bench bench = null;
		// The loop does not stop at the first hit, so with duplicate names the last matching bench
		// in list order is returned.
		for (Bench b : benchList) {
			if (b.getName().equals(name)) {
				bench = b;
			}
		}
		return bench;
	}

	/**
	 * Converts every bench from benchDA.getAll into a name and id pair, keeping the data-access
	 * order; an empty result gives a zero-length array, not null.
	 */
	protected BenchInfo[] buildAllBenchList() {
		List<Bench> allBenches = benchDA.getAll();
		List<BenchInfo> benchAllVOList = new ArrayList<>();

		for (Bench bench : allBenches) {
			BenchInfo benchInfo = new BenchInfo(bench.getName(),
					bench.getId());
			benchAllVOList.add(benchInfo);
		}
		return benchAllVOList.toArray(new BenchInfo[0]);
	}

	/**
	 * Same conversion as buildAllBenchList but over benchDA.getBenches(true); this array becomes
	 * the bench name list that bench audits compare.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public BenchInfo[] getBenchNameList() {
		List<Bench> activeBenches = benchDA.getBenches(true);
		List<BenchInfo> benchActiveVOList = new ArrayList<>();

		for (Bench bench : activeBenches) {
			BenchInfo benchInfo = new BenchInfo(bench.getName(),
					bench.getId());
			benchActiveVOList.add(benchInfo);
		}
		return benchActiveVOList.toArray(new BenchInfo[0]);
	}

	/**
	 * Reads only the laboratory application mode, with the same exception translation as
	 * getGeneralConfigData.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public LabApplicationEnum getLabApplicationEnum()  throws ReadDSException, RenDSInternalException {

		LabApplicationEnum labEnum = null;

		try {
			labEnum = generalConfigBS.getLaboratoryApplication();
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Exception e) {
			logger.fatal("getLabApplicationEnum",
					"Unable to Retrieve Lab Application Enum " + e);
			throw new ReadDSException(
					"Unable to Retrieve Lab Application Enum", new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_DATA_ERROR), e);
		}
		return labEnum;
	}

	/**
	 * Translates exceptions differently from the other reads: a ReadBSException becomes
	 * ReadDSException, while every other exception, runtime ones included, becomes
	 * RenDSInternalException carrying GENERAL_CONFIG_DATA_ERROR. The flag is passed straight
	 * through to GeneralConfigBS.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public VersionInfo[] getVersionData(boolean majorOnlyOnProductVersion) throws ReadDSException,
			RenDSInternalException {
		VersionInfo[] retval = null;
		try {
			retval = generalConfigBS.getVersionData(majorOnlyOnProductVersion);
		} catch (ReadBSException ex) {
			throw new ReadDSException(ex);
		} catch (Exception e) {
			throw new RenDSInternalException(
					"Unable to Retrieve Versions Config Data",
					new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_DATA_ERROR), e);
		}
		return retval;
	}

	/**
	 * Assembles the result-validation settings from six separate GeneralConfigBS calls inside one
	 * read-only transaction; updateResultValidationInfo reads it before writing and again after a
	 * rejected change.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public ResultValidationInfo getResultValidationData() throws ReadDSException,
			RenDSInternalException {

		ResultValidationInfo resValidation = null;

		try {
			PhenotypeInfo[] phenotypeList = generalConfigBS.getPhenotypeList();
			boolean enableBatchReview = generalConfigBS
					.getBatchReviewEnabled();
			boolean enableElectronicSignature = generalConfigBS
					.getElectronicSignatureEnabled();

			boolean enableReviewMICDiscrepancies = generalConfigBS
					.getEnableReviewMICDiscrepancies();
			boolean enableReviewTherapeuticCorrections = generalConfigBS
					.getEnableReviewTherapeuticInterpretations();
			ReviewIsolateEnum reviewIsolateEnum = generalConfigBS
					.getReviewIsolateEnumForNonQCIsolates();

			// The constructor order differs from the order of the reads above: the phenotype list
			// is the fifth argument, after the four flags.
			resValidation = new ResultValidationInfo(enableBatchReview,
					enableElectronicSignature,
					enableReviewMICDiscrepancies,
					enableReviewTherapeuticCorrections, phenotypeList,
					reviewIsolateEnum);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Exception e) {
			logger.fatal("getResultValidationData",
					"Unable to Retrieve Result Validation Config Data " + e);
			throw new ReadDSException(
					"Unable to Retrieve Result Validation Config Data",
					new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_DATA_ERROR), e);
		}
		return resValidation;
	}

	/**
	 * Runs in one read-write transaction in this order: read old values, validate the license
	 * code, write, switch communications, audit. The old values must be read first because
	 * auditing compares against them after the write. A failed read becomes UpdateDSException
	 * before anything is written.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	public void updateGeneralConfigData(GeneralConfigInfo newInfo) throws UpdateDSException,
			RenDSInternalException, InvalidConfigChangeDSException {

		GeneralConfigInfo oldInfo;
		try {
			oldInfo = getGeneralConfigData();
		} catch (ReadDSException ex) {
			logger.fatal("updateGeneralConfigData", "Unable to read original data " + ex);
			throw new UpdateDSException("Unable to read original data",
					new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_UPDATE_DATA_ERROR),
					ex);
		}

		try {
			String remoteLicenseCode = newInfo.getRemoteLicenseCode();
			try {
				// Validation only; the resolved count is discarded. A BadLicenseCodeException is
				// turned into InvalidConfigChangeBSException so it reaches the same catch as a
				// rejected BS update, which then re-reads and audits the stored state, not written
				// to by this call.
				licenseCodeResolver.resolveLicenseCode(remoteLicenseCode);
			} catch (BadLicenseCodeException e) {
				throw new InvalidConfigChangeBSException(
						"Can't handle license code " + remoteLicenseCode,
						new SystemMessage(
								RenSystemMessageCode.GENERAL_CONFIG_BAD_LICENSE_CODE),
						e);
			}

			// May throw InvalidConfigChangeBSException; the catch below treats that as a rejection
			// and audits whatever the store now holds.
			generalConfigBS.updateGeneralConfigData(newInfo);

			// Compares against the requested values, not re-read ones; the mode only matters when
			// it differs from the old mode.
			switchExternalCommunicationsMode(oldInfo, newInfo);

			auditGeneralConfig(oldInfo, newInfo);
		} catch (RuntimeException e) {
			// A runtime failure anywhere in the try, such as while switching communications, is
			// wrapped here without the re-read and audit done for rejected changes.
			throw new RenDSInternalException(e);
		} catch (InvalidConfigChangeBSException ibs) {
			// audit what was actually committed before throwing
			try {
				// Re-reads through getGeneralConfigData so both the communications switch and the
				// audit use stored values rather than the rejected request.
				GeneralConfigInfo newCommittedInfo = this
						.getGeneralConfigData();
				switchExternalCommunicationsMode(oldInfo, newCommittedInfo);
				auditGeneralConfig(oldInfo, newCommittedInfo);
			} catch (Exception e1) {
				logger.fatal("updateGeneralConfigData", "Unable to read updated config data " + e1);
				// If the re-read or the switch fails, this UpdateDSException replaces the
				// InvalidConfigChangeDSException that would otherwise be thrown.
				throw new UpdateDSException(
						"Unable to read updated config data",
						new SystemMessage(
								RenSystemMessageCode.GENERAL_CONFIG_UPDATE_DATA_ERROR),
						e1);
			}

			// Reached only after the compensating re-read and switch succeed; the original BS
			// exception becomes the cause.
			throw new InvalidConfigChangeDSException(ibs);
		} catch (Exception e) {
			// Any other checked exception, for example the DSInternalException or ReadDSException
			// that switchExternalCommunicationsMode declares, is logged and rethrown as
			// UpdateDSException.
			logger.fatal("updateGeneralConfigData", "Unable to Update General Config " + e);
			throw new UpdateDSException("Unable to UpdatefGeneral Config",
					new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_UPDATE_DATA_ERROR),
					e);
		}
	}

	private void switchExternalCommunicationsMode(GeneralConfigInfo oldInfo,
			GeneralConfigInfo newInfo) throws DSInternalException,
			ReadDSException {
		ExtCommunicationOptionEnum oldMode = oldInfo
				.getExtCommunicationOption();
		ExtCommunicationOptionEnum newMode = newInfo
				.getExtCommunicationOption();
		// Modes are compared by numeric value, so two enum constants sharing a numeric value count
		// as no change.
		if (oldMode.getNumericValue() == newMode.getNumericValue()) {
			// there's no change in the mode, so there's nothing to do
			return;
		}

		// Stopping comes before starting so the old mode is shut down before the new settings
		// start communications.
		externalCommunicationDS.stopExternalCommunications();
		externalCommunicationDS.startExternalCommunications(newInfo);
	}

	/**
	 * Asks for product version data with the flag true and returns its version string; every
	 * failure, runtime ones included, surfaces as ReadDSException.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public String getMajorReleaseNumber() throws ReadDSException, RenDSInternalException {

		try {
			return generalConfigBS.getProductVersionData(true).getVersion();
		} catch (Exception e) {
			throw new ReadDSException("Unable to retrieve major release number",
					new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_DATA_ERROR), e);
		}

	}

	/**
	 * Straight delegation with no exception translation, so anything GeneralConfigBS throws
	 * reaches the caller unchanged.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public boolean isOrgQuantityAssignedToIsolate(OrgModifierInfo info) {
		return generalConfigBS.isOrgQuantityAssignedToIsolate(info);
	}

	/**
	 * Follows updateGeneralConfigData without the license check or communications switch: read old
	 * settings, write, audit. On InvalidConfigChangeBSException it re-reads and audits the
	 * committed settings before rethrowing as InvalidConfigChangeDSException. All errors here use
	 * GENERAL_CONFIG_UPDATE_RESULT_VALIDATION_ERROR.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	public void updateResultValidationInfo(ResultValidationInfo newInfo) throws UpdateDSException,
			RenDSInternalException, InvalidConfigChangeDSException {

		ResultValidationInfo oldInfo;
		try {
			oldInfo = getResultValidationData();
		} catch (ReadDSException ex) {
			logger.fatal("updateResultValidationInfo", "Unable to read original data " + ex);
			throw new UpdateDSException("Unable to read original data",
					new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_UPDATE_RESULT_VALIDATION_ERROR),
					ex);
		}

		try {
			generalConfigBS.updateResultValidationInfo(newInfo);

			auditResultValidation(oldInfo, newInfo);
		} catch (RuntimeException e) {
			// Runtime failures are wrapped without the compensating re-read and audit.
			throw new RenDSInternalException(e);
		} catch (InvalidConfigChangeBSException ibs) {
			// audit what was actually committed before throwing
			try {
				ResultValidationInfo newCommittedInfo = this
						.getResultValidationData();
				auditResultValidation(oldInfo, newCommittedInfo);
			} catch (Exception e1) {
				logger.fatal("updateResultValidationInfo", "Unable to read updated config data " + e1);
				// A failure while re-reading replaces the InvalidConfigChangeDSException with this
				// UpdateDSException.
				throw new UpdateDSException(
						"Unable to read updated config data",
						new SystemMessage(
								RenSystemMessageCode.GENERAL_CONFIG_UPDATE_RESULT_VALIDATION_ERROR),
						e1);
			}
			throw new InvalidConfigChangeDSException(ibs);
		} catch (Exception e) {
			// Other checked failures from the BS write are logged as fatal before being rethrown.
			logger.fatal("updateResultValidationInfo", "Unable to Update Result Validation " + e);
			throw new UpdateDSException("Unable to Update Result Validation",
					new SystemMessage(
							RenSystemMessageCode.GENERAL_CONFIG_UPDATE_RESULT_VALIDATION_ERROR),
					e);
		}
	}

	/**
	 * Diffs the two snapshots in a fixed order: benches, organism modifiers, instruments, then
	 * each scalar setting. Each difference becomes one GENERAL_CONFIG_CHANGED entry whose comment
	 * names the field. Any exception stops the remaining comparisons and is logged at INFO rather
	 * than rethrown, so the caller's update stands.
	 */
	protected void auditGeneralConfig(GeneralConfigInfo oldInfo, GeneralConfigInfo newInfo)
			throws RenSessionAuditBSException {
		try {
			BenchInfoArrayAuditAdapter oldBenches, newBenches;
			oldBenches = new BenchInfoArrayAuditAdapter(
					oldInfo.getBenchNameList());
			newBenches = new BenchInfoArrayAuditAdapter(
					newInfo.getBenchNameList());

			// Example: old benches A (handle 1) and B (handle 2), new benches A renamed Alpha
			// (handle 1) and C (no handle). added is [C], removed is [B] and the intersection is
			// [A]; the loop below finds Alpha for A, sees the names differ and audits A to Alpha.
			BenchInfo[] addedBenches = newBenches.exclude(oldBenches);
			BenchInfo[] removedBenches = oldBenches.exclude(newBenches);
			BenchInfo[] possiblyChangedOldBenches = oldBenches
					.getIntersection(newBenches);

			for (int i = 0; i < addedBenches.length; i++) {
				// A null old value makes auditIfNeeded record the entry whenever the name is
				// non-empty; removals below mirror this with a null new value.
				auditGeneralConfigIfNeeded(null, addedBenches[i].getName(),
						GeneralConfigFieldEnum.BENCH.toString());
			}
			for (int i = 0; i < removedBenches.length; i++) {
				auditGeneralConfigIfNeeded(removedBenches[i].getName(),
						null, GeneralConfigFieldEnum.BENCH.toString());
			}

			// Each old entry is paired with the new entry that matches it by handle. A differing
			// pair means a matched bench whose name changed.
			for (int i = 0; i < possiblyChangedOldBenches.length; i++) {
				BenchInfo matchedNewBench = newBenches.find(possiblyChangedOldBenches[i]);
				if (!BenchInfoArrayAuditAdapter.contentsMatch(
						possiblyChangedOldBenches[i],
						matchedNewBench)) {
					// Calls audit directly because contentsMatch has already established a
					// difference.
					audit(ApplicationEventEnum.GENERAL_CONFIG_CHANGED,
							possiblyChangedOldBenches[i].getName(),
							matchedNewBench.getName(),
							GeneralConfigFieldEnum.BENCH.toString());
				}
			}

			// Organism modifiers are paired by id, not by handle.
			auditOrganismModifier(oldInfo, newInfo);

			InstrumentInfoArrayAuditAdapter oldInstruments, newInstruments;
			oldInstruments = new InstrumentInfoArrayAuditAdapter(
					oldInfo.getInstrument());
			newInstruments = new InstrumentInfoArrayAuditAdapter(
					newInfo.getInstrument());

			InstrumentInfo[] addedInstruments = newInstruments
					.exclude(oldInstruments);
			InstrumentInfo[] removedInstruments = oldInstruments
					.exclude(newInstruments);
			InstrumentInfo[] possiblyChangedOldInstrumentes = oldInstruments
					.getIntersection(newInstruments);

			for (int i = 0; i < addedInstruments.length; i++) {
				auditGeneralConfigIfNeeded(null, addedInstruments[i]
						.getName(), GeneralConfigFieldEnum.INSTRUMENT.toString());
			}
			for (int i = 0; i < removedInstruments.length; i++) {
				auditGeneralConfigIfNeeded(removedInstruments[i].getName(),
						null, GeneralConfigFieldEnum.INSTRUMENT.toString());
			}

			for (int i = 0; i < possiblyChangedOldInstrumentes.length; i++) {
				InstrumentInfo matchedNewInstrument = newInstruments.find(possiblyChangedOldInstrumentes[i]);
				// Instrument contents include cassette capacity, type and serial number, yet the
				// entry records only names, so a serial-number change on instrument X is audited
				// as X to X.
				if (!InstrumentInfoArrayAuditAdapter.contentsMatch(
						possiblyChangedOldInstrumentes[i],
						matchedNewInstrument)) {
					audit(ApplicationEventEnum.GENERAL_CONFIG_CHANGED,
							possiblyChangedOldInstrumentes[i].getName(),
							matchedNewInstrument.getName(),
							GeneralConfigFieldEnum.INSTRUMENT.toString());
				}
			}

			// Scalar settings follow; each pair is compared as strings, and pairs where both sides
			// are null or empty are skipped by auditIfNeeded.
			auditGeneralConfigIfNeeded(oldInfo.getCustomerNumber(),
					newInfo.getCustomerNumber(),
					GeneralConfigFieldEnum.CUSTOMER_NUMBER.toString());
			auditGeneralConfigIfNeeded(oldInfo.getFacilityName(),
					newInfo.getFacilityName(),
					GeneralConfigFieldEnum.FACILITY_NAME.toString());
			auditGeneralConfigIfNeeded(oldInfo.getLabEnum().toString(),
					newInfo.getLabEnum().toString(),
					GeneralConfigFieldEnum.LAB_APPLICATION.toString());
			auditGeneralConfigIfNeeded(
					Integer.toString(oldInfo.getInActivityTimer()),
					Integer.toString(newInfo.getInActivityTimer()),
					GeneralConfigFieldEnum.INACTIVITY_TIMER.toString());
			auditGeneralConfigIfNeeded(
					Integer.toString(oldInfo.getRemoveIsoFromActiveWorkTime()),
					Integer.toString(newInfo.getRemoveIsoFromActiveWorkTime()),
					GeneralConfigFieldEnum.MAX_TIME_BEFORE_ISOLATE_REMOVED_FROM_ACTIVE
							.toString());
			auditGeneralConfigIfNeeded(
					Integer.toString(oldInfo.getMaintainIsolateDownload()),
					Integer.toString(newInfo.getMaintainIsolateDownload()),
					GeneralConfigFieldEnum.TIME_TO_MAINTAIN_ISOLATE_DOWNLOAD
							.toString());
			auditGeneralConfigIfNeeded(oldInfo.getSystemNumber(),
					newInfo.getSystemNumber(),
					GeneralConfigFieldEnum.SYSTEN_NUMBER.toString());

			auditGeneralConfigIfNeeded(oldInfo.isEnable21CFR(),
					newInfo.isEnable21CFR(),
					GeneralConfigFieldEnum.ENABLE_21CFR.toString());
			// Compares the mode codes, but the comment is a translated text built from the new
			// code instead of a GeneralConfigFieldEnum name.
			auditGeneralConfigIfNeeded(oldInfo.getExtCommunicationOption()
					.getCode(), newInfo.getExtCommunicationOption().getCode(),
					getAuditCommentForEnableExtCommunicationOption(newInfo
							.getExtCommunicationOption().getCode()));
			auditGeneralConfigIfNeeded(oldInfo.isEnableLongTermStorage(),
					newInfo.isEnableLongTermStorage(),
					GeneralConfigFieldEnum.ENABLE_LONG_TERM_STORAGE.toString());
			auditGeneralConfigIfNeeded(oldInfo.isEnableAutomaticBackup(),
					newInfo.isEnableAutomaticBackup(),
					GeneralConfigFieldEnum.ENABLE_AUTO_BACKUP.toString());
			auditGeneralConfigIfNeeded(oldInfo.getDefaultBackupLocation(),
					newInfo.getDefaultBackupLocation(),
					GeneralConfigFieldEnum.DEFAULT_BACKUP_LOCATION.toString());
			auditGeneralConfigIfNeeded(oldInfo.getComputerLocation(),
					newInfo.getComputerLocation(),
					GeneralConfigFieldEnum.COMPUTER_LOCATION.toString());
			auditGeneralConfigIfNeeded(oldInfo.isEnableAutoPrintLabRep(),
					newInfo.isEnableAutoPrintLabRep(),
					GeneralConfigFieldEnum.ENABLE_AUTO_PRINT.toString());
			auditGeneralConfigIfNeeded(oldInfo.isAutoPrintLabReport(),
					newInfo.isAutoPrintLabReport(),
					GeneralConfigFieldEnum.ENABLE_AUTO_PRINT_LAB_REPORT.toString());
			auditGeneralConfigIfNeeded(oldInfo.isAutoPrintChartReport(),
					newInfo.isAutoPrintChartReport(),
					GeneralConfigFieldEnum.ENABLE_AUTO_PRINT_CHART_REPORT.toString());
			auditGeneralConfigIfNeeded(oldInfo.isAutoPrintAESDetailReport(),
					newInfo.isAutoPrintAESDetailReport(),
					GeneralConfigFieldEnum.ENABLE_AUTO_PRINT_AES_DETAIL_REPORT.toString());			
			auditGeneralConfigIfNeeded(oldInfo.getLabReportPrint().toString(),
					newInfo.getLabReportPrint().toString(),
					GeneralConfigFieldEnum.LAB_REPORT_PRINT.toString());
			auditGeneralConfigIfNeeded(
					oldInfo.getDefaultPdfLabReportLocation(),
					newInfo.getDefaultPdfLabReportLocation(),
					GeneralConfigFieldEnum.DEFAULT_LAB_REPORT_PDF_LOCATION
							.toString());
			auditGeneralConfigIfNeeded(
					oldInfo.isPromptToPrintLabRepAfterQualAndReview(),
					newInfo.isPromptToPrintLabRepAfterQualAndReview(),
					GeneralConfigFieldEnum.ENABLE_AUTO_PRINT_AFTER_REVIEW
							.toString());
			auditGeneralConfigIfNeeded(oldInfo.isEnableBench(),
					newInfo.isEnableBench(),
					GeneralConfigFieldEnum.ENABLE_BENCH.toString());
			auditGeneralConfigIfNeeded(
					oldInfo.isEnablePatientProductDemographics(),
					newInfo.isEnablePatientProductDemographics(),
					GeneralConfigFieldEnum.ENABLE_PATIENT_DEMOGRAPHICS
							.toString());
			auditGeneralConfigIfNeeded(oldInfo.getDefaultPrinter(),
					newInfo.getDefaultPrinter(),
					GeneralConfigFieldEnum.DEFAULT_PRINTER.toString());
			auditGeneralConfigIfNeeded(oldInfo.isMcFarlandEnabled(),
					newInfo.isMcFarlandEnabled(),
					GeneralConfigFieldEnum.ENABLE_McFARLAND.toString());
			auditGeneralConfigIfNeeded(oldInfo.isEnableDuplicateIsolateCheck(),
					newInfo.isEnableDuplicateIsolateCheck(),
					GeneralConfigFieldEnum.ENABLE_DUPLICATE_ISOLATE_CHECK
							.toString());
			auditGeneralConfigIfNeeded(oldInfo.isEnableAlarmNonQcIsolates(),
					newInfo.isEnableAlarmNonQcIsolates(),
					GeneralConfigFieldEnum.ENABLE_ALARM_FOR_MISSING_QC
							.toString());

			auditGeneralConfigIfNeeded(oldInfo.getTechListSource().toString(), 
					newInfo.getTechListSource().toString(), 
					GeneralConfigFieldEnum.TECH_LIST_SOURCE.toString());
			auditGeneralConfigIfNeeded(oldInfo.isEnableBreakpointCategory(),
			                newInfo.isEnableBreakpointCategory(),
			                GeneralConfigFieldEnum.ENABLE_BP_INFECTION_SITE.toString());
		} catch (Exception e) {
			// don't fail an operation just because audit failed
			logger.log(Level.INFO, "auditGeneralConfig()", e);
		}
	}

	/**
	 * Fetches the current translator on each call and fills the code into the
	 * audit.enableExtCommunicationOption text of TRANSLATOR_CONTEXT.
	 */
	private String getAuditCommentForEnableExtCommunicationOption(
			String enabledExtCommCode) {
		Translator translator = TranslatorFactory.getInstance().getTranslator();
		String ret = translator.getText(TRANSLATOR_CONTEXT,
				"audit.enableExtCommunicationOption",
				new Object[] { enabledExtCommCode });
		return ret;
	}

	/**
	 * Two passes. Each new modifier is compared with its id match among the old ones, which
	 * records additions and changes; then each old modifier without an id match in the new array
	 * is recorded as deleted with a null new value. Modifiers whose string forms are equal produce
	 * no entry. This method has no catch of its own; auditGeneralConfig's catch handles its
	 * failures.
	 */
	protected void auditOrganismModifier(GeneralConfigInfo oldInfo, GeneralConfigInfo newInfo)
			throws RenSessionAuditBSException {
		OrgModifierInfo[] oldOrgModifierInfos = oldInfo.getOrgModifierList();
		OrgModifierInfo[] newOrgModifierInfos = newInfo.getOrgModifierList();

		// check for added or changed
		for (OrgModifierInfo newOrgModifierInfo : newOrgModifierInfos) {
			// An unmatched new modifier, for example one with id 0, gets null here, so its old
			// side is toStringDefaultEmpty(null).
			OrgModifierInfo oldOrgModifierInfo = getOrgInfoInArray(oldOrgModifierInfos,
					newOrgModifierInfo);

			auditGeneralConfigIfNeeded(
					StringUtil.toStringDefaultEmpty(oldOrgModifierInfo),
					StringUtil.toStringDefaultEmpty(newOrgModifierInfo),
					GeneralConfigFieldEnum.ORG_QUANTITY.toString());
		}

		// check for deleted
		for (OrgModifierInfo oldOrgModifierInfo : oldOrgModifierInfos) {
			OrgModifierInfo newOrgModifierInfo = getOrgInfoInArray(newOrgModifierInfos,
					oldOrgModifierInfo);
			// if not found, it was deleted
			if (newOrgModifierInfo == null) {
				auditGeneralConfigIfNeeded(
						StringUtil.toStringDefaultEmpty(oldOrgModifierInfo),
						null, GeneralConfigFieldEnum.ORG_QUANTITY.toString());
			}
		}
	}

	/**
	 * Only positive ids can match, so modifiers with id 0 or below never pair up: a new one is
	 * treated as an addition and an old one as a deletion. Returns the first match in array order.
	 */
	private OrgModifierInfo getOrgInfoInArray(OrgModifierInfo[] infos,
			OrgModifierInfo orgModifierInfo) {
		for (OrgModifierInfo info : infos) {
			if (info.getId() > 0 && info.getId() == orgModifierInfo.getId()) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Audits the review-isolate setting and four flags as GENERAL_CONFIG_RESULT_VALIDATION_CHANGED
	 * entries, then compares phenotypes. Exceptions are logged at INFO and not rethrown.
	 */
	protected void auditResultValidation(ResultValidationInfo oldInfo,
			ResultValidationInfo newInfo) throws RenSessionAuditBSException {
		try {
			auditResultValidationIfNeeded(
					oldInfo.getReviewIsolateEnum().toString(),
					newInfo.getReviewIsolateEnum().toString(),
					GeneralConfigFieldEnum.REVIEW_ISOLATES_CONFIG.toString());

			auditResultValidationIfNeeded(oldInfo.isEnableBatchReview(),
					newInfo.isEnableBatchReview(),
					GeneralConfigFieldEnum.ENABLE_BATCH_REVIEW.toString());
			auditResultValidationIfNeeded(
					oldInfo.isEnableElectronicSignature(),
					newInfo.isEnableElectronicSignature(),
					GeneralConfigFieldEnum.ENABLE_ELECTRONIC_SIGNATURE
							.toString());

			auditResultValidationIfNeeded(
					oldInfo.isEnableReviewMICDiscrepancies(),
					newInfo.isEnableReviewMICDiscrepancies(),
					GeneralConfigFieldEnum.ENABLE_REVIEW_MIC_DISCREPANCIES
							.toString());
			auditResultValidationIfNeeded(
					oldInfo.isEnableReviewTherapeuticInterpretations(),
					newInfo.isEnableReviewTherapeuticInterpretations(),
					GeneralConfigFieldEnum.ENABLE_REVIEW_THERAPEUTIC_CHANGES
							.toString());

			PhenotypeInfoArrayAuditAdapter oldPhenotypes, newPhenotypes;
			oldPhenotypes = new PhenotypeInfoArrayAuditAdapter(
					oldInfo.getPhenotypeList());
			newPhenotypes = new PhenotypeInfoArrayAuditAdapter(
					newInfo.getPhenotypeList());

			// both lists are sorted the same way, so entries are compared by
			// position
			PhenotypeInfo[] possiblyChangedOldPhenotypes = oldPhenotypes
					.getPhenotypes();
			PhenotypeInfo[] possiblyChangedNewPhenotypes = newPhenotypes
					.getPhenotypes();

			// The loop is bounded by the old array's length and reads the new array at the same
			// index i.
			for (int i = 0; i < possiblyChangedOldPhenotypes.length; i++) {
				if (!PhenotypeInfoArrayAuditAdapter.contentsMatch(
						possiblyChangedOldPhenotypes[i],
						possiblyChangedNewPhenotypes[i])) {
					// Same name but different contents: only a change of the user-selected flag is
					// recorded, with organism name and phenotype name as the comment; a difference
					// in handles alone produces no entry.
					if (possiblyChangedOldPhenotypes[i].getName().equals(
							possiblyChangedNewPhenotypes[i].getName())) {
						if (possiblyChangedOldPhenotypes[i].isUserSelected() != possiblyChangedNewPhenotypes[i]
								.isUserSelected()) {
							audit(
									ApplicationEventEnum.GENERAL_CONFIG_RESULT_VALIDATION_CHANGED,
									Boolean.toString(possiblyChangedOldPhenotypes[i].isUserSelected()),
									Boolean.toString(possiblyChangedNewPhenotypes[i].isUserSelected()),
									possiblyChangedOldPhenotypes[i].getOrganism().getOrgName()+", "+
									possiblyChangedOldPhenotypes[i].getName());
						}
					} else {
						// Different names at the same position are recorded as a rename under
						// PHENOTYPES.
						audit(ApplicationEventEnum.GENERAL_CONFIG_RESULT_VALIDATION_CHANGED,
								possiblyChangedOldPhenotypes[i].getName(),
								possiblyChangedNewPhenotypes[i].getName(),
								GeneralConfigFieldEnum.PHENOTYPES.toString());
					}
				}
			}
		} catch (Exception e) {
			// don't fail an operation just because audit failed
			logger.log(Level.INFO, "auditResultValidation()", e);
		}
	}

	/**
	 * String overload that routes to auditIfNeeded under GENERAL_CONFIG_CHANGED.
	 */
	protected void auditGeneralConfigIfNeeded(String oldValue, String newValue,
			String comment) throws RenSessionAuditBSException {
		auditIfNeeded(ApplicationEventEnum.GENERAL_CONFIG_CHANGED, oldValue,
				newValue, comment);
	}

	/**
	 * Both values become "true" or "false", so the empty-value check never suppresses them and
	 * only a real flip is recorded.
	 */
	protected void auditGeneralConfigIfNeeded(boolean oldValue,
			boolean newValue, String comment) throws RenSessionAuditBSException {
		auditIfNeeded(ApplicationEventEnum.GENERAL_CONFIG_CHANGED, Boolean
				.toString(oldValue), Boolean.toString(newValue), comment);
	}

	/**
	 * Result-validation counterpart of the string overload above.
	 */
	protected void auditResultValidationIfNeeded(String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		auditIfNeeded(
				ApplicationEventEnum.GENERAL_CONFIG_RESULT_VALIDATION_CHANGED,
				oldValue, newValue, comment);
	}

	public void setVersionUtilities(VersionUtilities versionUtilities) {
		this.versionUtilities = versionUtilities;
	}

	/**
	 * Boolean form for result validation; as with general config, only a real flip is recorded.
	 */
	protected void auditResultValidationIfNeeded(boolean oldValue,
			boolean newValue, String comment) throws RenSessionAuditBSException {
		auditIfNeeded(
				ApplicationEventEnum.GENERAL_CONFIG_RESULT_VALIDATION_CHANGED,
				Boolean.toString(oldValue), Boolean.toString(newValue), comment);
	}

	/**
	 * Records an entry only when at least one side is non-empty and the sides differ. Trace:
	 * (null, "") skips because neither side is non-empty; (null, "B1") audits through the null
	 * branch; ("", "B1") audits through equals; ("B1", "B1") skips.
	 */
	protected void auditIfNeeded(ApplicationEventEnum event, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		if (((oldValue != null) && (!oldValue.equals("")))
				|| ((newValue != null) && (!newValue.equals("")))) {
			// This branch handles exactly one null side; the else branch runs with both sides
			// non-null, because the outer test has ruled out both being null.
			if (((oldValue == null) || (newValue == null))
					&& (!(oldValue == newValue))) {
				audit(event, oldValue, newValue, comment);
			} else {
				if (!oldValue.equals(newValue)) {
					audit(event, oldValue, newValue, comment);
				}
			}
		}
	}

	/**
	 * Writes the entry unconditionally under the currently logged-in user; callers that need
	 * change detection go through auditIfNeeded.
	 */
	protected void audit(ApplicationEventEnum event, String oldValue,
			String newValue, String comment) throws RenSessionAuditBSException {
		sessionAuditBS.addApplicationEntry(sessionAuditBS.getLoggedInUserId(),
				event, oldValue, newValue, comment);
	}

	/**
	 * This class serves as a workaround for the lack of meaning implicit in the
	 * VO-specific lists for easily determining deltas in certain scenarios
	 */
	private static class BenchInfoArrayAuditAdapter {
		/**
		 * Sorted by name by the constructor; the lookups below are linear scans, so the sort only
		 * fixes the order of returned entries and hence of audit entries.
		 */
		private BenchInfo[] benchInfos = null;

		public BenchInfoArrayAuditAdapter(BenchInfo[] benchInfos) {
			this.benchInfos = benchInfos;
			// Arrays.sort reorders the very array passed in, so the caller's array ends up sorted
			// by name.
			Arrays.sort(this.benchInfos, new BenchInfoNameComparator());
		}

		/**
		 * Returns this adapter's own entries, not the candidates', that have a handle match in
		 * candidates; find on the other adapter gives their counterparts.
		 */
		public BenchInfo[] getIntersection(BenchInfoArrayAuditAdapter candidates) {
			List<BenchInfo> retvalList = new ArrayList<>();
			for (int i = 0; i < benchInfos.length; i++) {
				if (candidates.contains(benchInfos[i])) {
					retvalList.add(benchInfos[i]);
				}
			}
			BenchInfo[] retval = retvalList
					.toArray(new BenchInfo[0]);
			return retval;
		}

		/**
		 * Returns this adapter's entries with no handle match in toExclude; new.exclude(old)
		 * yields additions and old.exclude(new) removals.
		 */
		public BenchInfo[] exclude(BenchInfoArrayAuditAdapter toExclude) {
			List<BenchInfo> retvalList = new ArrayList<>();
			for (int i = 0; i < benchInfos.length; i++) {
				if (!toExclude.contains(benchInfos[i])) {
					retvalList.add(benchInfos[i]);
				}
			}
			BenchInfo[] retval = retvalList
					.toArray(new BenchInfo[0]);
			return retval;
		}

		/**
		 * Returns the first entry whose handle matches, or null; auditGeneralConfig calls it only
		 * for entries already in the intersection.
		 */
		private BenchInfo find(BenchInfo candidate) {
			for (int i = 0; i < benchInfos.length; i++) {
				if (handlesMatch(benchInfos[i], candidate)) {
					return benchInfos[i];
				}
			}
			return null;
		}

		public boolean contains(BenchInfo candidate) {
			boolean retval = false;
			for (int i = 0; i < benchInfos.length; i++) {
				if (handlesMatch(benchInfos[i], candidate)) {
					retval = true;
					break;
				}
			}
			return retval;
		}

		/**
		 * Two entries without a BO handle are the same when names are equal; otherwise handles
		 * decide, so an entry with a handle never matches one without. Example: "Main" with handle
		 * 7 in the old list against "Main" with no handle in the new list gives false, so it
		 * counts as removed and added.
		 */
		public static boolean handlesMatch(BenchInfo lhs,
				BenchInfo rhs) {
			// check for null pointer problems
			if ((lhs == null) || (rhs == null)) {
				return (lhs == rhs);
			}

			boolean retval = false;
			if ((lhs.getBOHandle() == null) && (rhs.getBOHandle() == null)) {
				// both new entries, so compare names assuming names are unique
				retval = lhs.getName().equals(rhs.getName());
			} else {
				// at least one existing entry, so compare handles
				retval = lhs.getBOHandle()==null?rhs.getBOHandle()==null:lhs.getBOHandle().equals(rhs.getBOHandle());
			}

			return retval;
		}

		/**
		 * For benches, contents beyond the handle are just the name, so a mismatch after a handle
		 * match means a rename.
		 */
		public static boolean contentsMatch(BenchInfo lhs,
				BenchInfo rhs) {
			// short circuit quickly if caught here
			if ((lhs == null) || (rhs == null)) {
				return (lhs == rhs);
			}

			boolean retval = handlesMatch(lhs, rhs);
			if (retval) {
				retval = lhs.getName()==null?rhs.getName()==null:lhs.getName().equals(rhs.getName());
			}
			return retval;
		}
	}

	/**
	 * This class serves as a workaround for the lack of meaning implicit in the
	 * VO-specific lists for easily determining deltas in certain scenarios
	 */
	private static class InstrumentInfoArrayAuditAdapter {
		/**
		 * Sorted in place by name like the bench adapter; every lookup is a linear scan.
		 */
		private InstrumentInfo[] instInfos = null;

		public InstrumentInfoArrayAuditAdapter(InstrumentInfo[] instInfos) {
			this.instInfos = instInfos;
			Arrays.sort(this.instInfos, new InstrumentInfoNameComparator());
		}

		public InstrumentInfo[] getIntersection(InstrumentInfoArrayAuditAdapter candidates) {
			List<InstrumentInfo> retvalList = new ArrayList<>();
			for (int i = 0; i < instInfos.length; i++) {
				if (candidates.contains(instInfos[i])) {
					retvalList.add(instInfos[i]);
				}
			}
			InstrumentInfo[] retval = retvalList
					.toArray(new InstrumentInfo[0]);
			return retval;
		}

		public InstrumentInfo[] exclude(InstrumentInfoArrayAuditAdapter toExclude) {
			List<InstrumentInfo> retvalList = new ArrayList<>();
			for (int i = 0; i < instInfos.length; i++) {
				if (!toExclude.contains(instInfos[i])) {
					retvalList.add(instInfos[i]);
				}
			}
			InstrumentInfo[] retval = retvalList
					.toArray(new InstrumentInfo[0]);
			return retval;
		}

		private InstrumentInfo find(InstrumentInfo candidate) {
			for (int i = 0; i < instInfos.length; i++) {
				if (handlesMatch(instInfos[i], candidate)) {
					return instInfos[i];
				}
			}
			return null;
		}

		public boolean contains(InstrumentInfo candidate) {
			boolean retval = false;
			for (int i = 0; i < instInfos.length; i++) {
				if (handlesMatch(instInfos[i], candidate)) {
					retval = true;
					break;
				}
			}
			return retval;
		}

		/**
		 * Same pairing rule as for benches: names when neither side has a BO handle, handles
		 * otherwise.
		 */
		public static boolean handlesMatch(InstrumentInfo lhs,
				InstrumentInfo rhs) {
			// short circuit quickly if caught here
			if ((lhs == null) || (rhs == null)) {
				return (lhs == rhs);
			}

			boolean retval = false;
			if ((lhs.getBOHandle() == null) && (rhs.getBOHandle() == null)) {
				// both new entries, so compare names assuming names are unique
				retval = lhs.getName().equals(rhs.getName());
			} else {
				// at least one existing entry, so compare handles
				retval = lhs.getBOHandle()==null?rhs.getBOHandle()==null:lhs.getBOHandle().equals(rhs.getBOHandle());
			}

			return retval;
		}

		/**
		 * Checks the handle first, then name, cassette capacity, instrument type and serial
		 * number; any one difference marks the pair as changed.
		 */
		public static boolean contentsMatch(InstrumentInfo lhs,
				InstrumentInfo rhs) {
			// short circuit quickly if caught here
			if ((lhs == null) || (rhs == null)) {
				return (lhs == rhs);
			}

			boolean retval = handlesMatch(lhs, rhs);
			if (retval) {
				retval = lhs.getName()==null?rhs.getName()==null:lhs.getName().equals(rhs.getName());
				retval &= lhs.getCassetteCapacity()==rhs.getCassetteCapacity();
				retval &= lhs.getInstrumentType()==null?rhs.getInstrumentType()==null:lhs.getInstrumentType().equals(rhs.getInstrumentType());
				retval &= lhs.getSerialNumber()==null?rhs.getSerialNumber()==null:lhs.getSerialNumber().equals(rhs.getSerialNumber());
			}
			return retval;
		}
	}

	/**
	 * This class serves as a workaround for the lack of meaning implicit in the
	 * VO-specific lists for easily determining deltas in certain scenarios
	 */
	private static class PhenotypeInfoArrayAuditAdapter {
		/**
		 * Holds the phenotype array sorted by PhenotypeInfoComparator, which is what lets
		 * auditResultValidation compare old and new by index.
		 */
		private PhenotypeInfo[] phenInfos = null;

		public PhenotypeInfoArrayAuditAdapter(PhenotypeInfo[] phenInfos) {
			this.phenInfos = phenInfos;
			Arrays.sort(this.phenInfos, new PhenotypeInfoComparator());
		}

		/**
		 * Returns the sorted array itself.
		 */
		public PhenotypeInfo[] getPhenotypes() {
			PhenotypeInfo[] retval = phenInfos;
			return retval;
		}

		public static boolean handlesMatch(PhenotypeInfo lhs,
				PhenotypeInfo rhs) {
			// short circuit quickly if caught here
			if ((lhs == null) || (rhs == null)) {
				return (lhs == rhs);
			}

			// Phenotypes match by KB handle alone, two null handles counting as equal.
			boolean retval = (lhs.getKBHandle()==null)?(rhs.getKBHandle()==null):(lhs.getKBHandle().equals(rhs.getKBHandle()));
			return retval;
		}
		
		

		public static boolean contentsMatch(PhenotypeInfo lhs,
				PhenotypeInfo rhs) {
			// short circuit quickly if caught here
			if ((lhs == null) || (rhs == null)) {
				return (lhs == rhs);
			}

			boolean retval = handlesMatch(lhs, rhs);
			if (retval) {
				// Name, user-selected flag and organism are compared only after the handles
				// already match.
				retval = lhs.getName()==null?rhs.getName()==null:lhs.getName().equals(rhs.getName());
				retval &= lhs.isUserSelected() == rhs.isUserSelected();
				// organisms are compared by handle only
				retval &= lhs.getOrganism()==null?rhs.getOrganism()==null:handlesMatch(lhs.getOrganism(),rhs.getOrganism());
			}

			return retval;
		}
		
		/**
		 * Overload for the organism inside a phenotype, using the same KB-handle rule.
		 */
		public static boolean handlesMatch(OrgInfo lhs,
				OrgInfo rhs) {
			// short circuit quickly if caught here
			if ((lhs == null) || (rhs == null)) {
				return (lhs == rhs);
			}

			boolean retval = (lhs.getKBHandle()==null)?(rhs.getKBHandle()==null):(lhs.getKBHandle().equals(rhs.getKBHandle()));
			return retval;
		}

	}

	/**
	 * Setter injection point; the methods that use GeneralConfigBS fail with NullPointerException
	 * until this has run.
	 */
	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

	public void setInstrumentDS(InstrumentLocalDS instrumentDS) {
		this.instrumentDS = instrumentDS;
	}

	public void setLicenseCodeResolver(LicenseCodeResolver licenseCodeResolver) {
		this.licenseCodeResolver = licenseCodeResolver;
	}

	/**
	 * Replaces the BenchDAImpl created with the field.
	 */
	public void setBenchDA(BenchDA benchDA) {
		this.benchDA = benchDA;
	}

	/**
	 * Replaces the OrgModifierDAImpl created with the field.
	 */
	public void setOrgModifierDA(OrgModifierDA orgModifierDA) {
		this.orgModifierDA = orgModifierDA;
	}

	public ExternalCommunicationDS getExternalCommunicationDS() {
		return externalCommunicationDS;
	}

	public void setExternalCommunicationDS(
			ExternalCommunicationDS externalCommunicationDS) {
		this.externalCommunicationDS = externalCommunicationDS;
	}

	/**
	 * Passes the port straight to GeneralConfigBS, with no transaction annotation or exception
	 * translation.
	 */
	@Override
	public void setHL7LisMessagePort(int port) {
		generalConfigBS.setHL7LisMessagePort(port);
	}
	
	
	@Override
	public void setHL7LisMessageSendPort(int port){
		generalConfigBS.setHL7LisMessageSendPort(port);
	}

	/**
	 * Plain delegation for the AllowExpiredBarcodesDevOnly flag, read and written without
	 * exception translation.
	 */
	@Override
	public boolean getAllowExpiredBarcodesDevOnly() {
		return generalConfigBS.getAllowExpiredBarcodesDevOnly();
	}

	@Override
	public void setAllowExpiredBarcodesDevOnly(boolean allow) {
		generalConfigBS.setAllowExpiredBarcodesDevOnly(allow);
	}
}
