/*
 * Replaces instrument-side codes on entities with host codes as they pass, then forwards each
 * entity down the visitor chain. The constructor reads the configuration once and builds five
 * lookup tables. Four of them are keyed by the lower-cased BMX code, and one is keyed by the org
 * modifier as stored, with deleted modifiers left out. Antibiotics whose code is "BLA" in any case
 * use the offline-test table, and MIC values on their drug results use the offline-test-result
 * table. Organisms carrying a multi host code are resolved by the configuration itself. Each
 * change is made before super.visit, so inner visitors see host codes.
 */
package com.melvetor.ren.bs.bci.wo.upload.visitors;

import com.melvetor.ren.bs.bci.wo.FieldTranslator;
import com.melvetor.ren.bs.bci.wo.FieldTranslatorLower;
import com.melvetor.ren.bs.bci.wo.FieldTranslatorWO;
import com.melvetor.ren.bs.bci.wo.FieldTranslatorWOLower;
import com.melvetor.ren.common.value.bci.entity.AntibioticInfo;
import com.melvetor.ren.common.value.bci.entity.OrgModifierInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.SusceptibilityDrugResultInfo;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOrgQtyTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciTranslationConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityCodeMappingVisitor extends DecoratorEntityVisitor {
    /**
     * Built from the antibiotic translation entries; not used for beta-lactamase, which goes
     * through offlineTestTranslator instead.
     */
    private FieldTranslatorLower antibioticCodeTranslator;
    private FieldTranslatorLower organismCodeTranslator;
    private FieldTranslatorLower offlineTestTranslator;
    private FieldTranslatorLower offlineTestResultTranslator;
    /**
     * Unlike the four tables above, its keys are the modifier strings as configured, not
     * lower-cased.
     */
    private FieldTranslator orgQtyTranslator;

    /**
     * Kept for visit time, because multi-host organisms are resolved by a configuration call
     * rather than a prebuilt table.
     */
    private BciConfiguration bciConfiguration;

    /**
     * super runs first and links this visitor into the chain. Every configuration list must be
     * non-null, and every entry needs a non-null BMX code, or building the tables throws.
     */
    public EntityCodeMappingVisitor(DecoratorEntityVisitor decoratedVisitor, BciConfiguration bciConfiguration) {
        super(decoratedVisitor);
        this.bciConfiguration = bciConfiguration;
        antibioticCodeTranslator = createAntibioticCodeTranslator(bciConfiguration);
        organismCodeTranslator = createOrganismCodeTranslator(bciConfiguration);
        offlineTestTranslator = createOfflineTestTranslator(bciConfiguration);
        offlineTestResultTranslator = createOfflineTestResultTranslator(bciConfiguration);
        orgQtyTranslator = createOrgQtyTranslator(bciConfiguration);
    }

    private FieldTranslatorLower createOfflineTestResultTranslator(BciConfiguration bciConfiguration) {
        List<BciOfflineTestResultTranslationConfiguration> offlineTestResultTranslationConfigs = bciConfiguration.getBciOfflineTestResultTranslationConfigurations();
        Map<String, String> offlineTestResultBmxCodesToHostCodes = new HashMap<String, String>();
        for(BciOfflineTestResultTranslationConfiguration bciOfflineTestResultTranslationConfiguration: offlineTestResultTranslationConfigs) {
            // HashMap.put overwrites, so codes that differ only in case collapse to one key and
            // the later entry wins: "Amp" then "AMP" both map "amp" to the second host code.
            offlineTestResultBmxCodesToHostCodes.put(bciOfflineTestResultTranslationConfiguration.getBciOfflineTestResultTranslation().getBmxCode().toLowerCase(), bciOfflineTestResultTranslationConfiguration.getHostCode());
        }
        return new FieldTranslatorWOLower(offlineTestResultBmxCodesToHostCodes);
    }

    private FieldTranslatorLower createOfflineTestTranslator(BciConfiguration bciConfiguration) {
        List<BciOfflineTestTranslationConfiguration> offlineTestTranslationConfigs = bciConfiguration.getBciOfflineTestTranslationConfigurations();
        Map<String, String> offlineTestBmxCodesToHostCodes = new HashMap<String, String>();
        for(BciOfflineTestTranslationConfiguration bciOfflineTestTranslationConfiguration: offlineTestTranslationConfigs) {
            offlineTestBmxCodesToHostCodes.put(bciOfflineTestTranslationConfiguration.getBciOfflineTestTranslation().getBmxCode().toLowerCase(), bciOfflineTestTranslationConfiguration.getHostCode());
        }
        return new FieldTranslatorWOLower(offlineTestBmxCodesToHostCodes);
    }

    private FieldTranslatorWOLower createAntibioticCodeTranslator(BciConfiguration bciConfiguration) {
        List<BciAntibioticTranslationConfiguration> antibioticTranslationConfigs = bciConfiguration.getBciAntibioticTranslationConfigurations();
        Map<String, String> antibioticBmxCodesToHostCodes = new HashMap<String, String>();
        for(BciAntibioticTranslationConfiguration bciAntibioticTranslationConfiguration: antibioticTranslationConfigs) {
            antibioticBmxCodesToHostCodes.put(bciAntibioticTranslationConfiguration.getBciAntibioticTranslation().getBmxCode().toLowerCase(), bciAntibioticTranslationConfiguration.getHostCode());
        }
        return new FieldTranslatorWOLower(antibioticBmxCodesToHostCodes);
    }

    private FieldTranslatorWOLower createOrganismCodeTranslator(BciConfiguration bciConfiguration) {
        List<BciTranslationConfiguration> organisimTranslationConfigs = bciConfiguration.getBciTranslationConfigurations();
        Map<String, String> organismBmxCodesToHostCodes = new HashMap<String, String>();
        for (BciTranslationConfiguration bciTranslationConfiguration : organisimTranslationConfigs) {
            // Organism entries come from the general translation list, not from an
            // organism-specific one.
            organismBmxCodesToHostCodes.put(bciTranslationConfiguration.getBciTranslation().getBmxCode().toLowerCase(), bciTranslationConfiguration.getHostCode());
        }
        return new FieldTranslatorWOLower(organismBmxCodesToHostCodes);
    }

    private FieldTranslatorWO createOrgQtyTranslator(BciConfiguration bciConfiguration){
        List<BciOrgQtyTranslationConfiguration> orgQtyTranslationConfigs = bciConfiguration.getBciOrgQtyTranslationConfigurations();
        Map<String, String> orgQtyCodesToHostCodes = new HashMap<String, String>();
        for(BciOrgQtyTranslationConfiguration bciTranslationConfiguration: orgQtyTranslationConfigs){
            // Deleted modifiers are skipped, so their codes get no host mapping; duplicate
            // modifiers keep the last host code.
            if(!bciTranslationConfiguration.getOrgModifier().isDeleted()){
                orgQtyCodesToHostCodes.put(bciTranslationConfiguration.getOrgModifier().getOrgModifier(), bciTranslationConfiguration.getHostCode());
            }
        }
        return new FieldTranslatorWO(orgQtyCodesToHostCodes);
    }

    @Override
    public void visit(SusceptibilityDrugResultInfo bciSusceptDrugResult) {
        // Only drug results whose drug is beta-lactamase have their MIC rewritten; all others are
        // forwarded unchanged.
        if(isBetaLactamase(bciSusceptDrugResult.getDrug())) {
            bciSusceptDrugResult.setFinalFormattedMIC(offlineTestResultTranslator.translate(bciSusceptDrugResult.getFinalFormattedMIC()));
        }
        super.visit(bciSusceptDrugResult);
    }

    @Override
    public void visit(AntibioticInfo bciAntibiotic) {
        if(isBetaLactamase(bciAntibiotic)) {
            // Beta-lactamase is treated as an offline test, so its code is looked up among offline
            // tests, not antibiotics.
            bciAntibiotic.setCode(offlineTestTranslator.translate(bciAntibiotic.getCode()));
        } else {
            bciAntibiotic.setCode(antibioticCodeTranslator.translate(bciAntibiotic.getCode()));
        }
        super.visit(bciAntibiotic);
    }

    private boolean isBetaLactamase(AntibioticInfo bciAntibiotic) {
        // Both sides are lower-cased, so "BLA", "Bla" and "bla" all match; a null code throws
        // here.
        return "BLA".toLowerCase().equals(bciAntibiotic.getCode().toLowerCase());
    }

    @Override
    public void visit(OrganismInfo bciOrganism) {
        if(bciOrganism.hasMultiHostCode()) {
            // This takes precedence over the table: the configuration maps the original code
            // together with the multi host code, and the organism table is not consulted.
            bciOrganism.setCode(bciConfiguration.getMultiOrganismHostCode(bciOrganism.getCode(), bciOrganism.getMultiHostCode()));
        } else {
            bciOrganism.setCode(organismCodeTranslator.translate(bciOrganism.getCode()));
        }
        super.visit(bciOrganism);
    }

    @Override
    public void visit(OrgModifierInfo orgQty) {
        // The modifier is replaced with the host code from the table of non-deleted modifiers,
        // then forwarded.
        orgQty.setModifier((String) orgQtyTranslator.translate(orgQty.getModifier()));
        super.visit(orgQty);
    }
}
