// Stand-in for the maker's common library (com.melvetor.common): what a report extraction is asked for (each report has its own query class).
package com.melvetor.common.reporting.extractor.query;

import java.io.Serializable;

public interface ExtractionQuery extends Serializable {
}
