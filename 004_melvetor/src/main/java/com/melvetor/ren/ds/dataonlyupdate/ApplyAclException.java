/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.melvetor.ren.ds.dataonlyupdate;

public class ApplyAclException extends RuntimeException {

	public ApplyAclException(String message) {
		super(message);
	}	
}
