/*
 * Static JSON helpers that share one ObjectMapper, which can be used from many threads once it is
 * configured.
 */
package com.melvetor.ren.rs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON helpers of the REST resources.
 */
public final class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JsonUtil() {
	}

	/**
	 * A text as a JSON document (a JSON string: quoted, escaped), so that a resource producing
	 * JSON can return a plain text. Null gives {@code null}.
	 *
	 * @param value the text
	 * @return the JSON document
	 */
	public static String returnJsonString(String value) {
		try {
			// For example, the text a"b becomes "a\"b", quotes included. A processing failure is
			// rethrown unchecked, so callers need no throws clause.
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Unable to write a text as JSON", e);
		}
	}
}
