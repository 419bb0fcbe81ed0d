/*
 * Carries only a message; a conversion that throws it ends without a result, as the BOId string
 * with value kind long shows in the converter test.
 */
package fr.melvetor.beanmapper.pepito;

/**
 * Thrown when a conversion meets a case that has no implementation yet (for example a BOId class
 * that is neither an int nor a String id). Unchecked, so converters may throw it from methods that
 * declare no exception.
 */
public class NotImplementedException extends RuntimeException {

	private static final long serialVersionUID = 2846029263528815573L;

	public NotImplementedException(String message) {
		super(message);
	}
}
