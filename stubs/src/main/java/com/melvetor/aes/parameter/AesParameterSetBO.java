// Stand-in for the expert system API (com.melvetor.aes): the business object of a parameter set, source of configuration change events.
package com.melvetor.aes.parameter;

import java.io.Serializable;

/**
 * A parameter set as the expert system keeps it; it is the source of the events about it.
 */
public class AesParameterSetBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int key;
    private final String name;

    public AesParameterSetBO(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
