package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class DrugInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int familyKey;
    private boolean disableForReporting;
    private String name;
    private boolean disabledWithComment;
    private String drugCode;
    private String family;
    private String mnemo;
    private String longName;
    private String drugKey;
    private boolean isDeduced;
    private String id;

    public DrugInfo(String mnemo, String longName, String arg2, String name, String arg4, String drugKey, boolean disableForReporting, boolean isDeduced, boolean disabledWithComment, int familyKey) {
        this.mnemo = mnemo;
        this.longName = longName;
        this.name = name;
        this.drugKey = drugKey;
        this.disableForReporting = disableForReporting;
        this.isDeduced = isDeduced;
        this.disabledWithComment = disabledWithComment;
        this.familyKey = familyKey;
        // UNUSED arg2
        // UNUSED arg4
    }

    public DrugInfo(String drugCode, String name, String family, String arg3, String arg4, String id, boolean disableForReporting, boolean arg7, boolean disabledWithComment) {
        this.drugCode = drugCode;
        this.name = name;
        this.family = family;
        this.id = id;
        this.disableForReporting = disableForReporting;
        this.disabledWithComment = disabledWithComment;
        // UNUSED arg3
        // UNUSED arg4
        // UNUSED arg7
    }

    public int getFamilyKey() {
        return familyKey;
    }

    public void setFamilyKey(int familyKey) {
        this.familyKey = familyKey;
    }

    public boolean getDisableForReporting() {
        return disableForReporting;
    }

    public String getName() {
        return name;
    }

    public boolean isDisabledWithComment() {
        return disabledWithComment;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getFamily() {
        return family;
    }
}
