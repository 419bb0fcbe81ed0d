package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.enums.bci.SourceTypeEnum;

public class BciTranslationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private Object result;
    private String bmxCode;
    private String name;
    private long id;
    private SourceTypeEnum sourceType;
    private boolean usedByAes;

    public BciTranslationInfo(String bmxCode, String name, long id, EntityTypeEnum arg3, SourceTypeEnum sourceType, boolean usedByAes) {
        this.bmxCode = bmxCode;
        this.name = name;
        this.id = id;
        this.sourceType = sourceType;
        this.usedByAes = usedByAes;
        // UNUSED arg3
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
