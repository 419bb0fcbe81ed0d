// Stand-in for the expert system API (com.melvetor.aes): a yes/no parameter of a parameter set.
package com.melvetor.aes.vo.parameter;

import java.io.Serializable;

/**
 * A yes/no parameter of a parameter set (a layer activation or an option), by name.
 */
public class AesParameterBooleanVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean value;

    public AesParameterBooleanVO(String name, boolean value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean isValue() {
        return value;
    }
}
