/*
 * Converts stored session audit domain entries into value objects, either one entry at a time or
 * whole lists into arrays. Each converter passes the entry's fields to the VO constructor, wraps
 * the raw timestamp with LocalizedDate.getInstance, maps the stored event description code to its
 * enum through toEnum, and stamps the VO with the caller's AuditTrailSource. The list methods loop
 * in input order and hand each element to the single-entry converter, so each output array keeps
 * the list's order and length.
 */
package com.melvetor.ren.ds.externalization.sessionaudit.util;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.value.externalization.sessionaudit.ApplicationSessionAuditEntryVO;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.SessionAuditEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities to convert session audit domain objects to VOs.
 *
 */
public class SessionAuditVOUtilities {

	public static IsolateSessionAuditEntryVO convertToIsolateVO(IsolateSessionAuditEntry originalEntry,
		AuditTrailSource source) {

		IsolateSessionAuditEntryVO retval = new IsolateSessionAuditEntryVO(
			LocalizedDate.getInstance(originalEntry.getTimestamp() ), originalEntry.getId(),
			originalEntry.getUsername(), originalEntry.getUserFullName(), originalEntry.getContextType(),
			IsolateEventEnum.toEnum(originalEntry.getEventDescriptionCode()), originalEntry.getOldValue(),
			originalEntry.getNewValue(), originalEntry.getComment(), originalEntry.getAccessionNumber(),
			originalEntry.getCardBarCode(), originalEntry.getCardName(), source);

		return retval;

	}

	public static IsolateSessionAuditEntryVO[] convertToIsolateVOs(List<SessionAuditEntry> entries,
		AuditTrailSource source) {

		List<IsolateSessionAuditEntryVO> retval = new ArrayList<IsolateSessionAuditEntryVO>();

		for (SessionAuditEntry isolateSessionAuditEntry : entries) {
			// Every element must be an IsolateSessionAuditEntry, because each one is cast before
			// conversion; any other SessionAuditEntry subtype raises ClassCastException.
			retval.add(convertToIsolateVO((IsolateSessionAuditEntry) isolateSessionAuditEntry, source));
		}

		// An empty input list yields a zero-length array rather than null.
		return retval.toArray(new IsolateSessionAuditEntryVO[0]);

	}

	/**
	 * This converter is called only from convertToApplicationVOs; unlike the isolate form, its VO
	 * has no accession number or card fields.
	 */
	private static ApplicationSessionAuditEntryVO convertToApplicationVO(ApplicationSessionAuditEntry originalEntry,
		AuditTrailSource source) {

		ApplicationSessionAuditEntryVO retval = new ApplicationSessionAuditEntryVO(LocalizedDate.getInstance(originalEntry
			.getTimestamp() ), originalEntry.getId(), originalEntry.getUsername(), originalEntry.getUserFullName(),
			originalEntry.getContextType(), ApplicationEventEnum.toEnum(originalEntry.getEventDescriptionCode()),
			originalEntry.getOldValue(), originalEntry.getNewValue(), originalEntry.getComment(), source);

		return retval;

	}

	public static ApplicationSessionAuditEntryVO[] convertToApplicationVOs(List<ApplicationSessionAuditEntry> appEntries,
		AuditTrailSource source) {

		List<ApplicationSessionAuditEntryVO> conversions = new ArrayList<ApplicationSessionAuditEntryVO>();

		for (ApplicationSessionAuditEntry entry : appEntries) {
			conversions.add(convertToApplicationVO(entry, source));
		}

		return conversions.toArray(new ApplicationSessionAuditEntryVO[0]);

	}

}
