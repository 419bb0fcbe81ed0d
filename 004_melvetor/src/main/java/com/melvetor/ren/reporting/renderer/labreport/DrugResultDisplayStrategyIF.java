package com.melvetor.ren.reporting.renderer.labreport;

import java.io.Serializable;

/**
 * This interface defines how to  return the proper legend for an interpretation.
  * 
 */
public interface DrugResultDisplayStrategyIF extends Serializable
{
    /**
     * Return the interpretation display text based on the drug result.
     * 
     * @param drugResult
     * @param labIdentifier
     * @param displayGuideline
     * @return the interpretation display text
     */
    public String getInterpretationDisplayText(ReportDrugResultIF drugResult, String labIdentifier, String displayGuideline);

}
