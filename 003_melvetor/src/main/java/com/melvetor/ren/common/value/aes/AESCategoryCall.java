package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import java.util.Map;

public class AESCategoryCall extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean filtered;
    private InfectionSiteEnum[] userCorrectedSites;
    private InfectionSiteEnum[] infectionSites;
    private Map<InfectionSiteEnum,RenAesTherapeuticInterpretation> categoryCallMap;

    public AESCategoryCall(Map<InfectionSiteEnum,RenAesTherapeuticInterpretation> categoryCallMap) {
        this.categoryCallMap = categoryCallMap;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void setUserCorrectedSites(InfectionSiteEnum[] userCorrectedSites) {
        this.userCorrectedSites = userCorrectedSites;
    }

    public InfectionSiteEnum[] getInfectionSites() {
        return infectionSites;
    }

    public void setInfectionSites(InfectionSiteEnum[] infectionSites) {
        this.infectionSites = infectionSites;
    }

    public RenAesTherapeuticInterpretation getCategoryCall(InfectionSiteEnum infectionSite) {
        throw new UnsupportedOperationException(); // MANUAL
    }
}
