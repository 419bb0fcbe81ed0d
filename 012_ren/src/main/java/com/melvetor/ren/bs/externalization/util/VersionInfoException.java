/*
 * Checked exception raised when a version-info XML document does not have the expected structure.
 */
package com.melvetor.ren.bs.externalization.util;

/**
* Version Info Exception
*/
public class VersionInfoException extends Exception {
	public static final String __SCCVersion = "com.melvetor.ren.bs.externalization.util.VersionInfoException $Revision: $";

	public VersionInfoException(String message) {
		super(message);
	}
}
