// Stand-in for the expert system API (com.melvetor.aes): extracts the data of the report of a knowledge-base update.
package com.melvetor.aes.ds.reporting.extractor.transfer;

import com.melvetor.aes.transfer.report.query.AesKnowledgeBaseUpdateExtractionQueryWO;
import com.melvetor.common.reporting.extractor.ExtractionResults;

/**
 * Extracts the data of the report of a knowledge-base update.
 */
public interface AesKnowledgeBaseUpdateExtractorReportingBS {

    ExtractionResults setExtraction(AesKnowledgeBaseUpdateExtractionQueryWO query);
}
