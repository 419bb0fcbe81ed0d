// Stand-in for the maker's common library (com.melvetor.common): a handle naming a business object (its value is the object's id in text form).
package com.melvetor.common.value;

public class BOHandle implements ValueObject {

    private static final long serialVersionUID = 1L;

    private final String value;

    public BOHandle(String value) {
        this.value = value;
    }

    /** The handle in text form (the object id). */
    public String getValue() {
        return value;
    }

    /** The id of the object the handle names. */
    public String getObjectId() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && java.util.Objects.equals(value, ((BOHandle) o).value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
