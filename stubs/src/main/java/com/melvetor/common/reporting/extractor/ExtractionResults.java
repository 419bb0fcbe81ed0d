// Stand-in for the maker's common library (com.melvetor.common): the data an extractor produced for a report.
package com.melvetor.common.reporting.extractor;

import java.io.Serializable;

public interface ExtractionResults extends Serializable {

    /** The extracted data: an XML string or a value object. */
    Serializable getData();

    /** What kind of data this is (by default the data's class name). */
    String getTypeId();
}
