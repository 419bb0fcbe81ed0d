/*
 * Holds one drug's AES call per infection site, a filtered flag, and the sites the user overrode.
 * The lookups treat a missing map or array as empty rather than failing.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import java.util.Map;

/**
 * The AES category call of one drug: the interpretation per infection site, whether AES filtered
 * the drug, and the sites where the user changed the AES call.
 */
public class AESCategoryCall extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private boolean filtered;
    /**
     * Null until setUserCorrectedSites is called. isUserCorrected then answers false for every
     * site.
     */
    private InfectionSiteEnum[] userCorrectedSites;
    /**
     * Stored as passed, with no copy. Later changes to the caller's map show through every lookup
     * here.
     */
    private Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> categoryCallMap;

    public AESCategoryCall(Map<InfectionSiteEnum, RenAesTherapeuticInterpretation> categoryCallMap) {
        this.categoryCallMap = categoryCallMap;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public InfectionSiteEnum[] getUserCorrectedSites() {
        return userCorrectedSites;
    }

    public void setUserCorrectedSites(InfectionSiteEnum[] userCorrectedSites) {
        this.userCorrectedSites = userCorrectedSites;
    }

    /** The sites that have a call, in the order of the map (none if there is no map). */
    public InfectionSiteEnum[] getInfectionSites() {
        if (categoryCallMap == null) {
            return new InfectionSiteEnum[0];
        }
        // The order follows the map's own iteration order, so it is stable only if the caller
        // passed an ordered map.
        return categoryCallMap.keySet().toArray(new InfectionSiteEnum[categoryCallMap.size()]);
    }

    /** The call for the site, or null if the site has none. */
    public RenAesTherapeuticInterpretation getCategoryCall(InfectionSiteEnum infectionSite) {
        return categoryCallMap == null ? null : categoryCallMap.get(infectionSite);
    }

    /** True if the user changed the AES call of this site. */
    public boolean isUserCorrected(InfectionSiteEnum infectionSite) {
        if (userCorrectedSites != null) {
            for (InfectionSiteEnum site : userCorrectedSites) {
                // Null entries in the array are skipped, and a null site never matches.
                if (site != null && site.equals(infectionSite)) {
                    return true;
                }
            }
        }
        return false;
    }
}
