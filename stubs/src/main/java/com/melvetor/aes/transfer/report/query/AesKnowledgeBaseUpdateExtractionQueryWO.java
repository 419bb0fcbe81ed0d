// Stand-in for the expert system API (com.melvetor.aes): the query for the report of a knowledge-base update.
package com.melvetor.aes.transfer.report.query;

import java.io.Serializable;

/**
 * The query an update of the expert system's knowledge base leaves for its report. The stand-in
 * update changes nothing, so it leaves none.
 */
public class AesKnowledgeBaseUpdateExtractionQueryWO implements Serializable {

    private static final long serialVersionUID = 1L;
}
