/*
 * Records which AES rules fired on a drug and the sites whose interpretation changed. Lookups
 * treat null arrays and null entries as absent.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * The AES rules that fired on one observed drug, and the infection sites whose interpretation AES
 * changed.
 */
public class AESRules extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private AESRuleEnum[] aesRules;
    private InfectionSiteEnum[] sites;

    public AESRules(AESRuleEnum[] aesRules, InfectionSiteEnum[] sites) {
        this.aesRules = aesRules;
        this.sites = sites;
    }

    /** True if the rule fired on the drug. */
    public boolean hasRule(AESRuleEnum rule) {
        if (aesRules != null) {
            for (AESRuleEnum aesRule : aesRules) {
                if (aesRule != null && aesRule.equals(rule)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True if AES changed the interpretation of the drug for the site. */
    public boolean isInterpretationChanged(InfectionSiteEnum site) {
        // Listing a site counts only when INTERPRETATION_CHANGE is among the rules. If the rules
        // hold only MIC_PATTERN_DISCREPANCY, every site answers false.
        if (!hasRule(AESRuleEnum.INTERPRETATION_CHANGE) || sites == null) {
            return false;
        }
        for (InfectionSiteEnum changed : sites) {
            if (changed != null && changed.equals(site)) {
                return true;
            }
        }
        return false;
    }
}
