/*
 * Bundles the inputs for an audit report extraction: the search criteria, the audit trail source
 * and an archive directory. All three are set once in the constructor and read back through
 * getters, with no setters.
 */
package com.melvetor.ren.reporting.extractor.query;

import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;

import java.io.File;

public class AuditReportQuery implements com.melvetor.common.reporting.extractor.query.ExtractionQuery {

	/**
	 * Fixed serialization version for this class.
	 */
	private static final long serialVersionUID = 1L;

	private AuditSearchCriteriaVO auditSearchCriteria;

	private AuditTrailSource source;

	private File archiveDir;

	/**
	 * Takes the archive directory first, which differs from the field order. The criteria are read
	 * back through getSearchCriteria.
	 */
	public AuditReportQuery(File archiveDir, AuditSearchCriteriaVO auditSearchCriteria,
			AuditTrailSource source) {
		this.archiveDir = archiveDir;
		this.auditSearchCriteria = auditSearchCriteria;
		this.source = source;
	}

	public AuditSearchCriteriaVO getSearchCriteria() {
		return auditSearchCriteria;
	}

	public AuditTrailSource getAuditTrailSource() {
		return source;
	}

	public File getArchiveDir() {
		return archiveDir;
	}
}
