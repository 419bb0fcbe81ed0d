/*
 * An exception that carries a failure code string, kept both as the message and in its own field,
 * so callers can branch on getCode without parsing the message text.
 */
package com.melvetor.ren.osutils;

/**
 * Failure of a media operation (drive query, CD burning). The code names the failure as the
 * operating system reported it (e.g. IMAPI_E_DISCFULL for a full disc).
 */
public class MediaAgentException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;

	/**
	 * @param code the failure code
	 */
	public MediaAgentException(String code) {
		super(code);
		this.code = code;
	}

	/**
	 * @param code the failure code
	 * @param cause the failure underneath
	 */
	public MediaAgentException(String code, Throwable cause) {
		super(code, cause);
		this.code = code;
	}

	/**
	 * @return the failure code
	 */
	public String getCode() {
		return code;
	}
}
