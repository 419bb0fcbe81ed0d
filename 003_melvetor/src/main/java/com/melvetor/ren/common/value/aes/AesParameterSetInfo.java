package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

public class AesParameterSetInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private String key;
    private String name;

    public AesParameterSetInfo(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
