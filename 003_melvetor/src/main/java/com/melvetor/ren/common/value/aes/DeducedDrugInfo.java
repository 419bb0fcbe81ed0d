/*
 * Maps each infection site to how the drug was deduced for it. A missing map is read as no sites.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Map;

/**
 * A drug AES deduced, with the way it was deduced for each infection site.
 */
public class DeducedDrugInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private DrugInfo drug;
    private Map<InfectionSiteEnum, DeductionMethod> deductionMethods;

    public DeducedDrugInfo(DrugInfo drug, Map<InfectionSiteEnum, DeductionMethod> deductionMethods) {
        this.drug = drug;
        this.deductionMethods = deductionMethods;
    }

    public DrugInfo getDrug() {
        return drug;
    }

    /** The sites the drug was deduced for. */
    public InfectionSiteEnum[] getInfectionSites() {
        if (deductionMethods == null) {
            return new InfectionSiteEnum[0];
        }
        // The site order comes from the map's iteration order.
        return deductionMethods.keySet().toArray(new InfectionSiteEnum[deductionMethods.size()]);
    }

    /** How the drug was deduced for the site, or null if it was not deduced for it. */
    public DeductionMethod getDeductionMethod(InfectionSiteEnum infectionSite) {
        // Returns null for a site that is absent, and also when the map itself is null.
        return deductionMethods == null ? null : deductionMethods.get(infectionSite);
    }
}
