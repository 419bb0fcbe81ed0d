package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class AESRules extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private AESRuleEnum[] aesRules;
    private InfectionSiteEnum[] sites;

    public AESRules(AESRuleEnum[] aesRules, InfectionSiteEnum[] sites) {
        this.aesRules = aesRules;
        this.sites = sites;
    }
}
