// Stand-in for the maker's common library (com.melvetor.common): base of the value objects.
package com.melvetor.common.value;

public abstract class AbstractValueObject implements ValueObject, Cloneable {

    private static final long serialVersionUID = 1L;

    protected AbstractValueObject() {
    }

    /** A shallow copy: the fields of the copy refer to the same objects. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
