/*
 * Defines the three AES rules a drug can trigger, each coded by its own constant name.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractEnumVO;

public class AESRuleEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    public static final AESRuleEnum MIC_PATTERN_DISCREPANCY = new AESRuleEnum("MIC_PATTERN_DISCREPANCY");
    public static final AESRuleEnum UNDEFINED_MIC_INTERPRETATION_RANGE = new AESRuleEnum("UNDEFINED_MIC_INTERPRETATION_RANGE");
    public static final AESRuleEnum INTERPRETATION_CHANGE = new AESRuleEnum("INTERPRETATION_CHANGE");

    /**
     * The constructor is private, so these three constants are the only instances.
     */
    private AESRuleEnum(String code) {
        super(code);
    }
}
