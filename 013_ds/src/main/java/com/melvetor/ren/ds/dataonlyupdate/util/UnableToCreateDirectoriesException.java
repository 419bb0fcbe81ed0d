package com.melvetor.ren.ds.dataonlyupdate.util;

/**
 * An {@link RuntimeException} for use when requested directories could not be created.
 */
public class UnableToCreateDirectoriesException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it.
	 */
	private static final long serialVersionUID = 1L;

	public UnableToCreateDirectoriesException(final String message) {
		super(message);
	}

}
