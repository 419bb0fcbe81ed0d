/*
 * Holds the lookup keys shared by QC lab reports, each value beginning with a dot. It builds on
 * the general result report keys, and the ID report keys extend it.
 */
package com.melvetor.ren.reporting.renderer.qclabreport;

import com.melvetor.ren.reporting.renderer.ResultReportRendererConstants;

public interface QCLabReportRendererConstants extends ResultReportRendererConstants {

    String REPORT_VERSION_KEY = ".reportVersion";

    String QC_REF_ID_KEY = ".qcRefId";

    String LAST_UPDATED_KEY = ".lastUpdated";

    String UPDATED_BY_KEY = ".updatedBy";

    String PROCESSED_INSTRUMENT_KEY = ".processedInstrument";

    String SETUP_TECH_KEY = ".setupTech";

    String COMMENTS_KEY = ".comments";

    String SUMMARY_SECTION_HEADER_KEY = ".isolateSummaryInfo";

    String CARD_TYPE_KEY = ".cardType";

    String LOT_NUMBER_KEY = ".lotNumber";

    String EXPIRATION_DATE_KEY = ".expirationDate";

    String COMPLETED_DATE_TIME_KEY = ".completedDateTime";

    /**
     * The process state and its value are looked up under two separate keys.
     */
    String PROCESS_STATE_KEY = ".processState";

    String PROCESS_STATE_VALUE_KEY = ".processStateValue";

    String MCFARLAND_PATTERN_KEY = ".mcfarlandPattern";

    String MCFARLAND_RANGE_KEY = ".mcfarlandRange";

}
