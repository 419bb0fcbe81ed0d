/*
 * Reads every BioART rule through a newly wired config DS and passes each one to a single
 * RuleConsistencyValidator. The validator only logs warnings, so inconsistent rules never make
 * this step throw. The update file and both property maps are ignored.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.ren.bs.AntibioticBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBSImpl;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.bs.organism.OrganismBSImpl;
import com.melvetor.ren.common.value.config.bioart.BioARTRuleList;
import com.melvetor.ren.da.bioart.BioARTConfigDA;
import com.melvetor.ren.da.bioart.BioARTConfigNoCacheDAImpl;
import com.melvetor.ren.domain.commonkb.KBAesParameterSetDA;
import com.melvetor.ren.domain.commonkb.KBAesParameterSetDAImpl;
import com.melvetor.ren.ds.bioart.BioARTConfigDS;
import com.melvetor.ren.ds.bioart.BioARTConfigDSImpl;

import java.io.File;
import java.util.Map;

public class ValidateBioARTRulesStep extends DataOnlyUpdateAbstractStep {

    @Override
    protected void performUpdate(File updateFile, Map<String, Object> configProperties, Map<String, Object> stepResults)
            throws DataOnlyUpdateStepException {

        BioARTConfigDS bioARTDs = getBioARTConfigDS();
        BioARTRuleList list = bioARTDs.getRules();
        // One validator serves all rules in list order; this reuse works because checkRuleValidity
        // resets its state before each rule.
        RuleConsistencyValidator validator = new RuleConsistencyValidator();
        for (int i = 0; i < list.size(); i++) {
            validator.checkRuleValidity(list.get(i));
        }
    }

    /** Build BioART DS used to read the rules */
    private BioARTConfigDS getBioARTConfigDS() {
        // Each call builds a new DS and new collaborators, so nothing is shared with other steps;
        // the DS receives all five collaborators before getRules is called.
        BioARTConfigDA bioARTConfigDA = new BioARTConfigNoCacheDAImpl();
        AntibioticBS antibioticBS = new AntibioticBS();
        OrganismBS organismBS = new OrganismBSImpl();
        KBAesParameterSetDA aesParameterSetDA = new KBAesParameterSetDAImpl();
        CardDefinitionBS cardDefinitionBS = new CardDefinitionBSImpl();
        BioARTConfigDSImpl bioARTDs = new BioARTConfigDSImpl();
        bioARTDs.setAntibioticBS(antibioticBS);
        bioARTDs.setBioARTConfigDA(bioARTConfigDA);
        bioARTDs.setOrganismBS(organismBS);
        bioARTDs.setAesParameterSetDA(aesParameterSetDA);
        bioARTDs.setCardDefinitionBS(cardDefinitionBS);
        return bioARTDs;
    }

}
