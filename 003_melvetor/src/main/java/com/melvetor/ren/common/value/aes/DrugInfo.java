/*
 * Describes a drug for display: its code, names, family and sub-family, key, three status flags
 * and a family key. Two constructors exist, and only the family key can change afterwards.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * A drug as the results show it: code (mnemonic), name, short name, family and sub-family (group),
 * key, whether it is disabled for reporting, deduced or disabled with a comment, and the key of
 * its family.
 */
public class DrugInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String drugCode;
    private String name;
    private String shortName;
    private String family;
    private String subFamily;
    private String drugKey;
    private boolean disableForReporting;
    private boolean deduced;
    private boolean disabledWithComment;
    private int familyKey;

    /**
     * Delegates to the nine-argument constructor, then sets the family key.
     */
    public DrugInfo(String drugCode, String name, String shortName, String family, String subFamily, String drugKey, boolean disableForReporting, boolean deduced, boolean disabledWithComment, int familyKey) {
        this(drugCode, name, shortName, family, subFamily, drugKey, disableForReporting, deduced, disabledWithComment);
        this.familyKey = familyKey;
    }

    /**
     * The family key is left at 0 here until setFamilyKey is called, so 0 can mean either not yet
     * set or a real key of 0.
     */
    public DrugInfo(String drugCode, String name, String shortName, String family, String subFamily, String drugKey, boolean disableForReporting, boolean deduced, boolean disabledWithComment) {
        this.drugCode = drugCode;
        this.name = name;
        this.shortName = shortName;
        this.family = family;
        this.subFamily = subFamily;
        this.drugKey = drugKey;
        this.disableForReporting = disableForReporting;
        this.deduced = deduced;
        this.disabledWithComment = disabledWithComment;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return family;
    }

    public String getSubFamily() {
        return subFamily;
    }

    public String getDrugKey() {
        return drugKey;
    }

    /**
     * The getter name uses get rather than is, unlike the other boolean getters in this class.
     */
    public boolean getDisableForReporting() {
        return disableForReporting;
    }

    public boolean isDeduced() {
        return deduced;
    }

    public boolean isDisabledWithComment() {
        return disabledWithComment;
    }

    public int getFamilyKey() {
        return familyKey;
    }

    /**
     * This is the only field that can change after construction.
     */
    public void setFamilyKey(int familyKey) {
        this.familyKey = familyKey;
    }
}
