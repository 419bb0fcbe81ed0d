/*
 * Empty query type that the blank cassette extractor's getQueryClass returns.
 */
package com.melvetor.ren.reporting.extractor.cassette;

import com.melvetor.common.reporting.extractor.query.ExtractionQuery;

public class BlankCassetteReportQuery implements ExtractionQuery {

}
