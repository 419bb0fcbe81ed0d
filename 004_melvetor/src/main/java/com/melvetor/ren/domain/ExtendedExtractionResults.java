package com.melvetor.ren.domain;

import com.melvetor.common.reporting.extractor.DefaultExtractionResults;
import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.ren.common.value.reporting.AuditReportVO;

/**
 * Extraction results that can also tell whether audit data was found.
 */
public class ExtendedExtractionResults extends DefaultExtractionResults {

    /**
     * unique serial id for this class.
     */
    private static final long serialVersionUID = -3999623096560677674L;

    /**
     * Constructor
     *
     * @param extractionResults ExtractionResults
     */
    public ExtendedExtractionResults(ExtractionResults extractionResults) {
        // extractionResults must not be null; only its data and type id are passed on.
        super(extractionResults.getData(), extractionResults.getTypeId());
    }

    /**
     * Tell whether audit data was found.<br>
     * For an audit report, at least one audit entry is required; otherwise any non null data counts.
     *
     * @return boolean
     */
    public boolean isAuditFound() {
        // by default, found when data is present
        boolean isAuditFound = this.getData() != null;
        // instanceof is false for null, so null data keeps the default of not found. An audit
        // report with null or empty entries is not found even though data is present.
        if (this.getData() instanceof AuditReportVO) {
            AuditReportVO auditReport = (AuditReportVO) this.getData();

            isAuditFound = ((auditReport.getAuditEntries() != null) && (auditReport.getAuditEntries().length > 0));
        }
        return isAuditFound;
    }


}
