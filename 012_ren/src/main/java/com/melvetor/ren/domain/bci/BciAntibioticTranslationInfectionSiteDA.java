/*
 * Declares lookups of one infection-site translation by its infection site key or by its infection
 * site code, alongside generic access.
 */
package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDA;

public interface BciAntibioticTranslationInfectionSiteDA extends GenericDA<BciAntibioticTranslationInfectionSite, Long> {

    public BciAntibioticTranslationInfectionSite getBciCodeByInfectionSiteKey(String infectionSiteKey);

    public BciAntibioticTranslationInfectionSite getBciCodeByInfectionSiteCode(String infectionSiteCode);
}
