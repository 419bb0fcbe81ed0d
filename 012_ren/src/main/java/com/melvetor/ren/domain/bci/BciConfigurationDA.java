package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * Holds BCI link configurations and removes translations together with the configuration entries
 * that reference them.
 */
public interface BciConfigurationDA extends GenericDA<BciConfiguration, Long> {
    BciConfiguration getByLinkName(String bciLinkName);

    /**
     * There may be several serial links but only one net link.
     */
    List<BciConfiguration> getBciSerialLinkConfigurations();

    BciConfiguration getBciNetLinkConfiguration();

    /**
     * Removes the specified BciTranslations from the BciConfigurationDA
     * including any associations to this BciTranslation in BciTranslationConfigurations.
     * 
     * @param bciTranslations the BciTranslations to remove from the BciConfigurationDA
     */
    void removeBciTranslations(List<BciTranslation> bciTranslations);
    
    /**
     * The antibiotic counterpart of removeBciTranslations, which also removes
     * BciAntibioticTranslationConfigurations.
     */
    void removeBciAntibioticTranslations(List<BciAntibioticTranslation> bciAntibioticTranslations);
    
    /**
     * Deletes the legacy organism translations that are no longer used by
     * any active isolate, together with their BciTranslationConfigurations.
     */
    public void deleteUnusedLegacyOrgTranslations();	
}
