/*
 * Turns application values into PostgreSQL literal text, and reads a stored timestamp back. A
 * search text becomes a quoted LIKE pattern, and dates and timestamps become quoted literals. A
 * timestamp is read as wall-clock time in a named zone. All methods are static and keep no state.
 */
package com.melvetor.ren.offload.dataaccess.databaseconverter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;

/**
 * Conversions between the values of the application and the SQL text of PostgreSQL queries.
 */
public class VOAccess {

	/**
	 * Turns a search text into a quoted SQL pattern for LIKE/ILIKE: '*' matches any text and '?'
	 * any character, the SQL wildcards and quotes of the text are escaped.
	 * 
	 * @param text the search text, may be null
	 * @return the quoted pattern, e.g. 'AB%' for AB*; null for null
	 */
	public static String convertToSQLSearchTerm(String text) {
		if (text == null) {
			return null;
		}
		// The pattern is built between the opening quote here and the closing quote on return; for
		// example A*b?_' gives 'A%b_\_'''.
		StringBuilder pattern = new StringBuilder("'");
		for (char c : text.toCharArray()) {
			switch (c) {
			case '*':
				pattern.append('%');
				break;
			case '?':
				pattern.append('_');
				break;
			case '%':
			case '_':
			case '\\':
				// Backslash is the default escape character of PostgreSQL LIKE, so a literal %, _
				// or \ in the text matches only itself.
				pattern.append('\\').append(c);
				break;
			case '\'':
				pattern.append("''");
				break;
			default:
				pattern.append(c);
			}
		}
		return pattern.append('\'').toString();
	}

	/**
	 * @param date a date
	 * @return the quoted SQL date, zero padded (e.g. '2009-03-07')
	 */
	public static String formatDateToPostgresWithZeroPad(Object date) {
		// A new SimpleDateFormat is made on each call, since that class is not thread-safe. It
		// formats in the JVM default time zone, and an argument that is not a Date throws
		// ClassCastException.
		return "'" + new SimpleDateFormat("yyyy-MM-dd").format((Date) date) + "'";
	}

	/**
	 * @param date a date and time
	 * @return the quoted SQL timestamp (e.g. '2009-03-07 14:05:09.120')
	 */
	public static String formatTimeStampToPostgres(Object date) {
		// HH is the 24-hour clock and SSS the milliseconds. A java.sql.Timestamp is accepted
		// because it is a Date, but nothing finer than milliseconds is printed.
		return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Date) date) + "'";
	}

	/**
	 * @param timestamp a timestamp stored as the local time of a time zone
	 * @param timeZone the id of that time zone (GMT when unknown; the default zone for null)
	 * @return the moment it stands for
	 */
	public static Date formatTimeStampToDate(Timestamp timestamp, String timeZone) {
		if (timestamp == null) {
			return null;
		}
		LocalDateTime local = timestamp.toLocalDateTime();
		// TimeZone.getTimeZone falls back to GMT for an id it does not know; the id is trimmed
		// first so padded values still resolve.
		ZoneId zone = timeZone == null ? ZoneId.systemDefault() : TimeZone.getTimeZone(timeZone.trim()).toZoneId();
		// For example a timestamp reading 14:05 with zone GMT+01:00 yields the instant 13:05 GMT;
		// a wall time skipped by a daylight-saving change is moved forward by the length of the
		// gap.
		return Date.from(local.atZone(zone).toInstant());
	}
}
