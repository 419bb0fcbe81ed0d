/*
 * Unchecked exception whose message is "Unsupported version " followed by the given version
 * string.
 */
package com.melvetor.ren.ds.dataonlyupdate;

public class UnsupportedVersionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnsupportedVersionException(String versionFound)
	{
		super("Unsupported version "+versionFound);
	}

}
