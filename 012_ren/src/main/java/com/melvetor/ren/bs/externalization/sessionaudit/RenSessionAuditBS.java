/*
 * Declares the business-service contract for recording session audit entries about isolates,
 * assays and application events, and for looking up the logged-in user and the system user.
 * Overloads let a caller pass domain objects alone or add an explicit isolate id, strip barcode,
 * strip prefix and generation time. Array variants take several isolates or assays at once. The
 * Map returned by getAuditedAssayData is the type that addDeletedAssayEntry accepts as the assay's
 * data, next to an Isolate. Every write method except addRestoreApplicationEntry declares
 * RenSessionAuditBSException, so callers must catch or rethrow it.
 */
package com.melvetor.ren.bs.externalization.sessionaudit;

import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Date;
import java.util.Map;

/**
 * Extends the framework BS type, so every implementation is also a BS.
 */
public interface RenSessionAuditBS extends BS {
	/**
	 * The logged-in user is exposed as three plain strings: a user value, a username and an id.
	 * The system-user getters below expose a value and an id.
	 */
	String getLoggedInUser();

	String getLoggedInUsername();

	String getLoggedInUserId();

	String getSystemUser();

	String getSystemUserId();

	/**
	 * Overloads without a Date take no entry time from the caller, while the generationTime
	 * overloads let the caller supply it.
	 */
	void addIsolateEntry(Isolate isolate, String username,
			IsolateEventEnum isolateEvent) throws RenSessionAuditBSException;

	void addIsolateEntries(Isolate[] isolates, String username,
			IsolateEventEnum isolateEvent) throws RenSessionAuditBSException;

	void addIsolateEntry(Isolate isolate, String username,
			IsolateEventEnum isolateEvent, String isolateId,
			String isolateStripBarcode, String isolateStripPrefix)
			throws RenSessionAuditBSException;

	void addIsolateEntry(Isolate isolate, String username,
			IsolateEventEnum isolateEvent, Date generationTime,
			String isolateId, String isolateStripBarcode,
			String isolateStripPrefix) throws RenSessionAuditBSException;

	void addIsolateEntry(Isolate isolate, String username,
			IsolateEventEnum isolateEvent, Date generationTime)
			throws RenSessionAuditBSException;

	void addIsolateEntries(Isolate[] isolates, String username,
			IsolateEventEnum isolateEvent, String isolateId,
			String isolateStripBarcode, String isolateStripPrefix)
			throws RenSessionAuditBSException;

	/**
	 * A deleted isolate is described by its id and sample id strings rather than by an Isolate
	 * object.
	 */
	void addDeletedIsolateEntry(String isolateId, String username,
			IsolateEventEnum isolateEvent, String isolateSampleId)
			throws RenSessionAuditBSException;

	void addDeletedIsolateEntry(String isolateId, String username,
			IsolateEventEnum isolateEvent, Date generationTime,
			String isolateSampleId) throws RenSessionAuditBSException;

	Map<String, String> getAuditedAssayData(Assay assay);

	void addAssayEntry(Assay assay, String username, IsolateEventEnum assayEvent)
			throws RenSessionAuditBSException;

	/**
	 * Takes the map from getAuditedAssayData in place of an Assay, with an Isolate passed
	 * separately.
	 */
	void addDeletedAssayEntry(Map<String, String> assayAuditedData,
			Isolate isolate, String username, IsolateEventEnum assayEvent)
			throws RenSessionAuditBSException;

	void addDeletedAssayEntry(Map<String, String> assayAuditedData,
			Isolate isolate, String username, IsolateEventEnum assayEvent,
			Date generationTime) throws RenSessionAuditBSException;

	void addAssayEntry(Assay assay, Isolate isolate, String username,
			IsolateEventEnum assayEvent) throws RenSessionAuditBSException;

	void addAssayEntry(Assay assay, Isolate isolate, String username,
			IsolateEventEnum assayEvent, String isolateId,
			String isolateStripBarcode, String isolateStripPrefix,
			Date generationTime) throws RenSessionAuditBSException;

	void addAssayEntries(Assay[] assays, String username,
			IsolateEventEnum assayEvent) throws RenSessionAuditBSException;

	void addAssayEntry(Assay assay, String username,
			IsolateEventEnum assayEvent, String isolateId,
			String isolateStripBarcode, String isolateStripPrefix)
			throws RenSessionAuditBSException;

	void addAssayEntry(Assay assay, Isolate isolate, String username,
			IsolateEventEnum assayEvent, String isolateId,
			String isolateStripBarcode, String isolateStripPrefix)
			throws RenSessionAuditBSException;

	void addAssayEntries(Assay[] assays, String username,
			IsolateEventEnum assayEvent, String isolateId,
			String isolateStripBarcode, String isolateStripPrefix)
			throws RenSessionAuditBSException;

	/**
	 * Application events can be logged for a given username, or through the overloads that take no
	 * username parameter.
	 */
	void addApplicationEntry(String username, ApplicationEventEnum applicationEvent)
			throws RenSessionAuditBSException;

	void addApplicationEntry(ApplicationEventEnum applicationEvent)
			throws RenSessionAuditBSException;

	/**
	 * Unlike the other add methods, this one declares no checked exception, and it takes the entry
	 * date as generationDate.
	 */
	void addRestoreApplicationEntry(String username, ApplicationEventEnum applicationEvent, Date generationDate);

	void addApplicationEntry(String username, ApplicationEventEnum applicationEvent, String keyword1, String value1,
			String keyword2) throws RenSessionAuditBSException;

	void addApplicationEntry(ApplicationEventEnum applicationEvent, String keyword1, String value1,
			String keyword2) throws RenSessionAuditBSException;
	
	/**
	 * Carries two string values and a date in addition to the event and user1.
	 */
	void addHlsConfigurationEntry(ApplicationEventEnum applicationEvent, String user1, String applicationSessionAuditEntryValue, Date date, String applicationSessionAuditEntryValue2) throws RenSessionAuditBSException;
}
