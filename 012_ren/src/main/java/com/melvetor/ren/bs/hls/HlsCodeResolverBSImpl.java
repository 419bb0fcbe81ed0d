/*
 * Rewrites codes and names in place inside result and download objects. For ID results, the final
 * organism's name is looked up by its BMX code. For AST results, each drug's code is mapped
 * through the non-breakpoint antibiotic translations and then the active antibiotic encoding type;
 * when a drug has both an infection site code and a parent code, the parent code is mapped
 * instead. For downloaded isolates, organism codes from the encoding scheme become BMX codes.
 * Collaborators arrive through setters and must be set before the resolve methods that use them
 * run; a drug code with no translation raises an HLS alarm that carries an accession number.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.exception.UnableToAddBSException;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.value.bci.entity.AntibioticInfo;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfoFieldEnum;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDA;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.bci.BciTranslationDA;
import com.melvetor.ren.domain.hls.AntibioticEncodingValue;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.OrganismEncodingValue;
import com.melvetor.ren.domain.hls.OrganismEncodingValueDA;

import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HlsCodeResolverBSImpl {

	private static final Logger LOGGER = Logger.getLogger("HL7MessageLog");

	private EncodingTypeBS encodingBS;
	private OrganismEncodingValueDA organismEncodingValueDA;
	private BciTranslationDA bciTranslationDA;
	private BciAntibioticTranslationDA bciAntibioticTranslationDA;
	private AlarmBS alarmBS;

	/**
	 * The nested result is cast to IDTestResultInfo, so callers must pass ID results here; any
	 * null level ends the method without changes.
	 */
	public void resolveIdResult(final TestResultInfo idResults) {
		if (null == idResults) {
			return;
		}
		final IDTestResultInfo result = (IDTestResultInfo) idResults.getResult();
		if (null == result) {
			return;
		}

		// set the translated name of the final organism
		final OrganismInfo organismInfo = (OrganismInfo) result.getField(IDTestResultInfoFieldEnum.FINAL_ORGANISM);
		if (null == organismInfo) {
			return;
		}
		// The organism's current code is used as the BMX key, and only the name is replaced; with
		// no translation, the organism is left as it was.
		final BciTranslation translationByBMXCode = bciTranslationDA.getTranslationByBMXCode(organismInfo.getCode());
		if (translationByBMXCode != null) {
			organismInfo.setName(translationByBMXCode.getName());
		}
	}

	public void resolveAstResult(
		final DataManagementUpdateInfo data) {
		if (null == data || null == data.getSusceptibilityResults()) {
			return;
		}

		// The encoding type and translation map are fetched once per call and shared by every drug
		// of every susceptibility result, so a drug sees the same lookups as the others in the
		// batch.
		final EncodingType encodingType = encodingBS.getActiveEncodingTypeByClassification(HLSConfigTypeClassifierEnum.ANTIBIOTIC);
		final Map<String, BciAntibioticTranslation> antibioticTranslationsMap = bciAntibioticTranslationDA
			.getNonBreakpointAntibioticTranslationsMap();

		// Entries with no result or no drug array are skipped, so the remaining entries are still
		// processed.
		for (final TestResultInfo testResultInfo : data.getSusceptibilityResults()) {
			final SusceptibilityTestResultInfo result = (SusceptibilityTestResultInfo) testResultInfo.getResult();
			if (null == result) {
				continue;
			}
			final SusceptibilityDrugResultInfo[] drugResults = result.getDrugResults();
			if (null == drugResults) {
				continue;
			}
			for (final SusceptibilityDrugResultInfo susceptibilityDrugResultInfo : drugResults) {

				final AntibioticInfo drug = susceptibilityDrugResultInfo.getDrug();

				if (null == drug) {
					continue;
				}

				// With both codes present, only the parent code and parent name are rewritten and
				// the drug's own code stays as received; otherwise the drug's own code and name
				// are rewritten.
				if (null != drug.getInfectionSiteCode() && null != drug.getParentCode()) {
					replaceInternalParentDrugNamesCodes(drug, antibioticTranslationsMap, encodingType,
						getAccessionNumber(data));
				} else {
					replaceInternalDrugNamesCodes(drug, antibioticTranslationsMap, encodingType, getAccessionNumber(data));
				}
			}
		}
	}

	/**
	 * Only the code is replaced, and an organism whose scheme code has no active encoding value
	 * keeps its code; names are not touched.
	 */
	public void resolveDownloadOrganismCodes(final DownloadIsolateInfo downloadIsolateInfo) {
		if (null == downloadIsolateInfo || null == downloadIsolateInfo.getOrganismInfos()) {
			return;
		}
		for (final OrganismInfo organismInfo : downloadIsolateInfo.getOrganismInfos()) {
			final OrganismEncodingValue organismEncodingValue = organismEncodingValueDA
				.getActiveSchemeOrganismEncodingValueByEncodingSchemeCode(organismInfo.getCode());
			if (null != organismEncodingValue) {
				organismInfo.setCode(organismEncodingValue.getBmxOrganismCode());
			}
		}
	}

	public void setEncodingTypeBS(
		final EncodingTypeBS encodingBS) {
		this.encodingBS = encodingBS;
	}

	public void setOrganismEncodingValueDA(
		final OrganismEncodingValueDA organismEncodingValueDA) {
		this.organismEncodingValueDA = organismEncodingValueDA;
	}

	public void setBciTranslationDA(
		final BciTranslationDA bciTranslationDA) {
		this.bciTranslationDA = bciTranslationDA;
	}

	public void setBciAntibioticTranslationDA(
		final BciAntibioticTranslationDA bciAntibioticTranslationDA) {
		this.bciAntibioticTranslationDA = bciAntibioticTranslationDA;
	}

	public void setAlarmBS(
		final AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	/**
	 * Joins specimen and isolate with a dash, for example specimen "S12" and isolate "3" give
	 * "S12-3"; a missing culture or ID result contributes "", giving "-3" or "S12-".
	 */
	private String getAccessionNumber(
		final DataManagementUpdateInfo data) {
		return getSpecimenId(data) + "-" + getIsolateNumber(data);
	}

	private String getIsolateNumber(
		final DataManagementUpdateInfo data) {
		String isolateNumber = "";
		if (data != null && data.getIdResults() != null && data.getIdResults().getResult() != null) {
			isolateNumber = ((IDTestResultInfo) data.getIdResults().getResult()).getIsolateNumber();
		}
		return isolateNumber;
	}

	private String getSpecimenId(
		final DataManagementUpdateInfo data) {
		String labId = "";
		if (data != null && data.getCultureInfo() != null) {
			labId = data.getCultureInfo().getId();
		}
		return labId;
	}

	/**
	 * Replaces the internal parent drug code and name with the encoded ones, raising an alarm when
	 * the parent code has no translation.
	 */
	protected void replaceInternalParentDrugNamesCodes(final AntibioticInfo drug,
		final Map<String, BciAntibioticTranslation> antibioticTranslationsMap, final EncodingType encodingType,
		final String accessionNumber) {
		// A parent code with no translation raises an alarm and returns, leaving the parent code
		// and name unchanged on the drug.
		final BciAntibioticTranslation bciAntibioticTranslation = antibioticTranslationsMap.get(drug.getParentCode());
		if (null == bciAntibioticTranslation) {
			try {
				alarmBS.addHlsAlarm(
					new SystemMessage("trouble finding mnemo", HlsSystemMessageCode.UNABLE_TO_SEND_RESULTS, new Serializable[]{ "AST", accessionNumber}),
					1);
			} catch (final UnableToAddBSException e) {
				// A failed alarm is only logged, so processing goes on with the next drug instead
				// of aborting the whole AST result.
				LOGGER.log(Level.WARNING, "Unable to Add alarm. ", e);
			}
			return;
		}
		AntibioticEncodingValue antibioticEncodingValue = null;
		// Two-step lookup: the translation's BMX code keys the encoding type's antibiotic map. For
		// example, parent "X" translating to BMX "B", with an encoding entry for "B" carrying
		// scheme code "E", ends with parent code "E".
		antibioticEncodingValue = (AntibioticEncodingValue) encodingType.getAntibioticEncodingValueMap().get(bciAntibioticTranslation.getBmxCode());

		if (null != antibioticEncodingValue) {
			drug.setParentCode(antibioticEncodingValue.getEncodingSchemeDrugCode());
			drug.setParentName(antibioticEncodingValue.getEncodingSchemeDrugName());
		} else {
			// With no encoding entry for the BMX code, the BMX code and the translation's name are
			// used as the fallback.
			drug.setParentCode(bciAntibioticTranslation.getBmxCode());
			drug.setParentName(bciAntibioticTranslation.getName());
		}
	}

	/**
	 * Replaces the internal drug code and name with the encoded ones, raising an alarm when the
	 * drug code has no translation.
	 */
	protected void replaceInternalDrugNamesCodes(final AntibioticInfo drug,
		final Map<String, BciAntibioticTranslation> antibioticTranslationsMap, final EncodingType encodingType,
		final String accessionNumber) {
		// Blank or whitespace-only codes are skipped without an alarm, since there is nothing to
		// look up.
		if (null == drug || null == drug.getCode() || ("".equals(drug.getCode().trim()))) {
			return;
		}
		final BciAntibioticTranslation bciAntibioticTranslation = antibioticTranslationsMap.get(drug.getCode());

		if (null == bciAntibioticTranslation) {
			try {
				// The alarm arguments are the unmapped drug code and the accession number, so the
				// alarm points at the exact drug and isolate.
				alarmBS.addHlsAlarm(
					new SystemMessage(HlsSystemMessageCode.UNABLE_TO_MAP_RESULT, new Serializable[]{drug.getCode(), accessionNumber}),
					1);
			} catch (final UnableToAddBSException e) {
				LOGGER.log(Level.WARNING, "Unable to Add alarm. ", e);
			}
			return;
		}

		AntibioticEncodingValue antibioticEncodingValue = null;
		// Same lookup as for parent codes: a scheme entry wins; otherwise the translation's BMX
		// code and name replace the internal ones.
		antibioticEncodingValue = (AntibioticEncodingValue) encodingType.getAntibioticEncodingValueMap().get(bciAntibioticTranslation.getBmxCode());

		if (null != antibioticEncodingValue) {
			drug.setCode(antibioticEncodingValue.getEncodingSchemeDrugCode());
			drug.setName(antibioticEncodingValue.getEncodingSchemeDrugName());
		} else {
			drug.setCode(bciAntibioticTranslation.getBmxCode());
			drug.setName(bciAntibioticTranslation.getName());
		}
	}
}
