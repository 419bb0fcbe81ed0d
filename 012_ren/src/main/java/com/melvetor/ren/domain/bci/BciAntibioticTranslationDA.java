package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDA;

import java.util.List;
import java.util.Map;

/**
 * Lookups for BCI antibiotic translations by bmxCode, by source type and by deletion flag. The two
 * map methods exclude translations marked for deletion and key the results by drug mnemonic.
 */
public interface BciAntibioticTranslationDA extends GenericDA<BciAntibioticTranslation, Long> {

    /**
     * Returns translations whose deletion flag equals markedForDeletion.
     */
    List<BciAntibioticTranslation> getAntibioticTranslations(boolean markedForDeletion);

    List<BciAntibioticTranslation> getCustomAntibioticTranslationsMarkedForDeletion();

    BciAntibioticTranslation findByBmxCode(String bmxCode);

    /**
     * Restricted to translations whose source type is REN_KB.
     */
    BciAntibioticTranslation findKbTranslationByBmxCode(String bmxCode);

    /**
     * Provides a Map, where keys are BCI drug mnemonics, and values are
     * BciAntibioticTranslations. If there are more than one translation for a
     * certain BCI mnemonic, only one instance will be returned.
     * 
     * @return a Map of BCI drug mnemonics to BciAntibioticTranslations
     */
    Map<String, BciAntibioticTranslation> getAntibioticTranslationsMap();
    
    /**
     * Provides a Map, where keys are BCI drug mnemonics, and values are
     * BciAntibioticTranslations. If there are more than one translation for a
     * certain BCI mnemonic, only one instance will be returned.
     * 
     * @return a Map of BCI drug mnemonics to BciAntibioticTranslations for
     *         non-breakpoint antibiotics
     */
    Map<String, BciAntibioticTranslation> getNonBreakpointAntibioticTranslationsMap();
}
