/*
 * Turns a drug result's therapeutic interpretation into the text shown in the interpretation
 * column. Checks run in a fixed order, and the first one that applies decides the text. A null
 * interpretation throws. A missing required test gives a localized symbol. A non-OK preliminary
 * status gives that status's text. None, unknown, disclaimed, terminated and aggregated multi-site
 * rows give a blank. Otherwise the plain interpretation is returned behind an optional change
 * prefix.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.enums.PreliminaryExpertizationStatusEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

/**
 * The default strategy to display the drug result.
 */
public class DefaultDrugResultDisplayStrategy implements DrugResultDisplayStrategyIF
{
	/**
	 * Supplies the localized symbol used for drugs with a missing required test.
	 */
	private ReportTranslationContextIF context;
	
	/**
	 * Constructor.
	 * @param context the translation context. Not null.
	 */
	public DefaultDrugResultDisplayStrategy(ReportTranslationContextIF context)
	{
		this.context = context;
	}

	/**
	 * see {@link DrugResultDisplayStrategyIF#getInterpretationDisplayText(ReportDrugResultIF, String, String)}
	 */
	@Override
	public String getInterpretationDisplayText(ReportDrugResultIF drug, String userChangePrefix, String aesChangePrefix)
	{
        RenAesTherapeuticInterpretation interpretation = drug.getInterpretation();

        if (interpretation == null)
        {
        	// Callers must supply a drug with an interpretation; this exception propagates out of
        	// any table construction that calls this method.
        	throw new IllegalStateException("AES interpretation cannot be null");
        }
        
        boolean missingRequiredTest = drug.isUnexpertizedDueToMissingRequiredTest();
        if (missingRequiredTest)
        {
        	String symbol = context.getLocalizedStaticString(".missingRequiredTest");
            return symbol;
        }
        
        PreliminaryExpertizationStatusEnum prelimStatus = drug.getPrelimExpertizationStatus();
        // Any preliminary status other than OK replaces the interpretation with its own toString
        // text.
        if (prelimStatus != null && !prelimStatus.equals(PreliminaryExpertizationStatusEnum.OK))
        	return prelimStatus.toString();
        
        if (RenAesTherapeuticInterpretation.NONE.equals(interpretation) ||
    		RenAesTherapeuticInterpretation.UNKNOWN.equals(interpretation))
        {
            return "";
        }
        else if (DrugStatusEnum.DISCLAIMED.equals(drug.getStatus()) ||
        		 DrugStatusEnum.TERMINATED.equals(drug.getStatus()))
        {
        	return "";
        }
        else
        {
            // do not display the interpretation from the Aggregated Infection Site intermediate drug Result.
            // only fake AIS will have no infection site
            boolean hasMultiSites = drug.hasMultiInfectionSites();
            // A null or whitespace-only infection site counts as the aggregated row, which is
            // blanked only when the drug also has several infection sites.
            boolean isFakeDrug = (drug.getInfectionSite() == null || drug.getInfectionSite().trim().length() == 0);
            if (hasMultiSites && isFakeDrug)
            {
                return "";
            }

        	// display the synergy interpretation as the plain one
        	if (RenAesTherapeuticInterpretation.SYNERGY_RESISTANT.equals(interpretation))
        		interpretation = RenAesTherapeuticInterpretation.RESISTANT;
        	else if (RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE.equals(interpretation))
        		interpretation = RenAesTherapeuticInterpretation.SUSCEPTIBLE;
	
            // Synergy calls are mapped before toString, so SYNERGY_RESISTANT displays exactly as
            // RESISTANT.
            String interpretationString = interpretation.toString();
            
            String prefix = "";
            
            // a user modification takes precedence over a validation modification
            if(drug.isModifiedByValidation())
            {
            	prefix = aesChangePrefix;
            }
            // This check runs after the validation check, so when both flags are set the result is
            // userChangePrefix followed by the interpretation.
            if(drug.isModifiedByUser())
            {
            	prefix = userChangePrefix;
            }
            
            return prefix + interpretationString;                
        }
    }

}
