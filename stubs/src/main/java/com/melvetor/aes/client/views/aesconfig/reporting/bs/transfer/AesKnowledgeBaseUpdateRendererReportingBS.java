// Stand-in for the AES client (another product's Swing client, com.melvetor.aes.client): renders the report of a knowledge-base update.
package com.melvetor.aes.client.views.aesconfig.reporting.bs.transfer;

import com.melvetor.aes.client.common.datasource.AesModelProviderIF;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.renderer.ReportOutput;

/**
 * Renders the report of a knowledge-base update (looked up in the expert-system context under this
 * interface's name) from what {@code AesKnowledgeBaseUpdateExtractorReportingBS} extracted.
 */
public interface AesKnowledgeBaseUpdateRendererReportingBS {

    /**
     * @param extraction the extracted data of the update
     * @param models the AES models the data refers to
     * @return the rendered report (its PDF is saved by the caller)
     */
    ReportOutput setRenderer(ExtractionResults extraction, AesModelProviderIF models);
}
