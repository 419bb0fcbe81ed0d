// Stand-in for the maker's common library (com.melvetor.common): base of the extractors that produce an XML document (dom4j).
package com.melvetor.common.reporting.extractor;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;

/** The results hold the document as an XML string. */
public abstract class XMLExtractor implements Extractor {

    protected XMLExtractor() {
    }

    public ExtractionResults extract(ExtractionQuery query) throws Exception {
        checkQuery(this, query);
        Document document = doExtraction(query);
        return new DefaultExtractionResults(document == null ? null : document.asXML());
    }

    protected abstract Document doExtraction(ExtractionQuery query) throws Exception;

    /** A new empty document; extractors override it to add their root element. */
    protected Document createDocument() {
        return DocumentHelper.createDocument();
    }

    public abstract Class<?> getQueryClass();

    static void checkQuery(Extractor extractor, ExtractionQuery query) {
        Class<?> queryClass = extractor.getQueryClass();
        if (queryClass != null && query != null && !queryClass.isInstance(query)) {
            throw new IllegalArgumentException(extractor.getClass().getName() + " takes a "
                    + queryClass.getName() + ", not a " + query.getClass().getName());
        }
    }
}
