/*
 * Checked exception that the virtual-card code uses to report failures by message.
 */
package com.melvetor.ren.ds.virtualcard;

public class PlatformException extends Exception {

	public PlatformException(String message) {
		super(message);
	}
}
