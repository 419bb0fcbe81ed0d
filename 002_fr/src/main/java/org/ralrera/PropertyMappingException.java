package org.ralrera;

/**
 * This exception is used to report mapping errors on a per property basis.
 * 
 *
 */

public class PropertyMappingException extends RuntimeException {

	/**
	 * This is unchecked. DefaultBeanConverter uses the cause constructor to rethrow reflection
	 * instantiation and access failures.
	 */
	private static final long serialVersionUID = -1383635353660534943L;

	/**
	 * Constructs a default <code>PropertyMappingException</code>.
	 */
	public PropertyMappingException() {
		super();
	}

	/**
	 * Constructs an <code>PropertyMappingException</code> with the specified
	 * message.
	 * 
	 * @param message
	 *            the detail message
	 */
	public PropertyMappingException(String message) {
		super(message);
	}

	public PropertyMappingException(String message, Throwable e) {
		super(message, e);
	}

	public PropertyMappingException(Throwable e) {
		super(e);
	}
}
