// Stand-in for the maker's common library (com.melvetor.common): base of the extractors that produce a value object.
package com.melvetor.common.reporting.extractor;

import java.io.Serializable;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;

public abstract class ValueObjectExtractor implements Extractor {

    /** The name of the extractor's class, for the origins of its errors. */
    protected final String CLASS_NAME = getClass().getName();

    protected ValueObjectExtractor() {
    }

    public ExtractionResults extract(ExtractionQuery query) throws Exception {
        XMLExtractor.checkQuery(this, query);
        return new DefaultExtractionResults(doExtraction(query));
    }

    public abstract Serializable doExtraction(ExtractionQuery query) throws Exception;

    @SuppressWarnings("rawtypes")
    public abstract Class getQueryClass();
}
