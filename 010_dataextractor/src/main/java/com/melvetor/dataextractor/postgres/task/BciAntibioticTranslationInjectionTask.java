/*
 * Renames each loaded BCI antibiotic translation with the localized drug name, combined with a
 * localized infection site name when the translation has a site code, and copies that name onto
 * every HL7 antibiotic encoding value that shares its BMX code. inject first rebuilds the
 * mnemonic-to-name map through DrugHelper and fills the site map, then walks all translations
 * once. Names are only set on the loaded objects; nothing here saves them explicitly.
 */
package com.melvetor.dataextractor.postgres.task;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.dataextractor.resources.InfectionSiteResourceTranslationUtil;
import com.melvetor.ren.bs.bci.translation.BciCodeGenerator;
import com.melvetor.ren.bs.bci.translation.BciCodeGeneratorImpl;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDA;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDAImpl;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationInfectionSite;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationInfectionSiteDA;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationInfectionSiteDAImpl;
import com.melvetor.ren.domain.hls.AntibioticEncodingValue;
import com.melvetor.ren.domain.hls.AntibioticEncodingValueDA;
import com.melvetor.ren.domain.hls.AntibioticEncodingValueDAImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public class BciAntibioticTranslationInjectionTask implements
PostgresInjectionTask {

	private static final Logger logger = new CommonLogger(BciAntibioticTranslationInjectionTask.class);
	private Map<String, String> mnemoToDrugNameMap = new HashMap<String, String>();
	/**
	 * Filled by buildInfectionSiteMap and never cleared, so a repeated inject overwrites entries
	 * by code but keeps codes that are no longer returned.
	 */
	private Map<String, String> infSiteCodeToInfSiteNameMap = new HashMap<String, String>();
	private DrugHelper drugHelper = new DrugHelper();
	private final InfectionSiteResourceTranslationUtil infectionSiteResourceTranslationUtil;
	
	/**
	 * Takes the site-name lookup from the caller. The public constructor builds one for the
	 * default locale at construction time, so a later locale change does not affect an existing
	 * task.
	 */
	protected BciAntibioticTranslationInjectionTask(InfectionSiteResourceTranslationUtil infectionSiteResourceTranslationUtil) {
		this.infectionSiteResourceTranslationUtil = infectionSiteResourceTranslationUtil;
	}
	
	public BciAntibioticTranslationInjectionTask() {
		this(new InfectionSiteResourceTranslationUtil(Locale.getDefault()));
		logger.info("Loading infection sites for locale: " + Locale.getDefault().getDisplayName());
	}
	
	/**
	 * Assembles the name of each drug and sets it on the BCI antibiotic
	 * translations and the matching HL7 antibiotic encoding values
	 */
	public void inject() {		
		mnemoToDrugNameMap = drugHelper.buildMnemoToDrugNameMap();
		buildInfectionSiteMap();		
		BciCodeGenerator impl = new BciCodeGeneratorImpl();
		BciAntibioticTranslationDA bciAntibioticTranslationDA = new BciAntibioticTranslationDAImpl();
		List<BciAntibioticTranslation> translations = bciAntibioticTranslationDA.getAll();
		
		AntibioticEncodingValueDA hl7AntibioticEncodingValueDA = new AntibioticEncodingValueDAImpl();
		List<AntibioticEncodingValue> hl7AntibioticEncodingValues = hl7AntibioticEncodingValueDA.getAll();
		for (BciAntibioticTranslation translation : translations) {
			String infSiteCode = translation.getInfectionSiteCode();
			String drugMnemo = translation.getDrugMnemo();
			String bmxCode = translation.getBmxCode();
			// Null when the mnemonic is absent from the map; DrugHelper throws while building the
			// map if a known mnemonic's drug key has no name.
			String drugName = mnemoToDrugNameMap.get(drugMnemo);
			// An empty site code means the plain drug name is kept; the code must not be null
			// here. A site code missing from the map gives a null site name to generateDrugName.
			if (!infSiteCode.isEmpty()) {
				String infSiteName = infSiteCodeToInfSiteNameMap.get(infSiteCode);
				drugName = impl.generateDrugName(drugName, infSiteName);
			}			
			// MessageFormat with no arguments collapses doubled single quotes, e.g. l''acide
			// becomes l'acide; a null name passes through unchanged.
			drugName = DrugHelper.convertDoubledSingleQuotesToSingleQuotes(drugName);
			translation.setName(drugName);
			// The encoding value list is loaded once and scanned in full for each translation;
			// when several translations share a BMX code, the last one processed decides the HL7
			// name.
			injectHl7AntibioticTranslation(bmxCode, drugName, hl7AntibioticEncodingValues);
		}
	}
	
	/**
	 * Creates a map from infection site code to infection site name
	 */
	private void buildInfectionSiteMap() {
		BciAntibioticTranslationInfectionSiteDA da = new BciAntibioticTranslationInfectionSiteDAImpl();
		List<BciAntibioticTranslationInfectionSite> infos = da.getAll();
		for (BciAntibioticTranslationInfectionSite info : infos) {
			String code = info.getInfectionSiteCode();
			String key = info.getInfectionSiteKey();
			// The name is looked up by site key, so two codes with the same key get the same name;
			// a duplicate code keeps the name seen last.
			String name = infectionSiteResourceTranslationUtil.getInfectionSiteName(key);
			infSiteCodeToInfSiteNameMap.put(code, name);
		}
	}
	
	//This method will make the injection of the bci drug translations into hl7 antibiotic encoding translation.
	private void injectHl7AntibioticTranslation(String bmxCode, String drugTranslation, List<AntibioticEncodingValue> antibioticEncodingValues) {
		
		for (AntibioticEncodingValue antibioticEncodingValue : antibioticEncodingValues) {
			if (antibioticEncodingValue.getBmxDrugCode().equals(bmxCode)){
				antibioticEncodingValue.setEncodingSchemeDrugName(drugTranslation);
			}
			
		}
		
	}

	/**
	 * Sets the DrugHelper that manages the retrieval of drug data
	 * @param drugHelper
	 */
	protected void setDrugHelper(DrugHelper drugHelper) {
		this.drugHelper = drugHelper;
	}

}
