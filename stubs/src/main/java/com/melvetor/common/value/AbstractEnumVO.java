// Stand-in for the maker's common library (com.melvetor.common): a type-safe enum that travels as a value object.
package com.melvetor.common.value;

import com.melvetor.common.util.AbstractEnum;

public abstract class AbstractEnumVO extends AbstractEnum implements ValueObject {

    private static final long serialVersionUID = 1L;

    protected AbstractEnumVO(String code) {
        super(code);
    }
}
