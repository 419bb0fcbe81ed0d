/*
 * Holds a parameter set's key and display name, both final.
 */
package com.melvetor.ren.common.value.aes;

import com.melvetor.common.value.AbstractValueObject;

/**
 * An AES parameter set as the BioART screens list it: its key and name.
 */
public class AesParameterSetInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final String name;

    public AesParameterSetInfo(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the name, not the key, and the name has no getter of its own.
     */
    @Override
    public String toString() {
        return name;
    }
}
