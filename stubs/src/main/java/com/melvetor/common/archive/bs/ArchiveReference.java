// Stand-in for the maker's common library (com.melvetor.common): a reference to an entry of an archive (kept as its text form).
package com.melvetor.common.archive.bs;

import java.io.Serializable;

public class ArchiveReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String referenceString;

    public ArchiveReference(String referenceString) {
        this.referenceString = referenceString;
    }

    public String getReferenceString() {
        return referenceString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArchiveReference
                && java.util.Objects.equals(referenceString, ((ArchiveReference) o).referenceString);
    }

    @Override
    public int hashCode() {
        return referenceString == null ? 0 : referenceString.hashCode();
    }

    @Override
    public String toString() {
        return referenceString;
    }
}
