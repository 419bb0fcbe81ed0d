/*
 * Unchecked JAX-RS exception that carries its own response. Wherever it is thrown, the runtime
 * answers with that response instead of a generic error.
 */
package com.melvetor.ren.rs;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * A REST request whose content breaks a rule: answered with 400 (Bad Request) and the message
 * (a message key such as {@code card.comment.ILLEGAL_LENGTH}) as plain text body.
 */
public class RSValidationException extends WebApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message key of the broken rule
	 */
	public RSValidationException(String message) {
		this(message, null);
	}

	/**
	 * @param message the message of the broken rule
	 * @param cause the validation failure found below
	 */
	public RSValidationException(String message, Throwable cause) {
		// The response is built once, here. A null message gives an empty text/plain body rather
		// than no body, and the cause may be null, as the one-argument constructor passes it.
		super(message, cause, Response.status(Response.Status.BAD_REQUEST)
				.entity(message == null ? "" : message).type(MediaType.TEXT_PLAIN).build());
	}
}
