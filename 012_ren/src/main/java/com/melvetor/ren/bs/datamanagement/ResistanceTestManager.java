/*
 * Lists the therapeutic interpretations a user can choose for a drug: those recorded by the
 * non-antibiotic test result service when the drug has test results, otherwise a fixed standard
 * set. The service is looked up when the manager is created and can be swapped by tests.
 */
package com.melvetor.ren.bs.datamanagement;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.ast.NonAntibioticTestResultBS;
import com.melvetor.ren.commonkb.KBDrug;

import java.util.ArrayList;
import java.util.List;

public class ResistanceTestManager {
    
    NonAntibioticTestResultBS bs = BSLookupUtil.getNonAntibioticTestResultBS();
    /**
     * Defaults to false, so IE and dash are offered only after setSupportIEDashValues(true) and
     * only for drugs without test results.
     */
    private boolean supportingIEDashValues;
    
    public RenAesTherapeuticInterpretation[]      getPossibleInterpretations(KBDrug drug)
    {   
        RenAesTherapeuticInterpretation[] retval = null;
        
        if( bs.hasTestResults(drug) ) {
            try {
                retval = bs.getRenAesTherapeuticInterpretationFor(drug);
            } catch (ReadBSException exception) {
                // A read failure is rethrown unchecked with the drug mnemonic, so callers need no
                // checked handling.
                throw new RuntimeException("Error getting NonAntibioticTestResult for drug "+ drug.getMnemo(), exception);
            }
        } else {
            // no test results for this drug: offer the standard interpretations
            List<RenAesTherapeuticInterpretation> options = new ArrayList<RenAesTherapeuticInterpretation>();
            
            // The standard order is susceptible, dose-dependent susceptible, intermediate,
            // resistant: four choices, or six when IE and dash are supported.
            options.add(RenAesTherapeuticInterpretation.SUSCEPTIBLE);
            options.add(RenAesTherapeuticInterpretation.SUSCEPTIBLE_DOSAGE_DEPENDENT);
            options.add(RenAesTherapeuticInterpretation.INTERMEDIATE);
            options.add(RenAesTherapeuticInterpretation.RESISTANT);
            if(supportingIEDashValues)
            {
                options.add(RenAesTherapeuticInterpretation.IE);
                options.add(RenAesTherapeuticInterpretation.DASH);
            }
            
            retval = options.toArray(new RenAesTherapeuticInterpretation[0]);
        }    
        
        
                            
        return retval;
    }
    
    public void setSupportIEDashValues(boolean supportingIEDashValues){
        this.supportingIEDashValues = supportingIEDashValues;
    }
    
    protected void setBSforUnitTest(NonAntibioticTestResultBS bs) {
        this.bs = bs;
    }
    
}
