// Stand-in for the maker's common library (com.melvetor.common): extraction results holding the data as given.
package com.melvetor.common.reporting.extractor;

import java.io.Serializable;

public class DefaultExtractionResults implements ExtractionResults {

    private static final long serialVersionUID = 1L;

    private final Serializable data;
    private final String typeId;

    public DefaultExtractionResults(Serializable data) {
        this(data, data == null ? null : data.getClass().getName());
    }

    public DefaultExtractionResults(Serializable data, String typeId) {
        this.data = data;
        this.typeId = typeId;
    }

    public Serializable getData() {
        return data;
    }

    public String getTypeId() {
        return typeId;
    }
}
