package com.melvetor.dataextractor.postgres.task;

import com.melvetor.dataextractor.resources.DrugResourceTranslationUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DrugHelper {
	
	private PGDrugMapBuilder drugMapBuilder = new PGDrugMapBuilder();
	private DrugResourceTranslationUtil drugResourceTranslationUtil = new DrugResourceTranslationUtil();
	private Map<String, String> drugKeyToDrugNameMap = new HashMap<String, String>();

	/**
	 * Builds a map of the drug mnemonic to the drug name, where the drug name
	 * is looked up through the drug key from the translation resources
	 */
	public Map<String, String> buildMnemoToDrugNameMap() {
		Map<String, String> mnemoToDrugNameMap = new HashMap<String, String>();
		// The result is also kept in a field so getDrugKeyToDrugNameMap can return it. Until the
		// first call, that map is empty.
		drugKeyToDrugNameMap = drugResourceTranslationUtil.buildDrugKeyToDrugNameMap(Locale.getDefault());
		Map<String, String> mnemoToDrugKeyMap = drugMapBuilder.buildMnemoToDrugKeyMap();
		for (String mnemo : mnemoToDrugKeyMap.keySet()) {
			String drugKey = mnemoToDrugKeyMap.get(mnemo);
			// Every mnemo must resolve to a name. One missing drug key aborts the whole build with
			// IllegalStateException.
			if(drugKeyToDrugNameMap.containsKey(drugKey)){
				String drugName = drugKeyToDrugNameMap.get(drugKey);
				mnemoToDrugNameMap.put(mnemo, drugName);
			}else{
				throw new IllegalStateException("could not find drugKey = " +  drugKey
						+" in the drugKeyToDrugName map (generated from DrugBO.properties). mnemo = " + mnemo);
			}
		}
		return mnemoToDrugNameMap;
	}
	
	/**
	 * Builds a map of id to drug family or group name
	 */
	public Map<String, String> buildIdToDrugFamilyAndDrugGroupNameMap() {
		Map<String, String> drugFamilyAndDrugGroupKeyToNameMap = drugResourceTranslationUtil.buildDrugFamilyKeyToDrugFamilyNameMap(Locale.getDefault());
		// For a key present in both maps, the group name replaces the family name.
		drugFamilyAndDrugGroupKeyToNameMap.putAll(drugResourceTranslationUtil.buildDrugGroupKeyToDrugGroupNameMap(Locale.getDefault()));
		return drugFamilyAndDrugGroupKeyToNameMap;
	}
	
	/**
	 * Returns the map of drug key to drug name built by the last call to
	 * buildMnemoToDrugNameMap
	 */
	public Map<String,String> getDrugKeyToDrugNameMap(){
		return drugKeyToDrugNameMap;
	}

	/**
	 * Sets the PGDrugMapBuilder
	 * @param drugMapBuilder
	 */
	protected void setDrugMapBuilder(PGDrugMapBuilder drugMapBuilder) {
		this.drugMapBuilder = drugMapBuilder;
	}

	/**
	 * Sets the DrugResourceTranslationUtil
	 * @param drugBOResources
	 */
	protected void setDrugBOResources(DrugResourceTranslationUtil drugBOResources) {
		this.drugResourceTranslationUtil = drugBOResources;
	}
	
	/**
	 * Runs the text through MessageFormat with no arguments, so a doubled quote becomes one, e.g.
	 * "l''acide" gives "l'acide". A lone quote is dropped and braces are read as pattern syntax.
	 * null is returned as null.
	 */
	public static String convertDoubledSingleQuotesToSingleQuotes(String message){
		if(message != null){
        	message = new MessageFormat(message).format(null);
        }
        return message;
	}
}
