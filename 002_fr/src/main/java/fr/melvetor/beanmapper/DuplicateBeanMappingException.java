package fr.melvetor.beanmapper;

/**
 * Exception thrown when a bean mapping already exists for a given key.
 */
public class DuplicateBeanMappingException extends RuntimeException {

	/**
	 * Unchecked exception. BeanMapperImpl.addBeanMapping throws it when a mapping is already found
	 * for the source class, including through the parent mapper, and the new one does not override
	 * it.
	 */
	private static final long serialVersionUID = -8307646438767368388L;

	/**
	 * Create an empty new exception instance.
	 */
	public DuplicateBeanMappingException() {
		super();
	}

	/**
	 * Create a new exception with a given message.
	 * @param message The detailed message.
	 */
	public DuplicateBeanMappingException(String message) {
		super(message);
	}

	/**
	 * Create a new exception with given message and cause.
	 * @param message The detailed message.
	 * @param cause Another Throwable which caused this exception
	 */
	public DuplicateBeanMappingException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Create a new exception with given cause.
	 * @param cause The cause of the exception.
	 */
	public DuplicateBeanMappingException(Throwable cause) {
		super(cause);
	}
}
