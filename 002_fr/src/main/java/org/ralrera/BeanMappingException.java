package org.ralrera;

/**
 * This exception is used to report map errors.
 * 
 *
 */

public class BeanMappingException extends RuntimeException {

	/**
	 * This is unchecked, so the throws clauses elsewhere are documentation only. Callers are not
	 * forced to catch it.
	 */
	private static final long serialVersionUID = -5443546113400777494L;

	/**
	 * Constructs a default <code>BeanMappingException</code>.
	 */
	public BeanMappingException() {
		super();
	}

	/**
	 * Constructs an <code>BeanMappingException</code> with the specified
	 * message.
	 * 
	 * @param message
	 *            the detail message
	 */
	public BeanMappingException(String message) {
		super(message);
	}

	public BeanMappingException(String message, Throwable e) {
		super(message, e);
	}

	public BeanMappingException(Throwable e) {
		super(e);
	}
}
