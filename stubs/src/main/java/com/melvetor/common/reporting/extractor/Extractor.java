// Stand-in for the maker's common library (com.melvetor.common): an extractor: turns a query into report data.
package com.melvetor.common.reporting.extractor;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;

public interface Extractor {

    /** @throws IllegalArgumentException if the query is not of the extractor's query class */
    ExtractionResults extract(ExtractionQuery query) throws Exception;

    Class<?> getQueryClass();
}
