package com.melvetor.ren.aes;

/**
 * A tested antibiotic is an antibiotic for which a MIC value has been entered
 * that can be used for expert interpretation.
 * <br/>
 * Additionally, this interface holds the result that was produced by the expert system.
 */
public interface RenAesTestedAntibiotic extends RenAesAntibiotic {

    /**
     * Whether the result was deduced by the expert system through the fact
     * that another antibiotic has shown resistance for this antibiotic.
     * 
     * @return Whether the result was deduced.
     */
    @Override
    boolean isDeduced();

    /**
     * Return the result of interpretation for the current parameter set
     * 
     * @return <code>RenAesAntibioticResult</code>
     */
    @Override
    RenAesAntibioticResult getResult();


    /**
     * Return the result of interpretation for the current parameter set.
     * This is the result of the antibiotic that was tested.
     * If the result was deduced, then use {@link #getResult()} instead.
     * 
     * @return Tested antibiotic result
     */
    RenAesTestedAntibioticResult getTestedResult();
}
