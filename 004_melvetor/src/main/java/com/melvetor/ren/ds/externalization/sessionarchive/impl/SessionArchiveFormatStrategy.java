/*
 * Defines the contract for reading one session archive format from removable media, where each
 * query takes the archive directory as its first argument. Subclasses implement lookups of
 * archived isolates, lab report summaries and single rendered reports, isolate and application
 * audit entries, and a format flag. The constructor stores four business services once, and
 * subclasses reach them only through the public getters. createWildcard gives every subclass the
 * same pattern helper from SessionArchiveDSImpl.
 */
package com.melvetor.ren.ds.externalization.sessionarchive.impl;

import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.reporting.bs.IReporting;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.ren.bs.externalization.sessionarchive.SessionArchiveBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.common.value.isolate.ReportVersionInfo;
import com.melvetor.ren.offload.ArchiveException;

import java.io.File;
import java.util.Date;

/**
 * Each subclass must pass all four services to the constructor, because the fields are private and
 * have no setters.
 */
public abstract class SessionArchiveFormatStrategy {
	
	private ValueObjectBS 							valueObjectBS;
	private IReporting 								reportingBS;
	private RenSessionAuditRetrievalBS				sessionAuditRetrievalBS;
	private SessionArchiveBS						sessionArchiveBS;
	
	public abstract boolean isIsolateOnMedia (File archiveDir, ArchivedIsolateVO isolate)
			throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException;
	
	/**
	 * Filters arrive as plain strings and a start and end date, and matches come back as an array
	 * of archived isolates.
	 */
	public abstract ArchivedIsolateVO[] getArchivedIsolateFromMedia(File archiveDir, String serialNumber, String sampleId, String patientId, 
			Date startDate, Date endDate) throws RenDSInternalException, InvalidImportExportLocationException;
	
	public abstract ReportVersionInfo[] getLabReportSummaries (File archiveDir, ArchivedIsolateVO isolate)
			throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException;
	
	/**
	 * Returns the report as RendererParams, the same type the audit data service returns for its
	 * audit reports, so callers can handle both alike.
	 */
	public abstract RendererParams getLabReport (File archiveDir, ArchivedIsolateVO isolate, ReportVersionInfo versionInfo)
			throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException;
	
	/**
	 * Note the filter order here, serial number then sample id then patient id;
	 * RenSessionAuditRetrievalDS.getIsolateEntries takes them the other way round.
	 */
	public abstract IsolateSessionAuditEntryVO[] getArchivedIsolateEntries (File archiveDir, String serialNumber, String sampleId,
			String patientId, Date startDate, Date endDate, String userId, IsolateEventTypeEnum eventType)
					throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException;
	
	public abstract ApplicationSessionAuditEntryVO[] getApplicationEntriesFromArchive(File archiveDir, Date startDate, Date endDate,
			String serialNumber, ApplicationEventTypeEnum eventType, AuditTrailSource source) 
			throws RenDSInternalException, ArchiveException, InvalidImportExportLocationException;
	
	/**
	 * SessionArchiveStrategyFactory builds the 101 strategy for every archive version string other
	 * than V201.
	 */
	public abstract boolean is101Media();

	
	/**
	 * References are stored without null checks, so a missing service only fails later, when a
	 * subclass first uses it.
	 */
	public SessionArchiveFormatStrategy(ValueObjectBS valueObjectBS, IReporting reportingBS, 
			RenSessionAuditRetrievalBS sessionAuditRetrievalBS, SessionArchiveBS sessionArchiveBS) {
		this.valueObjectBS = valueObjectBS;
		this.reportingBS = reportingBS;
		this.sessionAuditRetrievalBS = sessionAuditRetrievalBS;
		this.sessionArchiveBS = sessionArchiveBS;
	}

	/**
	 * Delegates to the static SessionArchiveDSImpl.createWildcard, so all subclasses share that
	 * class's pattern rules.
	 */
	protected Wildcard createWildcard(String wildcard) {
		return SessionArchiveDSImpl.createWildcard(wildcard);
	}

	public ValueObjectBS getValueObjectBS() {
		return valueObjectBS;
	}

	public IReporting getReportingBS() {
		return reportingBS;
	}

	public RenSessionAuditRetrievalBS getSessionAuditRetrievalBS() {
		return sessionAuditRetrievalBS;
	}

	public SessionArchiveBS getSessionArchiveBS() {
		return sessionArchiveBS;
	}

}
