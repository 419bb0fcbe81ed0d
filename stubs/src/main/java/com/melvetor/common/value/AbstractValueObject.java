// Stand-in for the maker's common library (com.melvetor.common): base of the value objects.
package com.melvetor.common.value;

public abstract class AbstractValueObject implements ValueObject {

    private static final long serialVersionUID = 1L;

    protected AbstractValueObject() {
    }
}
