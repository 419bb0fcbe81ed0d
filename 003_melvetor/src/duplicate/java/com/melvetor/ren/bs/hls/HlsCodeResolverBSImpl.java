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

/**
 * The Class HlsCodeResolverBSImpl.
 */
public class HlsCodeResolverBSImpl {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger("HL7MessageLog");
	
	/** The encoding bs. */
	private EncodingTypeBS encodingBS;

	/** The organism encoding value da. */
	private OrganismEncodingValueDA organismEncodingValueDA;

	/** The bci translation da. */
	private BciTranslationDA bciTranslationDA;

	/** The bci antibiotic translation da. */
	private BciAntibioticTranslationDA bciAntibioticTranslationDA;

	/** The alarm bs. */
	private AlarmBS alarmBS;

	/**
	 * Resolve id result.
	 *
	 * @param idResults the id results
	 */
	public void resolveIdResult(TestResultInfo idResults) {

		// if null, there is nothing to resolve. return
		if (null == idResults || null == idResults.getResult())
			return;

		// get final organism.
		IDTestResultInfo result = (IDTestResultInfo) idResults.getResult();
		// Only the final organism is renamed here; its code is never changed by this method.
		OrganismInfo organismInfo = (OrganismInfo) result.getField(IDTestResultInfoFieldEnum.FINAL_ORGANISM);

		// if null, then nothing to process.
		if (null == organismInfo)
			return;

		// get organism translation using the BMX code for the organism.
		BciTranslation translationByBMXCode = bciTranslationDA.getTranslationByBMXCode(organismInfo.getCode());

		// if not null, replace with HLS name. HLS code remains the same.
		if (translationByBMXCode != null)
			organismInfo.setName(translationByBMXCode.getName());
	}

	/**
	 * Resolve ast result.
	 *
	 * @param data the data
	 */
	public void resolveAstResult(DataManagementUpdateInfo data) {

		// if null, there is nothing to resolve. return
		if (null == data || null == data.getSusceptibilityResults())
			return;

		// get active Encoding type
		EncodingType encodingType = encodingBS.getActiveEncodingTypeByClassification(HLSConfigTypeClassifierEnum.ANTIBIOTIC);

		// need to retrieve the non-breakpoint antibiotic translations map.
		Map<String, BciAntibioticTranslation> antibioticTranslationsMap = bciAntibioticTranslationDA
				.getNonBreakpointAntibioticTranslationsMap();

		// iterate through all the test results for susceptibility.
		for (TestResultInfo testResultInfo : data.getSusceptibilityResults()) {

			// convert Base Test result into susceptibility test result
			SusceptibilityTestResultInfo result = (SusceptibilityTestResultInfo) testResultInfo.getResult();

			// if null, there is nothing to resolve, continue to next iteration.
			if (null == result)
				continue;

			// get the drug results for the susceptibility test results
			SusceptibilityDrugResultInfo[] drugResults = result.getDrugResults();

			// if null, there is nothing to resolve, continue to next iteration.
			if (null == drugResults)
				continue;

			// iterate through all the drug results.
			for (SusceptibilityDrugResultInfo susceptibilityDrugResultInfo : drugResults) {

				// get the Antibiotic Info for the drug.
				AntibioticInfo drug = susceptibilityDrugResultInfo.getDrug();

				// if null, there is nothing to resolve, continue to next iteration.
				if (null == drug)
					continue;

				// if the drug has both an infection site code and a parent code
				if (null != drug.getInfectionSiteCode() && null != drug.getParentCode()) {

					// replace parent values
					replaceInternalParentDrugNamesCodes(drug, antibioticTranslationsMap, encodingType,
							getAccessionNumber(data));

				} else {

					// replace the drug's own values
					replaceInternalDrugNamesCodes(drug, antibioticTranslationsMap, encodingType,
							getAccessionNumber(data));
				}

			}
		}

	}

	/**
	 * Resolve download organism codes.
	 *
	 * @param downloadIsolateInfo the download isolate info
	 */
	public void resolveDownloadOrganismCodes(DownloadIsolateInfo downloadIsolateInfo) {

		// if null, do nothing;
		if (null == downloadIsolateInfo || null == downloadIsolateInfo.getOrganismInfos())
			return;

		// process organisms
		for (OrganismInfo organismInfo : downloadIsolateInfo.getOrganismInfos()) {

			// get the organism encoding value reference with the given encoding
			// scheme code.
			OrganismEncodingValue organismEncodingValue = organismEncodingValueDA
					.getActiveSchemeOrganismEncodingValueByEncodingSchemeCode(organismInfo.getCode());

			// the organism reference is not found, do nothing.
			if (null == organismEncodingValue)
				continue;

			// replace the code for the given organism.
			organismInfo.setCode(organismEncodingValue.getBmxOrganismCode());
		}

	}

	/**
	 * Sets the encoding type bs.
	 *
	 * @param encodingBS the new encoding type bs
	 */
	public void setEncodingTypeBS(EncodingTypeBS encodingBS) {
		// This must be set before resolveAstResult runs, because the active antibiotic encoding
		// type is fetched from it there without a null check.
		this.encodingBS = encodingBS;
	}

	/**
	 * Sets the organism encoding value da.
	 *
	 * @param organismEncodingValueDA the new organism encoding value da
	 */
	public void setOrganismEncodingValueDA(OrganismEncodingValueDA organismEncodingValueDA) {
		// This must be set before resolveDownloadOrganismCodes runs, because it is dereferenced
		// there for every organism.
		this.organismEncodingValueDA = organismEncodingValueDA;
	}

	/**
	 * Sets the bci translation DA.
	 *
	 * @param bciTranslationDA the new bci translation DA
	 */
	public void setBciTranslationDA(BciTranslationDA bciTranslationDA) {
		// This must be set before resolveIdResult runs on a result that has a final organism.
		this.bciTranslationDA = bciTranslationDA;
	}

	/**
	 * Sets the bci antibiotic translation DA.
	 *
	 * @param bciAntibioticTranslationDA the new bci antibiotic translation DA
	 */
	public void setBciAntibioticTranslationDA(BciAntibioticTranslationDA bciAntibioticTranslationDA) {
		// This must be set before resolveAstResult runs, because the translations map is read once
		// per call and shared by every drug.
		this.bciAntibioticTranslationDA = bciAntibioticTranslationDA;
	}

	/**
	 * Sets the alarm bs.
	 *
	 * @param alarmBS the new alarm bs
	 */
	public void setAlarmBS(AlarmBS alarmBS) {
		// This must be set before any AST resolution that can hit an untranslated drug, because
		// the alarm is raised through it.
		this.alarmBS = alarmBS;
	}

	/**
	 * Gets the accession number.
	 *
	 * @param data
	 *            the data
	 * @return the accession number
	 */
	private String getAccessionNumber(DataManagementUpdateInfo data) {
		// The accession number is built as "specimen-isolate". For example, culture id "C12" and
		// isolate "3" give "C12-3". A missing part is left empty, giving "-3" or "C12-".
		return getSpecimenId(data) + "-" + getIsolateNumber(data);
	}

	/**
	 * Gets the isolate number.
	 *
	 * @param data
	 *            the data
	 * @return the isolate number
	 */
	private String getIsolateNumber(DataManagementUpdateInfo data) {
		String isolateNumber = "";

		// Each missing level (the data, its ID results, or their result) leaves the isolate number
		// empty instead of failing.
		if (data != null && data.getIdResults() != null && data.getIdResults().getResult() != null) {
			// This assumes the ID result's payload is an IDTestResultInfo; any other type throws
			// ClassCastException.
			isolateNumber = ((IDTestResultInfo) data.getIdResults().getResult()).getIsolateNumber();
		}
		return isolateNumber;
	}

	/**
	 * Gets the specimen id.
	 *
	 * @param data
	 *            the data
	 * @return the specimen id
	 */
	private String getSpecimenId(DataManagementUpdateInfo data) {
		String labId = "";
		// Without culture info the specimen id part of the accession number stays empty.
		if (data != null && data.getCultureInfo() != null) {
			labId = data.getCultureInfo().getId();
		}
		return labId;

	}

	/**
	 * Replace internal parent drug names codes.
	 *
	 * @param drug                     the drug
	 * @param antibioticTranslationsMap the antibiotic translations map
	 * @param encodingType             the encoding type
	 * @param accessionNumber
	 *            the accession number
	 */
	protected void replaceInternalParentDrugNamesCodes(AntibioticInfo drug,
			Map<String, BciAntibioticTranslation> antibioticTranslationsMap, EncodingType encodingType,
			String accessionNumber) {

		// get the antibiotic translation for the parent drug code
		BciAntibioticTranslation bciAntibioticTranslation = antibioticTranslationsMap.get(drug.getParentCode());

		// not found. abort processing.
		if (null == bciAntibioticTranslation){
    		// A parent code with no non-breakpoint translation raises an HLS alarm. The alarm
    		// arguments are the literal "AST" and the accession number, and the parent code and
    		// name are left as received.
    		try {
    			alarmBS.addHlsAlarm(
    					new SystemMessage("trouble finding mnemo",HlsSystemMessageCode.UNABLE_TO_SEND_RESULTS, 
    							new Serializable[]{"AST",accessionNumber}), 1);
    		} catch (UnableToAddBSException e) {
    			// A failure to add the alarm is only logged, so the caller keeps resolving the
    			// remaining drugs.
    			LOGGER.log(Level.WARNING,"Unable to Add alarm. ", e);
    		}
    		// Returning here leaves the drug's parent values untouched and skips the encoding
    		// scheme lookup.
    		return;
        }

		//get the encoding scheme values from the encoding type.
		AntibioticEncodingValue antibioticEncodingValue = null;
		// The translation's BMX code keys the active encoding scheme's antibiotic map. When the
		// scheme has no entry, the parent falls back to the BMX code and name, so it still ends up
		// with translated values rather than the internal parent code.
		antibioticEncodingValue = (AntibioticEncodingValue) encodingType.getAntibioticEncodingValueMap()
			.get(bciAntibioticTranslation.getBmxCode());
		
		//if antibioticEncodingValue is successfully found.
		if(null != antibioticEncodingValue) {

			// set EncodingSchemeDrugCode
			drug.setParentCode(antibioticEncodingValue.getEncodingSchemeDrugCode());

			// set EncodingSchemeDrugName
			drug.setParentName(antibioticEncodingValue.getEncodingSchemeDrugName());
		} else {

			// set bmx code.
			drug.setParentCode(bciAntibioticTranslation.getBmxCode());

			// set the bmx name
			drug.setParentName(bciAntibioticTranslation.getName());
		}

	}

	/**
	 * Replace internal drug names codes.
	 *
	 * @param drug                     the drug
	 * @param antibioticTranslationsMap the antibiotic translations map
	 * @param encodingType             the encoding type
	 * @param accessionNumber
	 *            the accession number
	 */
	protected void replaceInternalDrugNamesCodes(AntibioticInfo drug,
			Map<String, BciAntibioticTranslation> antibioticTranslationsMap, EncodingType encodingType,
			String accessionNumber) {

		// if blank code, do nothing.
		if (null != drug && null != drug.getCode() && !"".equals(drug.getCode().trim())) {

			// get the antibiotic translation (which should be a non-breakpoint
			// panel translation)
			BciAntibioticTranslation bciAntibioticTranslation = antibioticTranslationsMap.get(drug.getCode());

			// not found. abort processing.
			if (null == bciAntibioticTranslation){
				// The alarm here carries the drug's own code and the accession number, unlike the
				// parent case, which passes "AST".
				try {
					alarmBS.addHlsAlarm(
							new SystemMessage(HlsSystemMessageCode.UNABLE_TO_MAP_RESULT, 
									new Serializable[]{drug.getCode(),accessionNumber}), 1);
				} catch (UnableToAddBSException e) {
					LOGGER.log(Level.WARNING,"Unable to Add alarm. ", e);
				}
				// The drug keeps its internal code and name when no translation exists.
				return;
			}

			//get the encoding scheme values from the encoding type.
			AntibioticEncodingValue antibioticEncodingValue = null;
			// This is the same lookup and fallback as for parent drugs, but it rewrites the drug's
			// own code and name.
			antibioticEncodingValue = (AntibioticEncodingValue) encodingType.getAntibioticEncodingValueMap()
				.get(bciAntibioticTranslation.getBmxCode());
			
			//if antibioticEncodingValue is successfully found.
			if(null != antibioticEncodingValue) {

				// set EncodingSchemeDrugCode
				drug.setCode(antibioticEncodingValue.getEncodingSchemeDrugCode());
	
				// set EncodingSchemeDrugName
				drug.setName(antibioticEncodingValue.getEncodingSchemeDrugName());
				
			} else {
				
				// set bmx code.
				drug.setCode(bciAntibioticTranslation.getBmxCode());

				// set the bmx name
				drug.setName(bciAntibioticTranslation.getName());
			}
		}
	}
	
}
