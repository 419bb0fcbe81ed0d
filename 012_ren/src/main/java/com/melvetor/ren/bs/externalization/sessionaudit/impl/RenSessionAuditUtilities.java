/*
 * Static helpers for session-audit queries and their results. They map an audit entry to its event
 * enum by context type, and match isolates against lab-id, isolate-number or QC-reference
 * wildcards. They turn filter values into either a hand-built SQL WHERE clause (addCondition) or
 * Hibernate criteria (addRestrictionToConjunction), and both translate '*' wildcards into LIKE
 * patterns through prepareValueWithWildcard. Event-type lookups expand a type into its events, as
 * a quoted list for an SQL IN clause or as enums for a criteria IN. A marker entry, built and
 * recognised here by a sentinel id and comment, is set apart from real audit entries.
 */
package com.melvetor.ren.bs.externalization.sessionaudit.impl;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.RenSessionAuditContextTypeEnum;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Restrictions;

/**
 * Session Audit Utilities
 */
public class RenSessionAuditUtilities {

	/**
	 * Sentinel id given to the marker entries; isMoreIndicator compares against it together with
	 * the marker comment.
	 */
	private static final int INVALID_AUDIT_ENTRY_ID = -1;

	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.sessionaudit.impl.RenSessionAuditUtilities $Revision: $";

	/**
	 * Comparison chosen for a filter value; SQL means the value is already a whole condition, and
	 * only addCondition handles it, by wrapping it in parentheses without a field.
	 */
	enum OPERATION {
		EQ,GE,LE,IN,SQL
	}

	/**
	 * Get the description enum (isolate event enum OR app event enum) for the audit entry
	 * @param entry
	 * @return
	 */
	public static AbstractEnum getEventDescriptionEnum (SessionAuditEntry entry) {
		AbstractEnum eventDesc = null;
		// The context type decides the subclass, so the casts below hold only if entries of each
		// context type are built as the matching subclass; any other context type throws.
		if (entry.getContextType() == RenSessionAuditContextTypeEnum.ISOLATE) {
			IsolateSessionAuditEntry isolateA = (IsolateSessionAuditEntry) entry;
			eventDesc = isolateA.getIsolateEventType();
		} else if (entry.getContextType() == RenSessionAuditContextTypeEnum.APPLICATION) {
			ApplicationSessionAuditEntry appA = (ApplicationSessionAuditEntry) entry;
			eventDesc = appA.getApplicationEventType();
		} else {
			throw new IllegalStateException("Don't know anything about audit context type " + entry.getContextType().getCode());
		}
		return eventDesc;
	}

	/**
	 * A null wildcard leaves that field unfiltered, so with both null every non-QC isolate
	 * matches; QC isolates are refused here and are matched by QC reference in isQCMatch instead.
	 */
	public static boolean isMatch(final Isolate candidate,
			final Wildcard labId, final Wildcard isolateNumber) {
		if (candidate.isQCIsolate()) {
			throw new IllegalArgumentException("Isolate " + candidate.getId() + " is a QC Isolate; don't get its accession Id");
		}
		boolean matched = true;
		if (labId != null) {
			matched = matched && labId.isMatch(candidate.getLabId());
		}
		if (isolateNumber != null) {
			matched = matched && isolateNumber.isMatch(candidate.getIsolateNum());
		}
		return matched;
	}

	public static String getQCRefId (Isolate isolate) {
		if (!isolate.isQCIsolate()) {
			throw new IllegalArgumentException("Isolate " + isolate.getId() + " is NOT a QC Isolate; don't get its QC Ref Id");
		}

		String retval = isolate.getQCRefId();
		return retval;
	}

	/**
	 * Mirror of isMatch for QC isolates: a null wildcard matches every QC isolate, and a non-QC
	 * isolate throws.
	 */
	public static boolean isQCMatch (Isolate candidate, Wildcard qcRefId) {
		if (!candidate.isQCIsolate()) {
			throw new IllegalArgumentException("Isolate " + candidate.getId() + " is NOT a QC Isolate; don't get its Q Ref Id");
		}

		boolean qcMatched = true;
		if (qcRefId != null) {
			qcMatched = qcRefId.isMatch(candidate.getQCRefId());
		}
		return qcMatched;
	}

	public static String getSpecimenAuditLabel(Specimen specimen) {
		String id = null;
		if (specimen != null) {
			// A specimen without a patient gives an empty name, so lab id L1 yields the label "
			// (L1)"; with a patient it is the patient name followed by the lab id in parentheses.
			// A null specimen returns null.
			id = specimen.getPatient() == null ? "" : specimen.getPatient().getName();
			id += " (" + specimen.getLabId() + ")";
		}
		return id;
	}

	public static String prepareValueWithWildcard(String value) {
		// Backslash is doubled first so the escapes added next are not doubled again, then the
		// LIKE metacharacters _ and % are escaped, and '*' becomes % last so the inserted % stays
		// unescaped; e.g. AB_1* becomes AB\_1%.
		return value.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%").replace("*", "%");
	}

	// doubles single quotes so a value cannot terminate its SQL string literal
	private static String escapeQuotes(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Appends one condition to a clause being built and returns the new clause; a null value
	 * returns it unchanged. condition must be non-null: an empty one starts a WHERE clause,
	 * otherwise "and" is added on a new line. E.g. addCondition("", "labId", "12*", EQ) gives "
	 * WHERE a.labId like '12%'".
	 */
	public static String addCondition(String condition, String field, Object value, OPERATION operation) {
		if (value != null) {
			if (condition.isEmpty()) {
				condition = " WHERE ";
			} else {
				condition = condition + "\nand ";
			}

			String str = value.toString();

			switch(operation) {
				case SQL:
					condition = condition + "(" + value + ")";
					break;
				default:
					condition = condition + "a." + field;
					switch(operation) {
						case EQ:
							// A '*' anywhere switches equality to LIKE; quotes are doubled after
							// the wildcard translation so that translation does not touch them.
							if (str.contains("*")) {
								condition = condition + " like '" + escapeQuotes(prepareValueWithWildcard(str)) + "'";
							} else {
								condition = condition + " = '" + escapeQuotes(str) + "'";
							}
							break;
						case IN:
							// The value text is inserted as is, so it must already be a
							// comma-separated list of quoted literals, like the one
							// getListEventsFromEventType builds for isolate events.
							condition = condition + " in (" + str + ")";
							break;
						case GE:
							condition = condition + " >= '" + escapeQuotes(str) + "'";
							break;
						case LE:
							condition = condition + " <= '" + escapeQuotes(str) + "'";
							break;
					}
					break;
			}
		}
		return condition;
	}

	/**
	 * Criteria counterpart of addCondition: adds one restriction to c, or nothing for a null
	 * value, and only EQ, IN, GE and LE add one. EQ compares the string form while GE and LE pass
	 * the value unchanged, so dates and numbers keep their types; IN needs the value to be a List.
	 */
	public static void addRestrictionToConjunction(Conjunction c, String field, Object value, OPERATION op) {
		if (value != null) {
			String str = value.toString();
			switch(op) {
				case EQ:
					if (str.contains("*")) {
						c.add(Restrictions.like(field, prepareValueWithWildcard(str)));
					} else {
						c.add(Restrictions.eq(field, str));
					}
					break;
				case IN:
					c.add(Restrictions.in(field, (List<?>) value));
					break;
				case GE:
					c.add(Restrictions.ge(field, value));
					break;
				case LE:
					c.add(Restrictions.le(field, value));
					break;
			}
		}
	}

	/**
	 * Returns the isolate events of the given type as a comma-separated list of quoted names, such
	 * as 'A','B', for an SQL IN clause. It returns null for a null type, for ALL, or when no event
	 * has that type, so addCondition then adds no condition.
	 */
	public static String getListEventsFromEventType(IsolateEventTypeEnum eventType) {
		String value = null;
		if (eventType != null && eventType != IsolateEventTypeEnum.ALL) {
			AbstractEnum[] col = IsolateEventEnum.getDefinedEnums(IsolateEventEnum.class);
			List<String> list = new ArrayList<>();
			for (AbstractEnum en : col) {
				IsolateEventEnum iee = (IsolateEventEnum)en;
				if (iee.getEventType().equals(eventType)) {
					list.add("'" + iee.toString() + "'");
				}
			}
			if (!list.isEmpty()) {
				value = StringUtils.join(list, ',');
			}
		}
		return value;
	}

	/**
	 * Returns the application events of the given type for a criteria IN. A null type or ALL gives
	 * null, meaning no filter, but a type with no events gives an empty list.
	 */
	public static List<ApplicationEventEnum> getListEventsFromEventType(ApplicationEventTypeEnum eventType) {
		List <ApplicationEventEnum> list = null;
		if (eventType != null && eventType != ApplicationEventTypeEnum.ALL) {
			AbstractEnum[] col = ApplicationEventEnum.getDefinedEnums(ApplicationEventEnum.class);
			list = new ArrayList<>();
			for (AbstractEnum en : col) {
				ApplicationEventEnum aee = (ApplicationEventEnum)en;
				if (aee.getEventType().equals(eventType)) {
					list.add(aee);
				}
			}
		}
		return list;
	}

	/**
	 * Builds the isolate form of the marker entry; isMoreIndicator recognises it by id and
	 * comment, not by its event type.
	 */
	public static IsolateSessionAuditEntry getMoreIndicator_Isolate() {
		IsolateSessionAuditEntry entry = new IsolateSessionAuditEntry();
		entry.setIsolateEventType(IsolateEventEnum.ISOLATE_MODIFIED);
		setMoreIndicator(entry);
		return entry;
	}

	public static ApplicationSessionAuditEntry getMoreIndicator_Application() {
		ApplicationSessionAuditEntry entry = new ApplicationSessionAuditEntry();
		entry.setApplicationEventType(ApplicationEventEnum.TRANSFER_ABORTED);
		setMoreIndicator(entry);
		return entry;
	}

	/**
	 * The id of -1 and the marker comment together identify the marker; the timestamp is the
	 * moment of creation.
	 */
	private static void setMoreIndicator(SessionAuditEntry entry) {
		entry.setId(Long.valueOf(INVALID_AUDIT_ENTRY_ID));
		entry.setTimestamp(new Date());
		entry.setComment(".tooManyResults");
	}

	/**
	 * Both the sentinel id and the marker comment must match, so an entry that only has id -1 is
	 * not taken as a marker.
	 */
	public static boolean isMoreIndicator(SessionAuditEntry entry) {
		return entry.getId() == INVALID_AUDIT_ENTRY_ID &&
				entry.getComment().equals(".tooManyResults");
	}

	public static Date getCurrentDateMinus30Days() {
		Calendar cal = Calendar.getInstance();
		// Calendar.add rolls the month and year over as needed and keeps the time of day, so the
		// result is 30 days before now at the same clock time.
		cal.add(Calendar.DAY_OF_YEAR, - 30);
		return cal.getTime();
	}

	/**
	 * Build a "labId-isolateNumber" wildcard, using "*" for any part that is null.
	 * @param labId
	 * @param isolateNumber
	 * @return
	 */
	public static Wildcard getNonQCAccession(Wildcard labId, Wildcard isolateNumber) {
		// E.g. a null labId and isolate number 12 give the wildcard *-12, and both null give *-*.
		String str = labId == null ? "*" : labId.toString();
		str += "-" + (isolateNumber == null ? "*" : isolateNumber.toString());
		return new Wildcard(str);
	}
}
