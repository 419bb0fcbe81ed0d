package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;

public class BciFieldInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object id;
    private String fieldCode;
    private Object fieldDescription;
    private boolean required;
    private BciDirectionalityEnum bciDirection;

    public BciFieldInfo(Object id, String fieldCode, Object fieldDescription, boolean required, BciDirectionalityEnum bciDirection) {
        this.id = id;
        this.fieldCode = fieldCode;
        this.fieldDescription = fieldDescription;
        this.required = required;
        this.bciDirection = bciDirection;
    }
}
