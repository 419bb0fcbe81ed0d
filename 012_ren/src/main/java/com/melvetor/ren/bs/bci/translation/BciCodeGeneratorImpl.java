package com.melvetor.ren.bs.bci.translation;

import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDA;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationDAImpl;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationInfectionSite;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationInfectionSiteDA;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationInfectionSiteDAImpl;

/**
 * infectionSiteMapper must be set through the setter before any method that uses it, or those
 * methods throw NullPointerException. New data access objects are created on every call.
 */
public class BciCodeGeneratorImpl implements BciCodeGenerator {

	private InfectionSiteMapper infectionSiteMapper;
	
	@Override
	public String getInfectionSiteNameForOther() {
		return infectionSiteMapper.getInfectionSiteNameForOther();
	}

	@Override
	public String getInfectionSiteKeyForOther() {
		return infectionSiteMapper.getInfectionSiteKeyForOther();
	}	
	
	@Override
	public BciCodeInfo generateCodes(String drugMnemo, String infectionSiteCode) {
		BciCodeInfo bciCodeInfo = null;
		
		// The bmx code is transformed to an upper-case string, the aix code to a 
		// lower-case string. The host code is reproduced by copying the aix 
		// code exactly. 
		String bmxCode = drugMnemo.toUpperCase();
		
		// Access the "db" of stored antibiotic translations
		BciAntibioticTranslationDA bciAntibioticTranslationDA = new BciAntibioticTranslationDAImpl();
		
		// Find the corresponding REN_KB translation for the given bmxCode
		BciAntibioticTranslation renKbBciAntibioticTranslation = bciAntibioticTranslationDA.findKbTranslationByBmxCode(bmxCode);
		
		// The lookup uses the upper-cased mnemo, so a null drugMnemo fails with
		// NullPointerException before this point.
		if (renKbBciAntibioticTranslation != null) {
		
			// Retrieve the bmx and aix codes of this translation
			String oldBmxCode = renKbBciAntibioticTranslation.getBmxCode().toUpperCase();
			// Both stored codes are case-normalised before comparison, so a stored "AMX"/"Amx"
			// pair counts as matching.
			String oldAixCode = renKbBciAntibioticTranslation.getAixCode().toLowerCase();

			
			// Concatenate  infectionSiteCode
			String newBmxCode = appendInfectionSiteCode(oldBmxCode, infectionSiteCode).toUpperCase();
			
			String newAixCode = null;
			
			// If the aix code is just the lower-case bmx code, the new aix code 
			// is the lower-case new bmx code
			if (oldBmxCode.toLowerCase().equals(oldAixCode)) { 
				// Example: stored bmx "AMX", aix "amx" and site code "XY" give bmx "AMXXY" and aix
				// "amxxy". The parameter is passed on as a key to the site lookup.
				newAixCode = newBmxCode.toLowerCase();
			
			// Otherwise the aix code needs to be concatenated with the infection site code
			} else {
				// Example: stored bmx "AMX", aix "amox" and site code "XY" give aix "amoxxy". This
				// branch performs a second site lookup.
				newAixCode = appendInfectionSiteCode(oldAixCode, infectionSiteCode).toLowerCase();
			}		
			
			// The host code is always identical to the aix code.
			String newHostCode = newAixCode;
			
			bciCodeInfo = new BciCodeInfo(newBmxCode, newAixCode, newHostCode);		
		} 
		// no translation found for this BmxCode
		else {
			// A missing translation is an error here; this method never returns null.
			throw new IllegalStateException("could not find REN_KB translation with bmxCode = " + bmxCode);
		}

		return bciCodeInfo;
	}	
	
	@Override
	public BciCodeInfo generateCodes(String drugMnemo, String drugName, String infectionSiteName, String infectionSiteKey) {
		// Generate the BCI codes first.
		BciCodeInfo bciCodeInfo = generateCodes(drugMnemo, infectionSiteKey);
		
		// Generate the infection site code in addition.
		String infectionSiteCode = generateInfectionSiteCode(infectionSiteKey);
		
		// Return the extended BciCodeInfo
		return new BciCodeInfo(
				bciCodeInfo.getBmxCode(),
				bciCodeInfo.getAixCode(),
				bciCodeInfo.getHostCode(),
				drugMnemo, // extension
				drugName, // extension
				infectionSiteName, // extension
				infectionSiteCode // extension
		);
	}	
	
	@Override
	public String generateDrugName(String drugName, String infectionSiteName) {
		// Only the site name is lower-cased, e.g. "Amoxicillin" and "Blood" give "Amoxicillin
		// (blood)". A null site name throws NullPointerException.
		String qualifiedDrugName = drugName + " (" + infectionSiteName.toLowerCase() + ")";
		return qualifiedDrugName;
	}
	

	@Override
	public String generateInfectionSiteName(String infectionSiteCode) {
		String infectionSiteName = "InternalError";
		
		// A null or empty code skips the lookup and falls back to the "other" site name.
		if (infectionSiteCode != null && !infectionSiteCode.isEmpty()) {
		
			// Access the "db" of stored antibiotic translation infection sites
			BciAntibioticTranslationInfectionSiteDA bciAntibioticTranslationInfectionSiteDA = new BciAntibioticTranslationInfectionSiteDAImpl();		
			
			// We need to find the infection site key to which the given infectionSiteCode maps
			BciAntibioticTranslationInfectionSite bciAntibioticTranslationInfectionSite = bciAntibioticTranslationInfectionSiteDA.getBciCodeByInfectionSiteCode(infectionSiteCode);
	
			if (bciAntibioticTranslationInfectionSite != null) {
				
				String infectionSiteKey = bciAntibioticTranslationInfectionSite.getInfectionSiteKey();
				infectionSiteName = infectionSiteMapper.getNameForKey(infectionSiteKey);
			
			} else {
				// A non-empty code with no stored entry throws rather than falling back.
				throw new IllegalArgumentException("could not find BciCode for infectionSite code: " + infectionSiteCode);
			}			
		} else {
			infectionSiteName = getInfectionSiteNameForOther();
		}
		
		return infectionSiteName;
	}
	
	/**
	 * Generates the infection site code to be concatenated to the bmx and aix code.
	 * This is determined based on the given infection site key.
	 * 
	 * @param infectionSiteKey the infection site key.
	 * @return the appropriate infection site code.
	 */
	protected String generateInfectionSiteCode(String infectionSiteKey) {
		// Access the "db" of stored antibiotic translation infection sites
		BciAntibioticTranslationInfectionSiteDA bciAntibioticTranslationInfectionSiteDA = new BciAntibioticTranslationInfectionSiteDAImpl();		
		
		// Find the entry for the given infectionSiteKey
		BciAntibioticTranslationInfectionSite bciAntibioticTranslationInfectionSite = bciAntibioticTranslationInfectionSiteDA.getBciCodeByInfectionSiteKey(infectionSiteKey);
		
		// An entry could be found for the given infectionSiteKey
		if (bciAntibioticTranslationInfectionSite != null) {
			return bciAntibioticTranslationInfectionSite.getInfectionSiteCode();
		} else {
			// An unknown key throws; this method never returns null.
			throw new IllegalArgumentException("could not find BciCode for key = " + infectionSiteKey);
		}		
	}

	
	/**
	 * Appends the appropriate infection site code to the given <i>code</i>, which is determined based on the <i>infectionSiteKey</i>.
	 * 
	 * @param code the code to combine with the infection site code.
	 * @param infectionSiteKey determines the infection site code.
	 * @return the combined string. 
	 */
	protected String appendInfectionSiteCode(String code, String infectionSiteKey) {
		// Plain concatenation with no separator. The callers apply case conversion afterwards.
		return code + generateInfectionSiteCode(infectionSiteKey);
	}
	
	//
	// Getters & Setters
	//
			
	public void setInfectionSiteMapper(InfectionSiteMapper infectionSiteMapper) {
		this.infectionSiteMapper = infectionSiteMapper;
	}		
}
