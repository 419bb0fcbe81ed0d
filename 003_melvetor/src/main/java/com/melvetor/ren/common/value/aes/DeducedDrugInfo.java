package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import java.util.Map;

public class DeducedDrugInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private InfectionSiteEnum[] infectionSites;
    private Object drug;
    private DrugInfo drugInfo;
    private Map<InfectionSiteEnum,DeductionMethod> deductionMethodVOMap;

    public DeducedDrugInfo(DrugInfo drugInfo, Map<InfectionSiteEnum,DeductionMethod> deductionMethodVOMap) {
        this.drugInfo = drugInfo;
        this.deductionMethodVOMap = deductionMethodVOMap;
    }

    public InfectionSiteEnum[] getInfectionSites() {
        return infectionSites;
    }

    public void setInfectionSites(InfectionSiteEnum[] infectionSites) {
        this.infectionSites = infectionSites;
    }

    public Object getDrug() {
        return drug;
    }

    public void setDrug(Object drug) {
        this.drug = drug;
    }

    public DeductionMethod getDeductionMethod(InfectionSiteEnum infectionSite) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
