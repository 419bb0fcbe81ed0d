package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractEnumVO;

public class InfectionSiteEnum extends AbstractEnumVO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String key;
    private boolean other;
    private int order;
    private boolean isVet;

    private InfectionSiteEnum(String code) {
        super(code);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public boolean isOther() {
        return other;
    }
}
