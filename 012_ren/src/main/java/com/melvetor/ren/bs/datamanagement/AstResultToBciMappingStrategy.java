/*
 * Builds the test result sent over the BCI link for one drug: the MIC text and the LIS call value
 * derived from the therapeutic interpretation. A nonzero MIC is sent as its float text, while a
 * zero MIC is replaced by a code only for synergy and plus/minus interpretations. The two string
 * methods are public so a subclass can change how a particular test is mapped.
 */
package com.melvetor.ren.bs.datamanagement;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.value.ast.AtypicalTestResult;
import com.melvetor.ren.common.value.bci.entity.RenAesTherapeuticInterpretationForLIS;

public class AstResultToBciMappingStrategy 
{

    /**
     * Sets the MIC value for the analysis test result.
     * 
     * @param micValue the MIC value, 0 when none is available
     * @param aesInterpretation the therapeutic interpretation
     * @return the test result holding MIC and final result
     */
    public AtypicalTestResult createBciResults(float micValue, RenAesTherapeuticInterpretation aesInterpretation)
    {
        AtypicalTestResult retval = new AtypicalTestResult();
        
        // Zero marks a missing MIC, so 0F never reaches the output as a number; a measured 0.5F
        // gives "0.5" and 4F gives "4.0", since float concatenation writes 4F as 4.0.
        if ( micValue == 0F )
        {
            retval.setMic(getMICString(aesInterpretation));
        }
        else
        {
            retval.setMic(micValue + "");
        }
        
        retval.setFinalResult(getCallString(aesInterpretation));
        
        return retval;
    }
            
    // behaviour could be overridden in sub classes to change a particular test.
    public String getCallString(RenAesTherapeuticInterpretation interpretation)
    {
        // The call value comes from the LIS mapping entry found for the interpretation,
        // independent of the MIC.
        return RenAesTherapeuticInterpretationForLIS.find(interpretation).getLISValue();
    }
        
    public String getMICString(RenAesTherapeuticInterpretation interpretation)
    {
        String retval = null;
        // Only synergy susceptible, synergy resistant, minus and plus produce a code; the other
        // listed interpretations yield null, so with a zero MIC the result then carries no MIC
        // text.
        if ( RenAesTherapeuticInterpretation.NONE.equals(interpretation) )
        {
            retval = null;
        }
        else if ( RenAesTherapeuticInterpretation.SUSCEPTIBLE.equals(interpretation) )
        {
            retval = null;
        }
        else if ( RenAesTherapeuticInterpretation.INTERMEDIATE.equals(interpretation) )
        {
            retval = null;
        }
        else if ( RenAesTherapeuticInterpretation.RESISTANT.equals(interpretation)  )
        {
            retval = null;
        }
        else if ( RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE.equals(interpretation)  )
        {
            retval = "SYN-S"; 
        }
        else if ( RenAesTherapeuticInterpretation.SYNERGY_RESISTANT.equals (interpretation) )
        {
            retval = "SYN-R";
        }
        else if ( RenAesTherapeuticInterpretation.MINUS.equals (interpretation) )
        {
            retval = "Neg";
        }
        else if ( RenAesTherapeuticInterpretation.PLUS.equals(interpretation) )
        {
            retval = "Pos";
        }
        else if ( RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT.equals (interpretation) )
        {
            retval = null;
        }
        else if ( RenAesTherapeuticInterpretation.SUPPRESSED.equals(interpretation) )
        {
            retval = null;
        }
        else if ( RenAesTherapeuticInterpretation.UNKNOWN.equals(interpretation) )
        {
            retval = null ;
        }
        else
        {
            // Any interpretation not named above, such as IE or DASH, ends here with an
            // IllegalStateException.
            throw new IllegalStateException("Unknown value for therapeutic interpretation "+ interpretation.getCode());
        }
                
        return retval;
    }
    
    public RenAesTherapeuticInterpretation[] validResults()
    {
        return null;
    }

}
