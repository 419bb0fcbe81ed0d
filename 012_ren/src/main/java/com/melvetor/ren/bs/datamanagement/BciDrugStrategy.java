/*
 * Derives the drug code and drug name sent over BCI by passing the drug and infection site to the
 * injected code generator, which must be set before either method is called.
 */
package com.melvetor.ren.bs.datamanagement;

import com.melvetor.ren.bs.bci.translation.BciCodeGenerator;
import com.melvetor.ren.bs.bci.translation.BciCodeInfo;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;

public class BciDrugStrategy implements QualifiedDrugDeductionStrategy {

    private BciCodeGenerator bciCodeGenerator;
    
    @Override
    public String getQualifiedDrugCode(String drugMnemo, InfectionSiteEnum infectionSite) 
    {
        // Only the BMX code of the generated code set is kept; the site is passed by key here but
        // by name for drug names.
        BciCodeInfo  codeInfo = bciCodeGenerator.generateCodes(drugMnemo, infectionSite.getKey());
        
        String qualifiedDrugCode = codeInfo.getBmxCode();
        
        return qualifiedDrugCode;
    }
    
    @Override
    public String getQualifiedDrugName(String drugMnemo, String name, InfectionSiteEnum infectionSite) 
    {    
        String qualifiedDrugName = bciCodeGenerator.generateDrugName(name, infectionSite.getName());
        return  qualifiedDrugName;
    }

    public void setBciCodeGenerator(BciCodeGenerator bciCodeGenerator) 
    {
        this.bciCodeGenerator = bciCodeGenerator;
    }
    
}
