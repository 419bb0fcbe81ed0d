package fr.melvetor.beanmapper;

/**
 * An exception thrown when a mapper already exists for a given key.
 */
public class DuplicateBeanMapperException extends RuntimeException {

	/**
	 * Unchecked exception. BeanMappersContainer.addBeanMapper throws it when a mapper with the
	 * same name is already stored, before anything is changed.
	 */
	private static final long serialVersionUID = -2223372455630587395L;

	/**
	 * Create an empty new exception instance.
	 */
	public DuplicateBeanMapperException() {
		super();
	}

	/**
	 * Create a new exception with a given message.
	 * @param message The detailed message.
	 */
	public DuplicateBeanMapperException(String message) {
		super(message);
	}

	/**
	 * Create a new exception with given message and cause.
	 * @param message The detailed message.
	 * @param cause Another Throwable which caused this exception
	 */
	public DuplicateBeanMapperException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Create a new exception with given cause.
	 * @param cause The cause of the exception.
	 */
	public DuplicateBeanMapperException(Throwable cause) {
		super(cause);
	}
}
