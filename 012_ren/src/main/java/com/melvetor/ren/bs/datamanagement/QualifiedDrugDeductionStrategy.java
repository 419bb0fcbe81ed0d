/*
 * Turns a drug mnemonic and infection site into the site-qualified drug code and name used when
 * results are extracted for the LIS.
 */
package com.melvetor.ren.bs.datamanagement;

import com.melvetor.ren.common.value.aes.InfectionSiteEnum;

public interface QualifiedDrugDeductionStrategy 
{
    public String getQualifiedDrugCode(String drugMnemo, InfectionSiteEnum infectionSite);

    public String getQualifiedDrugName(String drugMnemo, String name, InfectionSiteEnum infectionSite);
}
